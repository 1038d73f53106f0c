package com.prireren.xmlstudio.ide.editors;

import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xml.dom.events.DOMOperationEvent;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.w3c.dom.Node;

/**
 * Undo manager that delegates undo and redo to the actions of the underlying text editor
 * and notifies the DOM node once the operation has completed.
 * 
 */
public class ProxyUndoRedoManager implements IUndoManager {

	/**
	 * The editor whose undo and redo actions are used. It may be a text editor itself or only
	 * adapt to one.
	 */
	private IEditorPart editorPart;
	private Node node;

	public ProxyUndoRedoManager(IEditorPart editorPart, Node node) {
		super();
		this.editorPart = editorPart;
		this.node = node;
	}
	/**
	 * @return Returns the redoAction.
	 */
	protected IAction getRedoAction() {
		ITextEditor editor = getTextEditor();
		if (editor == null) {
			return null;
		}
		return editor.getAction(ITextEditorActionConstants.REDO);
	}

	protected IAction getUndoAction() {
		ITextEditor editor = getTextEditor();
		if (editor == null) {
			return null;
		}
		return editor.getAction(ITextEditorActionConstants.UNDO);

	}

	/**
	 * @return Returns the editor.
	 */
	protected ITextEditor getTextEditor() {
		// Without a node there is nothing to notify, so no editor is reported and undoable() and
		// redoable() return false.
		if (editorPart == null || node == null) {
			return null;
		}
		// Other editors, such as multi-page parts, are asked for an ITextEditor adapter. If they
		// supply none, the actions are null.
		if (editorPart instanceof ITextEditor) {
			return (ITextEditor) editorPart;
		}
		else {
			return editorPart.getAdapter(ITextEditor.class);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.IUndoManager#beginCompoundChange()
	 */
	public void beginCompoundChange() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.IUndoManager#connect(org.eclipse.jface.text.ITextViewer)
	 */
	public void connect(ITextViewer textViewer) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.IUndoManager#disconnect()
	 */
	public void disconnect() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.IUndoManager#endCompoundChange()
	 */
	public void endCompoundChange() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.IUndoManager#redo()
	 */
	public void redo() {
		// The editor action runs first so that the DOM event and the completion callback see the
		// text after the redo.
		getRedoAction().run();
		DOMOperationEvent e = new DOMOperationEvent();
		e.initEvent(node, DOMOperationEvent.TEXT_SYNC, true);
		// Uses the same event type and notification order as undo(). Keep the two methods in step.
		DOMOperationEvent.passEvent(node, e);
		DOMNodeUpdateProvider.getDefault().onOperationCompleted(node);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.IUndoManager#redoable()
	 */
	public boolean redoable() {
		// The editor and its action are looked up again on each call, so the answer follows the
		// editor's current state.
		return getRedoAction() != null && getRedoAction().isEnabled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.IUndoManager#reset()
	 */
	public void reset() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.IUndoManager#setMaximalUndoLevel(int)
	 */
	public void setMaximalUndoLevel(int undoLevel) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.IUndoManager#undo()
	 */
	public void undo() {
		getUndoAction().run();
		DOMOperationEvent e = new DOMOperationEvent();
		e.initEvent(node, DOMOperationEvent.TEXT_SYNC, true);
		DOMOperationEvent.passEvent(node, e);
		DOMNodeUpdateProvider.getDefault().onOperationCompleted(node);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.text.IUndoManager#undoable()
	 */
	public boolean undoable() {
		return getUndoAction() != null && getUndoAction().isEnabled();
	}
}
