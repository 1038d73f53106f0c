/*
 * The filter has one instance, created lazily by getElementOnlyFilter and shared by every caller.
 * Objects that are not DOM nodes are rejected as well.
 */
package com.prireren.xmlstudio.viewers.providers;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.w3c.dom.Node;

/**
 * Filter that accepts only DOM element nodes.
 */
public class SimpleDOMViewerFilter extends ViewerFilter {
	private static ViewerFilter instance = null;
	public static ViewerFilter getElementOnlyFilter(){
		if(instance==null)
			instance = new SimpleDOMViewerFilter();
		return instance;
	}
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (!(element instanceof Node))
			return false;
		if(((Node)element).getNodeType() == Node.ELEMENT_NODE)
			return true;
		return false;		
	}
}
