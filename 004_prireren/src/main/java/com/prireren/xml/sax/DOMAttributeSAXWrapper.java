/*
 * Adapts a DOM NamedNodeMap to the SAX Attributes interface, reading the current map on each call,
 * so one instance can be reused by setting another map.
 */
package com.prireren.xml.sax;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;

/**
 * SAX Attributes view of the attributes of a DOM element, namespace declarations included. Every
 * attribute has the type CDATA. Without a node map there are no attributes.
 */
public class DOMAttributeSAXWrapper implements Attributes
{
	private static final String TYPE_CDATA = "CDATA";

	private NamedNodeMap nodeMap;

	public void setNodeMap(NamedNodeMap nodeMap)
	{
		this.nodeMap = nodeMap;
	}

	protected Node item(int index)
	{
		// Out-of-range indexes yield null, so the index getters return null as SAX requires, and
		// name lookups that fail with -1 also end here.
		if (nodeMap == null || index < 0 || index >= nodeMap.getLength())
			return null;
		return nodeMap.item(index);
	}

	public int getLength()
	{
		return nodeMap == null ? 0 : nodeMap.getLength();
	}

	public String getURI(int index)
	{
		Node attr = item(index);
		if (attr == null)
			return null;
		// SAX uses "" for no namespace, where DOM gives null.
		return attr.getNamespaceURI() == null ? "" : attr.getNamespaceURI();
	}

	public String getLocalName(int index)
	{
		Node attr = item(index);
		if (attr == null)
			return null;
		// Nodes created without namespace support have a null local name, so the full node name is
		// used.
		return attr.getLocalName() == null ? attr.getNodeName() : attr.getLocalName();
	}

	public String getQName(int index)
	{
		Node attr = item(index);
		return attr == null ? null : attr.getNodeName();
	}

	public String getType(int index)
	{
		return item(index) == null ? null : TYPE_CDATA;
	}

	public String getValue(int index)
	{
		Node attr = item(index);
		return attr == null ? null : attr.getNodeValue();
	}

	public int getIndex(String uri, String localName)
	{
		// A null uri is treated as "": for a no-namespace attribute "id", both getIndex(null,
		// "id") and getIndex("", "id") find it.
		for (int i = 0; i < getLength(); i++)
			if (getURI(i).equals(uri == null ? "" : uri) && getLocalName(i).equals(localName))
				return i;
		return -1;
	}

	public int getIndex(String qName)
	{
		for (int i = 0; i < getLength(); i++)
			if (getQName(i).equals(qName))
				return i;
		return -1;
	}

	public String getType(String uri, String localName)
	{
		// A failed lookup passes -1, which item turns into a null type.
		return getType(getIndex(uri, localName));
	}

	public String getType(String qName)
	{
		return getType(getIndex(qName));
	}

	public String getValue(String uri, String localName)
	{
		return getValue(getIndex(uri, localName));
	}

	public String getValue(String qName)
	{
		return getValue(getIndex(qName));
	}
}
