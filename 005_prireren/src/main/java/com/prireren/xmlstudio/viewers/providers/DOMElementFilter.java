package com.prireren.xmlstudio.viewers.providers;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.w3c.dom.Element;

/**
 * Shared filter that keeps only DOM elements in a viewer.
 */
public class DOMElementFilter extends ViewerFilter {

    /**
     * DOM element filter
     */
    private static ViewerFilter instance = null;

    /**
     * Return default element filter accepting DOM elements.
     *
     * @return viewer filter
     * @see org.w3c.dom.Element
     */
    public static ViewerFilter getDefaultFilter() {
        if (instance == null) {
            instance = new DOMElementFilter();
        }

        return instance;
    }

    /**
     * {@inheritDoc}
     */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        // Text, comment and attribute nodes fail, as do non-DOM objects and null.
        return element instanceof Element;
    }

}
