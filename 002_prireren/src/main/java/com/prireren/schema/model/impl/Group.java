/*
 * Models a named model-group definition or a reference to one, choosing the form from the parent.
 * Under schema or redefine it gets a name property, and elsewhere a ref property. getParticle and
 * the reference methods follow a resolved ref to the target Group.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.property.NameProp;
import com.prireren.schema.model.property.ReferenceProp;

public class Group extends Particle implements XSGroup {
	protected ReferenceProp refProp = null;
	protected NameProp nameProp = null;
	
	public Group(Component parent) {
		super(parent);
		// Exactly one of nameProp and refProp is non-null for a given group, and getRuleID repeats
		// the same parent test.
		if (parent.getComponentID() == Constants.ID_SCHEMA || 
			parent.getComponentID() == Constants.ID_REDEFINE) 
			addProperty(nameProp = new NameProp(this, true));
		else
			addProperty(refProp = new ReferenceProp(this, "ref", Constants.REF_IDS_GROUP, true));
	}
	
	public int getRuleID() {
		if (((Component)getParent()).getComponentID() == Constants.ID_SCHEMA ||
			((Component)getParent()).getComponentID() == Constants.ID_REDEFINE)
			return Constants.RULE_GROUP;
		else
			return Constants.RULE_GROUP_REF;
	}
	
	public int getComponentID() {
		return Constants.ID_GROUP;
	}
	
	public Group resolveReferenceAsGroup() {
		return (Group)resolveReference();
	}
	
	/**
	 * A reference group has no name property, so setting a name on it is silently ignored.
	 */
	public void setName(String name) throws ValidationException {
		if (nameProp == null) return;
		nameProp.setValue(name);
	}
	
	public String getName() {
		return Utils.getName(this);
	}

	public String getTargetNamespace() {
		return Utils.getTargetNamespace(this);
	}

	/**
	 * Content is the single child whose id is in REF_IDS_ALL_GROUP; zero or several such children
	 * give null.
	 */
	public XSParticle getParticle() {
		if (resolveReference() != null) return resolveReferenceAsGroup().getParticle();
		Component[] content = getContent(Constants.REF_IDS_ALL_GROUP);
		if (content.length != 1) return null;
		return (XSParticle)content[0];
	}

	public XSAnnotation getAnnotation() {
		Component[] content = getContent(Constants.ID_ANNOTATION);
		if (content.length != 1) return null;
		return (XSAnnotation)content[0];
	}

	public boolean getReference() {
		if (refProp == null) return false;
		return refProp.getValue() != null;
	}

	public XSObject resolveReference() {
		if (!getReference()) return null;
		return refProp.getReference();
	}
	
	protected void resetCached() {
	}
}
