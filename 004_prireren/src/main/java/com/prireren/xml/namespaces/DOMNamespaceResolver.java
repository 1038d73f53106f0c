package com.prireren.xml.namespaces;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.dom.ext.DOMOperations;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Resolves prefixes with the namespace declarations in scope at a DOM node: those of the node's
 * element and of its ancestors, the nearest declaration of a prefix winning. The declarations are
 * read anew on every call, so the resolver follows changes of the tree.
 */
public class DOMNamespaceResolver implements INamespaceResolver
{
	private Node context;

	public DOMNamespaceResolver(Node context)
	{
		this.context = context;
	}

	/**
	 * Whether a namespace declaration in scope is taken into account. All are.
	 */
	protected boolean accept(Node node)
	{
		return true;
	}

	/**
	 * The accepted declarations in scope, nearest first, one for each prefix.
	 */
	protected List getDeclarations()
	{
		Node start = context;
		// text, comments and the like take the scope of their parent
		while (start != null && DOMOperations.toElement(start) == null && start.getNodeType() != Node.DOCUMENT_NODE)
			start = start.getParentNode();
		List declarations = NamespaceAttributeIterator.toUniqueList(start);
		List result = new ArrayList(declarations.size());
		for (int i = 0; i < declarations.size(); i++)
			if (accept((Node)declarations.get(i)))
				result.add(declarations.get(i));
		return result;
	}

	protected static String prefixOf(Node declaration)
	{
		String prefix = NamespaceAttributeIterator.extractDeclaredPrefix(declaration);
		return prefix == null ? "" : prefix;
	}

	public String getNamespace(String prefix)
	{
		if ("xml".equals(prefix))
			return DOMOperations.XML_URI;
		if ("xmlns".equals(prefix))
			return DOMOperations.XMLNS_URI;
		if (prefix == null)
			prefix = "";
		List declarations = getDeclarations();
		for (int i = 0; i < declarations.size(); i++)
		{
			Node declaration = (Node)declarations.get(i);
			if (prefix.equals(prefixOf(declaration)))
			{
				// an empty value undeclares the prefix
				String namespace = declaration.getNodeValue();
				return namespace == null || namespace.length() == 0 ? null : namespace;
			}
		}
		return null;
	}

	public String getAnyNamespacePrefix(String namespace)
	{
		String[] prefixes = getNamespacePrefixes(namespace);
		return prefixes.length == 0 ? null : prefixes[0];
	}

	public String[] getNamespacePrefixes(String namespace)
	{
		if (namespace == null || namespace.length() == 0)
			return StringUtils.EMPTY_ARRAY;
		if (DOMOperations.XML_URI.equals(namespace))
			return new String[]{"xml"};
		List prefixes = new ArrayList(2);
		List declarations = getDeclarations();
		for (int i = 0; i < declarations.size(); i++)
		{
			Node declaration = (Node)declarations.get(i);
			if (namespace.equals(declaration.getNodeValue()))
				prefixes.add(prefixOf(declaration));
		}
		return StringUtils.toStringArray(prefixes);
	}

	public String[] getNamespaces()
	{
		List namespaces = new ArrayList(5);
		List declarations = getDeclarations();
		for (int i = 0; i < declarations.size(); i++)
		{
			String namespace = ((Node)declarations.get(i)).getNodeValue();
			if (namespace != null && namespace.length() > 0 && !namespaces.contains(namespace))
				namespaces.add(namespace);
		}
		return StringUtils.toStringArray(namespaces);
	}

	public boolean isDefined(String prefix)
	{
		return getNamespace(prefix) != null;
	}
}
