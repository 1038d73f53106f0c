/*
 * Fills the editor's action bars with zoom in and zoom out retarget actions carrying the editor
 * help context, a global print key, and a toolbar holding a zoom combo and the XMI export action.
 * setActiveEditor hands the active editor to the export action, which stays disabled until then.
 */
package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.eclipse.uml4xsd.UIUtils;
import com.prireren.eclipse.uml4xsd.UmlViewerHelpConstants;

import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;

public class LogicActionBarContributor extends ActionBarContributor {

	ExportXMIAction exportXmiAction;

	protected void buildActions() {
		ZoomInRetargetAction zin = new ZoomInRetargetAction();
		// Both zoom actions get EDITOR_GENERAL as their help context, because the help constants
		// map both zoom ids to it.
		UIUtils.setHELPContext(zin, UmlViewerHelpConstants.ACTION_ZOOM_IN);
		addRetargetAction(zin);

		ZoomOutRetargetAction zout = new ZoomOutRetargetAction();
		UIUtils.setHELPContext(zout, UmlViewerHelpConstants.ACTION_ZOOM_OUT);
		addRetargetAction(zout);

		exportXmiAction = new ExportXMIAction();
	}

	/**
	 * @see org.eclipse.gef.ui.actions.ActionBarContributor#declareGlobalActionKeys()
	 */
	protected void declareGlobalActionKeys() {
		addGlobalActionKey(ActionFactory.PRINT.getId());
	}


	/**
	 * @see org.eclipse.gef.ui.actions.ActionBarContributor#contributeToToolBar(org.eclipse.jface.action.IToolBarManager)
	 */
	public void contributeToToolBar(IToolBarManager tbManager) {
		tbManager.add(new ZoomComboContributionItemProxy(getPage()));
		
		tbManager.add(exportXmiAction);
	}

	/**
	 * Connects to the Action Bars
	 */
	public void setActiveEditor(IEditorPart editor) {
		// An editor without an ActionRegistry adapter is ignored: neither the superclass nor the
		// export action is switched to it, so the editor set earlier stays in place.
		final ActionRegistry registry = editor.getAdapter(ActionRegistry.class);
		if (registry == null) {
			return;
		}

		super.setActiveEditor(editor);
		exportXmiAction.setEditorPart(editor);

	}
	
}
