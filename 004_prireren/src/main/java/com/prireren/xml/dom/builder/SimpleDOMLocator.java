/*
 * XNI locator reporting ids and a line and column held in a delegate SimpleLocator, plus a DOM
 * node from which encoding and expanded system id are read. Setting a node clears the public id
 * and resets the position to null ids and -1 line and column, so a locator is positioned either by
 * explicit values or by a node. Encoding and expanded id are found only when the node's document
 * is a Xerces DocumentImpl; otherwise they are null.
 */
package com.prireren.xml.dom.builder;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.impl.xs.util.SimpleLocator;
import org.apache.xerces.xni.XMLLocator;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SimpleDOMLocator implements XMLLocator {

    /** ids and position; Xerces' SimpleLocator is final, so it is held, not extended */
    private SimpleLocator position = new SimpleLocator();

    /** public id; SimpleLocator keeps none */
    private String publicId;

    /** DOM node.*/
    private Node node;

    /** Default constructor. */
    public SimpleDOMLocator() {}

    public SimpleDOMLocator(String publicId,String systemId,int lineNumber,int columnNumber){
        this.publicId = publicId;
        // The single systemId fills both system id slots of the delegate.
        position.setValues(systemId,systemId,lineNumber,columnNumber);
    }
    /** @see SimpleLocator */
    public void setNode(Node node) {
        publicId = null;
        position.setValues(null, null, -1, -1);
        this.node = node;
    }

    public Node getNode() {
        return node;
    }        

    public String getEncoding(){
        Document document = getDocument();
        if (document instanceof DocumentImpl)
            return ((DocumentImpl)document).getXmlEncoding();
        return null;
    }
    public String getExpandedSystemId(){
        Document document = getDocument();
        if (document instanceof DocumentImpl)
            return ((DocumentImpl)document).getDocumentURI();
        return null;
    }
    
    public String getPublicId(){ return publicId; }
    public String getLiteralSystemId(){ return position.getLiteralSystemId(); }
    public String getBaseSystemId(){ return position.getBaseSystemId(); }
    public int getLineNumber(){ return position.getLineNumber(); }
    public int getColumnNumber(){ return position.getColumnNumber(); }
    public int getCharacterOffset(){ return position.getCharacterOffset(); }
    public String getXMLVersion(){ return position.getXMLVersion(); }

    protected Document getDocument(){
        if (node==null) return null;
        // A document node is its own document, any other node yields its owner document, and no
        // node yields null.
        return (node.getNodeType()==Node.DOCUMENT_NODE) ? (Document)node : node.getOwnerDocument();
    }
}
