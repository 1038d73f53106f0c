/*
 * Walks a tree of resources depth-first: each node that passes filter is handed to proceed, and
 * subclasses supply the child lookup through hasChildren and childrenIterator.
 */
package com.prireren.core.utils.io.browser;

import java.util.Iterator;

public abstract class AbstractResourceBrowser {

	public void browse(final Object resource) {
		visit(resource);
	}
	
	protected void visit(final Object parent) {
		if (parent == null) {
			return;
		}
		
		Object res = null;
		
		// Filtering only decides whether proceed runs; the children of a rejected node are still
		// visited.
		if (filter(parent)) {
			proceed(parent);
		}
		
		if (hasChildren(parent) == false) {
			return;
		}
		
		for (final Iterator it = childrenIterator(parent); it.hasNext();) {
			res = it.next();
			visit(res);
		}
	}
	
	protected abstract boolean hasChildren(final Object parent);
	
	protected abstract Iterator childrenIterator(final Object parent);
	
	public boolean filter(final Object element) {
		return true;
	}
	
	public abstract void proceed(final Object element);
	
}
