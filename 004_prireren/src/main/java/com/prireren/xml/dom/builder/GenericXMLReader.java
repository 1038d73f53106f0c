/*
 * Base XMLReader that keeps the four SAX handlers in plain fields and feature flags in a map,
 * leaving parsing to subclasses. Each handler getter returns what the matching setter last stored,
 * or null before any call, so a subclass reads them to route its events. Features are remembered
 * by name once setFeature has been called.
 */
package com.prireren.xml.dom.builder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public abstract class GenericXMLReader implements XMLReader {
    private EntityResolver entityResolver;
    private ErrorHandler errorHandler;
    private ContentHandler contentHandler;
    private DTDHandler dtdHandler;

    /**
     * Raw map from feature name to Boolean; any name is accepted, without checking it against the
     * standard SAX feature names.
     */
    private Map features=new HashMap();
    
    public void parse(String str) throws IOException, SAXException
    {
	
    }

    public void parse(InputSource inputSource) throws IOException,SAXException 
    {

    }

    protected void reportError(String str)
    {
		
    }

// getters & setters
    public ContentHandler getContentHandler(){
        return contentHandler;       
    }
    
    public void setContentHandler(ContentHandler h)
    {
        contentHandler=h;
    }
    
    public DTDHandler getDTDHandler(){
        return dtdHandler;
    }
    public void setDTDHandler(DTDHandler h)
    {
        dtdHandler=h;
    }

    public EntityResolver getEntityResolver(){
        return entityResolver;
    }
    public void setEntityResolver(EntityResolver resolver)
    {
        entityResolver=resolver;
    }
    
    public ErrorHandler getErrorHandler(){
        return errorHandler;
    }
    
    public void setErrorHandler(ErrorHandler handler)
    {
        errorHandler=handler;
    }

// features
    public boolean getFeature(String name) throws SAXNotRecognizedException,SAXNotSupportedException{
        Boolean b=(Boolean)features.get(name);
        // A name never passed to setFeature is reported as unrecognized rather than read as false:
        // getFeature("x") throws before setFeature("x", true) and returns true after it.
        if(b==null) throw new SAXNotRecognizedException(name);
        return b.booleanValue();
    }
    
    public void setFeature(String name,boolean value) throws SAXNotRecognizedException,SAXNotSupportedException{
        Boolean b=new Boolean(value);
        // A repeated name overwrites the earlier entry, so the last setFeature call wins.
        features.put(name,b);
    }
// property
    public void setProperty(String name,Object value)throws SAXNotRecognizedException,SAXNotSupportedException{
    }
    
    public Object getProperty(String name)throws SAXNotRecognizedException,SAXNotSupportedException{
            return null;
    }
    
}
