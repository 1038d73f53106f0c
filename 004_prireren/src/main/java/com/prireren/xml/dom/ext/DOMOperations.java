package com.prireren.xml.dom.ext;

import com.prireren.core.utils.KeyValuePair;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.xml.factories.JAXPFactoryProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;

/**
 * This class supports operations which can be done on DOM objects.
 * 
 */
public class DOMOperations {

    
	/**
	 * The processing-instruction target matched by getStylesheetLocation.
	 */
	public static final String PI_STYLESHEET = "xml-stylesheet";
	
    public static final Node[] EMPTY_NODE_ARRAY = new Node[0];
    public static final Attr[] EMPTY_ATTR_ARRAY = new Attr[0];
    
    public final static String ATTR_NONAMESPACE_SCHEMA_LOCATION = "noNamespaceSchemaLocation"; // NOI18N;
    public final static String ATTR_SCHEMA_LOCATION = "schemaLocation"; // NOI18N
    
    public final static String XML_URI = "http://www.w3.org/XML/1998/namespace".intern(); //NOI18N;
    public final static String XML_PREFIX = "xml"; //NOI18N
    public final static String XMLNS_URI = "http://www.w3.org/2000/xmlns/".intern(); //NOI18N;
	public final static String XMLNS = "xmlns".intern(); //NOI18N;
    public final static String XMLNS_PREFIX = "xmlns"; //NOI18N
    
    public final static String XSD_URI = "http://www.w3.org/2001/XMLSchema".intern(); //NOI18N;
    public final static String XSD_PREFIX = "xsd"; //NOI18N
    
    public final static String XSI_URI = "http://www.w3.org/2001/XMLSchema-instance"; //NOI18N;
    public final static String XSI_PREFIX = "xsi"; //NOI18N
    
    public final static String XLINK_URI = "http://www.w3.org/1999/xlink"; //NOI18N
    public final static String XLINK_PREFIX = "xlink"; //NOI18N
    
    public final static String XML_BASE = "xml:base"; //NOI18N
    
	
    /**
     * These messages are used as prefixes, with the offending nodes appended where thrown.
     */
    public static final String ERROR_UNSUPPORTED_CLONE_NODE = "Unsupported Node type to be cloned.";
    public static final String ERROR_CHILD_NOT_IN_PARENT = "The list of parent element does not contain its child: ";
    public static final String ERROR_CANNOT_ADD_ATTRIBUTE = "Could not add attribute to this node: ";
    public static final String ERROR_EMPTY_LOCAL_NAME = "Local name must not be empty";
	public static final String ERROR_UNSUPPORTED_MOVE_NODES = "Unsupported target or source node:";
		

    /**
     * Updates Old document with the Function of another document.
     * Replace's the document element from old Document with the document
     * element in New one.It does a copy and does not change the imported document.
     * 
     * @param oldDoc The old document.
     * @param newDoc The document to take the Document element from.
     * 
     * @throws none
     */
    public static void updateModel(Document oldDoc, Document newDoc) {
        // A Document may hold only one document element, so the old one must be removed before the
        // copy is appended.
        if (oldDoc.getDocumentElement() != null) {
            oldDoc.removeChild(oldDoc.getDocumentElement());
        }
        if (newDoc.getDocumentElement() != null) {
            // Create a new definition document node by unfortunately copying
            Element elem = newDoc.getDocumentElement();
            Element copyElem = createElement(oldDoc, 
                    elem.getNamespaceURI(), elem.getNodeName());
            // The new root is attached first. copy() takes the owner document from its target, and
            // a Document node has none, so children must be copied into this element rather than
            // into oldDoc.
            oldDoc.appendChild(copyElem);
            copyAttributes(elem, copyElem);
            NodeList childen = elem.getChildNodes();
            for (int i = 0; i < childen.getLength(); i++) {
                // copy() handles only elements, text, attributes and comments, and skips other
                // node types. CDATA sections are Text nodes, so they come across as plain text
                // nodes.
                copy(copyElem, childen.item(i));
            }
        }
    }

    /**
     * Creates the element in ownerDocument in specified namespace and qualified
     * name. For a prefixed name an empty namespace is treated as null.
     * 
     * @param ownerDocument The Document in which the createElementNS method is
     *         invoked.
     * @param namespaceURI The namespace uri of the node to be created.
     * @param qualifiedElementName The qualified name of the node to be created
     */

    public static Element createElement(Document ownerDocument, 
            String namespaceURI, String qualifiedElementName) {
        int idx = qualifiedElementName.indexOf(':');
        if (idx == -1) {
            return ownerDocument.createElementNS(namespaceURI, qualifiedElementName);
        }
        String prefix = qualifiedElementName.substring(0, idx);
        String localName = qualifiedElementName.substring(idx + 1);
        // Only prefixed names get the empty-to-null conversion. An unprefixed name is passed on
        // with its namespace unchanged, including "".
        if (namespaceURI != null && namespaceURI.length() == 0) {
            namespaceURI = null;
        }
        return ownerDocument.createElementNS(namespaceURI, qualifiedElementName);
    }

    /**
     * Updates the XMLUri based on qualified name xmlns or xmlns: or xml:
     * 
     * @param origURI the original uri
     * @param localName the local name
     * @return the origUri if it is not empty or one of the above special prefixes
     * 
     */
    public static String updateXMLURI(String origURI, String localName) {
        // if URI already set, return as is.
        if ((origURI != null) && origURI.length() > 0) {
            return origURI;
        }
        // URI not set, qualified name should define namespace URI
        if (localName == null) {
            return origURI;
        }
        if ( XMLNS.equals(localName) || localName.startsWith("xmlns:") ) {
            return XMLNS_URI;
        }
		if ( localName.startsWith("xml:") ) {
			return XML_URI;
		}
        // URI not set, and qualified name does not denote anything special.
        // most common case
        return origURI;
    }

    public static Attr createAttribute(Document doc, String uri,
            String qualifiedAttrName, String value) {
        // The namespace is filled in first. DOM's createAttributeNS raises a namespace error for
        // an xmlns or xml prefixed name unless the matching reserved namespace is given.
        uri = updateXMLURI(uri, qualifiedAttrName);

        int idx = qualifiedAttrName.indexOf(':');
        if (idx == -1) {
            Attr a = doc.createAttributeNS(uri, qualifiedAttrName);
            a.setValue(value);
            return a;
        }
        String prefix = qualifiedAttrName.substring(0, idx);
        Attr a = doc.createAttributeNS(uri, qualifiedAttrName);
        // a blank prefix is treated as no prefix
        if (prefix != null && prefix.trim().length() == 0) {
            prefix = null;
        }
        a.setPrefix(prefix);
        a.setValue(value);

        return a;
    }

