/*
 * Selection policy for parts that may be selected but never changed. It returns no commands, draws
 * no drag feedback and shows only the corner handles from NonResizableHandleKit2.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

public class StaticComponentEditPolicy extends NonResizableEditPolicy {

	public StaticComponentEditPolicy() {
		super();
	}

	/**
	 * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	public Command getCommand(Request req) {

		// A null command for every request means no edit can run through this policy, whatever the
		// request type.
		return null;
	}

    public boolean understandsRequest(Request req) {
        // Refusing move, add, orphan and align keeps drag tools from targeting the part. Any other
        // request type still goes to the superclass.
        if (REQ_MOVE.equals(req.getType())
                || REQ_ADD.equals(req.getType())
				|| REQ_ORPHAN.equals(req.getType())
                || REQ_ALIGN.equals(req.getType()))
            return false;
        return super.understandsRequest(req);
    }
	
	/** 
	 * @see org.eclipse.gef.editpolicies.NonResizableEditPolicy#showSourceFeedback(org.eclipse.gef.Request)
	 */
	public void showSourceFeedback(Request request) {		
	}

	/**
	 * @see org.eclipse.gef.editpolicies.NonResizableEditPolicy#createSelectionHandles()
	 */
	protected List createSelectionHandles() {
		List handles = new ArrayList();
        GraphicalEditPart editPart = (GraphicalEditPart) getHost();
        NonResizableHandleKit2.addHandles(editPart, handles);
		return handles;
	}
}
