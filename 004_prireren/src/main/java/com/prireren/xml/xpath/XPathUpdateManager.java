package com.prireren.xml.xpath;

import com.prireren.core.utils.KeyValuePair;
import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.xml.NodeListProxy;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.providers.NodeGeneratorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class allows to perform changes of Element / Attribute node structure, given
 * XPath expression.
 * 
 */

public class XPathUpdateManager {

    /**
     * Declares namespaces for the document. Currently does nothing.
     * 
     * @param root
     *            context node
     * @param resolver
     *            namespaces resolver used to provide with external namespace values.
     */
    public void declareNamespaces(Node root, INamespaceResolver resolver) {
    }

    /**
     * Adds node <code>attribute</code> to all nodes, defined by
     * <code>xpathExpression</code>. The namespace of the attribute is determined
     * by <code>resolver</code>. Only element nodes of the result are updated.
     * 
     * @param root
     *            assigns context node
     * @param xpathExpression
     *            XPath expression used to select nodes to be updated
     * @param resolver
     *            necessary namespace triples which are resolved within the xpath
     *            expression
     * @param attribute
     *            qualified attribute name with prefix
     * @param attValue
     *            new attribute value
     * 
     * @throws NodeGeneratorException
     *             could be thrown if passed root documenet is null or namespace is
     *             not defined for provided prefix.
     */
    public void updateAttributes(Node root, String xpathExpression, INamespaceResolver resolver, String attribute,
            String attValue) throws NodeGeneratorException {
        // A null root is rejected before any selection is made.
        if (root == null) {
            throw new NodeGeneratorException("Root element nust be defined.");
        }
        final XPathEvaluationEngine evalEngine = XPathEvaluationEngine.getDefault();
        try {
            // Every exception inside the try, including the NodeGeneratorException for an unknown
            // prefix, reaches the caller wrapped in a new NodeGeneratorException.
            final NodeList result = evalEngine.selectNodeList(root, xpathExpression, resolver);
            if (result == null || result.getLength() == 0) {
                return;
            }
            Node updatingNode;
            String namespace;
            String prefix;
            for (int k = 0; k < result.getLength(); k++) {
                updatingNode = result.item(k);
                // Non-element results such as text or attribute nodes are skipped without error.
                if (updatingNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                // Prefix and namespace depend only on the attribute name, so every node gets the
                // same namespace.
                prefix = DOMOperations.getPrefixName(attribute);
                namespace = resolver.getNamespace(prefix);
                // A missing namespace is accepted only for an unprefixed name. When an unknown
                // prefix stops the loop, nodes earlier in the list have already been changed.
                if ((namespace == null) && prefix != null && prefix.length() > 0) {
                    throw new NodeGeneratorException("Could not resolve namespace for prefix '" + prefix + "'");
                }
                DOMOperations.addAttribute(updatingNode, namespace, attribute, attValue);
            }
        } catch (Exception ex) {
            throw new NodeGeneratorException(ex);
        }

    }

    /**
     * Adds node <code>attribute</code> to all nodes, defined by
     * <code>xpathExpression</code>. The namespace of the attribute is determined
     * by <code>resolver</code>. Only element nodes of the result are updated.
     * 
     * @param root
     *            assigns context node
     * @param xpathExpression
     *            XPath expression used to select nodes to be updated, the number of
     *            resulted nodes should be equal to the <code>attvalues</code>
     *            length
     * @param resolver
     *            necessary namespace triples which are resolved within the xpath
     *            expression
     * @param attribute
     *            qualified attribute name with prefix
     * @param attvalues
     *            new attribute values
     * 
     * @throws NodeGeneratorException
     *             could be thrown if passed root documenet is null or namespace is
     *             not defined for provided prefix, or if resulted from xpath nodes
     *             number does not equal to <code>attvalues</code>'s length.
     */
    public void updateAttributes(Node root, String xpathExpression, INamespaceResolver resolver, String attribute,
            String[] attvalues) throws NodeGeneratorException {
        if (root == null) {
            throw new NodeGeneratorException("Root element nust be defined.");
        }
        final XPathEvaluationEngine evalEngine = XPathEvaluationEngine.getDefault();
        try {
            final NodeList result = evalEngine.selectNodeList(root, xpathExpression, resolver);
            // Values are paired with results by position: attvalues[k] goes to the k-th node. The
            // length must equal the full result count, non-element nodes included, and values
            // paired with skipped nodes are simply unused.
            if (result.getLength() != attvalues.length) {
                throw new NodeGeneratorException("The size of the result array and the value array is different "
                        + xpathExpression + "  " + result.getLength() + "  " + attvalues.length);
            }
            if (result == null || result.getLength() == 0) {
                return;
            }
            Node updatingNode;
            String namespace;
            String prefix;
            for (int k = 0; k < result.getLength(); k++) {
                updatingNode = result.item(k);
                if (updatingNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                prefix = DOMOperations.getPrefixName(attribute);
                namespace = resolver.getNamespace(prefix);
                if ((namespace == null) && prefix != null && prefix.length() > 0) {
                    throw new NodeGeneratorException("Could not resolve namespace for prefix '" + prefix + "'");
                }
                // The value index follows the result index, not the count of updated elements.
                DOMOperations.addAttribute(updatingNode, namespace, attribute, attvalues[k]);
            }
        } catch (Exception ex) {
            throw new NodeGeneratorException(ex);
        }

    }

    /**
     * Creates nodes from the content string <code>xpathExpression</code> and
     * appends them to <code>root</code>.
     * 
     * @param root
     *            node to append the created nodes to
     * @param xpathExpression
     *            node content creation string according to
     *            {@link #createNodeContent(Document, String, INamespaceResolver)}
     *            notation
     * @param resolver
     *            namespace resolver
     * @param upperLevel
     *            not used
     * 
     * @throws NodeGeneratorException
     *             could be thrown if passed root documenet is null or namespace is
     *             not defined for provided prefix.
     */
    public void insertNode(Node root, String xpathExpression, INamespaceResolver resolver, int upperLevel)
            throws NodeGeneratorException {
        // upperLevel is never read.
        if (root == null) {
            throw new NodeGeneratorException("Root element nust be defined.");
        }
        // Nodes are created by the document that owns root so that they can be appended to it.
        final NodeList result = createNodeContent(DOMOperations.toDocument(root), xpathExpression, resolver);
        if (result == null || result.getLength() == 0) {
            return;
        }
        DOMOperations.appendChildren(root, result);
    }

    /**
     * Adds nodes <code>content</code> to all nodes, defined by
     * <code>xpathExpression</code>. The namespace of the inserted node is determined
     * by <code>resolver</code>. Content is created anew for every selected element
     * node.
     * 
     * @param root
     *            assigns context node
     * @param xpathExpression
     *            XPath expression used to select nodes to be updated
     * @param resolver
     *            necessary namespace triples which are resolved within the xpath
     *            expression
     * @param content
     *            node content creation string according to
     *            {@link #createNodeContent(Document, String, INamespaceResolver)}
     *            notation
     * @param upperLevel
     *            not used
     * 
     * @throws NodeGeneratorException
     *             could be thrown if passed root documenet is null or namespace is
     *             not defined for provided prefix.
     */
    public void insertContentNodes(Node root, String xpathExpression, INamespaceResolver resolver, String content,
            int upperLevel) throws NodeGeneratorException {
        if (root == null) {
            throw new NodeGeneratorException("Root element nust be defined.");
        }
        final Document xdoc = DOMOperations.toDocument(root);

        try {
            final NodeList nodeListParents = XPathEvaluationEngine.getDefault().selectNodeList(root, xpathExpression,
                    resolver);
            if (nodeListParents == null || nodeListParents.getLength() == 0) {
                return;
            }
            Node nodeParent;
            // the nodes must generated for every parent
            for (int k = 0; k < nodeListParents.getLength(); k++) {
                nodeParent = nodeListParents.item(k);
                if (nodeParent.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                DOMOperations.appendChildren(nodeParent, createNodeContent(xdoc, content, resolver));
            }
        } catch (Exception ex) {
            throw new NodeGeneratorException(ex);
        }
    }

    /**
     * Creates node by using string <code>content</code>. If more then one node is
     * generated, the exception is thrown.
     * 
     * @param document
     *            document which provides factory methods used in node generation
     * @param content
     *            node content defining string
     * @param natures
     *            namespace resolver
     * 
     * @return new node generated based on <code>content</code> notation.
     * 
     * @throws NodeGeneratorException
     *             if more then one single node is generated.
     */
    public Node createSingleNodeContent(Document document, String content, INamespaceResolver natures)
            throws NodeGeneratorException {
        // createNodeContent answers empty input with NodeListProxy.EMPTY rather than null, so that
        // case ends in the count check below.
        NodeList nodes = createNodeContent(document, content, natures);
        if (nodes == null) {
            return null;
        }
        if (nodes.getLength() != 1) {
            throw new NodeGeneratorException("Only one node should be generated, but there are " + nodes.getLength()
                    + " nodes.");
        }
        return nodes.item(0);
    }

    /**
     * Creates node(s) by using string <code>content</code>. Supports only element
     * and text nodes. The syntax as following:
     * 
     * <pre>
     * 'long text text' - create Text node
     * node/node/node/node - creates nested element nodes
     * </pre>
     * <p>
     * Nodes of one level are separated by ','. So <code>aa, bb, cc/node_test</code>
     * will create three ELEMENT_NODES of type <code>aa, bb, cc</code>, each with a
     * sub node named <code>node_test</code>.
     * </p>
     * @param document
     *            document
     * @param content
     *            node content defining string
     * @param resolver
     *            namespace resolver
     * 
     * @return new nodes generated based on <code>content</code> notation.
     * 
     * @throws NodeGeneratorException
     *             if the resolver is null, a text node is malformed or a prefix
     *             cannot be resolved
     */
    public NodeList createNodeContent(Document document, String content, INamespaceResolver resolver)
            throws NodeGeneratorException {
        // Empty content returns before the resolver check, so a null resolver is accepted in that
        // case.
        if (document == null || content == null || content.length() == 0) {
            return NodeListProxy.EMPTY;
        }
        if (resolver == null) {
            throw new NodeGeneratorException("NamespaceResolver should not be null");
        }
        // create the nodes of the first level, then build the rest recursively
        // under every created element
        String scripts[];
        List elements = new ArrayList();
        String prefix;
        String namesp;
        final int tokenIndex = 0;
        int eleIndex = 0;
        // Only the text before the first '/' forms this level; the rest is built recursively. A
        // '/' inside quoted text also ends the level here. For example, "aa, bb/cc" gives aa and
        // bb, each with its own cc child.
        eleIndex = content.indexOf('/', tokenIndex);
        if (eleIndex == -1) {
            eleIndex = content.length();
        }
        scripts = StringUtils.parseArray(content.substring(tokenIndex, eleIndex), ',', true);
        for (int i = 0; i < scripts.length; i++) {
            // skip unnecessary conditions
            scripts[i] = scripts[i].trim();
            if (scripts[i].length() == 0) {
                continue;
            }
            // quoted text creates a text node
            if (scripts[i].charAt(0) == '\'') {
                final int length = scripts[i].length();
                // A lone quote has length 1 and is rejected. "''" gives an empty text node.
                if (length < 2 || scripts[i].charAt(length - 1) != '\'') {
                    throw new NodeGeneratorException("Invalid Text node format " + scripts[i]);
                }
                elements.add(document.createTextNode(scripts[i].substring(1, length - 1)));
                continue;
            }
            // expected element case - parse resolver
            prefix = DOMOperations.getPrefixName(scripts[i]);
            namesp = resolver.getNamespace(prefix);
            // Unprefixed names may have no namespace, but a prefix the resolver cannot map stops
            // creation.
            if ((namesp == null) && prefix != null && prefix.length() > 0) {
                throw new NodeGeneratorException("Could not resolve namespace for prefix '" + prefix + "'");
            }
            elements.add(DOMOperations.createElement(document, namesp, scripts[i]));
        }// ~for
        // if no more elements, then the node chain is complete
        if (eleIndex >= content.length() - 1) {
            return new NodeListProxy(elements);
        }
        // create the remaining levels under every element node
        content = content.substring(eleIndex + 1);
        Node child;
        for (int i = 0; i < elements.size(); i++) {
            child = (Node) elements.get(i);
            // Text nodes cannot hold children, so deeper levels go only under elements.
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // Each element gets a freshly built subtree, because DOM nodes cannot be shared
            // between parents.
            DOMOperations.appendChildren(child, createNodeContent(document, content, resolver));
        }
        return new NodeListProxy(elements);

    }

    /**
     * Updates attributes of the nodes by <code>content</code> string. The syntax
     * is <code>name1,name2/@attributes</code>, where the part after "/@" is parsed by
     * <code>DOMOperations.parseAttributesString</code>. If the names part is empty,
     * <code>root</code> itself is updated, otherwise its matching child elements.
     * 
     * @param root
     *            node to be modified
     * @param content
     *            node names and attributes to set
     * @param resolver
     *            used to process prefix and namespace pairs
     * 
     */
    public boolean updateNodeAttributes(Node root, String content, INamespaceResolver resolver)
            throws NodeGeneratorException {
        if (root == null || content == null || content.length() == 0) {
            return false;
        }
        if (resolver == null) {
            throw new NodeGeneratorException("NamespaceResolver should not be null");
        }
        // find the separator between node names and attributes
        final int eleIndex = content.indexOf("/@", 0);
        if (eleIndex == -1) {
            return false;
        }
        final String nodeNamesStr = content.substring(0, eleIndex);
        // separate string
        content = content.substring(eleIndex + 2);
        // process new attribute values
        final List values = new ArrayList();
        DOMOperations.parseAttributesString(content, values);
        // If no attributes are parsed, nothing is changed and the result is false.
        if (values.isEmpty()) {
            return false;
        }
        // process ALL element nodes and their attributes
        final NodeList childNodes = root.getChildNodes();
        Node child;
        // An empty names part makes root its only candidate, matched against its own name.
        // Otherwise only the direct element children of root are checked, not deeper descendants.
        final String[] searchNames = nodeNamesStr.length() == 0 ? new String[] { root.getNodeName() }
                : StringUtils.parseArray(nodeNamesStr, ',', true);
        final NodeList nodes = nodeNamesStr.length() == 0 ? new NodeListProxy(root) : childNodes;
        // sorted for the binary search below
        Arrays.sort(searchNames);
        String name;
        KeyValuePair nameValuePair;
        String prefix;
        String namesp;
        Attr attr;
        for (int i = 0; i < nodes.getLength(); i++) {
            child = nodes.item(i);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            name = child.getNodeName();
            // check if this name is contained in the finding list
            if (Arrays.binarySearch(searchNames, name) < 0) {
                continue;
            }
            // check namespace declaration
            prefix = DOMOperations.getPrefixName(name);
            // The element's own prefix must also resolve, even though its namespace is not used
            // further.
            namesp = resolver.getNamespace(prefix);
            if ((namesp == null) && prefix != null && prefix.length() > 0) {
                throw new NodeGeneratorException("Could not resolve namespace for prefix '" + prefix + "'");
            }
            // add required attributes to this node
            for (int attri = 0; attri < values.size(); attri++) {
                // get required value as name-value pair
                nameValuePair = (KeyValuePair) values.get(attri);
                // Pairs with a null name or value are skipped.
                if (nameValuePair.id == null || nameValuePair.value == null) {
                    continue;
                }
                // retrieve the namespace prefix
                prefix = DOMOperations.getPrefixName(nameValuePair.id);
                namesp = resolver.getNamespace(prefix);
                if ((namesp == null) && prefix != null && prefix.length() > 0) {
                    throw new NodeGeneratorException("Could not resolve namespace for prefix '" + prefix + "'");
                }
                // setAttributeNodeNS replaces any existing attribute with the same namespace and
                // local name. An exception part-way through leaves earlier elements already
                // changed.
                attr = DOMOperations.createAttribute(child.getOwnerDocument(), namesp, nameValuePair.id,
                        nameValuePair.value.toString());
                ((Element) child).setAttributeNodeNS(attr);
            }

        }
        // The result is true whenever attributes were parsed, even if no element matched the
        // names.
        return true;
    }

}// ~endclass
