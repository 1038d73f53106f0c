/*
 * Tree node for a notation declaration, created already expanded and without expand support, and
 * shown with a fixed icon.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSNotation;

import org.eclipse.swt.graphics.Image;

public class Notation
	extends ModelComponent {
	public static final Image	IMAGE	= Images.getImage("XSDNotationDeclaration.gif");

	public Notation(Abstract parent, XSNotation mg) {
		super(parent, mg);
		setExpandSupport(false);
		setExpanded(true);
	}

	public XSNotation getNotation() {
		return (XSNotation) getObject();
	}

	public int getID() {
		return Abstract.XT_LINK;
	}

	public Image getImageInternal() {
		return IMAGE;
	}

	/**
	 * Example: name n, public id p and system id s give n : p (s); a null public id prints as the
	 * text null.
	 */
	public String getText() {
		XSNotation not = getNotation();
		String text = not.getName() + " : " + not.getPublicId();
		if (not.getSystemId() != null)
			text = text + " (" + not.getSystemId() + ")";
		return text;
	}
}
