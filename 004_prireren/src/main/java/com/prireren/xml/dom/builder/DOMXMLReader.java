package com.prireren.xml.dom.builder;

import com.prireren.core.utils.log.Debug;
import com.prireren.xml.sax.AbstractSAXReader;
import com.prireren.xml.sax.DOMAttributeSAXWrapper;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Turns an existing DOM element or document into SAX events for the registered content and lexical
 * handlers, as if it had been parsed.
 */
public class DOMXMLReader extends AbstractSAXReader {
    /**
     * Implementation of SAX2 {@link org.xml.sax.Attributes Attributes} 
     * interface for a DOM2 {@link org.w3c.dom.NamedNodeMap NamedNodeMap}.
     * Note that namespace-related information will only be valid if 
     * namespace processing is enabled for the parser in use.
     */
    private DOMAttributeSAXWrapper attributes=new DOMAttributeSAXWrapper();  

	/**
	 * Every feature is reported as off, whatever the name, and no exception is thrown for unknown
	 * names.
	 */
	public boolean getFeature(String name) throws SAXNotRecognizedException,SAXNotSupportedException
	{
		return false;
	}

	/**
	 * No properties are kept, so this always returns null.
	 */
	public Object getProperty(String name)  throws SAXNotRecognizedException,SAXNotSupportedException{return null;}


	   /**
     * Generates SAX events for the DOM node held by the given input source.
     *
     * <p> The input source must be a {@link DOMInputSource} holding an
     * element or a document node; for a document node its document
     * element is walked.
     *
     * @param inputSource The DOMInputSource object holding the node.
     */
    public void parse(InputSource inputSource) throws IOException, SAXException {

        // Only a DOMInputSource carries a node, so byte and character stream sources are refused
        // with a SAXException.
        if (! (inputSource instanceof DOMInputSource)) throw new SAXException("The input source of this type could not be proceed with handler");
        
        Node node = ((DOMInputSource)inputSource).getNode();
        
        // Null nodes and types other than element or document are refused before any event is
        // sent, so handlers never see a startDocument without its endDocument.
        if (node==null || !(node.getNodeType()==Node.ELEMENT_NODE || node.getNodeType()==Node.DOCUMENT_NODE))
            throw new SAXException("This node could not be parsed with this parser "+node);
  
        // A document is replaced by its document element. A document with no element ends at the
        // next check without sending any events, not even startDocument.
        if (node.getNodeType()==Node.DOCUMENT_NODE) 
        	node=((Document)node).getDocumentElement();

        if (node==null) return;
     
        parseNode(node);
    } // parse(InputSource)

// ----------------------------------------------------------------------------

   /**
     * Generates the document events around the events of the given element.
     *
     * @param node The org.w3c.dom.Element node to walk.
     */
    protected void parseNode(Node node) throws SAXException {

        if (node==null) {
            reportError("The node for parse is equal to null");
            return;
        }
        // These owner-document checks only log through reportError, and the walk still goes on.
        if (node.getOwnerDocument()==null) reportError("The node has no document");

        if (!(node.getOwnerDocument() instanceof DocumentTraversal))
            reportError("Document is not implemented traversal interface");
       
        //SAX handlers	        	
    	if (getContentHandler()!=null)
    		getContentHandler().startDocument();
    	
    	// The subtree is walked recursively, so nesting depth is bounded by the call stack.
    	walkChildren(node);
    		        
    	if (getContentHandler()!=null)
    		getContentHandler().endDocument();
    }
    
	/**
	 * Sends startElement, then each child in document order, then endElement. Child elements
	 * recurse, text and CDATA go to characters, and comments and processing instructions go to
	 * their own handlers. Any other child type stops the walk with a SAXException, after this
	 * element's startElement has already been sent.
	 */
	protected void walkChildren(Node node) throws SAXException{
		startElement(node);
		NodeList children=node.getChildNodes();
		// getLength is read on every pass, so a handler that changes the child list changes what
		// is walked.
		for (int i=0;i<children.getLength();i++){
			Node processingNode=children.item(i);
			switch(processingNode.getNodeType()){
				case Node.ELEMENT_NODE : 
					walkChildren(processingNode); 	
				break;
				case Node.TEXT_NODE : characters(processingNode);break;
				case Node.CDATA_SECTION_NODE : characters(processingNode);break;
				case Node.COMMENT_NODE : comment(processingNode);break;
				case Node.PROCESSING_INSTRUCTION_NODE:processingInstruction(processingNode);break;
			
				default : throw new SAXException(
				          "Unsupported Node Type "+processingNode+" "+processingNode.getNodeType());
			}
		}
		endElement(node);
	}

