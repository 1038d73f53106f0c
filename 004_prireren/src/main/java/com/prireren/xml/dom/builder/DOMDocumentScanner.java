/*
 * Replays a DOM tree as a stream of Xerces XNI document events, so that a node can pass through a
 * parser pipeline as if it had been parsed from text. reset reads the source node, symbol table
 * and validation flag from the component manager. scanDocument then walks the tree depth-first
 * through scanElement, which pushes namespace scope, sends the start, content and end events to
 * documentHandler, and pops the scope. The shared locator points at the node behind each event, so
 * downstream components can reach that DOM node. Elements with deferred content are not walked;
 * instead, fragmentReader streams their content from an external source into saxHandler, steered
 * by handlerFilter.
 */
package com.prireren.xml.dom.builder;

import com.prireren.xml.dom.ext.ExternalElementMoniker;
import com.prireren.xml.dom.ext.XElementImpl;
import com.prireren.xml.sax.SAXHandlerChildrenFilter;
import com.prireren.xml.sax.StopParsingException;

import java.io.IOException;
import java.util.Stack;

import org.apache.xerces.util.AugmentationsImpl;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.util.XMLAttributesImpl;
import org.apache.xerces.xinclude.MultipleScopeNamespaceSupport;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLDocumentHandler;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLComponent;
import org.apache.xerces.xni.parser.XMLComponentManager;
import org.apache.xerces.xni.parser.XMLConfigurationException;
import org.apache.xerces.xni.parser.XMLDocumentFilter;
import org.apache.xerces.xni.parser.XMLDocumentScanner;
import org.apache.xerces.xni.parser.XMLDocumentSource;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DOMDocumentScanner
	extends XmlDocumentHandlerWrapper
	implements XMLComponent, XMLDocumentFilter, XMLDocumentScanner, IDOMContentWalker
{
	/**
	 * Property key whose value, read in reset, is the DOM node to scan.
	 */
	public static final String DOM_PROPERTY_ROOT_NODE = "dom.property.ext.dom";
	/**
	 * Feature key; when true, deferred elements are walked through their DOM children instead of
	 * being streamed from their source.
	 */
	public static final String DOM_FEATURE_VALIDATE_FULL = "dom.validate.loaded.nodes";
	public static final String SYMBOL_TABLE = "http://apache.org/xml/properties/internal/symbol-table";
	private static final String[] RECOGNIZED_PROPERTIES = {
									DOM_PROPERTY_ROOT_NODE,SYMBOL_TABLE };

	private static final String[] RECOGNIZED_FEATURES = { DOM_FEATURE_VALIDATE_FULL };

	private XMLDocumentSource documentSource;
	private XMLDocumentHandler documentHandler;
	private SymbolTable symbolTable;


	/**
	 * These event objects are reused across events rather than allocated per node; attributes and
	 * elementName are cleared after each use.
	 */
	private AugmentationsImpl augmentations = new AugmentationsImpl();

	private XMLAttributesImpl attributes = new XMLAttributesImpl();

	private QName elementName = new QName();

	private SimpleDOMLocator locator = new SimpleDOMLocator();

	/**
	 * namespaceContext holds prefix bindings; namespaceStack records each element that opened a
	 * new scope, so popNamespaces closes the scope on that same element.
	 */
	private MultipleScopeNamespaceSupport namespaceContext = new MultipleScopeNamespaceSupport();
	private Stack namespaceStack = new Stack();

	private Node sourceNode;

	private boolean validateLoaded;

	/**
	 * handlerFilter is shared with saxHandler and decides which streamed nodes of a deferred
	 * element are built.
	 */
	private SAXFragmentHandler saxHandler;
	private FragmentXMLReader fragmentReader = null;
	private SAXHandlerChildrenFilter handlerFilter = new SAXHandlerChildrenFilter();

	public DOMDocumentScanner()
	{
		this.saxHandler = new SAXFragmentHandler();
		this.saxHandler.setHandlerFilter(handlerFilter);
		try
		{
			fragmentReader = new FragmentXMLReader();
			// Every event parsed by fragmentReader goes to saxHandler.
			fragmentReader.setDefaultHandler(saxHandler);
		}
		catch (SAXException ex)
		{
		}


	}

	protected SymbolTable getSymbolTable() {
		return symbolTable; 
	}

	public Boolean getFeatureDefault(String featureId)
	{
		return null;
	}

	public Object getPropertyDefault(String propertyId)
	{
		return null;
	}

	public String[] getRecognizedFeatures()
	{
		return RECOGNIZED_FEATURES;
	}

	public String[] getRecognizedProperties()
	{
		return RECOGNIZED_PROPERTIES;
	}

	/**
	 * Must run before scanDocument. It loads the source node and symbol table, then clears the
	 * reusable buffers, namespace state, reader and filter, so one instance can scan several trees
	 * in turn.
	 */
	public void reset(XMLComponentManager componentManager) throws XMLConfigurationException
	{
		symbolTable = (SymbolTable) componentManager.getProperty(SYMBOL_TABLE);
		sourceNode = (Node) componentManager.getProperty(DOM_PROPERTY_ROOT_NODE);
		augmentations.removeAllItems();
		attributes.removeAllAttributes();
		elementName.clear();
		locator.setNode(null);
		namespaceContext.reset();
		namespaceStack.clear();
		validateLoaded = componentManager.getFeature(DOM_FEATURE_VALIDATE_FULL);
		this.fragmentReader.reset();
		this.handlerFilter.reset();
	}

	/**
	 * Settings are not stored here; the feature and the properties are read from the component
	 * manager in reset.
	 */
	public void setFeature(String featureId, boolean state) throws XMLConfigurationException
	{
	}

	public void setProperty(String propertyId, Object value) throws XMLConfigurationException
	{
	}

	public void setDocumentSource(XMLDocumentSource source)
	{
		this.documentSource = source;
	}

	public XMLDocumentHandler getDocumentHandler()
	{
		return documentHandler;
	}

	public void setDocumentHandler(XMLDocumentHandler handler)
	{
		this.documentHandler = handler;
	}

	public XMLDocumentSource getDocumentSource()
	{
		return documentSource;
	}

	protected void beginDocument(Node source)
	{
		Document doc = (source.getNodeType() == Node.DOCUMENT_NODE) ? (Document) source : source.getOwnerDocument();
		// Hands the shared locator and namespace context to the handler, which keeps them for the
		// rest of the scan.
		documentHandler.startDocument(locator, locator.getEncoding(), namespaceContext, augmentations);
	}

	protected void pushNamespaces(Node he)
	{

		if (he == null || he.getNodeType() != Node.ELEMENT_NODE)
		{
			reportError("Namespace context can be applied only to element node, but parameter is " + he);
			return;
		}
		// Every element scanned gets pushContext here and popContext in popNamespaces, keeping the
		// two calls paired.
		namespaceContext.pushContext();
		if (!he.hasAttributes())
		{
			return;
		}
		NamedNodeMap attrs = he.getAttributes();
		// search the namespaces in attributes - and add them to scoping stack
		boolean ok = false;
		for (int i = 0; i < attrs.getLength(); i++)
		{
			Node n = attrs.item(i);
			if (NamespaceContext.XMLNS_URI.equals(n.getNamespaceURI()))
			{
				// A scope is pushed at most once per element, on its first xmlns attribute; the
				// element is recorded so popNamespaces knows to pop that scope.
				if (!ok)
				{
					ok = true;
					namespaceContext.pushScope();
					namespaceStack.push(he);
				}
				String uri = n.getNodeValue();
				// For xmlns="u" the attribute has no prefix, so the default namespace is declared
				// with a null prefix. For xmlns:a="u" the prefix is xmlns, so the local name a is
				// declared.
				String prefix = (n.getPrefix() == null) ? null : n.getLocalName();
				namespaceContext.declarePrefix(prefix, uri);
			}
		}
	}

	protected void popNamespaces(Node he)
	{
		namespaceContext.popContext();
		// Only the element that pushed a scope pops it; elements without declarations leave the
		// stack untouched.
		if (!namespaceStack.isEmpty() && namespaceStack.peek() == he)
		{
			namespaceStack.pop();
			namespaceContext.popScope();
		}
	}

	/**
	 * The content flag is ignored and the whole tree is scanned in one call. With no document
	 * handler nothing is sent. A SAXException from the walk is rethrown wrapped in an
	 * XNIException.
	 */
	public boolean scanDocument(boolean content) throws IOException, XNIException
	{
		Node n = getSourceNode();
		if (documentHandler == null)
			return true; // scan is finished

		if (n == null)
		{
			throw new IOException("The source DOM node is NULL");
		}
		try
		{
			scan(n);
			return true;
		}
		catch (SAXException s)
		{
			throw new XNIException(s);
		}
	}

	protected Node getSourceNode()
	{
		return sourceNode;
	}

	public void scan(Node source) throws SAXException
	{
		// A Document is scanned from its document element, so its own top-level children outside
		// that element are not sent. Any other node is scanned as the root element.
		Node root = (source.getNodeType() == Node.DOCUMENT_NODE) ? ((Document) source).getDocumentElement() : source;
		beginDocument(source);
		scanElement(root);
		documentHandler.endDocument(augmentations);
	}

	/**
	 * With a symbol table, names are interned through addSymbol, and an empty prefix or URI
	 * becomes null. For example, element a:b in namespace u gives prefix a, rawname a:b, localpart
	 * b and uri u. Without a table the DOM strings are copied as they are.
	 */
	protected static void copyName(Node node, QName name, SymbolTable table)
	{
		if (table == null)
		{
			name.prefix = node.getPrefix();
			name.rawname = node.getNodeName();
			name.localpart = node.getLocalName();
			name.uri = node.getNamespaceURI();
			return;
		}
		String prefix = node.getPrefix();
		name.prefix = (prefix == null || prefix.length() == 0) ? null : table.addSymbol(prefix);
		name.rawname = table.addSymbol(node.getNodeName());
		name.localpart = table.addSymbol(node.getLocalName());
		String uri = node.getNamespaceURI();
		name.uri = (uri == null || uri.length() == 0) ? null : table.addSymbol(uri);
	}

	public void setInputSource(XMLInputSource source) throws IOException
	{
	}
	
	protected boolean canScanChildren(Node crawlNode) 
	{
		if (crawlNode == null)
			return false;
		// Plain DOM nodes are always walked. An XElementImpl with deferred content is walked only
		// when validateLoaded is set; otherwise its content is streamed.
		if (!(crawlNode instanceof XElementImpl))
			return true;
		return !((XElementImpl) crawlNode).hasDefferedContent()
			|| (this.validateLoaded);

	}

	public void scanElementContent(Node n) throws SAXException
	{
		if(!canScanChildren(n)) {
			// deferred content is streamed from its external source instead of the DOM children
			ExternalElementMoniker emoniker = DOMLoaderUtils.createMoniker(n, true);
			this.handlerFilter.reset();
			this.saxHandler.reset();
			// The filter is aimed at the moniker's element index with unlimited child depth, so
			// the whole content of that element is built.
			this.handlerFilter.setElementPointer(emoniker.getElementIndex());
			this.handlerFilter.setChildrenLevel(Integer.MAX_VALUE);
			this.saxHandler.setHandlerFilter(this.handlerFilter);
			try {
				fragmentReader.parse(emoniker);
			} catch(IOException io) {
				throw new SAXException(io);
			} catch(StopParsingException stopEx) {}
			return;
		}
		NodeList chNodes = n.getChildNodes();
		for (int i = 0; i < chNodes.getLength(); i++)
		{
			Node cn = chNodes.item(i);
			// The locator is reset to the parent before each child, because scanning a child
			// element leaves it pointing at that child.
			locator.setNode(n);
			switch (cn.getNodeType())
			{
				case Node.ELEMENT_NODE :
					{
						scanElement(cn);
						break;
					}
				case Node.TEXT_NODE :
					{
						notifyCharacters(cn);
						break;
					}
				case Node.CDATA_SECTION_NODE :
					{
						notifyCharacters(cn);
						break;
					}
				case Node.PROCESSING_INSTRUCTION_NODE :
					{
						notifyProcessingInstruction(cn);
						break;
					}
				case Node.COMMENT_NODE :
					{
						notifyComment(cn);
						break;
					}
				// Any other child type, for example an entity reference, aborts the scan.
				default :
					{
						throw new SAXException("Unsupported Node Type " + cn + " " + cn.getNodeType());
					}
			}
		}
	}

	public void scanElement(Node he) throws SAXException
	{
		// Scope is pushed before startElement and popped after endElement, so the element's own
		// namespace declarations apply to its own events.
		pushNamespaces(he);
		locator.setNode(he);
		notifyStartElement(he);
		scanElementContent(he);
		locator.setNode(he);
		notifyEndElement(he);
		popNamespaces(he);
	}

	public void notifyStartElement(Node node) throws SAXException
	{
		if (node.getNodeType() != Node.ELEMENT_NODE)
		{
			reportError(
				"Only Element node should be applied to startElement , but the element is " + node);
			return;
		}
		try
		{
			copyName(node, elementName, this.getSymbolTable());
			addAttributes(node);
			documentHandler.startElement(elementName, attributes, augmentations);
		}
		finally
		{
			// Cleared even if the handler throws, so the shared buffer never carries one element's
			// attributes into the next start tag.
			attributes.removeAllAttributes();
		}

	}

	protected void addAttributes(Node element)
	{
		attributes.removeAllAttributes();
		NamedNodeMap attrs = element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			QName an = new QName();
			copyName(attrs.item(i), an, getSymbolTable());
			// Every attribute, xmlns declarations included, is passed with type CDATA and its own
			// new QName.
			attributes.addAttribute(an, "CDATA", attrs.item(i).getNodeValue());
		}
	}

	public void notifyEndElement(Node node) throws SAXException
	{
		if (node.getNodeType() != Node.ELEMENT_NODE)
		{
			reportError(
				"Only Element node should be applied to startElement , but the element is " + node);
			return;
		}
		try
		{
			copyName(node, elementName, this.getSymbolTable());
			documentHandler.endElement(elementName, augmentations);
		}
		finally
		{
			elementName.clear();
		}

	}

	public void notifyCharacters(Node cn) throws SAXException
	{
		if (cn.getNodeType() != Node.TEXT_NODE && cn.getNodeType() != Node.CDATA_SECTION_NODE)
		{
			reportError(
				"Only CDATA or Text node could be used with this method, but the node is " + cn);
			return;
		}
		// CDATA sections wrap their characters in startCDATA and endCDATA; text nodes send only
		// characters, and a null value sends no characters.
		if (cn.getNodeType() == Node.CDATA_SECTION_NODE)
		{
			documentHandler.startCDATA(augmentations);
		}
		String val = cn.getNodeValue();
		if (val != null)
		{
			XMLString xmlString = new XMLString(val.toCharArray(), 0, val.length());
			documentHandler.characters(xmlString, augmentations);
		}
		if (cn.getNodeType() == Node.CDATA_SECTION_NODE)
		{
			documentHandler.endCDATA(augmentations);
		}

	}

	public void notifyProcessingInstruction(Node n) throws XNIException
	{
		if (n.getNodeType() != Node.PROCESSING_INSTRUCTION_NODE)
		{
			reportError(
				"Only Processing instruction node shoudl be apply to this method, but " + n);
			return;
		}
		String data = n.getNodeValue();
		XMLString xs = new XMLString(data.toCharArray(), 0, data.length());

		// The node name is sent as the instruction target and the node value as its data.
		documentHandler.processingInstruction(n.getNodeName(), xs, augmentations);
	}

	public void notifyComment(Node n) throws XNIException
	{
		if (n.getNodeType() != Node.COMMENT_NODE)
		{
			this.reportError(
				"Only the comment node should have applied to this hanlder method" + n);
			return;
		}
		String data = n.getNodeValue();
		XMLString xs = new XMLString(data.toCharArray(), 0, data.length());
		documentHandler.comment(xs, augmentations);
	}
}
