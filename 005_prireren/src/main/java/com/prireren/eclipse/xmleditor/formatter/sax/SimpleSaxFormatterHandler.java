/*
 * Writes the SAX events produced by SaxFormatterNodeParser, or by another SAX source, as formatted
 * text through an XmlFormatterWriter. The writer must be set with setOutputFormatter before events
 * arrive, because it is used without a null check. startElement records the current element's
 * name, namespace and node type; characters and endElement use that record to pick the writer
 * call, and endElement clears it for INTERNAL_NAMESPACE elements. One record is enough because the
 * node parser starts and ends each element before the next.
 */
package com.prireren.eclipse.xmleditor.formatter.sax;

import com.prireren.eclipse.xmleditor.model.NodeInfo;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 *
 * SAX events to text converter. 
 * 
 */
public class SimpleSaxFormatterHandler implements ContentHandler {

	protected Locator locator;
	/**
	 * Last position reported by the document locator; both stay -1 while no locator is set.
	 */
	protected int column = -1;
	protected int line = -1;

	protected String localName;
	protected String namespaceUri;
	protected String qName;
	/**
	 * ATTR_TYPE value of the current element: -1 when it had none, or TYPE_TAG_BROKEN after an
	 * unreadable or unsupported type.
	 */
	protected int nodeType;
	
    private XmlFormatterWriter outputFormatter;

    public void setOutputFormatter(XmlFormatterWriter outputFormatter){
    	this.outputFormatter = outputFormatter;
    }
    
    protected boolean isFormatterNamespace(String namespaceUri, String local){
        if(SaxFormatterNodeParser.INTERNAL_NAMESPACE.equals(namespaceUri)){
        	return true;
        }
        return false;
    }
    
