/*
 * Attribute declaration or reference exposing its simple type, value constraint, required flag,
 * use and form.
 */
package com.prireren.schema.model;

public interface XSAttribute extends XSReference {
	public String getId();

	public XSSimpleType getType();

	public int getConstraintType();

	public String getConstraintValue();

	public boolean getRequired();

	public int getUse();

	public int getForm();

}
