package com.prireren.eclipse.uml4xsd.dnd;

import org.eclipse.swt.dnd.ByteArrayTransfer;

public class UMLObjectsTransfer extends ByteArrayTransfer {

	protected static final String TYPE_NAME = "xs_objects_ados_uml_viewer";
	/**
	 * Registered once, when the class loads; the id and the name must stay paired.
	 */
	protected static final int TYPE_ID = registerType(TYPE_NAME);
	protected static UMLObjectsTransfer instance = null;

	/* Enforcing the Singleton pattern.
    */
	protected UMLObjectsTransfer() {
	}

	/* Returns the singleton transfer object.
    */
	public static UMLObjectsTransfer getInstance() {
		if (instance == null) {
			instance = new UMLObjectsTransfer();
		}
		return instance;
	}

	/* (non-Javadoc)
       * Method declared on Transfer.
       */
	protected int[] getTypeIds() {
		// Ids and names are parallel arrays: same order, one entry each.
		return new int[] { TYPE_ID };
	}

	/* (non-Javadoc)
       * Method declared on Transfer.
       */
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}
}
