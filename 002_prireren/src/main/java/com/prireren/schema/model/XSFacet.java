/*
 * Constraining facet with its kind code, lexical value and fixed flag.
 */
package com.prireren.schema.model;

public interface XSFacet extends XSAnnotated {
	public String getId();
	public int getFacetKind();
	public String getLexicalFacetValue();
	public boolean getFixed();
}
