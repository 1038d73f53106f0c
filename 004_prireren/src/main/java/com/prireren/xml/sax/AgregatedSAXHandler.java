package com.prireren.xml.sax;

import com.prireren.core.utils.log.Debug;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler in one piece for the DOM builders: it takes the content and lexical events, hands
 * error and entity resolution events on to an error handler and an entity resolver set on it, and
 * keeps the parse state the builders ask for (locator, CDATA section, entity depth, children
 * filter).
 */
public class AgregatedSAXHandler extends DefaultHandler implements LexicalHandler
{
	private SAXHandlerChildrenFilter handlerFilter = SAXHandlerChildrenFilter.DEFAULT_HANDLER;

	private ErrorHandler errorHandler;

	private EntityResolver entityResolver;

	private Locator documentLocator;

	private boolean inCdata;

	private int entityDepth;

	/**
	 * Clears the parse state before the handler is used again. The filter, error handler and
	 * entity resolver stay.
	 */
	public void reset()
	{
		inCdata = false;
		entityDepth = 0;
	}

	public SAXHandlerChildrenFilter getHandlerFilter()
	{
		return handlerFilter;
	}

	/**
	 * Null selects the filter that accepts every node.
	 */
	public void setHandlerFilter(SAXHandlerChildrenFilter handlerFilter)
	{
		this.handlerFilter = handlerFilter == null ? SAXHandlerChildrenFilter.DEFAULT_HANDLER : handlerFilter;
	}

	public ErrorHandler getAggregatedErrorHandler()
	{
		return errorHandler;
	}

	public void setErrorHandler(ErrorHandler errorHandler)
	{
		this.errorHandler = errorHandler;
	}

	public void setEntityResolver(EntityResolver entityResolver)
	{
		this.entityResolver = entityResolver;
	}

	public Locator getDocumentLocator()
	{
		return documentLocator;
	}

	public void setDocumentLocator(Locator locator)
	{
		this.documentLocator = locator;
	}

	/**
	 * True while the parser is inside a CDATA section.
	 */
	public boolean isCdataAllowed()
	{
		return inCdata;
	}

	/**
	 * Number of entities the parser is inside of; content reported while it is positive comes
	 * from an entity's replacement text.
	 */
	public int getEntityDepth()
	{
		return entityDepth;
	}

	protected void reportError(String message)
	{
		Debug.printError(message);
	}

	// ---- entity resolution and errors go to the aggregated objects

	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException
	{
		if (entityResolver != null)
			return entityResolver.resolveEntity(publicId, systemId);
		return super.resolveEntity(publicId, systemId);
	}

	public void warning(SAXParseException exception) throws SAXException
	{
		if (errorHandler != null)
			errorHandler.warning(exception);
	}

	public void error(SAXParseException exception) throws SAXException
	{
		if (errorHandler != null)
			errorHandler.error(exception);
	}

	/**
	 * Without an error handler a fatal error ends the parse.
	 */
	public void fatalError(SAXParseException exception) throws SAXException
	{
		if (errorHandler != null)
			errorHandler.fatalError(exception);
		else
			super.fatalError(exception);
	}

	// ---- lexical events

	public void startCDATA() throws SAXException
	{
		inCdata = true;
	}

	public void endCDATA() throws SAXException
	{
		inCdata = false;
	}

	public void startEntity(String name) throws SAXException
	{
		entityDepth++;
	}

	public void endEntity(String name) throws SAXException
	{
		if (entityDepth > 0)
			entityDepth--;
	}

	public void startDTD(String name, String publicId, String systemId) throws SAXException
	{
	}

	public void endDTD() throws SAXException
	{
	}

	public void comment(char[] ch, int start, int length) throws SAXException
	{
	}
}
