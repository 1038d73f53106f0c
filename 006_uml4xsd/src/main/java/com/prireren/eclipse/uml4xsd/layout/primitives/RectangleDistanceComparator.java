package com.prireren.eclipse.uml4xsd.layout.primitives;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Sorts rectangles by the summed nearest-corner squared distance to the pivot rectangles. Rejected
 * ones go last, as the base class orders them.
 */
public class RectangleDistanceComparator extends RejectedObjectComparator {

	private List rectangles;

	public RectangleDistanceComparator(List rectangles) {
		super();
		this.rectangles = rectangles;
	}
	
	public RectangleDistanceComparator(Rectangle rectangle) {
		super();
		rectangles = new ArrayList();
		rectangles.add(rectangle);
	}
	
	public RectangleDistanceComparator(Point p) {
		super();
		rectangles = new ArrayList();
		// A zero-size rectangle puts all four corners on the point.
		rectangles.add(new Rectangle(p.x, p.y, 0, 0));
	}

	/**
	 * Returns the 'normal' compareation between Rectangles
	 */
	protected int compareObjects(Object a, Object b) {
		return compareDistances(rectangles, (Rectangle)a, (Rectangle)b);
	}
	
	/**
	 * Uses the default key of the base comparator
	 */
	protected Object keyOf(Object a) {
		return super.keyOf(a);
	}

	/**
	 * Compares sets of terminal rectangles to minimize distance between point
	 * and rectangle terminal points 
	 */
	protected int compareDistances(List pivot, Rectangle a, Rectangle b) {
		// With an empty pivot list both sums are 0 and every pair compares equal.
		int aDistance = 0;
		int bDistance = 0;
		
		for (int i = 0; i < pivot.size(); i++) {
			Rectangle p = (Rectangle)pivot.get(i);
			aDistance += minDistance(p, a);
			bDistance += minDistance(p, b);	
		}
		
		if (aDistance == bDistance)
			return 0;
		else
			return aDistance > bDistance ? 1: -1;
	}
		
	/**
	 * Calculates the minimum distance between two rectangles corners
	 */
	protected int minDistance(Rectangle a, Rectangle b) {
		// Smallest getDistance2 over all 16 corner pairs. The -1 is replaced on the first pair, so
		// it is never returned. Overlapping rectangles still measure corner to corner, not 0.
		int[] distances = new int[16];
		int minDistance = -1;
		
		Point[] ra = new Point[] {
			a.getTopLeft(),
			a.getTopRight(),
			a.getBottomLeft(),
			a.getBottomRight()
		};

		Point[] rb = new Point[] {
			b.getTopLeft(),
			b.getTopRight(),
			b.getBottomLeft(),
			b.getBottomRight()
		};
		
		// Iterate through 4x4 matrix with 
		// 16 pairs corners
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				int distance = ra[i].getDistance2(rb[j]);
				if (minDistance == -1 || distance < minDistance)
					minDistance = distance;
			}
		}
		
		return minDistance;
	}
	
	
}
