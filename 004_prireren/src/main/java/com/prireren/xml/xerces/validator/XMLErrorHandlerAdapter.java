package com.prireren.xml.xerces.validator;

import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The class wraps an instance of {@link org.xml.sax.ErrorHandler} with simple error handler.
 */
public class XMLErrorHandlerAdapter implements XMLErrorHandler {
	/** error handler field */
	private ErrorHandler errorHandler;
	/**
	 * The main constructor
	 * @param handler the error handler
	 */
	public XMLErrorHandlerAdapter(ErrorHandler handler) {
		// A null handler is allowed; every report is then dropped silently.
		errorHandler = handler;
	}
	/**
	 *
	 * @see org.apache.xerces.xni.parser.XMLErrorHandler
	 */
	public void error(String domain, String key, XMLParseException ex) throws XNIException {
		// An exception thrown by the SAX handler is rethrown as XNIException, which makes Xerces
		// stop the parse.
		if (errorHandler == null) {
			return;
		}
		try {
			errorHandler.error(toSAXParseException(ex));
		}
		catch (SAXException saxe) {
			throw new XNIException(saxe);
		}

	}
	/**
	 *
	 * @see org.apache.xerces.xni.parser.XMLErrorHandler
	 */
	public void fatalError(String domain, String key, XMLParseException ex) throws XNIException {
		if (errorHandler == null) {
			return;
		}
		try {
			errorHandler.fatalError(toSAXParseException(ex));
		}
		catch (SAXException saxe) {
			throw new XNIException(saxe);
		}
	}
	/**
	 *
	 * @see org.apache.xerces.xni.parser.XMLErrorHandler
	 */
	public void warning(String domain, String key, XMLParseException ex) throws XNIException {
		if (errorHandler == null) {
			return;
		}
		try {
			errorHandler.warning(toSAXParseException(ex));
		}
		catch (SAXException saxe) {
			throw new XNIException(saxe);
		}
	}

	/**
	 * Wraps XMLParseException into SAXParserException
	 * @param ex the exception to be wrapped
	 * @return the wrapped parser exception
	 */
	protected SAXParseException toSAXParseException(XMLParseException ex) {
		// The SAX system id is the expanded one; the domain and key arguments are not passed on.
		return new SAXParseException(ex.getMessage(), ex.getPublicId(), ex.getExpandedSystemId(),ex.getLineNumber(),ex.getColumnNumber());
	}
}