    /**
     * Copies the node 'from' to node 'to'
     * 
     * @param to copy to which node
     * @param from copy from which node
     */
    public static void copy(Node to, Node from) {
        // Precondition: `to` must not be a Document, since its getOwnerDocument() is null. For
        // attributes, `to` must be an Element.
        if (from instanceof Element) {
            Element elem = (Element) from;
            Element copyElem = createElement(to.getOwnerDocument(), 
                    elem.getNamespaceURI(), elem.getNodeName());

            NamedNodeMap map = elem.getAttributes();
            for (int i = 0; i < map.getLength(); i++) {
                copy(copyElem, map.item(i));
            }

            NodeList child = elem.getChildNodes();
            for (int i = 0; i < child.getLength(); i++) {
                copy(copyElem, child.item(i));
            }
            // The copy is built off-tree with its attributes and children, and is appended only at
            // the end.
            to.appendChild(copyElem);
            return;
        } else if (from instanceof Text) {
            Text text = (Text) from;
            to.appendChild(to.getOwnerDocument().createTextNode(
                    text.getNodeValue()));
            return;
        } else if (from instanceof Attr) {
            Attr attr = (Attr) from;
            Attr newAttr = createAttribute(to.getOwnerDocument(), 
                    attr.getNamespaceURI(), attr.getNodeName(), attr.getValue());
            if(newAttr == null) return;
            to.getAttributes().setNamedItemNS(newAttr);
            return;
        } else if (from instanceof Comment) {
            Comment comment = (Comment) from;
            to.appendChild(to.getOwnerDocument().createComment(
                    comment.getNodeValue()));
            return;
        }
    }

