package com.prireren.smartnode.xmldb;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

/**
 * The root data collection "/": opening it reads the index files of all collections into one
 * global index node, whose repo:collection elements are the child collections. It offers the
 * location and grammar services.
 */
public class DataRootCollection extends IndexedDataCollection
{
	public DataRootCollection(XmlRepoDatabase database)
	{
		super(XmlRepoDatabase.COLLECTION_ROOT, database, null, null);
		close();
		addService(XmlRepoDatabase.RESOURCE_LOCATION_SERVICE, new ResourceAccessService());
		addService(XmlRepoDatabase.RESOURCE_GRAMMAR_SERVICE, new GrammarService());
	}

	/**
	 * Reads the collection indexes stored in the database.
	 */
	public void open()
	{
		try
		{
			String indexes = LocationManager.getDefault().getURI(
				getDatabase().getInternalStorage(XmlRepoDatabase.STORAGE_INDEXES).getAbsolutePath());
			setIndexNode(ResourceStorageManager.getInstance().loadNodeList(getDatabase().getCollectionSet(), indexes));
			super.open();
		}
		catch (XMLDBException e)
		{
			setIndexNode(null);
		}
	}

	/**
	 * Drops the global index; the next getCollection reads it again.
	 */
	public void close()
	{
		setIndexNode(null);
		super.close();
	}

	/**
	 * An element holding the repo:collection elements of all indexed collections.
	 */
	public Node getGlobalIndexNode()
	{
		return getIndexNode();
	}

	protected NodeList resourceNodes()
	{
		return getDatabase().executeXPath(getIndexNode(), "repo:collection/repo:resources/repo:resource");
	}

	protected NodeList collectionNodes()
	{
		return getDatabase().executeXPath(getIndexNode(), "repo:collection");
	}

	/**
	 * The locations of the indexed collections.
	 */
	public String[] listChildCollections() throws XMLDBException
	{
		checkOpen();
		NodeList nodes = collectionNodes();
		List names = new ArrayList(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++)
			names.add(((Element)nodes.item(i)).getAttribute("id"));
		return StringUtils.toStringArray(names);
	}

	/**
	 * The indexed collection of the given location, or null.
	 */
	public Collection getChildCollection(String name) throws XMLDBException
	{
		checkOpen();
		NodeList nodes = collectionNodes();
		for (int i = 0; i < nodes.getLength(); i++)
			if (((Element)nodes.item(i)).getAttribute("id").equals(name))
				return new IndexedDataCollection(name, getDatabase(), this, nodes.item(i));
		return null;
	}
}
