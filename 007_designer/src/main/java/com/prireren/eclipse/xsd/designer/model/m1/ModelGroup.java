/*
 * Tree node for a model group whose icon follows its compositor: sequence, choice and all each map
 * to a preloaded image, and any other compositor value gives no image. Expansion and serialization
 * come unchanged from ModelComponent.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSModelGroup;

import org.eclipse.swt.graphics.Image;

public class ModelGroup
	extends ModelComponent {
	public static final Image	IMAGE_ALL		= Images.getImage("XSDModelGroupAll.gif");
	public static final Image	IMAGE_CHOICE	= Images.getImage("XSDModelGroupChoice.gif");
	public static final Image	IMAGE_SEQUENCE	= Images.getImage("XSDModelGroupSequence.gif");

	public ModelGroup(Abstract parent, XSModelGroup mg) {
		super(parent, mg);
	}

	public XSModelGroup getModelGroup() {
		return (XSModelGroup) getObject();
	}

	public int getID() {
		return Abstract.XT_MODEL_GROUP;
	}

	public Image getImageInternal() {
		switch (getModelGroup().getCompositor()) {
			case XSConstants.COMPOSITOR_SEQUENCE :
				return IMAGE_SEQUENCE;
			case XSConstants.COMPOSITOR_CHOICE :
				return IMAGE_CHOICE;
			case XSConstants.COMPOSITOR_ALL :
				return IMAGE_ALL;
		}
		return null;
	}
}
