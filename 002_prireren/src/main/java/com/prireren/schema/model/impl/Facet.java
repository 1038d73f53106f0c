package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.model.property.BooleanProp;
import com.prireren.schema.model.property.EnumProp;

/**
 * The facet kind is a single bit flag. getComponentID and getName map each bit, and Factory maps
 * the IDs back (for example 40 to 2048). An unknown kind gives -1 and null.
 */
public class Facet extends ComponentWithID implements XSFacet {
	protected AbstractProp valueProp = null;
	protected BooleanProp fixedProp = null;
	protected int facetKind = -1;
	protected static final String[] whiteSpaceValues = new String[] {"preserve", "collapse", "replace"};
	
	public Facet(Component parent, int facetKind) {
		super(parent);
		this.facetKind = facetKind;
		addProperty(fixedProp = new BooleanProp(this, "fixed", true, false));
		// Only whiteSpace (kind 16) limits its value to preserve, collapse or replace. Every other
		// kind takes free text.
		if (this.facetKind != 16)
			addProperty(valueProp = new AbstractProp(this, "value", false));
		else 
			addProperty(valueProp = new EnumProp(this, "value", whiteSpaceValues, false));
	}

	public int getComponentID() {
		switch(facetKind) {
		case 2048: return 40;
		case 1024: return 39;
		case 1: return 29;
		case 64: return 35;
		case 32: return 34;
		case 4: return 31;
		case 128: return 36;
		case 256: return 37;
		case 2: return 30;
		case 8: return 32;
		case 4096: return 41;
		case 512: return 38;
		case 16: return 33;
		}
		return -1;
	}
	
	public int getRuleID() {
		return 1;
	}

	/**
	 * The XML tag is the facet name; for example, kind 4 gives "maxLength".
	 */
	public String getComponentTagName() {
		return getName();
	}

	public String getName() {
		switch(facetKind) {
		case 2048: return "enumeration";
		case 1024: return "fractionDigits";
		case 1: return "length";
		case 64: return "maxExclusive";
		case 32: return "maxInclusive";
		case 4: return "maxLength";
		case 128: return "minExclusive";
		case 256: return "minInclusive";
		case 2: return "minLength";
		case 8: return "pattern";
		case 4096: return "precision";
		case 512: return "totalDigits";
		case 16: return "whiteSpace";
		}
		return null;
	}
	
	/**
	 * A ValidationException from the property is not passed on to the caller.
	 */
	public void setValue(String value) {
		try {
			valueProp.setValue(value);
		}
		catch(ValidationException ex) {}
	}

	public int getFacetKind() {
		return facetKind;
	}

	public boolean getFixed() {
		return ((BooleanProp)getProperty("fixed")).getBoolean();
	}

	public String getLexicalFacetValue() {
		return valueProp.getValue();
	}

	public XSAnnotation getAnnotation() {
		Component[] content = getContent(3);
		if (content.length != 1) return null;
		return (XSAnnotation)content[0];
	}

	protected void resetCached() {
	}

}
