/*
 * Attribute group or reference to one, exposing all and local attribute uses, nested groups, a
 * wildcard and name lookups.
 */
package com.prireren.schema.model;

public interface XSAttributeGroup extends XSReference {
	public String getId();

	public XSAttribute[] getAttributeUses();

	public XSAttribute[] getLocalAttributeUses();

	public XSAttributeGroup[] getLocalAttributeGroups();

	public XSWildcard getAttributeWildcard();

	public XSAttribute getAttribute(String name);

	public XSAttributeGroup getAttributeGroup(String name);

}
