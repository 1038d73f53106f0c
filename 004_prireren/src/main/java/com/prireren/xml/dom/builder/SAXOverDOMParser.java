/*
 * Implements a JAXP SAXParser whose single reader is a SAXOverDOMReader built on the factory's DOM
 * factory. The constructor copies every entry of the caller's property table into that reader.
 * Later setProperty calls update both the table and the reader, while getProperty answers from the
 * table alone.
 */
package com.prireren.xml.dom.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * SAXParser of a SAXOverDOMFactory: its reader builds a DOM document with the factory's DOM
 * builder factory. Properties are kept in the table given and handed to the reader.
 */
public class SAXOverDOMParser extends SAXParser
{
	private SAXOverDOMFactory factory;

	private Hashtable properties;

	private SAXOverDOMReader reader;

	public SAXOverDOMParser(SAXOverDOMFactory factory, Hashtable properties) throws ParserConfigurationException, SAXException
	{
		this.factory = factory;
		this.properties = properties;
		reader = new SAXOverDOMReader(factory.getDOMFactory());
		// A property the reader rejects ends construction with its SAX exception.
		for (Enumeration names = properties.keys(); names.hasMoreElements();)
		{
			String name = (String)names.nextElement();
			reader.setProperty(name, properties.get(name));
		}
	}

	public Parser getParser() throws SAXException
	{
		// Each call wraps the same reader in a new SAX1 adapter, so handlers set through either
		// view share one parse.
		return new XMLReaderAdapter(reader);
	}

	public XMLReader getXMLReader() throws SAXException
	{
		return reader;
	}

	public boolean isNamespaceAware()
	{
		return factory.isNamespaceAware();
	}

	public boolean isValidating()
	{
		return factory.isValidating();
	}

	public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException
	{
		// The table is updated before the reader, so a value the reader rejects still stays in the
		// table; Hashtable throws NullPointerException for a null value.
		properties.put(name, value);
		reader.setProperty(name, value);
	}

	public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException
	{
		// Unknown names give null here rather than SAXNotRecognizedException, because the reader
		// is not asked.
		return properties.get(name);
	}
}
