package com.prireren.xml.dom.builder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This builder responsible for the creation of the DOM fragment.
 * Since the inheritance of the AbstractDOMFragmentBuilder from the SAX Handler, this class builds DOM tree mainly from 
 * SAX events.
 */
public class DOMFragmentBuilder extends AbstractDOMFragmentBuilder {
 
    private Document document;
    
    public DOMFragmentBuilder(Document doc)
    {
        reset();
        document = doc;
    }
 
    
    public Document getDocument()
    {
        return document;
    }
     
    /**
     * Returns the first element appended, or null before any start tag.
     */
    public Node getFragment()
    {
    	return getRoot();
    }
}
