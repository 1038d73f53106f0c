/*
 * Root of the schema model, holding header attributes, namespace bindings, import, include and
 * redefine links, annotations, and one array per kind of declared component. Name lookups each
 * return a single component of one kind, seekObject takes the kind as an integer, and getLocation
 * gives a Location for any model object passed in.
 */
package com.prireren.schema.model;

import com.prireren.schema.model.infoset.Location;

public interface XSSchema extends XSObject {
	public String getId();
	public String getSchemaLocation(); // [schema location]
	public String getTargetNamespace();
	public String getVersion();
	public int getElementFormDefault();
	public int getAttributeFormDefault();

	// vectors:
	public XSNamespace[] getNamespaces();
	public XSLink[] getImport(); // call getImport() should really be called getImports()
	public XSLink[] getInclude();
	public XSAnnotation[] getAnnotations();
	public XSElement[] getElements(); // returns top elements
	public XSAttribute[] getAttributes();
	public XSAttributeGroup[] getAttributeGroups();
	public XSGroup[] getGroups();
	public XSNotation[] getNotations();
	public XSSimpleType[] getSimpleTypes();
	public XSComplexType[] getComplexTypes();

	public int getBlockDefault();
	public int getFinalDefault();

	public XSNotation getNotation(String name);
	public XSType getType(String name);
	public XSElement getElement(String name);
	public XSGroup getGroup(String name);
	public XSAttribute getAttribute(String name);
	public XSAttributeGroup getAttributeGroup(String name);

	public XSObject seekObject(String name, int kind);

 	public Location getLocation(XSObject obj);

 	public XSLink[] getRedefine();
}
