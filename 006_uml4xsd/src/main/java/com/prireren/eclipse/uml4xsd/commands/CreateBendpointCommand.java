package com.prireren.eclipse.uml4xsd.commands;

import com.prireren.eclipse.uml4xsd.figures.EdgeBendpoint;

/**
 * A Command for creating a new Bendpoint on an 'Edge'
 */
public class CreateBendpointCommand extends BendpointCommand {
	public void execute() {
		EdgeBendpoint bp = new EdgeBendpoint();
		bp.setRelativeDimensions(getDimension1(),getDimension2());
		// Undo removes the bendpoint at this same index, so the index must not change in between.
		getEdge().insertBendpoint(getIndex(),bp);
		super.execute();
	}

	public void undo() {
		super.undo();
		getEdge().removeBendpoint(getIndex());
	}
}
