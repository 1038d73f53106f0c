/*
 * Exposes schema-validation results (PSVI) for the current element and its attributes from a
 * Xerces SAX parser. The constructors unwrap the Xerces parser from a JAXP SAXParser or take an
 * XMLReader directly. If the argument is not a Xerces implementation, saxParser stays null, and
 * every lookup then returns null while both isAttributeDefined methods return true.
 */
package com.prireren.xml.xerces.xsd;

import com.prireren.core.utils.log.Debug;

import org.apache.xerces.jaxp.SAXParserImpl;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XercesPSVIAdapter implements IPSVISchemaAdapter {
	/**
	 * Adapter with no parser; all of its lookups fall back to null, or to true for
	 * isAttributeDefined.
	 */
	public static final IPSVISchemaAdapter STUB_ADAPTER = new XercesPSVIAdapter();
	
	private SAXParser saxParser = null;
	
	public XercesPSVIAdapter() {
	}
	
	public XercesPSVIAdapter(javax.xml.parsers.SAXParser parser){
		if(!(parser instanceof SAXParserImpl)) return;
		
		SAXParserImpl spi= (SAXParserImpl) parser;
		try {
			// If getParser throws SAXException, the exception is logged and the adapter stays
			// without a parser.
			this.saxParser = (SAXParser) spi.getParser();
		} catch (SAXException e) {
			Debug.printLog(e);
		}
	}

	public XercesPSVIAdapter(XMLReader reader){
		if(!(reader instanceof SAXParser)) return;
		
		this.saxParser = (SAXParser) reader;
	}


	public Object getPSVIAttribute(int attrNum) {
		if(saxParser==null) return null;
		
		StringBuffer buf = new StringBuffer();
		 
		return saxParser.getAttributePSVI(attrNum);
	}

	public Object getPSVIAttribute(String uri, String localName) {
		if(saxParser==null) return null;
		return saxParser.getAttributePSVIByName(uri, localName);
	}
	public boolean isAttributeDefined(String uri, String localName) {
		// Returns true when there is no parser or no PSVI for the attribute. Otherwise it is true
		// only when getIsSchemaSpecified is false, meaning the value was not supplied by a schema
		// default.
		if(saxParser == null || saxParser.getAttributePSVIByName(uri, localName)==null) return true;
		return !saxParser.getAttributePSVIByName(uri, localName).getIsSchemaSpecified();
	}
	public boolean isAttributeDefined(int attrNum) {
		if(saxParser == null || saxParser.getAttributePSVI(attrNum)==null) return true;
		return !saxParser.getAttributePSVI(attrNum).getIsSchemaSpecified();
	}

	

	public Object getPSVIElement() {
		if(saxParser==null) return null;
		
		return saxParser.getElementPSVI();
	}
}
