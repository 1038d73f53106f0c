/*
 * Folding annotation tied to one DOM node, with range indication switched off when it is built. It
 * reports itself deleted once the node has no owner document.
 */
package com.prireren.eclipse.xmleditor.editor;

import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.w3c.dom.Node;

public class XmlNodeProjectionAnnotation extends ProjectionAnnotation
{
    /**
     * XML node covered by this annotation.
     */
    private Node node;

    private int position;

    public XmlNodeProjectionAnnotation(Node node)
    {
        this.node = node;
        setRangeIndication(false);
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof XmlNodeProjectionAnnotation))
        {
            return false;
        }

        XmlNodeProjectionAnnotation a = (XmlNodeProjectionAnnotation) obj;
        // Compared by reference, so a structurally identical node from a new parse makes a
        // different annotation.
        return (a.node == node);
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return node.toString();
    }
    
    /**
     * @see ProjectionAnnotation#isMarkedDeleted()
     */
    public boolean isMarkedDeleted()
    {
        // A null node counts as deleted, and so does a node whose getOwnerDocument is null, which
        // under DOM includes a Document node itself.
        if (node == null || node.getOwnerDocument() == null)
            return true;
        
        return super.isMarkedDeleted();
    }
}
