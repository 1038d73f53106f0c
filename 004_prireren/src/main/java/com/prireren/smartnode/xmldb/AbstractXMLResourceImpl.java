/*
 * Holds a repository XML resource's parent collection and content, and replays DOM content as SAX
 * events. Content is untyped: setContent accepts anything, but the DOM and SAX views only see it
 * when it is a Node. getContentAsSAX walks that node with a DOMXMLReader, while writing through
 * SAX is refused with NOT_IMPLEMENTED. SAX features are only recorded in a map.
 */
package com.prireren.smartnode.xmldb;

import com.prireren.xml.dom.builder.DOMInputSource;
import com.prireren.xml.dom.builder.DOMXMLReader;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

/**
 * Base of the XML resources of a repository collection. The content is a DOM node; it is handed
 * out as SAX events by walking the node.
 */
public abstract class AbstractXMLResourceImpl implements XMLResource
{
	private Collection parent;

	private Object content;

	private Map saxFeatures = new HashMap();

	protected AbstractXMLResourceImpl(Collection parent)
	{
		this.parent = parent;
	}

	public Collection getParentCollection()
	{
		return parent;
	}

	/**
	 * The database of the parent collection, or null.
	 */
	public XmlRepoDatabase getResourceDatabase()
	{
		// Gives null when the parent is null or not an AbstractXMLDBComponent.
		return parent instanceof AbstractXMLDBComponent ? ((AbstractXMLDBComponent)parent).getDatabase() : null;
	}

	public Object getContent() throws XMLDBException
	{
		return content;
	}

	public void setContent(Object content) throws XMLDBException
	{
		this.content = content;
	}

	public Node getContentAsDOM() throws XMLDBException
	{
		return content instanceof Node ? (Node)content : null;
	}

	public void setContentAsDOM(Node node) throws XMLDBException
	{
		this.content = node;
	}

	public void getContentAsSAX(ContentHandler handler) throws XMLDBException
	{
		Node node = getContentAsDOM();
		// Content that is missing or not a Node ends here, because getContentAsDOM returns null
		// for both.
		if (node == null)
			throw new XMLDBException(ErrorCodes.INVALID_RESOURCE, "The resource has no DOM content");
		try
		{
			DOMXMLReader reader = new DOMXMLReader();
			reader.setContentHandler(handler);
			reader.parse(new DOMInputSource(node));
		}
		catch (Exception e)
		{
			// Any exception raised while the reader walks the node, including those from the
			// handler, is rethrown as UNKNOWN_ERROR with the cause kept.
			throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, e);
		}
	}

	public ContentHandler setContentAsSAX() throws XMLDBException
	{
		throw new XMLDBException(ErrorCodes.NOT_IMPLEMENTED, "Resources of the repository index are read only");
	}

	public void setSAXFeature(String feature, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException
	{
		saxFeatures.put(feature, Boolean.valueOf(value));
	}

	public boolean getSAXFeature(String feature) throws SAXNotRecognizedException, SAXNotSupportedException
	{
		// A feature that was never set reads as false.
		return Boolean.TRUE.equals(saxFeatures.get(feature));
	}
}
