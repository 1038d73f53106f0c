package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.eclipse.uml4xsd.Uml4XsdPlugin;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.gef.EditPart;

public 	class 	RebuildModelAction 
	extends DiagramAction {
	public RebuildModelAction() {
		super();
		this.setText("rebuild model");
		this.setId("com.prireren.eclipse.uml4xsd.actions.rebuild");
	}
	
	/**
	 * Refreshes the diagram model, then hands the model to setContents so that new edit parts show
	 * it. Does nothing while viewer is null.
	 */
	public void 	runAsync() {
		if (viewer == null) {
			return;
		}
        EditPart part;
        part = viewer.getContents();
        UmlDiagram diagram;
        // The contents' model must be a UmlDiagram, or the cast fails.
        diagram = (UmlDiagram)part.getModel();
        diagram.updateDiagram();
        viewer.setContents(diagram);
	}
	
	public void 	run() {
		try {
			executeAsync();
		} catch (Exception e) {
			EclipseResourceUtils.log(Uml4XsdPlugin.getDefault(), e);
		}
	}
}
