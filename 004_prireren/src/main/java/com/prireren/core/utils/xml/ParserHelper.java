/*
 * Builds DOM documents and SAX readers backed by Xerces, with external entity and DTD loading
 * turned off or set from the feature tables in ParserConstants. init must succeed before the
 * no-argument and file-name createDocument overloads, which share the static builder; the Reader
 * overloads create their own parser on each call. Parse failures are swallowed and reported as a
 * null result.
 */
package com.prireren.core.utils.xml;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParserHelper {
	
	private static DocumentBuilderFactory factory;
	private static DocumentBuilder builder;

	public final static String DOCUMENT_FACTORY_XERCES = "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
	public final static String SAX_PARSER =      "org.apache.xerces.parsers.SAXParser";
	
	/**
	 * Refers to the same array object as PARSER_CHECK_FEATURES, so changes through either name are
	 * seen by both.
	 */
	public static Object XERCES_SAX_CHECK[][] = ParserConstants.PARSER_CHECK_FEATURES;
		
	public static void init() {
		// Once a builder exists, later calls do nothing; if setup failed, builder stays null and
		// the next call retries.
		if (ParserHelper.builder != null) {
			return;
		}
		try {
			factory = (DocumentBuilderFactory) 
				Class.forName(DOCUMENT_FACTORY_XERCES).newInstance();
			disableExternalEntities(factory);
			builder = factory.newDocumentBuilder();
		} catch (final Exception ex) {
		}
	}

	public static Document createDocument() {
		// Throws NullPointerException when init has not produced a builder; the file-name overload
		// catches that and returns null instead.
		return builder.newDocument();
	}
	
	public static Document createDocument(final String fileName) {
		try {
			return builder.parse(fileName);
		} catch(final Exception ex) {
			return null;			
		}
	}

	public static Document createDocument(final Reader reader)
	{
	        try {
	            final InputSource is = new InputSource(reader);
	            // Uses the platform's default JAXP factory, not the Xerces factory from init, so
	            // this overload works without init.
	            final DocumentBuilderFactory readerFactory = DocumentBuilderFactory.newInstance();
	            disableExternalEntities(readerFactory);
	            return readerFactory.newDocumentBuilder().parse(is);
	        }
	        catch(final Exception ex) {
	            return null;
	        }
	}

	
	public static Document createDocument(final Reader reader, final int props)
	{
	        try {
	            final InputSource is = new InputSource(reader);
	            final DOMParser parser = new DOMParser();
	            // Only PROP_DOM_XALAN_SET (2) picks the Xalan table; any other value, including
	            // PROP_DOM_CHECK_SET (1), uses the check table, which differs by turning
	            // namespaces off.
	            if (props != ParserConstants.PROP_DOM_XALAN_SET) {
		            applyFeatures(parser, ParserConstants.DOM_PROPERTIES_CHECK);
	            } else {
		            applyFeatures(parser, ParserConstants.DOM_PROPERTIES_XALAN);
	            }
	            parser.setEntityResolver(null);
	            parser.parse(is);
	            
	            return parser.getDocument();
	        }
	        catch(final Exception ex) {
	            return null;
	        }
	}

	/** Turns off external entity and external DTD loading; unsupported features are skipped. */
	private static void disableExternalEntities(final DocumentBuilderFactory builderFactory)
	{
	    final String[] features = {
	        "http://xml.org/sax/features/external-general-entities",
	        "http://xml.org/sax/features/external-parameter-entities",
	        ParserConstants.LOAD_EXTERNAL_DTD_FEATURE};
	    // Each feature is set on its own, so one the factory rejects does not stop the rest.
	    for (int i = 0; i < features.length; i++)
	        try
	        {
	            builderFactory.setFeature(features[i], false);
	        }
	        catch(final Exception e) { }
	}

	private static void applyFeatures(final DOMParser parser, final Object settings[][])
	{
	    // A row whose feature is unsupported or whose value is not a Boolean is skipped; repeated
	    // rows just set the same feature again.
	    for (int i = 0; i < settings.length; i++)
	        try
	        {
	            final String key = settings[i][0].toString();
	            final Boolean value = (Boolean)settings[i][1];
	            parser.setFeature(key, value.booleanValue());
	        }
	        catch(final Exception e) { }
	
	}

	public static void setParserFeatures(final XMLReader parser, final Object checkFeatures[][])
	{
	    for(int i = 0; i < checkFeatures.length; i++)
	        try
	        {
	            parser.setFeature(checkFeatures[i][0].toString(), ((Boolean)checkFeatures[i][1]).booleanValue());
	        }
	        catch(final Exception e) {
	        }
	}
	
	/**
	 * Returns null if the Xerces SAX class cannot be loaded or instantiated.
	 */
	public static XMLReader getSAXParser() {
		try {
			Class cls = Class.forName(SAX_PARSER);
			return (XMLReader) cls.newInstance();
		} catch (Exception ex) {
			return null;
		}
 	}
}
