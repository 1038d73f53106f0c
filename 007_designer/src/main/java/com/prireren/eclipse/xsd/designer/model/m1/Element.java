/*
 * Tree node for an element declaration, labelled with its qualified name and, depending on view
 * settings, its type name; its only child is its simple or complex type.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSType;

import org.eclipse.swt.graphics.Image;

public class Element extends ModelComponent {

	//
	// Class variables
	//
	public final static Image IMAGE = 
		Images.getImage("XSDElementDeclaration.gif");

	public Element(Abstract parent, XSElement e) {
		super(parent, e);
	}

	public XSElement getElement() { return (XSElement)getObject(); }

	public int getID() { return Abstract.XT_ELEMENT; }

	public Image getImageInternal() { return IMAGE; }

	public String getText() { return Utils.getQName(this); }

	/**
	 * Follows the same rules as Attribute.getTypeText under the element settings: null when type
	 * names are off, when the node is expanded with hide-on-expand on, or when there is no type;
	 * "anonymous" for an unnamed type.
	 */
	public String getTypeText() {

		if (!ViewParametersResolver.getShowTypeNameElement())
			return null;

		if (getExpanded() && ViewParametersResolver.getHideOnExpandTypeNameElement())
			return null;

		XSType type = getElement().getType();
		if (type == null)
			return null;

		String typeName = type.getName();
		if (typeName == null || typeName.length() == 0)
			return "anonymous";

		return Utils.getQName(this, typeName, type.getTargetNamespace());
	}


	/**
	 * When standard types are hidden, filters a SimpleType or ComplexType child in the XML Schema
	 * namespace; a null namespace is never filtered.
	 */
	public boolean getFiltredStandardType(Abstract src) {

		if (!ViewParametersResolver.getShowStandartType()) {

			if (src instanceof SimpleType) {
				String ns =	((SimpleType) src).getSimpleType().getTargetNamespace();
				if (ns != null && ns.equals("http://www.w3.org/2001/XMLSchema"))
					return true;
			}

			if (src instanceof ComplexType) {
				String ns =	((ComplexType) src).getComplexType().getTargetNamespace();
				if (ns != null && ns.equals("http://www.w3.org/2001/XMLSchema"))
					return true;
			}

		}

		return false;
	}
}
