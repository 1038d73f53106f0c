/*
 * Central constants and lookups for the UML view of a schema: stereotype strings naming each
 * component kind, relation codes, localized labels read from XSResourceBundle during class
 * initialization, and shared label providers. The static block fills a two-key table that maps a
 * (source stereotype, target stereotype) pair to a relation code. getAssociationType reads that
 * table, and XSComponentModelProvider uses it to decide which edges to keep. Because the labels
 * are static fields, a missing messages bundle makes this class fail to initialize.
 */
package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.eclipse.uml4xsd.model.IModelAssociation;
import com.prireren.eclipse.uml4xsd.utils.TwoKeyMap;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.impl.Schema;

import org.eclipse.ui.views.properties.IPropertySource;

public class XSProviderFactory 
{
	public static final String SCHEMA_NAMESPACE_ID = "http://www.w3.org/2001/XMLSchema";
	
	/**
	 * Line style codes 0 to 3 for drawn connections.
	 */
	public static final int LINE_TYPE_GENERALIZATION = 3;
	public static final int LINE_TYPE_AGGREGATION = 2;
	public static final int LINE_TYPE_REFERENCE = 1;
	public static final int LINE_TYPE_UNKNOWN = 0;
		
	/**
	 * A single instance shared by every user of this constant.
	 */
	public static final XSSchema EMPTY_SCHEMA = new Schema();
	
	/**
	 * When a key is absent, the bundle returns the key wrapped in exclamation marks instead, e.g.
	 * "!uml.anonymous!".
	 */
	public static final String NULL_STRING = XSResourceBundle.getString("uml.anonymous");
	public static final String UNKNOWN_STRING = XSResourceBundle.getString("uml.unknown");
	
	/**
	 * Relation codes stored in the association table and passed to ModelClassAssociation; all
	 * eight values are distinct, so each code identifies one kind.
	 */
	public static final int CLASS_UNKNOWN = 0;
	public static final int CLASS_GENERALIZATION = 64;
	public static final int CLASS_REALIZATION = 32;
	public static final int CLASS_ATTRIBUTE = 80;
	public static final int CLASS_DEPENDENCY = 16;
	public static final int CLASS_ASSOCIATION = 1;
	public static final int CLASS_UNIDIRECTIONAL_ASSOCIATION = 2;
	public static final int CLASS_AGGREGATION = 3;
	
	/**
	 * Classifier strings returned by XSProviderUtils.getObjectClassifier and used as keys of
	 * associationTypes; changing one changes which table entries match.
	 */
	public static final String STEREOTYPE_ELEMENT = "elementtype";
	public static final String STEREOTYPE_COMPLEX_TYPE = "complex_type";
	public static final String STEREOTYPE_SIMPLE_TYPE = "simple_type";
	public static final String STEREOTYPE_ATTRIBUTE = "attribute";
	public static final String STEREOTYPE_ATTRIBUTE_GROUP = "attribute_group";
	public static final String STEREOTYPE_MODELGROUP = "mgroup";
	public static final String STEREOTYPE_SEQUENCE = "sequence";
	public static final String STEREOTYPE_CHOICE = "choice";
	public static final String STEREOTYPE_GROUP = "group";
	public static final String STEREOTYPE_ENUMERATION = "enumeration";
	public static final String STEREOTYPE_DATATYPE = "datatype";
	public static final String STEREOTYPE_SCALAR = "scalar";
	
	/**
	 * Returned for objects of no recognized kind; it appears in no table entry, so such objects
	 * never get association edges.
	 */
	public static final String STEREOTYPE_UNKNOWN = "unknown";
	
