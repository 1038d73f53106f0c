package com.prireren.eclipse.uml4xsd.dnd;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.Transfer;

public class TextTransferDropTargetListener extends AbstractTransferDropTargetListener {

    public TextTransferDropTargetListener(EditPartViewer viewer, Transfer xfer) {
        super(viewer, xfer);
    }

    /**
     * Creates the request used by this <code>TransferDropTargetListener</code>.
     * 
     * @return a new native drop request
     */
    protected Request createTargetRequest() {
        return new NativeDropRequest();
    }

    /**
     * Returns the targetRequest cast to a NativeDropRequest.
     * 
     * @return the targetRequest
     */
    protected NativeDropRequest getNativeDropRequest() {
        // The cast holds because createTargetRequest always returns a NativeDropRequest; returning
        // another request type there would throw ClassCastException.
        return (NativeDropRequest) getTargetRequest();
    }

    protected void updateTargetRequest() {
        // Copies the current drop event's data onto the request on every update, so it always
        // reflects the latest event.
        getNativeDropRequest().setData(getCurrentEvent().data);
    }
}
