/*
 * Checked model exception for I/O failures; its simple name matches java.io.IOException.
 */
package com.prireren.schema.exception;

public class IOException extends ModelException {
	
	public IOException(String m) {
		super(m);
	}
	
}
