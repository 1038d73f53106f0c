/*
 * Named object that may be a reference, with resolveReference returning the object it points to.
 */
package com.prireren.schema.model;

public interface XSReference extends XSNamed {
	public boolean getReference();
	public XSObject resolveReference();
}
