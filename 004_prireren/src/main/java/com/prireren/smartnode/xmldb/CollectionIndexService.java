package com.prireren.smartnode.xmldb;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.sax.StopParsingException;
import com.prireren.xml.sax.XercesSAXReaderWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

/**
 * Keeps the index files of the repository collections: one file in the database's index storage
 * for each collection location, listing the XML resources found there (with the target namespace
 * of each schema).
 */
public class CollectionIndexService extends AbstractService
{
	public static final String INDEX_FILE_PREFIX = "collection";

	public static final String INDEX_FILE_EXTENSION = ".xml";

	protected File getIndexFolder() throws XMLDBException
	{
		return getDatabase().getInternalStorage(XmlRepoDatabase.STORAGE_INDEXES);
	}

	/**
	 * Removes every collection index.
	 */
	public void clearAllIndexes() throws XMLDBException
	{
		ResourceStorageManager.getInstance().clearCollectionContent(
			LocationManager.getDefault().getURI(getIndexFolder().getAbsolutePath()), true);
		invalidateRoot();
	}

	/**
	 * Indexes each collection location that has no index yet, or every one with rebuild, and
	 * removes the indexes of locations no longer listed. A location that cannot be indexed is
	 * passed over.
	 */
	public void refreshCollectionIndexes(String[] collections, boolean rebuild) throws XMLDBException
	{
		ResourceStorageManager manager = ResourceStorageManager.getInstance();
		File folder = getIndexFolder();
		List kept = new ArrayList();
		for (int i = 0; collections != null && i < collections.length; i++)
		{
			String location = collections[i] == null ? null : collections[i].trim();
			if (location == null || location.length() == 0)
				continue;
			File file = manager.createCollectionRelatedFile(location, folder, INDEX_FILE_PREFIX, INDEX_FILE_EXTENSION);
			kept.add(file);
			if (!rebuild && file.exists())
				continue;
			try
			{
				Node collection = manager.createEmptyCollection(location, null);
				Node resources = manager.indexResources(collection, location, null, true);
				if (resources != null)
				{
					collection.appendChild(resources);
					annotateNamespaces(resources);
				}
				manager.dumpNodeContent(file, collection);
			}
			catch (XMLDBException e)
			{
				file.delete();
			}
		}
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].isFile() && !kept.contains(files[i]))
				files[i].delete();
		invalidateRoot();
	}

	/**
	 * Writes the target namespace of each indexed schema as its tns attribute.
	 */
	protected void annotateNamespaces(Node resources)
	{
		NodeList entries = resources.getChildNodes();
		for (int i = 0; i < entries.getLength(); i++)
		{
			if (!(entries.item(i) instanceof Element))
				continue;
			Element entry = (Element)entries.item(i);
			if (!"text/xml+xsd".equals(entry.getAttribute(XmlRepoDatabase.ATTR_MIME_TYPE)))
				continue;
			String location = DOMOperations.resolveLocationURI(entry, entry.getAttribute(XmlRepoDatabase.ATTR_LOCATION));
			String namespace = readTargetNamespace(location);
			if (namespace != null)
				entry.setAttributeNS(null, XmlRepoDatabase.ATTR_TNS, namespace);
		}
	}

	/**
	 * The targetNamespace of the root element of the document, read without parsing further.
	 */
	protected String readTargetNamespace(String location)
	{
		final String[] namespace = new String[1];
		try
		{
			XercesSAXReaderWrapper reader = new XercesSAXReaderWrapper();
			reader.setDefaultHandler(new DefaultHandler()
			{
				public void startElement(String uri, String localName, String qName, Attributes attributes)
				{
					namespace[0] = attributes.getValue("targetNamespace");
					throw new StopParsingException();
				}
			});
			reader.parse(location);
		}
		catch (StopParsingException e)
		{
		}
		catch (Exception e)
		{
			return null;
		}
		return namespace[0];
	}

	/**
	 * Makes the root collection read the indexes again when it is next asked for.
	 */
	protected void invalidateRoot() throws XMLDBException
	{
		Collection root = getDatabase().getCollection(XmlRepoDatabase.COLLECTION_ROOT, null, null);
		if (root != null)
			root.close();
	}
}
