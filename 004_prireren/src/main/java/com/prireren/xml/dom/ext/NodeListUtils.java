package com.prireren.xml.dom.ext;

import com.prireren.core.utils.StringUtils;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility functions for searching and updating nodes within node lists.
 */
public class NodeListUtils {

    /**
     * Returns the index of the first node from <code>offset</code> having the
     * given type and content, or -1 if not found.
     */
    public static int findContentNodeIndex(NodeList nodes, int offset, int nodeType, String content) {
        if (nodes == null)
            return -1;

        if (nodes.getLength() <= offset)
            return -1;

        if (content == null)
            return -1;

        // Only the exact node type matches; compareContentNode decides whether value or name is
        // compared.
        for (int i = offset; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            if (NodeListUtils.compareContentNode(node, nodeType, content)) {
                return i;
            }
        }

        return -1;
    }

    /** Return -1 if not found */
    public static int reuseContentNode(
        NodeList nodes,
        int offset,
        int nodeType,
        String newContent) {
        if (nodes == null)
            return -1;

        if (nodes.getLength() <= offset)
            return -1;

        if (newContent == null)
            return -1;

        // An exact match anywhere from offset wins, even one after the first node of the same
        // type. Otherwise that first same-typed node is overwritten with newContent, and its index
        // is returned.
        Node freeNode = null;
        int freeNodePos = -1;
        for (int i = offset; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            if (NodeListUtils.compareContentNode(node, nodeType, newContent)) {
                return i;
            }

            if (freeNode == null && node.getNodeType() == nodeType) {
                freeNode = node;
                freeNodePos = i;
            }
        }

        if (freeNode == null)
            return -1;

        // Processing instructions and entity references are never overwritten, so for those types
        // only an exact match returns an index.
        switch (nodeType) {
            case Node.COMMENT_NODE :
            case Node.TEXT_NODE :
            case Node.CDATA_SECTION_NODE :
                freeNode.setNodeValue(newContent);
                return freeNodePos;
            default :
                return -1;
        }
    }
    /**
     * Compares the content of the node with the given string.
     * 
     * @param content
     * @param nodeType
     *            COMMENT_NODE CDATA_SECTION_HOD TEXT_NODE ENTITY_REFERENCE_NODE
     */
    public static boolean compareContentNode(
        Node node,
        int nodeType,
        String content) {
        if (node == null)
            return false;
        if (content == null)
            return false;

        if (node.getNodeType() != nodeType)
            return false;
        // Text, comment and CDATA compare by value. Processing instructions and entity references
        // compare by node name. Any other type never matches.
        switch (nodeType) {
            case Node.TEXT_NODE :
            case Node.COMMENT_NODE :
            case Node.CDATA_SECTION_NODE :
                return content.equals(node.getNodeValue());
            case Node.PROCESSING_INSTRUCTION_NODE :
            case Node.ENTITY_REFERENCE_NODE :
                return content.equals(node.getNodeName());
        }
        return false;
    }

    /**
     * Compares if the DocType behind the node corresponds to the given
     * parameters. NULL strings mean NULL string.
     * <p>
     * In case of public id comparison case sensitivity is important.
     */
    public static boolean compareWithSAX(
        Node node,
        String root,
        String publicId,
        String systemId) {
        if (node == null)
            return false;

        if (node.getNodeType() != Node.DOCUMENT_TYPE_NODE)
            return false;
        DocumentType type = (DocumentType) node;
        // A null root never matches. Null public and system IDs are handed to StringUtils.isEqual
        // as they are.
        if (root == null)
            return false;
        if (!root.equals(type.getName()))
            return false;
        if (!StringUtils.isEqual(publicId, type.getPublicId()))
            return false;
        if (!StringUtils.isEqual(systemId, type.getSystemId()))
            return false;

        return true;
    }

    public static final int getNextNode(
        Node parent,
        int offset,
        int nodeType) {
        if (parent == null)
            return -1;

        NodeList nodes = parent.getChildNodes();
        // An offset equal to the length passes this check, but the loop finds nothing and still
        // returns -1.
        if (nodes == null || nodes.getLength() < offset)
            return -1;

        for (int i = offset; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == nodeType)
                return i;
        }

        return -1;
    }

    public static final Element getNextChildElement(Node node, int offset) {
        // The search starts after offset; pass -1 to include the first child.
        offset++;
        NodeList children = node.getChildNodes();
        while (offset < children.getLength()) {
            Node child = node.getChildNodes().item(offset);
            if (child.getNodeType() == Node.ELEMENT_NODE)
                return (Element) child;
            offset++;
        }
        return null;
    }

    public static final Node getNextChildNode(Node node, int offset) {
        // Returns the child right after offset, or null past the end. node must not be null.
        offset++;
        NodeList children = node.getChildNodes();
        if (offset >= children.getLength())
            return null;
        return children.item(offset);

    }

    /**
     *  Remove all the nodes owned by the paretn node finishing with the
     *  startPos node.
     *  <b>Node:</b> eventually we need to ensure that asynchronization does
     *  not eventually remove some important nodes. After synchronization
     *  we have to ensure that no asynchronous nodes appears in document.
     *  The removeNodes must take care about node's status.
     */
    public static void removeNodes(Node parent, int startPos) {
        NodeList nodes = parent.getChildNodes();

        // Removes from the end backwards, so the remaining indexes of the live list stay valid.
        // The child at startPos itself stays. Example: with 5 children and startPos 1, indexes 4,
        // 3 and 2 are removed.
        int pos = nodes.getLength() - 1;
        while (pos > startPos && nodes.item(pos) != null) {
            parent.removeChild(nodes.item(pos));
            pos--;
        }
    }

    /**
     * Changes the node value only if it is really changed.
     *
     */
    public static void updateNodeValue(Node node, String text) {
        // A null text is always written, even when the value is already null.
        if (text != null) {
            if (text.equals(node.getNodeValue()))
                return;
        }
        node.setNodeValue(text);
    }

    /**
     * Creates a trimmed string from the characters, or null if they hold
     * no content.
     * @param ch   the characters from the stream
     * @param start    the index of the first character
     * @param length   number of characters
     */
    public static String createTextBody(char[] ch, int start, int length) {
        // Returns null, not an empty string, when the range is judged empty. Otherwise leading and
        // trailing whitespace is trimmed.
        if (StringUtils.hasEmptyContent(ch, start, length))
            return null;
        String body = new String(ch, start, length);
        return body.trim();
    }

    public static void appentToNodeValue(Node node, char[] ch, int start, int length) {
        String body = new String(ch, start, length);

        node.setNodeValue(node.getNodeValue() + body);
    }

    /**
             * Find a previous sibling having the specified <code>nodeType</code>
             * or <i>null</i>.
             *
             * @param nodeType the type of the node we are searching for
             * @return null or the node, if found
             */
    public static Node getPreviousNode(Node node, int nodeType) {
        if (node == null)
            return null;

        while ((node = node.getPreviousSibling()) != null)
            if (node.getNodeType() == nodeType)
                return node;

        return null;
    }

    /**
    * Find a next sibling having the specified <code>nodeType</code>
    * or <i>null</i>.
    *
    * @param nodeType the type of the node we are searching for
    * @return null or the node, if found
    */
    public static Node getNextNode(Node node, int nodeType) {
        if (node == null)
            return null;

        while ((node = node.getNextSibling()) != null)
            if (node.getNodeType() == nodeType)
                return node;

        return null;
    }

}
