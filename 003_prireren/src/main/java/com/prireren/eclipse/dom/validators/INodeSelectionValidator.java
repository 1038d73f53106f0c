/*
 * A contract for checking a selection and reporting why it was rejected.
 */
package com.prireren.eclipse.dom.validators;

import org.eclipse.jface.viewers.ISelection;

public interface INodeSelectionValidator {
	boolean isValid(ISelection sel);
	String getReason();
}
