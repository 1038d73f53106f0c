/*
 * Base for model managers that map editor inputs to a model object, keep dirty, valid, read-only
 * and disposed flags, and notify registered listeners of model changes. Subclasses set validity,
 * call fireModelChanged and install DocumentInstantChangedListener on a document, so each edit
 * marks the manager dirty before the onDocumentChanged hook runs. dispose drops all listeners and
 * input mappings once, and isValid reports false afterwards.
 */
package com.prireren.eclipse.models;

import com.prireren.core.utils.log.Debug;
import com.prireren.xmlstudio.ide.IDEErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.ui.IEditorInput;

public abstract class AbstractModelManager implements IModelWrapper {

	/**
	 * Keyed by editor input; several inputs may map to the same model.
	 */
	private Map /*IEditorInput to Object (e.g. IDOMModel)*/ persistentObjects = new HashMap();
	private List listeners = new ArrayList(5);
	private boolean dirty;
	private boolean valid;
	private boolean readOnly;
	private String systemID;
	private boolean disposed;
	
	public boolean isReadOnly() {
		return readOnly;
	}
			
	public boolean isValid() {
		// A disposed manager is never valid, whatever setValid last stored.
		return valid && !isDisposed();
	}
	
	protected void setValid(boolean value) {
		valid = value;
	}
	
	public void setReadOnly(boolean value) {
		this.readOnly = value;
	}

	/**
	 * Updates access to <code>model</code> with other editor input.
	 * 
	 * @param oldInput old editor input
	 * @param newInput new editor input
	 * @param model new model
	 * @return new input for reconnection syntax
	 */
	public IEditorInput updatePersistentObject(IEditorInput oldInput, IEditorInput newInput, Object model) {
		if( oldInput != null ) {
			Object foundModel = persistentObjects.get(oldInput);
			if( foundModel != null && foundModel != model) {
				// fail throws, so the return null below is reached only if a subclass overrides
				// fail to return.
				fail(IDEErrorMessages.getErrorMessage(3));
				return null;
			}			
		}
		
		// The remove and the put run together under the manager's lock, so the old key and the new
		// key are switched as one step.
		synchronized (this) {
			if( oldInput != null ) {
				persistentObjects.remove(oldInput);				
			}			
			// With a null oldInput this only adds the mapping, and an existing entry for newInput
			// is overwritten.
			persistentObjects.put(newInput, model);			
		}
		return newInput;
	}

	/**
	 * Removes the <code>persistentObject</code> from the editor input.
	 * 
	 * @param editorInput
	 * @return removed object
	 */
	public Object releasePersistentObject( IEditorInput editorInput ) {
		// Returns the model that was mapped, or null if the input had none.
		Object removed = persistentObjects.remove( editorInput );
				
		return removed;
	}

	protected void fireModelChanged(List changedDocuments) {
		// Listeners are called in registration order on the caller's thread.
		for( int index = 0; index < listeners.size(); index++) {
			IEditorModelManagerListener listener = (IEditorModelManagerListener )listeners.get(index);
			listener.onModelChanged(this, changedDocuments);
		}
	}

	/**
	 * Checks whether the model is in the dirty state
	 */
	public boolean isDirty() {
		return dirty;
	}

	protected void setDirty(boolean value) {
		dirty = value;
	}

	protected  void fail(String message) {
		throw new RuntimeException(message);
	}

	public void setSystemID(String systemID) {
		this.systemID = systemID;
	}

	public String getSystemID() {
		return systemID;
	}
	
	public void addElementChangedListener(IEditorModelManagerListener listener) {
		// Repeated registrations are ignored, so each listener hears a change once.
		if(listeners.contains(listener))
			return;
		
		listeners.add( listener );
	}
	
	public void removeElementChangedListener(IEditorModelManagerListener listener) {
		listeners.remove(listener);
	}
	
	protected class DocumentInstantChangedListener implements IDocumentListener {

		public DocumentInstantChangedListener() {
			super();
		}

		/**
		 * @see org.eclipse.jface.text.IDocumentListener#documentAboutToBeChanged(DocumentEvent)
		 */
		public void documentAboutToBeChanged(DocumentEvent event) {			
		}

		/**
		 * @see org.eclipse.jface.text.IDocumentListener#documentChanged(DocumentEvent)
		 */
		public void documentChanged(DocumentEvent event) {
			// The flag is set before the hook runs, so onDocumentChanged already sees the manager
			// as dirty.
			dirty = true;
			onDocumentChanged(event);
		}
	}

	protected void onDocumentChanged( DocumentEvent event ) {		
	}
	
	public void dispose() {
		if(isDisposed())
			return;
		
		// The finally block marks the manager disposed even if clearing throws, so a second
		// dispose returns at once.
		try {
			listeners.clear();
			if( persistentObjects != null ) {
				persistentObjects.clear();
			}
		}
		finally {
			disposed = true;			
		}
	}
	
	protected boolean isDisposed() {
	   return disposed;	
	}
	
	public void load() {
		// The default only logs an error, and managers that can load override it.
		Debug.printError( getClass() + "  does not support load operation");
	}
}
