/*
 * SAXParserFactory wrapping a DOM DocumentBuilderFactory: namespace and validation settings are
 * read and written straight through to that factory, so changes made here and by any other holder
 * of it are seen by both. Each newSAXParser call hands this factory and a fresh empty Hashtable to
 * a new SAXOverDOMParser.
 */
package com.prireren.xml.dom.builder;

import com.prireren.core.utils.log.Assert;

import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * SAXParserFactory implemented via an DOMFactory
 *
 */
public final class SAXOverDOMFactory extends SAXParserFactory {
    private DocumentBuilderFactory documentBuilderFactory;
    
    public SAXOverDOMFactory(DocumentBuilderFactory factory){
    	// Every delegating method dereferences the stored factory, so it must be non-null from
    	// construction on.
    	Assert.assertNotNull(factory);
        documentBuilderFactory=factory;
    }

    public DocumentBuilderFactory getDOMFactory(){return documentBuilderFactory;}
    
    /**
     * Features are not tracked here: every name reads as false and setFeature discards the value.
     */
    public boolean getFeature(String name)        throws ParserConfigurationException,SAXNotRecognizedException,SAXNotSupportedException
    {
        return false;
    }

    public boolean isNamespaceAware()
    {
        return documentBuilderFactory.isNamespaceAware();
    }

    public boolean isValidating()
    {
        return documentBuilderFactory.isValidating();
    }

    public SAXParser newSAXParser() throws ParserConfigurationException,SAXException
    {
        return new SAXOverDOMParser(this,new Hashtable());
    }

    public void setFeature(String name, boolean value)throws ParserConfigurationException,SAXNotRecognizedException,SAXNotSupportedException
    {
    }

    public void setNamespaceAware(boolean value)
    {
        documentBuilderFactory.setNamespaceAware(value);
    }

    public void setValidating(boolean value)
    {
        documentBuilderFactory.setValidating(value);
    }
}