	public static final String LABEL_REL_DEPENDENCY = XSResourceBundle.getString("uml.dependency");
	public static final String LABEL_REL_GENERALIZATION = XSResourceBundle.getString("uml.generalization");
	public static final String LABEL_REL_ASSOCIATION = XSResourceBundle.getString("uml.association");
	
		
	public static final String LABEL_PROPERTY_STEREOTYPE = XSResourceBundle.getString("prop.name.stereotype");
	public static final String LABEL_PROPERTY_BASETYPE = XSResourceBundle.getString("prop.name.basetype");
	public static final String LABEL_PROPERTY_ABSTRACT = XSResourceBundle.getString("prop.name.abstract");
	public static final String LABEL_PROPERTY_SCOPE = XSResourceBundle.getString("prop.name.scope");
	public static final String LABEL_PROPERTY_IMPLEMENTATION = XSResourceBundle.getString("prop.name.impl");
	public static final String LABEL_PROPERTY_NAME = XSResourceBundle.getString("Name_24");
	public static final String LABEL_PROPERTY_SCHEMA_NAMESPACE = XSResourceBundle.getString("prop.name.schema");
	public static final String LABEL_PROPERTY_NAMESPACE = XSResourceBundle.getString("prop.name.namespace");
	public static final String LABEL_PROPERTY_VERSION = XSResourceBundle.getString("prop.name.version");
		
	public static final String LABEL_VALUE_SCHEMA = XSResourceBundle.getString("prop.val.xsdschema");
	public static final String LABEL_VALUE_YES = XSResourceBundle.getString("prop.val.yes");
	public static final String LABEL_VALUE_NO = XSResourceBundle.getString("prop.val.no");
	
	public static final String LABEL_REF_TYPE = XSResourceBundle.getString("prop.ref.name.type");
	public static final String LABEL_REF_OBJECT = XSResourceBundle.getString("prop.ref.name.obj");
	public static final String LABEL_REF_NAME = XSResourceBundle.getString("prop.ref.name");
	public static final String LABEL_REF_SOURCE = XSResourceBundle.getString("prop.ref.source");
	public static final String LABEL_REF_TARGET = XSResourceBundle.getString("prop.ref.target");
	public static final String LABEL_REF_MULTIPLICITY = XSResourceBundle.getString("prop.ref.multiplicity");
	
	public static final String LABEL_REF_STEREOTYPE = XSResourceBundle.getString("prop.ref.stereotype");
	
	public static final String LABEL_VALUE_REFERENCE = XSResourceBundle.getString("prop.ref.reference");
	
	public static final String SCOPE_GLOBAL = XSResourceBundle.getString("prop.scope.global");
	public static final String SCOPE_XSD = XSResourceBundle.getString("prop.scope.schemadecl");
	
	/**
	 * One instance of each provider is shared by all callers.
	 */
	private static final XSComponentLabelProvider COMPONENT_LABEL_PROVIDER = new XSComponentLabelProvider();
	private static final FigureLabelProvider FIGURE_LABEL_PROVIDER = new FigureLabelProvider();
	private static final XSChildrenProvider CHILDREN_PROVIDER = new XSChildrenProvider();
	
	/**
	 * Bit values 1, 2 and 4, so they can be combined with | to select several connector labels at
	 * once.
	 */
	public static final int TARGET_CONN_LABEL = 1;
	public static final int SOURCE_CONN_LABEL = 2;
	public static final int RELATION_CONN_LABEL = 4;
	
	/**
	 * Keys are directional: ("elementtype","complex_type") and ("complex_type","elementtype") are
	 * separate entries with different codes.
	 */
	private static TwoKeyMap associationTypes = new TwoKeyMap();
	
