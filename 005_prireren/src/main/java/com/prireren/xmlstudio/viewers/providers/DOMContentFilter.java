package com.prireren.xmlstudio.viewers.providers;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.w3c.dom.Node;

/**
 * Viewer filter that returns true for any DOM mode entity not
 * featured as DOM attribute or as DOM document entity.
 *
 * DOM model viewers request this filter avoiding attribute and document
 * nodes showing.
 */
public class DOMContentFilter extends ViewerFilter {

    /**
     * One shared instance is created on first request. The filter keeps no state.
     */
    private static ViewerFilter instance = null;

    public static ViewerFilter getDefaultFilter() {
        if (instance == null) {
            instance = new DOMContentFilter();
        }

        return instance;
    }

    /**
     * Non-DOM objects, including null, are always rejected. Of DOM nodes, only attribute and
     * document nodes are hidden, so elements, text and comments pass.
     */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (!(element instanceof Node)) {
            return false;
        }
        Node node = (Node) element;
        return node.getNodeType() != Node.ATTRIBUTE_NODE
            && node.getNodeType() != Node.DOCUMENT_NODE;
    }

}
