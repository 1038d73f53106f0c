package com.prireren.xml.namespaces;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.dom.ext.DOMOperations;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Gives every namespace used in a DOM subtree exactly one non-empty prefix, so one set of
 * declarations covers the whole subtree. Declared prefixes are kept where they are free; other
 * namespaces get generated prefixes (ns0, ns1, ...). The first default namespace met is answered
 * for the empty prefix as well.
 */
public class DOMUniqueNamespaceResolver implements INamespaceResolver
{
	public static final String GENERATED_PREFIX = "ns";

	/** prefix to namespace, in the order of binding */
	private Map namespaces = new LinkedHashMap();

	/** namespace to prefix */
	private Map prefixes = new LinkedHashMap();

	private String defaultNamespace;

	public DOMUniqueNamespaceResolver(Node root)
	{
		collect(DOMOperations.toElement(root));
	}

	protected void collect(Node element)
	{
		if (element == null)
			return;
		NamedNodeMap attributes = element.getAttributes();
		// declarations first, so their prefixes are kept
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node attribute = attributes.item(i);
			if (!DOMOperations.isNamespaceDeclarationNode(attribute))
				continue;
			String namespace = attribute.getNodeValue();
			if (namespace == null || namespace.length() == 0)
				continue;
			String prefix = NamespaceAttributeIterator.extractDeclaredPrefix(attribute);
			if (prefix == null)
			{
				if (defaultNamespace == null)
					defaultNamespace = namespace;
				continue;
			}
			bind(namespace, prefix);
		}
		bind(element.getNamespaceURI(), element.getPrefix());
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node attribute = attributes.item(i);
			if (!DOMOperations.isNamespaceDeclarationNode(attribute))
				bind(attribute.getNamespaceURI(), attribute.getPrefix());
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			if (child.getNodeType() == Node.ELEMENT_NODE)
				collect(child);
	}

	/**
	 * Binds a namespace not known yet, to the given prefix if that is free, else to a generated
	 * one.
	 */
	protected void bind(String namespace, String prefix)
	{
		if (namespace == null || namespace.length() == 0 || prefixes.containsKey(namespace)
			|| DOMOperations.XML_URI.equals(namespace) || DOMOperations.XMLNS_URI.equals(namespace))
			return;
		if (prefix == null || prefix.length() == 0 || namespaces.containsKey(prefix))
			prefix = generatePrefix();
		namespaces.put(prefix, namespace);
		prefixes.put(namespace, prefix);
	}

	protected String generatePrefix()
	{
		int index = 0;
		while (namespaces.containsKey(GENERATED_PREFIX + index))
			index++;
		return GENERATED_PREFIX + index;
	}

	/**
	 * Binds the namespace to the prefix, replacing the namespace's former prefix. A namespace that
	 * held the prefix before gets a generated one.
	 */
	public void register(String namespace, String prefix)
	{
		String former = (String)prefixes.remove(namespace);
		if (former != null)
			namespaces.remove(former);
		String displaced = (String)namespaces.remove(prefix);
		if (displaced != null)
			prefixes.remove(displaced);
		namespaces.put(prefix, namespace);
		prefixes.put(namespace, prefix);
		if (displaced != null && !displaced.equals(namespace))
			bind(displaced, null);
	}

	public String getNamespace(String prefix)
	{
		if (prefix == null || prefix.length() == 0)
			return defaultNamespace;
		if ("xml".equals(prefix))
			return DOMOperations.XML_URI;
		if ("xmlns".equals(prefix))
			return DOMOperations.XMLNS_URI;
		return (String)namespaces.get(prefix);
	}

	public String getAnyNamespacePrefix(String namespace)
	{
		if (DOMOperations.XML_URI.equals(namespace))
			return "xml";
		if (DOMOperations.XMLNS_URI.equals(namespace))
			return "xmlns";
		return (String)prefixes.get(namespace);
	}

	public String[] getNamespacePrefixes(String namespace)
	{
		String prefix = getAnyNamespacePrefix(namespace);
		return prefix == null ? StringUtils.EMPTY_ARRAY : new String[]{prefix};
	}

	public String[] getNamespaces()
	{
		return StringUtils.toStringArray(new ArrayList(prefixes.keySet()));
	}

	public boolean isDefined(String prefix)
	{
		return getNamespace(prefix) != null;
	}
}
