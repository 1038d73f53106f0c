/*
 * Groups the node actions for cut, copy, paste, remove, rename, undo and redo in one ActionGroup,
 * so a viewer's context menu, the workbench's global action bars and key handling all use the same
 * action instances. Call makeActions before fillContextMenu or handleKeyPressed, because those two
 * methods use the actions without null checks. setViewer and setClipboard store state that
 * selectionChanged then pushes into each action. Undo and redo take part only after
 * setUndoRedoSupport(true), and only if both actions exist. dispose clears the viewer and
 * clipboard and gives every action an empty selection.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionGroup;

public class CCPActionGroup extends ActionGroup {	
	private NodeCopyAction copyAction;
	private NodeCutAction cutAction;
	private NodeRemoveAction removeAction;	
	
	private NodeRedoAction redoAction;
	private NodeUndoAction undoAction;
	private NodePasteAction pasteAction;

	private Viewer viewer;
	private RenameTreeItemNodeAction renameAction;
	private Clipboard clipboard;
	/**
	 * Defaults to false, so undo and redo stay out of the action bars and out of selection updates
	 * until a caller turns this on.
	 */
	private boolean undoRedoSupport;	
	
	public void setUndoRedoSupport(boolean supported) {
		undoRedoSupport = supported ;
	}

	public boolean isUndoRedoSupported() {
		// True only when the flag is set and makeActions has created both actions. For example,
		// the flag is set but makeActions has not run yet gives false.
		return undoRedoSupport && (redoAction != null) && (undoAction != null) ;
	}
	
	public void setViewer(Viewer viewer) {
		this.viewer = viewer ;
	}
	
	public void setClipboard(Clipboard clipboard) {
		this.clipboard = clipboard ;
	}
	
	/**
	 * Detaches a clipboard action by dropping its clipboard and giving it an empty selection. A
	 * null action is skipped, so dispose also works before makeActions.
	 */
	protected void resetClipboardAction(NodeClipboardAction action) {
		if(action == null) 
			return ;
		action.reset(); // reset action
		action.setClipboard(null);
		action.selectionChanged(StructuredSelection.EMPTY);
	}
	
	/**
	 * References are cleared first, then each action gets an empty selection, then the base class
	 * disposes. A later selectionChanged hands a null clipboard and viewer to the actions unless
	 * the setters run again.
	 */
	public void dispose() {
		clipboard = null ;
		viewer = null ;
		
		if(undoAction != null) {
			undoAction.selectionChanged(StructuredSelection.EMPTY);
		}
		
		if(redoAction != null) {
			redoAction.selectionChanged(StructuredSelection.EMPTY);
		}		
		
		resetClipboardAction(cutAction);
		resetClipboardAction(copyAction);
		resetClipboardAction(pasteAction);
		resetClipboardAction(removeAction);
		
		if(renameAction != null) {
			renameAction.reset();
			renameAction.setViewer(null);
			renameAction.setSelection(StructuredSelection.EMPTY);
		}
		
		super.dispose();
	}
	
	public void fillContextMenu(IMenuManager menu) {
		if(viewer == null)
			return ;
		
		// The cast requires the viewer to return a structured selection. The four actions are
		// refreshed against the current selection before they are added, so their enabled state
		// matches what is selected.
		IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
		copyAction.selectionChanged(selection);
		pasteAction.selectionChanged(selection);
		cutAction.selectionChanged(selection);
		removeAction.selectionChanged(selection);
		
		menu.add(cutAction);
		menu.add(copyAction);
		menu.add(pasteAction);
		menu.add(removeAction);
	}

	/**
	 * @see ActionGroup#fillActionBars(IActionBars)
	 */
	public void fillActionBars(IActionBars actionBars) {
		if (undoAction != null && isUndoRedoSupported())
			actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(),
					undoAction);
		if (redoAction != null && isUndoRedoSupported())
			actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(),
					redoAction);

		// Each handler is registered only if its action exists, so calling this before makeActions
		// registers no handler.
		if (cutAction != null)
			actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(),
					cutAction);
		if (copyAction != null)
			actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(),
					copyAction);
		if (pasteAction != null)
			actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(),
					pasteAction);
		if (removeAction != null)
			actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(),
					removeAction);		

		if (isUndoRedoSupported()) {
			if (undoAction != null)
				actionBars.setGlobalActionHandler(ActionFactory.UNDO.getId(),
						undoAction);
			if (redoAction != null)
				actionBars.setGlobalActionHandler(ActionFactory.REDO.getId(),
						redoAction);
		}
	}
	
	/**
	 * Plain Delete runs remove and plain F2 runs rename. Any modifier key (stateMask not 0) leaves
	 * the key alone. Setting doit to false consumes the key even when the action is disabled.
	 */
	public void handleKeyPressed(KeyEvent keyEvent) {
		if (keyEvent.character == SWT.DEL && keyEvent.stateMask == 0) {
			if (removeAction.isEnabled()) {
				removeAction.run();
			}
			keyEvent.doit = false;
		} else if (keyEvent.keyCode == SWT.F2 && keyEvent.stateMask == 0) {
			if (renameAction.isEnabled()) {
				renameAction.run();
			}
			keyEvent.doit = false;
		}
	}
	
	public void makeActions() {
		pasteAction = new NodePasteAction();
		copyAction = new NodeCopyAction();
		cutAction = new NodeCutAction();
		removeAction = new NodeRemoveAction();
		renameAction = new RenameTreeItemNodeAction() ;
		// Rename is the only action here that is registered with the part factory, under the model
		// rename ID.
		MultiPagePartFactory.getDefault().initModelAction(renameAction, 
				IDEConstants.XML_MODEL_RENAME_ACTION_ID);
		undoAction = new NodeUndoAction();
		redoAction = new NodeRedoAction();
	}
	
	/**
	 * A null selection becomes the empty selection, so no action receives null. The clipboard is
	 * applied again on every call, so a clipboard set after makeActions still reaches the actions
	 * here.
	 */
	public void selectionChanged(ISelection sel) {
		if(sel == null) {
			sel = StructuredSelection.EMPTY ;
		}
		
		if(cutAction != null) {
			cutAction.setClipboard(clipboard);
			cutAction.selectionChanged(sel);
		}
		if(copyAction != null) {
			copyAction.setClipboard(clipboard);
			copyAction.selectionChanged(sel);
		}
		
		if(pasteAction != null) {
			pasteAction.setClipboard(clipboard);
			pasteAction.selectionChanged(sel);
		}
		
		if(removeAction != null) {
			removeAction.setClipboard(clipboard);
			removeAction.selectionChanged(sel);
		}
		
		if(renameAction != null) {
			// Rename is reset, then given the viewer, then the selection.
			renameAction.reset();
			renameAction.setViewer(viewer);
			renameAction.setSelection(sel);
		}
		
		// When undo/redo is not supported, these two actions keep whatever selection they last
		// received.
		if(isUndoRedoSupported()) {
			if(undoAction != null)
				undoAction.selectionChanged(sel);
			if(redoAction != null)
				redoAction.selectionChanged(sel);
		}
	}
	
	/**
	 * All getters return null until makeActions has run.
	 */
	public IAction getRedoAction() {
		return redoAction;
	}	
	
	public IAction getUndoAction() {
		return undoAction;
	}
	
	public IAction getCopyAction() {
		return copyAction ;
	}
	
	public IAction getCutAction() {
		return cutAction;
	}
	
	public IAction getDeleteAction() {
		return removeAction;
	}
	
	public IAction getPasteAction() {
		return pasteAction ;
	}
	
	public IAction getRenameAction() {
		return renameAction ;
	}
}
