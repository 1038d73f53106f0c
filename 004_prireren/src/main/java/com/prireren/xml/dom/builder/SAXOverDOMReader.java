/*
 * XMLReader facade over a JAXP DocumentBuilder: parse builds a whole DOM document and keeps it for
 * getBuiltDocument instead of sending SAX events, each call replacing the previous result.
 * Properties map to factory attributes, while the entity resolver and error handler go to the
 * builder created in the constructor.
 */
package com.prireren.xml.dom.builder;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Quasi XMLReader class which really used DOM document builder
 */
public class SAXOverDOMReader extends GenericXMLReader {
	private DocumentBuilder documentBuilder;
	private DocumentBuilderFactory documentBuilderFactory;
    private Document document;
    
    public SAXOverDOMReader(String factoryName) throws ParserConfigurationException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        super();
        
        // Loads the factory class by name and creates it reflectively through its no-argument
        // constructor; a class that is not a DocumentBuilderFactory fails with ClassCastException.
        documentBuilderFactory=(DocumentBuilderFactory)Class.forName(factoryName).newInstance() ;
        documentBuilder = documentBuilderFactory.newDocumentBuilder();
        
    }

    public SAXOverDOMReader(DocumentBuilderFactory factory) throws ParserConfigurationException {
        super();
        documentBuilderFactory=factory;
        documentBuilder = documentBuilderFactory.newDocumentBuilder();
    }    

    public Object getProperty(String name)throws SAXNotRecognizedException, SAXNotSupportedException{
        return documentBuilderFactory.getAttribute(name);
    }

    public void parse(InputSource in) throws IOException, SAXException{
        // If the builder throws, the assignment never happens and the earlier document stays in
        // place.
        document = documentBuilder.parse(in);
    }
    
    public void parse(String uri) throws IOException, SAXException{
        document = documentBuilder.parse(uri);
    }

    public void setContentHandler(ContentHandler h)
    {
    	reportError("content handler");
        super.setContentHandler(h);    
    }
    
    public void setDTDHandler(DTDHandler h){
    	reportError("dtd handler");
        super.setDTDHandler(h);    
    }
    
    public void setEntityResolver(EntityResolver resolver){
       	documentBuilder.setEntityResolver(resolver);
    	// Stored in both places so getEntityResolver returns the resolver the builder actually
    	// uses.
    	super.setEntityResolver(resolver);    
    }

    public void setErrorHandler(ErrorHandler h){
    	documentBuilder.setErrorHandler(h);
    }
  
    public void setProperty(String name,Object value)
    throws SAXNotRecognizedException, SAXNotSupportedException{
       documentBuilderFactory.setAttribute(name,value);
    }
    
    public Document getBuiltDocument(){
        return document;
    }

    /** 
     * Creates a new empty document with the underlying document builder.
     */
    public Document createDocument(){
        // The new document is not stored, so getBuiltDocument keeps returning the last parsed one.
        return documentBuilder.newDocument();
    }

}
