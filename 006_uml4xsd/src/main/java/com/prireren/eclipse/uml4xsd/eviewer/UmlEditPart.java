/*
 * Abstract base edit part for diagram nodes. The model is read as a ModelContainer for connections
 * and as a ModelElement for style, and the figure must be a VertexFigure, which supplies the
 * connection anchors. Each part keeps its own bounds rectangle; the setters change it in place and
 * call refreshVisuals, which passes it to the parent as the layout constraint. Subclasses supply
 * the figure, the read-only flag and the accessible part, which is created lazily and cached.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.figures.VertexFigure;
import com.prireren.eclipse.uml4xsd.model.ModelContainer;
import com.prireren.eclipse.uml4xsd.model.ModelElement;
import com.prireren.eclipse.uml4xsd.providers.DummyPropertySource;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.DropRequest;
import org.eclipse.ui.views.properties.IPropertySource;

public abstract class UmlEditPart extends AbstractGraphicalEditPart 
                                         implements NodeEditPart
{
  /**
   * getCopy gives each part its own rectangle. Using the shared draw2d SINGLETON directly would
   * make every part share, and overwrite, the same bounds.
   */
  private Rectangle bounds = Rectangle.SINGLETON.getCopy();
  
  @Override
  public void activate()
  {
    // Makes a second activate a no-op instead of repeating the superclass activation work;
    // deactivate has the matching guard.
    if (isActive()) return;
    super.activate();
  }

  @Override
  protected void createEditPolicies()
  {
  	if (!isReadOnly())
	  {
		  // Only writable parts get these policies; read-only parts get nothing from this method.
		  installEditPolicy(EditPolicy.COMPONENT_ROLE, null);
		  // UmlElementEditPolicy handles reconnecting connection ends onto this part.
		  installEditPolicy("GraphicalNodeEditPolciy", new UmlElementEditPolicy());
	  }
  }

  @Override
  public void deactivate()
  {
    if (!isActive()) return;
    super.deactivate();
  }
  
  /**
   * Creates and returns the {@link AccessibleEditPart} used with this
   * <code>EditPart</code>.  Subclasses should override this method, returning
   * a subclass of <code>AccessibleGraphicalEditPart</code> or
   * <code>AccessibleEditPart</code>.
   * @return  the AccessibleEditPart
   * @see org.eclipse.gef.AccessibleEditPart
   */
  protected abstract AccessibleEditPart createAccessibleEditPart();
  
  private AccessibleEditPart accessibleEditPart;
  
  /**
   * @see AbstractEditPart#getAccessibleEditPart()
   */
  @Override
  protected AccessibleEditPart getAccessibleEditPart() {
    // Created on the first request and reused afterwards.
    if (accessibleEditPart == null)
      accessibleEditPart = createAccessibleEditPart();
    return accessibleEditPart;
  }

  protected ModelContainer getModelContainer ()
  {
    return (ModelContainer)getModel();
  }
    
  @Override
  protected List getModelSourceConnections()
  {
    // The model must be a ModelContainer, or this cast throws.
    return getModelContainer().getSourceConnections();
  }

  @Override
  protected List getModelTargetConnections()
  {
    return getModelContainer().getTargetConnections();
  }
  
  protected VertexFigure getVertexFigure()
  {
    return ((VertexFigure)getFigure());
  }
  
  public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connEditPart)
  {
   	// The vertex figure picks the anchor from the connection's figure; the target variant below
   	// does the same.
   	return getVertexFigure().getConnectionAnchor(connEditPart.getFigure());
  }

  @SuppressWarnings("deprecation")
  public ConnectionAnchor getSourceConnectionAnchor(Request request)
  {
    // The request must be a DropRequest. The location is copied, so the figure works on its own
    // Point rather than the request's.
    Point p = new Point(((DropRequest)request).getLocation());
 	  return getVertexFigure().getConnectionAnchorAt(p);
  }

  public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connEditPart)
  {
 	  return getVertexFigure().getConnectionAnchor(connEditPart.getFigure());
  }

  public ConnectionAnchor getTargetConnectionAnchor(Request request)
  {
    Point p = new Point(((DropRequest)request).getLocation());
    return getVertexFigure().getConnectionAnchorAt(p);
  }

  @Override
  protected void refreshVisuals()
  {
    // Since only a subset of all edit part classes implement NodeEditPart,
    // one cannot simply place all update logic in this class. However,
    // refreshVisuals here is used as a central place that is hit for all
    // UmlEditPart instances.
	 ((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), getRectangle());
  }

  /**
   * @return the location
   */
  public Point getLocation()
  {
    return getRectangle().getLocation();
  }

  public Dimension getSize()
  {
    return getRectangle().getSize();
  }

  public Rectangle getRectangle()
  {
    // This is the live rectangle: changing it directly skips refreshVisuals until some other call
    // triggers a refresh.
    return bounds;
  }
  
  public void setSize(Dimension size)
  {
    // The size is copied, so later changes to the caller's Dimension do not alter this part's
    // bounds.
    getRectangle().setSize(size.getCopy());
    refreshVisuals();
  }

  public void setLocation(Point loc)
  {
    getRectangle().setLocation(loc.getCopy());
    refreshVisuals();
  }

  public void setRectangle(Rectangle rect)
  {
    // Size and location are both applied before a single refresh, so the parent sees one
    // consistent constraint.
    getRectangle().setSize(rect.getSize().getCopy());
    getRectangle().setLocation(rect.getLocation().getCopy());
    refreshVisuals();
  }
  
  public ElementStyle getStyle ()
  {
    // The model must be a ModelElement, or this cast throws.
    return ((ModelElement)getModel()).getStyle();
  }
    
  public abstract boolean isReadOnly();
  
  protected abstract IFigure createFigure ();

  /**
   * @see org.eclipse.gef.GraphicalEditPart#getAdapter(java.lang.Class)
   */
  @SuppressWarnings("unchecked")
@Override
  public Object getAdapter(Class key) {

    // With more than one part selected, a shared dummy property source replaces the usual
    // adapter.
    boolean supportsPS = (key.equals(IPropertySource.class)
                                                             && getViewer() != null
                                                             && getViewer().getSelectedEditParts().size() > 1);
    // Example: with two parts selected, asking for IPropertySource returns the dummy. With one
    // part selected, the model's own adapter is returned if the model is IAdaptable. Any other key
    // goes to the superclass.
    if (supportsPS)
      return DummyPropertySource.getInstance();
    else if (key.equals(IPropertySource.class) && getModel() instanceof IAdaptable)
      return ((IAdaptable)getModel()).getAdapter(key);
    else
      return super.getAdapter(key);
  }
}
