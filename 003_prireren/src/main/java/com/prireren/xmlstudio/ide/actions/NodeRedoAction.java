package com.prireren.xmlstudio.ide.actions;

import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.text.IUndoManager;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Redoes the last undone change of the document that holds the selected node.
 */
public class NodeRedoAction extends NodeUndoAction {

	protected void initAction() {
		MultiPagePartFactory.getDefault().initModelAction(this, ActionFactory.REDO.getId());
	}

	protected boolean canRun() {
		IUndoManager undoManager = getUndoManager();
		return undoManager != null && undoManager.redoable();
	}

	protected void execute() {
		getUndoManager().redo();
	}
}
