/*
 * Freeform layout that places figures added without a constraint on the next layout pass,
 * spreading them around the centre of the client area through a LayoutPointManager. It then shifts
 * the result so the top-left figure sits just inside the area. Every constraint change, removal or
 * diagram switch drops the cached LineLayoutManager, whose obstacle bounds come from the
 * children's figures. createLineLayoutManager later rebuilds it from the current figure bounds.
 * The connection router is also created lazily and bound back to this layout.
 */
package com.prireren.eclipse.uml4xsd.layout;

import com.prireren.eclipse.uml4xsd.eviewer.UmlDiagramEditPart;
import com.prireren.eclipse.uml4xsd.eviewer.UmlElementEditPart;
import com.prireren.eclipse.uml4xsd.figures.UmlElementFigure;
import com.prireren.eclipse.uml4xsd.utils.ListMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class DynamicDiagramLayout extends FreeformLayout {

	public final static int ELEMENT_MIN_MARGIN = 10;
	/**
	 * Both margins pad each placed rectangle on all sides in expandRectangle, and half of each
	 * offsets the final placement in translateFigures.
	 */
	public final static int DEFAULT_WIDTH_MARGIN = 80;
	public final static int DEFAULT_HEIGHT_MARGIN = 40;
	public final static int MAX_NBENDING_LOOP = 80;
	public final static int LINE_OFFSET = 15;
	
	public final static int DIAGRAM_EDGE_WIDTH = 8;
	public final static int DIAGRAM_EDGE_HEIGHT = 8;
	
	/**
	 * Figures given a null constraint; emptied after the next layout pass positions them.
	 */
	private List pendingFigures;
	protected UmlDiagramEditPart diagram;
	private Map constraintMap;
	
	/**
	 * Lazily built cache of child figure bounds, cleared whenever a constraint, child or diagram
	 * changes.
	 */
	private LineLayoutManager lineLayoutManager;
	private SmartBendpointConnectionRouter router;
	
	private String layoutTitle = LayoutManagerRegistry.ORIGINAL_LAYOUT_TITLE;
	
	public DynamicDiagramLayout() {
		pendingFigures = new ArrayList();
		constraintMap = new ListMap();
	}

	public void setDiagram(UmlDiagramEditPart diagram) {
		this.diagram = diagram;
		// A new diagram discards the router, the line cache, stored constraints and pending
		// figures.
		invalidateRouter();
		this.constraintMap.clear();
		pendingFigures.clear();
	}

	public void layout(IFigure container) {
		if (pendingFigures.isEmpty()) {
			super.layout(container);
			return;
		}
		
		List figures = getPendingFigures();
		// Pending figures are positioned first, then cleared so later passes just reapply stored
		// constraints through super.layout.
		layoutChildren(container.getClientArea(), figures);
		pendingFigures.clear();
		lineLayoutManager = null;
		super.layout(container);
	}

	public void setConstraint(IFigure figure, Object constraint) {
		// figures without constraint are positioned on the next layout pass
		if (constraint == null && !pendingFigures.contains(figure)) {
			pendingFigures.add(figure);
		}
		// The constraint, null included, is recorded for every call.
		setFigureConstraint(figure, constraint, true);
	}
	
	protected void setFigureConstraint(IFigure figure, Object constraint, boolean invalidate) {
		// Recorded both here and in the superclass, and the line cache is dropped because obstacle
		// bounds may have moved.
		constraintMap.put(figure, constraint);
		super.setConstraint(figure, constraint);
		lineLayoutManager = null;
	}

	protected void layoutChildren(Rectangle parentRect, List figures) {
		final Rectangle[] updatedRectangles = new Rectangle[figures.size()]; 
		
		Point nextPoint;
		Point kernelPoint = parentRect.getCenter();
		// Starts at the centre so the first clustered figure is placed around it; afterwards it
		// follows the previously placed figure.
		Point dynmicKernelPoint = kernelPoint;
		
		LayoutPointManager pointManager = new LayoutPointManager(kernelPoint, updatedRectangles.length);
		Point smallestPoint = parentRect.getLocation().getCopy();

		for (int i = 0; i < figures.size(); i++) {
			UmlElementFigure figure = (UmlElementFigure) figures.get(i);
			
			// Figures that are neither clustered nor centric keep whichever kernel point was last
			// set.
			if (figure.getDiagramConstraint().isClustered()) {
				pointManager.setKernelPoint(dynmicKernelPoint);
			} else if(figure.getDiagramConstraint().isCentric()) {
				pointManager.setKernelPoint(kernelPoint);
			}
			
			Dimension preferredSize = figure.getPreferredSize();
			nextPoint = pointManager.getPoint(preferredSize);
			dynmicKernelPoint = nextPoint.getCopy();
			
			updatedRectangles[i] = new Rectangle(nextPoint, preferredSize);
			// Registered expanded so later placements keep at least the default margins away from
			// this figure.
			addToManager(pointManager, updatedRectangles[i]);
			adjustPoint(smallestPoint, updatedRectangles[i], parentRect);
		}
		
		// Placement works in free coordinates; the final translation moves the smallest corner
		// back inside the parent area.
		translateFigures(figures, Arrays.asList(updatedRectangles), parentRect, smallestPoint);
	}
	
	protected void addToManager(LayoutPointManager pointManager, Rectangle rect) {
		pointManager.addRectangle(expandRectangle(rect), true);
	}
	
	protected void translateFigures(List figures, List newRects,
			Rectangle parentRect, Point smallestPoint) {
		// Example: parent at (0,0) and smallest corner (-100,-30) give dx 140 and dy 50, so the
		// leftmost figure lands at x 40 and the topmost at y 20. The rectangles are translated in
		// place.
		int dy = parentRect.y - smallestPoint.y + DEFAULT_HEIGHT_MARGIN / 2;
		int dx = parentRect.x - smallestPoint.x + DEFAULT_WIDTH_MARGIN / 2;
		
		for (int i = 0; i < figures.size(); i++) {
			setFigureConstraint((IFigure) figures.get(i), 
				((Rectangle)newRects.get(i)).translate(dx, dy), true);
			}
	}
	
	protected Rectangle expandRectangle(Rectangle rect) {
		int dx = DEFAULT_WIDTH_MARGIN;
		int dy = DEFAULT_HEIGHT_MARGIN;
		Rectangle ret = rect.getCopy();
		// Grows 80 on left and right and 40 on top and bottom: (100,100,50,30) becomes
		// (20,60,210,110).
		ret = rect.getCopy().resize(dx << 1, dy << 1);
		ret.x = ret.x - dx;
		ret.y = ret.y - dy;
		
		return ret;
	}
	
	public void remove(IFigure child) {
		pendingFigures.remove(child);
		constraintMap.remove(child);
		lineLayoutManager = null;
		super.remove(child);
	}

	public void invalidateRouter() {
		router = null;
		lineLayoutManager = null;
	}
	
	public ConnectionRouter getConnectionRouter() {
		// Created from the registry on first use or after invalidateRouter.
		if (router == null) {
			router = LayoutManagerRegistry.createDefaultRouter();
			router.setFiguresLayout(this);
		}
		return router;
	}

	private List getPendingFigures() {
		return pendingFigures;
	}

	protected List getChildren() {
		// Reads the diagram edit part's children, so setDiagram must have been called.
		return diagram.getChildren();
	}
	
	public LineLayoutManager createLineLayoutManager(boolean force) {
		// Reuses the cached manager unless it was invalidated or a rebuild is forced.
		if (lineLayoutManager == null || force) {
			lineLayoutManager = new LineLayoutManager();
			fillLineLayoutManager(lineLayoutManager);
		}
		return lineLayoutManager;
	}

	protected void fillLineLayoutManager(LineLayoutManager lineLayoutManager) {
		List allChildren = getChildren();  
		for (int i = 0; i < allChildren.size(); i++) {
			Rectangle bounds = ((UmlElementEditPart) allChildren.get(i)).getFigure().getBounds();
			lineLayoutManager.addBounds(bounds);
		}
	}

	public String getLayoutTitle() {
		return layoutTitle;
	}

	public void setLayoutTitle(String layoutTitle) {
		this.layoutTitle = layoutTitle;
	}
	
	protected Map getConstraints() {
		// Returns the superclass constraint map, not constraintMap.
		return constraints;
	}

	protected void adjustPoint(Point smallestPoint, Rectangle updatedRectangle, 
			Rectangle parentRect) {
		// While a coordinate still equals the parent origin it is taken from the rectangle
		// outright; afterwards the minimum is kept. With parent x 0, rects at x -50 then 30 leave
		// -50.
		smallestPoint.x = parentRect.x == smallestPoint.x ? updatedRectangle.x : updatedRectangle.x < smallestPoint.x ? updatedRectangle.x : smallestPoint.x;
		smallestPoint.y = parentRect.y == smallestPoint.y ? updatedRectangle.y : updatedRectangle.y < smallestPoint.y ? updatedRectangle.y : smallestPoint.y;
	}
}
