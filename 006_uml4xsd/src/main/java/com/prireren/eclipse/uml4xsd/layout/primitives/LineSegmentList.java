/*
 * Holds OrthogonalSegment objects and counts how many of them block the box spanned by two points.
 * A horizontal segment counts when its y lies in the box's y range, a vertical one when its x lies
 * in the x range, and the other coordinate is not checked.
 */
package com.prireren.eclipse.uml4xsd.layout.primitives;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;

public class LineSegmentList extends ArrayList {
	private int orientation;

	public LineSegmentList(int orientation) {
		this.orientation = orientation;
	}
	
	public int getObstaclesNumber(int x1, int y1, int x2, int y2) {
		int tx1 = x1;
		int ty1 = y1;
		int tx2 = x2;
		int ty2 = y2;
		
	   	// The corners are sorted so that tx1 <= tx2 and ty1 <= ty2 before the range tests.
	   	if (tx1 > tx2) {
    		tx1 = x2;
    		tx2 = x1;
    	}
	   	
    	if (ty1 > ty2) {
    		ty1 = y2;
    		ty2 = y1;
    	}
    	  	
    	int obstacles = 0;
    	for (int i = 0; i < size(); i++) {
    		OrthogonalSegment segment	= getLineSegment(i);
    		if (segment.isHorizontal() && segment.betweenY(ty1, ty2)) {
    			obstacles++;
    		} 
    		if (segment.isVertical() && segment.betweenX(tx1, tx2)) {
    			obstacles++;
    		}
    	}
    	return obstacles;
	}
		
	public OrthogonalSegment getLineSegment(int index) {
		// Elements of any other type raise a ClassCastException here.
		return (OrthogonalSegment)get(index); 
	}
	
	protected OrthogonalSegment[] getSegments(Rectangle node) {
		List segments = new ArrayList();
		
		for (int i = 0; i < size(); i++) {
			segments.add(getLineSegment(i));
		}
		return (OrthogonalSegment[])segments.toArray(new OrthogonalSegment[segments.size()]);
	}
	
	public void printLines(String prefix) {
		for (int i = 0; i < size(); i++) {
			OrthogonalSegment segment = getLineSegment(i);
			System.out.println(prefix + segment);
		}
	}
	
}
