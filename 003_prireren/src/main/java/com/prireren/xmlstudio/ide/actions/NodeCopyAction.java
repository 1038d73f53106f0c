/*
 * Clipboard action in copy mode: executeAction only writes the clipboard, so the RemoveNodeCommand
 * it is given is not run.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.models.commands.DocumentUpdateCommand;
import com.prireren.eclipse.models.commands.RemoveNodeCommand;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.ui.actions.ActionFactory;

public class NodeCopyAction extends NodeClipboardAction {

	public NodeCopyAction() {
		super();
		this.setModelCommand(new RemoveNodeCommand());
	}
	
	protected void initAction() {
		super.initAction();
		
		// Copy mode makes canExecute accept any non-empty structured selection.
		setActionMode(DocumentUpdateCommand.MODE_CLIPBOARD_COPY_NODE);
		MultiPagePartFactory.getDefault().initModelAction(this, ActionFactory.COPY.getId());	
	}

	protected void execute() {
		executeAction();
	}
}
