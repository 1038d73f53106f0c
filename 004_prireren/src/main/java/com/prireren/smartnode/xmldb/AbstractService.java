package com.prireren.smartnode.xmldb;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Service;

/**
 * Base of the repository services. A service works on the collection it is set to and on that
 * collection's database.
 */
public abstract class AbstractService extends AbstractXMLDBComponent implements Service
{
	private Collection collection;

	public String getVersion()
	{
		return XmlRepoDatabase.SERVICE_VERSION;
	}

	public void setCollection(Collection collection)
	{
		this.collection = collection;
		if (collection instanceof AbstractXMLDBComponent)
			setDatabase(((AbstractXMLDBComponent)collection).getDatabase());
	}

	public Collection getCollection()
	{
		return collection;
	}
}
