/*
 * Gives selection feedback for an edge: selecting it adds the usual endpoint handles and thickens
 * the line to SELECTED_LINE_WIDTH, and deselecting it restores DEFAULT_LINE_WIDTH. Move feedback
 * is switched off because isMoveFeedbackSuppressed returns true, so dragging an endpoint shows no
 * preview of the connection.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.ReconnectRequest;

class EdgeEndpointEditPolicy extends ConnectionEndpointEditPolicy {

	protected void addSelectionHandles() {
		super.addSelectionHandles();
		getPolylineConnection().setLineWidth(DiagramConstants.SELECTED_LINE_WIDTH);
	}

	protected PolylineConnection getPolylineConnection() {
		// The host's figure must be a PolylineConnection, or this cast throws ClassCastException.
		return (PolylineConnection) ((GraphicalEditPart) getHost())
			.getFigure();
	}

	/**
	 * @see org.eclipse.gef.editpolicies.SelectionHandlesEditPolicy#removeSelectionHandles()
	 */
	protected void removeSelectionHandles() {
		super.removeSelectionHandles();
		getPolylineConnection().setLineWidth(DiagramConstants.DEFAULT_LINE_WIDTH);
	}

	/**
	 * @see org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy#eraseConnectionMoveFeedback(org.eclipse.gef.requests.ReconnectRequest)
	 */
	protected void eraseConnectionMoveFeedback(ReconnectRequest request) {
		if (!isMoveFeedbackSuppressed())
			super.eraseConnectionMoveFeedback(request);
	}
    /**
     * @see
     * org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy#showConnectionMoveFeedback(org.eclipse.gef.requests.ReconnectRequest)
     */
    protected void showConnectionMoveFeedback(ReconnectRequest request) {

        if (!isMoveFeedbackSuppressed()) {
            super.showConnectionMoveFeedback(request);
        }
    }

	protected boolean isMoveFeedbackSuppressed() {
		return true;
	}
    
    
}
