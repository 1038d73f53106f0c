package com.prireren.schema.exception;

/**
 * Exception for XML problems. 
 */
public class XMLException extends ModelException {
	
	/**
	 * Position fields inherited from ModelException stay at -1 until set.
	 */
	public XMLException( String m) {
		super(m);
	}
}
