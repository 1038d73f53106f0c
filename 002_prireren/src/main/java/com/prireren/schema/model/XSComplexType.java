/*
 * Complex type definition adding to XSType its derivation, abstractness, attribute uses, attribute
 * groups and wildcard, content type and particle, block and mixed settings and facets, plus name
 * lookups for attributes and groups.
 */
package com.prireren.schema.model;

public interface XSComplexType extends XSType {
	public int getDerivationMethod();

	public boolean getAbstract();

	public XSAttribute[] getAttributeUses();

	public XSAttribute[] getLocalAttributeUses();

	public XSAttributeGroup[] getLocalAttributeGroups();

	public XSWildcard getAttributeWildcard();

	public int getContentType();

	public XSParticle getParticle();

	public int getBlock();

	public boolean getMixed();

	public XSAttribute getAttribute(String name);

	public XSAttributeGroup getAttributeGroup(String name);
	
	public XSFacet[] getDefinedFacets();
}
