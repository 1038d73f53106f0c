/*
 * Returns a component's child declarations of one kind at a time: each getter answers from the
 * schema's own arrays when given an XSSchema and with a shared empty array for other objects.
 * Complex types are the only other source, and only for attributes, through their attribute uses.
 */
package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSAttributeGroup;
import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.XSSimpleType;

class XSChildrenProvider {

	/**
	 * Expected static types for components.
	 */
	public static final XSElement[] EMPTY_ELEMENT_ARRAY = new XSElement[0];
	public static final XSSimpleType[] EMPTY_SIMPLETYPE_ARRAY = new XSSimpleType[0];
	public static final XSComplexType[] EMPTY_COMPLEXTYPE_ARRAY = new XSComplexType[0];
	public static final XSAttribute[] EMPTY_ATTRIBUTE_ARRAY = new XSAttribute[0];
	public static final XSAttributeGroup[] EMPTY_ATTRIBUTE_GROUP = new XSAttributeGroup[0];
	public static final XSGroup[] MODEL_GROUP = new XSGroup[0];
	
	/**
	 * Only a schema yields elements here; every other object, model groups included, gets the
	 * empty element array.
	 */
	public XSElement[] getElements(Object object) {
		if (object instanceof XSSchema)
			return ((XSSchema)object).getElements();
		if (object instanceof XSModelGroup) {
			((XSModelGroup)object).getParticles();
		}
		return EMPTY_ELEMENT_ARRAY;
	}
	
	public XSComplexType[] getComplexTypes(Object object) {
		if (object instanceof XSSchema)
			return ((XSSchema)object).getComplexTypes();
		return EMPTY_COMPLEXTYPE_ARRAY;
	}
	
	public XSSimpleType[] getSimpleTypes(Object object) {
		if (object instanceof XSSchema)
			return ((XSSchema)object).getSimpleTypes();
		return EMPTY_SIMPLETYPE_ARRAY;
	}
	
	public XSGroup[] getModelGroups(Object object) {
		if (object instanceof XSSchema)
			return ((XSSchema)object).getGroups();
		return MODEL_GROUP;
	}

	/**
	 * Attributes come from a schema's global attributes or from a complex type's attribute uses;
	 * any other object gets the empty array.
	 */
	public XSAttribute[] getAttributes(Object object) {
		if (object instanceof XSSchema)
			return ((XSSchema)object).getAttributes();
		if (object instanceof XSComplexType)
			return ((XSComplexType)object).getAttributeUses();
		return EMPTY_ATTRIBUTE_ARRAY;
	}

	public XSAttributeGroup[] getAttributeGroups(Object object) {
		if (object instanceof XSSchema)
			return ((XSSchema)object).getAttributeGroups();
		return EMPTY_ATTRIBUTE_GROUP;
	}

}
