package com.prireren.eclipse.uml4xsd.dnd;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDragSourceListener;
import org.eclipse.swt.dnd.DragSourceEvent;

public class UMLDragListener extends AbstractTransferDragSourceListener {

    public UMLDragListener(EditPartViewer viewer) {
        super(viewer);
        // Every drag from this viewer uses the single shared UMLObjectsTransfer type.
        setTransfer(UMLObjectsTransfer.getInstance());
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
     */
    public void dragSetData(DragSourceEvent event) {
        // The payload names this listener object, not the selected objects, in the bytes that
        // the byte-array transfer alone converts.
        event.data = toString().getBytes();
    }
}
