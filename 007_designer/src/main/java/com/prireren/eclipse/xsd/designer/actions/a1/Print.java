/*
 * Prints the schema diagram shown in a GEF graphical viewer. run gets the viewer from the
 * workbench part, takes its "Printable Layers" layer, and searches it for the first
 * SchemaComponent figure. If the selection holds exactly one edit part, its figure is also
 * recorded. run then clears the selection and prints with the editor input's XML system id.
 * Afterwards it puts back the original selection object.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.view.SchemaComponent;
import com.prireren.eclipse.xsd.utils.print.Printing;
import com.prireren.eclipse.xsd.utils.print.model.ImageScanner;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;

import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.ui.actions.PrintAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.printing.Printer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

public class Print extends PrintAction{
  /**
   * run sets systemId on each print and keeps it after the print finishes.
   */
  protected String systemId;
  protected Printer printer;
  protected ImageScanner scanner;

  public Print(IEditorPart editor) {
    super(editor);
    // Binds the action to the standard workbench print command.
    setActionDefinitionId("org.eclipse.ui.file.print");
  }

  /**
   * Searches depth-first, visiting a figure before its children, and returns the first
   * SchemaComponent found. It returns null when the subtree contains none.
   */
  public static SchemaComponent seekSchemaComponent(IFigure figure) {
    if (figure instanceof SchemaComponent) {
      return (SchemaComponent) figure;
    }
    List children = figure.getChildren();
    if (children != null) {
      for (int i = 0, size = children.size(); i < size; i++) {
        IFigure child = (IFigure) children.get(i);
        SchemaComponent component = seekSchemaComponent(child);
        if (component != null) {
          return component;
        }
      }
    }
    return null;
  }

  public void run() {
    IWorkbenchPart part = getWorkbenchPart();

    // A part with no GraphicalViewer adapter prints nothing.
    GraphicalViewer viewer = (GraphicalViewer)part.getAdapter( 
        GraphicalViewer.class);

    if (viewer == null) {
      return;
    }

    Map register = viewer.getEditPartRegistry();
    // The layer manager is registered in the edit part registry under its ID key, and the
    // printable layers are looked up from it by name.
    LayerManager manager = (LayerManager)register.get(LayerManager.ID);
    IFigure figure = manager.getLayer("Printable Layers");
    SchemaComponent schemaComponent = seekSchemaComponent(figure);
    
    // Nothing is printed unless a SchemaComponent is found under the printable layers.
    if (schemaComponent == null) {
      return;
    }
    
    IFigure selectedFigure = null;
    ISelection selection = viewer.getSelection();
    if (selection instanceof IStructuredSelection) {
      IStructuredSelection sel = (IStructuredSelection)selection;
      // Only a single selected element is passed on to printing; an empty or multiple selection
      // passes null.
      if (sel.size() == 1) {
        selectedFigure = ((AbstractGraphicalEditPart)sel.getFirstElement()).getFigure(); 
      }
    }
    
    
    // 
    // Deselect all elements.
    //
    viewer.deselectAll();
    
    // The editor input is turned into an XML system id, which is given to Printing together with
    // the diagram and the selected figure.
    systemId = InputSourceUtils.toXMLSystemID(((IEditorPart)part).getEditorInput());
    new Printing(schemaComponent, selectedFigure, systemId).perform();
   
    
    
    // 
    // Restore selection
    //
    viewer.setSelection(selection);
  }
  
}
