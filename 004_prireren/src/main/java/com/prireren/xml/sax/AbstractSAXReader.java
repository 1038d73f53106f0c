/*
 * Catches the SAX2 lexical-handler property in setProperty and stores it for getLexicalHandler,
 * passing every other property to GenericXMLReader.
 */
package com.prireren.xml.sax;

import com.prireren.xml.dom.builder.GenericXMLReader;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.ext.LexicalHandler;

/**
 * XMLReader base that also keeps the lexical handler set through the SAX2 lexical-handler
 * property.
 */
public abstract class AbstractSAXReader extends GenericXMLReader
{
	public static final String LEXICAL_HANDLER_PROPERTY = "http://xml.org/sax/properties/lexical-handler";

	private LexicalHandler lexicalHandler;

	public LexicalHandler getLexicalHandler()
	{
		return lexicalHandler;
	}

	public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException
	{
		if (LEXICAL_HANDLER_PROPERTY.equals(name))
		{
			// Null clears the handler; any non-LexicalHandler value is rejected with the property
			// name as message.
			if (value != null && !(value instanceof LexicalHandler))
				throw new SAXNotSupportedException(name);
			lexicalHandler = (LexicalHandler)value;
			// Returns so the superclass never sees this property.
			return;
		}
		super.setProperty(name, value);
	}
}
