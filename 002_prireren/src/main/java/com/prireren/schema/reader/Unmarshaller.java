/*
 * Base SAX and lexical handler that forms a chain with one unmarshaller per open element. Each
 * handler forwards an event to its open child, or handles the event itself when it has none, so
 * events reach the handler of the innermost open element. On a start tag, the deepest handler
 * creates a child through UnmarshallerFactory. That child builds its component through Factory,
 * sets its properties and adds it to the parent's content through the builder, then records the
 * character range of the start tag. On an end tag, the handler whose child has no child of its own
 * closes that child and records the end tag range. Comments and processing instructions become
 * components with source ranges. Non-whitespace text is rejected. Ranges come from the ProxyReader
 * registered in ReadersPool under the locator's system id.
 */
package com.prireren.schema.reader;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.IOException;
import com.prireren.schema.exception.ModelException;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.exception.XMLException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Factory;
import com.prireren.schema.modifier.Builder;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * Base class for other 'unmarshaller' classes.
 * 
 */
public class Unmarshaller implements ContentHandler,LexicalHandler {

	/**
	 * Set while this handler's child element is open and cleared when that element closes;
	 * non-null means events belong to that child.
	 */
	protected Unmarshaller childUnmarshaller 	= null;
	protected Unmarshaller parentUnmarshaller 	= null;
	/**
	 * The same Locator object is passed down the chain, so every level reads the parser's current
	 * position.
	 */
	protected Locator locator 					= null;
	protected Component component 				= null;
	protected String name 						= null;
	protected Builder builder					= null;
	protected ReadersPool readersPool			= null;
	
	protected Unmarshaller() {
	}
	
