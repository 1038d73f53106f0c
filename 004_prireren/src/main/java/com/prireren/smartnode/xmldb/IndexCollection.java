package com.prireren.smartnode.xmldb;

/**
 * The collection "#smartnode.collection.index" of the collection indexes; it offers the index
 * service.
 */
public class IndexCollection extends IndexedDataCollection
{
	public IndexCollection(XmlRepoDatabase database)
	{
		super(XmlRepoDatabase.COLLECTION_RESOURCE_INDEX, database, null, null);
		close();
		addService(XmlRepoDatabase.RESOURCE_INDEX_SERVICE, new CollectionIndexService());
	}
}
