/*
 * Source-text page of the WSDL multi-page editor. Once attached to its WsdlEditor, it sends each
 * document change to a ReconcilerThread. That thread later calls refreshOutlinePage on the UI
 * thread, and each of its loops reads threadNeeded, so setting that to false stops it.
 */
package com.prireren.xmlstudio.wsdleditor.editor;

import com.prireren.eclipse.xmleditor.editor.XmlDocumentEditor;
import com.prireren.eclipse.xmleditor.multipage.XmlMultiPageEditor;
import com.prireren.xmlstudio.wsdleditor.document.WriteDocument;
import com.prireren.xmlstudio.wsdleditor.outline.WsdlOutlinePage;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class SourcePage extends XmlDocumentEditor {
	private WsdlEditor wsdlEditor;
	private ReconcilerThread reconcilerThread;
	private WriteDocument writeDocument;

	/**
	 * This is volatile because it is written from the page side and polled by the reconciler
	 * thread's loop.
	 */
	private volatile boolean threadNeeded = true;

	public SourcePage() {
		super();
	}
	
	
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		
		super.setHelpContextId("com.prireren.xstudio.help.pdf.sources_view");
	}
	
	@Override
	public void setBasicEditor(XmlMultiPageEditor basicEditor){
		super.setBasicEditor(basicEditor);
		this.wsdlEditor = (WsdlEditor)basicEditor;
		this.writeDocument = new WriteDocument((WsdlEditor)basicEditor);
		this.reconcilerThread = new ReconcilerThread(this);
		// Each change of the source text is passed on to the reconciler thread.
		getDocument().addDocumentListener(new IDocumentListener() {
			public void documentAboutToBeChanged(DocumentEvent event) {
			}
			public void documentChanged(DocumentEvent event) {
				documentModified();
			}
		});
		
		// If isRegistered2 is false, the thread is built and still fed edits by the listener but
		// never started, so no refresh is scheduled.
		if (!((WsdlEditor) basicEditor).isRegistered2()){
			return;
		}
		this.reconcilerThread.start();
	}
	
	public IDocument getDocument(){
		return getDocumentProvider().getDocument(getEditorInput());
	}
	
	public ISourceViewer getViewer(){
		return getSourceViewer();
	}
	
	public void setEncoding(String enc){
	}
	
	public String getProviderEncoding(){
		// The reported encoding is fixed, and setEncoding stores nothing.
		return "UTF8";
	}

	public void refreshOutlinePage() {
		if (!this.wsdlEditor.isRegistered2()){
			return;
		}
		
		// A set outline-refreshed flag means the outline is already current. This call then only
		// clears the flag. Otherwise the document is refreshed and the outline page is given its
		// input again.
		if (!this.wsdlEditor.isOutlineRefreshed()){
			this.wsdlEditor.refreshDocument(false);
			if (this.wsdlEditor.createOutlinePage() instanceof WsdlOutlinePage){
				((WsdlOutlinePage)this.wsdlEditor.createOutlinePage()).setInput();
			}
		} else {
			this.wsdlEditor.setOutlineRefreshed(false);
		}
	}
	
	protected void documentModified(){
		reconcilerThread.modified();
	}

	public boolean isThreadNeeded() {
		return threadNeeded;
	}

	public void setThreadNeeded(boolean threadNeeded) {
		this.threadNeeded = threadNeeded;
	}
}
