/*
 * A single-method contract by which a component reports whether it is editable.
 */
package com.prireren.xmlstudio.swtutils;

public interface IEditable 
{
	public boolean isEditable();
}
