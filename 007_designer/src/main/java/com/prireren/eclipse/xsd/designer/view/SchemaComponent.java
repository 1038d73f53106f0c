/*
 * Root draw2d layer for a schema diagram: it lays out and recolors its child Component figures,
 * shows the schema's first annotation as a hover tooltip, and paints a drag preview on top of its
 * children. updateDragComponent writes the preview location that paintClientArea reads, and
 * setDragComponentActive switches the preview's drawing on and off. update is the refresh path: it
 * invalidates, picks the background from the selection flag, updates each child, lays out, and
 * flushes the update manager at once.
 */
package com.prireren.eclipse.xsd.designer.view;

import com.prireren.eclipse.xsd.designer.editors.e1.ScrollingGraphicalViewerEx;
import com.prireren.eclipse.xsd.designer.layouts.l1.SchemaLayout;
import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.eclipse.xsd.designer.model.m1.Schema;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSSchema;

import java.util.Iterator;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.ToolTipHelper;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.swt.widgets.Control;

public class SchemaComponent extends FreeformLayer implements
		MouseMotionListener {
	protected boolean forced = false;

	protected IFigure newFigure = null;

	protected ComponentEditPart editPart = null;

	protected ToolTipHelper toolTipHelper = null;

	protected Schema schema = null;

	protected DragComponent dragComponent = null;

	protected boolean dragComponentActive = false;

	/**
	 * Holds the drag preview's origin in canvas coordinates once updateDragComponent has run.
	 */
	protected Point dragLocation = new Point();

	protected boolean selected = false;

	public ModelComponent getModel() {
		return schema;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		update();
	}

	public boolean getSelected() {
		return selected;
	}

	/**
	 * getControl needs the edit part's parent to be a ScalableFreeformRootEditPart with a viewer,
	 * so the edit part must already be attached when this figure is built.
	 */
	public SchemaComponent(ComponentEditPart editPart, Schema schema) {
		this.editPart = editPart;
		this.schema = schema;

		this.setLayoutManager(SchemaLayout.createInstance());
		this.setOpaque(true);

		Control control = getControl();
		toolTipHelper = new ToolTipHelper(control);
		update();
		this.addMouseMotionListener(this);
	}

	public void setDragComponent(DragComponent dragComponent) {
		this.dragComponent = dragComponent;
		// Parks the preview at (-1000, -1000), far off the visible area, until the first
		// updateDragComponent call sets a real position.
		dragLocation.x = -1000;
		dragLocation.y = -1000;
		this.setDragComponentActive(false);
	}

	public DragComponent getDragComponent() {
		return dragComponent;
	}

	public void setDragComponentActive(boolean dragComponentActive) {
		this.dragComponentActive = dragComponentActive;
		repaint();
	}

	/**
	 * x and y are display coordinates. Returns the ComponentEditPart under the pointer, or null.
	 * When the pointer is on an expand handle of that part's Component figure, the part is
	 * revealed.
	 */
	public ComponentEditPart updateDragComponent(int x, int y) {
		ComponentEditPart res = null;
		org.eclipse.swt.graphics.Point point = this.getControl().toControl(x,
				y);
		dragLocation.x = point.x;
		dragLocation.y = point.y;

		ScrollingGraphicalViewerEx svg = (ScrollingGraphicalViewerEx) editPart
				.getViewer();
		// The lookup uses the control-relative point. toCanvas then rewrites dragLocation in
		// place, so the expand checks and the painting use canvas coordinates.
		EditPart ep = svg.findObjectAt(dragLocation);
		svg.toCanvas(dragLocation);
		if (ep instanceof ComponentEditPart) {
			res = (ComponentEditPart) ep;
			IFigure figure = res.getFigure();
			if (figure instanceof Component) {
				Component component = (Component) figure;
				// Because of the short-circuit, toggleComponentExpand is tried only when
				// toggleExpand returns false.
				if (component.toggleExpand(dragLocation.x, dragLocation.y,
						true)
						|| component.toggleComponentExpand(dragLocation.x,
								dragLocation.y, true)) {
					editPart.getViewer().reveal(res);
				}
			}
		}
		// Repaints on every call, so the preview follows the pointer even when no edit part is
		// found.
		repaint();
		return res;
	}

	public Control getControl() {
		return ((ScalableFreeformRootEditPart) editPart.getParent())
				.getViewer().getControl();
	}

	public void update() {
		invalidateTree();
		if (selected)
			setBackgroundColor(ViewParametersResolver
					.getBackgroundColorSel(ModelComponent.XT_ROOT));
		else
			setBackgroundColor(ViewParametersResolver
					.getBackgroundColor(ModelComponent.XT_ROOT));
		// Each child is cast to Component, so the layer must hold only Component figures.
		for (Iterator iterator = getChildren().iterator(); iterator.hasNext();)
			((Component) iterator.next()).update();
		// Lays out right away, and performUpdate then paints synchronously instead of waiting for
		// the next deferred update.
		if (getLayoutManager() != null)
			getLayoutManager().layout(this);
		getUpdateManager().performUpdate();
	}

	/**
	 * Works depth-first: a component's caches are cleared before those of its descendants.
	 */
	protected void invalidateComponent(Component component) {
		component.clearCache();
		Component child;
		for (Iterator iterator = component.getChildren().iterator(); iterator
				.hasNext(); invalidateComponent(child))
			child = (Component) iterator.next();

	}

	/**
	 * Only clears the cached geometry of the whole subtree. It neither lays out nor repaints, so
	 * update is still needed before the change shows.
	 */
	public void invalidateAllParams() {
		Component component;
		for (Iterator iterator = getChildren().iterator(); iterator.hasNext(); invalidateComponent(component))
			component = (Component) iterator.next();

	}

	public ToolTipHelper getToolTipHelper() {
		return toolTipHelper;
	}

	public void mouseDragged(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mouseMoved(MouseEvent me) {
	}

	public void mouseHover(MouseEvent me) {
		ToolTipHelper toolTipHelper = getToolTipHelper();
		// Clears any shown tooltip first, so a stale one disappears even when the method returns
		// early below.
		toolTipHelper.updateToolTip(this, null, 0, 0);

		XSSchema schema = (XSSchema) this.schema.getObject();
		XSAnnotation[] annotations = schema.getAnnotations();
		if (annotations.length == 0)
			return;

		// Only the first annotation is shown, and only if it has at least one appinfo or
		// documentation.
		XSAnnotation annotation = annotations[0];
		if (annotation.getAppInfos().length == 0
				&& annotation.getDocumentations().length == 0)
			return;
		Annotated item = new Annotated(annotation);

		Point mouseLocation = me.getLocation();
		// Figure coordinates are turned into absolute canvas coordinates, then through the control
		// into display coordinates for the tooltip.
		translateToAbsolute(mouseLocation);
		org.eclipse.swt.graphics.Point p = this.getControl().toDisplay(
				mouseLocation.x, mouseLocation.y);
		toolTipHelper.displayToolTipNear(this, item, p.x, p.y);
	}

	protected void paintClientArea(Graphics graphics) {
		super.paintClientArea(graphics);
		if (dragComponent != null && dragComponentActive) {
			// The graphics are shifted to the preview's location and shifted back afterwards, so
			// nothing painted later is offset.
			graphics.translate(dragLocation.x, dragLocation.y);
			dragComponent.paint(graphics);
			graphics.translate(-dragLocation.x, -dragLocation.y);
		}
	}
}
