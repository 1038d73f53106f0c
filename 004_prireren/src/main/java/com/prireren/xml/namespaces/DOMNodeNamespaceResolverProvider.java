package com.prireren.xml.namespaces;

import com.prireren.xml.dom.ext.DOMOperations;

import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Namespace services on DOM nodes: the declarations in scope, resolvers and qualified names, and
 * the prefixes of nodes moved into another context.
 */
public class DOMNodeNamespaceResolverProvider
{
	private static DOMNodeNamespaceResolverProvider instance;

	public static DOMNodeNamespaceResolverProvider getDefault()
	{
		if (instance == null)
			instance = new DOMNodeNamespaceResolverProvider();
		return instance;
	}

	/**
	 * A resolver on the declarations in scope at the node.
	 */
	public INamespaceResolver createNamespaceResolver(Node node)
	{
		return new DOMNamespaceResolver(node);
	}

	/**
	 * The namespace declaration attributes in scope at the node, nearest first, one for each
	 * prefix.
	 */
	public List getNodeNamespaces(Node node)
	{
		return NamespaceAttributeIterator.toUniqueList(node);
	}

	/**
	 * The prefix a namespace declaration binds, or null for the default namespace.
	 */
	public String extractDeclaredPrefix(Node namespaceDeclaration)
	{
		return NamespaceAttributeIterator.extractDeclaredPrefix(namespaceDeclaration);
	}

	/**
	 * The qualified name of a local name in the namespace, prefixed as the resolver binds the
	 * namespace. Without a namespace, resolver or binding the local name is returned.
	 */
	public String createQName(INamespaceResolver resolver, String namespace, String localName)
	{
		if (resolver == null || namespace == null || namespace.length() == 0)
			return localName;
		return DOMOperations.createQName(resolver.getAnyNamespacePrefix(namespace), localName);
	}

	/**
	 * The prefix the resolver binds to the namespace, or defaultPrefix when it binds none.
	 */
	public String resolveNamespacePrefix(String namespace, String defaultPrefix, INamespaceResolver resolver)
	{
		if (DOMOperations.XML_URI.equals(namespace))
			return "xml";
		String prefix = resolver == null || namespace == null ? null : resolver.getAnyNamespacePrefix(namespace);
		return prefix == null ? defaultPrefix : prefix;
	}

	/**
	 * The prefix that the node's namespace has in scope at the context node. The node's own
	 * prefix is kept when the namespace is not bound there; a node in no namespace gets none.
	 */
	public String resolveNamespacePrefix(Node context, Node node)
	{
		String namespace = node.getNamespaceURI();
		if (namespace == null)
			return null;
		String prefix = findPrefix(new DOMNamespaceResolver(context), namespace, node.getNodeType() == Node.ATTRIBUTE_NODE);
		if (prefix == null)
			return node.getPrefix();
		return prefix.length() == 0 ? null : prefix;
	}

	/**
	 * Gives the node, and the elements and attributes beneath it, the prefixes their namespaces
	 * have in scope: the declarations of the node's element and its ancestors first, then those in
	 * scope at the context node. A namespace bound nowhere is declared on the element, with the
	 * node's prefix or, for an attribute without one or whose prefix is bound in either scope, with
	 * a generated prefix.
	 */
	public void updateDocumentNodePrefix(Node node, Node context)
	{
		if (node == null)
			return;
		if (node.getNodeType() == Node.ATTRIBUTE_NODE)
		{
			updatePrefix(node, ((Attr)node).getOwnerElement(), context);
			return;
		}
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return;
		updatePrefix(node, node, context);
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			if (!DOMOperations.isNamespaceDeclarationNode(attributes.item(i)))
				updatePrefix(attributes.item(i), node, context);
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
			updateDocumentNodePrefix(child, context);
	}

	/**
	 * @param node element or attribute to update
	 * @param element the element that is or holds the node, where a missing declaration goes
	 * @param context where the scope continues
	 */
	protected void updatePrefix(Node node, Node element, Node context)
	{
		String namespace = node.getNamespaceURI();
		if (namespace == null || DOMOperations.XMLNS_URI.equals(namespace))
			return;
		if (DOMOperations.XML_URI.equals(namespace))
		{
			node.setPrefix("xml");
			return;
		}
		boolean attribute = node.getNodeType() == Node.ATTRIBUTE_NODE;
		String prefix = element == null ? null : findPrefix(new DOMNamespaceResolver(element), namespace, attribute);
		if (prefix == null && context != null)
			prefix = findPrefix(new DOMNamespaceResolver(context), namespace, attribute);
		if (prefix == null)
		{
			prefix = node.getPrefix();
			if (attribute && (prefix == null || prefix.length() == 0 || isBound(prefix, element) || isBound(prefix, context)))
				prefix = generatePrefix(element, context);
			if (element instanceof Element)
				DOMOperations.declareNamespaceAttribute((Element)element, namespace, prefix);
		}
		node.setPrefix(prefix == null || prefix.length() == 0 ? null : prefix);
	}

	/**
	 * A prefix bound to the namespace, "" for the default namespace (never for attributes), or
	 * null.
	 */
	protected String findPrefix(INamespaceResolver resolver, String namespace, boolean attribute)
	{
		String[] prefixes = resolver.getNamespacePrefixes(namespace);
		for (int i = 0; i < prefixes.length; i++)
		{
			if (prefixes[i].length() > 0 || !attribute)
				return prefixes[i];
		}
		return null;
	}

	protected String generatePrefix(Node element, Node context)
	{
		int index = 0;
		while (isBound("ns" + index, element) || isBound("ns" + index, context))
			index++;
		return "ns" + index;
	}

	private boolean isBound(String prefix, Node scope)
	{
		return scope != null && new DOMNamespaceResolver(scope).isDefined(prefix);
	}
}
