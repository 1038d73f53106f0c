/*
 * Supplies the delete command for a connection: a ConnectionCommand bound to the host edge part,
 * built the same way whatever the group request contains.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.commands.ConnectionCommand;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class EdgeEditPolicy extends ConnectionEditPolicy  {

    protected Command getDeleteCommand(GroupRequest request) {
		ConnectionCommand command = new ConnectionCommand();
		command.setConnectionPart((ConnectionEditPart)getHost());
        return command;
    } 
}
