/*
 * Tree node for an import, include or redefine. Imports and includes are created expanded without
 * expand support; redefines start collapsed and can be expanded. The label is the location with
 * the linked schema's target namespace in parentheses, and the icon follows the category.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSLink;

import org.eclipse.swt.graphics.Image;

public class SchemaLink
	extends ModelComponent {
	public static final Image	IMAGE_IMPORT	= Images.getImage("XSDImport.gif");
	public static final Image	IMAGE_INCLUDE	= Images.getImage("XSDInclude.gif");
	public static final Image	IMAGE_REDEFINE	= Images.getImage("XSDRedefine.gif");

	// Link categories: 0 import, 1 include, 2 redefine
	public SchemaLink(Abstract parent, XSLink mg) {
		super(parent, mg);
		switch (mg.getCategory()) {
			case XSConstants.IMPORT :
			case XSConstants.INCLUDE :
				setExpandSupport(false);
				setExpanded(true);
				break;
			case XSConstants.REDEFINE :
				setExpandSupport(true);
				setExpanded(false);
		}
	}

	public XSLink getLink() {
		return (XSLink) getObject();
	}

	public int getID() {
		return Abstract.XT_LINK;
	}

	public String getText() {
		XSLink sc = getLink();
		// A null location gives an empty label without touching the linked schema. Example:
		// location a.xsd with namespace urn:x gives a.xsd (urn:x).
		if (sc.getLocation() == null) return "";
		String loc = sc.getLocation();
		if (sc.getSchema().getTargetNamespace() != null)
			loc = loc + " (" + sc.getSchema().getTargetNamespace() + ")";
		return loc;
	}

	public Image getImageInternal() {
		switch (getLink().getCategory()) {
			case XSConstants.IMPORT :
				return IMAGE_IMPORT;
			case XSConstants.INCLUDE :
				return IMAGE_INCLUDE;
			case XSConstants.REDEFINE :
				return IMAGE_REDEFINE;
		}
		return null;
	}
}
