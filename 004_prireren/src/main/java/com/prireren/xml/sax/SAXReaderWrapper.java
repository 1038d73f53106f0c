/*
 * Forwards every XMLReader method to the reader a subclass returns from getXMLReader(), so a
 * subclass only has to supply that backing reader. Nothing is stored here, and each call asks
 * getXMLReader() again, so it must return the same instance each time for settings to carry over
 * between calls. The constructor runs the init() hook, and setDefaultHandler() fills every handler
 * slot from one DefaultHandler.
 */
package com.prireren.xml.sax;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/** 
 * @see <code>org.xml.sax.XMLReader</code>
 * 
 */
public abstract class SAXReaderWrapper implements XMLReader {
    /**
     * init() runs inside this constructor, before any subclass field initializer or constructor
     * body, so an overriding init() cannot rely on subclass fields or on getXMLReader() returning
     * a reader yet.
     */
    public  SAXReaderWrapper()throws SAXException {
        super();
        init();
    }
    
    /**
     * Empty hook for subclasses; a SAXException thrown from it aborts construction.
     */
    protected void init() throws SAXException {
    }
    
    /* 
     * @see org.xml.sax.XMLReader#getContentHandler()
     */
    public ContentHandler getContentHandler() {
        // Read back from the backing reader, so this reflects whatever was last set there,
        // including through setDefaultHandler().
        return  getXMLReader().getContentHandler() ;
    }

    /* 
     * @see org.xml.sax.XMLReader#getDTDHandler()
     */
    public DTDHandler getDTDHandler() {
        return getXMLReader().getDTDHandler();
    }

    /* 
     * @see org.xml.sax.XMLReader#getEntityResolver()
     */
    public EntityResolver getEntityResolver() {
        return getXMLReader().getEntityResolver();
    }

    /* 
     * @see org.xml.sax.XMLReader#getErrorHandler()
     */
    public ErrorHandler getErrorHandler() {
        return getXMLReader().getErrorHandler();
    }

    /* 
     * @see org.xml.sax.XMLReader#getFeature(java.lang.String)
     */
    public boolean getFeature(String name) throws SAXNotRecognizedException,
                                                  SAXNotSupportedException {
        // SAXNotRecognizedException and SAXNotSupportedException from the backing reader pass
        // through unchanged.
        return getXMLReader().getFeature(name);
    }

    /* 
     * @see org.xml.sax.XMLReader#getProperty(java.lang.String)
     */
    public Object getProperty(String name) throws SAXNotRecognizedException,
                                                  SAXNotSupportedException {
          return getXMLReader().getProperty(name);
    }

    /* 
     * @see org.xml.sax.XMLReader#parse(org.xml.sax.InputSource)
     */
    public void parse(InputSource input) throws IOException, SAXException {
           // Exceptions from handlers, including the unchecked StopParsingException, are not
           // caught here and reach the caller.
           getXMLReader().parse(input);
    }

    /* 
     * @see org.xml.sax.XMLReader#parse(java.lang.String)
     */
    public void parse(String systemId) throws IOException, SAXException {
         getXMLReader().parse(systemId);
    }

    /* 
     * @see org.xml.sax.XMLReader#setContentHandler(org.xml.sax.ContentHandler)
     */
    public void setContentHandler(ContentHandler handler) {
          getXMLReader().setContentHandler(handler);
    }

    /* 
     * @see org.xml.sax.XMLReader#setDTDHandler(org.xml.sax.DTDHandler)
     */
    public void setDTDHandler(DTDHandler handler) {
        getXMLReader().setDTDHandler(handler);
    }

    /* 
     * @see org.xml.sax.XMLReader#setEntityResolver(org.xml.sax.EntityResolver)
     */
    public void setEntityResolver(EntityResolver resolver) {
        getXMLReader().setEntityResolver(resolver);
    }

    /* 
     * @see org.xml.sax.XMLReader#setErrorHandler(org.xml.sax.ErrorHandler)
     */
    public void setErrorHandler(ErrorHandler handler) {
        getXMLReader().setErrorHandler(handler);
    }

    /* 
     * @see org.xml.sax.XMLReader#setFeature(java.lang.String, boolean)
     */
    public void setFeature(String name, boolean value)
                                            throws SAXNotRecognizedException,
                                                   SAXNotSupportedException {
        getXMLReader().setFeature(name, value);
    }

    /* 
     * @see org.xml.sax.XMLReader#setProperty(java.lang.String, java.lang.Object)
     */
    public void setProperty(String name, Object value)
                                      throws SAXNotRecognizedException,
                                             SAXNotSupportedException {
        getXMLReader().setProperty(name, value);
    }
    
    /**
     *  Returns our backing XMLReader object
     * 
     */
    protected abstract  XMLReader getXMLReader() ;
    
    /**
     * Set the default handler
     */
    public void setDefaultHandler(DefaultHandler handler){
        // DefaultHandler implements ContentHandler, ErrorHandler, EntityResolver and DTDHandler,
        // so one object fills all four slots and replaces any handlers set before.
        getXMLReader().setContentHandler(handler);
        getXMLReader().setErrorHandler(handler);
        getXMLReader().setEntityResolver(handler);
        getXMLReader().setDTDHandler(handler);
        // Lexical events are registered only for a subclass that also implements LexicalHandler,
        // such as DefaultHandler2; a null handler fails this test and is skipped.
        if ( handler instanceof LexicalHandler ){
            try{
               // A reader that does not recognize or support this property throws here; the error
               // is only printed, and the four handlers set above stay in place.
               getXMLReader().setProperty("http://xml.org/sax/properties/lexical-handler", (LexicalHandler)handler);
            }catch(SAXException error){
                  error.printStackTrace();
            }
        }
    }
}
