/*
 * Serves a flat List or array input both as the tree content and as the labels of a viewer. No
 * element has children or a parent. Both static accessors create and return the same shared
 * instance, so one object fills both roles.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.CollectionUtils;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class ListContentProvider implements ITreeContentProvider, ILabelProvider {

    private static ListContentProvider instance;

    public static ITreeContentProvider getDefault() {
        if (instance == null) {
            instance = new ListContentProvider();
        }

        return instance;
    }

    /**
     * This shares the instance field with getDefault, so it returns the object getDefault returns.
     */
    public static ILabelProvider getListLabelProvider() {
        if (instance == null) {
            instance = new ListContentProvider();
        }

        return instance;
    }

    public Object[] getChildren(Object element) {
        return CollectionUtils.EMPTY;
    }

    public Object getParent(Object element) {
        return null;
    }

    public boolean hasChildren(Object element) {
        return false;
    }

    /**
     * A List is copied into a new array; an Object array is returned itself; anything else gives
     * an empty array.
     */
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof List) {
            return ((List) inputElement).toArray();
        }

        if (inputElement instanceof Object[]) {
            return (Object[]) inputElement;
        }

        return CollectionUtils.EMPTY;
    }

    public void dispose() {

    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    public Image getImage(Object element) {
        return null;
    }

    public String getText(Object element) {
        if (element == null) {
            return "<<undefined>>";
        }

        if (element instanceof String) {
            element.toString();
        }

        // A String array is read as a pair, and the second entry wins when it is not null. For
        // example, {"id", "Title"} shows "Title", {"id", null} shows "id", and {} or {null, null}
        // shows "<<empty>>".
        if (element instanceof String[]) {
            String [] props = (String[]) element;
            if (props.length > 1 && props[1] != null) {
                return props[1];
            }
            if (props.length > 0 && props[0] != null) {
                return props[0];
            }

            return "<<empty>>";
        }

        return element.toString();
    }

    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    public void addListener(ILabelProviderListener listener) {
    }

    public void removeListener(ILabelProviderListener listener) {
    }

}
