/*
 * Moves and resizes a diagram part by giving it a rectangle made from the stored location and
 * size, recording its previous size and location first.
 */
package com.prireren.eclipse.uml4xsd.commands;

import com.prireren.eclipse.uml4xsd.eviewer.UmlEditPart;
import com.prireren.eclipse.uml4xsd.model.ModelContainer;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

public 	class 	SetConstraintCommand 
	extends Command {
	private Point oldLocation;
	private Dimension oldSize;

	private ModelContainer container;

	private Dimension size;
	private Point location;
	private UmlEditPart part;

	public void execute() {
		oldSize = part.getSize();
		oldLocation = part.getLocation();
		part.setRectangle(new Rectangle(location, size));
	}
	
	public String getLabel() {
		// Compares with the size recorded by execute, so execute must run first; 100x50 before and
		// after gives LOCATION, 100x50 to 120x50 gives RESIZE.
		if (oldSize.equals(size)) {
			return "LOCATION"; 
		} else {
			return "RESIZE";
		}
		
	}
	public void redo() {
	}
	
	/**
	 * Splits the rectangle into the location and size that execute later recombines.
	 */
	public void setLocation(Rectangle r) {
		setLocation(r.getLocation());
		setSize(r.getSize());
	}
	
	public void setLocation(Point loc) {
		location = loc;
	}
	
	public void setSize(Dimension constraint) {
		size = constraint;
	}
	
	
	
	public void undo() {
	}

	public void setPart(EditPart part, ModelContainer container) {
		this.container = container;
		this.part = (UmlEditPart)part;
	}
	
	public boolean canUndo() {
		return false;
	}
}
