/*
 * Orders pairs of connection anchors, each pair given as a two-element Object array, by the root
 * of the sum of their squared weights. Ties are broken by the squared distance between the two
 * anchor points, so lighter and then shorter connections come first.
 */
package com.prireren.eclipse.uml4xsd.layout;

import java.util.Comparator;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;

public class WeightedConnectionPairsComparator implements Comparator {

	/**
	 * Both arguments must be Object arrays whose first two elements are WeightedConnectionAnchor
	 * instances, or a ClassCastException is thrown. Example: weights 3 and 4 give 5, weights 1 and
	 * 1 give about 1.41, so the second pair sorts first.
	 */
	public int compare(Object firstObject, Object secondObject) {
		ConnectionAnchor[] firstAnchors = toConnectionAnchorPair(firstObject);
		ConnectionAnchor[] secondAnchors = toConnectionAnchorPair(secondObject);
		
		double first = getGeometricalMean(firstAnchors[0], firstAnchors[1]);
		double second = getGeometricalMean(secondAnchors[0], secondAnchors[1]);
			
		if (first < second)
			return -1;
		else if (first > second)
			return 1;
		else {
			// Equal weight values fall back to the squared anchor distance, and equal distances
			// make the pairs compare as 0.
			int a = calculateLength(firstAnchors[0], firstAnchors[1]);
			int b = calculateLength(secondAnchors[0], secondAnchors[1]);
			if (a == b)
				return 0;
			return a < b ? -1 : 1;
		}
	}
	
	public static int calculateLength(ConnectionAnchor firstAnchor, ConnectionAnchor secondAnchor) {
		Point a = WeightedConnectionAnchor.convertAnchorPoint(firstAnchor);
		Point b = WeightedConnectionAnchor.convertAnchorPoint(secondAnchor);
		return (b).getDistance2(a);
	}
		
	public static ConnectionAnchor[] toConnectionAnchorPair(Object array) {
		Object[] pair = (Object[])array;
		return new ConnectionAnchor[] { (ConnectionAnchor)pair[0], (ConnectionAnchor)pair[1] };
	} 
	
	public double getGeometricalMean(ConnectionAnchor ca1, ConnectionAnchor ca2) {
		double mean = Math.sqrt(((WeightedConnectionAnchor)ca1).getWeight() * ((WeightedConnectionAnchor)ca1).getWeight() + 
					 ((WeightedConnectionAnchor)ca2).getWeight() * ((WeightedConnectionAnchor)ca2).getWeight());
		return mean;
	}
	
	public double getGeometricalMean(Object pair) {
		ConnectionAnchor[] anchors = toConnectionAnchorPair(pair);
		return getGeometricalMean(anchors[0], anchors[1]);
	}
	
	public String printDebug(Object pair) {
		ConnectionAnchor[] anchors = toConnectionAnchorPair(pair);
		int connectionLength = calculateLength(anchors[0], anchors[1]);
		double mean = getGeometricalMean(anchors[0], anchors[1]);
		return "Connection length: " + connectionLength + "   " + mean;
	}
	
}
