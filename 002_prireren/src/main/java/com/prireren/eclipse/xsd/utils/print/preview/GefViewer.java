/*
 * A ScrollingGraphicalViewer for the print preview. It keeps both scrollbars shown, scrolls an
 * edit part's figure into view with a margin, and re-shows the scrollbars whenever its shell is
 * activated or deactivated. toCanvas and fromCanvas convert a point in place between root-figure
 * and contents-figure coordinates. Both walk the same first-child chain from the root figure down
 * to the contents figure, in opposite directions.
 */
package com.prireren.eclipse.xsd.utils.print.preview;

import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;

public class GefViewer extends ScrollingGraphicalViewer {

	public GefViewer() {
		super();
	}

	public void lockScrollbars() {
		// Sets both bars to show always, regardless of content size; update then repaints the
		// canvas at once.
		getFigureCanvas().setVerticalScrollBarVisibility(FigureCanvas.ALWAYS);
		getFigureCanvas().setHorizontalScrollBarVisibility(FigureCanvas.ALWAYS);
		getFigureCanvas().update();
	}

	public void reveal(EditPart ep) {
		if (ep == null) {
			return;
		}
		Viewport viewport = getFigureCanvas().getViewport();
		if (viewport == null) {
			return;
		}
		// Only AbstractGraphicalEditPart instances are accepted here.
		IFigure figure = ((AbstractGraphicalEditPart) ep).getFigure();
		if (figure == null || figure.getBounds() == null) {
			return;
		}
		// Enlarged by 30 pixels on every side, so the figure lands with a margin; a figure at
		// (100,200) gives a top-left of (70,170).
		Rectangle bounds = figure.getBounds().getExpanded(30, 30);
		// Translate end points to the viewport.
		for (IFigure parent = figure.getParent(); parent != null
				&& parent != viewport; parent = parent.getParent()) {
			parent.translateToParent(bounds);
		}
		viewport.getClientArea();
		Point topLeft = bounds.getTopLeft();
		// Scrolls so the expanded top-left sits at the viewport's origin.
		getFigureCanvas().scrollTo(topLeft.x, topLeft.y);
	}

	protected void refreshScrollbars() {
		// Called from the shell listener, so activating or deactivating the window re-applies the
		// scrollbar setting.
		lockScrollbars();
	}

	//Made public so callers can force a selection change notification
	public void fireSelectionChanged() {
		super.fireSelectionChanged();
	}

	public void toCanvas(Point location) {
		// Translates with translateFromParent at each figure from the root down, following the
		// first child each step and stopping at the contents figure or a childless figure; the
		// point is changed in place.
		AbstractGraphicalEditPart contentsEP = (AbstractGraphicalEditPart) getContents();
		if (contentsEP == null) {
			return;
		}
		IFigure contentsFigure = contentsEP.getFigure();
		if (contentsFigure == null) {
			return;
		}
		IFigure rootFigure = getLightweightSystem().getRootFigure();
		List children;
		while (rootFigure != null) {
			rootFigure.translateFromParent(location);
			if (rootFigure == contentsFigure) {
				break;
			}
			children = rootFigure.getChildren();
			if (children.isEmpty()) {
				break;
			}
			rootFigure = (IFigure) children.get(0);
		}
	}

	public void fromCanvas(Point location) {
		AbstractGraphicalEditPart contentsEP = (AbstractGraphicalEditPart) getContents();
		if (contentsEP == null) {
			return;
		}
		IFigure contentsFigure = contentsEP.getFigure();
		if (contentsFigure == null) {
			return;
		}
		// Records the same chain as toCanvas, then applies translateToParent from the deepest
		// figure up to the root, undoing that conversion.
		Vector figureStack = new Vector();
		IFigure rootFigure = getLightweightSystem().getRootFigure();
		List children;
		while (rootFigure != null) {
			figureStack.addElement(rootFigure);
			if (rootFigure == contentsFigure) {
				break;
			}
			children = rootFigure.getChildren();
			if (children.isEmpty()) {
				break;
			}
			rootFigure = (IFigure) children.get(0);
		}
		int i;
		for (i = 0; i < figureStack.size(); i++) {
			IFigure fig = (IFigure) figureStack.elementAt(figureStack.size() - 1
					- i);
			fig.translateToParent(location);
		}
	}

	protected void hookControl() {
		super.hookControl();
		// Registered after super.hookControl so the control and its shell exist; only activation
		// and deactivation do anything.
		getControl().getShell().addShellListener(new ShellListener() {

			public void shellActivated(ShellEvent e) {
				GefViewer.this.refreshScrollbars();
			}

			public void shellClosed(ShellEvent e) {

			}

			public void shellDeactivated(ShellEvent e) {
				GefViewer.this.refreshScrollbars();
			}

			public void shellDeiconified(ShellEvent e) {

			}

			public void shellIconified(ShellEvent e) {

			}
		});
	}

	protected void unhookControl() {
		super.unhookControl();
	}
	
	/**
	 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
	 */
	public ISelection getSelection() {
		// Returns the shared EMPTY selection when nothing is selected, otherwise wraps the
		// selected parts list.
		if (getSelectedEditParts().isEmpty()) {
			return StructuredSelection.EMPTY;
		} else {
			return new StructuredSelection(getSelectedEditParts());
		}
	}

}
