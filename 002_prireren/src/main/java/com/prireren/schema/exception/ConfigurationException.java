/*
 * Checked model exception for configuration problems, carrying only a message.
 */
package com.prireren.schema.exception;

public class ConfigurationException extends ModelException {

	public ConfigurationException(String m) {
		super(m);       
	}	
		
}
