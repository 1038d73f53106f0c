package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.figures.FigureFactory;
import com.prireren.eclipse.uml4xsd.model.IDiagramConstraint;
import com.prireren.eclipse.uml4xsd.model.UmlElement;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.AccessibleEditPart;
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
    // The class is looked up by name on first use and kept in a static field.
    if (ObjectHelper.isSafeInstanceOf(model, umlElementClass == null ? umlElementClass = loadClass("com.prireren.eclipse.uml4xsd.model.UmlElement") :umlElementClass))
    {
      UmlElement um = (UmlElement)model;
      Object m = um.getModel();
      // A UmlElement with no underlying model gets no figure, and neither does any other model
      // type.
      if (m == null) return null;
      
      String[] caption = XSProviderFactory.getFigureLabelProvider().getFigureCaption(m, um.getStyle());
      IDiagramConstraint ct = um.getConstraint();
      return FigureFactory.createUmlElement (caption, um.getStyle(), ct);
    }
    else
      return null;
  }

  static Class umlElementClass;
  static Class autoexposeHelperClass;
  static Class exposeHelperClass;
  static Class accessibleAnchorProviderClass;

  /**
   * @see org.eclipse.gef.EditPart#getAdapter(java.lang.Class)
   */
  @SuppressWarnings("unchecked")
@Override
  public Object getAdapter(Class key) {
    // Keys are compared by identity. The viewport helpers let the viewer scroll while dragging.
    if (key == (autoexposeHelperClass == null ? autoexposeHelperClass = loadClass("org.eclipse.gef.AutoexposeHelper") : autoexposeHelperClass))
      return new ViewportAutoexposeHelper(this);
    if (key == (exposeHelperClass == null ? exposeHelperClass = loadClass("org.eclipse.gef.ExposeHelper") : exposeHelperClass))
      return new ViewportExposeHelper(this);
    // No accessible anchor provider is offered for these parts.
    if (key == (accessibleAnchorProviderClass == null ? accessibleAnchorProviderClass = loadClass("org.eclipse.gef.AccessibleAnchorProvider") : accessibleAnchorProviderClass))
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
   * Always true, so UmlEditPart installs no edit policies for these parts.
   */
  public boolean isReadOnly () { return true; }
  
  static Class loadClass (String className)
  {
    try
    {
        return Class.forName(className);
    }
    catch (ClassNotFoundException ex)
    {
        throw new NoClassDefFoundError(ex.getMessage());
    }    
  }  
}
