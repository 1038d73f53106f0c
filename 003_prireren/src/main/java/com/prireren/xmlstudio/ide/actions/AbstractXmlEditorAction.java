/*
 * Defines a base action bound to an editor part; enablement depends on the editor's DOM model. It
 * is recomputed when setEditor or update is called.
 */
package com.prireren.xmlstudio.ide.actions;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.IUpdate;
import org.w3c.dom.Document;

public abstract class AbstractXmlEditorAction extends AbstractXmlStudioAction implements
	IUpdate, ISelectionChangedListener{

	
	private IEditorPart editor;
	
	
	public AbstractXmlEditorAction(){
		super();
	}
	
	public void setEditor(IEditorPart editor){
		this.editor = editor;
		setEnabled(canRun());
	}
	
	protected IEditorPart getEditor(){
		return editor;
	}
	
	/**
	 * Returns null here, so canRun is false and the action stays disabled unless a subclass
	 * supplies the model.
	 */
	protected Document getEditorModel(){
		return null;
	}
	
	protected boolean canRun(){
		return getEditorModel() != null;
	}
	
	/**
	 * Called when editor state changes to recompute enablement.
	 */
	public void update(){
		setEnabled(canRun());
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		
	}
	
}
