/*
 * Supplies the direct child nodes of a DOM node as a viewer's top-level elements, through a lazily
 * created shared instance.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.xml.dom.ext.DOMOperations;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Node;

public class DOMNodeChildrenProvier implements ITreeContentProvider {

	public final static Object [] EMPTY_ARRAY=new Object[]{};
	private static ITreeContentProvider defaultProvider=null;
	
	public static ITreeContentProvider getDefault(){
		if (defaultProvider==null){
			defaultProvider = new DOMNodeChildrenProvier();
		}
		return defaultProvider;
	}
	
	public void dispose() {
	}

	/**
	 * Children are never expanded: getChildren is empty and hasChildren is false, so the viewer
	 * shows only the one level that getElements returns.
	 */
	public Object[] getChildren(Object parentElement) {
		return EMPTY_ARRAY;
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Node){
			return DOMOperations.toNodeArray(((Node)inputElement).getChildNodes());
		}
		// Non-Node input gives an empty array rather than null.
		return EMPTY_ARRAY;
	}

	public Object getParent(Object element) {
		if (element instanceof Node){
			return ((Node) element).getParentNode(); 
		}
		
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
