/*
 * Checks namespace input for cell editors. It returns null only for a String that Xerces
 * DocumentImpl.isXMLName accepts with its flag set to true, and otherwise returns a fixed message
 * for null, non-String or invalid input. A single lazily created instance is shared through
 * getDefault.
 */
package com.prireren.eclipse.dom.validators;

import com.prireren.xmlstudio.ide.IDEErrorMessages;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.jface.viewers.ICellEditorValidator;

public class NodeNamespaceValidator implements ICellEditorValidator {
	private static ICellEditorValidator instance;

	public static ICellEditorValidator getDefault() {
		if (instance == null) instance = new NodeNamespaceValidator();
		return instance;
	}

	public String isValid(Object value) {
		if (value == null) return  IDEErrorMessages.getErrorMessage(5);
		if (!(value instanceof String))
			return IDEErrorMessages.getErrorMessage(6);
		if (DocumentImpl.isXMLName((String) value, true)) return null;
		return IDEErrorMessages.getErrorMessage(7);
	}
}
