/*
 * Singleton that turns a component id, or a tag name converted to one, into a new model object
 * attached to the given parent. Most ids map one to one onto a class. Several classes are shared
 * and receive their variant through a constructor argument: compositor for all, choice and
 * sequence, link kind for import, include and redefine, facet kind, and constraint category.
 * restriction and extension also inspect the parent's id to choose between simple-type and
 * complex-type derivation.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.Messages;
import com.prireren.schema.model.XSConstants;

public class Factory {
	/**
	 * Created eagerly when the class loads, and the private constructor keeps it the only
	 * instance.
	 */
	protected static Factory instance = new Factory();

	private Factory() {
	}
	
	public static Factory getInstance() {
		return instance;
	}
	
	/**
	 * Returns null for an id not listed. Apart from ID_SCHEMA, which is built without a parent,
	 * the parent goes to a constructor. The restriction and extension branches here, and
	 * constructors such as Element and Group, call parent.getComponentID, so they need a non-null
	 * parent.
	 */
	public Component createComponent(int id, Component parent) {
		switch(id) {
		case Constants.ID_SCHEMA: return new Schema();
		case Constants.ID_IMPORT: return new SchemaLink(parent, XSConstants.IMPORT);
		case Constants.ID_INCLUDE: return new SchemaLink(parent, XSConstants.INCLUDE);
		case Constants.ID_ANNOTATION: return new Annotation(parent);
		case Constants.ID_NOTATION: return new Notation(parent);
		case Constants.ID_COMPLEX_TYPE: return new ComplexType(parent);
		case Constants.ID_SIMPLE_TYPE: return new SimpleType(parent);
		case Constants.ID_ELEMENT: return new Element(parent);
		case Constants.ID_GROUP: return new Group(parent);
		case Constants.ID_ATTRIBUTE: return new Attribute(parent);
		case Constants.ID_ATTRIBUTE_GROUP: return new AttributeGroup(parent);
		case Constants.ID_ANY: return new Any(parent);
		case Constants.ID_ALL: return new ModelGroup(parent, XSConstants.COMPOSITOR_ALL);
		case Constants.ID_CHOICE: return new ModelGroup(parent, XSConstants.COMPOSITOR_CHOICE);
		case Constants.ID_SEQUENCE: return new ModelGroup(parent, XSConstants.COMPOSITOR_SEQUENCE);
		case Constants.ID_ANY_ATTRIBUTE: return new AnyAttribute(parent);
		case Constants.ID_APPINFO: return new AnnotationItem(parent, XSConstants.APPINFO);
		case Constants.ID_DOCUMENTATION: return new AnnotationItem(parent, XSConstants.DOCUMENTATION);
		case Constants.ID_COMPLEX_CONTENT: return new ComplexTypeContent(parent, ComplexTypeContent.COMPLEX_CONTENT);
		case Constants.ID_SIMPLE_CONTENT: return new ComplexTypeContent(parent, ComplexTypeContent.SIMPLE_CONTENT);
		// Under a simpleType, a restriction is a simple-type derivation, and under simpleContent
		// it restricts simple content; any other parent gets the complex-content variant. Example:
		// parent id ID_SIMPLE_CONTENT yields ComplexTypeDerivation with
		// RESTRICTION_FOR_SIMPLE_CONTENT.
		case Constants.ID_RESTRICTION:
			if (parent.getComponentID() == Constants.ID_SIMPLE_TYPE)
				return new SimpleTypeDerivation(parent, SimpleTypeDerivation.RESTRICTION);
			if (parent.getComponentID() == Constants.ID_SIMPLE_CONTENT)
				return new ComplexTypeDerivation(parent, ComplexTypeDerivation.RESTRICTION_FOR_SIMPLE_CONTENT);
			else
				return new ComplexTypeDerivation(parent, ComplexTypeDerivation.RESTRICTION_FOR_COMPLEX_CONTENT);
		// extension has no simple-type form: simpleContent parents get
		// EXTENSION_FOR_SIMPLE_CONTENT and every other parent gets EXTENSION_FOR_COMPLEX_CONTENT.
		case Constants.ID_EXTENSION:
			if (parent.getComponentID() == Constants.ID_SIMPLE_CONTENT)
				return new ComplexTypeDerivation(parent, ComplexTypeDerivation.EXTENSION_FOR_SIMPLE_CONTENT);
			return new ComplexTypeDerivation(parent, ComplexTypeDerivation.EXTENSION_FOR_COMPLEX_CONTENT);
		case Constants.ID_FIELD: return new XPath(parent, XPath.FIELD);
		case Constants.ID_SELECTOR: return new XPath(parent, XPath.SELECTOR);
		case Constants.ID_KEY: return new IdentityConstraint(parent, XSConstants.IC_KEY);
		case Constants.ID_KEY_REF: return new IdentityConstraint(parent, XSConstants.IC_KEYREF);
		case Constants.ID_UNIQUE: return new IdentityConstraint(parent, XSConstants.IC_UNIQUE);
		case Constants.ID_LIST: return new SimpleTypeDerivation(parent, SimpleTypeDerivation.LIST);
		case Constants.ID_UNION: return new SimpleTypeDerivation(parent, SimpleTypeDerivation.UNION);
		case Constants.ID_FACET_ENUMERATION: return new Facet(parent, XSConstants.FACET_ENUMERATION);
		case Constants.ID_FACET_FRACTIONDIGITS: return new Facet(parent, XSConstants.FACET_FRACTIONDIGITS);
		case Constants.ID_FACET_LENGTH: return new Facet(parent, XSConstants.FACET_LENGTH);
		case Constants.ID_FACET_MAXEXCLUSIVE: return new Facet(parent, XSConstants.FACET_MAXEXCLUSIVE);
		case Constants.ID_FACET_MAXINCLUSIVE: return new Facet(parent, XSConstants.FACET_MAXINCLUSIVE);
		case Constants.ID_FACET_MAXLENGTH: return new Facet(parent, XSConstants.FACET_MAXLENGTH);
		case Constants.ID_FACET_MINEXCLUSIVE: return new Facet(parent, XSConstants.FACET_MINEXCLUSIVE);
		case Constants.ID_FACET_MININCLUSIVE: return new Facet(parent, XSConstants.FACET_MININCLUSIVE);
		case Constants.ID_FACET_MINLENGTH: return new Facet(parent, XSConstants.FACET_MINLENGTH);
		case Constants.ID_FACET_PATTERN: return new Facet(parent, XSConstants.FACET_PATTERN);
		case Constants.ID_FACET_PRECISION: return new Facet(parent, XSConstants.FACET_PRECISION);
		case Constants.ID_FACET_TOTALDIGITS: return new Facet(parent, XSConstants.FACET_TOTALDIGITS);
		case Constants.ID_FACET_WHITESPACE: return new Facet(parent, XSConstants.FACET_WHITESPACE);
		case Constants.ID_REDEFINE: return new SchemaLink(parent, XSConstants.REDEFINE);
		// New comments and processing instructions start with localized default text taken from
		// Messages.
		case Constants.ID_COMMENT: return new Comment(parent, Messages.getString("default.comment"));
		case Constants.ID_PI: return new ProcessInstraction(parent, Messages.getString("default.pi.target"), Messages.getString("default.pi.data"));
		}
		return null;
	}
	/**
	 * Converts the tag name with Utils.getComponentIDFromName and reuses the id-based switch
	 * above.
	 */
	public Component createComponent(String name, Component parent) {
		return createComponent(Utils.getComponentIDFromName(name), parent);
	}
}
