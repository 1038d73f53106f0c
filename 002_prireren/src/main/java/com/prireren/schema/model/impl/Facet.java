/*
 * Represents one XML Schema constraining facet, such as length or pattern, whose kind is fixed at
 * construction and decides both its component id and its tag name. Every facet carries a boolean
 * fixed property and a value property. For whiteSpace the value is an EnumProp limited to
 * preserve, collapse and replace, and for every other kind it is a free-form AbstractProp. Factory
 * creates one facet per facet component id, and getComponentID maps the kind back.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.model.property.BooleanProp;
import com.prireren.schema.model.property.EnumProp;

public class Facet extends ComponentWithID implements XSFacet {
	protected AbstractProp valueProp = null;
	protected BooleanProp fixedProp = null;
	protected int facetKind = -1;
	/**
	 * Allowed lexical values for the whiteSpace facet's value property.
	 */
	protected static final String[] whiteSpaceValues = new String[] {"preserve", "collapse", "replace"};
	
	public Facet(Component parent, int facetKind) {
		super(parent);
		this.facetKind = facetKind;
		addProperty(fixedProp = new BooleanProp(this, "fixed", true, false));
		if (this.facetKind != XSConstants.FACET_WHITESPACE)
			addProperty(valueProp = new AbstractProp(this, "value", false));
		else 
			addProperty(valueProp = new EnumProp(this, "value", whiteSpaceValues, false));
	}

	public int getComponentID() {
		// Inverse of the facet cases in Factory.createComponent; an unrecognised kind yields -1.
		switch(facetKind) {
		case XSConstants.FACET_ENUMERATION: return Constants.ID_FACET_ENUMERATION;
		case XSConstants.FACET_FRACTIONDIGITS: return Constants.ID_FACET_FRACTIONDIGITS;
		case XSConstants.FACET_LENGTH: return Constants.ID_FACET_LENGTH;
		case XSConstants.FACET_MAXEXCLUSIVE: return Constants.ID_FACET_MAXEXCLUSIVE;
		case XSConstants.FACET_MAXINCLUSIVE: return Constants.ID_FACET_MAXINCLUSIVE;
		case XSConstants.FACET_MAXLENGTH: return Constants.ID_FACET_MAXLENGTH;
		case XSConstants.FACET_MINEXCLUSIVE: return Constants.ID_FACET_MINEXCLUSIVE;
		case XSConstants.FACET_MININCLUSIVE: return Constants.ID_FACET_MININCLUSIVE;
		case XSConstants.FACET_MINLENGTH: return Constants.ID_FACET_MINLENGTH;
		case XSConstants.FACET_PATTERN: return Constants.ID_FACET_PATTERN;
		case XSConstants.FACET_PRECISION: return Constants.ID_FACET_PRECISION;
		case XSConstants.FACET_TOTALDIGITS: return Constants.ID_FACET_TOTALDIGITS;
		case XSConstants.FACET_WHITESPACE: return Constants.ID_FACET_WHITESPACE;
		}
		return -1;
	}
	
	public int getRuleID() {
		return Constants.RULE_ANNOTATED;
	}

	/**
	 * The XML tag is the facet name, so FACET_MAXLENGTH gives "maxLength"; an unknown kind gives
	 * null.
	 */
	public String getComponentTagName() {
		return getName();
	}

	public String getName() {
		switch(facetKind) {
		case XSConstants.FACET_ENUMERATION: return "enumeration";
		case XSConstants.FACET_FRACTIONDIGITS: return "fractionDigits";
		case XSConstants.FACET_LENGTH: return "length";
		case XSConstants.FACET_MAXEXCLUSIVE: return "maxExclusive";
		case XSConstants.FACET_MAXINCLUSIVE: return "maxInclusive";
		case XSConstants.FACET_MAXLENGTH: return "maxLength";
		case XSConstants.FACET_MINEXCLUSIVE: return "minExclusive";
		case XSConstants.FACET_MININCLUSIVE: return "minInclusive";
		case XSConstants.FACET_MINLENGTH: return "minLength";
		case XSConstants.FACET_PATTERN: return "pattern";
		case XSConstants.FACET_PRECISION: return "precision";
		case XSConstants.FACET_TOTALDIGITS: return "totalDigits";
		case XSConstants.FACET_WHITESPACE: return "whiteSpace";
		}
		return null;
	}
	
	/**
	 * Any ValidationException raised by the value property is caught here, so this setter never
	 * throws and a rejected value goes unreported.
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
		// Reads the same BooleanProp as fixedProp, found by its property name "fixed".
		return ((BooleanProp)getProperty("fixed")).getBoolean();
	}

	public String getLexicalFacetValue() {
		return valueProp.getValue();
	}

	public XSAnnotation getAnnotation() {
		Component[] content = getContent(Constants.ID_ANNOTATION);
		if (content.length != 1) return null;
		return (XSAnnotation)content[0];
	}

	protected void resetCached() {
	}

}
