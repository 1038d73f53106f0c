package com.prireren.xml.xpath;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.xml.NodeListProxy;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.factories.xpath.XalanXPathFactory;
import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.namespaces.NamespaceContextProxy;
import com.prireren.xml.namespaces.SafeDefaultNamespaceContext;
import com.prireren.xml.xerces.types.ElementModelInfo;

import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Evaluates XPATH expressions on DOM nodes. By default the JDK
 * {@link javax.xml.xpath.XPathFactory} is used; if it cannot be created, an
 * <code>XalanXPathFactory</code> instance is used instead.
 * 
 */

public class XPathEvaluationEngine {

    /** The instance of this class. */
    private static XPathEvaluationEngine instance;

    /** Error message when factory instance cannot be created. */
    private final static String FACTORY_ERROR_MESSAGE = "Could not obtain XPATH Engine factory";

    /**
     * Error message when expression instance cannot be created.
     */
    private final static String EXPRESSION_ERROR_MESSAGE = "Could not create XPATH expression using XPATH engine";

    /** Lazily created update manager. */
    private XPathUpdateManager updateManager;

    /**
     * Returns default instance of the <code>XPathEvaluationEngine</code> type.
     * 
     * @return default instance of the <code>XPathEvaluationEngine</code> type.
     */
    public static XPathEvaluationEngine getDefault() {
        // The first call creates the engine and later calls return the same object. That object
        // also owns the single update manager.
        if (instance == null) {
            instance = new XPathEvaluationEngine();
        }
        return instance;
    }

    /**
     * Compiles the given input <code>xpath</code> expression to a
     * <code>javax.xml.xpath.XPathExpression</code>.
     * 
     * @param nsResolver
     *            allows to resolve namespace declaration
     * @param xpath
     *            the xpath expression.
     * @return the compiled xpath expression.
     */
    protected XPathExpression compileExpression(INamespaceResolver nsResolver, String xpath) throws Exception {
        // The expression is always compiled with the default factory: the JDK factory first, then
        // Xalan. Each call compiles anew; nothing is cached.
        final XPathFactory factory = getXPathFactory(null);
        if (factory == null) {
            throw new Exception(FACTORY_ERROR_MESSAGE);
        }
        final XPath xpathExp = factory.newXPath();
        if (xpathExp == null) {
            throw new Exception(EXPRESSION_ERROR_MESSAGE + factory.getClass());
        }
        NamespaceContext context;
        // A resolver that already implements NamespaceContext is handed to JAXP directly. Any
        // other resolver is wrapped so that JAXP can query its prefixes.
        if (nsResolver instanceof NamespaceContext) {
            context = (NamespaceContext) nsResolver;
        } else {
            context = new NamespaceContextProxy(nsResolver);
        }
        xpathExp.setNamespaceContext(context);
        xpathExp.setNamespaceContext(context);
        /* create a compiled XPathExpression from XPath expression */
        return xpathExp.compile(xpath);

    }

    /**
     * Selects collection of <code>org.w3c.dom.Node</code> nodes defined by input
     * <code>xpath</code> expression. The <code>nsResolver</code> resolves the
     * prefixes used in the <code>xpath</code> expression. The xpath expression is
     * evaluated against the <code>root</code> node.
     * 
     * @param root
     *            the context node of the selection.
     * @param xpath
     *            the xpath expression defining the set of nodes.
     * @param nsResolver
     *            assign prefix names to namespaces used in the <code>xpath</code>
     *            expression.
     * @return the collection of <code>org.w3c.dom.Node</code>
     */
    public NodeList selectNodeList(Node root, String xpath, INamespaceResolver nsResolver) throws Exception {
        final XPathExpression expression = compileExpression(nsResolver, xpath);
        if (expression == null) {
            throw new Exception("Could not create XPathExpression from " + xpath);
        }

        // NODESET asks JAXP for the whole node-set as a NodeList. A null result is passed back as
        // null.
        final Object result = expression.evaluate(root, XPathConstants.NODESET);
        if (result == null) {
            return null;
        }
        if (result instanceof NodeList) {
            return (NodeList) result;
        } else {
            throw new Exception("The output result of this method should be nodelist, but is a " + result.getClass());
        }
    }

