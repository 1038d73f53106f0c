package com.prireren.xmlstudio.ide.dnd;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;

/**
 * Transfer of DOM node selections inside this workbench (drag and drop between the DOM viewers
 * and the clipboard of the node actions). Like the JFace local selection transfer, the selection
 * itself stays in this instance; only a marker goes through the native transfer. It has a type of
 * its own, so it never answers for other local selections.
 */
public class DOMNodeLocalSelectionTransfer extends LocalSelectionTransfer {

	private static final String TYPE_NAME = "dom-node-local-selection-transfer-format" + System.currentTimeMillis(); //$NON-NLS-1$

	private static final int TYPEID = registerType(TYPE_NAME);

	private static final DOMNodeLocalSelectionTransfer INSTANCE = new DOMNodeLocalSelectionTransfer();

	protected DOMNodeLocalSelectionTransfer() {
	}

	public static DOMNodeLocalSelectionTransfer getInstance() {
		return INSTANCE;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	/**
	 * The clipboard is given the selection, or an array holding it; the data itself is kept here.
	 */
	protected boolean validate(Object object) {
		return object instanceof ISelection || object instanceof ISelection[];
	}
}
