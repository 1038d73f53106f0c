package com.prireren.xml.namespaces;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

/**
 * Tries to fulfill a namespace contract by proxying a
 * predefined namespace resolver.
 */
public class NamespaceContextProxy implements NamespaceContext {
	
	/**
	 * May be null. Every lookup then answers as if nothing were bound.
	 */
	private INamespaceResolver resolver;
	
	/**
	 * Constructor 
	 * @param resolver
	 */
	public NamespaceContextProxy(INamespaceResolver resolver) {
		this.resolver = resolver;
	}

	/** (non-Javadoc)
	 * @see javax.xml.namespace.NamespaceContext#getNamespaceURI(java.lang.String)
	 */
	public String getNamespaceURI(String prefix) {
		// A null resolver yields null, meaning the prefix is unbound.
		return resolver == null ? null : resolver.getNamespace(prefix);
	}

	/** (non-Javadoc)
	 * @see javax.xml.namespace.NamespaceContext#getPrefix(java.lang.String)
	 */
	public String getPrefix(String namespaceURI) {
		return resolver == null ? null: resolver.getAnyNamespacePrefix(namespaceURI);
	}

	/** (non-Javadoc)
	 * @see javax.xml.namespace.NamespaceContext#getPrefixes(java.lang.String)
	 */
	public Iterator getPrefixes(String namespaceURI) {
		if (resolver == null)
			return Collections.EMPTY_LIST.iterator();
		// resolve prefix
		String[] prefixes = resolver.getNamespacePrefixes(namespaceURI);
		// A null and an empty array from the resolver both give an empty iterator, so callers
		// never receive null.
		if (prefixes == null  || prefixes.length == 0)
			return Collections.EMPTY_LIST.iterator();
		// has prefixes
		return Arrays.asList(prefixes).iterator();
	}

}
