/*
 * Prints the diagram of the active GEF editor: run finds the editor's GraphicalViewer, picks the
 * figure to print and passes it, together with the editor input's name, to Printing, which
 * produces the output.
 */
package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;
import com.prireren.eclipse.xsd.utils.print.Printing;
import com.prireren.xmlstudio.ide.editors.URIEditorInput;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.ui.actions.PrintAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class DiagramPrintAction extends PrintAction {

	public DiagramPrintAction(IEditorPart part) {
		super(part);
		// The command id and the workbench PRINT id let the global print key declared by
		// LogicActionBarContributor reach this action.
		setActionDefinitionId("org.eclipse.ui.file.print");
		setId(ActionFactory.PRINT.getId());
	}

	/**
	 * @see org.eclipse.gef.ui.actions.PrintAction#run()
	 */
	public void run() {
		IWorkbenchPart part = getWorkbenchPart();
		GraphicalViewer viewer = part.getAdapter(GraphicalViewer.class);
		if (viewer==null) return;

		LayerManager manager = (LayerManager)viewer.getEditPartRegistry().get(LayerManager.ID);
		EditPart root = viewer.getRootEditPart();
		IFigure rootFigure = null;
		// The figure of the root edit part's first child, the diagram contents, is printed when
		// present; otherwise the whole "Printable Layers" layer is used.
		if (root.getChildren()!=null && root.getChildren().size()>0) {
			Object obj = root.getChildren().get(0);
			rootFigure = ((AbstractGraphicalEditPart)obj).getFigure();
		}
		
		IFigure figure = rootFigure != null ? rootFigure : manager.getLayer("Printable Layers");
		
		if (part instanceof IEditorPart) {
			// The name stays empty unless the editor input is a URIEditorInput, and printing
			// happens only when the part is an editor.
			String fileName = "";
			if (ObjectHelper.isSafeInstanceOf(((IEditorPart)part).getEditorInput(), URIEditorInput.class)) {
				fileName = ((URIEditorInput)((IEditorPart)part).getEditorInput()).getName();
			}
			
			Printing printing = new Printing(figure, fileName);		
			printing.perform();
		}
	}

}
