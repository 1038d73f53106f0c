/*
 * Container policy that refuses creation: getCreateCommand returns null for every create request,
 * so no child can be added this way.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ContainerEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

public class UmlContainerEditPolicy extends ContainerEditPolicy
{
  @Override
protected Command getCreateCommand(CreateRequest request)
  {
    return null;
  }
}
