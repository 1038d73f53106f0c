/*
 * Models an XML Schema element declaration as a component whose settings live in properties
 * registered with addProperty. The constructor picks which properties exist from the parent: a
 * schema parent gives a global declaration with substitutionGroup, abstract and final, and any
 * other parent gives a local one with ref and form. Most getters first follow a resolved ref to
 * the target Element and answer from it. Otherwise they read local properties, falling back to the
 * schema root's blockDefault, finalDefault or elementFormDefault.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSType;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.model.property.BooleanProp;
import com.prireren.schema.model.property.FormProp;
import com.prireren.schema.model.property.ListExProp;
import com.prireren.schema.model.property.NameProp;
import com.prireren.schema.model.property.ReferenceProp;

public class Element extends Particle implements XSElement {
	protected NameProp nameProp = null;
	protected ReferenceProp refProp = null;
	protected ReferenceProp substitutionGroupProp = null;
	protected ReferenceProp typeProp = null;
	protected BooleanProp abstractProp = null;
	protected BooleanProp nillableProp = null;
	protected ListExProp blockProp = null;
	protected ListExProp finalProp = null;
	protected AbstractProp defaultProp = null;
	protected AbstractProp fixedProp = null;
	protected FormProp formProp = null;

	public Element(Component parent) {
		super(parent);
		addProperty(blockProp = new ListExProp(this, "block", XSConstants.DERIVATION_EXTENSION | XSConstants.DERIVATION_RESTRICTION | XSConstants.DERIVATION_SUBSTITUTION, true));
		addProperty(defaultProp = new AbstractProp(this, "default", true));
		addProperty(fixedProp = new AbstractProp(this, "fixed", true));
		addProperty(nameProp = new NameProp(this, true));
		addProperty(nillableProp = new BooleanProp(this, "nillable", true, false));
		addProperty(typeProp = new ReferenceProp(this, "type", Constants.REF_IDS_TYPE, true));
		// Only a direct schema parent counts as global here, so under any other parent, including
		// a redefine, the element gets ref and form. substitutionGroupProp, abstractProp and
		// finalProp stay null for locals, and refProp and formProp stay null for globals.
		if (parent.getComponentID() == Constants.ID_SCHEMA) {
			addProperty(substitutionGroupProp = new ReferenceProp(this, "substitutionGroup", Constants.REF_IDS_ELEMENT, true));
			addProperty(abstractProp = new BooleanProp(this, "abstract", true, false));
			addProperty(finalProp = new ListExProp(this, "final", XSConstants.DERIVATION_EXTENSION | XSConstants.DERIVATION_RESTRICTION, true));
		}
		else {
			addProperty(refProp = new ReferenceProp(this, "ref", Constants.REF_IDS_ELEMENT, true));
			addProperty(formProp = new FormProp(this, "form", true));
		}
	}
	public int getRuleID() {
		return Constants.RULE_ELEMENT;
	}

	/**
	 * Looks up a key, keyref or unique constraint among this element's direct children by a name
	 * that may carry a prefix. Example: "tns:orderKey" splits into prefix "tns" and local name
	 * "orderKey", and the search runs only if tns maps to the target namespace or both are absent.
	 * Returns null when there is no schema or no name matches.
	 */
	public IdentityConstraint resolveIdentityConstraint(String name) {
		Schema schema = (Schema)getShema();
		if (schema == null) return null;
		String prefix = null;
		int index = name.indexOf(':');
		// index > 0 means a leading colon, as in ":x", is not taken as a separator, and the whole
		// string stays the name.
		if (index > 0) {
			prefix = name.substring(0, index);
			name = name.substring(index + 1);
		}
		String targetNamespace = getTargetNamespace();
		String namespace = schema.getNamespacesLow().resolveNamespace(prefix);
		// the prefix must resolve to the target namespace (or both be absent)
		if (targetNamespace != null || namespace != null) {
			if (targetNamespace == null || namespace == null) return null;
			if (!targetNamespace.equals(namespace)) return null;
		}
		Component[] content = getContent(Constants.REF_IDS_KEYS);
		for (int i = 0; i < content.length; i++) {
			IdentityConstraint constraint = (IdentityConstraint)content[i];
			if (constraint.getName().equals(name)) return constraint;
		}
		return null;
	}

	public int getComponentID() {
		return Constants.ID_ELEMENT;
	}

	public Element resolveReferenceAsElement() {
		return (Element)resolveReference();
	}

	public void setName(String name) throws ValidationException {
		nameProp.setValue(name);
	}

	public Type getReferencedType() {
		return (Type)typeProp.getReference();
	}
	
	/**
	 * Keeps the lexical type value and the resolved reference in step: null clears both, and
	 * otherwise the value becomes the QName that Utils.getQName builds for this element. A
	 * ValidationException from setValue is caught, and the reference is set regardless.
	 */
	public void setReferencedType(Type type) {
		if (type == null) {
			try {
				typeProp.setValue(null);
			}
			catch(ValidationException ex) {}
			typeProp.setReference(null);
		}
		else {
			try {
				typeProp.setValue(Utils.getQName(this, type));
			}
			catch(ValidationException ex) {}
			typeProp.setReference(type);
		}
	}
	
	public String getName() {
		return Utils.getName(this);
	}

	public String getTargetNamespace() {
		return Utils.getTargetNamespace(this);
	}

	/**
	 * An element with a ref takes its type from the referenced declaration, or null if the ref is
	 * unresolved. Otherwise a type attribute wins over inline content, and without one exactly one
	 * child type is needed; zero or several give null.
	 */
	public XSType getType() {
		if (getReference()) {
			Element ref = resolveReferenceAsElement();
			return ref == null ? null : ref.getType();
		}
		if (typeProp.getValue() != null)
			return (XSType)typeProp.getReference();
		Component[] content = getContent(Constants.REF_IDS_TYPE);
		if (content.length != 1) return null;
		return (XSType)content[0];
	}

	/**
	 * Unlike getType, these getters test resolveReference, so an unresolved ref falls through to
	 * this element's own properties. default is tested before fixed, so when both are set the
	 * result is VC_DEFAULT.
	 */
	public int getConstraintType() {
		if (resolveReference() != null) return resolveReferenceAsElement().getConstraintType();
		if (defaultProp.getValue() != null) return XSConstants.VC_DEFAULT;
		if (fixedProp.getValue() != null) return XSConstants.VC_FIXED;
		return XSConstants.VC_NONE;
	}

	public String getConstraintValue() {
		if (resolveReference() != null) return resolveReferenceAsElement().getConstraintValue();
		switch(getConstraintType()) {
		case XSConstants.VC_DEFAULT: return defaultProp.getValue();
		case XSConstants.VC_FIXED: return fixedProp.getValue();
		}
		return null;
	}

	public boolean getAbstract() {
		if (resolveReference() != null) return resolveReferenceAsElement().getAbstract();
		if (abstractProp == null) return false;
		return abstractProp.getBoolean();
	}

	public boolean getNillable() {
		if (resolveReference() != null) return resolveReferenceAsElement().getNillable();
		return nillableProp.getBoolean();
	}

	public int getBlock() {
		if (resolveReference() != null) return resolveReferenceAsElement().getBlock();
		// The schema root's blockDefault value is passed to getListValue along with this element's
		// own block list.
		String def = getRoot().getProperty("blockDefault").getValue();
		return blockProp.getListValue(def);
	}

	public int getFinal() {
		if (resolveReference() != null) return resolveReferenceAsElement().getFinal();
		// Local declarations have no final property and report DERIVATION_NONE.
		if (finalProp == null) return XSConstants.DERIVATION_NONE;
		String def = getRoot().getProperty("finalDefault").getValue();
		return finalProp.getListValue(def);
	}

	public int getForm() {
		if (resolveReference() != null) return resolveReferenceAsElement().getForm();
		// Local form: "qualified" gives QUALIFIED and any other non-null text gives UNQUALIFIED. A
		// missing value, or a global declaration with no form property, uses the root's
		// elementFormDefault.
		if (formProp == null)
			return getRoot().getElementFormDefault();
		String val = formProp.getValue();
		if (val == null) return getRoot().getElementFormDefault();
		if (val.equals("qualified")) return XSConstants.QUALIFIED;
		else return XSConstants.UNQUALIFIED;
	}

	public XSElement getSubstitutionGroup() {
		if (resolveReference() != null) return resolveReferenceAsElement().getSubstitutionGroup();
		if (substitutionGroupProp == null) return null;
		return (Element)substitutionGroupProp.getReference();
	}

	public XSAnnotation getAnnotation() {
		Component[] content = getContent(Constants.ID_ANNOTATION);
		if (content.length != 1) return null;
		return (XSAnnotation)content[0];
	}

	/**
	 * True only for local declarations whose ref has a value, whether or not that value resolves.
	 */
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