	static
	{
		// An element or attribute pointing at its type is a realization (32).
		associationTypes.put(STEREOTYPE_ELEMENT, STEREOTYPE_COMPLEX_TYPE, CLASS_REALIZATION);
		associationTypes.put(STEREOTYPE_ELEMENT, STEREOTYPE_SIMPLE_TYPE, CLASS_REALIZATION);
		
		associationTypes.put(STEREOTYPE_ATTRIBUTE, STEREOTYPE_SIMPLE_TYPE, CLASS_REALIZATION);
		
		// Derivation is a generalization (64) only between two types of the same kind; for
		// example, a complex type deriving from a simple type has no entry.
		associationTypes.put(STEREOTYPE_COMPLEX_TYPE, STEREOTYPE_COMPLEX_TYPE, CLASS_GENERALIZATION);
		
		// A complex type's element and attribute children map to attribute (80), and nested
		// sequence, choice and model groups map to association (1).
		associationTypes.put(STEREOTYPE_COMPLEX_TYPE, STEREOTYPE_ELEMENT, CLASS_ATTRIBUTE);
		associationTypes.put(STEREOTYPE_COMPLEX_TYPE, STEREOTYPE_ATTRIBUTE, CLASS_ATTRIBUTE);
		
		associationTypes.put(STEREOTYPE_COMPLEX_TYPE, STEREOTYPE_SEQUENCE, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_COMPLEX_TYPE, STEREOTYPE_CHOICE, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_COMPLEX_TYPE, STEREOTYPE_MODELGROUP, CLASS_ASSOCIATION);
		
		associationTypes.put(STEREOTYPE_SIMPLE_TYPE, STEREOTYPE_SIMPLE_TYPE, CLASS_GENERALIZATION);
		
		// Compositors and groups link to nested compositors and group references as associations,
		// and to elements as attributes; group→group has no entry.
		associationTypes.put(STEREOTYPE_SEQUENCE, STEREOTYPE_SEQUENCE, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_SEQUENCE, STEREOTYPE_CHOICE, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_SEQUENCE, STEREOTYPE_MODELGROUP, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_SEQUENCE, STEREOTYPE_ELEMENT, CLASS_ATTRIBUTE);
		associationTypes.put(STEREOTYPE_SEQUENCE, STEREOTYPE_GROUP, CLASS_ASSOCIATION);
		
		
		associationTypes.put(STEREOTYPE_CHOICE, STEREOTYPE_SEQUENCE, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_CHOICE, STEREOTYPE_CHOICE, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_CHOICE, STEREOTYPE_MODELGROUP, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_CHOICE, STEREOTYPE_ELEMENT, CLASS_ATTRIBUTE);
		associationTypes.put(STEREOTYPE_CHOICE, STEREOTYPE_GROUP, CLASS_ASSOCIATION);
		
		associationTypes.put(STEREOTYPE_MODELGROUP, STEREOTYPE_SEQUENCE, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_MODELGROUP, STEREOTYPE_CHOICE, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_MODELGROUP, STEREOTYPE_MODELGROUP, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_MODELGROUP, STEREOTYPE_ELEMENT, CLASS_ATTRIBUTE);
		associationTypes.put(STEREOTYPE_MODELGROUP, STEREOTYPE_GROUP, CLASS_ASSOCIATION);
		
		associationTypes.put(STEREOTYPE_GROUP, STEREOTYPE_SEQUENCE, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_GROUP, STEREOTYPE_CHOICE, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_GROUP, STEREOTYPE_MODELGROUP, CLASS_ASSOCIATION);
		associationTypes.put(STEREOTYPE_GROUP, STEREOTYPE_ELEMENT, CLASS_ATTRIBUTE);

	}
	
	public static XSComponentLabelProvider getComponentLabelProvider()
	{
		return COMPONENT_LABEL_PROVIDER;
	}
		
	/**
	 * Creates a new property source on each call, chosen by kind: schemas first, then
	 * associations, then a generic source for anything else; null gives null.
	 */
	public static IPropertySource getComponentPropertyProvider(Object component)
	{
		if(component == null)
			return null;
		
		if(component instanceof XSSchema)
			return new SchemaPropertiesProvider(component);
		else if(component instanceof IModelAssociation)
			return new ReferencePropertiesProvider(component);
		
		return new GenericPropertiesProvider(component);
		
	}
	
	public static FigureLabelProvider getFigureLabelProvider()
	{
		return FIGURE_LABEL_PROVIDER;	
	}
	
	
	
	/**
	 * Takes the stereotype strings from getObjectClassifier and returns -1 for any pair not
	 * listed, including every pair whose source is attribute_group. Example:
	 * ("simple_type","simple_type") gives 64; ("attribute","elementtype") gives -1.
	 */
	public static int getAssociationType(Object from, Object to)
	{
		Integer v = (Integer)associationTypes.get(from, to);
		if(v == null)
			return -1;
		else
			return v.intValue();
	}
}
