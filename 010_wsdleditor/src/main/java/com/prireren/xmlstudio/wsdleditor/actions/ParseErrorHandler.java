/*
 * Implements the three SAX error callbacks as empty bodies. None of them records or rethrows the
 * exception it receives, so reports sent to this handler are dropped.
 */
package com.prireren.xmlstudio.wsdleditor.actions;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class ParseErrorHandler implements ErrorHandler{
	
	@Override
	public void fatalError(SAXParseException exception)
			throws SAXParseException {
	}

	@Override
	public void error(SAXParseException exception) throws SAXParseException {
	}

	@Override
	public void warning(SAXParseException exception) throws SAXParseException {
	}
}
