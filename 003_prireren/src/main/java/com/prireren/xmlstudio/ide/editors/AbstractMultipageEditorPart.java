/*
 * Serves as the base for one page of a multi-page editor, sending dirty state, saving and editor
 * input to the host's text editor adapter. The page's document also comes from the host, through
 * its IDocument adapter. A page can follow edits by calling installDocumentListener and overriding
 * onDocumentChanged. dispose removes that listener before clearing the host, since the host is
 * needed to reach the document.
 */
package com.prireren.xmlstudio.ide.editors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ITextEditor;

public abstract class AbstractMultipageEditorPart extends EditorPart implements IWorkbenchPart, IMultipageEditorForm {
	public static final Class MODEL_EDITOR_DOCUMENT_ADAPTER = IDocument.class;
	private MultiPageEditorPart	hostEditor;
	private IDocumentListener documentListener;
	private IDocument listenedDocument;
	public AbstractMultipageEditorPart(IEditorPart hostEditor){
		setHostEditor(hostEditor);
	}
	protected AbstractTextEditor getTextEditor(){
		// The host adapter for ITextEditor is expected to be an AbstractTextEditor, or the cast
		// fails.
		return (AbstractTextEditor)getHostEditor().getAdapter(ITextEditor.class);
	}
	protected IEditorPart getEditor(){
		return getTextEditor();
	}
	public boolean isDirty() {
		return getEditor().isDirty();
	}
	public boolean isSaveAsAllowed() {
		return getEditor().isSaveAsAllowed();
	}
	public void setFocus() {
	}
	public void doSave(IProgressMonitor monitor) {
		getEditor().doSave(monitor);
	}
	public void doSaveAs() {
		getEditor().doSaveAs();
	}
	public MultiPageEditorPart getHostEditor() {
		return hostEditor;
	}

	protected void setHostEditor(IEditorPart part) {
		// The part must be a MultiPageEditorPart, or this cast throws a ClassCastException.
		this.hostEditor = (MultiPageEditorPart) part;
	}
	protected IDocument getDocument(){
		if (getHostEditor ()==null){
			return null;
		}
		// Returns null when there is no host, so installDocumentListener then does nothing.
		return (IDocument)getHostEditor().getAdapter(MODEL_EDITOR_DOCUMENT_ADAPTER);
	}
	public IEditorInput getEditorInput() {
		return getEditor().getEditorInput();
	}
	
	protected void installDocumentListener(){
		IDocument document = getDocument();
		if (document==null){
			return;
		}
		// Any earlier listener is removed first, so this object keeps at most one listener
		// registered on a document.
		removeDocumentListener();
		documentListener = new IDocumentListener(){
		public void documentAboutToBeChanged(DocumentEvent event) {
			}
			
			public void documentChanged(DocumentEvent event) {
				onDocumentChanged(event);
			}
		};
		document.addDocumentListener(documentListener);
		// The document is remembered so removal goes to the document the listener was added to,
		// even if the host later answers differently.
		listenedDocument = document;
	}
	
	/**
	 * Removes the listener from the document it was added to; the host may no longer answer for
	 * its document while it disposes its pages.
	 */
	protected void removeDocumentListener(){
		if ((listenedDocument==null)||(documentListener==null)){
			return;
		}
		listenedDocument.removeDocumentListener(documentListener);
	}

	/**
	 * Called after each change to the listened document; it does nothing unless a subclass
	 * overrides it.
	 */
	protected void onDocumentChanged(DocumentEvent event){
		
	}
	
	/**
	 * The document listener is removed from the document, then the references are cleared.
	 */
	public void dispose() {
		removeDocumentListener();
		this.hostEditor = null;
		this.documentListener = null;
		super.dispose();
	}
	
	/**
	 * Both hooks report success by default.
	 */
	public boolean commit(){
		return true;
	}
	
	public boolean activate(IEditorPart multipageEditor) {
		return true;
	}
}
