/*
 * Builds GEF selection handles for an edit part that can be selected but not resized: four corner
 * resize handles that show a "no entry" cursor, plus a separate move handle. addHandles adds only
 * the corner set, so a caller that wants a move handle must also call addMoveHandle. Every method
 * appends to the caller's list and never clears it.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.handles.MoveHandle;
import org.eclipse.gef.handles.ResizeHandle;

public class NonResizableHandleKit2 {

    public static void addCornerHandles(GraphicalEditPart owner, List list) {
        // The four corner handles are added in clockwise order, starting at the south-east corner.
        list.add(createCornerHandle(owner, PositionConstants.SOUTH_EAST));
        list.add(createCornerHandle(owner, PositionConstants.SOUTH_WEST));
        list.add(createCornerHandle(owner, PositionConstants.NORTH_WEST));
        list.add(createCornerHandle(owner, PositionConstants.NORTH_EAST));
    }

    public static void addHandles(GraphicalEditPart owner, List list) {
        addCornerHandles(owner, list);
    }

    public static void addMoveHandle(GraphicalEditPart owner, List list) {
        list.add(moveHandle(owner));
    }

    static Handle createCornerHandle(GraphicalEditPart owner, int direction) {
        ResizeHandle h;

        // ResizeHandle is kept so the corners look and hit-test like normal resize handles; only
        // the cursor below signals that dragging them does nothing.
        h = new ResizeHandle(owner, direction);
        // corner handles are shown but resizing is not allowed
        h.setCursor(SharedCursors.NO); 
        return h;
    }

    public static Handle moveHandle(GraphicalEditPart owner) {
        return new MoveHandle(owner);
    }
}
