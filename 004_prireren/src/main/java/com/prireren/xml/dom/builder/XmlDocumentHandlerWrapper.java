package com.prireren.xml.dom.builder;

import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLDocumentHandler;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLDocumentSource;

/**
 * Stub implementation for all XMLDocument interface
 * 
 *
 */
public abstract class XmlDocumentHandlerWrapper implements XMLDocumentHandler {
    /** Empty array. */
    protected final static String[] EMPTY = new String[0];
	
    /**
     * Subclasses supply the symbol table, and no method here uses it. Every callback below has an
     * empty body, so a subclass overrides only the events it handles and the rest are dropped.
     */
    protected abstract SymbolTable getSymbolTable();

    /** Characters. */
    	public void characters(XMLString text, Augmentations augmentations)
    	throws XNIException
    	{
    }
    
    /** Comment. */
        	public void comment(XMLString text, Augmentations augmentations)
        	throws XNIException
        	{
        }
        
	/** Doctype declaration. */
    	public void doctypeDecl(String rootElement, String publicId,
    			String systemId, Augmentations augmentations)
    	throws XNIException
    	{
    }
    
	/** Empty element. */
    	public void emptyElement(QName element, XMLAttributes attributes,
    			Augmentations augmentations) 
    	throws XNIException
    	{
    }
    
	/** End CDATA. */
    	public void endCDATA(Augmentations augmentations) throws XNIException {
    }
    
	/** End document. */
	    	public void endDocument(Augmentations augmentations)
	    	throws XNIException
	    	{
	    }
	    
		/** End element. */
	    	public void endElement(QName element, Augmentations augmentations)
	    	throws XNIException
	    	{
	    }
	    
		/** End general entity. */
	    	public void endGeneralEntity(String name, Augmentations augmentations)
	    	throws XNIException
	    	{
	    }
	    
	 	/**
	 	 * Gets the document source.
	 	 * <p>
	 	 * <strong>Note:</strong> The getter and setter methods refer to
	 	 * the XMLDocumentSource to which this XMLDocumentHandler is
	 	 * registered (<em>upstream</em> of this XMLDocumentHandler),
	 	 * <strong>not</strong> the source to which this object is 
	 	 * <em>downstream</em> (i.e. the source of this object's
	 	 * events -- not its owner).
	 	 */
		public XMLDocumentSource getDocumentSource() {
	        // Always null, and setDocumentSource discards its argument, so the upstream source is
	        // not kept here.
	        return null;
	    }
	    
	 	/**
	 	 * Sets the document source.
	 	 * <p>
	 	 * <strong>Note:</strong> The getter and setter methods refer to
	 	 * the XMLDocumentSource to which this XMLDocumentHandler is
	 	 * registered (<em>upstream</em> of this XMLDocumentHandler),
	 	 * <strong>not</strong> the source to which this object is 
	 	 * <em>downstream</em> (i.e. the source of this object's
	 	 * events -- not its owner).
	 	 */
	    	public void setDocumentSource(XMLDocumentSource source) {
	    }
	    
		/** Ignorable whitespace. */
	    	public void ignorableWhitespace(XMLString text,
	    			Augmentations augmentations) 
	    	throws XNIException
	    	{
	    }
	    
		/** Processing instruction. */
	    	public void processingInstruction(String target, XMLString data,
	    			Augmentations augmentations) 
	    	throws XNIException
	    	{
	    }
	    
		/** Start CDATA. */
	    public void startCDATA(Augmentations augmentations) throws XNIException {
}

	/** Start document. */
		public void startDocument(XMLLocator locator, String encoding,
				NamespaceContext namespaceContext, Augmentations augmentations)
		throws XNIException
		{
		
		
		}

		/** Start element. */
		public void startElement(QName element, XMLAttributes attributes,
				Augmentations augmentations) throws XNIException{
		
		}
		
		/** Start general entity. */
		public void startGeneralEntity(String name, XMLResourceIdentifier resourceIdentifier,
				String baseSystemId, Augmentations augmentations)
		throws XNIException{
			
		}
		
		/** Text declaration. */
		public void textDecl(String version, String encoding, Augmentations augmentations)
		throws XNIException{
			
		}
        
		/** XML declaration. */
		public void xmlDecl(String version, String encoding, String standalone,Augmentations augmentat)
		throws XNIException{
		
		}
        
		/**
		 * Messages go to standard error. Nothing is thrown, so the calling event carries on.
		 */
		protected void reportError(String mes){
			System.err.println(mes);
		}
}
