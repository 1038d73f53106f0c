/*
 * Re-anchors one end of a connection on the element it already attaches to. The caller sets the
 * connection part, target, anchor and mode. canExecute checks them. execute puts the anchor on the
 * end chosen by mode and registers the connection with the target's figure. The helpers find the
 * nearest anchor on an element and the current location of the chosen end.
 */
package com.prireren.eclipse.uml4xsd.commands;

import com.prireren.eclipse.uml4xsd.eviewer.UmlElementEditPart;
import com.prireren.eclipse.uml4xsd.figures.UmlElementFigure;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

/**
 * Moves Connection.
 */
public class ConnectionCommand extends Command {

public static final int CONNECTION_SOURCE = 0;
public static final int CONNECTION_TARGET = 1;
/**
 * Starts at -1, which matches neither end, so canExecute returns false until setMode is called.
 */
protected int mode = -1;
protected EditPart target;
private ConnectionEditPart connectionPart;
private ConnectionAnchor anchor;

public ConnectionCommand (){
	super("reconnect");
}

public boolean canExecute(){
	if (connectionPart != null
		&& connectionPart.getFigure() instanceof Connection) {
		if (target == null)
			return false;
		if (anchor == null) {
			return false;
			}
		if (!(target instanceof UmlElementEditPart)) {
			return false;
			}
		// Only the end already attached to target can be re-anchored, so moving an end to a
		// different element is refused; for example, with CONNECTION_TARGET the connection's
		// target part must be target itself.
		if (mode == CONNECTION_TARGET	
		&& connectionPart.getTarget() == target) {
			return true;
			}
		else	{
			if (mode == CONNECTION_SOURCE
			&& connectionPart.getSource() == target) {
				return true;
				}
			}
		}
	return false;
}

public void execute() {
	Connection conn =(Connection) connectionPart.getFigure();
	UmlElementEditPart cPart = (UmlElementEditPart) target;
	// Any mode other than CONNECTION_SOURCE sets the target end here, but canExecute only passes
	// for the two defined modes.
	if (mode == CONNECTION_SOURCE) {
		conn.setSourceAnchor(anchor);
		}
	else {
		conn.setTargetAnchor(anchor);
		}
	((UmlElementFigure)cPart.getFigure()).
		setConnectionAnchor(conn, anchor);
}

public void setMode(int m){
	mode = m;
}

/**
 * Sets the Anchor for selected connection.
 * @param a - ConnectionAnchor
 */

public void setConnectionAnchor(ConnectionAnchor a) {
	anchor = a;
}

public void setTarget(EditPart target2) {
	target = target2;
}

public void setConnectionPart(ConnectionEditPart cep) {
	connectionPart = cep;
}

public boolean canUndo() {
	return false;
}

/**
 * Finds the ConnectionAnchor related to target's figure.
 * @param p - Point where connection should be attached.
 * @param newTarget - Target EditPart
 * @return ConnectionAnchor 
 */
protected ConnectionAnchor closestAnchor(Point p,UmlElementEditPart newTarget) {
	UmlElementFigure figure = (UmlElementFigure)newTarget.getFigure();
	if (figure == null) {
		return null;
		}
	return figure.getClosestAnchor(p, false);
}

/**
 * Finds location of the connection end selected by the mode. 
 * @param conn Connection
 * @return Point 
 */
protected Point endpointLocation(Connection conn) {
	if (conn == null) {
		return null;
		}
	// The end's location is taken at its anchor's own reference point; null comes back when mode
	// is unset or that end has no anchor.
	if (mode == CONNECTION_TARGET 
		&& conn.getTargetAnchor() != null) {
		return conn.getTargetAnchor().getLocation(
			conn.getTargetAnchor().getReferencePoint());
		}
	else {
		if (mode == CONNECTION_SOURCE 
			&& conn.getSourceAnchor() != null) {
			return conn.getSourceAnchor().getLocation(
				conn.getSourceAnchor().getReferencePoint());
			}
		}
	return null;
}
}
