/*
 * Base drag source listener for a JFace viewer. It holds the viewer and a read-only flag, offers
 * copy and move, and provides a default transfer list of DOM node local selection then text.
 * Subclasses supply getTransfers and fill drag data. dragStart cancels any drag with an empty
 * selection. After dispose the viewer is null, so the selection getters return EMPTY.
 */
package com.prireren.xmlstudio.ide.dnd;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public abstract class ExtendedViewerDragAdapter implements DragSourceListener {
	/**
	 * Protected so subclasses can return it from getTransfers.
	 */
	protected Transfer[] transfers = new Transfer[] {
			DOMNodeLocalSelectionTransfer.getInstance(),
			TextTransfer.getInstance() };
	/**
	 * Only stored and returned here.
	 */
	private boolean readOnly;
	private Viewer viewer;

	public ExtendedViewerDragAdapter(Viewer viewer) {
		Assert.isNotNull(viewer);
		this.viewer = viewer;
	}

	public void dragFinished(DragSourceEvent event) {
	}

	public void dragStart(DragSourceEvent event) {
		// Setting doit to false cancels the drag before any data is requested.
		if (getSelection() == null || getSelection().isEmpty())
			event.doit = false;
	}

	protected Viewer getViewer() {
		return viewer;
	}

	protected ISelection getSelection() {
		if (getViewer() == null)
			return StructuredSelection.EMPTY;
		return getViewer().getSelection();
	}

	protected IStructuredSelection getStructuredSelection() {
		if (getViewer() == null)
			return StructuredSelection.EMPTY;
		ISelection sourceSelection = getSelection();
		// A non-structured selection, such as a text selection, is reported as EMPTY instead of
		// being cast.
		if (!(sourceSelection instanceof IStructuredSelection)) {
			return StructuredSelection.EMPTY;
		}
		return (IStructuredSelection) sourceSelection;
	}

	public abstract Transfer[] getTransfers();
	
	public int getSupportedOperations() {
		return DND.DROP_COPY|DND.DROP_MOVE;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	public void dispose(){
		// After this call getSelection returns EMPTY, so any later dragStart cancels.
		this.viewer=null;
	}
}
