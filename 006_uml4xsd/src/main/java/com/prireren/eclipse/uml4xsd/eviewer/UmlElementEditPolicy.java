/*
 * Connection policy for diagram nodes. Creating connections is refused, but dragging either end of
 * an existing connection onto this node builds a ConnectionCommand. The command holds the
 * connection part, this host as the new end, the host's anchor at the drop point, and a mode that
 * says which end moves. A command that cannot execute is replaced with null, so GEF shows the drop
 * as not allowed.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.commands.ConnectionCommand;
import com.prireren.eclipse.uml4xsd.figures.VertexFigure;
import com.prireren.eclipse.uml4xsd.model.ModelContainer;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Graphical node edit policy for UML elements; only reconnections are supported.
 */
class UmlElementEditPolicy extends GraphicalNodeEditPolicy
{
   /**
    * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getConnectionCompleteCommand(org.eclipse.gef.requests.CreateConnectionRequest)
    */
   @Override
protected Command getConnectionCompleteCommand(CreateConnectionRequest request)
   {
     // Null here and in getConnectionCreateCommand means no connection can be started or completed
     // on this node.
     return null;
   }   
   
   /**
    * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getConnectionCreateCommand(org.eclipse.gef.requests.CreateConnectionRequest)
    */
   @Override
protected Command getConnectionCreateCommand(CreateConnectionRequest request)
   {
     return null;
   }
         
  @Override
protected Command getReconnectSourceCommand(ReconnectRequest request)
  {
    ConnectionCommand command = new ConnectionCommand();
    command.setConnectionPart(request.getConnectionEditPart());
    // The anchor comes from UmlEditPart.getSourceConnectionAnchor(Request), which reads the drop
    // location from the request.
    ConnectionAnchor ca = getEditPart().getSourceConnectionAnchor(request);
    command.setTarget(getHost());
    command.setConnectionAnchor(ca);
    // 0: reconnect the source end
    command.setMode(0);
    // Checking canExecute here turns an invalid reconnection into no command at all, rather than
    // handing GEF a command that would fail.
    if (!command.canExecute())
      return null;
    return command;
  }
  
  @Override
protected Command getReconnectTargetCommand(ReconnectRequest request)
  {
    ConnectionCommand command = new ConnectionCommand();
    // Same steps as the source case, but the anchor is taken from the host's target-anchor method.
    ConnectionAnchor ca = getEditPart().getTargetConnectionAnchor(request);
    command.setConnectionPart(request.getConnectionEditPart());
    command.setTarget(getHost());
    command.setConnectionAnchor(ca);
    // 1: reconnect the target end
    command.setMode(1);
    if (!command.canExecute())
      return null;
    return command;
  }
  
  protected UmlEditPart getEditPart ()
  {
    // The host must be a UmlEditPart; UmlEditPart.createEditPolicies is where this policy is
    // installed.
    return (UmlEditPart)getHost();
  }
  
  protected ModelContainer getModelContainer ()
  {
    return (ModelContainer)getEditPart().getModel();
  }
  
  protected VertexFigure getVertexFigure ()
  {
    return (VertexFigure)((GraphicalEditPart)getEditPart()).getFigure();
  }
}
