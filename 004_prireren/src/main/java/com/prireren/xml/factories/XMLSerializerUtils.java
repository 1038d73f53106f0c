package com.prireren.xml.factories;

import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.sax.SAXDocumentBuilder;

import java.io.StringReader;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The class XMLSerializerUtils is designated for conversion of XML strings
 * to DOM Nodes
 * 
 */
public class XMLSerializerUtils {

    /**
     * Converts XML-string to the DOM-Node
     * 
     * @param xml
     *            A string representing XML
     * @param ownerDocument
     *            A document to be used as an owner
     * 
     * @return org.w3c.dom.Node
     */
    public static Node convert2DOMNode(String xml, Document ownerDocument) {
        // A blank or whitespace-only string returns null without invoking the parser.
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }
        try {
            SAXDocumentBuilder dBuilder = new SAXDocumentBuilder();
            InputSource iSource = new InputSource(new StringReader(xml));

            Document doc = dBuilder.parse(iSource);
            if (doc != null) {
                // Returns the root element of the freshly parsed document. Any parse failure
                // yields null instead of an exception.
                return doc.getDocumentElement();
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Converts XML-string to the DOM-Node, falling back to a text node
     * if the string cannot be parsed
     * 
     * @param xml
     *            A string representing XML fragment
     * @param ownerNode
     *            An node to be used as an owner
     * @return org.w3c.dom.Node or null for an empty string
     */
    public static Node convert2DOMNodeExt(String xml, Node ownerNode) {
        Document ownerDocument = DOMOperations.getDocument(ownerNode);

        // This is checked after the owner lookup, so a blank string returns null rather than an
        // empty text node.
        if (xml == null || xml.trim().length() == 0) {
            return null;
        }

        // Input that is not well-formed XML, such as plain "hello", comes back as a text node
        // holding the raw string.
        Node node = convert2DOMNode(xml, ownerDocument);
        if (node != null) {
            return node;
        }

        return ownerDocument.createTextNode(xml);
    }
}
