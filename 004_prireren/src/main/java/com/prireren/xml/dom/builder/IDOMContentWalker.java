package com.prireren.xml.dom.builder;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Content scan interface to process content in different types of DOM events  
 *  
 */
public interface IDOMContentWalker {
    /**
     * Every method reports failures as SAXException, so implementations can pass through
     * exceptions from SAX handlers.
     */
    void scan(Node node)   throws SAXException;
    void scanElement(Node node)   throws SAXException;
    void scanElementContent(Node node)   throws SAXException;
    void notifyComment(Node node) throws SAXException;
    void notifyCharacters(Node node) throws SAXException;    
    void notifyStartElement(Node node)   throws SAXException;
    void notifyEndElement(Node node)   throws SAXException;
}
