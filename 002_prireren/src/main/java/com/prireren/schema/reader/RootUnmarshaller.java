/*
 * Handles the SAX and error events for one schema document and accepts only a "schema" element at
 * the top, delegating everything inside it to a SchemaUnmarshaller child through the base class's
 * event forwarding. Prefix mappings go into a Namespaces object that is shared with the child's
 * Schema, so mappings declared on the root element are present before the Schema exists.
 * Processing instructions that arrive while no child is open are buffered and attached to the
 * Schema when the root element closes. Before each element start, element end and text event, the
 * parser position is stored in the readers pool so that later errors can be located. Errors and
 * fatal errors stop the parse; warnings are ignored.
 */
package com.prireren.schema.reader;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.IOException;
import com.prireren.schema.exception.ModelException;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.exception.XMLException;
import com.prireren.schema.model.impl.Namespaces;
import com.prireren.schema.model.impl.ProcessInstraction;
import com.prireren.schema.model.impl.Schema;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Root unmarshaller of a document, that expects the 'schema' element of the
 * "http://www.w3.org/2001/XMLSchema" namespace as its only child. 
 */
public class RootUnmarshaller extends Unmarshaller implements ErrorHandler {

	protected Namespaces namespaces = new Namespaces();
	protected SchemasPool schemasPool = null;
	protected SchemaUnmarshaller schemaUnmarshaller = null;
	protected Vector processingInstructions = null;
	
	protected RootUnmarshaller() {
		super();
	}

	public void setSchemasPool(SchemasPool schemasPool) {
		this.schemasPool = schemasPool;
	}
    
    public SchemasPool getSchemasPool() {
		return(schemasPool);
	}

	/**
	 * Only the local name is checked here; elements outside the XML Schema namespace are rejected
	 * by UnmarshallerFactory.createUnmarshaller during super.openChild.
	 */
	protected void openChild(String uri, String name, String qName, Attributes a) throws ModelException {
		if (!name.equals("schema")) {
			String error = Messages.getString("err.rootelement");
			throw new ValidationException(null,error);
		}
		super.openChild(uri,name,qName,a);
		// The cast holds because the factory returns a SchemaUnmarshaller for the name "schema".
		schemaUnmarshaller = (SchemaUnmarshaller)childUnmarshaller;
		// The child's Schema was already created inside super.openChild while the child's
		// namespaces field was still null, so this call attaches the shared map to that existing
		// Schema.
		schemaUnmarshaller.setNamespaces(this.namespaces);
		builder.setSchemaLocation((Schema)schemaUnmarshaller.getComponent(),locator.getSystemId());
	}
	
    /**
     * Mappings for the root element arrive before its startElement, so they are registered here
     * ahead of the Schema and stay visible through the shared object.
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
	  this.namespaces.registerNamespace(prefix, uri);
	  super.startPrefixMapping(prefix,uri);
	}
    
    /**
     * The root's locator is the one the parser passed in, because no child was open when
     * setDocumentLocator was first called.
     */
    public void registerLastPosition() {
    	if (getReadersPool() == null) {
    		return;
    	}
    	getReadersPool().registerLastPosition(locator);
    }
    public Schema getSchema() {
    	return((Schema)schemaUnmarshaller.getComponent());
    }
    
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The position is stored before delegating, so if the delegate throws, the pool still
		// holds the position of the failing event.
		registerLastPosition();
		super.startElement(uri, localName, qName, attributes);
	}
	
	/*
	 * @see ContentHandler#endElement(String, String, String)
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		registerLastPosition();
		super.endElement(namespaceURI, localName, qName);
	}
	/*
	 * @see ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] pBuffer, int pOffset, int pLength) throws SAXException {
		registerLastPosition();
		super.characters(pBuffer,pOffset,pLength);
	}
	/*
	 * @see org.xml.sax.ErrorHandler#error(SAXParseException)
	 */
	public void error(SAXParseException exception) throws SAXException {
		// Rethrowing ends the parse at the first recoverable error instead of continuing.
		throw exception;
	}
	
	public void fatalError(SAXParseException exception) throws SAXException {
		throw exception;
	}
	/*
	 * @see org.xml.sax.ErrorHandler#warning(SAXParseException)
	 */
	public void warning(SAXParseException exception) throws SAXException {
	}
	
	public void processingInstruction(String target, String data) throws SAXException {
		// With no open child, for example before the root element, the instruction has no
		// component to belong to, so it is kept for the Schema.
		if (childUnmarshaller == null) {
			ProcessInstraction pi = new ProcessInstraction(null, target, data);
			if (processingInstructions == null) {
				processingInstructions = new Vector();
			}
			processingInstructions.add(pi);
		}
		else {
			childUnmarshaller.processingInstruction(target, data);
		}
	}
	
	protected void closeChild(String uri, String name, String qName) throws ValidationException, IOException, XMLException {
		// The base class records the end tag and clears childUnmarshaller, but getSchema still
		// works because schemaUnmarshaller keeps its reference.
		super.closeChild(uri, name, qName);
		if (processingInstructions != null) {
			ProcessInstraction[] pis = new ProcessInstraction[processingInstructions.size()];
			processingInstructions.toArray(pis);
			this.getSchema().setRootPI(pis);
		}
	}
}
