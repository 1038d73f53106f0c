/*
 * Base for the node delete, copy, cut and paste actions: the mode a subclass sets picks both the
 * enabling rule in canExecute and the work done in executeAction. selectionChanged stores the
 * selection and recomputes the enabled state, so it has to be called before execution. Delete and
 * cut run the subclass's model command over the whole selection through a
 * SimpleMultipleOpertaionCommand, and copy and cut put a copy of the selection on the clipboard
 * supplied by setClipboard.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.commands.CommandRuntimeException;
import com.prireren.eclipse.models.commands.DocumentUpdateCommand;
import com.prireren.eclipse.models.commands.IModelCommand;
import com.prireren.eclipse.models.commands.SimpleMultipleOpertaionCommand;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.dnd.DNDSupportUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.w3c.dom.Node;

public abstract class NodeClipboardAction extends AbstractXmlStudioAction {
	private ISelection selection;
	private IModelCommand modelCommand;
	private int actionMode;
	protected Clipboard clipboard;
	protected boolean enabled;
	
	protected ISelection getSelection() {
		return selection;
	}


	protected void initAction() {
		//nop
	}


	protected boolean isValidMode(int actionMode) {
		if (actionMode == 9) {
			return false;
		}
		return true;
	}

	protected boolean canRun() { return canExecute(); }

	protected boolean canExecute() {
		// A null, empty or non-structured selection disables every mode.
		if (selection == null || selection.isEmpty()) {
			return false;
		}
		if (!(selection instanceof IStructuredSelection)) {
			return false;
		}

		switch(getActionMode()) {	
		case DocumentUpdateCommand.MODE_CLIPBOARD_DELETE_NODE: // remove
		case DocumentUpdateCommand.MODE_CLIPBOARD_CUT_NODE: // cut
			// Delete and cut share one rule, that the validator accepts removing the selection;
			// copy is always allowed, and paste is refused on read-only selections.
			return SimpleNodeSelectionValidator.getDefault().canBeDeleted(selection);
		case DocumentUpdateCommand.MODE_CLIPBOARD_COPY_NODE: // copy
			return true;
		case DocumentUpdateCommand.MODE_CLIPBOARD_PASTE_NODE: // paste
			return !SimpleNodeSelectionValidator.getDefault().isReadOnlySelection(selection);
		default:
			return false;
		}
	}

	
	public void selectionChanged(final ISelection selection) {
		this.selection = selection;
		setEnabled(canExecute());
	}
	
	public void setClipboard(Clipboard c) {
		this.clipboard = c;
	}

	
	protected IModelCommand getModelCommand() {
		return modelCommand;
	}

	
	protected void setModelCommand(IModelCommand modelCommand) {
		this.modelCommand = modelCommand;
	}

	
	protected IStructuredSelection getStructuredSelection() {
		if (!(getSelection() instanceof IStructuredSelection)) {
			return StructuredSelection.EMPTY;
		} else {
			return (IStructuredSelection)getSelection();
		}
	}
	
	protected Node getSelectedNode() {
		if (getStructuredSelection().isEmpty()) {
			return null;
		}
		return null;
	}
	
	
	protected void executeAction() {
		// The rule is checked again at run time, and a failure is reported through handleException
		// instead of running.
		if (!canExecute()) {
			handleException(new CommandRuntimeException("The command is not valid to be executed"));
			return;
		}

		SimpleMultipleOpertaionCommand mopCommand = new SimpleMultipleOpertaionCommand();
		mopCommand.setCommonNode(selection);
		
		switch(getActionMode()) {	
		
		case DocumentUpdateCommand.MODE_CLIPBOARD_DELETE_NODE: // remove
			mopCommand.setSelection(getSelection());
			mopCommand.setModelCommand(getModelCommand());
			
			mopCommand.execute();
			
			mopCommand.ensureNodeChanged();
			break;
			
		case DocumentUpdateCommand.MODE_CLIPBOARD_COPY_NODE: // copy
			copySelectionToClipboard(getSelection());
			break;
			
		case DocumentUpdateCommand.MODE_CLIPBOARD_CUT_NODE: // cut
			mopCommand.setSelection(getSelection());
			mopCommand.setModelCommand(getModelCommand());
			mopCommand.execute();
			
			// For cut, the clipboard copy is taken after the removal has executed, from the same
			// selection.
			copySelectionToClipboard(getSelection());
			
			mopCommand.ensureNodeChanged();
			break;
			
		default:
			// Paste mode would land here, but NodePasteAction overrides executeAction; the message
			// is error text 49 followed by the mode number.
			handleException(new CommandRuntimeException(IDEErrorMessages.getErrorMessage(49) + getActionMode()));		
		}
	}
	
	
	protected void copySelectionToClipboard(ISelection sel) {
		// With no clipboard set, copy and cut still run but nothing is copied.
		if (clipboard == null || sel == null) {
			return ;
		}
		
		// The clipboard receives the result of SelectionUtils.copySelection rather than sel
		// itself.
		ISelection newSel = SelectionUtils.copySelection(sel);
		DNDSupportUtils.copyToClipboard(newSel, clipboard);
	}
		
	
	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
	}


	public int getActionMode() {
		return actionMode;
	}

	
	/**
	 * After reset, canExecute reports false until the next selectionChanged, but the enabled flag
	 * is not recomputed here.
	 */
	public void reset() {
		clipboard = null;
		selection = StructuredSelection.EMPTY;
	}

}
