/*
 * Clipboard action in delete mode: the RemoveNodeCommand is run over the selection, and nothing is
 * put on the clipboard.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.models.commands.DocumentUpdateCommand;
import com.prireren.eclipse.models.commands.RemoveNodeCommand;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.ui.actions.ActionFactory;

public class NodeRemoveAction extends NodeClipboardAction {

	public NodeRemoveAction() {
		super();
		this.setModelCommand(new RemoveNodeCommand());
	}
	
	protected void initAction() {		
		MultiPagePartFactory.getDefault().initModelAction(this, ActionFactory.DELETE.getId());
		
		// Delete mode enables the action only when the validator accepts removing the selection.
		setActionMode(DocumentUpdateCommand.MODE_CLIPBOARD_DELETE_NODE);
	}

	protected void execute() {
		executeAction();
	}

}
