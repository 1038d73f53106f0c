/*
 * Simple type adding derivation method, variety, member types and facets.
 */
package com.prireren.schema.model;

public interface XSSimpleType extends XSType {
	public int getDerivationMethod();

	public int getVariety();

	public XSSimpleType[] getMemberTypes();
	
	public XSFacet[] getDefinedFacets();
}
