/*
 * SAX InputSource subclass that also carries a DOM node, fixed at construction.
 */
package com.prireren.xml.dom.builder;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class DOMInputSource extends InputSource {

    private Node node;
    
    public DOMInputSource(Node node) 
    {
        this.node = node;
    }

    public Node getNode() 
    {
        return node;
    }
}
