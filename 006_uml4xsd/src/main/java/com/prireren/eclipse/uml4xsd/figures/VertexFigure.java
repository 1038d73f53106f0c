/*
 * Base for node figures: subclasses supply an anchor per connection and may expose anchors through
 * getAnchors, and getConnectionAnchorAt picks the nearest of those anchors.
 */
package com.prireren.eclipse.uml4xsd.figures;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public abstract class VertexFigure extends Figure {
    public abstract ConnectionAnchor getConnectionAnchor(IFigure c);

    /**
     * Returns the anchor at the smallest squared distance from location, the first one on ties;
     * returns null when getAnchors is empty, as in the default here.
     */
    public ConnectionAnchor getConnectionAnchorAt(Point location) {
        ConnectionAnchor result = null;
        long min = Long.MAX_VALUE;

        for (Iterator iter = getAnchors().iterator(); iter.hasNext();) {
            ConnectionAnchor anchor = (ConnectionAnchor) iter.next();
            long sq_dist = location.getDistance2(anchor.getLocation(anchor
                    .getReferencePoint()));
            if (sq_dist < min) {
                min = sq_dist;
                result = anchor;
            }
        }
        return result;
    }

    protected List getAnchors() {
        return Collections.EMPTY_LIST;
    }
}
