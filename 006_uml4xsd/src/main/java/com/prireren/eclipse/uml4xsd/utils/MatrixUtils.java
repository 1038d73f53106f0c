/*
 * Static helpers on square int matrices in which Integer.MAX_VALUE marks a missing edge. Two
 * routines compute all-pairs shortest paths, filling distances and the intermediate vertex of each
 * improved path into output matrices the caller sizes. Fill and print helpers and row and column
 * statistics work on the same convention, and main runs the Floyd routine on a 5-node cycle.
 */
package com.prireren.eclipse.uml4xsd.utils;

public class MatrixUtils {

	/**
	 * Floyd–Warshall over m writes distances into mDist and, for each improved pair, the
	 * intermediate vertex l into mPath. mPath cells that are never improved keep what the caller
	 * put there, and diagonal cells keep m's value. Example: with edges 0→1 and 1→2 of cost 1,
	 * pass l=1 sets mDist[0][2]=2 and mPath[0][2]=1.
	 */
	public static void proceedFloydAlgorithm(int[][] m, int[][] mPath,
			int[][] mDist) {
		int size = m.length;
		int inf = Integer.MAX_VALUE;
		int[][] tempArray = new int[2][size + 1];

		for (int count = 0; count < m.length; count++) {
			System.arraycopy(m[count], 0, mDist[count], 0, m[count].length);
		}

		int n = size;
		int a;

		for (int l = 0; l < n; l++) {
			for (int i = 0, j; i < n; i++) {
				for (j = 0; j < n; j++) {
					// Both halves must be finite before adding, or MAX_VALUE plus a cost would
					// wrap negative and look shorter.
					if (mDist[i][l] != inf && mDist[l][j] != inf && i != j) {
						a = mDist[i][l] + mDist[l][j];
						if (mDist[i][j] > a) {

							mDist[i][j] = a;
							mPath[i][j] = l;

						}
					}
				}
			}

		}

	}

	public static void fillMatrix(int[][] matrix, int i) {
		for (int j = 0; j < matrix.length; j++) {
			for (int k = 0; k < matrix.length; k++) {
				matrix[j][k] = i;
			}
		}
	}

	/**
	 * For the cycle 0→1→2→3→4→0, the third argument receives distances. So mPath here ends up
	 * holding them (0 to 4 is 4 hops) and mDist holds the intermediates. Diagonal cells stay
	 * MAX_VALUE and print as *.
	 */
	public static void main(String[] args) {
		int size = 5;

		int[][] m = new int[size][size];

		int[][] mPath = new int[size][size];
		int[][] mDist = new int[size][size];
		fillMatrix(m, Integer.MAX_VALUE);
		fillMatrix(mPath, Integer.MAX_VALUE);
		fillMatrix(mDist, Integer.MAX_VALUE);

		m[0][1] = 1;
		m[1][2] = 1;
		m[2][3] = 1;
		m[3][4] = 1;
		m[4][0] = 1;

		proceedFloydAlgorithm(m, mDist, mPath);
		System.out.println("AFTER");
		printMatrix(mPath);
		System.out.println("MEDIANA");
		printMatrix(mDist);

	}

	/**
	 * Same algorithm, but the diagonal is zeroed and v starts at -1, so v[i][j] = -1 means the
	 * direct edge was kept with no intermediate vertex.
	 */
	public static void calcShortest(int[][] a, int[][] d, int[][] v) {
		int n = d.length;

		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				d[i][j] = a[i][j];
				v[i][j] = -1;
			}
		}

		for (int i = 0; i < n; i++)
			d[i][i] = 0;

		for (int k = 0; k < n; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					if (d[i][k] != Integer.MAX_VALUE && d[k][j] != Integer.MAX_VALUE
							&& d[i][k] + d[k][j] < d[i][j]) {
						d[i][j] = d[i][k] + d[k][j];
						v[i][j] = k;
					}
				}
			}
		}

	}

	public static void printMatrix(int[][] mPath) {
		for (int i = 0; i < mPath.length; i++) {
			for (int j = 0; j < mPath[i].length; j++) {
				// Both MIN_VALUE and MAX_VALUE print as *.
				int item = (mPath[i][j] == Integer.MIN_VALUE ? Integer.MAX_VALUE
						: mPath[i][j]);
				String data = (item == Integer.MAX_VALUE ? "*" : String
						.valueOf(mPath[i][j]));
				System.out.print(data + "  ");
			}
			System.out.println();
		}

	}

	public static void printMatrix(int[] array) {

		for (int j = 0; j < array.length; j++) {
			int item = (array[j] == Integer.MIN_VALUE ? Integer.MAX_VALUE
					: array[j]);
			String data = (item == Integer.MAX_VALUE ? "*" : String
					.valueOf(array[j]));
			System.out.print(data + "  ");
		}

		System.out.println();
	}

	/**
	 * Counts how often each value from 0 to n appears off the diagonal, storing the count in
	 * temp[value][0]. The extra row lets value n fit, and column 1 stays 0. Example: 1 at [0][1]
	 * and 0 at [1][0] gives count 1 for both 0 and 1.
	 */
	public static int[][] calculateValuesMatrix(int[][] matrix) {
		int[][] temp = new int[matrix.length + 1][2];
		for (int i = 0; i < matrix.length; i++) {
			for (int j = 0; j < matrix[i].length; j++) {
				int value = matrix[i][j];
				if (value <= matrix.length && value >= 0 && i != j) {
					temp[value][0] = temp[value][0] + 1;
				}
			}
		}
		return temp;
	}

	/**
	 * True only when every cell of row i and of column i, the diagonal included, is MAX_VALUE.
	 */
	public static boolean isLonelyMatrixElement(int[][] matrix, int i) {

		for (int j = 0; j < matrix.length; j++) {
			if (matrix[i][j] != Integer.MAX_VALUE)
				return false;
			if (matrix[j][i] != Integer.MAX_VALUE)
				return false;
		}
		return true;
	}

	/**
	 * Signed count of the row's finite cells: -k if all k are negative, +k if all are zero or
	 * positive, 0 if there are none, and MAX_VALUE for a mix. Example: [-2, MAX, -5] gives -2, [3,
	 * 0] gives 2, and [1, -1] gives MAX_VALUE.
	 */
	public static int calcMatrixRowStatus(int[][] matrix, int i) {
		int mode = Integer.MAX_VALUE;
		int value = 0;
		for (int j = 0; j < matrix[i].length; j++) {
			if (matrix[i][j] != Integer.MAX_VALUE) {

				if (matrix[i][j] < 0) // анализируем число
				{
					if (mode > 0 && mode != Integer.MAX_VALUE)
						return Integer.MAX_VALUE; // в строке уже были
					// положительные значения

					mode = -1;
					value--;

				} else {
					if (matrix[i][j] < 0)
						return Integer.MAX_VALUE; // число не должно быть
					// отрицательным
					if (mode < 0)
						return Integer.MAX_VALUE;
					mode = 1;
					value++;
				}
			}
		}
		if (mode == Integer.MAX_VALUE)
			return 0;
		else
			return value;
	}
}
