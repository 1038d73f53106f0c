/*
 * Serializes SAX-style events as XML markup to an optional Writer and forwards element, character
 * and processing-instruction events to an optional ContentHandler. Comments and processing
 * instructions are written only when the inherited handler filter accepts them. Text and attribute
 * values are escaped, while comment bodies and instruction data are written as is. The class
 * builds no DOM, so getDocument always returns null.
 */
package com.prireren.xml.factories;

import com.prireren.xml.dom.builder.AbstractDOMFragmentBuilder;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class SAXFragmentWriter extends AbstractDOMFragmentBuilder {

    private ContentHandler contentHandler;  
    
    private Writer writer;

    /**
     * Nesting level: each start element adds one, each end element subtracts one, and it never
     * goes below zero.
     */
    private int depth=0;

    public void setWriter(Writer writer){
    	this.writer=writer;
    }
    
	/**
	 * Flushes after every piece so output appears immediately; I/O failures are dropped, and a
	 * null writer makes this a no-op.
	 */
	protected void writeText(String msg){
		if(writer==null || msg==null || msg.length()==0){
			return;
		}
		try {
			writer.write(msg);
			writer.flush();
		} catch (IOException e) {
		}
	}

	/**
	 * Writes raw characters without escaping or flushing.
	 */
	protected void writeChars(char[] chars, int offset, int length){
		if(writer==null){
			return;
		}
		try {
			writer.write(chars, offset, length);
		} catch (IOException e) {
		}
	}	
    
	/**
	 * Both the node check and the content-type check must pass.
	 */
	protected boolean isAccepted(int type){
    	if(!getHandlerFilter().acceptNode()){
    		return false;
    	}
    	if(!getHandlerFilter().acceptContent(type)){
    		return false;
    	}
    	return true;
    }
    
    /**
     * Comments only go to the writer; ContentHandler has no comment callback.
     */
    public void comment(char[] chars, int offset, int length) throws SAXException{
    	if(!isAccepted(Node.COMMENT_NODE)){
    		return;
    	}
    	writeText("<!--");
    	writeChars(chars, offset, length);

    	writeText("-->");
    }

    /** Passes characters to the content handler and the writer. */
protected void emitCharacters(char[] chars, int offset, int length)throws SAXException{
	if(contentHandler!=null){
		contentHandler.characters(chars, offset, length);
	}
	writeText(escape(new String(chars, offset, length)));
}

/**
 * Example: a<"b" becomes a&lt;&quot;b&quot;. Apostrophes are left alone, which is enough for the
 * double-quoted attribute values written below.
 */
private static String escape(String s){
	StringBuilder sb=new StringBuilder(s.length());
	for(int k=0;k<s.length();k++){
		char c=s.charAt(k);
		switch(c){
		case '&': sb.append("&amp;"); break;
		case '<': sb.append("&lt;"); break;
		case '>': sb.append("&gt;"); break;
		case '"': sb.append("&quot;"); break;
		default: sb.append(c);
		}
	}
	return sb.toString();
}

/**
 * Unlike comments, end tags are written without a filter check.
 */
protected void doEndElement(String nsURI, String localname, String qName)
		throws SAXException {
	if(contentHandler!=null){
		contentHandler.endElement(nsURI, localname, qName);
	}
	writeText("</");
	writeText(qName);
	writeText(">");
	depth-=1;
	if(depth<0){
		depth=0;
	}
}

/**
 * Every element gets a separate end tag, so an empty element is written as <a></a>, never <a/>.
 */
protected void doStartElement(String nsURI, String localname, String qName, 
		             	   Attributes attributes)
               throws SAXException{
	if(contentHandler!=null){
		contentHandler.startElement(nsURI, localname, qName, attributes);
	}

	writeText("<");
	writeText(qName);
	if(attributes!=null){
		for(int k=0;k<attributes.getLength();k++){
			writeText(" "+attributes.getQName(k)+"=\""+escape(attributes.getValue(k))+"\"");
		}
	}
	writeText(">");
	
	depth+=1;
 
}


    public Document getDocument() {
        return null;
    }
    
    
    public void processingInstruction(String target, String data)
            throws SAXException {
    	if(!isAccepted(Node.PROCESSING_INSTRUCTION_NODE)){
    		return;
    	}
        
    	if(contentHandler!=null){
    		contentHandler.processingInstruction(target,data);
    	}
    	
    	// Example: target xml-stylesheet with data href='a' writes <?xml-stylesheet href='a'?>;
    	// null or empty data writes no trailing space.
    	writeText("<?");
    	writeText(target);
    	if(data!=null && data.length()>0){
    		writeText(" ");
    		writeText(data);
    	}
    	writeText("?>");
    }    

}