   /**
     * Reports the start of the given element to the
     * SAX2 {@link org.xml.sax.ContentHandler ContentHandler}.
     * Note that namespace-related information will only be valid if 
     * namespace processing is enabled for the parser in use.
     * <p>
     * {@link Node#getNodeName} is passed as the SAX2 <code>qName</code>,
     * {@link Node#getNamespaceURI} as the SAX2 <code>uri</code>,
     * and {@link Node#getLocalName} as the SAX2 <code>localName</code>.
     *
     * @param node The DOM element node to use for this event.
     */
	protected void startElement(Node node) throws SAXException
	{
		if (node.getNodeType()!=Node.ELEMENT_NODE){
			reportError("Only Element node should be applied to startElement , but the element is "+node);
			return;
		}
		if (getContentHandler()==null) return;
		
		try{
			// The shared attribute wrapper points at this element's attributes only for this call.
			// The finally clears it even if the handler throws, so handlers must copy any
			// attributes they want to keep.
			attributes.setNodeMap(node.getAttributes());
			getContentHandler()
				.startElement(
                        node.getNamespaceURI(),node.getLocalName(),node.getNodeName(),attributes);
		}finally{
			attributes.setNodeMap(null);
		}
	} // startElement(Node)


  /**
   * Reports the end of the given element to the content handler.
   * {@link Node#getNodeName} is passed as the SAX2 <code>qName</code>,
   * {@link Node#getNamespaceURI} as the SAX2 <code>uri</code>,
   * and {@link Node#getLocalName} as the SAX2 <code>localName</code>.
   *
   * @param node The DOM element node to use for this event.
   */
	protected void endElement(Node node) throws SAXException
	{
		if (node.getNodeType()!=Node.ELEMENT_NODE){
			reportError("Only Element node should be applied to startElement , but the element is "+node);
			return;
		}
		// Without a content handler, end events are dropped, just as start events are in
		// startElement.
		if (getContentHandler()==null) return;

		try{
			getContentHandler()
				.endElement(node.getNamespaceURI(),node.getLocalName(),node.getNodeName());
		}finally{
		}
	} // endElement(Node)
	
    
  /**
   * Reports the value of a text or CDATA section node as character data.
   * CDATA sections are additionally wrapped in startCDATA/endCDATA
   * events of the lexical handler.
   *
   * @param node The DOM Node to use for this event.
   */
	protected void characters(Node node) throws SAXException
	{
		if (node.getNodeType()!=Node.TEXT_NODE &&
			node.getNodeType()!=Node.CDATA_SECTION_NODE){
			reportError("Only CDATA or Text node could be used with this method, but the node is "+node);
			return;
		}
		
		// startCDATA and endCDATA surround the characters event only when a lexical handler is
		// set. The text itself still goes to the content handler.
		if (node.getNodeType()==Node.CDATA_SECTION_NODE && getLexicalHandler()!=null)
			getLexicalHandler().startCDATA();

		String s=node.getNodeValue();
		// A null node value is skipped. Otherwise the whole value is passed in one characters
		// call, starting at offset 0.
		if (s!=null && getContentHandler()!=null)
			getContentHandler().characters(s.toCharArray(),0,s.length());
	
		if (node.getNodeType()==Node.CDATA_SECTION_NODE && getLexicalHandler()!=null)
			getLexicalHandler().endCDATA();
	}

	
  /**
   * Reports a processing instruction node to the content handler,
   * using the node name as the target and the node value as the data.
   *
   * @param node The DOM processing instruction node.
   */
	protected void processingInstruction(Node node) throws SAXException
	{
		if (node.getNodeType()!=Node.PROCESSING_INSTRUCTION_NODE) {
			reportError("Only Processing instruction node shoudl be apply to this method, but "+node);
			return;
		}
		
		if (getContentHandler()==null) return;

		node.getNodeValue();
		// The node name is passed as the target and the node value as the data.
		getContentHandler().processingInstruction(node.getNodeName(),node.getNodeValue());
	}

//	 ----------------  Lexical Handler ----------------------
	
	
	/**
	  * Reports a comment node to the lexical handler.
	  *
	  * @param comment The node contains a comment.
	  */
	protected void comment(Node comment) throws SAXException
	{
		if (comment.getNodeType()!=Node.COMMENT_NODE)
		{
			reportError("Only the comment node should have applied to this hanlder method"+comment);
			return;
		}
		// Comments are dropped unless a lexical handler is set.
		if (getLexicalHandler()==null) return;
		
		String s=comment.getNodeValue();
		getLexicalHandler().comment(s.toCharArray(),0,s.length());
	}

	/**
	 * Errors are only logged through Debug, never thrown, so callers continue after them.
	 */
	protected void reportError(String error)
	{
		Debug.printError(error);
	}
	
} // class DOMXMLReader
