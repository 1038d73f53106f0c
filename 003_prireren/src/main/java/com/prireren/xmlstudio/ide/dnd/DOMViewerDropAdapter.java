package com.prireren.xmlstudio.ide.dnd;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Base drop adapter of the DOM viewers: the JFace viewer drop adapter (target, location and
 * operation tracking) plus the local node selection that the current drag carries.
 */
public abstract class DOMViewerDropAdapter extends ViewerDropAdapter {

	protected DOMViewerDropAdapter(Viewer viewer) {
		super(viewer);
	}

	/**
	 * Returns the local selection carried by the given drag event, or null. Subclasses decode it
	 * from the transfer they accept.
	 */
	protected Object getLocalSelection(DropTargetEvent event) {
		return null;
	}

	/**
	 * Returns the local selection of the drag event being processed, or null.
	 */
	protected Object getCurrentLocalSelection() {
		return getLocalSelection(getCurrentEvent());
	}

	/**
	 * Forgets the state of the last drag.
	 */
	public void dispose() {
		clearState();
	}
}