    /**
     * Selects the only one <code>org.w3c.dom.Node</code> node defined by input
     * <code>xpath</code> expression. The <code>nsResolver</code> resolves the
     * prefixes used in the <code>xpath</code> expression. The <code>xpath</code>
     * expression is evaluated against the <code>root</code> node.
     * 
     * @param root
     *            the context node of the selection.
     * @param xpath
     *            the xpath expression for selecting only one node.
     * @param nsResolver
     *            assign prefix names to namespaces used in the <code>xpath</code>
     *            expression.
     * @return single node from document or <code>null</code>.
     */
    public Node selectNode(Node root, String xpath, INamespaceResolver nsResolver) throws Exception {
        final XPathExpression expression = compileExpression(nsResolver, xpath);
        if (expression == null) {
            throw new Exception("Could not create XPathExpression from " + xpath);
        }
        // Under JAXP, NODE yields the first node of the result in document order, or null when
        // nothing matches.
        final Object result = expression.evaluate(root, XPathConstants.NODE);
        if (result == null) {
            return null;
        }
        if (result instanceof Node) {
            return (Node) result;
        } else {
            throw new Exception("The output result of this method should be node, but is a " + result.getClass());
        }
    }

    /**
     * Returns document update manager to support attribute changes.
     * 
     * @return instance of XPathUpdateManager class providing access to the
     *         functionality specified in this class.
     */
    public XPathUpdateManager getXPathUpdateManager() {
        // Created on first request and then kept, so all callers of this engine share one manager.
        if (updateManager == null) {
            updateManager = new XPathUpdateManager();
        }
        return updateManager;
    }

    /**
     * Returns the owner document of the node as <code>DocumentTraversal</code>,
     * or <code>null</code> if the implementation does not support traversal.
     * 
     * @param node
     *            node used for finding out the traversable context.
     * @return the traversable created.
     */
    public DocumentTraversal createTraversable(Node node) {
        final Document document = DOMOperations.toDocument(node);
        // Returns null when the DOM implementation does not report Traversal 2.0. The cast depends
        // on the document implementing DocumentTraversal whenever that feature is reported.
        if (!document.getImplementation().hasFeature("traversal", "2.0")) {
            return null;
        }
        return (DocumentTraversal) document;
    }

