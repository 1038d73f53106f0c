/*
 * Tree node for an attribute declaration, labelled with its qualified name and, depending on view
 * settings, its type name; its only child is its type, which it can filter out when that type is
 * built in.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;
import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSSimpleType;

import org.eclipse.swt.graphics.Image;

public class Attribute extends ModelComponent {

	//
	// Class variables
	//
	public final static Image IMAGE = 
		Images.getImage("XSDAttributeDeclaration.gif");


	public Attribute(Abstract parent, XSAttribute a) {
		super(parent, a);
	}

	public XSAttribute getAttribute() { return (XSAttribute)getObject(); }

	public int getID() { return Abstract.XT_ATTRIBUTE; }

	public Image getImageInternal() { return IMAGE; }

	public String getText() { return Utils.getQName(this); }


	/**
	 * Returning null hides the type label: when type names are off, when the node is expanded and
	 * hide-on-expand is on, or when no type is set. An unnamed type shows as "anonymous".
	 */
	public String getTypeText() {

		if (!ViewParametersResolver.getShowTypeNameAttribute())
			return null;

		if (getExpanded() && ViewParametersResolver.getHideOnExpandTypeNameAttribute())
			return null;

		XSSimpleType type = getAttribute().getType();
		if (type == null)
			return null;

		String typeName = type.getName();
		if (typeName == null || typeName.length() == 0)
			return "anonymous";

		return Utils.getQName(this, typeName, type.getTargetNamespace());
	}


	/**
	 * When standard types are hidden, filters a SimpleType child whose target namespace is the XML
	 * Schema namespace; a null namespace is never filtered.
	 */
	public boolean getFiltredStandardType(Abstract src) {

		if (!ViewParametersResolver.getShowStandartType()) {

			if (src instanceof SimpleType) {
				String ns =	((SimpleType) src).getSimpleType().getTargetNamespace();
				if (ns != null && ns.equals("http://www.w3.org/2001/XMLSchema"))
					return true;
			}
		}

		return false;
	}

}
