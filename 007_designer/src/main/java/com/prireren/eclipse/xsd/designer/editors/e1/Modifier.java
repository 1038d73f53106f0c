/*
 * Links a schema graphical editor to a schema Accessor. It listens to the active editor's
 * selection and asks the accessor which operations apply to the selected component and its parent,
 * tagging each operation with the selection's navigator path. Operations, undo and redo run
 * through the workbench window's run method. Afterwards, undo/redo listeners are told to refresh
 * and the active viewer re-fires its selection. The ISynchronizer methods turn schema changes into
 * diagram updates, edits to the editor's document and navigator selection. The accessor exists
 * only between init and free, and without it most methods do nothing or return empty results.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xsd.designer.DesignerPlugin;
import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.eclipse.xsd.designer.model.m1.Schema;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAnnotation;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ExchangeDescriptor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.Operation;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;

public class Modifier implements ISelectionChangedListener, ISynchronizer {

	// editor
	protected SchemaGraphicalEditor editor = null;
	/**
	 * Editor whose selection provider this instance is registered with. It may differ from the
	 * owning editor, in which case undo, redo and exchange operations are refused.
	 */
	protected SchemaGraphicalEditor activeEditor = null;
	// accessor
	protected Accessor accessor = null;
	// operations
	protected Operation[] operations = NO_OPERATIONS;
	protected boolean dirty = false;
	protected static final Operation[] NO_OPERATIONS = new Operation[0];
	protected static final XSObject[] NO_OBJECTS = new XSObject[0];
	
	// listeners
	protected Vector modifierListeners = new Vector();
	protected Vector undoRedoListeners = new Vector();

	/**
	 * Carries runOperation's result out of the anonymous runnable in executeOperation, because the
	 * runnable cannot assign a local; if the run is interrupted before the assignment, the
	 * previous call's value is returned.
	 */
	protected boolean executionResult = false;	
	
	/**
	 * Modifier constuctor.
	 * @param editor designer
	 */
	public Modifier(SchemaGraphicalEditor editor) {
		this.editor = editor;
	}

	/**
	 * 	Sets active editor.
	 * 	@param editor editor
	 */
	public void setActiveEditor(SchemaGraphicalEditor editor, boolean value) {

		// Activation stores the editor and registers this instance with that editor's selection
		// provider, so selection changes call refresh.
		if (value == true) {
			
			this.activeEditor = editor;
			
			activeEditor.getSite().getSelectionProvider().addSelectionChangedListener(this);
		}
		else {

			// Deactivation ignores the editor argument and unregisters from whichever editor was
			// active, tolerating a missing site or selection provider.
			if (this.activeEditor != null) {
				
				IWorkbenchPartSite site = this.activeEditor.getSite();
				
				if (site != null) {
					if (site.getSelectionProvider() != null) {
						site.getSelectionProvider().removeSelectionChangedListener(this);
					}
				}
			}
			
			this.activeEditor = null;
		}
		
		// Both listener sets are told to refresh, since available operations and undo/redo
		// availability depend on activeEditor.
		notifyModifierListeners();
		notifyUndoRedoListeners();		
	}

	/**
	 * 	Returns operations.
	 * 	@return operations
	 */
	public Operation[] getOperations() {
		
		return operations;
	}
	
	/**
	 * 	Returns operation by name.
	 * 	@param name name
	 * 	@return operation
	 */
	public Operation getOperation(String name) {
		
		// Linear search by exact name: the first match wins if names repeat, and null is returned
		// when none matches or before refresh has filled the array.
		for (int i=0; i<operations.length; i++) {
			if (operations[i].getName().equals(name)) {
				return operations[i];
			}
		}
		
		return null;
	}
	
	/**
	 * 	Gets readonly state.
	 * 	@return readonly or not
	 */
	public boolean getReadOnly() {
		
		// The document counts as writable only when the editor exists, is not marked read only,
		// has a file input and its storage is not read only. Non-file inputs and a null editor
		// report read only, while a CoreException from getStorage is treated as writable.
		if (editor != null) {
			
			if (editor.isReadOnly() == false) {
				
				IEditorInput input = editor.getEditorInput();
				
				if (input instanceof IFileEditorInput) {
					
					IFileEditorInput finput = (IFileEditorInput)input;
					
					try {
						if (finput.getStorage().isReadOnly() == false) {
							
							return false;
						}
					}
					catch (CoreException e) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 	Returns current selection.
	 * 	@return selected objects
	 */
	public XSObject[] getCurrentSelection() {
		
		// Reads the active viewer's selection directly; without an active editor the shared empty
		// array is returned.
		if (activeEditor == null) {
			return NO_OBJECTS;
		}
		
		ISelection selection = activeEditor.getActiveViewer().getSelection();
		
		if (!selection.isEmpty() && selection instanceof IStructuredSelection) {

			Vector files = new Vector();

			for (Iterator it=((IStructuredSelection)selection).iterator(); it.hasNext(); ) {

			 	// Each selected item is cast to EditPart and only ComponentEditParts contribute,
			 	// so three selected parts of which one is another kind yield a two-element array.
			 	EditPart o = (EditPart)it.next();
			 	
			 	if (o instanceof ComponentEditPart) {
			 		
			 		files.addElement(((ComponentEditPart)o).getComponent().getObject());
			 	}
			}

			XSObject[] result = new XSObject[files.size()];
			files.toArray(result);
			return result;
		}

		// Empty or non-structured selections yield a fresh empty array.
		return new XSObject[0];
	}
	
	/**
	 * 	Adds modifier listener.
	 * 	@param listener modifier listener
	 */
	public void addModiferListener(IModifierListener listener) {
		
		// Duplicates are ignored; listeners are notified synchronously in registration order.
		if (!modifierListeners.contains(listener)) {
			modifierListeners.addElement(listener);
		}
	}
	
	/**
	 * 	Adds undo/redo listener.
	 * 	@param listener undo/redo listener
	 */
	public void addUndoRedoListener(IUndoRedoListener listener) {

		if (!undoRedoListeners.contains(listener)) {
			undoRedoListeners.addElement(listener);
		}
	}

	/**
	 * 	Removes modifier listener.
	 * 	@param listener modifier listener
	 */
	public void removeModifierListener(IModifierListener listener) {

		if (modifierListeners.contains(listener)) {
			modifierListeners.removeElement(listener);
		}
	}
	
	/**
	 * 	Removes undo/redo listener.
	 * 	@param listener undo/redo listener
	 */
	public void removeUndoRedoListener(IUndoRedoListener listener) {

		if (undoRedoListeners.contains(listener)) {
			undoRedoListeners.removeElement(listener);
		}
	}

	/**
	 * 	Notifies modifier listeners.
	 */
	protected void notifyModifierListeners() {
		
		for (Iterator it=modifierListeners.iterator(); it.hasNext(); ) {
			IModifierListener listener = (IModifierListener)it.next();
			listener.needRefresh();
		}
	}
	
	/**
	 * 	Notifies undo/redo listeners.
	 */
	protected void notifyUndoRedoListeners() {

		for (Iterator it=undoRedoListeners.iterator(); it.hasNext(); ) {
			IUndoRedoListener listener = (IUndoRedoListener)it.next();
			listener.needRefresh();
		}
	}
	
	/**
	 * 	Gets exchange operation.
	 * 	@param editor exchange editor
	 * 	@param descriptor exchange descriptor
	 * 	@return operation
	 */
	public Operation getExchangeOperation(ComponentEditPart editor, ExchangeDescriptor descriptor) {
		
		// Returns null without an accessor, for a read-only document, or when the owning editor is
		// not the active one. The parameter named editor shadows the field, so this.editor is the
		// owning editor.
		if (accessor == null) return null;
		
		if (getReadOnly()) {
			return null;
		}
	
		if (this.editor != this.activeEditor) return null;
		
		Vector path = Navigator.createPath(editor.getComponent());
		Operation result = accessor.getExchangeOperation(descriptor);
		// The path of the given part is attached so notifyEvent can later select relative to it.
		result.setData(path);
		return result;
	}
	
	/**
	 * 	Refreshes operations.
	 */
	public void refresh() {
		
		// Listeners are still notified when operations are cleared, so they can drop stale
		// actions.
		if (activeEditor == null || accessor == null) {
			operations = NO_OPERATIONS;
			notifyModifierListeners();
			return;
		}
		
		ComponentEditPart editor = activeEditor.getCurrentSelection();
		
		if (editor == null) {
			operations = NO_OPERATIONS;
			notifyModifierListeners();
			return;
		}
		
		XSObject parent = null;
		
		EditPart pedit = editor.getParent();
		
		// The parent object comes from the parent edit part only when that part is a
		// ComponentEditPart; otherwise null is passed to the accessor.
		if (pedit != null && pedit instanceof ComponentEditPart) {
			parent = ((ComponentEditPart)pedit).getComponent().getObject();
		}
		
		// The read-only state is pushed into the accessor before operations are collected.
		accessor.setReadonly(getReadOnly());
		operations = accessor.collectOperations(parent, editor.getComponent().getObject());
		
		// One path vector is shared by every operation from this refresh; notifyEvent mutates it
		// temporarily and restores it.
		Vector path = Navigator.createPath(editor.getComponent());
		
		for (int i=0; i<operations.length; i++) {

			operations[i].setData(path);
		}
		
		notifyModifierListeners();
	}
	
	/**
	 * 	Initializes accessor.
	 * 	@param schema schema
	 * 	@param inputName input name
	 * 	@return true if succeeded, false otherwise
	 */
	public boolean init(XSSchema schema, String inputName) {
		
		// Each call replaces the accessor with a new one over the given schema, and the method
		// always returns true.
		accessor = new Accessor(this, schema);
		accessor.setAllowedModify(inputName);
		
		notifyModifierListeners();
		notifyUndoRedoListeners();
		return true;
	}
	
	/**
	 * 	Frees accessor.
	 */
	public void free() {
		// No listeners are notified here, so they see the change only at the next notification.
		accessor = null;
	}
	
	/**
	 * 	Gets 'undo' availability.
	 * 	@return true if 'undo' is available, false - otherwise
	 */
	public boolean getUndoAvailable() {
		
		if (accessor == null) return false;

		// Undo is offered only while the owning editor is the active one, whereas getUndoDesc does
		// not check this.
		if (this.editor != this.activeEditor) return false;
		
		return accessor.getUndoAvailable();
	}
	
	/**
	 * 	Gets 'undo' description.
	 * 	@return undo description
	 */
	public String getUndoDesc() {
		if (accessor == null) return null;
		return accessor.getUndoDesc();
	}
	
	/**
	 * 	Performs 'undo'.
	 */
	public void performUndo() {
		
		try {
			// With fork and cancelable both false, the runnable runs in the calling UI thread and
			// cannot be cancelled.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().run(false, false, 
					new IRunnableWithProgress() {
				public void run(IProgressMonitor pm) throws InvocationTargetException, InterruptedException {
					performUndoLow();
				}
			});
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
			// An InvocationTargetException wraps whatever performUndoLow threw, and the listeners
			// are refreshed so undo/redo state matches the accessor.
			notifyUndoRedoListeners();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 	Performs 'undo' low.
	 */
	public void performUndoLow() {
		if (accessor == null) return;
		accessor.performUndo();
		// After undo, the undo/redo listeners refresh and the active viewer re-fires its current
		// selection so selection consumers recompute.
		notifyUndoRedoListeners();
		if (activeEditor != null) {
			activeEditor.getActiveViewer().fireSelectionChanged();
		}
	}
	
	/**
	 * 	Gets 'redo' availability.
	 * 	@return true if 'redo' is available, false - otherwise
	 */
	public boolean getRedoAvailable() {
		if (accessor == null) return false;
		
		// Same rule as undo: redo is available only while the owning editor is active.
		if (this.editor != this.activeEditor) return false;

		return accessor.getRedoAvailable();
	}
	
	/**
	 * 	Gets 'redo' description.
	 * 	@return redo description
	 */
	public String getRedoDesc() {
		if (accessor == null) return null;
		return accessor.getRedoDesc();
	}
	
	/**
	 * 	Performs 'redo'.
	 */
	public void performRedo() {
		
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().run(false, false, 
					new IRunnableWithProgress() {
				
				public void run(IProgressMonitor pm) 
					throws InvocationTargetException, InterruptedException {
					
					performRedoLow();
				}
			});
		}
		catch (InvocationTargetException  e) {
			e.printStackTrace();
			// As with undo, a failure inside the runnable still refreshes the undo/redo listeners.
			notifyUndoRedoListeners();
		}
		catch (InterruptedException e) {
		}
	}
	
	/**
	 * 	Performs 'redo'.
	 */
	public void performRedoLow() {
		
		if (accessor == null) return;
		accessor.performRedo();
		// Mirrors performUndoLow: listeners refresh and the selection is re-fired after the
		// accessor redoes.
		notifyUndoRedoListeners();
		if (activeEditor != null) {
			activeEditor.getActiveViewer().fireSelectionChanged();
		}
	}
	
	/**
	 * 	Executes operation.
	 * 	@param operation operation
	 * 	@return true if succeeded, false otherwise
	 */
	public boolean executeOperation(final Operation operation) {
		
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().run(false, false, 
					new IRunnableWithProgress() {
				
				public void run(IProgressMonitor pm) 
					throws InvocationTargetException, InterruptedException {
					
					executionResult = runOperation(operation);
				}
			});
		}
		catch (InvocationTargetException  e) {
			e.printStackTrace();
			// A failure inside the runnable reports false.
			executionResult = false;
		}
		catch (InterruptedException e) {
		}
		
		return executionResult;
	}
	
	/**
	 * 	Runs operation.
	 * 	@param operation operation
	 * 	@return true if succeeded, false - otherwise
	 */
	protected boolean runOperation(Operation operation) {
		
		boolean result = false;
		
		if (accessor == null || operation == null) return false;
		
		// When the plugin's run check fails, the selection is re-fired and false returned without
		// the accessor being touched.
		if (!DesignerPlugin.getDefault().checkRunEnabled()) {
			
			if (activeEditor != null) {				
				activeEditor.getActiveViewer().fireSelectionChanged();
			}
			
			return false;
		}
		
		try {
			result = accessor.execute(operation);
		}
		catch (ValidationException error) {
			// A ValidationException is reported on a separate thread, and the result stays false;
			// listeners and selection are refreshed either way.
			new ErrorReporter(this, error.getMessage()).start();
		}
		notifyUndoRedoListeners();
		if (activeEditor != null) {
			activeEditor.getActiveViewer().fireSelectionChanged();
		}
		return result;
	}
	
	/**
	 * 	Notifies about selection change.
	 * 	@param event event
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		refresh();
	}
	
	/**
	 * 	Updates the components showing the element.
	 * 	@param editor editor
	 * 	@param element element
	 */
	protected void updateComponents(SchemaGraphicalEditor editor,
			XSObject element) {
		
		// Every diagram of the given editor is searched for model components showing the element,
		// and each is updated.
		Schema[] diagrams = editor.getDiagrams();
		
		for (int i=0; i<diagrams.length; i++) {
			
			List components = diagrams[i].getModelsForObject(element);
			
			for (Iterator it=components.iterator(); it.hasNext(); ) {
				
				ModelComponent component = (ModelComponent)it.next();
				component.update(true);
			}
		}
	}
	
	/**
	 * 	Notifies element changed.
	 * 	@param element element
	 */
	public void handleElementChanged(XSObject element) {
		
		// The owning editor is always updated; the active editor too only when it is a different
		// one, so no editor is updated twice.
		updateComponents(editor, element);
		
		if (activeEditor != null) {
			if (editor != activeEditor) {
				updateComponents(activeEditor, element);
			}
		}
	}

	/**
	 * 	Replaces fragment.
	 * 	@param offset replace offset
	 * 	@param length replace length
	 * 	@param replacement replacement
	 * 	@return replaced result
	 */
	public String replace(int offset, int length, String replacement) {
		
		// Text edits always go to the owning editor's text, not the active editor's.
		return editor.replaceText(offset, length, replacement);
	}
	
	/**
	 * 	Returns line before.
	 * 	@param offset offset
	 * 	@return line before
	 */
	public String getLineBefore(int offset) {

		try {
			IDocument doc = editor.getDocument();

			// Returns the text from the start of the offset's line up to the offset; offset 14 on
			// a line starting at 10 gives 4 characters. A bad offset gives "".
			int line = doc.getLineOfOffset(offset);

			int loffset = doc.getLineOffset(line);

			return doc.get(loffset, offset-loffset);
		}
		catch (BadLocationException error) {
			return "";
		}
	}

	/**
	 * 	Gets white space length after.
	 */
	public int getEmptyLengthAfter(int offset) {
		
		try {
			IDocument doc = editor.getDocument();

			int result = offset;
			
			// Skips spaces, tabs, CR and LF from the offset up to the first other character or the
			// document end.
			while (result < doc.getLength()) {
				
				char ch = doc.getChar(result);

				if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
					break;
				}
				
				result++;
			}
			
			int line1 = doc.getLineOfOffset(offset);
			int line2 = doc.getLineOfOffset(result);
			
			if (line2 <= line1) return 0;
			return doc.getLineOffset(line2)-offset;
		}
		catch (BadLocationException error) {
			return 0;
		}
	}
	
	/**
	 * 	Notifies modifier about %element% event.
	 * 	@param operation modifier operation
	 * 	@param from from tag type
	 * 	@param element element
	 */
	public void notifyEvent(Operation operation, int from, XSObject element) {

		// Requires an active editor and a path stored in the operation's data by refresh or
		// getExchangeOperation.
		if (activeEditor == null) return;
		
		if (operation.getData() == null) return;
		
		activeEditor.getNavigator().checkDeleted();
		
		Vector path = (Vector)operation.getData();
		
		// For a change event the element's path is selected, with the element appended if it is
		// not already last and then removed, so the shared vector keeps its length.
		if (from == EVENT_ID_CHANGED) {
			
			boolean deleteChild = false;
			
			if (path.size() == 0 || path.elementAt(path.size()-1) != element) {
				
				path.addElement(element);
				deleteChild = true;
			}
			
			activeEditor.getNavigator().selectPatch(path);

			if (deleteChild) {
				path.removeElementAt(path.size()-1);
			}
			
			return;
		}
		
		// Annotation events select the operation's path itself.
		if (element instanceof XSAnnotation) {

			activeEditor.getNavigator().selectPatch(path);		
			return;
		}
		
		switch (operation.getId()) {
			
			// For child-creating operations, a created element is selected by appending it to the
			// path temporarily, and a deletion selects the path unchanged.
			case Operation.OP_TYPE_NEW_CHILD:
			case Operation.OP_TYPE_NEW_CHILD_REFERENCE:
			case Operation.OP_TYPE_IMPORT:
			case Operation.OP_TYPE_NEW_REDEFINE:
				
				switch (from) {
					
					case EVENT_ID_CREATED:
						
						path.addElement(element);
						activeEditor.getNavigator().selectPatch(path);
						path.removeElementAt(path.size()-1);
						break;
					
					case EVENT_ID_DELETED:
						
						activeEditor.getNavigator().selectPatch(path);
						break;
				}
				
				break;
				
			// For sibling operations the path ends with the selected element, so the new sibling
			// temporarily replaces that last element; the path must not be empty here.
			case Operation.OP_TYPE_NEW_SIBLING:
			case Operation.OP_TYPE_NEW_SIBLING_REFERENCE:

				switch (from) {
					
					case EVENT_ID_CREATED:
					
						Object lastPathElement = path.elementAt(path.size()-1);
						path.removeElementAt(path.size()-1);
						path.addElement(element);
						activeEditor.getNavigator().selectPatch(path);
						path.removeElementAt(path.size()-1);
						path.addElement(lastPathElement);
						break;
						
					case EVENT_ID_DELETED:
						activeEditor.getNavigator().selectPatch(path);
						break;
				}
				break;
				
			// For a delete, a deletion selects the parent path by dropping the last element
			// temporarily, and a creation selects the full path.
			case Operation.OP_TYPE_DELETE:
				
				switch (from) {
				
					case EVENT_ID_CREATED:

						activeEditor.getNavigator().selectPatch(path);
						
						break;
						
					case EVENT_ID_DELETED:
						
						Object lastPathElement = path.elementAt(path.size()-1);

						path.removeElementAt(path.size()-1);
						
						activeEditor.getNavigator().selectPatch(path);
						
						path.addElement(lastPathElement);
						break;
				}
				
				break;
		}
	}
	
	/**
	 * 	Reports an error.
	 */
	protected static class ErrorReporter extends Thread {
		
		protected String message;
		
		protected ErrorReporter(Modifier modifier, String message) {
			super();
			this.message = message;
		}
		
		/**
		 * 	Error reporting thread.
		 */
		public void run() {
			
			// syncExec blocks this worker thread until the UI thread has traced the message.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					DesignerPlugin.traceError(message);
				}			
			});
			
			super.run();
		}
	}
	
	/**
	 * 	Modifier listener.
	 */
	public interface IModifierListener {
		
		/**
		 * Called after the set of available operations or the active editor may have changed.
		 */
		public void needRefresh();
	}
	
	/**
	 * 	Undo/redo listener.
	 */
	public interface IUndoRedoListener {
		
		/**
		 * Called after undo/redo availability may have changed, such as after executing, undoing
		 * or redoing an operation.
		 */
		public void needRefresh();
	}
}
