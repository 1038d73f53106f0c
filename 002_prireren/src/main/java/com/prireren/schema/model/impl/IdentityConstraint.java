/*
 * Models a key, keyref or unique constraint whose category, fixed at construction, decides its
 * component id and whether it carries a refer property. Selector and field strings are read from
 * XPath child components. The name comes from the constraint's own property, and the target
 * namespace comes from the schema root.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSIdentityConstraint;
import com.prireren.schema.model.property.NameProp;
import com.prireren.schema.model.property.ReferenceProp;

public class IdentityConstraint extends ComponentWithID implements XSIdentityConstraint {
	protected ReferenceProp referProp = null;
	protected NameProp nameProp = null;
	protected int cat = -1;
	
	public IdentityConstraint(Component parent, int cat) {
		super(parent);
		this.cat = cat;
		addProperty(nameProp = new NameProp(this, false));
		// Only a keyref has refer, so getRefKey returns null for key and unique constraints.
		if (this.cat == XSConstants.IC_KEYREF)
			addProperty(referProp = new ReferenceProp(this, "refer", Constants.REF_IDS_KEYS, false));
	}
	
	public int getRuleID() {
		return Constants.RULE_IDENTITY_CONSTRAINT;
	}
	
	public int getComponentID() {
		switch(cat) {
		case XSConstants.IC_KEY: return Constants.ID_KEY;
		case XSConstants.IC_KEYREF: return Constants.ID_KEY_REF;
		case XSConstants.IC_UNIQUE: return Constants.ID_UNIQUE;
		}
		return -1;
	}
	
	public String getName() {
		return nameProp.getValue();
	}

	public String getTargetNamespace() {
		return getRoot().getTargetNamespace();
	}

	public int getCategory() {
		return cat;
	}

	/**
	 * One entry per field child, in child order; with no fields the result is an empty array.
	 */
	public String[] getFieldStrs() {
		Component[] content = getContent(Constants.ID_FIELD);
		String[] result = new String[content.length];
		for (int i = 0; i < content.length; i++) {
			result[i] = ((XPath)content[i]).getXPath();
		}
		return result;
	}

	public XSIdentityConstraint getRefKey() {
		if (referProp == null) return null;
		return (XSIdentityConstraint)referProp.getReference();
	}

	/**
	 * Needs exactly one selector child; none or several give null.
	 */
	public String getSelectorStr() {
		Component[] content = getContent(Constants.ID_SELECTOR);
		if (content.length != 1) return null;
		return ((XPath)content[0]).getXPath();
	}

	public XSAnnotation getAnnotation() {
		Component[] content = getContent(Constants.ID_ANNOTATION);
		if (content.length != 1) return null;
		return (XSAnnotation)content[0];
	}
	
	protected void resetCached() {
	}
}
