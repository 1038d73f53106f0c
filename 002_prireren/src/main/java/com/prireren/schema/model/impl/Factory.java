package com.prireren.schema.model.impl;

import com.prireren.schema.Messages;

/**
 * Singleton: the constructor is private and the single instance is created eagerly.
 */
public class Factory {
	protected static Factory instance = new Factory();

	private Factory() {
	}
	
	public static Factory getInstance() {
		return instance;
	}
	
	/**
	 * Each ID creates the class whose getComponentID returns that same ID. For example, 12, 13 and
	 * 14 create ModelGroup compositors 3, 2 and 1. Unknown IDs return null. ID 0 ignores the
	 * parent.
	 */
	public Component createComponent(int id, Component parent) {
		switch(id) {
		case 0: return new Schema();
		case 1: return new SchemaLink(parent, 0);
		case 2: return new SchemaLink(parent, 1);
		case 3: return new Annotation(parent);
		case 4: return new Notation(parent);
		case 5: return new ComplexType(parent);
		case 6: return new SimpleType(parent);
		case 7: return new Element(parent);
		case 8: return new Group(parent);
		case 9: return new Attribute(parent);
		case 10: return new AttributeGroup(parent);
		case 11: return new Any(parent);
		case 12: return new ModelGroup(parent, 3);
		case 13: return new ModelGroup(parent, 2);
		case 14: return new ModelGroup(parent, 1);
		case 15: return new AnyAttribute(parent);
		case 16: return new AnnotationItem(parent, 0);
		case 17: return new AnnotationItem(parent, 1);
		case 18: return new ComplexTypeContent(parent, 0);
		case 19: return new ComplexTypeContent(parent, 1);
		// ID 20 depends on the parent, which must be non-null. Under a simple type (6) it is a
		// SimpleTypeDerivation. Under 19 it is a ComplexTypeDerivation kind 1, and otherwise kind
		// 0.
		case 20:
			if (parent.getComponentID() == 6)
				return new SimpleTypeDerivation(parent, 0);
			if (parent.getComponentID() == 19)
				return new ComplexTypeDerivation(parent, 1);
			else
				return new ComplexTypeDerivation(parent, 0);
		// Same rule for ID 21: kind 3 under 19, kind 2 anywhere else.
		case 21:
			if (parent.getComponentID() == 19)
				return new ComplexTypeDerivation(parent, 3);
			return new ComplexTypeDerivation(parent, 2);
		case 22: return new XPath(parent, 1);
		case 23: return new XPath(parent, 0);
		case 24: return new IdentityConstraint(parent, 1);
		case 25: return new IdentityConstraint(parent, 2);
		case 26: return new IdentityConstraint(parent, 3);
		case 27: return new SimpleTypeDerivation(parent, 1);
		case 28: return new SimpleTypeDerivation(parent, 2);
		case 40: return new Facet(parent, 2048);
		case 39: return new Facet(parent, 1024);
		case 29: return new Facet(parent, 1);
		case 35: return new Facet(parent, 64);
		case 34: return new Facet(parent, 32);
		case 31: return new Facet(parent, 4);
		case 36: return new Facet(parent, 128);
		case 37: return new Facet(parent, 256);
		case 30: return new Facet(parent, 2);
		case 32: return new Facet(parent, 8);
		case 41: return new Facet(parent, 4096);
		case 38: return new Facet(parent, 512);
		case 33: return new Facet(parent, 16);
		// Group and Particle treat a parent with ID 42 like the schema itself.
		case 42: return new SchemaLink(parent, 2);
		// New comments and processing instructions start with text from Messages.
		case 100: return new Comment(parent, Messages.getString("default.comment"));
		case 101: return new ProcessInstraction(parent, Messages.getString("default.pi.target"), Messages.getString("default.pi.data"));
		}
		return null;
	}
	/**
	 * Returns null when the ID Utils gives for the name has no case above.
	 */
	public Component createComponent(String name, Component parent) {
		return createComponent(Utils.getComponentIDFromName(name), parent);
	}
}
