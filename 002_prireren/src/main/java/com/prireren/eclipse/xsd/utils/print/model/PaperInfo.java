package com.prireren.eclipse.xsd.utils.print.model;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.Printer;

/**
 * Describes a printer's current paper size for the paper page: the paper's name when it is one
 * of the common sizes, and its size in millimetres.
 */
public class PaperInfo {

	/** common paper names with their short and long side in millimetres. */
	protected static final Object[][] PAPERS = {
		{ "A3", new int[] { 297, 420 } },
		{ "A4", new int[] { 210, 297 } },
		{ "A5", new int[] { 148, 210 } },
		{ "B5", new int[] { 176, 250 } },
		{ "Letter", new int[] { 216, 279 } },
		{ "Legal", new int[] { 216, 356 } },
		{ "Executive", new int[] { 184, 267 } },
	};

	/** difference in millimetres still taken as the same size. */
	protected static final int TOLERANCE = 2;

	public static String getPaperSizeDesc(Printer printer) {
		Rectangle bounds = printer.getBounds();
		Point dpi = printer.getDPI();
		int width = (int) Math.round(bounds.width * 25.4 / dpi.x);
		int height = (int) Math.round(bounds.height * 25.4 / dpi.y);
		return getPaperSizeDesc(width, height);
	}

	/**
	 * @param width paper width in millimetres
	 * @param height paper height in millimetres
	 */
	public static String getPaperSizeDesc(int width, int height) {
		String size = width + " x " + height + " mm";
		int shortSide = Math.min(width, height);
		int longSide = Math.max(width, height);
		for (int i = 0; i < PAPERS.length; i++) {
			int[] sides = (int[]) PAPERS[i][1];
			if (Math.abs(sides[0] - shortSide) <= TOLERANCE
					&& Math.abs(sides[1] - longSide) <= TOLERANCE) {
				return PAPERS[i][0] + " (" + size + ")";
			}
		}
		return size;
	}
}