    /**
     * Builds an absolute Xpath expression for the passed context node.
     * 
     * @param eleNode
     *            context node.
     * @return an absolute Xpath expression for passed node.
     */
    public String buildXPath(Node eleNode) {
        if (eleNode == null) {
            return null;
        }
        // fix node type to work with real elements
        Attr attribute = null;
        // For an attribute, the path is built for its owner element and "/@name" is added at the
        // end. For example, attribute id on the second b under a gives "/a/b[2]/@id".
        if (eleNode.getNodeType() == Node.ATTRIBUTE_NODE) {
            attribute = (Attr) eleNode;
            eleNode = attribute.getOwnerElement();
        }
        // process elements
        final List ancestors = DOMOperations.getAncestors(eleNode, true);
        final StringBuffer sbXPath = new StringBuffer(100);
        // The ancestor list is read from its last entry to its first, so the outermost step is
        // written first.
        for (int index = ancestors.size() - 1; index >= 0; index--) {
            final Node nodeParent = (Node) ancestors.get(index);
            // The document node and other non-element ancestors add no step. The path therefore
            // starts at the document element.
            if (nodeParent.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            sbXPath.append('/');
            sbXPath.append(getNodeStep(nodeParent));
        }
        // if the attribute node exists add it to XPath
        if (attribute != null) {
            sbXPath.append("/@");
            sbXPath.append(attribute.getNodeName());
        }
        return sbXPath.toString();
    }

    /**
     * Returns a string representing an xml node to be used in an XPath expression.
     * 
     * @param node
     *            node to build the xpath step for.
     * 
     * @return a string representing an xml node to be used in an XPath expression.
     */
    protected String getNodeStep(Node node) {
        final int nodeIndex = DOMOperations.calculateNodeIndexForName(node);
        // An index of -1 or 0 leaves the step without a positional predicate. Any other value n
        // gives "name[n]", for example "item[3]".
        if (nodeIndex == -1) {
            return node.getNodeName();
        }
        if (nodeIndex == 0) {
            return node.getNodeName();
        }
        return node.getNodeName() + "[" + nodeIndex + "]";
    }

    /**
     * Creates XPath expression by replacing the ${param} placeholder in the
     * <code>template</code> string.
     * 
     * @return the expression string.
     */
    public String createExpression(String template, String param) {
        // For example, template "//${param}/@id" with param "book" gives "//book/@id".
        return StringUtils.replace(template, "${param}", param, 0);
    }

    /**
     * Creates XPath expression by replacing the ${param} placeholder in the
     * <code>template</code> string pointing to node at specified <code>index</code>
     * 
     * @param template
     *            {@link String} template for XPath to count indexed node
     * @param param
     *            {@link String} parameter used for specifying actual element used in
     *            the XPATH
     * @param index
     *            {@link int} specifies the position of element corresponding to
     *            <code>param</code> in the array.
     * 
     * @return the expression string.
     */
    public String createExpression(String template, String param, int index) {
        // The index is written as an XPath position, which starts at 1, so an index of 0 selects
        // nothing. For example, "book" with index 2 is substituted as "book[2]".
        return StringUtils.replace(template, "${param}", param + "[" + index + "]", 0);
    }

    /**
     * Creates information units about all elements and attributes, found in the node
     * <code>root</code>.
     * 
     * @param root
     *            root node
     * @param nsResolver
     *            assign prefix names to namespaces used in the <code>xpath</code>
     *            expression.
     */
    public void collectElementInformation(Node root, List collector, INamespaceResolver nsResolver) {
        // A null root or collector, or a root that is neither an element nor a document, leaves
        // the collector unchanged.
        if (root == null || collector == null) {
            return;
        }
        if (root.getNodeType() != Node.ELEMENT_NODE && root.getNodeType() != Node.DOCUMENT_NODE) {
            return;
        }
        final DocumentTraversal documentTraversal = createTraversable(root);
        // Only elements are shown and entity references are expanded. The iterator visits root
        // itself when root is an element, then every descendant element in document order.
        final NodeIterator nodeIterator = documentTraversal.createNodeIterator(root, NodeFilter.SHOW_ELEMENT, null,
                true);
        Node eleNode;
        ElementModelInfo xedi = null;
        final DOMNodeNamespaceResolverProvider providerNSName = DOMNodeNamespaceResolverProvider.getDefault();
        while ((eleNode = nodeIterator.nextNode()) != null) {
            final String namespace = providerNSName.createQName(nsResolver, eleNode.getNamespaceURI(),
                    eleNode.getLocalName());
            xedi = new ElementModelInfo(eleNode.getNodeName(), namespace);
            // The object returned by resolveValue, not the one just created, is the one populated
            // below.
            xedi = (ElementModelInfo) CollectionUtils.resolveValue(collector, xedi);
            collectAttributeInformation(eleNode, nsResolver, xedi);
            collectTextAndElementContent(documentTraversal, eleNode, nsResolver, xedi);
        }// ~while
    }

    /**
     * Populates <code>xedi</code> with data of attribute types present for
     * <code>eleNode</code>.
     * 
     * @param eleNode
     *            the element node
     * @param nsResolver
     *            assign prefix names to namespaces used in the <code>xpath</code>
     *            expression.
     * @param xedi
     *            elements information class instance
     */
    protected void collectAttributeInformation(Node eleNode, INamespaceResolver nsResolver, ElementModelInfo xedi) {
        if (eleNode == null || eleNode.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        final NamedNodeMap nnm = eleNode.getAttributes();
        Node attrNode;
        final DOMNodeNamespaceResolverProvider providerNSName = DOMNodeNamespaceResolverProvider.getDefault();
        String predicateName;
        // Every entry of the attribute map is recorded with its raw name, its resolver-based
        // qualified name and its value.
        for (int index = 0; index < nnm.getLength(); index++) {
            attrNode = nnm.item(index);
            predicateName = providerNSName.createQName(nsResolver, attrNode.getNamespaceURI(), attrNode.getLocalName());
            xedi.addAttributeDeclaration(attrNode.getNodeName(), predicateName, attrNode.getNodeValue());
        }// ~for
    }

    /**
     * Populates <code>xedi</code> with data of text and element types present for
     * <code>eleNode</code>.
     * 
     * @param documentTraversal
     *            traversable used to traverse the tree
     * @param eleNode
     *            the element node
     * @param nsResolver
     *            assign prefix names to namespaces used in the <code>xpath</code>
     *            expression.
     * @param xedi
     *            elements information class instance
     */
    protected static void collectTextAndElementContent(DocumentTraversal documentTraversal, Node eleNode,
            INamespaceResolver nsResolver, ElementModelInfo xedi) {
        if (eleNode == null || eleNode.getNodeType() != Node.ELEMENT_NODE || documentTraversal == null) {
            return;
        }
        // The walker only moves through first child and next sibling, so just the direct element
        // and text children of eleNode are recorded. Deeper levels come from the outer iterator.
        // CDATA sections, comments and processing instructions are not shown by this filter.
        final TreeWalker twt = documentTraversal.createTreeWalker(eleNode, NodeFilter.SHOW_ELEMENT
                | NodeFilter.SHOW_TEXT, null, true);
        Node nextSibling = twt.firstChild();
        String predicateName;
        final DOMNodeNamespaceResolverProvider providerNSName = DOMNodeNamespaceResolverProvider.getDefault();
        while (nextSibling != null) {
            // Every text child is recorded, including whitespace-only ones.
            if (nextSibling.getNodeType() == Node.TEXT_NODE) {
                xedi.addAsTextContent(nextSibling.getNodeValue());
                nextSibling = twt.nextSibling();
                continue;
            }
            predicateName = providerNSName.createQName(nsResolver, nextSibling.getNamespaceURI(), nextSibling
                    .getLocalName());
            xedi.addAsElementContent(nextSibling.getNodeName(), predicateName);
            nextSibling = twt.nextSibling();
        }// ~while
    }

    /**
     * Executes required XPATH expression on specified source node. This allows to
     * choose XPATH processor, like Xalan, Xerces or other.
     * 
     * @param applicatorId
     *            String the class name of the XPATH Factory, if it is null then the
     *            default XPATH Factory is used
     * @param sourceNode
     *            context node of the evaluation
     * @param xpath
     *            String required XPATH compatible expression
     * @param jdkResolver
     *            namespace context, may be null
     * 
     * @throws Exception
     *             if XPATH factory is not found or if XPATH expression cannot be
     *             performed on the provided document.
     */

    public NodeList executeXPATH(String applicatorId, Node sourceNode, String xpath, NamespaceContext jdkResolver)
            throws Exception {
        if (jdkResolver != null) {
            // A non-null context is wrapped before it is used.
            jdkResolver = new SafeDefaultNamespaceContext(jdkResolver, true);
        }
        // applicatorId names the factory class. Null selects the default factory, with the Xalan
        // fallback.
        XPathFactory xpathFactory = getXPathFactory(applicatorId);
        if (xpathFactory == null) {
            throw new Exception("The XPATH factory " + applicatorId + " is not defined");
        }
        XPath xpathprocessor = xpathFactory.newXPath();
        if (xpathprocessor == null) {
            throw new Exception("Could not create XPATH expression using " + applicatorId);
        }
        if (jdkResolver != null) {
            xpathprocessor.setNamespaceContext(jdkResolver);
        }

        XPathExpression xpathExpressionObj = xpathprocessor.compile(xpath);
        if (xpathExpressionObj == null) {
            throw new Exception("Could not create XPathExpression from " + xpath + " on " + applicatorId);

        }
        Object result = null;
        try {
            // A failure during evaluation is printed and then rethrown wrapped in a plain
            // Exception.
            result = xpathExpressionObj.evaluate(sourceNode, XPathConstants.NODESET);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Exception(ex);
        }
        if (result == null) {
            return null;
        }
        // Some engines return a List or a single Node instead of a NodeList. Both are adapted
        // through NodeListProxy so callers always receive a NodeList.
        if (result instanceof NodeList) {
            return (NodeList) result;
        } else if (result instanceof List) {
            // no choice just do simple copy
            return new NodeListProxy((List) result);
        } else if (result instanceof Node) {
            // no choice
            return new NodeListProxy((Node) result);
        } else {
            throw new Exception("Undefined return type of " + applicatorId + " procesor:" + result.getClass());
        }
    }

    /**
     * Chooses the XPATH engine used to evaluate expressions. A given class name is
     * instantiated directly; otherwise the JDK default factory is used, falling
     * back to Xalan.
     * 
     * @param applicatorId
     *            class name of the xpath factory implementation
     * 
     */
    public XPathFactory getXPathFactory(String applicatorId) throws Exception {
        // normal case, when a specific processor is defind
        if (applicatorId != null) {
            // The named class is loaded and created through its no-argument constructor. Lookup or
            // instantiation errors go to the caller; this branch has no fallback.
            return (XPathFactory) Class.forName(applicatorId).newInstance();
        }
        // XPathFactory.newInstance signals a failure with a RuntimeException, which is caught here
        // so that Xalan can be used instead.
        try {
            // return the default JDK XPATH instance
            return XPathFactory.newInstance();
        } catch (Exception ex) {
            // if somehow JDK implementation failed, use the Xalan as a last resort
            return XalanXPathFactory.getDefault();
        }
    }

}// ~endclass
