package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.eclipse.uml4xsd.model.UmlDiagram;

import org.eclipse.gef.EditPart;

public 	class 	RebuildModelAction 
	extends DiagramAction {
	public RebuildModelAction() {
		super();
		this.setText("rebuild model");
		this.setId("com.prireren.eclipse.uml4xsd.actions.rebuild");
	}
	
	/**
	 * Refreshes the diagram model, then passes the same edit part back to setContents. Does
	 * nothing while if_ is null.
	 */
	public void 	runAsync() {
		if (if_ == null) {
			return;
		}
        EditPart part;
        part = if_.getContents();
        UmlDiagram diagram;
        // The contents' model must be a UmlDiagram, or the cast fails.
        diagram = (UmlDiagram)part.getModel();
        diagram.updateDiagram();
        if_.setContents(part);
	}
	
	public void 	run() {
		try {
			do_();
		} catch (Exception e) {
		}
	}
}
