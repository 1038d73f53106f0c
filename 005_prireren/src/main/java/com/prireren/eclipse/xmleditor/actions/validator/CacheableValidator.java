package com.prireren.eclipse.xmleditor.actions.validator;

import com.prireren.eclipse.xmleditor.jaxp.IParserCommand;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.jaxp.IXmlProcessorConfiguration;

import java.util.ResourceBundle;

import org.xml.sax.XMLReader;

public class CacheableValidator implements IPlugableParserBundle {

	/**
	 * The mode is ignored: every call returns a new command with id "validate".
	 */
	public IParserCommand createParserCommand(int mode) {
		return new CacheableValidationCommand("validate");
	}

	public IXmlProcessorConfiguration getDefaultConfiguration(String id) {
		return null;
	}

	public ResourceBundle getParserResourceBundle() {
		return null;
	}

	public XMLReader getSAXParser(int mode) {
		return null;
	}

	/**
	 * Only the exact id "cmd.validate" is supported; null gives false.
	 */
	public boolean isSupportedCommand(String id) {		
		if ("cmd.validate".equals(id))
			return true;
		return false;
	}
	
}
