/*
 * Parser bundle that offers only validation. Each createParserCommand call returns a new
 * WSDLValidationCommand, and isSupportedCommand accepts only "cmd.validate". The configuration,
 * resource bundle and SAX parser getters all return null.
 */
package com.prireren.xmlstudio.wsdleditor.actions;

import com.prireren.eclipse.xmleditor.jaxp.IParserCommand;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.jaxp.IXmlProcessorConfiguration;

import java.util.ResourceBundle;

import org.xml.sax.XMLReader;

public class WSDLDocumentValidator implements IPlugableParserBundle 
{
	private static IPlugableParserBundle instance = null;
	
	
	public static IPlugableParserBundle getInstance()
	{
		if(instance == null)
		{
			// Created lazily on first request and reused afterwards.
			instance = new WSDLDocumentValidator();
		}
		
		return instance;
	}
	
	public IParserCommand createParserCommand(int type) 
	{
		// The type argument is ignored, so every call yields a fresh command with the id
		// "validate".
		return new WSDLValidationCommand("validate");
	}

	public IXmlProcessorConfiguration getDefaultConfiguration(String parent) 
	{
		return null;
	}

	public ResourceBundle getParserResourceBundle() 
	{
		return null;
	}

	public XMLReader getSAXParser(int id) 
	{
		return null;
	}

	public boolean isSupportedCommand(String commandId) 
	{
		if("cmd.validate".equals(commandId))
		{
			return true;
		}
		
		return false;
	}
}
