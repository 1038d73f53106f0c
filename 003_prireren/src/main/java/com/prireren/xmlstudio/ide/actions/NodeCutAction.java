/*
 * Clipboard action in cut mode: the RemoveNodeCommand deletes the selected nodes, and the same
 * selection is then copied to the clipboard.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.models.commands.DocumentUpdateCommand;
import com.prireren.eclipse.models.commands.RemoveNodeCommand;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.ui.actions.ActionFactory;

public class NodeCutAction extends NodeClipboardAction {
	public NodeCutAction() {
		super();
		this.setModelCommand(new RemoveNodeCommand());
		// Registration under the workbench CUT id happens here, while the mode is set in
		// initAction.
		MultiPagePartFactory.getDefault().initModelAction(this, ActionFactory.CUT.getId());	
	}
	
	protected void initAction() {
		super.initAction();
		
		setActionMode(DocumentUpdateCommand.MODE_CLIPBOARD_CUT_NODE);
	}

	protected void execute() {
		executeAction();
	}
}
