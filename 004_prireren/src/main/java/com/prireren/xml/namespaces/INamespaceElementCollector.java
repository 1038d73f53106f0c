package com.prireren.xml.namespaces;

import java.util.Collection;

/**
 * Receives the element declarations met while a schema content model is walked. The collection
 * holds the accepted elements.
 */
public interface INamespaceElementCollector extends Collection
{
	/**
	 * Records an element reached from the top of the walk (a global element).
	 */
	void addGlobal(Object element);

	/**
	 * Records an element that the filter did not accept.
	 */
	void addSkipedElement(Object element);

	/**
	 * True when the element was already met, so its content need not be walked again.
	 */
	boolean containsAll(Object parent, Object element);

	/**
	 * Called before a model group or particle is walked; false skips it.
	 */
	boolean enterLevel(Object level);

	/**
	 * Called after a level accepted by enterLevel has been walked.
	 */
	void exitLevel(Object level);
}
