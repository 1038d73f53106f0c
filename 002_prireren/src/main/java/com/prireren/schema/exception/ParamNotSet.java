/*
 * Signals a missing or wrong parameter; the private constructor leaves only the one shared,
 * empty-message instance, which throwDefault throws.
 */
package com.prireren.schema.exception;

/**
 * Exception for missing or wrong parameters.
 */
public class ParamNotSet extends ModelException {
    
    
    static protected final ParamNotSet defaultInstance = new ParamNotSet();

	private ParamNotSet() {
		super( "");
	}
    
	static public void throwDefault() 
	throws ParamNotSet
	{
	    throw defaultInstance;
	}

}
