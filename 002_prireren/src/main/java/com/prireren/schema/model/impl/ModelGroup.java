/*
 * Models an all, choice or sequence group whose compositor selects its component id and rule id.
 * Occurrence properties exist only when Particle added them, that is when the group is not a
 * direct child of schema or redefine, so each access checks for null. Child particles are gathered
 * lazily into a cached array that resetCached drops.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.property.MaxOccurProp;
import com.prireren.schema.model.property.MinOccurProp;

public class ModelGroup extends Particle implements XSModelGroup {
	protected int compositor;
	protected XSParticle[] particles = null; 
	
	public ModelGroup(Component parent, int compositor) {
		super(parent);
		this.compositor = compositor;
		// An all group marks minOccurs and maxOccurs as singular, and setCompositor turns this
		// flag on or off again.
		if (this.compositor == XSConstants.COMPOSITOR_ALL) {
			if (this.getProperty("maxOccurs") != null) {
				((MaxOccurProp)this.getProperty("maxOccurs")).setSingular(true);
				((MinOccurProp)this.getProperty("minOccurs")).setSingular(true);
			}
		}
	}

	public void setCompositor(int compositor) {
		this.compositor = compositor;
		// The inherited contentModel and the particle cache both depend on the compositor, so both
		// are cleared and rebuilt for the new value.
		contentModel = null;
		resetCached();
		if (this.getProperty("maxOccurs") == null)
			return;
		if (this.compositor == XSConstants.COMPOSITOR_ALL) {
			((MaxOccurProp)this.getProperty("maxOccurs")).setSingular(true);
			((MinOccurProp)this.getProperty("minOccurs")).setSingular(true);
		}
		else {
			((MaxOccurProp)this.getProperty("maxOccurs")).setSingular(false);
			((MinOccurProp)this.getProperty("minOccurs")).setSingular(false);
		}
	}
	
	public int getRuleID() {
		if (compositor == XSConstants.COMPOSITOR_ALL)
			return Constants.RULE_MODEL_GROUP_ALL;
		else
			return Constants.RULE_MODEL_GROUP;
	}
	public int getComponentID() {
		switch(compositor) {
		case XSConstants.COMPOSITOR_CHOICE : return Constants.ID_CHOICE;
		case XSConstants.COMPOSITOR_ALL : return Constants.ID_ALL;
		case XSConstants.COMPOSITOR_SEQUENCE : return Constants.ID_SEQUENCE;
		}
		return -1;
	}
	
	public int getCompositor() {
		return compositor; 
	}
	
	/**
	 * Built once from children whose ids are in REF_IDS_ALL_FOR_MODEL_GROUP, then returned as the
	 * same array until resetCached sets it back to null.
	 */
	public XSParticle[] getParticles() {
		if (particles == null) {
			Component[] content = getContent(Constants.REF_IDS_ALL_FOR_MODEL_GROUP);
			particles = new XSParticle[content.length];
			for (int i = 0; i < content.length; i++) {
				particles[i] = (XSParticle)content[i];
			}
		}
		return particles;
	}

	public XSAnnotation getAnnotation() {
		Component[] content = getContent(Constants.ID_ANNOTATION);
		if (content.length != 1) return null;
		return (XSAnnotation)content[0];
	}
	
	protected void resetCached() {
		particles = null;
	}
}
