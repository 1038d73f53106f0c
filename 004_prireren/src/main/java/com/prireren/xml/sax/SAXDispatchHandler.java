/*
 * Fans each event of a SAX parse out to several listeners: content events go to every
 * ContentHandler and error events to every ErrorHandler, each in list order. Listeners are added
 * before the parse, and the lists are shared by all event methods. When a locator proxy is set
 * before the parser calls setDocumentLocator, the proxy wraps the parser's locator and is what the
 * listeners receive.
 */
package com.prireren.xml.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Hands every content and error event of one parse on to several listeners, in the order they
 * were added. With a locator proxy set, listeners get the proxy as their document locator.
 */
public class SAXDispatchHandler extends DefaultHandler
{
	/**
	 * Content listeners in call order, holding no null and no duplicate.
	 */
	private List contentListeners = new ArrayList(3);

	private List errorListeners = new ArrayList(3);

	/**
	 * Null unless set; it is only consulted when setDocumentLocator runs, so it must be set before
	 * the parse begins.
	 */
	private SaxLocatorProxy locatorProxy;

	/**
	 * @param first true puts the listener before those added already
	 */
	public void addContentListener(ContentHandler listener, boolean first)
	{
		add(contentListeners, listener, first);
	}

	/**
	 * @param first true puts the listener before those added already
	 */
	public void addErrorListener(ErrorHandler listener, boolean first)
	{
		add(errorListeners, listener, first);
	}

	private static void add(List listeners, Object listener, boolean first)
	{
		// contains() uses equals(), so a listener equal to one already present is dropped and
		// keeps its old place.
		if (listener == null || listeners.contains(listener))
			return;
		// Adding A, then B, then C with first=true gives the order C, A, B.
		if (first)
			listeners.add(0, listener);
		else
			listeners.add(listener);
	}

	public void setLocatorProxy(SaxLocatorProxy locatorProxy)
	{
		this.locatorProxy = locatorProxy;
	}

	private ContentHandler content(int index)
	{
		return (ContentHandler)contentListeners.get(index);
	}

	private ErrorHandler errors(int index)
	{
		return (ErrorHandler)errorListeners.get(index);
	}

	public void setDocumentLocator(Locator locator)
	{
		if (locatorProxy != null)
		{
			// The proxy receives the parser's real locator and the listeners receive the proxy, so
			// their position queries go through it.
			locatorProxy.setLocator(locator);
			locator = locatorProxy;
		}
		for (int i = 0; i < contentListeners.size(); i++)
			content(i).setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException
	{
		// If a listener throws, the loop stops, the listeners after it miss the event, and the
		// exception reaches the parser; every event method below works this way.
		for (int i = 0; i < contentListeners.size(); i++)
			content(i).startDocument();
	}

	public void endDocument() throws SAXException
	{
		for (int i = 0; i < contentListeners.size(); i++)
			content(i).endDocument();
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException
	{
		for (int i = 0; i < contentListeners.size(); i++)
			content(i).startPrefixMapping(prefix, uri);
	}

	public void endPrefixMapping(String prefix) throws SAXException
	{
		for (int i = 0; i < contentListeners.size(); i++)
			content(i).endPrefixMapping(prefix);
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		for (int i = 0; i < contentListeners.size(); i++)
			content(i).startElement(uri, localName, qName, attributes);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		for (int i = 0; i < contentListeners.size(); i++)
			content(i).endElement(uri, localName, qName);
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		for (int i = 0; i < contentListeners.size(); i++)
			content(i).characters(ch, start, length);
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
	{
		for (int i = 0; i < contentListeners.size(); i++)
			content(i).ignorableWhitespace(ch, start, length);
	}

	public void processingInstruction(String target, String data) throws SAXException
	{
		for (int i = 0; i < contentListeners.size(); i++)
			content(i).processingInstruction(target, data);
	}

	public void skippedEntity(String name) throws SAXException
	{
		for (int i = 0; i < contentListeners.size(); i++)
			content(i).skippedEntity(name);
	}

	public void warning(SAXParseException exception) throws SAXException
	{
		// With no error listeners the loop does not run and the warning is dropped; error()
		// behaves the same.
		for (int i = 0; i < errorListeners.size(); i++)
			errors(i).warning(exception);
	}

	public void error(SAXParseException exception) throws SAXException
	{
		for (int i = 0; i < errorListeners.size(); i++)
			errors(i).error(exception);
	}

	/**
	 * Without error listeners a fatal error ends the parse.
	 */
	public void fatalError(SAXParseException exception) throws SAXException
	{
		// Only a fatal error is thrown here when no error listener is registered; otherwise it is
		// handed to each listener, and it ends the parse only if one of them throws.
		if (errorListeners.isEmpty())
			throw exception;
		for (int i = 0; i < errorListeners.size(); i++)
			errors(i).fatalError(exception);
	}
}
