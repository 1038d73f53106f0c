package com.prireren.smartnode.xmldb;

import java.util.HashMap;
import java.util.Map;

import org.xmldb.api.base.Configurable;

/**
 * Base of the parts of the repository database: a name, the database they belong to and the
 * XML:DB properties.
 */
public abstract class AbstractXMLDBComponent implements Configurable
{
	private Map properties = new HashMap();

	private String name;

	private XmlRepoDatabase database;

	protected AbstractXMLDBComponent()
	{
	}

	protected AbstractXMLDBComponent(String name, XmlRepoDatabase database)
	{
		this.name = name;
		this.database = database;
	}

	public String getName()
	{
		return name;
	}

	protected void setName(String name)
	{
		this.name = name;
	}

	public XmlRepoDatabase getDatabase()
	{
		return database;
	}

	protected void setDatabase(XmlRepoDatabase database)
	{
		this.database = database;
	}

	public String getProperty(String name)
	{
		return (String)properties.get(name);
	}

	public void setProperty(String name, String value)
	{
		properties.put(name, value);
	}
}
