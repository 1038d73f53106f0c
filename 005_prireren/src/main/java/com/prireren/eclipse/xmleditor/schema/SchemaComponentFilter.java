/*
 * Shared, lazily created namespace filter whose answer depends on a document mask: mask 1 gives
 * true only for non-schema namespaces, mask 2 only for schema namespaces, and any other mask gives
 * true.
 */
package com.prireren.eclipse.xmleditor.schema;

import com.prireren.eclipse.xmleditor.xerces.DefaultSchemaComponentFilter;
import com.prireren.eclipse.xmleditor.xerces.XercesParserBundle;
import com.prireren.xml.xerces.validator.ISchemaComponentFilter;

public class SchemaComponentFilter extends DefaultSchemaComponentFilter {

	private static ISchemaComponentFilter defaultFilter;

	public static ISchemaComponentFilter getDefault() {
		if (defaultFilter == null) {		
			defaultFilter = new SchemaComponentFilter();
		}
		return defaultFilter;	
	}

	public boolean filterNamespace(String namespaceName, int documentMask) {
	
		// document context
		if(1 == documentMask) 
			return XercesParserBundle.isSchemaNamespace(namespaceName) == false;
	
		// schema context
		if(2 == documentMask) 
			return XercesParserBundle.isSchemaNamespace(namespaceName) == true;
	
		return true;
	}
}