	public String getName() {
		return(name);
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Sets protected {@link Component} field of the this class. 
	 * It is null by default.
	 */
	public void setComponent(Component component) {
		this.component = component;
	}
	public Component getComponent() {
		return(this.component);
	}
	public void setParent(Unmarshaller parentUnmarshaller) {
		this.parentUnmarshaller = parentUnmarshaller;
	}
	public Unmarshaller getParent() {
		return(this.parentUnmarshaller);
	}
	public void setBuilder(Builder builder) {
		this.builder = builder;
	}
	public Builder getBuilder() {
		return(builder);
	}
	
	public void setReadersPool(ReadersPool readersPool) {
		this.readersPool = readersPool;
	}
	public ReadersPool getReadersPool() {
		return(this.readersPool);
	}
	/**
	 * Refer to the meaning of the last start or end element.
	 */
	protected void markTag(boolean start) throws ValidationException, com.prireren.schema.exception.IOException {
		// Without a system id, no reader can be looked up, so no range is recorded.
		String systemId = locator.getSystemId();
		if (systemId == null) {
			return;
		}
		// The reader must have been registered through ReadersPool.getProxyInputSource for this
		// system id, or the range cannot be computed.
		ProxyReader proxyReader = getReadersPool().resolveReader(locator.getSystemId());
		if (proxyReader == null) {
			throw new com.prireren.schema.exception.IOException(Messages.getString("err.infoset.create"));
		}
		int index = proxyReader.getOffset(locator.getLineNumber(), locator.getColumnNumber());
		int end = proxyReader.getLastCloseTagPos(index + 1);
		int begin = proxyReader.getLastOpenTagPos(end);
		// The recorded range runs from begin to end inclusive, so its length is end + 1 - begin;
		// for example, begin 10 and end 24 give 15 characters.
		if (index <= 0 || end <= 0 || begin < 0) {
			throw new com.prireren.schema.exception.IOException(Messages.getString("err.infoset.create"));
		}
		if (start) {
		  builder.setStartTag(systemId,getComponent(),begin,end + 1 - begin);
		}
		else {
		  builder.setEndTag(systemId,getComponent(),begin,end + 1 - begin);
		}
	}
	
	/**
	 * Refer to the meaning of the last processing instruction or comment.
	 */
	protected void markComponent(Component component, int markupLength) throws ValidationException, IOException {
		String systemId = locator.getSystemId();
		if (systemId == null) {
			return;
		}
		ProxyReader proxyReader = getReadersPool().resolveReader(locator.getSystemId());
		if (proxyReader == null) {
			throw new com.prireren.schema.exception.IOException(Messages.getString("err.infoset.create"));
		}
		int index = proxyReader.getOffset(locator.getLineNumber(), locator.getColumnNumber());
		int end = proxyReader.getLastCloseTagPos(index);
		// The search for begin starts markupLength characters before end, which skips the text of
		// the comment or instruction itself.
		int begin = proxyReader.getLastOpenTagPos(end - markupLength);
		if (index <= 0 || end <= 0 || begin < 0) {
			throw new com.prireren.schema.exception.IOException(Messages.getString("err.infoset.create"));
		}
		builder.setStartTag(systemId,component,begin,end + 1 - begin);
		builder.setEndTag(systemId,component,begin,end + 1 - begin);
	}

	/**
	 * Creates the component of this unmarshaller, sets its properties
	 * and appends it to the content of the parent component.
	 */
	protected Component createComponent2(Utils.Attribute[] a) throws ModelException {
		// Only the schema element's parent, the root unmarshaller, has no component, so p is null
		// just for the top-level Schema.
		Component p = getParent().getComponent();
		Component component = Factory.getInstance().createComponent(getName(),p);
		if (component == null) {
			Utils.throwCanNotProcess(p, getName());
		}
		builder.setComponentProperties(component,a);
		// Note that only for the top level we have null parent.
		//
		if (p != null) {
			// A top-level Schema is not pushed anywhere, because it has no parent content.
			builder.pushComponentToContent(p,component);
		}
		setComponent(component);
		// The start tag is recorded after setComponent, because markTag attaches the range to
		// getComponent().
		markTag(true);		
		return(component);
	}
	
	protected void openChild(String uri, String name, String qName, Attributes a) throws ModelException {
		Unmarshaller child = UnmarshallerFactory.getInstance().createUnmarshaller(uri,name,qName,a);
		// Parent, locator, builder and readers pool are set before createComponent2, which uses
		// all four, including through markTag.
		childUnmarshaller = child;
		child.setParent(this);
		child.setDocumentLocator(locator);
		child.setBuilder(getBuilder());
		child.setReadersPool(getReadersPool());
		Utils.Attribute[] attributes = Utils.getSchemaAttributesForSchema(a);
		child.createComponent2(attributes);
	}
	protected void closeChild(String uri, String name, String qName) throws ValidationException, IOException, XMLException {
		// The child's end tag is recorded while the child still holds its component, and only then
		// is the reference dropped.
		childUnmarshaller.markTag(false);
		childUnmarshaller = null;
	}

	//-----------------------------------------------------------------
	// ContentHandler
	//
	public void endDocument() throws SAXException {
	}
	
	public void startDocument() throws SAXException {
	}
	
	public void characters(char[] pBuffer, int pOffset, int pLength) throws SAXException {
		if (childUnmarshaller != null) {
			childUnmarshaller.characters(pBuffer,pOffset,pLength);
		}
		else {
			// At the innermost level, whitespace-only text is ignored, while text such as "
			// foo\n", trimmed to "foo", raises a ValidationException wrapped in SAXException.
			String value = new String(pBuffer,pOffset,pLength);
			value = value.trim();
			if (value.length() != 0) {
				String error = Messages.setInternalVariable(Messages.getString("err.text.appear"),"%text",value);
				error = Messages.setInternalVariable(error,"%component",component.toString());
				ValidationException ve = new ValidationException(component,error);
				throw new SAXException(ve);
			}
		}
	}
	
	public void ignorableWhitespace(char[] pBuffer, int pOffset, int pLength) throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	public void setDocumentLocator(Locator l) {
		// Forwarded so that a locator delivered while a child is open reaches the innermost level;
		// at the start of a parse the root has no child and keeps it.
		if (childUnmarshaller != null) {
			childUnmarshaller.setDocumentLocator(l);
		}
		else {
			this.locator = l;
		}
	}
	
	public void processingInstruction(String target, String data) throws SAXException {
		if (childUnmarshaller != null) {
			childUnmarshaller.processingInstruction(target, data);
		}
		else {
			// A level with no component, such as the root before its child exists, ignores the
			// instruction.
			if (component == null) {
				return;
			}
			try {
				Component component = builder.registerPI(this.component, target, data);
				// "<?" + " " + "?>" surround the target and data
				markComponent(component,target.length() + data.length() + 3);
			}
			catch(ValidationException ve) {
				throw new SAXException(ve);
			}
			catch(IOException ie) {
				throw new SAXException(ie);
			}
		}
	}
	
	public void startPrefixMapping(String prefix, String namespaceURI) throws SAXException {
	}
	
	public void endElement(String uri, String name, String qName) throws SAXException {
		// The handler whose child has no open child is the parent of the closing element, so it
		// closes that child; deeper closes are forwarded down the chain.
		if (childUnmarshaller.childUnmarshaller == null) {            
			try {
				closeChild(uri,name,qName);
			}
			catch(ValidationException ve) {
				throw new SAXException(ve);
			}
			catch(IOException ie) {
				throw new SAXException(ie);
			}
			catch(XMLException xe) {
				throw new SAXException(xe);
			}
		}
		else {
			childUnmarshaller.endElement(uri,name,qName);
		}
	}

	public void startElement(String uri, String name, String qName, Attributes a) throws SAXException {
		// The deepest open level creates the child for the new element; a ModelException from that
		// is wrapped so it can pass through the parser.
		if (childUnmarshaller == null) {
			try {
				openChild(uri,name,qName,a);
			}
			catch(ModelException e) {
				throw new SAXException(e);
			}
		}
		else {
			childUnmarshaller.startElement(uri,name,qName,a);
		}
	}

	//-----------------------------------------------------------------
	// LexicalHandler
	//
    public void comment(char[] ch, int start, int length) throws SAXException {
		// A comment is forwarded like other events; the level that has no child registers it on
		// its own component and records its range, passing the text length plus 5 as the markup
		// length.
		if (childUnmarshaller != null) {
			childUnmarshaller.comment(ch, start, length);
		}
		else {
			if (component == null) {
				return;
			}
			String text = new String(ch,start,length);		
			try {
				Component comment = builder.registerComment(this.component, text);
				markComponent(comment,5 + length);
			}
			catch(ValidationException ve) {
				throw new SAXException(ve);
			}
			catch(IOException ie) {
				throw new SAXException(ie);
			}
		}		
    }
    
	public void endCDATA() throws SAXException {
	}
	public void endDTD() throws SAXException {
	}
	public void endEntity(String name) throws SAXException {
	}
	public void startCDATA() throws SAXException {
	}
	public void startDTD(String name, String publicId, String  systemId) throws SAXException {
	}
	public void startEntity(String name) throws SAXException {
	}	
}
