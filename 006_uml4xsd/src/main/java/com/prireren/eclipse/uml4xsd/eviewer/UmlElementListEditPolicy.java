/*
 * Turns a move of the host into a move-children request on its parent. Only REQ_MOVE produces a
 * command; every other request type gets null.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

public class UmlElementListEditPolicy extends AbstractEditPolicy
{
  /**
   * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
   */
  @Override
  public Command getCommand(Request request)
  {
    if (REQ_MOVE.equals(request.getType()))
      return getMoveCommand(request);
    else
      return null;
  }

  /**
   * Delegates a move to the parent as a move-children request.
   */
  protected Command getMoveCommand (Request request)
  {
    EditPart parent = getHost().getParent();
    if (parent != null)
    {
      // The type is changed only for the parent's call and then restored. The same request object
      // keeps being used by the tool and other policies, which must still see REQ_MOVE.
      request.setType(REQ_MOVE_CHILDREN);
      Command command = parent.getCommand(request);
      request.setType(REQ_MOVE);
      return command;
    }
    // A host with no parent gets GEF's shared unexecutable command, so the move shows as blocked.
    return UnexecutableCommand.INSTANCE;
  }
}
