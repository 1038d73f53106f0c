/*
 * Replaces the bendpoint at the stored index with a new one built from the relative dimensions,
 * keeping the old one so undo can put it back.
 */
package com.prireren.eclipse.uml4xsd.commands;

import com.prireren.eclipse.uml4xsd.figures.EdgeBendpoint;

import org.eclipse.draw2d.Bendpoint;

/**
 * Replaces a bendpoint of a connection.
 */
public class MoveBendpointCommand 
	extends BendpointCommand {
	private Bendpoint oldBendpoint;

public void execute() {
	EdgeBendpoint newBendpoint = new EdgeBendpoint();
	newBendpoint.setRelativeDimensions(getDimension1(), getDimension2());
	// Read before setBendpoint overwrites that slot.
	setOldBendpoint(getEdge().getBendpoint(getIndex()));
	getEdge().setBendpoint(getIndex(), newBendpoint);
	super.execute();
}

protected Bendpoint getOldBendpoint() {
	return oldBendpoint;
}

public void setOldBendpoint(Bendpoint bendpoint) {
	oldBendpoint = bendpoint;
}

public void undo() {
	super.undo();	
	getEdge().setBendpoint(getIndex(), getOldBendpoint());
}
}
