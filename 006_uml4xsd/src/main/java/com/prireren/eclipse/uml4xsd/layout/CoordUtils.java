/*
 * Static helpers for Draw2d geometry, each working only on its arguments with no shared state.
 * Some classify where a point sits against a rectangle's border or interior and turn that into a
 * side, ray direction or distance. Others pick the nearest of several points, or trim and splice a
 * PointList in place; for example, BendMinimizeRouter drops the last two bendpoints with
 * removeLastPoints before it appends an aligned end point.
 */
package com.prireren.eclipse.uml4xsd.layout;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

public class CoordUtils {
	
	public static String findPointDF(Rectangle drawRect, Point point) {
		// Stays null unless the point lies on the rectangle's border: the top or bottom edge
		// within the horizontal span, or the left or right edge within the vertical span.
		String quater = null;
		if (point.x >= drawRect.x && point.x <= drawRect.right()) {
			if (drawRect.y == point.y) {
				quater = drawRect.x == point.x ? ""
				         : drawRect.right() == point.x ? "" : "";
			} else if (drawRect.bottom() == point.y) {
				quater = drawRect.x == point.x ? ""
		        		 : drawRect.right() == point.x ? "" : "";
			}
		} else if (point.y >= drawRect.y && point.y <= drawRect.bottom()) {
			// A point in the vertical span but off both side edges keeps null here too.
			quater = drawRect.x == point.x ? ""
					 : drawRect.right() == point.x ? "" : null;
		}
		
		return quater;
	}
	
	public static String intersectQuaters(String quater1, String quater2) {
		
		char[] retQuaterChars = new char[4];
		// A null first code passes the second through unchanged, so a running intersection can
		// start from null.
		if (quater1 == null) return quater2;
		
		int count = 0;
		String longerQuater;
		String lessQuater;
		
		if (quater1.length() > quater2.length()) {
			longerQuater = quater1;
			lessQuater  = quater2;
		} else {
			longerQuater = quater2;
			lessQuater  = quater1;
		}
		
		// Keeps the characters of the longer code that also occur in the shorter, in the longer
		// code's order, capped at four by the result buffer; e.g. "AB" and "BC" give "B".
		for (int i = 0; i < longerQuater.length() && i < 4; i++) {
			char t = longerQuater.charAt(i);
			if (lessQuater.indexOf(t) != -1) {
				retQuaterChars[count] = t;
				count++;
			}
		}
		
		return String.valueOf(retQuaterChars, 0, count);
	}
	
	public static Point translatePointDF(Point rectCoordPoint, Dimension localDimension, char direction) {
		// Shifts the point back by the size along the axes the direction letter selects; 'B' and
		// unknown letters return the same instance rather than a copy.
		switch (direction) {
	        case 'A':{
	            return new Point(rectCoordPoint.x, rectCoordPoint.y - localDimension.height);
	        }
	            
	        case 'B':{
	            return rectCoordPoint;
	        }
	            
	        case 'C':{
	            return new Point(rectCoordPoint.x - localDimension.width, rectCoordPoint.y);
	        }
	        
	        case 'D':{
	            return new Point(rectCoordPoint.x - localDimension.width, 
	            			     rectCoordPoint.y - localDimension.height);
	        }
	        
	        default:{
	            return rectCoordPoint;
	        }
	    }		
	}
	
	/**
	 * Finds the point closest to the base point (squared distance).
	 * Null entries and points equal to the base point are skipped.
	 * @param basePoint 
	 * @param allPoints
	 * @return closest point or null if none found
	 */
	public static Point getClosestPoint(Point basePoint, Point[] allPoints) {
		int minDistance = 0;
		int minIndex = -1;
		
		for (int i = 0; i < allPoints.length; i++) {
			if (allPoints[i] == null || allPoints[i].equals(basePoint)) {
				continue;
			}
			
			int d = allPoints[i].getDistance2(basePoint);
			// The first usable point seeds the minimum, and the strict comparison below keeps the
			// earlier point on ties.
			if (minIndex == -1) {
				minIndex = i;
				minDistance = d;
			} else if (d < minDistance) {
				minDistance = d;
				minIndex = i;
			}
		}
		
		return minIndex == -1 ? null : allPoints[minIndex];
	}

	/**
	 * Check if points are placed on each side of the rectangle.
	 */
	public static boolean checkBetweenPoints(Point point1, Point point2, 
			Rectangle rectangle) {
		// These eight checks are true when the points lie strictly on opposite sides of any edge
		// line.
		if (point1.x < rectangle.x && point2.x > rectangle.x) return true;
		if (point2.x < rectangle.x && point1.x > rectangle.x) return true;

		if (point1.x < rectangle.right() && point2.x > rectangle.right()) return true;
		if (point2.x < rectangle.right() && point1.x > rectangle.right()) return true;
		
		if (point1.y < rectangle.y && point2.y > rectangle.y) return true;
		if (point2.y < rectangle.y && point1.y > rectangle.y) return true;

		if (point1.y < rectangle.bottom() && point2.y > rectangle.bottom()) return true;
		if (point2.y < rectangle.bottom() && point1.y > rectangle.bottom()) return true;
		
		// Catches points lying exactly on opposite edges, which the strict checks miss: with x=0
		// and width 10, points at x=0 and x=10 pass only here.
		if (point1.x <= rectangle.x && point2.x >= rectangle.right()) return true;
		if (point1.x >= rectangle.right() && point2.x <= rectangle.x) return true;

		if (point1.y <= rectangle.y && point2.y >= rectangle.bottom()) return true;
		if (point2.y <= rectangle.y && point1.y >= rectangle.bottom()) return true;

		return false;
	}
	
