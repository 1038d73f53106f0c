package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.CollectionUtils;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * Base for providers that act as both a flat content provider and a label provider. By default
 * nothing has children or a parent, so subclasses usually override only getElements and
 * getTextSafe.
 */
public abstract class AbstractViewerCompositeProvider implements ITreeContentProvider, ILabelProvider {

    /**
     * Error label for incorrect model object type.
     */
    public static final String ERROR_LABEL_UNSUPPORTED = "Unsupported Model Object";

    /**
     * Error label for undefined model object properties.
     */
    public static final String ERROR_LABEL_UNDEFINED = "Undefined error";

    /**
     * Error label for null string passed to text provider.
     */
    public static final String ERROR_LABEL_NULL = "NULL";

    /**
     *{@inheritDoc}
     */
    public Object[] getChildren(Object parentElement) {
        return CollectionUtils.EMPTY;
    }

    /**
     *{@inheritDoc}
     */
    public Object[] getElements(Object inputElement) {
        return CollectionUtils.EMPTY;
    }

    /**
     *{@inheritDoc}
     */
    public Image getImage(Object element) {
        return null;
    }

    /**
     *{@inheritDoc}
     */
    public Object getParent(Object element) {
        return null;
    }

    /**
     *{@inheritDoc}
     */
    public String getText(Object element) {
        // A null element always gets ERROR_LABEL_NULL, so getTextSafe is never called with null.
        if (element == null) {
            return ERROR_LABEL_NULL;
        }
        String elText = getTextSafe(element);
        // If getTextSafe returns null, the element's toString form is used instead.
        return elText != null ? elText : element.toString();
    }

    /**
     * Returns the label for a non-null element.
     *
     * @param element  element to label
     * @return label text, or null to use the element's string form
     */
    protected abstract String getTextSafe(Object element);

    /**
     *{@inheritDoc}
     */
    public boolean hasChildren(Object element) {
        return false;
    }

    /**
     *{@inheritDoc}
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }

    /**
     *{@inheritDoc}
     */
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    /**
     *{@inheritDoc}
     */
    public void removeListener(ILabelProviderListener listener) {
    }

    /**
     *{@inheritDoc}
     */
    public void addListener(ILabelProviderListener listener) {
    }

    /**
     *{@inheritDoc}
     */
    public void dispose() {

    }

}
