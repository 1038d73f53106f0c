/*
 * Handles the schema element: it creates the Schema component, gives it the shared namespaces map,
 * and registers it in the SchemasPool under the resolved location of its own document, so that
 * later links to that document reuse this object.
 */
package com.prireren.schema.reader;

import com.prireren.schema.exception.ModelException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Namespaces;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.net.URILocation;
import com.prireren.schema.net.URIResolver;

/**
 * Class Unmarshaller, that represans 'schema' element of the
 * "http://www.w3.org/2001/XMLSchema" namespace. 
 * 
 */
public class SchemaUnmarshaller extends Unmarshaller {

	protected Namespaces namespaces = null;
	
	/**
	 * This may be called after the component exists, as RootUnmarshaller.openChild does, so it
	 * also updates the Schema it has already created.
	 */
	public void setNamespaces(Namespaces namespaces) {
		this.namespaces = namespaces;
		Schema s = (Schema)getComponent();
		if (s != null)
        {
          s.setNamespaces(this.namespaces);
        }
	}

    protected Component createComponent2(Utils.Attribute[] a) throws ModelException {
		Schema s = (Schema)super.createComponent2(a);
		// When called from RootUnmarshaller.openChild, namespaces is still null at this point; the
		// later setNamespaces call replaces it.
		s.setNamespaces(namespaces);
		// Just append the root schema to the schemas pool.
		//
		String systemID = locator.getSystemId();
		// A document without a system id is not pooled, so links to it cannot find this Schema.
		if (systemID != null) {
		  URIResolver resolver = new URIResolver();
          URILocation location = resolver.resolve(systemID,null);
		  if (location != null) {
		  	((RootUnmarshaller)getParent()).getSchemasPool().put(location,s);
		  } 
		}
		return(s);
	}        
}
