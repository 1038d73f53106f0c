/*
 * Presents one repository collection as an XML:DB Collection whose resource list is read from its
 * index node. Each listing or lookup evaluates the XPath repo:resources/repo:resource under that
 * node and reads the location attribute of each entry, and getResource wraps the matching entry in
 * an IndexedNodeResource. Services are registered by subclasses through addService and stay in
 * insertion order. An open flag, true from construction until close, guards the service and
 * resource reads. There are no child collections, and every write operation throws.
 */
package com.prireren.smartnode.xmldb;

import com.prireren.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.Service;
import org.xmldb.api.base.XMLDBException;

/**
 * A collection of the repository described by an index node: a repo:collection element whose
 * repo:resources/repo:resource entries name its resources by location. The index is read only.
 */
public class IndexedDataCollection extends AbstractXMLDBComponent implements Collection
{
	private Collection parent;

	/**
	 * May be null at construction, as IndexCollection passes it; setIndexNode replaces it, and
	 * resourceNodes reads whichever node is current.
	 */
	private Node indexNode;

	/**
	 * While false, checkOpen throws COLLECTION_CLOSED from getServices, getService, listResources,
	 * getResource and getResourceCount, which goes through listResources.
	 */
	private boolean open = true;

	/**
	 * A LinkedHashMap, so getServices returns services in the order they were added; adding a name
	 * again replaces that service but keeps its first position.
	 */
	private Map services = new LinkedHashMap();

	public IndexedDataCollection(String name, XmlRepoDatabase database, Collection parent, Node indexNode)
	{
		super(name, database);
		this.parent = parent;
		this.indexNode = indexNode;
	}

	/**
	 * The repo:collection element describing this collection.
	 */
	public Node getIndexNode()
	{
		return indexNode;
	}

	protected void setIndexNode(Node indexNode)
	{
		this.indexNode = indexNode;
	}

	/**
	 * Does not call checkOpen, so services can be added to a closed collection, as IndexCollection
	 * does right after close.
	 */
	protected void addService(String name, AbstractService service)
	{
		service.setName(name);
		service.setCollection(this);
		services.put(name, service);
	}

	public Service[] getServices() throws XMLDBException
	{
		checkOpen();
		return (Service[])services.values().toArray(new Service[services.size()]);
	}

	/**
	 * The version is not checked; every service has version 1.0.
	 */
	public Service getService(String name, String version) throws XMLDBException
	{
		checkOpen();
		return (Service)services.get(name);
	}

	public Collection getParentCollection()
	{
		return parent;
	}

	public int getChildCollectionCount() throws XMLDBException
	{
		// Always 0, since listChildCollections returns an empty array.
		return listChildCollections().length;
	}

	public String[] listChildCollections() throws XMLDBException
	{
		return StringUtils.EMPTY_ARRAY;
	}

	public Collection getChildCollection(String name) throws XMLDBException
	{
		return null;
	}

	protected NodeList resourceNodes()
	{
		// The XPath is evaluated anew on each call, relative to the current index node, so changes
		// to the index are seen by the next listing.
		return getDatabase().executeXPath(indexNode, "repo:resources/repo:resource");
	}

	public int getResourceCount() throws XMLDBException
	{
		return listResources().length;
	}

	/**
	 * The locations of the resources, as the index writes them.
	 */
	public String[] listResources() throws XMLDBException
	{
		checkOpen();
		NodeList nodes = resourceNodes();
		// An entry without a location attribute gives the empty string, since DOM getAttribute
		// returns "" for a missing attribute.
		List locations = new ArrayList(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++)
			locations.add(((Element)nodes.item(i)).getAttribute(XmlRepoDatabase.ATTR_LOCATION));
		return StringUtils.toStringArray(locations);
	}

	/**
	 * The resource whose index entry has the given location, or null.
	 */
	public Resource getResource(String location) throws XMLDBException
	{
		checkOpen();
		NodeList nodes = resourceNodes();
		// Linear scan in document order: with duplicate locations the first entry wins, and a null
		// location matches nothing, so null is returned.
		for (int i = 0; i < nodes.getLength(); i++)
			if (((Element)nodes.item(i)).getAttribute(XmlRepoDatabase.ATTR_LOCATION).equals(location))
				return new IndexedNodeResource(this, nodes.item(i));
		return null;
	}

	public Resource createResource(String id, String type) throws XMLDBException
	{
		// All four write operations throw the same NOT_IMPLEMENTED exception from readOnly.
		throw readOnly();
	}

	public void removeResource(Resource resource) throws XMLDBException
	{
		throw readOnly();
	}

	public void storeResource(Resource resource) throws XMLDBException
	{
		throw readOnly();
	}

	public String createId() throws XMLDBException
	{
		throw readOnly();
	}

	private XMLDBException readOnly()
	{
		return new XMLDBException(ErrorCodes.NOT_IMPLEMENTED, "The repository index is read only");
	}

	protected void checkOpen() throws XMLDBException
	{
		if (!isOpen())
			throw new XMLDBException(ErrorCodes.COLLECTION_CLOSED, "The collection " + getName() + " is closed");
	}

	public boolean isOpen()
	{
		return open;
	}

	public void open()
	{
		// Only clears the closed state; the services and index node are unchanged by close and
		// open.
		open = true;
	}

	public void close()
	{
		open = false;
	}
}