	public static void print(Rectangle r) {
		System.out.println("RECT: [ " + r.x + ":" + r.y + "," + r.right() + ":" + r.bottom() + "]");
	}
	

	public static boolean containInternal(Rectangle rect, Point p) {
		// Strict comparisons, so points on the border count as outside.
		if (rect.x < p.x && rect.right() > p.x) {
			if (rect.y < p.y && rect.bottom() > p.y) {
				return true;
			}
		}
		
		return false;
	}
	
	public static int calcMinimumDistance(int origin, int diff1, int diff2) {
		// Returns whichever candidate is nearer to origin, diff2 on a tie: origin 5, diff1 2 and
		// diff2 8 give 8.
		return Math.abs(origin - diff1) >= Math.abs(origin - diff2) ? diff2 : diff1;  
	}
	
	// Returns 1 (horizontal) if the point lies on the top or bottom edge, otherwise 2 (vertical)
	private static int getSideCode(Rectangle rect, Point point) {
		// The row just above bottom() also counts as the bottom edge.
		if (rect.y == point.y || rect.bottom() == point.y || (rect.bottom() - 1) == point.y) {
			return 1;
		} 
		return 2;
	}
	
	public static int getInitialDirection(Rectangle rect, ConnectionAnchor anchor) {
		// The anchor location is converted into the owner's relative coordinates before being
		// compared with the rectangle; with no owner it is used as returned.
		Point ptts = anchor.getLocation(anchor.getReferencePoint());
        if (anchor.getOwner() != null)
        	anchor.getOwner().translateToRelative(ptts);
        return getSideCode(rect, ptts);
	}
		
	/**
	 * Get minimal distance from point to the rectangle following orthogonal 
	 * lines.
	 */
	public static Point getMinimalDistance(Point point1, Point point2, Rectangle rectangle) {
		int leftDistance = getAxisDistance(rectangle.x, rectangle.right(), point1.x);
		int bottomDistance = getAxisDistance(rectangle.y, rectangle.bottom(), point1.y);
		int leftDistance2 = getAxisDistance(rectangle.x, rectangle.right(), point2.x);
		int bottomDistance2 = getAxisDistance(rectangle.y, rectangle.bottom(), point2.y);
		
		// Compares squared per-axis gaps; point1 wins a tie.
		return leftDistance * leftDistance + bottomDistance * bottomDistance 
				<= leftDistance2 * leftDistance2 + bottomDistance2 * bottomDistance2 ? point1 : point2;
	}
	
	private static int getAxisDistance(int p1, int p2, int p3) {
		// Zero inside the half-open span [p1, p2), otherwise the gap to the nearer end: for span
		// 0..10 and p3=15 the result is 5.
		if (p3 >= p1 && p3 < p2) {
			return 0;
		}
		return Math.min(Math.abs(p3 - p1), Math.abs(p2 - p3));
	}
	
	// Returns 2 (vertical) for points above or below the rectangle, otherwise 1 (horizontal)
	public static int getRayDirection(Point point, Rectangle rectangle) {
		if (point.y <= rectangle.y && point.x  >= rectangle.x && point.x <= rectangle.right()) {
			return 2;
		} else if (point.y >= rectangle.bottom() - 1 && point.x  >= rectangle.x && point.x <= rectangle.right()) {
			return 2;
		} 
		return 1;
	}
	
	public static void updatePointList(PointList destination,
			int removeNumber, PointList source, int addStart) {
		
		// Keeps the first removeNumber points of destination, then appends source from addStart
		// onward: a destination of 5 with removeNumber 2 loses its last 3.
		removeLastPoints(destination, destination.size() - removeNumber);
		for (int i = addStart; i < source.size(); i++) {
			destination.addPoint(source.getPoint(i));
		}
	}
	
	public static void removeLastPoints(PointList pointList, int number) {
		// Clamps to the list size; a negative count removes nothing.
		int removeNumber = pointList.size() >= number ? number : pointList.size();
		for (int i = 0; i < removeNumber; i++) {
			pointList.removePoint(pointList.size() - 1);
		}
	}
	
	public static Point[] getLastPoints(PointList pointList, int number) {
		// Returns null unless the list holds more points than requested: size 4 and number 3 yield
		// points 1 to 3.
		if (number >= pointList.size()) return null;
		
		Point retPoints[] = new Point[number]; 
		for (int i = 0; i < number; i++) {
			retPoints[i] = pointList.getPoint(pointList.size() - number + i);
		}
		
		return retPoints;
	}

	public static void removeLastPoint(PointList pointList) {
		// Needs at least one point in the list.
		pointList.removePoint(pointList.size() - 1);
	}
}
