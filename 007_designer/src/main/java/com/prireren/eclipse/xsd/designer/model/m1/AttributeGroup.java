/*
 * Tree node for an attribute group, labelled with its qualified name; its nested groups, attribute
 * uses and wildcard come from Abstract.addSubChildren. It reports XT_ATTR_GROUP, so a ComplexType
 * hides it while unchecked.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSAttributeGroup;

import org.eclipse.swt.graphics.Image;

public class AttributeGroup extends ModelComponent {

	//
	// Class variables
	//
	public final static Image IMAGE = 
		Images.getImage("XSDAttributeGroupDefinition.gif");

	/**
	 * Creates a new instance
	 */
	public AttributeGroup(Abstract parent, XSAttributeGroup m) {
		super(parent, m);
	}

	public int getID() { return Abstract.XT_ATTR_GROUP; }

	public XSAttributeGroup getAttributeGroup()	{ return (XSAttributeGroup)getObject(); }

	public Image getImageInternal()	{ return IMAGE; }

	public String getText() { return Utils.getQName(this); }

}
