/*
 * Turns a DOM tree back into XML text and parses XML declarations for their version and encoding.
 * setDeclaration and detectDeclaration store what they find in the version and encoding fields and
 * then push both fields to the editor, so a value missing from a new declaration keeps the one
 * from an earlier call. write walks the nodes recursively into one StringBuffer, using escape for
 * attribute values and text, and writeElement for elements whose tag name contains "definitions".
 */
package com.prireren.xmlstudio.wsdleditor.document;

import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class WriteDocument {
    
    private WsdlEditor editor;
    
    private String version = null;
    private String encoding = null;
    
    //Contructor
    public WriteDocument(WsdlEditor wsdlEditor) {
	this.editor = wsdlEditor;
    }

    
    //Set the declaration that types in the slot
    public void setDeclaration(String declaration) {
	String xmlVersion = "";
	String xmlEncoding = "";

	// Pushes the stored fields unchanged; both are null until a declaration has been parsed.
	if (declaration == null) {			//If there is no declaration
	    editor.setVersion(version);			//Keep the current version and encoding
	    editor.setEncoding(encoding);
	    return;
	}

	declaration = editor.stringTrim(declaration);	//Delete empty spaces in the declaration
	int position = declaration.indexOf("version");

	if (position  >= 0) {

	    int position2 = declaration.indexOf("encoding");

	    if (position2 >= 0) {

		// The version part runs from "version" up to "encoding" and the encoding part runs to the
		// end, so each quotedValue call finds its own '='; version is expected to come first, as
		// in a normal declaration.
		xmlVersion = declaration.substring(position, position2);
		xmlEncoding = declaration.substring(position2);

		if (xmlVersion.indexOf("=") >= 0) {
		    version = quotedValue(xmlVersion);
		}

		if (xmlEncoding.indexOf("=") >= 0) {
		    encoding = quotedValue(xmlEncoding);
		}

	    }

	    else {

		xmlVersion = declaration.substring(position);

		if (xmlVersion.indexOf("=") >= 0) {
		    version = quotedValue(xmlVersion);

		}
	    }
	}

	editor.setVersion(version);
	editor.setEncoding(encoding);
    }
    //Detect the declaration from the document
    public void detectDeclaration(String declaration) {

	String slot ="";
	String xmlVersion = "";
	String xmlEncoding = "";

	// Text that does not start with "<?xml" or lacks "?>" is ignored, and the editor is not
	// updated.
	if (!declaration.startsWith("<?xml")) {
	    return;
	}

	if (declaration.indexOf("?>") < 0) {
	    return;
	}

	int start = declaration.indexOf("<?xml");
	int end = declaration.indexOf("?>");

	// slot is the declaration minus its closing "?>", e.g. <?xml version="1.0" from <?xml
	// version="1.0"?>; it is then parsed as in setDeclaration.
	slot = declaration.substring(start, end);
	slot = editor.stringTrim(slot);

	if (slot.indexOf("version") >= 0) {

	    int position = slot.indexOf("version");


	    if (slot.indexOf("encoding") >= 0) {
		int position2 = slot.indexOf("encoding");
		xmlVersion = slot.substring(position, position2);
		xmlEncoding = slot.substring(position2);

		if (xmlVersion.indexOf("=") >= 0)
		    version = quotedValue(xmlVersion);

		if (xmlEncoding.indexOf("=") >= 0)
		    encoding = quotedValue(xmlEncoding);
	    }

	    else {
		xmlVersion = slot.substring(position);

		if (xmlVersion.indexOf("=") >= 0)
		    version = quotedValue(xmlVersion);
	    }
	}

	editor.setVersion(version);
	editor.setEncoding(encoding);
    }
    //Create a legal xml declaration to be written into the document
    public String createDeclaration(boolean version, boolean encoding, String versionName, String encodingName) {

	String declaration = "";

	// E.g. (true, true, "1.0", "UTF-8") gives <?xml version="1.0" encoding="UTF-8"?> followed by a
	// newline; the names are inserted without escaping.
	if (version && encoding) {
	    declaration = "<?xml version=\""+versionName+"\" encoding=" +"\"" +encodingName+"\""+
	    "?>"+"\n";
	}

	else if (version && !encoding) {
            declaration = "<?xml version=\""+versionName+"\"" + "?>"+"\n";
        }

	else if (!version && encoding) {
            // An encoding without a version is reported to the editor and yields no declaration;
            // with neither flag the result is also empty, but no error is raised.
            declaration = "";
	    editor.appendError("Xml declaration must have version", 1);
        }
	
	return declaration;
    }
    //Serialize the node into the buffer
    public String write(Node node, StringBuffer buffer) {

	StringBuffer sb;
	Element element;
	NamedNodeMap attrs;
	Attr attr;
	Text textNode;
	CDATASection cdAta;
	ProcessingInstruction pi;
	String piData;
	Comment comment;
	EntityReference entityNode;

	// Sharing the caller's buffer lets the recursive calls build one output; the return value is
	// the whole buffer, including any text it held before the call.
	if (buffer == null) {
	    sb = new StringBuffer();
	} else {
	    sb = buffer;
	}

	switch(node.getNodeType()) {

	    case Node.DOCUMENT_NODE:

		Document doc = (Document) node;
		Node child = doc.getFirstChild();

		while(child != null) {
		    write(child,sb);
		    sb.append("\n");
		    child = child.getNextSibling();
		}

		break;

	    case Node.ELEMENT_NODE:

		element = (Element) node;

		    // Any tag name containing "definitions", such as wsdl:definitions, goes to
		    // writeElement instead.
		    if (element.getTagName().indexOf("definitions") >= 0) {
			writeElement(sb, element);
			break;
		    }

		sb.append("<" + element.getTagName());
		attrs = element.getAttributes();

		if (attrs != null)
		    for (int i = 0; i < attrs.getLength(); i++)
		    {
			attr = (Attr) attrs.item(i);

			// Only attributes present in the source are written; defaults supplied by a DTD report
			// getSpecified false.
			if (attr.getSpecified()) {

			    sb.append(" ");
			    write(attr,sb);
			}
		}

		Node childNode = element.getFirstChild();

		// Only an element with no child nodes at all is closed as "/>".
		if (childNode != null) {
		    sb.append(">");

		    while (childNode != null) {

			write(childNode,sb);
			childNode = childNode.getNextSibling();
			}

		    sb.append("</" + element.getTagName() + ">");
		    }

		else {
		    sb.append("/>");
		}

		break;

	    case Node.ATTRIBUTE_NODE:

		attr = (Attr) node;
		sb.append(attr.getName());
		// Attribute values escape '"', '&' and '<'; '>' and '\'' are left as they are inside the
		// double quotes.
		sb.append("=" + "\"" +escape(attr.getValue(), "\"&<") + "\"");

		break;

	    case Node.TEXT_NODE:

		textNode = (Text) node;
		sb.append(escape(textNode.getData(), "&<"));

		break;

	    case Node.CDATA_SECTION_NODE:

		cdAta = (CDATASection) node;
		sb.append("<![CDATA[");
		String cDataText = cdAta.getData();
		int close = cDataText.indexOf("]]>");

		// A "]]>" in the data would end the section early, so each one is split across two
		// sections; e.g. "a]]>b" becomes <![CDATA[a]]]]><![CDATA[>b]]>.
		while (close >= 0) {

		    sb.append(cDataText.substring(0, close));
		    sb.append("]]]]><![CDATA[>");
		    cDataText = cDataText.substring(close + 3);
		    close = cDataText.indexOf("]]>");

	    }

		sb.append(cDataText);
		sb.append("]]>");

		break;

	    case Node.ENTITY_REFERENCE_NODE:

		entityNode = (EntityReference) node;
		sb.append("&" + entityNode.getNodeName() + ";");

		break;

	    case Node.PROCESSING_INSTRUCTION_NODE:

		pi = (ProcessingInstruction) node;
		sb.append("<?" + pi.getTarget());
		piData = pi.getData();

		if (piData != null && piData.length() > 0) {

		    sb.append(" " + piData);
		}

		sb.append("?>");

		break;

	    case Node.COMMENT_NODE:

		comment = (Comment) node;
		sb.append("<!--" + comment.getData() + "-->");

		break;

	    case Node.DOCUMENT_TYPE_NODE:

		DocumentType docType = (DocumentType) node;
		sb.append("<!DOCTYPE " + docType.getName());

		// A public id is followed by the system id if there is one; a system id alone is written
		// with SYSTEM.
		if (docType.getPublicId() != null) {
		    sb.append(" PUBLIC \"" + docType.getPublicId() + "\"");
		    if (docType.getSystemId() != null) {
			sb.append(" \"" + docType.getSystemId() + "\"");
		    }
		} else if (docType.getSystemId() != null) {
		    sb.append(" SYSTEM \"" + docType.getSystemId() + "\"");
		}

		if (docType.getInternalSubset() != null && docType.getInternalSubset().length() > 0) {
		    sb.append(" [" + docType.getInternalSubset() + "]");
		}

		sb.append(">");

		break;
	}

	return sb.toString();
    }

    /**
     * Matches the element case of write, except that each specified attribute starts on a new line
     * indented by one tab.
     */
    private void writeElement(StringBuffer sb, Element element) {

	Attr attr;

	sb.append("<" + element.getTagName());
	NamedNodeMap attrs = element.getAttributes();

	if (attrs != null)
	    for (int i = 0; i < attrs.getLength(); i++)
	    {
		attr = (Attr) attrs.item(i);
		if (attr.getSpecified()) {

		    sb.append("\n\t");
		    write(attr,sb);
		}
	}

	Node childNode = element.getFirstChild();

	if (childNode != null) {

	    sb.append(">");

	    while (childNode != null) {

		write(childNode,sb);
		childNode = childNode.getNextSibling();
	    }

				sb.append("</" + element.getTagName() + ">");
	}

	else {

	    sb.append("/>");

	}
    }

    //Deal with the special characters
    private String escape(String value, String encoding) {

	// The second argument is the set of characters to replace with entities, and null means all
	// five of & < > ' and "; e.g. with "&<" the text a<b" becomes a&lt;b". A null value returns
	// null.
	StringBuffer sb = new StringBuffer();
        if (value == null) {
            return null;
	}

	if (encoding == null) {
            encoding = "&<>'\"";
	}

	int len = value.length();
        for (int i = 0; i < len; i++) {
	    
            char c = value.charAt(i);

            if (c == '&' && containsChar(c, encoding)) {
                sb.append("&amp;");
	    }
		else if (c == '<' && containsChar(c, encoding)) {
	            sb.append("&lt;");
		}
			else if (c == '>' && containsChar(c, encoding)) {
	                sb.append("&gt;");
			}
	    
				else if (c == '\'' && containsChar(c, encoding)) {
	                     sb.append("&apos;");
				}
			    
					else if (c=='"' && containsChar(c, encoding)) {
	                            sb.append("&quot;");
					}

				else {
						sb.append(c);
				}
	}
		
        return sb.toString();
    }


    //Read the value between the quotes that follow the first "="
    private String quotedValue(String text) {
	// start skips the '=' and the char after it, which is taken as the quote; the value ends at
	// the next copy of that char, or one char before the end when none follows. E.g. version="1.0"
	// gives start 9 and stop 12, hence 1.0.
	int start = text.indexOf("=") + 2;
	int stop = text.indexOf(text.charAt(start - 1), start);
	return text.substring(start, stop >= 0 ? stop : text.length() - 1);
    }

    private boolean containsChar(int c, String str) {
	for (int i = 0; i < str.length(); i++) {
            if ( (char) c == str.charAt(i)) {
                return true;
	    }
	}
        
	return false;
    }

    public String getVersion() {

	return version;
    }

    public String getEncoding() {

	return encoding;
    }
}
