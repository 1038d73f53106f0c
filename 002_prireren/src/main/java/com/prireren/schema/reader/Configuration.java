package com.prireren.schema.reader;

import com.prireren.schema.exception.ConfigurationException;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Creates the SAX parser the schema readers parse with: the Xerces parser, namespace aware.
 */
public class Configuration
{
	public static XMLReader createParser() throws ConfigurationException
	{
		try
		{
			XMLReader xmlReader = new SAXParser();
			xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
			return xmlReader;
		}
		catch (SAXException ex)
		{
			throw new ConfigurationException(ex.getMessage());
		}
	}
}
