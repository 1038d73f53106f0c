package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.uml4xsd.Uml4XsdPlugin;
import com.prireren.eclipse.uml4xsd.eviewer.ElementStyle;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

public class UpdateStyleAction extends DiagramAction {
	private ElementStyle style;
	
	/**
	 * style must not be null, because isValid reads its mask on every check.
	 */
	public UpdateStyleAction(String label, ElementStyle style) {
		super();
		Assert.assertNotNull(style);
		this.style = style;
		this.setText(label);
	}
	/**
	 * Sets style of underlying default node style.
	 */
	public void runAsync() {
		UmlDiagram diagram;
		diagram = (UmlDiagram)viewer.getContents().getModel();
		// The default style is set before updateDiagram, so the update runs with the new style.
		diagram.setDefaultChildStyle(this.style);
		diagram.updateDiagram();
		this.viewer.setContents(diagram);
		this.updateOutline();
	}
	
	public void run() {
		try {
			executeAsync();
		} catch (Exception e) {
			EclipseResourceUtils.log(Uml4XsdPlugin.getDefault(), e);
		}
	}
	
	/**
	 * Returns false when getDiagramEditPart() is null, without changing the checked state.
	 * Otherwise the action is checked when the two masks share a bit: 0b0110 and 0b0010 give
	 * checked.
	 */
	public boolean isValid() {
		if (getDiagramEditPart() == null) {
			return false;
		}
		this.setChecked((this.style.getMask() & getDiagramEditPart().getStyle().getMask()) != 0);
		return super.isValid();
	}
}
