/*
 * Tree node for a wildcard that is not a particle, as ComponentFactory decides. It reports
 * XT_ATTRIBUTE, so the attribute image setting applies and a ComplexType hides it while unchecked.
 * Its text is always "AnyAttribute".
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSWildcard;

import org.eclipse.swt.graphics.Image;

public class AnyAttribute extends ModelComponent {

	//
	// Class variables
	//
	public final static Image IMAGE = 
		Images.getImage("XSDWildcardAttribute.gif");

	public AnyAttribute(Abstract parent, XSWildcard w) {
		super(parent, w);
	}

	public XSWildcard getWildcard() { return (XSWildcard)getObject(); }

	public int getID() { return Abstract.XT_ATTRIBUTE; }

	public Image getImageInternal() { return IMAGE; }

	public String getText() { return "AnyAttribute"; }


}
