/*
 * Checks a loaded XML schema component tree against structural rules and throws a
 * ValidationException at the first rule broken. The entry method walks the tree depth first. For
 * each component it checks the properties and the content model, then runs the check for that
 * component kind, then recurses into its children and into any schema that a link has loaded. Kind
 * checks share helpers for top-level rules, occurrence bounds, attribute exclusion, duplicate
 * names and type or attribute-group cycles. The two name vectors are scratch state shared by every
 * call on one instance.
 */
package com.prireren.schema.modifier;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAttributeGroup;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.XSNamed;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSReference;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.XSType;
import com.prireren.schema.model.impl.Any;
import com.prireren.schema.model.impl.Attribute;
import com.prireren.schema.model.impl.AttributeGroup;
import com.prireren.schema.model.impl.ComplexType;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Content;
import com.prireren.schema.model.impl.Element;
import com.prireren.schema.model.impl.Facet;
import com.prireren.schema.model.impl.Group;
import com.prireren.schema.model.impl.ModelGroup;
import com.prireren.schema.model.impl.RuleGroup;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.SchemaLink;
import com.prireren.schema.model.impl.SimpleType;
import com.prireren.schema.model.impl.SimpleTypeDerivation;
import com.prireren.schema.model.impl.Type;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.model.property.MaxOccurProp;
import com.prireren.schema.model.property.MinOccurProp;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class Validator
{

/**
 * Parallel to namespaces: index i in both describes the same named member seen so far in
 * validateDuplicateNames, and it also serves as the path vector for the attribute-group cycle
 * check.
 */
protected Vector names = new Vector();
protected Vector namespaces = new Vector();

/**
 * Each property validates its own current value, so a rule broken in any attribute value fails the
 * component before any structural check runs.
 */
public void validateProperties(Component component) throws ValidationException
{
	AbstractProp prop;
	Collection props;
	
	props = component.getPropertiesCollection();
	Iterator propsIterator = props.iterator();
	while(propsIterator.hasNext()) {
		prop = (AbstractProp)propsIterator.next();			
		prop.validate(prop.getValue());
	}
}

/**
 * v holds only the types on the current path, and t is removed once its base and union members are
 * done. Two union members that share a base therefore do not raise an error, but a loop does.
 * Example: A based on B and B based on A, starting at B, gives v=[B,A], then B again, so firstType
 * A is reported.
 */
protected void checkBaseTypeCycle(Type firstType, Vector v, Type t) throws ValidationException
{
	if (t == null) return;
	
	Type baseType;
	Type[] unionTypes;
	SimpleTypeDerivation simpleTypeDerivation;

	// check for cycle in type hierarchy
	
	if (v.contains(t)) Utils.throwBaseTypeCircularRef(firstType);
	v.add(t);
	baseType = (Type)t.getBaseType();
	if(baseType != null) checkBaseTypeCycle(firstType, v, baseType);

	if(t instanceof SimpleType) {
		// For simple types, union member types are also followed, so a loop that passes through a
		// union is caught as well.
		simpleTypeDerivation = ((SimpleType)t).getSimpleTypeDerivation();
		if(simpleTypeDerivation != null) {
			unionTypes = simpleTypeDerivation.getMemebers();
			for(int i=0;i<unionTypes.length;i++) {
				checkBaseTypeCycle(firstType, v, unionTypes[i]);				
			}
		}
	}
	
	v.remove(t);
}

public void validateContent(Component component) throws ValidationException
{
	if(component.isDefaultComponent()) return;

	// Rule group i is checked against storage i, so the two arrays are read by the same index.
	Content content = component.getContentLow();
	RuleGroup[] groups = content.getRule().getGroups();
	Vector[] storages = content.getStorages();
	for (int i=0; i < groups.length; i++) {
		if (!Content.isValidGroup(groups[i], storages[i])) {
			Utils.throwInvalidContentModel(content.getRule().getAnnotation(), component);
		}
	}
}

/**
 * A property that is missing and a property whose value is null both count as absent. A top-level
 * component must carry name and must carry none of ref, maxOccurs or minOccurs.
 */
public void validateTopLevel(Component component) throws ValidationException
{
	AbstractProp prop;
		
	prop = component.getProperty("name");
	if (prop == null || prop.getValue() == null) Utils.throwTLElementMustHaveAttr(component, "name");
	prop = component.getProperty("ref");
	if (prop != null && prop.getValue() != null) Utils.throwTLElementMustNotHaveAttr(component, "ref");		
	prop = component.getProperty("maxOccurs");
	if (prop != null && prop.getValue() != null) Utils.throwTLElementMustNotHaveAttr(component, "maxOccurs");
	prop = component.getProperty("minOccurs");
	if (prop != null && prop.getValue() != null) Utils.throwTLElementMustNotHaveAttr(component, "minOccurs");		
}

/**
 * An absent occurrence property counts as 1. A negative max skips the check. Example: minOccurs=3
 * with maxOccurs=2 throws, while minOccurs=3 with max -1 passes.
 */
public void validateParticle(Component component) throws ValidationException
{
	MaxOccurProp moP;
	MinOccurProp miP;
	int max = 1;
	int min = 1;
	
	moP = (MaxOccurProp)component.getProperty("maxOccurs");
	if (moP != null) max = moP.getInt();
	miP = (MinOccurProp)component.getProperty("minOccurs");
	if (miP != null) min = miP.getInt();	

	if (max >= 0 && min > max) Utils.throwMinOccurGreaterThanMaxOccur(component, min, max);
}

/**
 * A name clashes only with an earlier member of the same name whose namespace is equal, or where
 * both namespaces are null. Example: "a" in namespace n1 followed by "a" with no namespace passes,
 * and a second "a" in n1 throws. Members with a null name are skipped.
 */
public void validateDuplicateNames(XSObject[] members) throws ValidationException
{
	String name;
	String namespace;
	String localNamespace;
	int i;
	
	// The vectors are cleared first and last, because they are shared and may hold leftovers from
	// an earlier call that threw.
	names.clear();
	namespaces.clear();
	
	for (i=0; i < members.length; i++) {
		name = Utils.getName(members[i]);
		namespace = Utils.getNamespace(members[i]);		
		if (name != null) {
			int index = names.indexOf(name);
			// Every earlier entry with this name is visited through indexOf from the last match
			// plus one, because one name may already appear under several namespaces.
			while (index >= 0) {
				localNamespace = (String)namespaces.elementAt(index);
				if (namespace == null && localNamespace == null) Utils.throwDuplicateNames((Component)members[i], name);
				if (namespace != null && localNamespace != null && namespace.equals(localNamespace)) Utils.throwDuplicateNames((Component)members[i], name);				
				index = names.indexOf(name, index + 1);
			}
			names.addElement(name);
			namespaces.addElement(namespace);
		}
	}
	
	names.clear();
	namespaces.clear();
}

public void validateSchema(Schema schema) throws ValidationException
{
	Vector redefinedElements = new Vector();

	// Each category is checked on its own, so a type and an element may share a name.
	validateDuplicateNames(schema.getContent(Constants.REF_IDS_TYPE));
	validateDuplicateNames(schema.getContent(Constants.REF_IDS_GROUP));
	validateDuplicateNames(schema.getContent(Constants.REF_IDS_ELEMENT));
	validateDuplicateNames(schema.getContent(Constants.REF_IDS_ATTRIBUTE));
	validateDuplicateNames(schema.getContent(Constants.REF_IDS_ATTRIBUTE_GROUP));
	validateDuplicateNames(schema.getContent(Constants.REF_IDS_NOTATION));
	
	schema.getRedefinedElements(redefinedElements);
	// Every pair of redefined components is compared. The later one, d, is reported when both have
	// the same component ID, both parent links point to equal schemas, and both have the same
	// non-null name.
	for(int i=0;i<redefinedElements.size();i++) {
		Component c;
		Component d;
		for(int j=i+1;j<redefinedElements.size();j++) {
			c=(Component)redefinedElements.elementAt(i);
			d=(Component)redefinedElements.elementAt(j);
			if(c.getComponentID() == d.getComponentID()) {
				SchemaLink lc = (SchemaLink)c.getParent();
				SchemaLink ld = (SchemaLink)d.getParent();
				if(lc != null && ld != null) {
					XSSchema sc = lc.getSchema();
					XSSchema sd = ld.getSchema();
					if(sc != null && sd != null) {
						if(sc.equals(sd)) {
							String ndc = null;
							String ndd = null;
							if(c instanceof XSNamed) ndc = ((XSNamed)c).getName();
							if(d instanceof XSNamed) ndd = ((XSNamed)d).getName();
							if(ndc != null && ndd != null && ndc.equals(ndd))
								Utils.throwAlreadyRedefined(d);
						}
					}
				}
			}
		}
	}
}

/**
 * A redefined group must exist under the same name in the schema its link loaded. A missing link
 * or an unloaded schema returns without error.
 */
public void validateGroupRedefine(Group group) throws ValidationException
{
	Schema redefSchema;
	SchemaLink link;
	boolean throwIt = true;
	Group g;	
	
	link = (SchemaLink)group.getParent();
	if(link == null) return;
	
	redefSchema = (Schema)link.getSchema();
	if(redefSchema == null) return;
	
	Utils.collectAllChilds(group);
	
	g = (Group)redefSchema.resolveInSchema(redefSchema, group.getName(), Constants.ID_GROUP);
	if(g != null) throwIt = false;
	
	if(throwIt) {
		Utils.throwRedefineGroup(group);
	}
}

public void validateGroup(Group group) throws ValidationException
{
	AbstractProp prop;
	Component parent;
	
	parent = (Component)group.getParent();
	// Groups directly under schema or redefine follow the top-level rules and skip the occurrence
	// check. Nested groups must reference by ref, must have no name, and are checked as particles.
	if (parent.getComponentID() == Constants.ID_SCHEMA || parent.getComponentID() == Constants.ID_REDEFINE) {
		validateTopLevel(group);
	} else {
		prop = group.getProperty("name");
		if (prop != null && prop.getValue() != null) Utils.throwElementMustNotHaveAttr(group, "name");
		prop = group.getProperty("ref");
		if (prop != null && prop.getValue() != null) {} 
		else Utils.throwElementMustHaveAttr(group, "ref");
		validateParticle(group);
	}
	
	if(group.isRedefined()) validateGroupRedefine(group);
}

/**
 * A redefined complex type must derive from a complex base of its own name, and that name must
 * resolve to a complex type in the schema the link loaded. When there is no link, "Unknown" is
 * used as the location in the error.
 */
public void validateRedefinedComplexType(ComplexType ct) throws ValidationException
{
	Type baseType = (Type)ct.getBaseType();
	
	String selfName = ct.getName();
	if(baseType == null || !baseType.getComplexType() || selfName == null || baseType.getName() == null || !selfName.equals(baseType.getName()))
		Utils.throwTypeBaseForRedefined(ct);
	
	boolean throwIt = true;
	String location = "Unknown";
	
	SchemaLink link = (SchemaLink)ct.getParent();
	if(link != null) {
		location = link.getLocation();
		if (link.getSchema() != null) {
			Schema schema = (Schema)link.getSchema();
			if(schema.resolveInSchema(schema, selfName, Constants.ID_COMPLEX_TYPE) != null) throwIt = false;
		}		
	}
	
	if(throwIt) {
		Utils.throwTypeBaseForRedefinedLocation(ct, location);
	}
}

public void validateRedefinedSimpleType(SimpleType st) throws ValidationException
{
	Type baseType = (Type)st.getBaseType();
	
	String selfName = st.getName();
	// Same as the complex case, but the base must not be complex and the derivation must be
	// restriction.
	if(baseType == null ||  baseType.getComplexType() || selfName == null || baseType.getName() == null || !selfName.equals(baseType.getName()))
		Utils.throwTypeBaseForRedefined(st);

	if(st.getDerivationMethod() != XSConstants.DERIVATION_RESTRICTION)
		Utils.throwTypeBaseForRedefinedRestriction(st);
		
	boolean throwIt = true;
	String location = "Unknown";
		
	SchemaLink link = (SchemaLink)st.getParent();
	if(link != null) {
		location = link.getLocation();
		if (link.getSchema() != null) {
			Schema schema = (Schema)link.getSchema();
			if(schema.resolveInSchema(schema, selfName, Constants.ID_SIMPLE_TYPE) != null) throwIt = false;
		}		
	}
	
	if(throwIt) {
		Utils.throwTypeBaseForRedefinedLocation(st, location);
	}
}

public void validateComplexType(ComplexType complexType) throws ValidationException
{
	Type baseType;
	int allowedEls;
	int alreadyEls;
	XSFacet[] facets;
	Facet facet;
	
	// Top-level rules and the base-type cycle check apply only when the parent is the schema
	// itself. The cycle walk starts at the base type, so a loop back to this type is found on the
	// way up.
	if(((Component)complexType.getParent()).getComponentID() == Constants.ID_SCHEMA) {	
		validateTopLevel(complexType);
		checkBaseTypeCycle(complexType, new Vector(), (Type)complexType.getBaseType());
	}

	baseType = (Type)complexType.getBaseType();
	// When a base type is set, any attribute content found directly on the type fails. Complex
	// content needs a complex-type base. Simple content fails on a complex base that has complex
	// content, and a non-complex base is accepted only by extension.
	if(baseType != null) {
		if(complexType.getContent(Constants.REF_IDS_ALL_ATTRIBUTES).length > 0) {
			Utils.throwCTypeBaseAttrFound(complexType);
		}
		
		if(complexType.isComplexContent()) {
			if(baseType.getComponentID() != Constants.ID_COMPLEX_TYPE) {
				Utils.throwCTypeBaseForComplexContent(complexType);
			}
		} else {
			if(baseType.getComponentID() == Constants.ID_COMPLEX_TYPE) {
				if(((ComplexType)baseType).isComplexContent()) {
					Utils.throwCTypeBaseForSimpleContent(complexType);
				}
			} else {
				if(complexType.getDerivationMethod() != XSConstants.DERIVATION_EXTENSION) {
					Utils.throwCTypeBaseForSimpleContent(complexType);
				}
			}
		}
	}
	
	validateDuplicateNames(complexType.getAttributeUses());		
	
	if(complexType.isRedefined()) validateRedefinedComplexType(complexType);
	
	alreadyEls = 0;		
	// Facet kinds are bit flags. allowedEls is the mask this type accepts, and alreadyEls collects
	// the kinds seen so far. Example: a second facet of the same kind finds its bit already set in
	// alreadyEls and throws.
	allowedEls = Utils.getAllowedFacets(complexType);
	facets = complexType.getDefinedFacets();
	for(int i=0;i<facets.length;i++) {
		facet = (Facet)facets[i];
		if((allowedEls & facet.getFacetKind()) == 0) {
			Utils.throwSTypeBaseFacet(complexType, facet);
		}
		// these two facet kinds may be defined more than once
		if(facet.getFacetKind() != XSConstants.FACET_ENUMERATION &&
			facet.getFacetKind() != XSConstants.FACET_PATTERN) {
			if((alreadyEls & facet.getFacetKind()) != 0) {
				Utils.throwSTypeBaseFacetOnce(complexType, facet);
			}
			alreadyEls |= facet.getFacetKind();
		}
	}
}

public void validateSimpleType(SimpleType simpleType) throws ValidationException
{
	Type baseType;
	int allowedEls;
	int alreadyEls;
	XSFacet[] facets;
	Facet facet;

	// Built-in default types are skipped entirely, so they need no base type.
	if(simpleType.isDefaultComponent()) return;

	if(((Component)simpleType.getParent()).getComponentID() == Constants.ID_SCHEMA) {
		validateTopLevel(simpleType);
		checkBaseTypeCycle(simpleType, new Vector(), (Type)simpleType.getBaseType());
	}
		
	// Every non-default simple type needs a base. Restriction and list both require exactly one
	// member type, so a list with two member types throws. Union derivation has no count check
	// here.
	if(((Type)simpleType.getBaseType()) == null) Utils.throwSTypeBaseEmpty(simpleType);

	switch(simpleType.getDerivationMethod()) {
		case XSConstants.DERIVATION_RESTRICTION:
		case XSConstants.DERIVATION_LIST:
			if(simpleType.getMemberTypes().length != 1) {
				Utils.throwSTypeBaseCnt(simpleType);
			}
		default:
	}
	
	if(simpleType.isRedefined()) validateRedefinedSimpleType(simpleType);
	
	alreadyEls = 0;		
	allowedEls = Utils.getAllowedFacets(simpleType);
	facets = simpleType.getDefinedFacets();
	// The facet loop works the same way as in validateComplexType: the allowed mask comes first,
	// then the at-most-once rule for every kind except enumeration and pattern.
	for(int i=0;i<facets.length;i++) {
		facet = (Facet)facets[i];
		if((allowedEls & facet.getFacetKind()) == 0) {
			Utils.throwSTypeBaseFacet(simpleType, facet);
		}
		// these two facet kinds may be defined more than once
		if(facet.getFacetKind() != XSConstants.FACET_ENUMERATION &&
			facet.getFacetKind() != XSConstants.FACET_PATTERN) {
			if((alreadyEls & facet.getFacetKind()) != 0) {
				Utils.throwSTypeBaseFacetOnce(simpleType, facet);
			}
			alreadyEls |= facet.getFacetKind();
		}
	}
}

/**
 * Throws only when both properties are missing or null.
 */
public void validateAtLeastOnePresent(Component c, String attrName1, String attrName2) throws ValidationException
{
	AbstractProp prop;
	String val1 = null;
	String val2 = null;
	
	prop = c.getProperty(attrName1);	
	if(prop != null) val1 = prop.getValue();
	prop = c.getProperty(attrName2);	
	if(prop != null) val2 = prop.getValue();
	if(val1 == null && val2 == null) Utils.throwAtLeastOneAttr(c, attrName1, attrName2);
}

/**
 * Throws when both properties carry a value, so the two attributes exclude each other. Paired with
 * validateAtLeastOnePresent, this demands exactly one of them.
 */
public void validateBothPresent(Component c, String attrName1, String attrName2) throws ValidationException
{
	AbstractProp prop;
	String val1 = null;
	String val2 = null;
		
	prop = c.getProperty(attrName1);	
	if(prop != null) val1 = prop.getValue();
	prop = c.getProperty(attrName2);	
	if(prop != null) val2 = prop.getValue();
	if(val1 != null && val2 != null) Utils.throwCanNotAppearBothAttr(c, attrName1, attrName2);
}

public void validateComponentAttrForAttrSet(Component c, String attr, String attrset) throws ValidationException
{
	AbstractProp prop;
		
	prop = c.getProperty(attr);	
	if(prop != null) {
		if(prop.getValue() != null) Utils.throwElementMustNotHaveAttrWhenAttrSet(c, attr, attrset);
	}
}

/**
 * Any child of kind cType fails, and the first such child is the one reported.
 */
public void validateComponentCompForAttrSet(Component c, int cType, String attrset) throws ValidationException
{
	Component[] cmps;
		
	cmps = c.getContent(cType);
	if(cmps.length > 0) Utils.throwElementMustNotHaveCompWhenAttrSet(c, cmps[0], attrset);
}

public void validateElement(Element element) throws ValidationException
{
	Element e;
	XSType siht, baht;
	int cnt;
	AbstractProp prop;

	// A nested element must have exactly one of name and ref. With ref, every local declaration
	// attribute and any key, keyref or unique child is forbidden.
	if(((Component)element.getParent()).getComponentID() == Constants.ID_SCHEMA) {
		validateTopLevel(element);
	} else {
		validateParticle(element);
		validateBothPresent(element, "name", "ref");
		validateAtLeastOnePresent(element, "name", "ref");

		prop = element.getProperty("ref");
		if(prop != null) {
			if(prop.getValue() != null) {
				validateComponentAttrForAttrSet(element, "nillable", "ref");
				validateComponentAttrForAttrSet(element, "default", "ref");
				validateComponentAttrForAttrSet(element, "fixed", "ref");
				validateComponentAttrForAttrSet(element, "form", "ref");
				validateComponentAttrForAttrSet(element, "block", "ref");
				validateComponentAttrForAttrSet(element, "final", "ref");
				validateComponentAttrForAttrSet(element, "substitutionGroup", "ref");
				validateComponentAttrForAttrSet(element, "type", "ref");
				validateComponentCompForAttrSet(element, Constants.ID_KEY, "ref");
				validateComponentCompForAttrSet(element, Constants.ID_KEY_REF, "ref");
				validateComponentCompForAttrSet(element, Constants.ID_UNIQUE, "ref");
			}
		}
	}

	validateBothPresent(element, "default", "fixed");

	prop = element.getProperty("type");
	if(prop != null) {
		if(prop.getValue() != null) {
			// A type attribute excludes an inline complex or simple type child.
			validateComponentCompForAttrSet(element, Constants.ID_COMPLEX_TYPE, "type");
			validateComponentCompForAttrSet(element, Constants.ID_SIMPLE_TYPE, "type");
		}			
	}
						
	// A head element with no type skips the substitution check. Otherwise the element's type must
	// reach the head's type through its base-type chain. Example: C based on B based on A, with
	// head type A, matches after two steps.
	e = (Element)element.getSubstitutionGroup();
	if(e != null) {
		siht = element.getType();
		baht = e.getType();
		if(baht != null) {
			if(siht == null) Utils.throwElementSubstitution(element, e);
			cnt = 0;
			// walk up the base types of the element's type until the head's type is reached
			while(cnt++ < 64 && siht != baht) {
				siht = siht.getBaseType();
				if(siht == null) Utils.throwElementSubstitution(element, e);
			}
		}
	}
}

public void validateAttribute(Attribute attribute) throws ValidationException
{
	AbstractProp prop;
	String val1, val2;
	
	// Unlike elements, a nested attribute only forbids having both name and ref. Having neither is
	// not checked here.
	if(((Component)attribute.getParent()).getComponentID() == Constants.ID_SCHEMA) {	
		validateTopLevel(attribute);
	} else {
		validateBothPresent(attribute, "name", "ref");
		
		prop = attribute.getProperty("ref");
		if(prop != null) {
			if(prop.getValue() != null) {
				validateComponentAttrForAttrSet(attribute, "form", "ref");
				validateComponentAttrForAttrSet(attribute, "type", "ref");
				validateComponentCompForAttrSet(attribute, Constants.ID_SIMPLE_TYPE, "ref");
			}
		}
	}
	
	validateBothPresent(attribute, "default", "fixed");

	prop = attribute.getProperty("type");
	if(prop != null) {
		if(prop.getValue() != null) {
			validateComponentCompForAttrSet(attribute, Constants.ID_SIMPLE_TYPE, "type");
		}			
	}
	
	
	// A default value is allowed only when use is absent or exactly "optional". Example: default
	// with use="required" throws.
	val1 = null;
	val2 = null;
	
	prop = attribute.getProperty("default");
	if(prop != null) {
		val1 = prop.getValue();
	}
	prop = attribute.getProperty("use");
	if(prop != null) {
		val2 = prop.getValue();
	}
	if(val1 != null && val2 != null && !val2.equals("optional"))
	{
		Utils.throwAttrDefaultUse(attribute);
	}
}

/**
 * resolved ends up true when the name is not found in the loaded schema, and only then does it
 * throw. A missing link or an unloaded schema returns without error.
 */
public void validateAttributeGroupRedefined(AttributeGroup group) throws ValidationException
{
	boolean resolved = true;
	SchemaLink link;
	AttributeGroup g;
	Schema originalSchema;
	
	link = (SchemaLink)group.getParent();
	if(link == null) return;
	originalSchema = (Schema)link.getSchema();
	if(originalSchema == null) return;
	
	g = (AttributeGroup)originalSchema.resolveInSchema(originalSchema, group.getName(), Constants.ID_ATTRIBUTE_GROUP);
	if(g != null) resolved = false;
	
	if(resolved) Utils.throwRedefineAttributeGroup(group);
}

public void validateAttributeGroup(AttributeGroup attributeGroup) throws ValidationException
{
	AbstractProp prop;
	Component parent;
	
	parent = (Component)attributeGroup.getParent();
	if(parent.getComponentID() == Constants.ID_SCHEMA || parent.getComponentID() == Constants.ID_REDEFINE) {
		validateTopLevel(attributeGroup);
	} else {
		prop = attributeGroup.getProperty("name");
		if(prop != null && prop.getValue() != null) Utils.throwElementMustNotHaveAttr(attributeGroup, "name");
		prop = attributeGroup.getProperty("ref");
		if(prop != null && prop.getValue() != null) {} 
		else Utils.throwElementMustHaveAttr(attributeGroup, "ref");		
	}
	
	// names is cleared and then borrowed as the path for the cycle check. A normal return leaves
	// it empty, and validateDuplicateNames clears it again before use.
	names.clear();
	checkAttributeGroupCycle(attributeGroup, names);
	
	validateDuplicateNames(attributeGroup.getAttributeUses());
	
	if(attributeGroup.isRedefined()) validateAttributeGroupRedefined(attributeGroup);
}

/**
 * v holds only the current path, because e is removed after its branches are done, so only a
 * real loop raises the circular-reference error. References are followed to their resolved group, while local groups
 * are walked directly.
 */
protected void checkAttributeGroupCycle(AttributeGroup e, Vector v) throws ValidationException
{
	AttributeGroup g;
	XSAttributeGroup[] cs;
		
	if(v.contains(e)) Utils.throwCircularReference(e);
	v.addElement(e);
	cs = e.getLocalAttributeGroups();
	for(int i=0;i<cs.length;i++) {
		g = (AttributeGroup)cs[i];
		if(g.getReference()) {
			checkAttributeGroupCycle(g.resolveReferenceAsAttributeGroup(), v);
		} else {
			checkAttributeGroupCycle(g, v);
		}
	}
	v.remove(e);
}

public void validateAny(Any any) throws ValidationException
{
	validateParticle(any);
}

public void validateModelGroup(ModelGroup modelGroup) throws ValidationException
{
	validateParticle(modelGroup);
}

/**
 * An import's declared namespace must equal the loaded schema's target namespace, and both being
 * null passes. Example: link n1 with a schema that has no target namespace throws.
 */
public void validateImport(SchemaLink link) throws ValidationException
{
	XSSchema schema;
	String linkTargetNamespace;
	String schemaTargetNamespace;
	
	schema = link.getSchema();
	if(schema == null) return;
	
	linkTargetNamespace = link.getNamespace();
	schemaTargetNamespace = schema.getTargetNamespace();
	if(linkTargetNamespace == null) {
		if(schemaTargetNamespace != null) Utils.throwTargetNMSMustBeEmpty(link);
	} else {
		if(schemaTargetNamespace == null || !schemaTargetNamespace.equals(linkTargetNamespace)) Utils.throwTargetNMSMustBeEqual(link, linkTargetNamespace);
	}		
}

public void validateInclude(SchemaLink link) throws ValidationException
{
	XSSchema schema;
	String linkTargetNamespace;
	String schemaTargetNamespace;
	
	schema = link.getSchema();
	if(schema == null) return;
	// The namespace comes from the including root. An included schema that is not loaded is
	// skipped, and one with no target namespace is accepted under any namespace.
	linkTargetNamespace = link.getRoot().getTargetNamespace();
	schemaTargetNamespace = schema.getTargetNamespace();

	if(linkTargetNamespace == null) {
		if(schemaTargetNamespace != null) Utils.throwTargetNMSMustBeEmpty(link);
	} else {
		if(schemaTargetNamespace != null && (!schemaTargetNamespace.equals(linkTargetNamespace))) Utils.throwTargetNMSMustBeEqual(link, linkTargetNamespace);
	}		
}

/**
 * A fresh map per call means each schema is visited at most once per run, even when schemas import
 * each other.
 */
public void validate(Component schema) throws ValidationException
{
	validateComponentTree(schema, new HashMap());
}

/**
 * Any child that is not an annotation fails, so a reference carries no content of its own.
 */
protected void validateAnnotationOnlyContent(Component component) throws ValidationException
{
	Component childs[];
	int cnt = 1;
	
	childs = component.getContent();
	for(int i=0;i<childs.length;i++) {
		if(childs[i].getComponentID() != Constants.ID_ANNOTATION) {
			Utils.throwInvalidComponentInContentModel("(annotation?)", component, childs[i]);
		}
	}
}

protected void validateComponentTree(Component component, HashMap flags) throws ValidationException
{
	Component childs[];
			
	// The root must be set before anything else, since the include check and the schema lookups
	// read it.
	if(component.getRoot() == null) Utils.throwParentNotSet(component);

	if(component.isDefaultComponent()) return;
		
	// each schema is validated only once
	if(component.getComponentID() == Constants.ID_SCHEMA) {
		if(flags.get(component) != null) return;
		flags.put(component, component);
	}

	// Properties and content model are checked before the kind-specific rules, and children are
	// visited only after their parent passes.
	validateProperties(component);
	validateContent(component);
	
	switch(component.getComponentID()) {
		case Constants.ID_SCHEMA:
				validateSchema((Schema)component);
				break;
		case Constants.ID_ELEMENT:
				validateElement((Element)component);
				break;
		case Constants.ID_ATTRIBUTE:
				validateAttribute((Attribute)component);
				break;
		case Constants.ID_SIMPLE_TYPE:
				validateSimpleType((SimpleType)component);
				break;
		case Constants.ID_COMPLEX_TYPE:
				validateComplexType((ComplexType)component);
				break;
		case Constants.ID_ATTRIBUTE_GROUP:
				validateAttributeGroup((AttributeGroup)component);
				break;
		case Constants.ID_GROUP:
				validateGroup((Group)component);
				break;
		case Constants.ID_ALL:
		case Constants.ID_CHOICE:
		case Constants.ID_SEQUENCE:
				validateModelGroup((ModelGroup)component);
				break;
		case Constants.ID_ANY:
				validateAny((Any)component);
				break;
		case Constants.ID_IMPORT:
				validateImport((SchemaLink)component);
				break;
		case Constants.ID_INCLUDE:
		case Constants.ID_REDEFINE:
				validateInclude((SchemaLink)component);
				break;
		default:
				//Nothing to do 
	}
	
	if(component instanceof XSReference) {
		if(((XSReference)component).getReference()) {
			validateAnnotationOnlyContent(component);
		}
	}
				
	childs = component.getContent();
	for(int i=0;i<childs.length;i++) {
		validateComponentTree(childs[i], flags);
	}
	
	// After its children, a link continues into the schema it loaded. Revisits are stopped by the
	// flags map at the schema level.
	if(component instanceof SchemaLink) {
		Schema loadedSchema = (Schema)((SchemaLink)component).getSchema();
		if(loadedSchema != null) validateComponentTree(loadedSchema, flags);
	}
}

}
