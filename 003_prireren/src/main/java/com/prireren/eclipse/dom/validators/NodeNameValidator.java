/*
 * Validates cell-editor input as XML names by checking strings against the XSD simple types
 * NCName, QName or anyURI. The three XSDSimpleTypeValidator instances are static and shared, and
 * each lazy accessor wraps one of them in a NodeNameValidator. When a node is passed, its DOM
 * context is installed for the call and then reset to the default.
 */
package com.prireren.eclipse.dom.validators;

import com.prireren.xmlstudio.ide.IDEErrorMessages;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.w3c.dom.Node;

public class NodeNameValidator implements ICellEditorValidator {
	/**
	 * Created without an explicit validation context, unlike the QName and anyURI validators.
	 */
	public static final XSDSimpleTypeValidator NSNAME_VALIDATOR = new 
			XSDSimpleTypeValidator("NCName");
	private static final XSDSimpleTypeValidator QNAME_VALIDATOR = new 
			XSDSimpleTypeValidator("QName", XSDSimpleTypeValidator.DEFAULT_VALIDATION_CONTEXT);
	public static final XSDSimpleTypeValidator URI_VALIDATOR = new 
			XSDSimpleTypeValidator("anyURI",
			XSDSimpleTypeValidator.DEFAULT_VALIDATION_CONTEXT);
	private static ICellEditorValidator uriValidator;
	private static ICellEditorValidator ncNameValidator;
	private static ICellEditorValidator qNameValidator;
	private XSDSimpleTypeValidator simpleTypeValidator;

	public static ICellEditorValidator getDefaultURIValidator() {
		if (uriValidator == null)
			uriValidator = new NodeNameValidator(URI_VALIDATOR);
		return uriValidator;
	}

	public static ICellEditorValidator getDefaultNCNameValidator() {
		if (ncNameValidator == null)
			ncNameValidator = new NodeNameValidator(NSNAME_VALIDATOR);
		return ncNameValidator;
	}

	public static ICellEditorValidator getDefaultQNameValidator() {
		if (qNameValidator == null)
			qNameValidator = new NodeNameValidator(QNAME_VALIDATOR);
		return qNameValidator;
	}

	/**
	 * With no argument, validation defaults to the NCName check.
	 */
	public NodeNameValidator() {
		simpleTypeValidator = NSNAME_VALIDATOR;
		
	}

	public NodeNameValidator(XSDSimpleTypeValidator simpleTypeValidator) {
		this.simpleTypeValidator = simpleTypeValidator;
	}
	

	/**
	 * With no node, the shared validator keeps whatever context it currently has.
	 */
	public String isValid(Object value) {
		return isValid(value, null);
	}

	/**
	 * Returns null when the value is valid, otherwise an error message. A null value and a
	 * non-String value each get their own fixed message before any type check.
	 */
	public String isValid(Object value, Node node) {
		if (value == null) return IDEErrorMessages.getErrorMessage(8);
		if (!(value instanceof String))
			return IDEErrorMessages.getErrorMessage(9);
		// Without a type validator, any String is accepted.
		if (simpleTypeValidator == null) return null;

		try {
			// resolve prefixes against the given node, if any
			if (node != null)
				simpleTypeValidator.setValidationContext(
					new XSDSimpleTypeValidator.DOMValidationContext(node));
			return simpleTypeValidator.isValid(value);
		} finally {
			// The XSD validators are shared statics, so a node context is always replaced by the
			// default one, even on an exception. Otherwise a later call without a node would
			// resolve prefixes against an old one.
			if (node != null)
				simpleTypeValidator.setValidationContext(XSDSimpleTypeValidator.DEFAULT_VALIDATION_CONTEXT);
		}
	}
}
