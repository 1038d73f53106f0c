package com.prireren.xml.sax;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * SAXReaderWrapper on a Xerces SAX parser that reports namespaces and keeps the namespace
 * declarations among the attributes, so that DOM trees built from its events keep them.
 */
public class XercesSAXReaderWrapper extends SAXReaderWrapper
{
	public static final String FEATURE_NAMESPACES = "http://xml.org/sax/features/namespaces";

	public static final String FEATURE_NAMESPACE_PREFIXES = "http://xml.org/sax/features/namespace-prefixes";

	/** set by init(), which runs from the super constructor, so it has no initializer */
	private XMLReader reader;

	public XercesSAXReaderWrapper() throws SAXException
	{
		super();
	}

	protected void init() throws SAXException
	{
		reader = new SAXParser();
		reader.setFeature(FEATURE_NAMESPACES, true);
		reader.setFeature(FEATURE_NAMESPACE_PREFIXES, true);
	}

	protected XMLReader getXMLReader()
	{
		return reader;
	}
}
