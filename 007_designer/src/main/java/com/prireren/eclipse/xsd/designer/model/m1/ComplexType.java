/*
 * Tree node for a complex type with one extra toggle, the checked flag, which shows or hides its
 * attributes, attribute groups, attribute wildcard and facets. getFiltred hides children with
 * those IDs while the flag is off, and Abstract.getChildPresent counts them only while it is on.
 * The toggle is offered only when getAttributeOrFacetPresent finds any of them.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSComplexType;

import org.eclipse.swt.graphics.Image;

public class ComplexType extends ModelComponent {

	//
	// Class variables
	//
	public final static Image IMAGE = 
		Images.getImage("XSDComplexTypeDefinition.gif");

	public final static Image IMAGE_CHECK = 
		Images.getImage("XSDAttributeComp_check.gif");
	public final static Image IMAGE_UNCHECK = 
		Images.getImage("XSDAttributeComp_uncheck.gif");


	/**
	 * False at construction, so a new node hides attribute and facet children until
	 * setComponentExpanded turns the flag on.
	 */
	protected boolean checked = false;


	/**
	 * The parent must not be null, since its ID is read here. Under the root, a complex type or a
	 * simple type, it calls setExpandSupport(true). Anywhere else it calls setExpandSupport(false) and starts expanded.
	 */
	public ComplexType(Abstract parent, XSComplexType t) {
		super(parent, t);

		switch (parent.getID()) {
		case Abstract.XT_ROOT:
		case Abstract.XT_COMPLEX_TYPE:
		case Abstract.XT_SIMPLE_TYPE:
			setExpandSupport(true);
			break;
		default:
			setExpandSupport(false);
			setExpanded(true);
		break;
		}
	}

	public Image getComponentExpandImage(int n) {
		if (checked)
			return IMAGE_CHECK;
		return IMAGE_UNCHECK;
	}


	public XSComplexType getComplexType() { return (XSComplexType)getObject(); }

	public boolean getAttributeOrFacetPresent() {

		if (getComplexType().getLocalAttributeUses().length > 0)
			return true;

		if (getComplexType().getLocalAttributeGroups().length > 0)
			return true;

		if (getComplexType().getAttributeWildcard() != null)
			return true;

		if (getComplexType().getDefinedFacets().length > 0)
			return true;

		return false;
	}


	public int getID() { return Abstract.XT_COMPLEX_TYPE; }

	public Image getImageInternal() { return IMAGE; }

	public String getText() { return Utils.getQName(this); }



	/**
	 * There is only one toggle, so every method here ignores the index n.
	 */
	public int getComponentExpandCount() {
		return 1;
	}


	public boolean getComponentExpanded(int n) {
		return checked;
	}

	public boolean getComponentExpandSupport(int n) {
		return getAttributeOrFacetPresent();
	}

	/**
	 * Does nothing when the state is unchanged. Checking also expands a collapsed node, while
	 * unchecking leaves the expansion alone. Only with grant is REFRESH fired.
	 */
	public void setComponentExpanded(int n, boolean expanded, boolean grant) {

		if (checked == expanded)
			return;

		checked = expanded;


		if (checked) {

			if (!getExpanded())
				setExpanded(true, grant);
		}


		if (grant)
			refreshContent();
	}


	public boolean getFiltred(Abstract src) {

		switch (src.getID()) {
		case Abstract.XT_ATTRIBUTE:
		case Abstract.XT_ATTR_GROUP:
		case Abstract.XT_FACET:
			if (!getComponentExpanded(0))
				return true;
			break;
		}

		return false;
	}


}
