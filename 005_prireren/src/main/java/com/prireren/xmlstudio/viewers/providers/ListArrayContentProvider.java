/*
 * Turns an array, DOM NodeList, List or Set input into the element array for a flat structured
 * viewer. One shared instance is created lazily, and it keeps no state, so dispose and
 * inputChanged do nothing.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.xml.dom.ext.DOMOperations;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.NodeList;

public class ListArrayContentProvider implements IStructuredContentProvider  {

    private static ListArrayContentProvider instance;

    public static IStructuredContentProvider getDefault() {
        if (instance == null) {
            instance = new ListArrayContentProvider();
        }

        return instance;
    }

    /**
     * Arrays are returned as the same array object, so the viewer sees the caller's array.
     */
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof String[]) {
            return (String[]) inputElement;
        }

        if (inputElement instanceof Object[]) {
            return (Object[]) inputElement;
        }

        // A NodeList is not an array, so it is converted to a Node array by DOMOperations.
        if (inputElement instanceof NodeList) {
            return DOMOperations.toNodeArray((NodeList) inputElement);
        }

        if (inputElement instanceof List) {
            return ((List) inputElement).toArray();
        }

        if (inputElement instanceof Set) {
            return ((Set) inputElement).toArray();
        }

        // Null or any other type gives an empty array.
        return CollectionUtils.EMPTY;
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

}
