package com.prireren.xmlstudio.ide.actions;

import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.actions.ActionFactory;
import org.w3c.dom.Node;

/**
 * Undoes the last change of the document that holds the selected node, through the undo manager
 * of the editor showing that document.
 */
public class NodeUndoAction extends AbstractXmlStudioAction {
	private ISelection selection;

	protected void initAction() {
		MultiPagePartFactory.getDefault().initModelAction(this, ActionFactory.UNDO.getId());
	}

	/**
	 * Enablement is recomputed on every selection change.
	 */
	public void selectionChanged(ISelection selection) {
		this.selection = selection;
		setEnabled(canRun());
	}

	protected ISelection getSelection() {
		return selection == null ? StructuredSelection.EMPTY : selection;
	}

	/**
	 * The undo manager for the first selected node, or null when no node is selected or no editor
	 * holds its document.
	 */
	protected IUndoManager getUndoManager() {
		Object selected = SelectionUtils.getFirstSelectedObject(getSelection());
		if (!(selected instanceof Node))
			return null;
		return EditorModelProvider.getDefault().getUndoManager((Node) selected);
	}

	protected boolean canRun() {
		IUndoManager undoManager = getUndoManager();
		return undoManager != null && undoManager.undoable();
	}

	protected void execute() {
		getUndoManager().undo();
	}
}
