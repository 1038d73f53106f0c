/*
 * Walks a node list and yields a QName for each element node, skipping other node types, until the
 * list ends or the excluded node is reached. The index field always points at the next element to
 * return, or at the list length once none remain, and findElementIndex advances it. The next
 * method reuses one QName instance, so each call overwrites the value returned before it.
 */
package com.prireren.xml.providers;

import java.util.Iterator;

import org.apache.xerces.xni.QName;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/***
 * Iterates over the qualified names of the element nodes of a node list,
 * stopping at the excluded node.
 */
public class ElementQNameIterator implements Iterator
{
    private QName qName = new QName();
    private NodeList nodes;
    private int index = 0;
    private Node excludedNode;

    public ElementQNameIterator(Node n)
    {
        // Iterates the siblings of n that come before n, since n itself is the excluded node.
        this(n.getParentNode(),n);
    }
    
    public ElementQNameIterator(Node n,Node excludedNode)
    {
        this(n.getChildNodes(),excludedNode);
    }
    
    public ElementQNameIterator(NodeList nodes,Node excludedNode)
    {
        this.nodes = nodes;
        this.excludedNode = excludedNode;
        this.index = findElementIndex(0);
    }
    
    public boolean hasNext()
    {
        if( this.index == -1 || this.nodes == null || this.index >= this.nodes.getLength() )
        {
            return false;
        }
        else if( this.excludedNode != null && this.nodes.item(index) == this.excludedNode )
        {
            return false; // next is the excluded node
        }
        return true;
    }
    
    public Object next()
    {
        Node n = this.nodes.item(index);
        this.qName.prefix = null;
        this.qName.uri = n.getNamespaceURI();
        // The prefix is cleared and the raw name is the local name, so the QName never carries a
        // prefix.
        this.qName.rawname = n.getLocalName();
        this.qName.localpart = n.getLocalName();
        this.index = findElementIndex(index + 1);
        return this.qName;
    }
    
    private int findElementIndex(int index)
    {
        if( this.nodes == null ) return -1;
        
        Node n = null;
        for( int i = index;i < this.nodes.getLength();i++ )
        {
            n = this.nodes.item(i);
            if( n.getNodeType() == Node.ELEMENT_NODE )
            {
                return i;
            }
        }
        // For a list of text, element and text nodes, the first call returns 1 and the next
        // returns 3, which makes hasNext false.
        return nodes.getLength();	// end of the node list
    }
    
    public void remove()
    {
        throw new UnsupportedOperationException("The ElementQNameIterator does not support remove operation.");
    }
}
