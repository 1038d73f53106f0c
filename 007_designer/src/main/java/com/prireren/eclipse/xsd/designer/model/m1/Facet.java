package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSFacet;

import org.eclipse.swt.graphics.Image;

public class Facet extends ModelComponent {

	//
	// Class variables
	//
	public final static Image IMAGE_FACET_ENUM = 
		Images.getImage("XSDEnumerationFacet.gif");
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
	 * Facet kinds are single bit values, from 1 up to 2048, each with its own image. Kind 4096 and
	 * any unlisted kind get no image.
	 */
	public Image getImageInternal() {
		XSFacet f = getFacet();
		switch (f.getFacetKind()) {
		case 1:
			return IMAGE_FACET_LENGTH;
		case 2:
			return IMAGE_FACET_MIN_LEN;
		case 4:
			return IMAGE_FACET_MAX_LEN;
		case 8:
			return IMAGE_FACET_PATTERN;
		case 16:
			return IMAGE_FACET_SPACE;
		case 32:
			return IMAGE_FACET_MAX_IN;
		case 64:
			return IMAGE_FACET_MAX_EX;
		case 128:
			return IMAGE_FACET_MIN_EX;
		case 256:
			return IMAGE_FACET_MIN_IN;
		case 512:
			return IMAGE_FACET_TOTAL_DIG;
		case 1024:
			return IMAGE_FACET_FR_DIGEST;
		case 2048:
			return IMAGE_FACET_ENUM;
		case 4096:
		default:
			return null;
		}
	}

	/**
	 * The label is the facet's lexical value, as written in the schema.
	 */
	public String getText() { return getFacet().getLexicalFacetValue(); }

}
