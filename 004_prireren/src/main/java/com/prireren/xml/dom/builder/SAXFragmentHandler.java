/*
 * Forwards SAX and lexical events to optional downstream handlers, dropping comments, processing
 * instructions and CDATA markers that the inherited handler filter rejects, and counts element
 * nesting depth. A forward is skipped when its target handler is null, so events are silently lost
 * until setContentHandler or setLexicalHandler has been called.
 */
package com.prireren.xml.dom.builder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class SAXFragmentHandler extends AbstractDOMFragmentBuilder {
    private ContentHandler contentHandler;
    private LexicalHandler lexicalHandler;
    
    int depth=0;
    
    public void setContentHandler(ContentHandler handler){
        contentHandler=handler;
    }
    
    public void setLexicalHandler(LexicalHandler handler){
        lexicalHandler=handler;
    }
    
    
    // testing whether we could create an corresponding element 
    // to the event
    protected boolean accept(int type){
        // Both checks must pass: the filter must accept the current node and also the given
        // content type.
        if (!getHandlerFilter().acceptNode())
            return false;
        if (!getHandlerFilter().acceptContent(type))
            return false;
        return true;
    }    
    
    
    public void comment(char[] ch,int begin,int len) throws SAXException {
        if (!accept(Node.COMMENT_NODE)) return;
        
        if (lexicalHandler!=null)
            lexicalHandler.comment(ch,begin,len);
    }
    
    protected void appendCharacters(char[] ch,int begin,int len) throws SAXException {
        if (contentHandler!=null)
            contentHandler.characters(ch,begin,len);
    }
    
    protected void doEndElement(String uri,String localName,String qName) throws SAXException {
        if (contentHandler!=null)
            contentHandler.endElement(uri,localName,qName);
        depth--;
        // Clamped so an unmatched end event cannot drive the count negative: start, end, end gives
        // 1, 0, then -1 reset to 0.
        if (depth<0) depth=0;
    }
    
    protected void doStartElement(String uri,String localName,String qName,Attributes attrs) throws SAXException {
        if (contentHandler!=null)
            contentHandler.startElement(uri,localName,qName,attrs);
        depth++;
    }
    
    public void processingInstruction(String target,String data) throws SAXException {
        if (!accept(Node.PROCESSING_INSTRUCTION_NODE)) return;
        
        if (contentHandler!=null) contentHandler.processingInstruction(target,data);        
    }
    public void startCDATA() throws SAXException{
        // CDATA markers test only the content type and not acceptNode, so they can pass at a point
        // where a comment is dropped.
        if (!getHandlerFilter().acceptContent(Node.CDATA_SECTION_NODE)) return;
        if (lexicalHandler!=null) lexicalHandler.startCDATA();        
    } 
    public void endCDATA() throws SAXException{
        if (!getHandlerFilter().acceptContent(Node.CDATA_SECTION_NODE)) return;
        if (lexicalHandler!=null) lexicalHandler.endCDATA();        
    }
    /**
     * getter of document
     * @return Document
     */
    public Document getDocument() {
        return null;
    }
    
}
