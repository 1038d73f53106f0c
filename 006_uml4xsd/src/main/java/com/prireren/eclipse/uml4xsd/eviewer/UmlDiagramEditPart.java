/*
 * Root edit part for a UML diagram. It owns a DynamicDiagramLayout that is both the figure's
 * layout manager and the source of the connection layer's router; setLayout rewires both. A style
 * listener is registered with the plugin's diagram property dispatcher from construction until
 * unregister. Each property change resets the colors and fonts of the diagram style, the default
 * child style and every element figure's style, then forces a fresh layout. A right-button drag
 * deselects everything; any other drag draws a selection marquee.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.UIUtils;
import com.prireren.eclipse.uml4xsd.Uml4XsdPlugin;
import com.prireren.eclipse.uml4xsd.UmlMessages;
import com.prireren.eclipse.uml4xsd.figures.DiagramFigure;
import com.prireren.eclipse.uml4xsd.figures.UmlElementFigure;
import com.prireren.eclipse.uml4xsd.layout.DynamicDiagramLayout;
import com.prireren.eclipse.uml4xsd.layout.LayoutManagerRegistry;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.AccessibleEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.DeselectAllTracker;
import org.eclipse.gef.tools.MarqueeDragTracker;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;

public class UmlDiagramEditPart extends UmlContainerEditPart implements LayerConstants
{
  /**
   * Only assigned here, so isReadOnly always returns true. UmlEditPart.createEditPolicies
   * therefore installs none of its editing policies on this part.
   */
  private boolean readOnly = true;
  private DynamicDiagramLayout layout;
  /**
   * A single adapter instance is kept so that unregister can remove exactly the listener the
   * constructor added.
   */
  private StylePropertyChangeAdapter styleAdapter = new StylePropertyChangeAdapter();

  public UmlDiagramEditPart ()
  {
    layout = UIUtils.getLayoutManager().createLayoutSafe
                                                                      (LayoutManagerRegistry.DEFAULT_LAYOUT);
    // At construction the figure is still null, so setLayout only stores the layout and links it
    // to this part. createFigure later installs it as the figure's layout manager.
    setLayout(layout, false);

    Uml4XsdPlugin.getDefault().getDiagramPropertyDispatcher().addPropertyChangeListener(styleAdapter);
  }
  
  public void setLayout (DynamicDiagramLayout layout, boolean keepConstraints)
  {
    this.layout = layout;
    layout.setDiagram(this);
    // Before createFigure has run there are no child figures or connections to update.
    if (figure != null)
    {
      List figures = getFigure().getChildren();
      for (int i = 0; i < figures.size(); i++)
      {
        // Every child of the diagram figure must be a UmlElementFigure, or this cast throws.
        UmlElementFigure uml = (UmlElementFigure)figures.get(i);
        uml.layoutConnectionAnchors();
        // With keepConstraints false, each figure's constraint is cleared, so the new layout
        // positions every element itself instead of reusing old positions.
        if (!keepConstraints)
          layout.setConstraint(uml, null);
      }
      // The connections get the new layout's router and styling before the layout manager is
      // installed.
      refreshConnections(null, true);
      getFigure().setLayoutManager(layout);
    }
  }
  
  public DynamicDiagramLayout getLayout ()
  {
    return layout;
  }
  
  @Override
protected AccessibleEditPart createAccessibleEditPart() {
    return new AccessibleGraphicalEditPart() {
      public void getName(AccessibleEvent e) {
        e.result = "UML_DIAG";
      }
    };
  }  

  
  protected void createEditPolicies()
  {
    super.createEditPolicies();
    // Removes any node and selection-feedback policies and installs the root component policy,
    // which keeps the diagram itself from being deleted.
    installEditPolicy(EditPolicy.NODE_ROLE, null);
    // This role key must match the string UmlEditPart uses when installing, character for
    // character, or the removal misses.
    installEditPolicy("GraphicalNodeEditPolciy", null);
    installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, null);
    installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
  }

  protected IFigure createFigure ()
  {
    DiagramFigure figure = new DiagramFigure();
    String error = ((UmlDiagram)getModel()).getLastError();
    // When the model recorded a last error, the figure shows it under a header text taken from the
    // message resources.
    if (error != null)
    {
      figure.setErrorMessage(1,
                 UmlMessages.getString("editor.doc.err_headertext"),
                 error);
    }
    figure.setBorder (new MarginBorder(1));
    
    // set style
    figure.setBackgroundColor(((UmlDiagram)getModel()).getStyle().getBackgroundColor());
    figure.setOpaque(true); 
    
    // getLayout returns the layout chosen in the constructor, which could not be installed then
    // because the figure did not exist yet.
    figure.setLayoutManager(getLayout());
    return figure;
  }
  
  @Override
