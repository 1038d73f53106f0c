/*
 * Maps each schema object to its tree node class; Abstract.addChild calls create through the
 * shared instance whenever no old node holds the object.
 */
package com.prireren.eclipse.xsd.designer.model.m1;

import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSAttributeGroup;
import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSNotation;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.XSSimpleType;
import com.prireren.schema.model.XSWildcard;

public class ComponentFactory {

	/**
	 * One shared factory; create keeps no state, so this instance serves every node.
	 */
	protected static ComponentFactory instance = new ComponentFactory();

	public static ComponentFactory getInstance() {
		return instance;
	}

	/**
	 * The first match wins in this order, so an object that implements several interfaces gets the
	 * class of the earliest one. Anything unmatched, and null, gives null, which addChild
	 * discards.
	 */
	public ModelComponent create(Abstract parent, XSObject o) {

		ModelComponent component = null;

		if (o instanceof XSElement) {
			XSElement v = (XSElement) o;
			component = new Element(parent, v);
		} else if (o instanceof XSSimpleType) {
			XSSimpleType v = (XSSimpleType) o;
			component = new SimpleType(parent, v);
		} else if (o instanceof XSComplexType) {
			XSComplexType v = (XSComplexType) o;
			component = new ComplexType(parent, v);
		} else if (o instanceof XSAttributeGroup) {
			XSAttributeGroup v = (XSAttributeGroup) o;
			component = new AttributeGroup(parent, v);
		} else if (o instanceof XSGroup) {
			XSGroup v = (XSGroup) o;
			component = new Group(parent, v);
		} else if (o instanceof XSModelGroup) {
			XSModelGroup v = (XSModelGroup) o;
			component = new ModelGroup(parent, v);
		} else if (o instanceof XSAttribute) {
			XSAttribute v = (XSAttribute) o;
			component = new Attribute(parent, v);
		} else if (o instanceof XSFacet) {
			XSFacet v = (XSFacet) o;
			component = new Facet(parent, v);
		} else if (o instanceof XSLink) {
			XSLink v = (XSLink) o;
			component = new SchemaLink(parent, v);
		} else if (o instanceof XSNotation) {
			XSNotation v = (XSNotation) o;
			component = new Notation(parent, v);
		} else if (o instanceof XSWildcard) {
			XSWildcard v = (XSWildcard) o;
			// A wildcard that is also an XSParticle becomes Any; every other wildcard becomes
			// AnyAttribute.
			if (v instanceof XSParticle)
				component = new Any(parent, v);
			else
				component = new AnyAttribute(parent, v);

		}

		return component;
	}




}