    /**
     * Text outside the internal namespace, and "formated" text, goes through text formatting,
     * while comment text is wrapped as a comment. Everything else in the internal namespace, such
     * as cdata, dtdentity or concluded text, is written unchanged.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
		updateLocation();
		onEvent();
    	if(!isFormatterNamespace(namespaceUri, localName)){
			writeText(ch, start, length);
    		return;
    	}
        if(SaxFormatterNodeParser.ELEMENT_COMMENT.equals(localName)){
            writeComment(ch, start, length);
            return;
        }
        if(SaxFormatterNodeParser.ELEMENT_FORMATTED.equals(localName)){
    		writeText(ch, start, length);
        	return;
        }        
        outputFormatter.outputBlock(new String(ch, start, length));
    }

    public void endDocument() throws SAXException {
		onEvent();
    }

    public void endElement(String namespace, String local, String qName) throws SAXException {
        // Internal elements produced no tag to close, so only the recorded element is cleared.
        if(isFormatterNamespace(namespace, local)){
			localName = null;
			namespaceUri = null;
			this.qName = null;
			nodeType = -1;
            return;
        }
		// close tags and elements without a node type
		if(nodeType == NodeInfo.TYPE_END_TAG || nodeType == -1){
        	// Start tags are closed by their own end-tag node later in the list, and empty
        	// elements were already written self-closed, so neither writes a close tag here.
        	outputEndElement(namespace, local, qName);
        }
    }

    public void endPrefixMapping(String prefix) throws SAXException {

    }

    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
		updateLocation();
		onEvent();
    	characters(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException {
		updateLocation();
		onEvent();
    	StringBuffer data2 = new StringBuffer(180);
		// Example: target "xml" and data "version='1.0'" give "xml version='1.0'", which outputPI
		// wraps in "<?" and "?>"; empty or null data leaves only the target.
		if(target != null){
			data2.append(target);
			if(data != null && data.length() > 0){
				data2.append(' ');
				data2.append(data);
			}			
		}
		else{
			data2.append(data);
		}
		outputFormatter.outputPI(data2.toString());
    }

    public void setDocumentLocator(Locator locator) {
    	this.locator = locator;
    }

    public void skippedEntity(String name) throws SAXException {
    	
    }

    public void startDocument() throws SAXException {

    }

    public void startElement(String namespace, String name, String qName, Attributes attrs) throws SAXException {
		onEvent();
		updateLocation();
		this.localName = name;
		this.namespaceUri = namespace;
		this.qName = qName;
		nodeType = -1;
        // INTERNAL_NAMESPACE elements write their raw ATTR_CONTENT, if present, as an unformatted
        // block. For tags with a fallback name this is the whole tag text; text elements from
        // emitElement have no attributes and get their text through characters.
        if(isFormatterNamespace(namespace, name)){
            String content = attrs.getValue(SaxFormatterNodeParser.INTERNAL_NAMESPACE, SaxFormatterNodeParser.ATTR_CONTENT);
            if(content != null){
            	outputFormatter.outputBlock(content);
            }
            return;
        }
        String strType = attrs.getValue(SaxFormatterNodeParser.INTERNAL_NAMESPACE, SaxFormatterNodeParser.ATTR_TYPE);
        // Without a type attribute the element came from an ordinary SAX source, so it is written
        // as an open tag and closed later by endElement.
        if(strType == null){
        	outputStartElement(namespace, name, qName, attrs, false);
        	return;
        }
        handleTypedElement(namespace, name, qName, attrs, strType);
    }

	protected void handleTypedElement(String namespace, String name,
			String qName, Attributes attrs, String strType) throws SAXException {
		try {
			// A non-numeric or unsupported type ends up in the catch. There the raw node text is
			// written and the type is set to TYPE_TAG_BROKEN, so endElement adds nothing.
			nodeType = Integer.parseInt(strType);
			// TYPE_TAG writes an open tag, which makes the writer indent following content one
			// level deeper; an empty element is written self-closed.
			switch(nodeType){
				case NodeInfo.TYPE_TAG:
					outputStartElement(namespace, name, qName, attrs, false);
					break;
				case NodeInfo.TYPE_END_TAG:
					// ignore - it will be processed from endElement
					break;
				case NodeInfo.TYPE_EMPTY_ELEMENT:
					outputStartElement(namespace, name, qName, attrs, true);
					break;
				default:
					throw new Exception("Unknow Type ID");
			}
		} catch(Exception e){
			// This is broken tag, treat it as a cdata content
			String content = attrs.getValue(SaxFormatterNodeParser.INTERNAL_NAMESPACE, SaxFormatterNodeParser.ATTR_CONTENT);
			if(content != null){
				outputFormatter.outputBlock(content);
			}
			nodeType = NodeInfo.TYPE_TAG_BROKEN;			
		}
	}

    public void startPrefixMapping(String prefix, String uri) throws SAXException {

    }
    
	protected void updateLocation() {
		if(locator == null){
			return;
		}
		column = locator.getColumnNumber();
		line = locator.getLineNumber();
	}    

	protected void onEvent(){
		
	}
	
    public void outputStartElement(String uri, String local, String qName, Attributes attrs, boolean closeTag) throws SAXException {
    	StringBuffer tag = new StringBuffer();
        if(attrs != null && attrs.getLength() > 0){
            for(int i=0; i < attrs.getLength(); i++){
                String attrQName = attrs.getQName(i);
                String attrLocal = attrs.getLocalName(i);
                // Bookkeeping attributes in INTERNAL_NAMESPACE are left out, so only the tag's own
                // attributes, which the parser adds with a null URI, reach the output.
                if(!isFormatterNamespace(attrs.getURI(i), attrLocal)){
                    outputFormatter.appendAttribute(attrQName, attrs.getValue(i), tag);
                }
            }
        }
        outputFormatter.outputTag(qName, tag.toString(), closeTag);
	}

	public void outputEndElement(String namespace, String local, String qName) throws SAXException {
		outputFormatter.outputCloseTag(qName);
	}

    protected void writeText(char[] ch, int start, int length) throws SAXException {
    	String text = new String(ch, start, length);
		outputFormatter.outputText(text);
    }

    protected void writeComment(char[] ch, int start, int length){
    	String text = new String(ch, start, length);
		outputFormatter.outputComment(text);
    	
    }
}
