/*
 * Keeps the bend points of an orthogonal route whose optional source and target stay outside the
 * list. addPoint drops copies of the source, the target or the last point, and it moves the last
 * point instead of appending when the new one continues a straight run. Bend counting, length and
 * PointIterator treat source and target as virtual ends. getMinimizedPattern proposes three points
 * for the trailing staircase, and updatePattern writes them back.
 */
package com.prireren.eclipse.uml4xsd.layout.primitives;

import java.util.Iterator;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class OrthogonalPointList extends PointList {
	
	/**
	 * These are the route endpoints, kept outside the list; either may be null, which leaves that
	 * end out of bend counting, length and iteration.
	 */
	private Point source;
	private Point target;
	public static final boolean USE_PROCEED_SOURCE = true;
		
	public OrthogonalPointList() {
		super();
	}
	
	public OrthogonalPointList(int size) {
		super(size);
	}
	
	public OrthogonalPointList(Point source, Point target, int size) {
		super(size);
		this.source = source;
		this.target = target;
	}
	
	public void addPoint(Point p) {
		if (size() == 0 && source != null && source.equals(p))
			return;
		
		if (target != null && target.equals(p))
			return;
				
		// Equal to the last point
		if (isSamePointAt(size() - 1, p))
			return;
		
		// Check the horizontal or vertical orientation		
		if (size() > 1) {	// Pair of points
			Point a = getPoint(size() - 2);
			Point b = getPoint(size() - 1);

			// Example: with (0,0),(0,5) stored, adding (0,9) moves (0,5) to (0,9) instead of
			// appending.
			if ((a.y == b.y && a.y == p.y) || 
				(a.x == b.x && a.x == p.x)) {
					super.setPoint(p, size() - 1);
					return;
			}	
		} 

		if (USE_PROCEED_SOURCE) {
			// With one stored point the source plays the predecessor, so a point in line with both
			// is merged the same way.
			if (size() == 1 && source != null) {	// Source + a point
				Point a = source;
				Point b = getPoint(size() - 1);

				if ((a.y == b.y && a.y == p.y) ||
					(a.x == b.x && a.x == p.x)) {
					super.setPoint(p, size() - 1);
					return;
				}
			}
		}
			
		super.addPoint(p);
	}
	
	public void setPoint(Point p, int index) {
		// A value equal to either neighbour removes the point instead, so the list shrinks and
		// later indexes shift.
		if (isSamePointAt(index - 1, p) || isSamePointAt(index + 1, p)) {
			removePoint(index);
			return;
		}
		super.setPoint(p, index);
	}
	
	protected boolean isSamePointAt(int index, Point p) {
		if (index >= 0 && index < size()) {
			if (getPoint(index).equals(p))
				return true;
			return false;
		} 
		return false;
	}
	
	public boolean isEmpty() {
		return size() == 0;
	}
		
	public void insertPoint(Point point, int index) {
		if (isSamePointAt(index - 1, point))
			return;
		if (isSamePointAt(index, point))
			return;
		super.insertPoint(point, index);
	}
	
	public void addPointList(PointList list, int startIndex) {
		for (int i = startIndex; i < list.size(); i++) {
			addPoint(list.getPoint(i));
		}
	}
	
	public int getBendingNumber() {
		int bends = 0;
		
		if (size() == 0)
			return 0;
		
		// Each stored point is tested with its neighbours, using the source before index 0 and the
		// target after the last index; an end point without that neighbour is skipped. Example:
		// source (0,0), points (0,5),(5,5) and target (5,9) give 2 bends.
		for (int i = 0; i < size(); i++) {
			Point middle = null;
			Point starting = null;
			Point ending = null;
			
			middle = getPoint(i);
			
			// if there are others points
			if (i == 0) {
				if (source == null)
					continue;
				else
					starting = source;
			} else {
				starting = getPoint(i-1);
			}
				
			if (i == size()-1) {
				if (target == null)
					continue;
				else
					ending = target;
			} else {
				ending = getPoint(i+1);
			}
			
			bends += isBend(starting, middle, ending) ? 1 : 0;
		}
		
		return bends;
	}
	
	protected boolean isBend(Point a, Point b, Point c) {
		if (a.x == b.x && b.y == c.y && b.x != c.x)
			return true;
		if (a.y == b.y && b.x == c.x && b.y != c.y)
			return true;
		return false;
	}
	
	public Point[] getMinimizedPattern() {
		Point a = null;
		Point b = null;
		Point c = null;
		Point d = null;
		
		// This takes the last four stored points, or the source plus all three when exactly three
		// are stored; fewer points give null.
		if (size() > 3) {	// Ordinary case
			a = getPoint(size() - 4);
			b = getPoint(size() - 3);
			c = getPoint(size() - 2);
			d = getPoint(size() - 1);
		} else if (size() == 3 && source != null) {
				a = source;
				b = getPoint(size() - 3);
				c = getPoint(size() - 2);
				d = getPoint(size() - 1);
			}
			else
				return null;
			
		return minimizePattern(a, b, c, d);
	}

	/**
	 * Horizontal first and last legs give a, one corner, then d. Example: a(0,0) b(4,0) c(4,6)
	 * d(10,6) give first 16 and second 116, so the corner moves from (10,0) to (0,6); if a is the
	 * source object the corner is (d.x, a.y) instead. The vertical case mirrors this.
	 */
	protected Point[] minimizePattern(Point a, Point b, Point c, Point d) {
		Point[] points = new Point[] { a, null, d };
		
		if (a.y == b.y && c.y == d.y) {
			int first = a.x * a.x + b.x * b.x;
			int second = c.x * c.x + d.x * d.x;
			points[1] = new Point(d.x, b.y);
			
			if (a == source) {
				points[1].x = d.x;
				points[1].y = a.y;
				return points;
			}
			if (second > first) {
				points[1].x = a.x;
				points[1].y = c.y;
			}	
			return points;
		}
		
		if (a.x == b.x && c.x == d.x) {
			int first = a.y * a.y + b.y * b.y;
			int second = c.y * c.y + d.y * d.y;
			points[1] = new Point(b.x, c.y);
			
			if (a == source) {
				points[1].x = a.x;
				points[1].y = d.y;
				return points;
			}
			if (second > first) {
				points[1].x = c.x;
				points[1].y = a.y;
			}
			return points;
		}
				
		return null;
	}
	
	public void updatePattern(Point[] points) {
		if (points == null || points.length != 3 || size() < points.length)
			return;
		// A source start means three stored points: the last is dropped and the other two become
		// the corner and d. Otherwise the last four become three. The superclass setters skip the
		// neighbour check in setPoint, so nothing is removed midway.
		if (points[0] == source) {
			super.removePoint(size() - 1);
			super.setPoint(points[1], 0);
			super.setPoint(points[2], 1);
		} else {
			super.removePoint(size() - 1);
			super.setPoint(points[0], size() - 3);
			super.setPoint(points[1], size() - 2);
			super.setPoint(points[2], size() - 1);	
		}
	}
	
	/**
	 * Sums the squared distances of consecutive points, source and target included. Example:
	 * source (0,0), point (0,2) and target (4,2) give 4 + 16 = 20.
	 */
	public int getConnectionLength() {
		int length = 0;
		
		if (source != null && target != null && size() == 0)
			return source.getDistance2(target);
		
		
		if (source != null && size() > 0)
			length += source.getDistance2(getPoint(0));
		
		for (int i = 0; i < size() - 1; i++) {
			Point a = getPoint(i);
			Point b = getPoint(i+1);
			
			length += b.getDistance2(a);
		}
		
		if (target != null && size() > 0)
			length += target.getDistance2(getPoint(size()-1));
		
		return length;
	}
	
	public int getSegmentStatus(OrthogonalPointList list) {
		
		Rectangle r1 = getBounds();
		Rectangle r2 = list.getBounds();
		// Disjoint bounds give 0. Otherwise the result is the number of items PointIterator yields
		// over this list, and the argument serves only for the bounds test.
		if (!r1.intersects(r2) && !r2.intersects(r1))
			return 0;
				
		Iterator firstIter = new PointIterator();
		
		int statusCode = 0;
		while (firstIter.hasNext()) {
			firstIter.next();
			statusCode++;
		}
		
		return statusCode;
	}
	
	 class PointIterator implements Iterator {
		
		private int index; 
		
		PointIterator() {
			// Index -1 stands for the source and size() stands for the target.
			index = source == null ? 0 : -1;	
		}

		public boolean hasNext() {
				
			if (index == -1 && source != null) // Can return source
				return true;
			if (index > size() && target != null || 
				index > size() - 1 && target == null) // exceeds the size
				return false;
			
			// In the middle or at the end of list
			if (index <= size() - 1)
				return true;
			
			// Target can be returned
			if (index == size()) {
				if (target == null)
					return false;
				else
					return true;
			} else 
				return false;
		}

		public Object next() {
			if (!hasNext()) 
				throw new RuntimeException("No more items");
			
			if (index == -1) {
				index = 0;
				return source;
			}
			
			if (index == size()) {
				index += 1;
				return target;
			}
							
			index += 1;
			return getPoint(index - 1);			
		}

		public void remove() {
			throw new RuntimeException("Non implemented method");
		}
		
	}
	
}
