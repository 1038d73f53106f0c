/*
 * Root model interface giving each object its parent and its schema.
 */
package com.prireren.schema.model;

public interface XSObject {
    public XSObject getParent();
	
	public XSSchema getShema();
}
