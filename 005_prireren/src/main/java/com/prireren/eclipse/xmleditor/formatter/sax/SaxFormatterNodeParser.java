/*
 * Turns a list of pre-classified document nodes into a stream of SAX events for a downstream
 * ContentHandler. parse walks the list in order, fetches each node's source text from the
 * DocumentPartitionCollector and dispatches on the node type. Tags become elements that carry
 * their source offset, length, type and raw text as attributes in INTERNAL_NAMESPACE. Comments,
 * text, CDATA and DTD pieces become INTERNAL_NAMESPACE elements whose character content is that
 * text. Every event goes through this class's own ContentHandler methods, which forward to the
 * handler given to setContentHandler and drop the event while none is set; elements are never
 * nested, since each is started and ended before the next node is read.
 */
package com.prireren.eclipse.xmleditor.formatter.sax;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.formatter.ElementTagParser;
import com.prireren.eclipse.xmleditor.formatter.XmlElementMarkingInfo;
import com.prireren.eclipse.xmleditor.model.DocumentPartitionCollector;
import com.prireren.eclipse.xmleditor.model.NodeInfo;
import com.prireren.eclipse.xmleditor.utils.TagTokensScanner;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 *
 * Takes content from pre-marked nodes and 
 * passes them as SAX events
 */
public class SaxFormatterNodeParser implements ContentHandler{

    /**
     * Namespace URI that marks the elements and attributes this parser synthesizes; receivers
     * compare against it to tell them apart from real markup.
     */
    public final static String INTERNAL_NAMESPACE = "http://formatter.services.xmlstudio.prireren.com.";
    public final static String INTERNAL_PREFIX="";

	/**
	 * Names of the bookkeeping attributes added to tag elements in parseNodeElement; ATTR_CONTENT
	 * keeps the node's raw source text.
	 */
	public final static String ATTR_TYPE = "node_type";	
	public final static String ATTR_OFFSET = "node_offset";	
	public final static String ATTR_LENGTH = "node_length";	
	public final static String ATTR_NAME = "node_name";
	public final static String ATTR_QNAME = "node_qname";	
	public final static String ATTR_VALID = "node_valid";	
	public final static String ATTR_CONTENT = "node_content";		
    // element names
    public final static String ELEMENT_FORMATTED = "formated";
    public final static String ELEMENT_CONCLUDED = "concluded";
    public final static String ELEMENT_COMMENT = "comment";
	public final static String ELEMENT_BROKEN_TAG = "node_brokentag";
    public final static String ELEMENT_XML_OPENTAG = "node_opentag";
    public final static String ELEMENT_XML_CLOSETAG = "node_closetag";    
    public final static String ELEMENT_XML_EMPTY_ELEMENT = "node_empty_el";
	public final static String ELEMENT_DTD_ENTITY = "dtdentity";
	public final static String ELEMENT_CDATA = "cdata";	
	
    /**
     * Kinds accepted by emitText: TEXT_FORMATTED selects the "formated" element, and any other
     * value falls back to the concluded element.
     */
    public final static int TEXT_UNBREAKABLE=1;
    public final static int TEXT_FORMATTED=2;
    public final static int TEXT_CONCLUDED=3;
	
    /**
     * Shared empty attribute list for the text-carrying elements built by emitElement.
     */
    public final static Attributes NO_ATTRIBUTES = new AttributesImpl();

	private DocumentPartitionCollector partitionCollector;
	private ContentHandler handler;
	/**
	 * Reused for every tag node by parseTagName, so its results are read right after each
	 * parseTags call.
	 */
	private ElementTagParser tagParser;

	public SaxFormatterNodeParser(DocumentPartitionCollector partitionCollector){
		Assert.assertNotNull(partitionCollector);
		this.partitionCollector = partitionCollector;
		tagParser = new ElementTagParser();
	}

    public void setContentHandler(ContentHandler handler){
        this.handler = handler;
    }
	
