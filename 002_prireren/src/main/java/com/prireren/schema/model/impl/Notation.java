/*
 * Models a notation declaration with a name, a public identifier and a system identifier, each
 * held in its own property and read back directly. The target namespace comes from the schema
 * root, and the annotation is the annotation child when exactly one exists.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSNotation;
import com.prireren.schema.model.property.NameProp;
import com.prireren.schema.model.property.URIProp;

public class Notation extends ComponentWithID implements XSNotation {
	protected NameProp nameProp = null;
	protected URIProp publicIdProp = null;
	protected URIProp systemIdProp = null;
	
	public Notation(Component parent) {
		super(parent);
		addProperty(nameProp = new NameProp(this, false));
		// public and system are both URIProp properties, but this class offers a setter only for
		// the public identifier, not the system one.
		addProperty(publicIdProp = new URIProp(this, "public", false));
		addProperty(systemIdProp = new URIProp(this, "system", true));
	}
	
	public int getRuleID() {
		return Constants.RULE_ANNOTATED;
	}
	
	public int getComponentID() {
		return Constants.ID_NOTATION;
	}
	
	public void setName(String name) throws ValidationException {
		nameProp.setValue(name);
	}
	
	public void setPublicId(String publicId) throws ValidationException {
		publicIdProp.setValue(publicId);
	}
	
	public String getName() {
		return nameProp.getValue();
	}

	public String getTargetNamespace() {
		return getRoot().getTargetNamespace();
	}

	public String getPublicId() {
		return publicIdProp.getValue();
	}

	public String getSystemId() {
		return systemIdProp.getValue();
	}

	public XSAnnotation getAnnotation() {
		Component[] content = getContent(Constants.ID_ANNOTATION);
		if (content.length != 1) return null;
		return (XSAnnotation)content[0];
	}

	protected void resetCached() {
	}
}
