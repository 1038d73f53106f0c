/*
 * Named notation declaration exposing its system and public identifiers.
 */
package com.prireren.schema.model;

public interface XSNotation extends XSNamed {
	
	public String getId( );
	
	public String getSystemId();
	public String getPublicId();
}
