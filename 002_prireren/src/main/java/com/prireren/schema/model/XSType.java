/*
 * Shared base of simple and complex types, with base type and final setting.
 */
package com.prireren.schema.model;

public interface XSType extends XSNamed {
	public String getId();

	// contains XSConstants.COMPLEX_TYPE or XSConstants.SIMPLE_TYPE
	public int getTypeCategory();

	public XSType getBaseType();

	public int getFinal();
}
