/*
 * Models the infinite line through two points as y = slope * x + intercept, or as x = verticalX
 * when the points share x. It intersects that line with lines through other point pairs and with
 * rectangle edges, and static helpers classify a direction and test four points for monotone
 * order.
 */
package com.prireren.eclipse.uml4xsd.layout.primitives;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class SimpleLine {
	
	protected double slope;
	protected double intercept;
	
	protected int verticalX;
	protected boolean vertical;
	
	public SimpleLine(Point startPoint, Point endPoint) {
		if (startPoint.x == endPoint.x) {
			verticalX = startPoint.x;
			vertical = true;
			return;
		}
		
		// The double cast avoids integer division. Example: (0,1) to (2,5) gives slope 2 and
		// intercept 1.
		slope = (double)(endPoint.y - startPoint.y) / (endPoint.x - startPoint.x);
		intercept = startPoint.y - slope * startPoint.x;
	}
	
	public Point getIntersection(Point startPoint, Point endPoint) {
		// Two vertical or two horizontal lines are parallel and give null; results are truncated
		// to int coordinates.
		if (startPoint.x == endPoint.x && isVertical())	// parallel vertical lines
			return null;
		if (startPoint.y == endPoint.y && slope == 0 && !isVertical()) // parallel horizontal lines
			return null;
		
		if (isVertical()) {
			SimpleLine another = new SimpleLine(startPoint, endPoint);
			if (another.isHorizontal())
				return new Point(verticalX, startPoint.y);
			else {
				// Example: x = 3 against the line through (0,1) and (2,5) gives (3, 7).
				return new Point(verticalX, another.slope * verticalX + another.intercept);
			}
		}
		if (isHorizontal()) {
			SimpleLine another = new SimpleLine(startPoint, endPoint);
			if (another.isVertical())
				return new Point(another.verticalX, intercept);
			else {
				return getLineIntersection(this, another);
			}
		}
		return getLineIntersection(this, new SimpleLine(startPoint, endPoint));
	}
	
	public static Point getLineIntersection(SimpleLine first, SimpleLine second) {
		if (first.slope == second.slope)
			return null;
		// x is truncated before y is derived from it. Example: y = x and y = -x + 3 give x = 1.5,
		// truncated to 1, so the point is (1, 1).
		int x = (int)((second.intercept - first.intercept) / (first.slope - second.slope));
		int y = (int)(x * first.slope + first.intercept);
		return new Point(x, y);
	}
	
	
	public boolean isVertical() {
		return vertical;
	}
	
	/**
	 * A vertical line also has slope 0 and so reports true here, which is why callers test
	 * isVertical first.
	 */
	public boolean isHorizontal() {
		return slope == 0;
	}
	
	
	public Point[] getRectangleIntersection(Rectangle rectangle) {
		// The entries are the top, bottom, left and right edges; each is null when there is no hit
		// or the hit lies outside that edge's inclusive span.
		Point p1 = getIntersection(rectangle.getTopLeft(), rectangle.getTopRight());
		if (p1 == null || p1.x < rectangle.x || p1.x > rectangle.right())
			p1 = null;
		Point p2 = getIntersection(rectangle.getBottomLeft(), rectangle.getBottomRight());
		if (p2 == null || p2.x < rectangle.x || p2.x > rectangle.right())
			p2 = null;
		Point p3 = getIntersection(rectangle.getTopLeft(), rectangle.getBottomLeft());
		if (p3 == null || p3.y < rectangle.y || p3.y > rectangle.bottom())
			p3 = null;
		Point p4 = getIntersection(rectangle.getTopRight(), rectangle.getBottomRight());
		if (p4 == null || p4.y < rectangle.y || p4.y > rectangle.bottom())
			p4 = null;
		
		return new Point[] { p1, p2, p3, p4 };
	}
	
	public String toString() {
		if (isVertical())
			return "line(x=" + verticalX + ",y=" + "inf)";
		else
			return "line(a=" + slope + ",b=" + intercept + ")";
	}
	
	public static int checkLineDirection(Point start, Point end) {
		// Equal points count as vertical, and 0 marks a diagonal.
		if (start.x == end.x)
			return OrthogonalSegment.VERTICAL;
		else if (start.y == end.y) 
			return OrthogonalSegment.HORIZONTAL;
		else
			return 0;
	}
	
	// Checks whether the four points run monotonously along both axes
	public static boolean isMototonous(Point a, Point b, Point c, Point d) {
		Point[] points = new Point[] { a, b, c, d };
		boolean dirX = false;
		boolean dirY = false;
		
		// Each axis must be non-increasing or non-decreasing along a, b, c, d, and constant
		// coordinates pass both tests. Example: (0,0),(0,5),(4,5),(4,9) is monotone, but ending at
		// (2,5) instead breaks x.
		boolean decrX = d.x <= a.x && c.x <= b.x && b.x <= a.x && d.x <= c.x;
		boolean incrX = d.x >= a.x && c.x >= b.x && b.x >= a.x && d.x >= c.x;
		
		boolean decrY = d.y <= a.y && c.y <= b.y && b.y <= a.y && d.y <= c.y;
		boolean incrY = d.y >= a.y && c.y >= b.y && b.y >= a.y && d.y >= c.y;
		
		if ((decrX || incrX) && (decrY || incrY))
			return true;
		else
			return false;
	}
	
}