    /**
     * Copies the attribute of an element to the dest element.
     * 
     * @param from Element to copy from.
     * @param to Element to copy to.
     * 
     * @throws none
     */
    public static void copyAttributes(Element from, Element to) {
        NamedNodeMap map = from.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Attr attr = (Attr) map.item(i);
            Attr newAttr = createAttribute(to.getOwnerDocument(), attr.getNamespaceURI(), 
                    attr.getName(), attr.getValue());
            if (newAttr != null) {
                to.getAttributes().setNamedItemNS(newAttr);
            }
        }
    }

    /**
     * Returns a List of ancestors, optionally including self, up to the document node.
     */
    public static List getAncestors(Node node, boolean includeSelf) {
        if (node == null) {
            return Collections.EMPTY_LIST;
        }
        List ret = new ArrayList();
        if (includeSelf) {
            ret.add(node);
        }
        // The parent is added before the loop test, so a node detached from any document ends the
        // list with null. Otherwise the list ends with the Document node.
        do {
            node = node.getParentNode();
            ret.add(node);
        } while ((node != null) && 
                (node.getNodeType() != Node.DOCUMENT_NODE));
        return ret;
    }

    
    
    /**
     * Calculates the index of an element in the list of elements under
     * the parent node. Only element siblings are counted.
     *
     * @return  -1 if the input is null or an element curerntly not attached
     *	        to the DOM tree.
     *
     * @see Node#getParentNode()
     */
    public static int calculateElementIndex(Node node) {
        if ((node == null) || (node.getParentNode() == null)) {
            return -1;
        }
        NodeList arr = node.getParentNode().getChildNodes();
        // Counts element siblings seen before the node, starting at -1. Example: children [text,
        // e1, text, e2]. e2 gives 1, and the text at position 2 gives 0, the index of the element
        // just before it. A non-element with no element before it gives -1.
        int index = -1;
        for (int i = 0; i < arr.getLength(); i++) {
            if (arr.item(i) == node) {
                if (arr.item(i).getNodeType() != Node.ELEMENT_NODE) {
                    return index;
                } else {
                    return index + 1;
                }
            }
            if (arr.item(i).getNodeType() == Node.ELEMENT_NODE) {
                index++;
            }
        }
        // Reached only if the parent's child list does not contain the node.
        throw new RuntimeException(ERROR_CHILD_NOT_IN_PARENT + node.getParentNode()+"  "+node);
    }
    
	/**
	 * Finds the last element among the child nodes of the parent node up to
	 * the specified index. The index includes all childnodes, not just elements.
	 */
	public static Node findLastElement(Node parent, int index) {
		if( index == -1 || parent == null ){
			return null;
		}
		NodeList list = parent.getChildNodes();
		Node lastFound = null;
		// The index is inclusive and counts all child node types. Example: [e0,t1,e2,t3] with
		// index 2 gives e2.
		for (int i=0; i<list.getLength() && i <= index; i++) {
			if( list.item(i).getNodeType() == Node.ELEMENT_NODE ){
				lastFound = list.item(i);
			}
		}
		return lastFound;
	}

	/**
	 * Finds the next element of the given node.
	 */
	public static Node findNextElement(Node node) {
		if( node == null ){
			return null;
		}
		Node sibling = node;
		while( ( sibling = sibling.getNextSibling()) != null ){
			if( sibling.getNodeType() == Node.ELEMENT_NODE ){
				// found elem
				return sibling;
			}
		}
		return sibling;
	}
    
    /**
     * Calculates the index of an element in the list of node under
     * the parent node.
     *
     * @return  -1 if the input is null or an element curerntly not attached
     *	        to the Document tree or the parameter is not an element.
     *
     * @see Node#getParentNode()
     *
     */
    public static int calculateNodeIndex(Node node) {
        if ((node == null) || (node.getNodeType() != Node.ELEMENT_NODE)) {
            return -1;
        }
        if (node.getParentNode() == null) {
            return -1;
        }
        NodeList list = node.getParentNode().getChildNodes();
        for (int index = 0; index < list.getLength(); index++) {
            // The returned position counts all child node types, not just elements.
            if (list.item(index) == node) {
                return index;
            }
        }
        throw new RuntimeException(ERROR_CHILD_NOT_IN_PARENT + node.getParentNode()+"  "+node);
    }
    
    /**
     * Calculates the position (counted from 1) of an element among the sibling
     * nodes with the same type, name and namespace. If the element is the only
     * child of its parent then 0 is returned.
     *
     * @return  -1 if the input is null or an element curerntly not attached
     *	        to the DOM tree.
     *
     * @see Node#getParentNode(), {@link #calculateElementIndex(Node)} 
     *
     */
    public static int calculateNodeIndexForName(Node node) {
        if ((node == null) || (node.getNodeType() != Node.ELEMENT_NODE)) {
            return -1;
        }
        if (node.getParentNode() == null) {
            return -1;
        }
        NodeList list = node.getParentNode().getChildNodes();
        // The only-child test counts all child nodes, including whitespace text. A single element
        // between two text nodes therefore gets 1, not 0.
        if (list.getLength() == 1) {
            return 0;
        }
        // The count is 1-based among siblings with the same type, qualified name and namespace.
        // Example: [a, b, a] gives 2 for the second a.
        int index = 0;
        for (int i = 0; i < list.getLength(); i++) {
            if (compareNodes(list.item(i), node)) {
                index++;
            }
            if (list.item(i) == node) {
                return index;
            }
        }
        throw new RuntimeException(ERROR_CHILD_NOT_IN_PARENT + node.getParentNode()+"  "+node);

    }
    
    public static boolean compareNodes(Node node1, Node node2){
        if(node1.getNodeType() != node2.getNodeType()) return false;
        if(!node1.getNodeName().equals(node2.getNodeName())) return false;
        // Identity covers both namespaces being null. Otherwise equals decides.
        if(node1.getNamespaceURI() == node2.getNamespaceURI()){
            return true;
        }
        if(node1.getNamespaceURI() != null && 
           node1.getNamespaceURI().equals(node2.getNamespaceURI())){
            return true;
        }
        return false;
    }

    public static Node[] toNodeArray(NodeList list) {
        if ((list == null) || (list.getLength() == 0)) {
            return EMPTY_NODE_ARRAY;
        }
        Node[] arr = new Node[list.getLength()];
        for (int i = 0; i < list.getLength(); i++) {
            arr[i] = list.item(i);
        }
        return arr;
    }

    public static Node[] toChildrenArray(Node node, boolean includeAttrib) {
        if (node == null) {
            return EMPTY_NODE_ARRAY;
        }
        NodeList childs = node.getChildNodes();        
        NamedNodeMap attribs = null;
        if(includeAttrib){
            attribs = node.getAttributes();
        }
        // Non-elements return null from getAttributes, so only elements contribute attributes.
        // Attributes come first in the result, then child nodes.
        int total = (childs == null ? 0 : childs.getLength()) + (attribs == null ? 0 : attribs.getLength());
        Node[] arr = new Node[total];
        
        if (attribs != null) {
            for (int i = 0; i < attribs.getLength(); i++) {
                arr[i] = attribs.item(i);
            }
        }
        int start = attribs != null ? attribs.getLength() : 0;
        for (int i = start; i < total; i++) {
            arr[i] = childs.item(i - start);
        }
        return arr;
    }
    
    public static Node[] toNodeArray(NodeList list, int maxLength) {
        if ((list == null) || (list.getLength() == 0)) {
            return EMPTY_NODE_ARRAY;
        }
        // maxLength must not be negative, or the array allocation fails.
        int length = Math.min(list.getLength(), maxLength);
        Node[] arr = new Node[length];
        for (int i = 0; i < length; i++) {
            arr[i] = list.item(i);
        }
        return arr;
    }


    public static Object[] toNodeArray(Object[] container, NamedNodeMap namedNodeMap) {
        if (namedNodeMap.getLength() == 0) {
            // With an empty map the same container array is returned, not a copy.
            return container;
        }
        Object[] arr = new Object[container.length + namedNodeMap.getLength()];
        // The loop runs to the combined length. NamedNodeMap.item returns null for indexes past
        // the map, and those slots are then overwritten by the container copy. Example: 3
        // attributes and a container of 2 give [m0,m1,m2,c0,c1].
        for (int i = 0; i < arr.length; i++) {
            arr[i] = namedNodeMap.item(i);
        }
        if (container.length == 0) {
            return arr;
        }
        System.arraycopy(container, 0, arr, namedNodeMap.getLength(),
                container.length);
        return arr;
    }
    public static Node cloneNode(Node node, String uri, boolean addPrefix) {
        // Nodes without an owner document, such as a Document, give null.
        if (node.getOwnerDocument() == null) {
            return null;
        }
        Node clone = null;
        switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                // The uri argument is passed as the qualified name of the new node, and the
                // namespace is taken from node. Children are not cloned, and only attributes copy
                // their value.
                clone = node.getOwnerDocument().createElementNS(node.getNamespaceURI(), uri);
                break;
            case Node.ATTRIBUTE_NODE:
                clone = node.getOwnerDocument().createAttributeNS(node.getNamespaceURI(), uri);
                clone.setNodeValue(node.getNodeValue());
                break;
            default :
                throw new RuntimeException(ERROR_UNSUPPORTED_CLONE_NODE);
        }
        if (addPrefix) {
            clone.setPrefix(node.getPrefix());
        }
        return clone;
    }
    
    public static void clearAllAttributes(Node node) {
        if ((node == null) || (node.getNodeType() != Node.ELEMENT_NODE)) {
            return;
        }
        Element e = (Element) node;
        NamedNodeMap map = e.getAttributes();
        Attr[] arr = getAttributeArray(e);
        // The attributes are taken as an array first, because the attribute map is live and
        // removing by index while iterating would skip entries.
        for (int i = 0; i < arr.length; i++) {
            e.removeAttributeNode(arr[i]);
        }

    }
    
    public static Attr[] getAttributeArray(Element e) {
        NamedNodeMap map = e.getAttributes();
        if (map.getLength() == 0) {
            return EMPTY_ATTR_ARRAY;
        }
        Attr[] arr = new Attr[map.getLength()];
        for (int i = 0; i < map.getLength(); i++) {
            arr[i] = (Attr) map.item(i);
        }
        return arr;
    }
    
    /**
     * @return false if attr.getOwnerElement() == null or the SAX attribute does
     *         not match the local name and namespace of attr, otherwise true
     */
    public static boolean updateDOMAttributeWithSAXAttribute(Attributes saxAttribute, int index, Attr attr){
        if(attr.getOwnerElement() == null) return false;
        if(!compareString(saxAttribute.getLocalName(index), attr.getLocalName())) return false;

        String uri = saxAttribute.getURI(index);
        // SAX reports no namespace as "", while DOM uses null. The value is normalized before
        // comparing.
        if(uri != null && uri.length() == 0) uri = null;
        if(!compareString(uri, attr.getNamespaceURI())) return false; 

        String value = saxAttribute.getValue(index);
        // The value is written only when it differs.
        if(!compareString(value, attr.getValue())){
            attr.setValue(value);
        }
        // Unqualified attributes keep their prefix. For namespaced ones the prefix is taken from
        // the SAX qName.
        if(uri == null) return true;

        updateNodePrefix(attr, saxAttribute.getQName(index));
        return true;
    }
    
    public final static boolean compareString(String s1, String s2) {
        // This is null-safe equality, where two nulls are equal.
        return (s1 == s2) || (s1 != null && s1.equals(s2));
    }    
    
    public static final void updateNodePrefix(Node node, String qName){
        int idx = qName.indexOf(':');
        String prefix = null;
         
        if(idx != -1){
            // A qName without ':' sets the prefix to null, which removes an existing prefix. qName
            // must not be null.
            prefix = qName.substring(0, idx);
        }        
        node.setPrefix(prefix);        
    }

    
    
    public static final boolean compareWithSAXNode(Node node, String uri, String localName, String qName){
        if(uri != null && uri.length() == 0) uri = null;

        if(!localName.equals(node.getLocalName())) return false;
        if (!compareString(uri, node.getNamespaceURI()))
            return false;

        if (uri != null) {
            // Once local name and namespace match, the result is true whether or not the prefix
            // had to be adjusted.
            if (!node.getNodeName().equals(qName))
                updateNodePrefix(node, qName);
                return true;
        }
        return true;
    }

    
    /* If child.getNodeType() == Node.ATTRIBUTE_NODE then an attribute node will 
    * be added to a parent element.
    */
    public static void insertChild(Node parent, Node child, int index){
        if (child.getNodeType() == Node.ATTRIBUTE_NODE) {
            if (parent.getNodeType() != Node.ELEMENT_NODE) {
                throw new RuntimeException(ERROR_CANNOT_ADD_ATTRIBUTE + parent);
            }
            ((Element) parent).setAttributeNode((Attr) child);
            // Attributes go to the element's attribute map. A non-element parent is rejected.
            return;
        }
        parent.insertBefore(child, parent.getChildNodes().item(index));
    }
    
    public static void removeElementContent(Node node) {
        // The child nodes are snapshotted for the same reason. removeChild shrinks the live list.
        Node[] list = toNodeArray(node.getChildNodes());
        for (int i = 0; i < list.length; i++) {
            node.removeChild(list[i]);
        }
    }
    
    /** 
     * For Node n the method returns sequentialy all namespace declaration
     * attributes that are atached to n and its ancestors (parents, parents
     * parents etc.). The xmlns prefix or the xmlns attribute name inicate
     * the namespace declaration as an attribute.
     * 
     * 
     * @param n for which are asked attributes
     * 
     * @return Attibute list
     */
    public static List getNamespaceAtrributes(Node n) {
        if (n == null) {
            return Collections.EMPTY_LIST;
        }
        List list = new ArrayList(5);
        // The walk goes from n upward, nearest element first. It stops at the first node without a
        // parent, so a Document, or the top of a detached subtree, is never inspected.
        while (n != null && n.getParentNode() != null) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                n = n.getParentNode();
                continue;
            }
            NamedNodeMap map = n.getAttributes();
            if (map.getLength() == 0) {
                n = n.getParentNode();
                continue;
            }
            for (int i = 0; i < map.getLength(); i++) {
                Node node = map.item(i);
                if (XMLNS_URI.equals(node.getNamespaceURI())) {
                    list.add(node);
                }
                else if (XMLNS.equals(node.getPrefix()) || XMLNS.equals(node.getLocalName())) {
                    list.add(node);
                }
            }
            n = n.getParentNode();
        }
        return list;
    }
    
    /**
     * Create QName from components. The local name must be neither null nor empty.
     * @param localName Local name of an attribute
     * @param prefix Prefix of an attribute
     */
    public static String createQName(String prefix, String localName) {
        // qName
        if ((localName == null) || (localName.length() == 0)) {
	    throw new RuntimeException(ERROR_EMPTY_LOCAL_NAME);
        } 
	String qName = localName;
	int index = qName.indexOf(':');
	// A localName that already contains ':' is returned as is and the prefix is ignored. Example:
	// ("x","a") gives "x:a", while ("x","y:a") gives "y:a".
	if (index != -1) {
	    // The name is already qName.
	    return qName;
	}
        if (prefix == null || prefix.length() == 0) {
            return qName;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(prefix).append(':').append(localName);
        qName = sb.toString();
        return qName;
    }
    
    /**
	 * Returns the document element if the input parameter is a DOM Document
	 * otherwise if it is an element without a parent it is a root element. If
	 * it is neither then null is returned.
	 * @param n
	 * @return
	 */
    public static Node toRootElement(Node n) {
        if (n == null) {
            return null;
        }
        if (n.getNodeType() == Node.DOCUMENT_NODE) {
            return ((Document) n).getDocumentElement();
        }
        if (n.getNodeType() != Node.ELEMENT_NODE) {
            return null;
        }
        // An element's owner document is compared so the document element is recognized even
        // though its parent is the Document.
        if (n == n.getOwnerDocument().getDocumentElement()) {
            return n;
        }
        // An element without a parent is a detached subtree root and is treated as a root element.
        if (n.getParentNode() == null) {
            return n;
        }
        return null;
    }
    
    /**
	 * Finds the index of the specified node in the parent nodes list of child
	 * nodes. If the input node is null, has no parent node or the node is not
	 * found within the child nodes list of the parent node then -1 is returned.
	 */
    public static int getNodeIndex(Node child) {
        if ((child == null) || (child.getParentNode() == null)) {
            return -1;
        }
        // Positions count all child node types.
        NodeList children = child.getParentNode().getChildNodes();
        for( int i=0; i< children.getLength(); i++ ){
            if( children.item(i) == child ){
                return i;
            }
        }
        return -1;
    }
    
    /** 
	 * Returns the document for the specified node. The node may be null, a
	 * document, an element or any other node. That allows this method to be
	 * used for generic purposes without type casting.
	 */
    public static Document getDocument(Node node) {
        if (node == null) {
            return null;
        }
        if (node.getNodeType() == Node.DOCUMENT_NODE) {
            return (Document) node;
        }
        return node.getOwnerDocument();
    }
    
    
    /**
	 * Checks whether the node is an DOM Element and has attributes.
	 * 
	 * @return true if the node is an Element [Node.ELEMENT_NODE] and has 
     * attributes, otherwise false
	 */
	public static boolean hasAttributes(Node node) {
		return (node != null) && (node.getNodeType() == Node.ELEMENT_NODE)
				&& (node.getAttributes() != null) && (node.getAttributes().getLength() > 0);
	}
    
    /**
	 * Removes all attributes from a Node that is a DOM Element and return true.
	 * If the node is not an element or has no attributes at all then it does
	 * nothing and returns false;
	 */
	public static boolean removeAllAttributes(Node node) {

		if (!hasAttributes(node)) {
			return false;
		}
        // The map is re-read each pass and the last entry is removed until none are left.
        while( node.getAttributes().getLength() > 0 ){
            Node attr = node.getAttributes().item( node.getAttributes().getLength() - 1);
			node.getAttributes().removeNamedItemNS(attr.getNamespaceURI(), attr.getLocalName() );

		}
		return true;
	} // removeAllAttributes(...)   
    
    
    /**
	 * Returns true if the specified node is an Element or an Attribute node.
	 */
	public static boolean isNamedNode(Node node) {
		return (node != null)
					&& (node.getNodeType() == Node.ELEMENT_NODE || node
							.getNodeType() == Node.ATTRIBUTE_NODE);
	} 
    
    /**
	 * Checks whether the node is a namespace declaration attribute.
	 */
	public static boolean isNamespaceDeclarationNode(Node node) {
		if ((node != null) && (node.getNodeType() == Node.ATTRIBUTE_NODE)) {

			if (XMLNS_URI.equals( node.getNamespaceURI() )) {
				return true;
			}
			if (XMLNS.equals(node.getPrefix())) {
				return true;
			}
			if (XMLNS.equals(node.getLocalName())) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}
    
    /**
	 * Declares the namespace. If that is a qualified namespace then the attribute
	 * name should look like 'xmlns:xsi' or for a default namespace just 'xmlns'.
	 */
    public static boolean declareNamespaceAttribute(Element elem, String namespace, String prefix) {
        if( elem == null || elem.getOwnerDocument() == null || namespace == null ){
            return false;
        }
        // A null or empty prefix means the default namespace. An existing default declaration is
        // left alone and false is returned.
        if( prefix == null || prefix.length() == 0 ){
            Attr attr = elem.getAttributeNodeNS( XMLNS_URI, XMLNS );
            if( attr != null ){
                return false; // already defined
            }
            attr = createAttribute(elem.getOwnerDocument(), XMLNS_URI, XMLNS, namespace);
            elem.setAttributeNodeNS(attr);
            return true;
        }
        // A prefixed declaration replaces any existing one for the same prefix.
        Attr attr = createAttribute(elem.getOwnerDocument(), XMLNS_URI, XMLNS + ":" + prefix, namespace);
        elem.setAttributeNodeNS(attr);
        return true;

    }
    
    /**
	 * Declares the namespaces for the target element based on another source node.
	 */
	public static boolean declareNamespaceAttribute(Element targetElem, Node source) {

		if( targetElem == null || source == null ){
			return false;
		}
		if (source.getNodeType() != Node.ELEMENT_NODE && source.getNodeType() != Node.ATTRIBUTE_NODE) {
			return false;
		}
		// A source whose namespace is the xmlns URI is itself a declaration and is not redeclared.
		if (source.getNamespaceURI() == null || XMLNS_URI.equals(source.getNamespaceURI())) {
			return false; // no namespace or already a namespace declaration
		}
		return declareNamespaceAttribute(targetElem, source.getNamespaceURI(), source.getPrefix());
	}
    
    /**
	 * Returns the Document that contains the specified <code>node</code>,
	 * regardless if that is a Document node, an Element node or other node type.
	 * In case that is a matter it depends on the XML parser used.
	 */
	public static Document toDocument(Node node) {
		if (node == null) {
			return null;
		}
		if (node.getNodeType() == Node.DOCUMENT_NODE) {
			return (Document) node;
		} else {
			return node.getOwnerDocument();
		}
	}
    
    /**
	 * Returns the Element that contains the specified <code>node</code>,
	 * regardless if that is a Document node, an Element node or other node type.
	 * In case that is a matter it depends on the XML parser used.
	 */
	public static Element toElement(Node node) {
		if (node == null) {
			return null;
		}
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE :
				return (Element) node;
			case Node.DOCUMENT_NODE :
				return ((Document) node).getDocumentElement();
			case Node.ATTRIBUTE_NODE :
				return ((Attr) node).getOwnerElement();
			default :
				return null;
		}
	}
    /**
     * Loads the document from the stream. If loading fails then a default
     * document is returned.
     */
    public static Document loadDocument(InputStream istream) {

        Document doc = null;
        
        try {
            // Any failure while loading falls back to a default document, so the caller never sees
            // the exception.
            doc = JAXPFactoryProvider.getDefault().loadDocument(istream);        
        } catch (Exception ex) {
            ex.printStackTrace();
            doc = JAXPFactoryProvider.getDefault().createDefaultDocument();
        }
        
        return doc;
    }
    
    /**
     * @return java.lang.List, empty if there are no nodes
     */
    public static List toStandardList(NodeList children) {
        if(children == null || children.getLength()==0) return Collections.EMPTY_LIST;
        // The result is fixed-size, and the empty case is the immutable empty list, so callers
        // cannot add to it.
        return Arrays.asList(toNodeArray(children));
    }
    
    private static void printNode(Node child){
        if(child == null){
            System.out.println("PRINT NODE : <NULL>");
            return;
        }
        System.out.println("NODE: "+ child.getNamespaceURI()+"  "+child.getNodeName());

        
        NamedNodeMap attribs = child.getAttributes();
        for(int i=0; i<attribs.getLength(); i++){
            Node a = attribs.item(i);
            System.out.println("\t\t"+a.getNamespaceURI()+"  "+a.getNodeName()+"  "+a.getNodeValue());
        }
        
    }
    
    /**
     * Returns elements and attributes as they are, the parent for text nodes
     * and null otherwise.
     */
    public static Node toTypedNode(Node node) {
        if(node == null) return null;
        switch(node.getNodeType()){
        case Node.ELEMENT_NODE : return node;
        case Node.ATTRIBUTE_NODE  : return node;
        // Only TEXT_NODE maps to its parent. CDATA sections and other types give null.
        case Node.TEXT_NODE : return node.getParentNode();
        }
        return null;
    }
    
    /**
     * @param  parent Element
     * @param  elementName name of the new element
     * @param  addToParentChildren if set to true the new element is also added
     *         to the children of the parent.
     * @return The newly created child if the parent is an Element and has an
     *         owner document set.
     */
    public static Element buildChildElement(Node parent, String elementName,
            boolean addToParentChildren) {
        if ((parent == null) || (parent.getNodeType() != Node.ELEMENT_NODE)) {
            return null;
        }
        if (parent.getOwnerDocument() == null) {
            return null;
        }
        
        // The child takes the parent's namespace, and the parent's prefix replaces any prefix
        // given in elementName.
        Element e = parent.getOwnerDocument().createElementNS(
                parent.getNamespaceURI(), elementName);
        e.setPrefix(parent.getPrefix());
        if (addToParentChildren) {
            parent.appendChild(e);
        }
        return e;
    }
    
/**
     * Delegates to {@link #addElement(Node, String, String)} and if a new
     * <code>Element</code> was created then also adds a new text node with
     * the <code>content</code>.
     */
    public static Element addElement(Node parent, String namespace, String qualifiedName, String textContent) {
        Element e = addElement(parent, namespace, qualifiedName);
        // A null or empty text adds no text node.
        if( e == null || textContent == null || textContent.length() == 0 ){
            return e;
        }
        Document doc = toDocument( parent );
        if( doc == null ){ // text is not created if there is no document
            return e;
        }
        e.appendChild( doc.createTextNode( textContent ) );
        return e;
    }

    /**
     * It does not check if an element with the same name exists.
     * 
     * The child element is added to parent as a last child.
     * The parent can be an Element or a Document.
     * It fails if name is null or the parent node is null.
     */
    public static Element addElement(Node parent, String namespace, String qualifiedName){
        if( qualifiedName == null || parent == null ){
            return null;
        }
        Document doc = toDocument( parent );
        if( doc == null ){ // element is not created if there is no document
            return null;
        }
        Element child = createElement(doc,namespace, qualifiedName);
        if( child == null ){
            return child;
        }
        parent.appendChild(child);
        return child;
    }
    
    
    /**
     * Ads the given qualified name-value pair as an attribute to the specified <code>parent</code>
     * node. If the <code>parent</code> node is not an Element node then <code>null</code>
     * is returned. 
     * Note that a non-empty namespace must be provided if the specified qualified
     * name has a prefix, otherwise the outcome is undertermined. Note that the prefix
     * is still neither validated nor checked for being previously registered for the
     * desired namespace in the document.
     *
     * @return the Attr node added to the parent node
     * 
     */
    public static Attr addAttribute(Node parent, String namespace, String qualifiedName, String value){
        if( qualifiedName == null || parent == null || parent.getNodeType() != Node.ELEMENT_NODE || value == null ){
            return null;
        }
        Document doc = toDocument( parent );
        if( doc == null ){ // attribute is not created if there is no document
            return null;
        }

        Attr attr = createAttribute(doc, namespace, qualifiedName, value);

        if( attr == null ){
            return null;
        }

        ((Element)parent).setAttributeNodeNS(attr);
        return attr;
    }

    /**
     * Only the <code>String.valueOf()</code> method is used to create the attribute value
     *
     */
    public static Attr addAttribute(Node parent, String namespace, String qualifiedName, long value) {
        if ((qualifiedName == null) || (parent == null) 
                || (parent.getNodeType() != Node.ELEMENT_NODE)) {
            return null;
        }
        
        Document doc = toDocument( parent );
        if( doc == null ){ // attribute is not created if there is no document
            return null;
        }
        // Example: -5 becomes "-5".
        Attr attr = createAttribute(doc, namespace, qualifiedName, String.valueOf(value));
        if( attr == null ){
            return null;
        }
        ((Element)parent).setAttributeNodeNS(attr);
        return attr;
    }
    
    /**
     * Checks whether the node is the root (document) element. If <code>n</code>
     * is null or not an element type then <code>false</code> is returned.
     * <p>
     * Otherwise, if <code>n</code> is an Element then <code>true</code> is
     * returned, only if it is the same as the document element.
     */
    public static boolean isRootElement(Node n) {
        if( n == null || n.getNodeType() != Node.ELEMENT_NODE ){
            return false;
        }
        // A node with no owner document is never a root element.
        return (n.getOwnerDocument() != null && n == n.getOwnerDocument().getDocumentElement());
    }    
    
 /**
     * If the <code>attributeName</code> is null then the first value of a 
     * TEXT_NODE type child is asked and extracted.
     * The <code>defaultValue</code> is returned if value not found.
     */
    public static String getNodeValue(Node node, String attributeName, 
            String defaultValue) {
        if (node == null) {
            return defaultValue;
        }

        String val = null;
        switch (node.getNodeType()) {
            case Node.ATTRIBUTE_NODE : {
                val = node.getNodeValue();
                break;
            }
            case Node.ELEMENT_NODE : {
                if (attributeName != null) {
                    if (node.getAttributes() == null) {
                        break;
                    }
                    // Only an attribute with no namespace is found by this name.
                    Node n2 = node.getAttributes().getNamedItemNS(null, attributeName);
                    if (n2 == null) {
                        break;
                    }
                    val = n2.getNodeValue();
                } else {
                    // Only a text node in the first child position is read. A leading comment or
                    // element gives the default.
                    Node n2 = node.getFirstChild();
                    if (n2 == null || n2.getNodeType() != Node.TEXT_NODE) {
                        break;
                    }
                    val = n2.getNodeValue();
                }
                break;
            }
        }
        return (val == null ? defaultValue : val);
    }  
    
    /**
     * Searches for a child element with a specified local name and namespace
     * after the specified index and returns null if not found.
     *
     * @param parent in which to look for child
     * @param namespace namespace of the child or null
     * @param localName local name of the child
     * @param index child nodes up to this index are skipped, -1 searches all
     */
    public static Node findElement(Node parent, String namespace, String localName, int index) {
        if (localName == null) {
            return null;
        }
        if (parent == null || parent.getNodeType() != Node.ELEMENT_NODE ) {
            return null; 
        }
        NodeList list = parent.getChildNodes();
        if (list == null || list.getLength() == 0) {
            return null;
        }
        for (int i = 0; i < list.getLength(); i++) {
            // The index counts all child node types, and positions up to and including it are
            // skipped.
            if(index != -1 && i <= index){
                continue;
            }
            Node n = list.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE || !n.getLocalName().equals(localName)) {
                continue;
            }
            String ns = n.getNamespaceURI();
            // Identity covers a null namespace matching a null namespace.
            if( namespace == ns ){
                return n;
            }
            if( namespace != null && namespace.equals(ns)){
                return n;
            }
        }
        return null;
    }
    
    /**
     * Similar to {@link #findElement(Node, String, String, int)} but this
     * method searches all the parent hierarchy up to the root.
     *
     * @return The matching parent node at any level. If no parent matches then 
     *         null is returned.
     */
    public static Node findParentElement(Node child, String localName, String namespaceURI) {
        if (child == null || localName == null) {
            return null;
        }
        
        if(child.getNodeType() == Node.DOCUMENT_NODE)
            return null;
        
        // toElement maps an attribute to its owner element and the Document to its root. Any other
        // non-element, such as a text node, makes the search return null.
        Node parent = toElement( child );
        if( parent == null ){
            return null;
        }
        do { // checks the child as well
            if (parent.getNodeType() == Node.ELEMENT_NODE && localName.equals( parent.getLocalName() ) ){
                String ns = parent.getNamespaceURI();
                if( ns == namespaceURI ){
                    return parent;
                }
                if( ns != null && ns.equals(namespaceURI)){
                    return parent;
                }
            }
        } while ((parent = parent.getParentNode()) != null);
        return null;
    }  
    
    /**
     * Resolves the href of an xml-stylesheet processing instruction against
     * the given location.
     */
    public static String getStylesheetLocation( String myLocation,  
							Node node ) {
	    if( node == null 
            || node.getNodeType() != Node.PROCESSING_INSTRUCTION_NODE ){
            return null;
	    }
	    if( ! PI_STYLESHEET.equals( node.getNodeName() ) ){
            return null;
	    }
	    String value = node.getNodeValue();
	    if( value == null ) return null;
	    value = value.trim();
	    if( value.length() == 0 ){
            return null;
	    }
	    //get the attribute
	    //remove all attributes but href
	    String href = null;
	    String name = null;
	    int index = 0;
	    int index2 = 0;
	    int index3 = 0; 
	    int length = 0;
	    int length3 = 0;
	    int end;
	    try {
		for( ; index < value.length(); index = end + 1 ){
			// PI data is read as name="value" pairs. Example: `type="text/xsl" href='a.xsl'` gives
			// "a.xsl", which is then resolved against myLocation. A missing '=' or an unclosed
			// quote anywhere before href gives null.
			index2 = value.indexOf( '=', index );
			if( index2 < 0 ){
				return null;
		    }
		    index3   = value.indexOf( '\"', index2);
		    length   = index3 < 0 ? 
                Integer.MAX_VALUE : index3;

		    index3   = value.indexOf( '\'', index2 );
		    length3  = index3 < 0 ? Integer.MAX_VALUE : index3;
		
		    // Whichever quote character comes first after '=' opens the value, and the value ends
		    // at the next occurrence of that same character.
		    index3   = Math.min( length, length3 );
		
		    // MAX_VALUE means no quote was found. A quote as the last character cannot open a
		    // value.
		    if( index3 < 0 
                || index3 == Integer.MAX_VALUE 
                || index3 == value.length() - 1 ){
                return null;
		    }
		  
		    end = value.indexOf( value.charAt( index3 ), index3 + 1 );
		    if( end < 0  ){
			    return null;
		    }
		  
		    name = value.substring( index, index2 ).trim();
		    if( "href".equals( name ) ){/* NOI18N */
			    href = value.substring( index3 + 1, end );
			    break;
		    }
		    else{
		        name = null;
		        href = null;
		    }
		}
	    }
	    catch (Exception e) {
	    }
	 
	    if( name == null || href == null  ){
		    return null;
	    }
	    return LocationManager.getDefault().
                resolveDocumentBased(myLocation, href);
    }
    
    /**
     * Returns the local name 
     */
    public static String getLocalName(String name){
        if(name == null) return null;
        int idx = name.indexOf(':');        
        if(idx == -1){
            return name;
        }
        // Example: "p:a" gives "a", "a:b:c" gives "b:c", and ":a" or "a:" gives null.
        if(idx == 0 || idx == name.length() - 1){
            return null;
        }
        return name.substring(idx + 1);
    }
    

    /**
     * Returns the prefix name of the qualified name. A qualified name is expected 
     * as which there is a part before and a part after a single ':' character.
     * So if the parameter does not have a ':' character then <code>null</code>
     * is returned. The same is returned if the ':' character is the first or last 
     * character in the parameter.
     */
    public static String getPrefixName(String qName){
      if(qName == null) return null;
        int idx = qName.indexOf(':');

        if(idx == -1){
            return null;
        }

        // Example: "p:a" gives "p". Names without ':', or with it first or last, give null.
        if(idx == 0 || idx == qName.length() - 1){
            return null;
        }

        return qName.substring(0, idx);
    }
    
    /**
     * Appends the <code>nodeList</code> to the <code>parent</code> node.
     * <br>Note that the actual nodes are inserted so they are 
     * <b>moved</b> from their original parent to the new parent. 
     *
     * 
     */
    public static void appendChildren(Node parent, NodeList nodelist){
        if(parent == null || nodelist == null) return;
        for(int i=0; i< nodelist.getLength(); i++){
            parent.appendChild(nodelist.item(i));
        }        
    }

    /**
     * Parse an assignment string for attributes, e.g.: 
     * <code>
     * <tag a="a-value" b="b-value" />
     * </code>
     * <br>Note the method would fail if a non-attribute content is introduced !
     */
    public static boolean parseAttributesString(String attribs, List outputList){
        if(attribs == null | outputList == null) return false;
   
        int index, index2, index3;
        index = 0;
        index2 = 0; 
        while(index < attribs.length()) {
            int ind =  attribs.indexOf('=', index);
            if(ind < 0){
                return false;
            }
            int l1 = attribs.indexOf('\"', ind);
            int l = attribs.indexOf('\'', ind);

            // Each pair's value is delimited by whichever quote comes first after '=', as in
            // getStylesheetLocation. Keys are trimmed and values are not. Example: `a="1" b='2'`
            // adds (a,1) and (b,2).
            index3  = Math.min(l1 < 0 ? Integer.MAX_VALUE : l1, l < 0 ? Integer.MAX_VALUE : l);
            if(index3 < 0 || index3 == Integer.MAX_VALUE ||
               index3 == attribs.length() - 1){
                // On a false return, the pairs parsed so far remain in outputList.
                return false;
            }

            index2 = attribs.indexOf(attribs.charAt(index3), index3 + 1);
            if(index2 < 0){
                return false;
            }

            String k = attribs.substring(index, ind).trim();
            String v = attribs.substring(index3 + 1, index2);
            outputList.add(new KeyValuePair(k,v));
            index = index2 + 1;
        }
        return true;
    }

    /**
     * Based on the <code>context</code> of an element (within a tree) the method resolves the
     * applicable base locations of the <code>xml:base</code>
     * attributes defined for part of the DOM tree. The form of the <code>xml:base</code>
     * attributes defined for the tree defines the result of the method. This optional
     * attribute can either be 'relative' or 'absolute'. 
     *
     * Note that the resolution does not resolve the parameter 
     * <code>location</code> against any URI for any base document,
     * but only the <code>xml:base</code>
     * attributes are used.
     *
     */
    public static String resolveLocationURI(Node context, String location){      

        if(context == null || location == null) return location;

        Node node = toElement(context);
        while( node != null && node.getNodeType() == Node.ELEMENT_NODE ){
            // Starting at the nearest element, each non-empty xml:base resolves the current
            // location, innermost first, then outer bases. getAttribute returns "" when the
            // attribute is absent.
            String base = ((Element)node).getAttribute(XML_BASE);
            if( base != null && base.length() > 0 ){
                location = LocationManager.getDefault().
                    resolveResourceURI(base, location, false);
            }
            node = node.getParentNode();
        }

        return location;
    }

    /**
     * Returns the owner element for an attribute, otherwise the parent node.
     */
    public static Node getSmartParent(Node node){
        // node must not be null. An attribute has no parent node, so its owner element stands in
        // for it.
        if(node.getNodeType() == Node.ATTRIBUTE_NODE){
            return ((Attr)node).getOwnerElement();
        }
        return node.getParentNode();
    }
 
 /**
	 * Returns the parent element of the node, or the owner element if it is
	 * an Attribute node. Null is returned if there is no parent element.
	 */
	public static Node getSmartParentElement(Node n) {
		if (n == null) {
			return null;
		}
		switch (n.getNodeType()) {
			case Node.ATTRIBUTE_NODE :
				return ((Attr) n).getOwnerElement();
			case Node.DOCUMENT_NODE :
			case Node.DOCUMENT_TYPE_NODE :
			case Node.DOCUMENT_FRAGMENT_NODE :
				return null;
			default : {
				Node parent = n.getParentNode();
				if (parent != null && parent.getNodeType() == Node.ELEMENT_NODE)
					return parent;
				return null;
			}
		}
	}    
    
    /**
     * A node can be bound to a document at a lower level node of the DOM hierarchy.
     * If a node is for example deleted from a document, then its parent
     * is null and remains the document attached, but it is tied to a lower-level
     * node in the hierachy. The method, however, checks up till a document can 
     * be found in the ancestors.
     */
    public static boolean isDocumentAttachedNode(Node node){
        if(node == null) return false;
        // Attributes are followed through their owner element. The node counts as attached only if
        // a Document is reached.
        node = getSmartParent(node);
        while(node != null){
            if(node.getNodeType() == Node.DOCUMENT_NODE) return true;
            node = node.getParentNode();
        }
        return false;
    }
    
    public static void moveNode(Node parent, int oldIndex, int newIndex) {
        if (oldIndex == newIndex) {
            return;
        }
        // Both nodes are looked up before anything is removed, so the indexes refer to the
        // original order. insertBefore first detaches the node from its old position. Example:
        // children [a,b,c], moving 0 to 2 gives [b,a,c], because a lands before c. A newIndex past
        // the end yields null, which appends the node.
        Node insertBefore = parent.getChildNodes().item(newIndex);
        Node node = parent.getChildNodes().item(oldIndex);
        if (parent.getNodeType() == Node.DOCUMENT_NODE) {
            parent.removeChild(node);
        }
        parent.insertBefore(node, insertBefore);
    }
    
    public static String getAttributeAsString(Node n, String attrName, String dfltValue) {
        String rslt = dfltValue;
        if (n != null) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {

                // Only an attribute with no namespace is found by this name. Non-elements give the
                // default.
                Attr attr = ((Element) n).getAttributeNodeNS(null, attrName);
                rslt = (attr == null) ? dfltValue : attr.getValue();
            }
        }
        return rslt;
    }

    public static long getAttributeAsNumeric(Node n, String attrName, int dfltValue) {
        String val = getAttributeAsString(n,attrName,null);
        if(val == null){
            return dfltValue;
        }
        try{
            // Any unparsable value gives the default. Example: " 5" or "12a" gives dfltValue,
            // because parseLong does not trim.
            return Long.parseLong(val);
        }
        catch(Exception e){
            return dfltValue;
        }
    }
    
    /**
     * Moves the child nodes of the source node to the destination node and
     * optionally copies the attributes as well.
     */
    public static void moveElementContent(Node src, Node dst, boolean copyAttributes) {
        // dst must be an Element or of the same type as src. copyAttributes below also casts both
        // to Element.
        if (dst.getNodeType() != Node.ELEMENT_NODE && dst.getNodeType() != src.getNodeType()) {
            throw new RuntimeException(ERROR_UNSUPPORTED_MOVE_NODES + src + " // " + dst);
        }
        
        // When the documents differ, src is replaced by a deep imported copy. The copy's children
        // are moved, and the caller's original src keeps its content.
        if (src.getOwnerDocument() != dst.getOwnerDocument()) {
            src = dst.getOwnerDocument().importNode(src, true);
        }
        NodeList list = src.getChildNodes();
        // The child list is live and shrinks with each append, so item 0 is always the next node
        // still to move. Indexing upward would skip every other child.
        while (list.getLength() > 0) {
            dst.appendChild(list.item(0));
        }
        if (copyAttributes) {
            copyAttributes((Element) src, (Element) dst);
        }
    }   

}
