package com.prireren.xmlstudio.ide.editors;

import com.prireren.eclipse.models.AbstractModelManager;
import com.prireren.eclipse.models.IEditorModelManagerListener;
import com.prireren.eclipse.models.IModelWrapper;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.actions.ComponentMenuProvider;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.IElementStateListener;

/**
 * Keeps the data models attached to a single resource. Models are created on demand, one per model type,
 * and their system ID and read-only state are kept in sync with the resource input.
 *
 */
public class ResourceModelsManager implements IElementStateListener {

	private Object input;
	private Map models;
	private boolean disposed;
	private boolean load;
	private boolean readOnly;
	
	/**
	 * 
	 * @param input The input identifying the resource to be tracked
	 * @param load    Force immediate data load
	 */
	public ResourceModelsManager(Object input, boolean load) {
		super();
		this.input = input;
		models = new HashMap();
		this.load = load;
	}

	/**
	 * Return the model associated to this resource. The method wraps the getModelWrapper() method
	 * returning the wrapped model.
	 *  
	 * @param classType  The model type, implemented as a java class key.  
	 * @return The model instance
	 */
	public Object getModel(Class classType) {
		return getModelWrapper(classType).getModel();
	}
	
	/**
	 * 
	 * @param classType The adapter type, implemented as a java class key.
	 * @return The model adapter for the specified adapter type
	 */
	public IModelWrapper getModelWrapper(Class classType) {

		// There is one wrapper per class key. Once created, it is returned unchanged until
		// dispose().
		Object model = models.get(classType);
		if (model != null) {
			return (IModelWrapper) model;
		}
		model = MultiPagePartFactory.getDefault()
				.createEditorModel(classType);
		// The wrapper is cached before it is configured and loaded. A nested request for the same
		// type during load() therefore gets this instance instead of a second one.
		models.put(classType, model);
		IModelWrapper result = (IModelWrapper) model;
		InputSourceUtils.toXMLSystemID(input);
		configureWrapper(result);
		// Without the load flag the wrapper is returned configured but unloaded.
		if (load) {
			result.load();
		}
		return result;
	}
	
	/**
	 * Applies the current input's system ID and read-only flag. This runs on creation, on
	 * setReadOnly and after a move.
	 */
	protected void configureWrapper(IModelWrapper result) {
		if (result == null) {
			return;
		}
		result.setSystemID(InputSourceUtils.toXMLSystemID(input));
		if (result instanceof AbstractModelManager) {
			((AbstractModelManager)result).setReadOnly(readOnly);
		}
	}
	
	public void setReadOnly(Object input, boolean readOnly) {
		// This is an identity comparison, so an input that is only equal() to the tracked one is
		// ignored.
		if (input != this.input) {
			return;
		}
		
		// Kept even when no model exists yet, so wrappers created later pick it up in
		// configureWrapper.
		this.readOnly = readOnly;
		Collection c = models.values();
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			IModelWrapper m = (IModelWrapper) iter.next();
			configureWrapper(m);
		}
	}

	private void configureAll() {
		Collection c = models.values();
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			configureWrapper((IModelWrapper) iter.next());
		}
	}

	public void registerModelChangesListener(Class classType,
			IEditorModelManagerListener listener) {
		// Registering a listener creates the model if it was not requested before, and loads it
		// when the load flag is set. Unregistering does the same.
		IModelWrapper wrapper = (IModelWrapper) models.get(classType);
		if (wrapper == null) {
			wrapper = getModelWrapper(classType);
		}
		if (wrapper == null) {
			throw new RuntimeException(IDEErrorMessages
					.getErrorMessage(59));
		}
		wrapper.addElementChangedListener(listener);
	}

	public void unregisterModelChangesListener(Class classType,
			IEditorModelManagerListener listener) {
		IModelWrapper wrapper = getModelWrapper(classType);
		if (wrapper == null) {
			throw new RuntimeException(IDEErrorMessages
					.getErrorMessage(59));
		}
		wrapper.removeElementChangedListener(listener);
	}
	
	public void invalidateAll() {
	}

	public void invalidateLocation() {
	}

	public void removeAll() {
	}

	public void dispose() {
		if (disposed) {
			return;
		}
		// The finally block clears the map, marks the manager disposed and drops the input even if
		// a wrapper throws. A second call does nothing.
		try {
			Collection c = models.values();
			for (Iterator iter = c.iterator(); iter.hasNext();) {
				IModelWrapper m = (IModelWrapper) iter.next();
				m.dispose();
				ComponentMenuProvider
						.release(m.getModel());
			}
		} finally {
			models.clear();
			disposed = true;
			input = null;
		}
	}

	public void reconcile(IEditorPart editorPart, IDocument doc,
			DirtyRegion dirtyRegion) {
		if (disposed) {
			return;
		}
		// Only the editor of the tracked input may reconcile. Any other input throws.
		if (editorPart.getEditorInput() != input) {
			throw new RuntimeException(IDEErrorMessages
					.getErrorMessage(60));
		}
		// now we synchronize and ask models for update
		Collection c = models.values();
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			IModelWrapper m = (IModelWrapper) iter.next();
			// Every model re-reads the whole document, and the dirty region is not passed on.
			m.reconcileModel(doc, null);
		}
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.IElementStateListener#elementContentAboutToBeReplaced(java.lang.Object)
	 */
	public void elementContentAboutToBeReplaced(Object element) {
		if (element != input) {
			return;
		}

		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.IElementStateListener#elementContentReplaced(java.lang.Object)
	 */
	public void elementContentReplaced(Object element) {
		if (element != input) {
			return;
		}

		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.IElementStateListener#elementDeleted(java.lang.Object)
	 */
	public void elementDeleted(Object element) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.IElementStateListener#elementDirtyStateChanged(java.lang.Object, boolean)
	 */
	public void elementDirtyStateChanged(Object element, boolean isDirty) {
		if (element != input) {
			return;
		}

		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.IElementStateListener#elementMoved(java.lang.Object, java.lang.Object)
	 */
	public void elementMoved(Object originalElement, Object movedElement) {
		if (originalElement != this.input) {
		return;
		}

		synchronized(this) {	
			this.input = movedElement;
			// The new input yields a new system ID, so every existing wrapper is reconfigured.
			configureAll();
			
		}
	}
}
