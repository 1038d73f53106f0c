package com.prireren.xml.namespaces;

/**
 * Maps namespace prefixes to namespace URIs and back. A null or empty prefix stands for the
 * default namespace.
 */
public interface INamespaceResolver
{
	/**
	 * The namespace bound to the prefix, or null if it is unbound.
	 */
	String getNamespace(String prefix);

	/**
	 * One prefix bound to the namespace ("" for the default namespace), or null if none is.
	 */
	String getAnyNamespacePrefix(String namespace);

	/**
	 * Every prefix bound to the namespace; never null.
	 */
	String[] getNamespacePrefixes(String namespace);

	/**
	 * Every bound namespace, each once; never null.
	 */
	String[] getNamespaces();

	/**
	 * Whether the prefix is bound.
	 */
	boolean isDefined(String prefix);
}
