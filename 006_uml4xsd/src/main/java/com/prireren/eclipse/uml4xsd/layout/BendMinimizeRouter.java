package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.layout.primitives.OrthogonalPointList;
import com.prireren.eclipse.uml4xsd.layout.primitives.SimpleLine;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Class implements optimization of bendpoints by minimization of their number.
 * 
 * Optimization includes: 
 * - 2 pattern: minimization of 3 bendpoint patterns 
 * - 4 pattern: minimization of 4 bendpoint patterns 
 * 
 * While attempting to minimize number of bendpoints, those pattern which 
 * don't cross other elements are removed from connection line.
 */
class BendMinimizeRouter {
	private Point target;
	private Point source;
	private LineLayoutManager layoutManager;
	private Connection connection;
	
	private double minDistance = Math.min(40, 80);
	
	public BendMinimizeRouter(Connection connection, LineLayoutManager layoutManager) {
		Assert.assertNotNull(layoutManager);
		this.layoutManager = layoutManager;
		this.connection = connection;
		source = WeightedConnectionAnchor.convertAnchorPoint(connection.getSourceAnchor());
		target = WeightedConnectionAnchor.convertAnchorPoint(connection.getTargetAnchor());
	}
		
	/**
	 * Optimize line by including minimal pattern.
	 * 
	 * Pattern may be aligned. 
	 * 
	 * @param oldPointList
	 * @return optimized point list
	 */
	public PointList optimize(PointList oldPointList) {
		if (source.getDistance2(target) < minDistance) {
			// Line is too small, it cannot be avoided or improved
			return oldPointList; 
		}		
		OrthogonalPointList pointList = new OrthogonalPointList(source, target, oldPointList.size());
		for (int i = 0; i < oldPointList.size(); i++) {
			pointList.addPoint(oldPointList.getPoint(i));

			Point[] pattern = pointList.getMinimizedPattern();
			if (pattern == null) continue;
			
			Point p0 = pattern[0];
			Point p1 = pattern[1];
			Point p2 = pattern[2];

			if (p0 == source) {
				p0 = pointList.getFirstPoint();
			}
			
			if ((p0.x == p1.x || p0.y == p1.y) && (p1.x == p2.x || p2.y == p1.y)) {
				if (!layoutManager.obstacles.hasSolidIntersections(p0, p1, p2)) {
					pointList.updatePattern(pattern);
				}
			}
		}
		
			
		return pointList; 
	}
	
	/**
	 * Aligns connection point to the target connection anchor and attempts to
	 * minimize amount of bendpoints for target connection.
	 */
	public void alignTargetConnectionAnchor(PointList pointList) {
		if (pointList.size() <= 1) return;
		if (!(connection.getTargetAnchor() instanceof WeightedConnectionAnchor)) return;
		WeightedConnectionAnchor anchor = 
			(WeightedConnectionAnchor) connection.getTargetAnchor();
		if (anchor.getWeight() > 1) return; // Bendpoints should be preserved
		Point p0, p1;
		p0 = (pointList.size() == 2) 
			?  WeightedConnectionAnchor.convertAnchorPoint(connection.getSourceAnchor()) 
		    : pointList.getPoint(pointList.size() - 3);
		p1 = pointList.getLastPoint();
		int oldAnchorHOffset = anchor.offsetH;
		int oldAnchorVOffset = anchor.offsetV;
		Point alignedPoint = anchor.alignConnectionPoint(p0, p1);
		if (alignedPoint != null) {
			if (layoutManager.obstacles.hasSolidIntersections(
						p0, alignedPoint, null)) {
				// Revert original settings if intersections occurred
				anchor.offsetH = oldAnchorHOffset;
				anchor.offsetV = oldAnchorVOffset;
				return;
			}
			CoordUtils.removeLastPoints(pointList, 2);			
			if (pointList.size() != 0) {
				pointList.addPoint(alignedPoint);
			}
		}		
	}

	public static boolean isCoDirectional2(Point p0, Point p1, Point p2) {
		if (p0.x == p1.x && p0.x == p2.x && 
				   ((p1.y >= p0.y && p1.y <= p2.y) || 
			        (p1.y <= p0.y && p1.y >= p2.y))) {			    	
				    return true;
				}
				
		if (p0.y == p1.y && p0.y == p2.y && 
				   ((p1.x >= p0.x && p1.x <= p2.x) ||
					(p1.x <= p0.x && p1.x >= p2.x))) {
			return true;
		}
		
		return false;		
	}
	
	public PointList optimizeLines2(PointList pointList) {
		if (pointList.size() < 4) return pointList;
		
		for (int i = 0; i <= pointList.size() - 4; i++) {
			Point p0 = pointList.getPoint(i); 
			Point p1 = pointList.getPoint(i + 1); 
			Point p2 = pointList.getPoint(i + 2); 
			Point p3 = pointList.getPoint(i + 3); 
			
			if (!SimpleLine.isMototonous(p0, p1, p2, p3)) {
				continue;
			}

			int hv1 = SimpleLine.checkLineDirection(p0, p1);
			int hv2 = SimpleLine.checkLineDirection(p1, p2);			
			if (hv1 != SimpleLine.checkLineDirection(p2, p3) ||
				hv1 == hv2) {
				continue;
			}
					
			Point p1New = pointList.getPoint(i + 1).getCopy();
			
			// direction code 1: horizontal line
			if (hv1 == 1) {
				p1New.x = p0.x;
				p1New.y = p2.y;
			} else {
				p1New.x = p2.x;
				p1New.y = p0.y;
			}
			
			if (layoutManager.obstacles.getRectList().intersects(p0, p1New, p3)) {
				continue;
			}
			
			pointList.setPoint(p1New, i + 1);
			i++;
		}
		
		return pointList;
	}
}
