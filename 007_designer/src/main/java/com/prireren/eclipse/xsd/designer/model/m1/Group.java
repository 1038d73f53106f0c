/*
 * Tree node for a model group definition, labelled with its qualified name and shown with the
 * ModelGroup image that matches the compositor of the group's particle.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSModelGroup;

import org.eclipse.swt.graphics.Image;

public class Group extends ModelComponent {

	public Group(Abstract parent, XSGroup m) {
		super(parent, m);
	}

	public XSGroup getGroup() {
		return (XSGroup)getObject();
	}

	public int getID() { return Abstract.XT_MODEL_GROUP; }

	/**
	 * The particle is read as an XSModelGroup. No particle, or a compositor other than all, choice
	 * or sequence, gives no image.
	 */
	public Image getImageInternal() {
		XSModelGroup m = (XSModelGroup) getGroup().getParticle();

		if (m == null)
			return null;

		switch (m.getCompositor()) {
		case XSConstants.COMPOSITOR_ALL:
			return ModelGroup.IMAGE_ALL;
		case XSConstants.COMPOSITOR_CHOICE:
			return ModelGroup.IMAGE_CHOICE;
		case XSConstants.COMPOSITOR_SEQUENCE:
			return ModelGroup.IMAGE_SEQUENCE;
		default:
			return null;
		}
	}

	public String getText() { return Utils.getQName(this); }

}
