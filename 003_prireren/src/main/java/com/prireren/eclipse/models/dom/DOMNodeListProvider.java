/*
 * Lists the nodes of a DOM NodeList as a viewer's elements, converted to an array by
 * DOMOperations.toNodeArray, from one lazily created shared instance.
 */
package com.prireren.eclipse.models.dom;

import com.prireren.xml.dom.ext.DOMOperations;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.NodeList;

public class DOMNodeListProvider implements ITreeContentProvider {

	private final static Object [] EMPTY_ARRAY=new Object[]{};
	private static ITreeContentProvider defaultProvider = null;
	
	public static ITreeContentProvider getDefault(){
		if (defaultProvider==null){
			defaultProvider=new DOMNodeListProvider();
		}
		return defaultProvider;
	}
	
	public void dispose() {
	}

	public Object[] getChildren(Object parentElement) {
		return EMPTY_ARRAY;
	}

	public Object[] getElements(Object inputElement) {
      // Any input that is not a NodeList, null included, shows as an empty viewer.
      if ((inputElement instanceof NodeList)==false){
      	return EMPTY_ARRAY;
      }
      return DOMOperations.toNodeArray((NodeList)inputElement);
	}

	public Object getParent(Object key) {
		// No parent is tracked for the listed nodes.
		return null;
	}

	public boolean hasChildren(Object key) {
		return ((key instanceof NodeList));
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
