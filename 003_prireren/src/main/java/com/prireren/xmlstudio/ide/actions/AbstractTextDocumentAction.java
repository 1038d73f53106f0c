/*
 * Defines a base action that works on a text document. It enables itself only when its stored
 * selection resolves, through EditorModelProvider, to a document and a non-empty text selection.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.xmlstudio.ide.editors.EditorModelProvider;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;

/**
 * Abstract action for plugin editor action.
 */
public abstract class AbstractTextDocumentAction extends AbstractXmlStudioAction {

	private ISelection selection;
	
	protected void initAction(){
		
	}
	
	/**
	 * Both lookups use getSelection, so they always get a non-null selection.
	 */
	protected boolean canRun(){
		if(getDocument() == null)
			return false;
		if(getTextSelection().isEmpty())
			return false;
		return true;
	}
	
	public IDocument getDocument(){
		return EditorModelProvider.getDefault().getTextDocument(getSelection());
	}

	public void setClipboard(Clipboard clipboard) {
	}

	/**
	 * Falls back to the empty selection, so the provider lookups never receive null.
	 */
	protected ISelection getSelection(){
		return this.selection == null ? StructuredSelection.EMPTY : selection;
	}
	
	protected ITextSelection getTextSelection(){
		return EditorModelProvider.getDefault().getTextSelection(getSelection());
	}

	/**
	 * Storing a selection re-evaluates enablement at once.
	 */
	public void setSelection(ISelection selection){
		this.selection = selection;
		setEnabled(canRun());
	}

}
