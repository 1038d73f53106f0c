/*
 * Restricts a GEF free-positioning layout so that its children can only be moved or resized.
 * Create, add and dependant-delete requests get no command, and each child gets a
 * StaticComponentEditPolicy. A move or resize becomes a SetConstraintCommand that holds the child,
 * its model as a ModelContainer and the new bounds as a Rectangle, unless the child is a read-only
 * UmlEditPart.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.Uml4XsdPlugin;
import com.prireren.eclipse.uml4xsd.commands.SetConstraintCommand;
import com.prireren.eclipse.uml4xsd.model.ModelContainer;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

public class UmlXYLayoutEditPolicy extends XYLayoutEditPolicy {
	@Override protected Command getCreateCommand(CreateRequest _request) {
		return null;
	}
	@Override protected Command getDeleteDependantCommand(Request _request) {
		return null;
	}
	@Override protected EditPolicy createChildEditPolicy(EditPart _child) {
		return new StaticComponentEditPolicy();
	}
	@Override protected Command createAddCommand(EditPart _child, Object _constraint) {
		return null;
	}
	@Override protected Command createChangeConstraintCommand(EditPart _child, Object _constraint) {
		// A new Exception is logged so the plug-in log gets the stack trace of the attempt;
		// returning null gives GEF no command for the change.
		if (_child instanceof UmlEditPart && ((UmlEditPart) _child).isReadOnly()) {
			Exception e = new Exception();
			EclipseResourceUtils.log(Uml4XsdPlugin.getDefault(), e);
			return null;
		}
		SetConstraintCommand cmd = new SetConstraintCommand();
		EditPart child = _child;
		// The cast assumes the child's model is a ModelContainer; any other model throws
		// ClassCastException here.
		cmd.setPart(child, ((ModelContainer) child.getModel()));
		cmd.setLocation((Rectangle) _constraint);
		return cmd;	
	}
}
