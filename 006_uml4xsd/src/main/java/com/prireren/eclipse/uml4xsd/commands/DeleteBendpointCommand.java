/*
 * Removes the bendpoint at the stored index, keeping it so undo reinserts that same object at that
 * index.
 */
package com.prireren.eclipse.uml4xsd.commands;

import org.eclipse.draw2d.Bendpoint;

/**
 * Removes a bendpoint from a connection.
 */
public class DeleteBendpointCommand 
	extends BendpointCommand {
	private Bendpoint removedBendpoint;
public void execute() {
	removedBendpoint = getEdge().getBendpoint(getIndex());
	getEdge().removeBendpoint(getIndex());
	super.execute();
}

public void undo() {
	super.undo();
	getEdge().insertBendpoint(getIndex(),removedBendpoint);
}
}
