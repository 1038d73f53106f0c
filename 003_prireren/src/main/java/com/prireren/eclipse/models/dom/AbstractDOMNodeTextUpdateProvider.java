package com.prireren.eclipse.models.dom;

import com.prireren.xml.dom.ext.XmlModelException;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.w3c.dom.Node;

/**
 * Base provider for text changes of the XML Model.
 * The node operations of this class do nothing.
 *
 */
public class AbstractDOMNodeTextUpdateProvider {
    
    /**
     * Every node operation here is a no-op that returns normally; subclasses override the ones
     * they support.
     */
    public void removeNodeContent(Node node, IDocument document) throws XmlModelException {
        // do nothing
    }
    
    public void renameNode(Node node, String name, IDocument document) throws XmlModelException {
        // do nothing
    }
    
    public void insertNode(Node xnode, Node child, int position, IDocument document) throws XmlModelException {
        // do nothing
    }
    
    public void removeNode(Node node, IDocument document) {
        // do nothing
    }
    
    public void upadateNode(Node node, IDocument document, String value) throws XmlModelException {
        // do nothing
    }
    
    
    //************************************* UTIL METHODS **************************************
    
    
    protected void replaceText(IDocument document, int offset, int length, String value) throws XmlModelException {
        try{
            // Offset and length are character positions in the document; a length of 0 inserts the
            // value and an empty value deletes the range.
            document.replace(offset, length, value);
        }catch(BadLocationException be){
            throw new XmlModelException(be);
        }
    }
    
}
