package com.prireren.eclipse.uml4xsd.figures;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Anchor at a fixed offset from a corner of its owner's bounds. offsetH counts from the left edge
 * (leftToRight) or back from the last column; offsetV counts from the top edge (topDown) or up
 * from the last row. The location is in absolute coordinates.
 */
public class FixedConnectionAnchor extends AbstractConnectionAnchor {

    public boolean topDown = true;

    public boolean leftToRight = true;

    public int offsetH;

    public int offsetV;

    public FixedConnectionAnchor(IFigure owner) {
        super(owner);
    }

    public Point getLocation(Point reference) {
        Rectangle r = getOwner().getBounds();
        int x = leftToRight ? r.x + offsetH : r.right() - 1 - offsetH;
        int y = topDown ? r.y + offsetV : r.bottom() - 1 - offsetV;
        Point p = new Point(x, y);
        getOwner().translateToAbsolute(p);
        return p;
    }

    public Point getReferencePoint() {
        return getLocation(null);
    }
}
