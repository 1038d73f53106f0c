package com.prireren.xmlstudio.ide.dnd;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class DOMTreeViewerDragAdapter extends ExtendedViewerDragAdapter {

	public DOMTreeViewerDragAdapter(Viewer viewer) {
		super(viewer);
	}

	/**
	 * Supplies the selected nodes' text for the text transfer and the selection for the DOM node
	 * transfer. The selection is also stored on the transfer instance so that local drops can read
	 * it.
	 */
	public void dragSetData(DragSourceEvent event) {
		if (getViewer() == null)
			return;
		if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
			event.data = DNDSupportUtils.getSelectionText(getSelection());
			return;
		}
		// Otherwise only supply data for the DOM node transfer type
		if (!DOMNodeLocalSelectionTransfer.getInstance().isSupportedType(event.dataType))
			return;
		DOMNodeLocalSelectionTransfer.getInstance().setSelection(getSelection());
		event.data = getSelection();
	}

	public Transfer[] getTransfers() {
		return transfers;
	}
}
