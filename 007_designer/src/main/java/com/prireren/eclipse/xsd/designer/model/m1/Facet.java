/*
 * Tree node for a facet of a simple or complex type, labelled with the facet's lexical value and
 * shown with one image per facet kind. It reports XT_FACET, so a ComplexType parent hides it while
 * unchecked.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSFacet;

import org.eclipse.swt.graphics.Image;

public class Facet extends ModelComponent {

	//
	// Class variables
	//
	public final static Image IMAGE_FACET_ENUM = 
		Images.getImage("XSDEnumerationFacet.gif");
	/**
	 * Loaded once for the class; getImageInternal only chooses among these constants.
	 */
	public final static Image IMAGE_FACET_FR_DIGEST = 
		Images.getImage("XSDFractionDigitsFacet.gif");
	public final static Image IMAGE_FACET_LENGTH = 
		Images.getImage("XSDLengthFacet.gif");
	public final static Image IMAGE_FACET_MAX_EX = 
		Images.getImage("XSDMaxExclusiveFacet.gif");
	public final static Image IMAGE_FACET_MAX_IN = 
		Images.getImage("XSDMaxInclusiveFacet.gif");
	public final static Image IMAGE_FACET_MAX_LEN = 
		Images.getImage("XSDMaxLengthFacet.gif");
	public final static Image IMAGE_FACET_MIN_EX = 
		Images.getImage("XSDMinExclusiveFacet.gif");
	public final static Image IMAGE_FACET_MIN_IN = 
		Images.getImage("XSDMinInclusiveFacet.gif");
	public final static Image IMAGE_FACET_MIN_LEN = 
		Images.getImage("XSDMinLengthFacet.gif");
	public final static Image IMAGE_FACET_PATTERN = 
		Images.getImage("XSDPatternFacet.gif");
	public final static Image IMAGE_FACET_TOTAL_DIG = 
		Images.getImage("XSDTotalDigitsFacet.gif");
	public final static Image IMAGE_FACET_SPACE = 
		Images.getImage("XSDWhiteSpaceFacet.gif");

	public Facet(Abstract parent, XSFacet f) {
		super(parent, f);
	}

	public XSFacet getFacet() {
		return (XSFacet)getObject();
	}

	public int getID() { return Abstract.XT_FACET; }

	/**
	 * Picks the image from the facet kind. Twelve kinds have an image, while FACET_PRECISION and
	 * any unlisted kind give null, so such facets show no image even when images are enabled.
	 */
	public Image getImageInternal() {
		XSFacet f = getFacet();
		switch (f.getFacetKind()) {
		case XSConstants.FACET_LENGTH:
			return IMAGE_FACET_LENGTH;
		case XSConstants.FACET_MINLENGTH:
			return IMAGE_FACET_MIN_LEN;
		case XSConstants.FACET_MAXLENGTH:
			return IMAGE_FACET_MAX_LEN;
		case XSConstants.FACET_PATTERN:
			return IMAGE_FACET_PATTERN;
		case XSConstants.FACET_WHITESPACE:
			return IMAGE_FACET_SPACE;
		case XSConstants.FACET_MAXINCLUSIVE:
			return IMAGE_FACET_MAX_IN;
		case XSConstants.FACET_MAXEXCLUSIVE:
			return IMAGE_FACET_MAX_EX;
		case XSConstants.FACET_MINEXCLUSIVE:
			return IMAGE_FACET_MIN_EX;
		case XSConstants.FACET_MININCLUSIVE:
			return IMAGE_FACET_MIN_IN;
		case XSConstants.FACET_TOTALDIGITS:
			return IMAGE_FACET_TOTAL_DIG;
		case XSConstants.FACET_FRACTIONDIGITS:
			return IMAGE_FACET_FR_DIGEST;
		case XSConstants.FACET_ENUMERATION:
			return IMAGE_FACET_ENUM;
		case XSConstants.FACET_PRECISION:
		default:
			return null;
		}
	}

	/**
	 * The label is the facet value in its lexical form, for every kind, with no kind name added.
	 */
	public String getText() { return getFacet().getLexicalFacetValue(); }

}
