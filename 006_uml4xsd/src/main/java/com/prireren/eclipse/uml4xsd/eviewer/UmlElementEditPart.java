/*
 * Edit part for one UML element in the diagram. It is always read-only and builds its figure from
 * three things: the caption a label provider gives for the wrapped model object, the element's
 * style, and its constraint. It returns no figure when the model is not a UmlElement or wraps
 * nothing.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.figures.FigureFactory;
import com.prireren.eclipse.uml4xsd.model.IDiagramConstraint;
import com.prireren.eclipse.uml4xsd.model.UmlElement;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.AccessibleAnchorProvider;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.AutoexposeHelper;
import org.eclipse.gef.ExposeHelper;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;
import org.eclipse.gef.editparts.ViewportExposeHelper;
import org.eclipse.swt.accessibility.AccessibleEvent;

public class UmlElementEditPart extends UmlEditPart
{
  @Override
  protected void createEditPolicies()
  {
	  super.createEditPolicies();
  }
  
  /**
   * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
   */
  @Override
protected IFigure createFigure() 
  {
    Object model = getModel();
    if (ObjectHelper.isSafeInstanceOf(model, UmlElement.class))
    {
      UmlElement um = (UmlElement)model;
      Object m = um.getModel();
      // An element that wraps no model object gets no figure.
      if (m == null) return null;
      
      // The caption is an array of lines from the figure label provider, chosen using both the
      // wrapped object and the element style.
      String[] caption = XSProviderFactory.getFigureLabelProvider().getFigureCaption(m, um.getStyle());
      IDiagramConstraint ct = um.getConstraint();
      return FigureFactory.createUmlElement (caption, um.getStyle(), ct);
    }
    else
      return null;
  }

  /**
   * @see org.eclipse.gef.EditPart#getAdapter(java.lang.Class)
   */
  @SuppressWarnings("unchecked")
@Override
  public Object getAdapter(Class key) {
    // A new viewport helper is built on each request. An explicit null for
    // AccessibleAnchorProvider stops the lookup from reaching the superclass.
    if (key == AutoexposeHelper.class)
      return new ViewportAutoexposeHelper(this);
    if (key == ExposeHelper.class)
      return new ViewportExposeHelper(this);
    if (key == AccessibleAnchorProvider.class)
      return null;
    return super.getAdapter(key);
  }
  
  @Override
  protected AccessibleEditPart createAccessibleEditPart() {
    return new AccessibleGraphicalEditPart() {
      public void getName(AccessibleEvent e) {
        e.result = "TEXCT";
      }
    };
  }  
  
  /**
   * Because this returns true, UmlEditPart.createEditPolicies installs nothing, so this part has
   * no editing policies.
   */
  public boolean isReadOnly () { return true; }
}
