/*
 * Orders points by squared distance from rootPoint, nearer points first; identical points and
 * points at equal distance compare as 0, e.g. (3,4) and (5,0) from (0,0) both give 25.
 * setRootPoint must be called before any comparison.
 */
package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.eclipse.uml4xsd.layout.primitives.RejectedObjectComparator;

import org.eclipse.draw2d.geometry.Point;

class RejectedPointDistanceComparator extends RejectedObjectComparator {

	Point rootPoint;

	public void setRootPoint(Point p) {

		rootPoint = p;

	}


	protected int compareObjects(Object obj1, Object obj2) {

		Point p1 = (Point) obj1;
		Point p2 = (Point) obj2;

		if ((p1.x == p2.x) && (p1.y == p2.y))
			return 0;

		int distance1 = rootPoint.getDistance2(p1);
		int distance2 = rootPoint.getDistance2(p2);

		if (distance1 == distance2)
			return 0;

		// вторая имеет приоритет
		if (distance1 > distance2)
			return 1;
                else
			return -1;


	}


}
