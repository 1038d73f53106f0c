/*
 * Acts as a parser bundle that only creates commands, choosing between the shared well-formedness
 * checker and a CacheableValidationCommand by mode. It offers no default configuration, resource
 * bundle or SAX reader, returning null for each, and reports only the id "cmd.validate" as
 * supported.
 */
package com.prireren.eclipse.xmleditor.actions.validator;

import com.prireren.eclipse.xmleditor.jaxp.IParserCommand;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.jaxp.IXmlProcessorConfiguration;
import com.prireren.eclipse.xmleditor.jaxp.JAXPModulesRegistry;
import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;

import java.util.ResourceBundle;

import org.xml.sax.XMLReader;

public class CacheableValidator implements IPlugableParserBundle {

	/**
	 * The well-formedness check goes to the checker the editor's check uses; any other mode gets a
	 * new command with id "validate".
	 */
	public IParserCommand createParserCommand(int mode) {
		if (mode==ParserFactoryConstants.PARSER_WELLFORMED)
			return JAXPModulesRegistry.getInstance().getJAXPProcessorBundleFactory().getCommandChecker("text/xml",true).createParserCommand(mode);
		// Built per call, so separate runs do not share a command object.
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

	public boolean isSupportedCommand(String id) {		
		if ("cmd.validate".equals(id))
			return true;
		return false;
	}
	
}
