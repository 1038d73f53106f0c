package com.prireren.xml.xerces.validator;

/**
 * Basic interface used to determine which parts of the XSDSchema grammar - if any -
 * that should be used in an inspection.
 */
public interface ISchemaComponentFilter {
	
	/**
	 * Get filter information based on the namespace and the component type
	 * @param name
	 * @param componentType
	 * @return the filter result
	 */
	boolean filterNamespace(String name, int componentType);

}
