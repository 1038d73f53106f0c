package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.eclipse.uml4xsd.Uml4XsdPlugin;
import com.prireren.eclipse.uml4xsd.eviewer.EdgeEditPart;
import com.prireren.eclipse.uml4xsd.layout.DynamicDiagramLayout;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reroutes selected connections or lays out the whole diagram.
 */
public class RouteDiagramAction extends DiagramAction {
	
	public RouteDiagramAction() {
		super();
		this.setText("Route");
	}
	
	/**
	 * Reroutes the selected connections; if the selection is empty or contains
	 * anything other than connections, the default layout is applied instead.
	 */
	public void runAsync() {
		if (this.getDiagramEditPart() == null) {
			return;
		}
		List selection = this.getDiagramEditPart().getViewer().getSelectedEditParts();
		if (selection == null
			|| selection.size() == 0){
			applyDefaultLayout();
			return;
		}
		else {
			// All items are checked before any routing, so one non-connection in the selection
			// means no connection gets rerouted.
			for(int i = 0; i < selection.size(); i++) {
				if (!(selection.get(i) instanceof EdgeEditPart)){
					applyDefaultLayout();
					return;
				}
			}
			for(int i = 0; i < selection.size(); i++) {
				EdgeEditPart edgePart = (EdgeEditPart)selection.get(i);
				if (edgePart.getConnectionFigure() != null
					&& edgePart.getConnectionFigure().getConnectionRouter() != null) {
					// An empty list replaces the routing constraint, so the router works without
					// the earlier bendpoints. Connections with no figure or router are skipped.
					List constraint = new ArrayList();
					edgePart.getConnectionFigure().setRoutingConstraint(constraint);
					edgePart.getConnectionFigure().getConnectionRouter().route(edgePart.getConnectionFigure());
				}
			}
		}
	}

	/**
	 * The layout manager of getDiagramFigure() must be a DynamicDiagramLayout, or the cast fails.
	 */
	protected void applyDefaultLayout() {
		DynamicDiagramLayout    layout;
		layout = (DynamicDiagramLayout)getDiagramFigure().getLayoutManager();
		getDiagramEditPart().setLayout(layout, true);
	}
	
	public void run() {
		try {
			executeAsync();
		} catch (Exception e) {
			EclipseResourceUtils.log(Uml4XsdPlugin.getDefault(), e);
		}
	}
}
