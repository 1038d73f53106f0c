package com.prireren.xml.namespaces;

/**
 * Decides whether a schema component is taken while schema components are collected.
 */
public interface INamespaceElementFilter
{
	/**
	 * @param component the component met (an element declaration, or a grammar bucket)
	 * @param context the component it was reached from (the enclosing element declaration, or a
	 *            schema grammar)
	 * @return true when the component is accepted
	 */
	boolean filter(Object component, Object context);
}
