/*
 * Tree node for a simple type with one per-component flag, checked, that decides whether facet
 * children are shown. Checking the flag also expands the node, and getFiltred hides facet children
 * while it is unchecked. The flag is offered only when the type defines facets, and it is saved
 * and restored with the node through ModelComponent.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSSimpleType;

import org.eclipse.swt.graphics.Image;

public class SimpleType
	extends ModelComponent {
	public static final Image	IMAGE			= Images.getImage("XSDSimpleTypeDefinition.gif");
	public static final Image	IMAGE_CHECK		= Images.getImage("XSDFacetComp_check.gif");
	public static final Image	IMAGE_UNCHECK	= Images.getImage("XSDFacetComp_uncheck.gif");

	protected boolean			checked			= false;

	public SimpleType(Abstract parent, XSSimpleType mg) {
		super(parent, mg);
		// Under a complex type, another simple type or the schema the node starts collapsed and
		// can be expanded; under any other parent it is created expanded with no expand support.
		switch (parent.getID()) {
			case Abstract.XT_COMPLEX_TYPE :
			case Abstract.XT_SIMPLE_TYPE :
			case Abstract.XT_ROOT :
				setExpandSupport(true);
				break;
			default :
				setExpandSupport(false);
				setExpanded(true);
		}
	}

	public XSSimpleType getSimpleType() {
		return (XSSimpleType) getObject();
	}

	public boolean getFacetPresent() {
		return getSimpleType().getDefinedFacets().length > 0;
	}

	public int getID() {
		return Abstract.XT_SIMPLE_TYPE;
	}

	public Image getImageInternal() {
		return IMAGE;
	}

	public String getText() {
		return Utils.getQName(this);
	}

	public int getComponentExpandCount() {
		return 1;
	}

	/**
	 * The index is ignored because there is only one flag.
	 */
	public boolean getComponentExpanded(int index) {
		return checked;
	}

	public Image getComponentExpandImage(int index) {
		if (checked) return IMAGE_CHECK;
		return IMAGE_UNCHECK;
	}

	public boolean getComponentExpandSupport(int index) {
		return getFacetPresent();
	}

	public void setComponentExpanded(int index, boolean value, boolean withRefresh) {
		if (checked == value) return;
		checked = value;
		if (checked && !getExpanded()) setExpanded(true, withRefresh);
		if (withRefresh) refreshContent();
	}

	// Facet children (id 6) are hidden unless the facet flag is checked
	public boolean getFiltred(Abstract child) {
		if ((child.getID() == Abstract.XT_FACET) && (!getComponentExpanded(0))) return true;
		return false;
	}
}
