/*
 * Holds the state shared by the bendpoint commands: the edge model, a bendpoint index, a location
 * and two relative dimensions. Subclasses change the edge's bendpoint list and then call execute
 * here, which refreshes the connection edit part so the figure shows the change; redo repeats
 * execute.
 */
package com.prireren.eclipse.uml4xsd.commands;

import com.prireren.eclipse.uml4xsd.model.Edge;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.commands.Command;

/**
 * A superclass for all Commands manipulating Bendpoints
 * @see CreateBendpointCommand
 * @see DeleteBendpointCommand
 * @see MoveBendpointCommand
 */
public class BendpointCommand extends Command {

private int index;
private Point location;
private Edge edge;
private Dimension dimension1, dimension2;
private ConnectionEditPart connectionPart;

protected Dimension getDimension1() {
	return dimension1;
}

protected Dimension getDimension2() {
	return dimension2;
}

protected int getIndex() {
	return index;
}

protected Point getLocation() {
	return location;
}

protected Edge getEdge() {
	return edge;
}

public void redo() {
	execute();
}

public void setRelativeDimensions(Dimension dim1, Dimension dim2) {
	dimension1 = dim1;
	dimension2 = dim2;
}

public void setIndex(int i) {
	index = i;
}

public void setLocation(Point loc) {
	location = loc;
}

/**
 * Must be called before a subclass executes, because the edge comes from here; the part's model
 * has to be an Edge or the cast fails.
 */
public void setSourcePart(ConnectionEditPart cep) {
	edge = (Edge)cep.getModel();
	connectionPart = cep;
}

public ConnectionEditPart getConnectionPart() {
	return connectionPart;
}

public void execute() {
	if (connectionPart == null)	return;
	connectionPart.refresh();
}
	
}
