/*
 * Models an axis-aligned segment as a start point, a signed length and an orientation, with the
 * end point (lx, ly) derived once in the constructors. The fields are public, so changing x, y or
 * length later leaves lx and ly as they were.
 */
package com.prireren.eclipse.uml4xsd.layout.primitives;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class OrthogonalSegment {

	public static final int HORIZONTAL 	= 1;
	public static final int VERTICAL 		= 2;

	public int x;
	public int y;
	public int length;

	public int lx;
	public int ly;
	
	public int orientation = HORIZONTAL;

	/**
	 * Example: (2, 3, 5, true) gives the end point (2, 8).
	 */
	public OrthogonalSegment(int x, int y, int length, boolean vertical) {
		this.x = x;
		this.y = y;
		this.length = length;
		orientation = vertical ? VERTICAL : HORIZONTAL;
		
		ly = vertical ? y + length : y;
		lx = vertical ? x : x + length;
	}
	
	public OrthogonalSegment(Point point, int length, boolean vertical) {
		// lx and ly are derived from the length and orientation.
		x = point.x;
		y = point.y;
		ly = vertical ? y + length : y;
		lx = vertical ? x : x + length;
		
		this.length = length;
		orientation = vertical ? VERTICAL : HORIZONTAL;	
	}
	
    public OrthogonalSegment(Point start, Point end) {
        x = start.x;
        y = start.y;

        // Equal x means vertical, so a zero-length segment from equal points is vertical. The
        // length keeps its sign: (5,0) to (0,0) gives -5.
        if (start.x == end.x) {
        	orientation = VERTICAL; 
        } else {
        	orientation = HORIZONTAL;
        }
        
        length = orientation == VERTICAL ? end.y - start.y : end.x - start.x;
        ly = orientation == VERTICAL ? y + length : y;
		lx = orientation == VERTICAL ? x : x + length;
    }

	public boolean equals(Object segment) {
		if (segment instanceof OrthogonalSegment)
			return matches((OrthogonalSegment)segment);
		else
			return false;
	}
	
    private boolean matches(OrthogonalSegment segment) {
    	// lx and ly are not compared, since they follow from the compared fields.
    	if (segment.x == x && segment.y == y && segment.length == length && segment.orientation == orientation)
    		return true;
    	return false;
    }
    
	public String toString() {
		return "LineSegment[" + x + ":" + y + "]" + "=" + length;
	}
	
	public Rectangle toRectangle() {
		// The cross axis gets a thickness of 1.
		int w = isHorizontal() ? length: 1;
		int h = isVertical() ? length : 1;
		return new Rectangle(x, y, w, h);
	}
		
	public boolean isHorizontal() {
		return orientation == HORIZONTAL;
	}
	
	public boolean isVertical() {
		return orientation == VERTICAL;
	}
	
	public boolean containsX(int cx) {
		// The range [x, lx] is inclusive; with a negative length no value fits.
		if (cx >= x && cx <= lx)
			return true;
		return false;
	}
	
	public boolean containsY(int cy) {
		if (cy >= y && cy <= ly)
			return true;
		return false;		
	}
		
	public boolean betweenX(int sx, int ex) {
		// A vertical segment counts when its x is in the range, in either order; a horizontal one
		// counts only when its whole span fits. Example: span 2..6 fits (0, 10) but not (3, 10).
		if (isVertical() && ((x >= sx && x <= ex) || (x <= sx && x >= ex)))
			return true;
		if (isHorizontal()) {
			if (x >= sx && lx <= ex)
				return true;
			if (x >= ex && lx <= sx)
				return true;
		}
		return false;
	}
	
	public boolean betweenY(int sy, int ey) {
		// Mirrors betweenX with the axes swapped.
		if (isHorizontal() && ((y >= sy && y <= ey) || (y <= sy && y >= ey)))
			return true;
		if (isVertical()) {
			if (y >= sy && ly <= ey)
				return true;
			if (y >= ey && ly <= sy)
				return true;
		}
		return false;		
	}
	
	
	
}