public DragTracker getDragTracker (Request request)
  {
    // With button 3 pressed in a selection request, the drag clears the selection. Every other
    // request, including non-selection ones, gets a marquee tracker.
    if ((request instanceof SelectionRequest) && (((SelectionRequest)request).getLastButtonPressed() == 3))
      return new DeselectAllTracker(this);
    return new MarqueeDragTracker();
  }
  
  @Override
protected void refreshVisuals()
  {
    super.refreshVisuals();
    ConnectionLayer clayer = (ConnectionLayer)getLayer(CONNECTION_LAYER);
    // The router is re-read on every visual refresh, so a layout swapped in by setLayout takes
    // effect here too.
    clayer.setConnectionRouter(layout.getConnectionRouter());
  }
    
  protected void refreshConnections (Object model, boolean keepConstraints)
  {
    ConnectionLayer clayer = (ConnectionLayer)getLayer(CONNECTION_LAYER);
    clayer.setConnectionRouter(layout.getConnectionRouter());
    clayer.setLocation(new Point(0, 0));
    List connections = clayer.getChildren(); 
    for (int i = 0; i < connections.size(); i++)
    {
      Connection connection = (Connection)connections.get(i);
      // Each connection gets a new empty list as its router constraint, replacing whatever
      // constraint it held before.
      List keepPoints = new ArrayList();
      connection.setForegroundColor(DiagramConstants.CONNECTION_COLOR);
      styleConnection (connection);
      layout.getConnectionRouter().setConstraint(connection, keepPoints);
    }
  }

  /**
   * Method getDiagramConnections. 
   * @return List
   */
  public List getDiagramConnections ()
  {
    // Covers every figure on the connection layer, not only connections that belong to this part's
    // model.
    ConnectionLayer clayer = (ConnectionLayer)getLayer(CONNECTION_LAYER);
    return clayer.getChildren();
  }
  
  /**
   * Gives the connection and its direct child figures, such as decorations, the same color, and
   * the children the current font: a font preference change disposes the one labels held.
   */
  protected void styleConnection (Connection connection)
  {
    connection.setForegroundColor(DiagramConstants.CONNECTION_COLOR);
    List l = connection.getChildren();
    for (int j = 0; j < l.size(); j++)
    {
      ((IFigure)l.get(j)).setForegroundColor(DiagramConstants.CONNECTION_COLOR);
      ((IFigure)l.get(j)).setFont(DiagramConstants.DEFAULT_FONT);
    }
  }
  
  public boolean isReadOnly()
  {
    return readOnly;
  }
  
  protected void applyStyle (ElementStyle style)
  {
    // Precondition: the style must be non-null; the assertion enforces it.
    Assert.assertNotNull(style);
    
    // Overwrites the font and all four colors with the fixed diagram constants, so any per-element
    // customization is lost.
    style.setFont(DiagramConstants.DEFAULT_FONT);
    style.setBackGroundColor(DiagramConstants.DIAGRAM_COLOR);
    style.setTextColor(DiagramConstants.TEXT_COLOR);
    style.setBorderColor(DiagramConstants.BORDER_COLOR);
    style.setFigureColor(DiagramConstants.FIGURE_COLOR);
  }

  /**
   * An inner class so it can reach the enclosing part's figure, styles and layout when an event
   * arrives.
   */
  class StylePropertyChangeAdapter implements IPropertyChangeListener
  {
    public void propertyChange (PropertyChangeEvent event) 
    {
      // Events that arrive before the figure exists are ignored; createFigure reads the model
      // style when it runs later.
      if (getFigure() == null) return;
      
      // The background is set on both the model style and the live figure, so the change shows
      // without recreating the figure.
      getStyle().setBackGroundColor(DiagramConstants.DIAGRAM_COLOR);
      getFigure().setBackgroundColor(DiagramConstants.DIAGRAM_COLOR);
      
      List childrenFigures = getFigure().getChildren();
      if (getDiagram() != null)
      {
        applyStyle(getDiagram().getStyle());
        applyStyle(getDiagram().getDefaultChildStyle());
      }
        
      for (int i = 0; i < childrenFigures.size(); i++)
      {
        if (childrenFigures.get(i) instanceof UmlElementFigure)
        {
          UmlElementFigure eFigure = (UmlElementFigure)childrenFigures.get(i);
          applyStyle(eFigure.getStyle());
        }
      }
      // Passing the current layout with keepConstraints false clears every element constraint,
      // restyles the connections and reinstalls the layout manager. This forces a full relayout
      // with the new fonts.
      setLayout(getLayout(), false);// forcer layout relayout
    }
  }
  
  @Override
protected void unregister ()
  {
    super.unregister();
    // Removing the listener here stops the dispatcher from calling back into an unregistered part.
    Uml4XsdPlugin.getDefault().getDiagramPropertyDispatcher().removePropertyChangeListener(styleAdapter);
  }
}