	/**
	 * Emits one complete document per call: startDocument, one event group per list entry, then
	 * endDocument.
	 */
	public void parse(List list) throws SAXException{
		parseNodes(list);
	}
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each forwarding method returns without effect while no handler is set, so parsing
        // without a handler runs but produces no output.
        if (handler == null){ return; };
        handler.characters(ch, start, length);
    }

    public void endDocument() throws SAXException {
        if (handler == null){ return; };
        handler.endDocument();
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (handler == null){ return; };
        handler.endElement(uri, localName, qName);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        if (handler == null){ return; };
        handler.endPrefixMapping(prefix);
    }

    /**
     * Whitespace is reported as ordinary characters, so the receiver cannot tell the two apart.
     */
    public void ignorableWhitespace(char[] ch, int start, int length)	throws SAXException {
    	characters(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        if (handler == null){ return; };
        handler.processingInstruction(target, data);
    }

    public void setDocumentLocator(Locator locator) {
        if (handler == null){ return; };
    }

    public void skippedEntity(String name) throws SAXException {
        if (handler == null){ return; };
    }

    public void startDocument() throws SAXException {
        if (handler == null){ return; };
        handler.startDocument();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (handler == null){ return; };
        handler.startElement(uri, localName, qName, attributes);
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if (handler == null){ return; };
        handler.startPrefixMapping(prefix, uri);
    }



    
	/**
	 * Parses nodes.
	 * @param list
	 * @throws SAXException
	 */
	protected void parseNodes(List list) throws SAXException{
		startDocument();		
		for(int i=0; i < list.size(); i++){
			NodeInfo info = (NodeInfo)list.get(i);
			switch(info.getType()){
				// open, close, empty and broken tags
				case NodeInfo.TYPE_TAG:
				case NodeInfo.TYPE_END_TAG:
				case NodeInfo.TYPE_EMPTY_ELEMENT:
				case NodeInfo.TYPE_TAG_BROKEN:
					// Tags get the list and index rather than the text, because parseNodeElement
					// needs the NodeInfo itself for its offset, length and type.
					parseNodeElement(list, i);
					break;
				// CDATA and unbreakable text share the cdata element, whose text
				// SimpleSaxFormatterHandler writes back unchanged.
				case NodeInfo.TYPE_CDATA:
				case NodeInfo.TYPE_UNBREAKABLE_TEXT:
					parseCdata(extractText(info));
					break;					
				case NodeInfo.TYPE_COMMENT:
					parseComment(extractText(info));
					break;
					
				case NodeInfo.TYPE_PI:
					parseProcessingInstruction(extractText(info));
					break;
								
				case NodeInfo.TYPE_DTD:
					parseDtdEntity(extractText(info));
					break;				
					
				case NodeInfo.TYPE_TEXT:
					emitText(extractText(info), TEXT_FORMATTED);
					break;

				case NodeInfo.TYPE_CONCLUDING_TEXT:
					emitText(extractText(info), TEXT_CONCLUDED);
					break;
					
				// Any type not listed is wrapped like CDATA, so its text still reaches the
				// receiver.
				default:
					parseCdata(extractText(info));
					break;
			}			
		}
		endDocument();
	}

	/**
	 * Gets the text of the node's content.
	 * @param info
	 * @return  Text of the node's content.
	 */
	protected String extractText(NodeInfo info){
		return partitionCollector.extractText(info);
	}
	
	/**
	 * Parses procesing instructions.
	 */
	protected void parseProcessingInstruction(String text){
		// The text needs at least the "<?" and "?>" delimiters; anything else is handed to
		// parseOther, which does nothing, so a malformed instruction is left out of the event
		// stream.
		if((text.length() < 4) || !(text.startsWith("<?") && text.endsWith("?>"))){
			parseOther(text);
			return;
		}						
		StringBuffer sb = new StringBuffer(text);
		String content = sb.substring(2, sb.length() - 2);
		int begin = -1;
		// begin becomes the index just after the first whitespace, or stays -1 if there is none.
		// Example: "<?xml version='1.0'?>" gives content "xml version='1.0'", whitespace at 3 and
		// begin 4, so the target is "xml" and the data is "version='1.0'".
		for(int i=0; i < content.length(); i++){
			if(Character.isWhitespace(content.charAt(i))){
				begin = i + 1;
				break;
			}
		}
		try {
			// With no whitespace (begin -1), or whitespace at index 0 (begin 1), the whole content
			// becomes the target and the data is null.
			if(begin <= 1){
				processingInstruction(content, null);
			}
			else{
				processingInstruction(content.substring(0, begin - 1), content.substring(begin));
			}
		} catch(SAXException e){
			reportError(e);			
		}
	}

	/**
	 * Parses the comments.
	 * @param data
	 */
	protected void parseComment(String text){
		// Seven characters is the combined length of "<!--" and "-->"; shorter or unmatched text
		// goes to parseOther and is dropped. Example: "<!-- a -->" emits a comment element with
		// the text " a ".
		if((text.length() < 7) || !(text.startsWith("<!--") && text.endsWith("-->"))){
			parseOther(text);			
			return;
		}
		String realText = text.substring(4, text.length() - 3);
		emitElement(ELEMENT_COMMENT, realText);
	}

	/**
	 * Emits the text.
	 * @param text
	 */
	protected void emitText(String text, int type){
		String name = null;
		switch(type){
			case TEXT_FORMATTED:
				name = ELEMENT_FORMATTED;
				break;
			case TEXT_CONCLUDED:
			default:
				name = ELEMENT_CONCLUDED;
				break;
		}
		emitElement(name, text);
	}

	/**
	 * Emits the passed element.
	 * @param local
	 * @param text
	 */
	protected void emitElement(String local, String text){
		String qName = local;
		String uri = SaxFormatterNodeParser.INTERNAL_NAMESPACE;
		String charSet = SaxFormatterNodeParser.INTERNAL_PREFIX;
		
		// Both arguments must be non-null; an empty text yields a zero-length characters call.
		Assert.assertNotNull(local);
		Assert.assertNotNull(text);

		// The five events form one self-contained group: prefix mapping, element start, the text,
		// element end and mapping end. A SAXException skips the rest of the group and is only
		// reported.
		try {
			startPrefixMapping(charSet, uri);
			startElement(uri, local, qName, NO_ATTRIBUTES);
			characters(text.toCharArray(), 0, text.length());
			endElement(uri, local, qName);
			endPrefixMapping(charSet);
		} catch(SAXException e){
			reportError(e);			
		}	
	}

	/**
	 * Parses the CDATA sections.
	 */
	protected void parseCdata(String text){
		emitElement(ELEMENT_CDATA, text);
	}

	/**
	 * Parses DTD Entity.
	 * @param text
	 */
	protected void parseDtdEntity(String text){
		emitElement(ELEMENT_DTD_ENTITY, text);
	}	

	
	
    protected void parseNodeElement(List list, int idx){
        String local = null;
        NodeInfo info;
        String uri = "";
        // The internal attributes come first; parseTagName then appends the attributes parsed from
        // the tag itself, each with a null namespace.
        AttributesImpl attrs = new AttributesImpl();
        
        String qName = local;
        String charSet  = SaxFormatterNodeParser.INTERNAL_PREFIX;
        info = (NodeInfo)list.get(idx);
        
        String offset = String.valueOf(info.getOffset());
        String length = String.valueOf(info.getLength());
        String type = String.valueOf(info.getType());
        String nodeContent = extractText(info);
        // Build internal attributes
        attrs.addAttribute(SaxFormatterNodeParser.INTERNAL_NAMESPACE, ATTR_OFFSET, ATTR_OFFSET, null, offset);
        attrs.addAttribute(SaxFormatterNodeParser.INTERNAL_NAMESPACE, ATTR_LENGTH, ATTR_LENGTH, null, length);
        attrs.addAttribute(SaxFormatterNodeParser.INTERNAL_NAMESPACE, ATTR_TYPE, ATTR_TYPE, null, type);
        // keep node content
        attrs.addAttribute(SaxFormatterNodeParser.INTERNAL_NAMESPACE, ATTR_CONTENT, ATTR_CONTENT, null, nodeContent);

        // get name and attributes
        local = parseTagName(nodeContent, info, attrs);
        
        // When the tag cannot be parsed, the element is named after its node type and placed in
        // INTERNAL_NAMESPACE, so the receiver treats it as opaque text; a parsed tag keeps an
        // empty namespace URI.
        if(local == null){
        	local = elementNameForType(info.getType());
        	uri = SaxFormatterNodeParser.INTERNAL_NAMESPACE;
        }
        qName = local;
        
        try {
            // The element is started and ended with no character content; the receiver decides
            // from ATTR_TYPE which of the two events produces output.
            startPrefixMapping(charSet, SaxFormatterNodeParser.INTERNAL_NAMESPACE);
            startElement(uri, local, qName, attrs);
            endElement(uri, local, qName);
            endPrefixMapping(charSet);
        } catch(SAXException e){
        	reportError(e);
        }
    }

	/**
	 * Prints the message to standard output; the exception is not rethrown.
	 */
	protected void reportError(SAXException e) {
		System.out.println("INTERNAL ERROR !!!!" + e.getMessage());
	}
    
	/**
	 * Receives text that fails the shape checks for processing instructions and comments; this
	 * implementation discards it, and a subclass can override it.
	 */
	protected void parseOther(String text) {
		// NOOP
	}
	
    /**
     * Gives fallback names to tags whose name could not be parsed; any type not listed maps to the
     * broken-tag name.
     */
    protected String elementNameForType(int type){
        switch(type){
            case NodeInfo.TYPE_TAG_BROKEN:
                return ELEMENT_BROKEN_TAG;
            case NodeInfo.TYPE_TAG:
                return ELEMENT_XML_OPENTAG;
            case NodeInfo.TYPE_END_TAG:
                return ELEMENT_XML_CLOSETAG;
            case NodeInfo.TYPE_EMPTY_ELEMENT:
                return ELEMENT_XML_EMPTY_ELEMENT;
            default:
            	return ELEMENT_BROKEN_TAG;
        }
    }    


    protected String parseTagName(String nodeContent, NodeInfo info, AttributesImpl attrs) {
        String name;
        int type = info.getType();
		// Type TYPE_TAG_BROKEN and any other type return null here, so they always fall back to
		// elementNameForType.
		if(type != NodeInfo.TYPE_TAG
            && type != NodeInfo.TYPE_EMPTY_ELEMENT
            && type != NodeInfo.TYPE_END_TAG)
        {
            return null;
        }

		name = extractTagName(nodeContent);
		if(name == null){
			return null;
		}
		// The tag is paired with a synthesized partner so the tag parser sees a whole element: an
		// end tag "</a>" is preceded by "<a>", and a start or empty tag is followed by "</a>".
		XmlElementMarkingInfo markingInfo = new XmlElementMarkingInfo();
		if(type == NodeInfo.TYPE_END_TAG){
			markingInfo.pushTagDecl("<" + name + ">", 0);
			markingInfo.pushTagDecl(nodeContent, 0);			
		}
		else{
			markingInfo.pushTagDecl(nodeContent, 0);			
			markingInfo.pushTagDecl("</" + name + ">", 0);
		}
		tagParser.parseTags(markingInfo, true, true);
		// On success the parser's own name replaces the one from extractTagName, and each
		// name/value pair is appended with a null namespace so the receiver writes it out. A
		// failed parse returns null, which leads to the type-based fallback name.
		if(tagParser.isElement()){
			name = tagParser.getFirstTagName();
			String[][] tagAttributes = tagParser.getTagAttributes();
			for(int i=0; i < tagAttributes.length; i++){
				attrs.addAttribute(null, tagAttributes[i][0], tagAttributes[i][0], null, tagAttributes[i][1]);				
			}		
			return name;			
		}
		// bad tag
		return null;
    }

	/**
	 * Assumes nodeContent begins with "<" and ends with ">". It strips "</" and ">" from end tags,
	 * or "<" and ">" (or "/>") from the others, then scans a qualified name from the start.
	 * Example: "<a:b c='1'/>" becomes "a:b c='1'", and the scanned name is "a:b".
	 */
	protected String extractTagName(String nodeContent) {
		String beginStr = nodeContent;
		if(nodeContent.startsWith("</")){
			beginStr = beginStr.substring(2, beginStr.length()-1);			
		}	
		else{
			int skip = 1;
			if(nodeContent.endsWith("/>")){
				skip++;
			}			
			beginStr = beginStr.substring(1, beginStr.length()-skip);
		}
		int qNameEnd = TagTokensScanner.scanXmlQNameIdentifier(beginStr, 0);
		if(qNameEnd == -1){
			// bad tag not supported
			return null;
		}
		// The scanner result is used as the index of the name's last character, hence the +1.
		return beginStr.substring(0, qNameEnd +1);
	}
	
}
