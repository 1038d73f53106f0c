/*
 * Base edit part for a node whose model is a UmlDiagram. Its child parts come only from the
 * diagram's visible children, and its accessible name is the diagram's string form.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.model.UmlDiagram;

import java.util.List;

import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.accessibility.AccessibleEvent;

public abstract class UmlContainerEditPart extends UmlEditPart
{
  @Override
protected AccessibleEditPart createAccessibleEditPart() {
    return new AccessibleGraphicalEditPart() {
      public void getName(AccessibleEvent e) {
        e.result = getDiagram().toString();
      }
    };
  }  

  @Override
protected void createEditPolicies()
  {
    super.createEditPolicies();

    // The layout role is installed after the superclass policies. It does not depend on the
    // read-only check, so even read-only containers lay out their children with the XY policy.
    installEditPolicy(EditPolicy.LAYOUT_ROLE, new UmlXYLayoutEditPolicy()); 
  }
    
  protected UmlDiagram getDiagram ()
  {
    return (UmlDiagram)getModel();
  }
  
  /**
   * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
   */
  @Override
protected List getModelChildren()
  {    
    return ((UmlDiagram)getModel()).getVisibleChildren();
  }
}
