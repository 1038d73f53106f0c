/*
 * Turns create, move and delete bendpoint requests on a diagram edge into commands that record a
 * location, the source part and the bendpoint index. Create and move also store the point as two
 * offsets, one from each anchor's reference point, all in the connection's relative coordinates.
 * Each request first passes isEditable, and a read-only EdgeEditPart gets a null command, which
 * GEF treats as not executable.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.commands.BendpointCommand;
import com.prireren.eclipse.uml4xsd.commands.CreateBendpointCommand;
import com.prireren.eclipse.uml4xsd.commands.DeleteBendpointCommand;
import com.prireren.eclipse.uml4xsd.commands.MoveBendpointCommand;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;

class EdgeBendpointEditPolicy extends BendpointEditPolicy {

	protected boolean isEditable(BendpointRequest request) {
		// Sources other than EdgeEditPart are treated as editable.
		if (request.getSource() instanceof EdgeEditPart) {
			EdgeEditPart part = (EdgeEditPart) request.getSource();
			if (part.isReadOnly())
				return false;
		}
		return true;
	}

	protected Command getCreateBendpointCommand(BendpointRequest request) {
		if (!isEditable(request))
			return null;

		CreateBendpointCommand command = new CreateBendpointCommand();
		Point p = request.getLocation();
		Connection conn = getConnection();
		// The pointer location and both anchor points are brought into the connection's coordinate
		// frame so the offsets measure within a single frame.
		conn.translateToRelative(p);
		command.setLocation(p);

		Point p1 = getConnection().getSourceAnchor().getReferencePoint();
		Point p2 = getConnection().getTargetAnchor().getReferencePoint();
		conn.translateToRelative(p1);
		conn.translateToRelative(p2);

		// Each offset is the location minus an anchor point; for example, location (100,50) with
		// source (40,20) and target (160,80) gives (60,30) and (-60,-30).
		command.setRelativeDimensions(p.getDifference(p1), p.getDifference(p2));
		command.setSourcePart(request.getSource());
		command.setIndex(request.getIndex());

		return command;
	}

	protected Command getMoveBendpointCommand(BendpointRequest request) {
		if (!isEditable(request))
			return null;

		MoveBendpointCommand command = new MoveBendpointCommand();
		Point p = request.getLocation();
		Connection conn = getConnection();
		conn.translateToRelative(p);
		command.setLocation(p);

		Point p1 = getConnection().getSourceAnchor().getReferencePoint().getCopy();
		Point p2 = getConnection().getTargetAnchor().getReferencePoint().getCopy();
		conn.translateToRelative(p1);
		conn.translateToRelative(p2);

		command.setRelativeDimensions(p.getDifference(p1), p.getDifference(p2));
		command.setSourcePart(request.getSource());
		command.setIndex(request.getIndex());
		return command;
	}

	protected Command getDeleteBendpointCommand(BendpointRequest request) {
		if (!isEditable(request))
			return null;

		BendpointCommand com = new DeleteBendpointCommand();
		Point p = request.getLocation();
		// Deletion stores the request location without translating it; the index identifies which
		// bendpoint goes.
		com.setLocation(p);
		com.setSourcePart(request.getSource());
		com.setIndex(request.getIndex());
		return com;
	}
}
