/*
 * Adds four things to the GEF scrolling viewer: a reveal that scrolls only as far as needed and
 * uses a Component's own reveal rectangle, point conversion between the root figure and the
 * contents figure by walking the first-child chain, control bounds reset whenever the shell is
 * activated or deactivated, and an empty selection constant when nothing is selected. hookControl
 * registers the shell listener and unhookControl removes it from the same shell.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xsd.designer.view.Component;

import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ScrollingGraphicalViewerEx extends ScrollingGraphicalViewer {

    /**
     * Kept so unhookControl removes the listener from the shell it was added to, even if the
     * control has left it.
     */
    private Shell hookedShell;

    private ShellListener shellListener;

    /**
	 * Reveal an editpart on the viewport. Scroll if necessary.
	 * 
	 * @param part
	 *            The part to be revealed
	 */
    public void reveal(EditPart part) {
        // Returns without scrolling when there is no part, viewport, figure or figure bounds.
        if (part == null) {
            return;
        }
        Viewport viewport = this.getFigureCanvas().getViewport();
        if (viewport == null) {
            return;
        }
        IFigure figure = ((GraphicalEditPart) part).getFigure();
        if ((figure == null) || (figure.getBounds() == null)) {
            return;
        }
        // we cannot compute the current rectangle since it is based on being
        // translated
        // into the parents coord system. We need to work in the parents coord
        // system
        Rectangle bounds = figure.getBounds().getCopy();
        if (figure instanceof Component) {
            // A Component figure may name a different area to bring into view than its full
            // bounds.
            bounds = ((Component) figure).getRevealRect().getCopy();
        }
        IFigure parent = figure.getParent();
        // Translates the copy up the parent chain into the viewport's coordinate space.
        while ((parent != null) && (parent != viewport)) {
            parent.translateToParent(bounds);
            parent = parent.getParent();
        }
        Rectangle clientArea = viewport.getClientArea();
        Point topLeft = clientArea.getTopLeft();
        Point bottomRight = clientArea.getBottomRight();
        // The bottom-right corner is made inclusive; for a client area of (0,0,100,100) the
        // corners tested are (0,0) and (99,99).
        bottomRight.x--;
        bottomRight.y--;
        // When the target covers the whole visible area there is nothing to gain by scrolling.
        if ((bounds.contains(topLeft)) && (bounds.contains(bottomRight))) {
            return;
        }
        // Adds a 5-pixel margin on each side.
        bounds.expand(5, 5);
        Dimension available = viewport.getClientArea().getSize();
        // Scrolls the least distance: far enough that the bottom-right fits, but never past the
        // top-left. Example: view at (0,0), size 100x100, bounds (150,20,30,30) give
        // max((80,-50),(0,0)) = (80,0), then min with (150,20) keeps (80,0).
        Point loc = Point.min(bounds.getTopLeft(), Point.max(bounds.getBottomRight().translate(available.negate()), viewport.getViewLocation()));
        final boolean smoothScroll = false;
        if (smoothScroll) {
            this.getFigureCanvas().scrollSmoothTo(loc.x, loc.y);
        } else {
            this.getFigureCanvas().scrollTo(loc.x, loc.y);
        }
    }

    /**
	 * Adjusts canvas bounds to force a redraw with correct bounds
	 */
    protected void refreshControlBounds() {
        Control ctrl = this.getControl();
        if ((ctrl == null) || ctrl.isDisposed()) {
            return;
        }
        org.eclipse.swt.graphics.Rectangle bounds = this.getControl().getBounds();
        this.getControl().setBounds(bounds);
    }

    public void fireSelectionChanged() {
        super.fireSelectionChanged();
    }

    public void toCanvas(Point point) {
        // Nothing is converted when the viewer has no contents or the contents have no figure.
        AbstractGraphicalEditPart host = (AbstractGraphicalEditPart) this.getContents();
        if (host == null) {
            return;
        }
        IFigure contentFigure = host.getFigure();
        if (contentFigure == null) {
            return;
        }
        IFigure rootFigure = this.getLightweightSystem().getRootFigure();
        // Walks down from the root figure, translating the point into each child's coordinates;
        // this assumes the contents figure lies on the chain of first children, and stops at a
        // leaf.
        while(rootFigure != null) {
            rootFigure.translateFromParent(point);
            if (rootFigure == contentFigure) {
                break;
            }
            List children = rootFigure.getChildren();
            if (children.isEmpty()) {
                break;
            }
            rootFigure = (IFigure) children.get(0);
        }
    }

    public void fromCanvas(Point point) {
        AbstractGraphicalEditPart host = (AbstractGraphicalEditPart) this.getContents();
        if (host == null) {
            return;
        }
        IFigure contentFigure = host.getFigure();
        if (contentFigure == null) {
            return;
        }
        // Gathers the same first-child chain as toCanvas, from the root down to the contents
        // figure.
        Vector<IFigure> vec = new Vector<IFigure>();
        IFigure rootFigure = this.getLightweightSystem().getRootFigure();
        while(rootFigure != null) {
            vec.addElement(rootFigure);
            if (rootFigure == contentFigure) {
                break;
            }
            List children = rootFigure.getChildren();
            if (children.isEmpty()) {
                break;
            }
            rootFigure = (IFigure) children.get(0);
        }
        for(int i = 0; i < vec.size(); i++) {
            // Applies translateToParent from the contents figure up to the root, undoing toCanvas.
            vec.elementAt((vec.size() - 1) - i).translateToParent(point);
        }
    }

    /**
	 * Add listeners to the control
	 * 
	 * @see org.eclipse.gef.ui.parts.GraphicalViewerImpl#hookControl()
	 */
    protected void hookControl() {
        super.hookControl();
        this.hookedShell = this.getControl().getShell();
        this.shellListener = new ShellListener() {

            public void shellActivated(ShellEvent e) {
                ScrollingGraphicalViewerEx.this.refreshControlBounds();
            }

            public void shellClosed(ShellEvent e) {
            }

            public void shellDeactivated(ShellEvent e) {
                ScrollingGraphicalViewerEx.this.refreshControlBounds();
            }

            public void shellDeiconified(ShellEvent e) {
            }

            public void shellIconified(ShellEvent e) {
            }
        };
        this.hookedShell.addShellListener(this.shellListener);
    }

    protected void unhookControl() {
        // The shell may already be disposed when the control is unhooked.
        if ((this.hookedShell != null) && !this.hookedShell.isDisposed()) {
            this.hookedShell.removeShellListener(this.shellListener);
        }
        this.hookedShell = null;
        this.shellListener = null;
        super.unhookControl();
    }

    public ISelection getSelection() {
        // An empty selection returns the shared EMPTY constant, and otherwise a new
        // StructuredSelection over the selected edit parts.
        if (this.getSelectedEditParts().isEmpty()) {
            return StructuredSelection.EMPTY;
        }
        return new StructuredSelection(this.getSelectedEditParts());
    }

    public Handle findHandleAt(Point point) {
        return super.findHandleAt(point);
    }
}
