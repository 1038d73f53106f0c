/*
 * Link from one schema to another, giving the namespace, location and linked schema object.
 */
package com.prireren.schema.model;

public interface XSLink extends XSAnnotated {
	public String getId( );
	public int getCategory();               // XSConstants.<INCLUDE | IMPORT | REDEFINE>
	public String getNamespace();        
	public String getLocation(); 
	public XSSchema getSchema();
	public XSObject[] getRedefined(); // only REDEFINE
}
