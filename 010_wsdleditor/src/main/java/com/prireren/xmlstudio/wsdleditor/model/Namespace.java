package com.prireren.xmlstudio.wsdleditor.model;

/**
 * A prefix and URI pair with no setters, so both values stay as given, including null.
 */
public class Namespace {
	private String namespaceURI;
	private String prefix;
	public Namespace(String prefix,String namespaceURI)
	{
		this.prefix=prefix;
		this.namespaceURI=namespaceURI;
	}
	/**
	 * Returns the prefix.
	 * @return String
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Returns the namespaceURI.
	 * @return String
	 */
	public String getNamespaceURI() {
		return namespaceURI;
	}

}
