/*
 * Forwards SAX lexical events (comments, CDATA bounds, DTD bounds and entity bounds) to the DOM
 * builder handler it wraps, so the builder sees them when this object is registered as the
 * parser's lexical handler. Each forwarding method returns without effect when the wrapped handler
 * is null. Notation and unparsed entity declarations from the DTD handler interface are accepted
 * and dropped without reaching the builder.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.xmlstudio.xml.dom.AbstractDOMBuilderSAXHandler;

import org.xml.sax.DTDHandler;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class SAXDOMBuilderDTDHandler implements LexicalHandler, DTDHandler {

	/**
	 * A null handler is accepted; every event then becomes a no-op rather than failing.
	 */
	public SAXDOMBuilderDTDHandler(AbstractDOMBuilderSAXHandler handler) {
		super();
		this.handler=handler;
	}

	/**
	 * Set only in the constructor; the target of every forwarded lexical event.
	 */
	private AbstractDOMBuilderSAXHandler handler;


	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#comment(char[], int, int)
	 */
	public void comment(char[] ch, int start, int length) throws SAXException {
		if(handler==null)return;
		handler.comment(ch, start, length);
		
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endCDATA()
	 */
	public void endCDATA() throws SAXException {
		if(handler==null)return;
		handler.endCDATA();
		
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endDTD()
	 */
	public void endDTD() throws SAXException {
		if(handler==null)return;
		handler.endDTD();
		
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#endEntity(java.lang.String)
	 */
	public void endEntity(String name) throws SAXException {
		if(handler==null)return;
		handler.endEntity(name);
		
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startCDATA()
	 */
	public void startCDATA() throws SAXException {
		if(handler==null)return;
		handler.startCDATA();
		
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startDTD(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void startDTD(String name, String publicId, String systemId)
			throws SAXException {
		if(handler==null)return;
		handler.startDTD(name, publicId, systemId);
		
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ext.LexicalHandler#startEntity(java.lang.String)
	 */
	public void startEntity(String name) throws SAXException {
		// Entity bounds reach the builder, where SAXDOMSourceBuilderHandler uses them to add
		// entity reference nodes and to ignore events expanded inside an entity.
		if(handler==null)return;
		handler.startEntity(name);
		
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.DTDHandler#notationDecl(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void notationDecl(String name, String publicId, String systemId)
			throws SAXException {
	

	}

	/* (non-Javadoc)
	 * @see org.xml.sax.DTDHandler#unparsedEntityDecl(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void unparsedEntityDecl(String name, String publicId,
			String systemId, String notationName) throws SAXException {
		

	}

}
