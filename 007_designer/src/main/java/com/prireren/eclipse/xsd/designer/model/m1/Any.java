/*
 * Tree node for a wildcard that is also a particle, as ComponentFactory decides. It reports
 * XT_ELEMENT, so the element image setting applies to it, and its text is always "Any".
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSWildcard;

import org.eclipse.swt.graphics.Image;

public class Any extends ModelComponent {

	//
	// Class variables
	//
	public final static Image IMAGE = 
		Images.getImage("XSDWildcardElement.gif");


	public Any(Abstract parent, XSWildcard w) {
		super(parent, w);
	}

	public XSWildcard getWildcard() { return (XSWildcard)getObject(); }

	public int getID() { return Abstract.XT_ELEMENT; }

	public Image getImageInternal() { return IMAGE; }

	public String getText() { return "Any"; }

}
