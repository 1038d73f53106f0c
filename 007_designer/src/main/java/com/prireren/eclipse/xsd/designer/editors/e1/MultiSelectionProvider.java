package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.w3c.dom.Node;

/**
 * This class implements selection provider for multiple viewer.
 */
public class MultiSelectionProvider implements ISelectionProvider, ISelectionChangedListener {


	protected XSDEditorAbstract editor;
	protected Vector listeners = new Vector();

	/**
	 * Class constructor.
	 */
	public MultiSelectionProvider(XSDEditorAbstract editor) {
		this.editor = editor;
	}
	
	/**
	 * 	Adds viewer.
	 * 	@param viewer viewer
	 */
	public void addViewer(ScrollingGraphicalViewerEx viewer) {
		viewer.addSelectionChangedListener(this);
	}
	
	/**
	 * 	Removes viewer.
	 * 	@param viewer viewer
	 */
	public void removeViewer(ScrollingGraphicalViewerEx viewer) {
		viewer.removeSelectionChangedListener(this);
	}
	
	/**
	 * 	Adds selection changed listener.
	 * 	@param listener selection listener
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		if (listeners.contains(listener)) {
			return;
		}
		// Listeners are inserted at the front, so the one registered last is notified first.
		listeners.insertElementAt(listener, 0);
	}
	
	/**
	 * 	Removes selection changed listener.
	 * 	@param listener selection listener
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		if (!listeners.contains(listener)) {
			return;
		}
		listeners.remove(listener);
	}
	
	/**
	 * 	Gets selection.
	 * 	@return selection
	 */
	public ISelection getSelection() {
		
		// With no active viewer, an empty selection is reported instead of null.
		if (editor.getActiveViewer() == null) return StructuredSelection.EMPTY;

		return editor.getActiveViewer().getSelection();
	}
	
	/**
	 * 	Sets selection.
	 * 	@param selection selection
	 */
	public void setSelection(ISelection selection) {
		
		if (editor.getActiveViewer() == null) return;

		// The Object cast lets instanceof compile against the viewer's declared type. Text viewers
		// receive every selection without filtering.
		if (editor.getActiveViewer() instanceof ITextViewer) {
			editor.getActiveViewer().setSelection(selection);
			return;
		}
		if (!acceptsSelection(selection)) {
		    return;
		}
		editor.getActiveViewer().setSelection(selection);
	}
	
	/**
	 * Indicates if the selection accepted.
	 * @param value selection value
	 */
	protected boolean acceptsSelection(ISelection value) {

		// Selections that SelectionUtils finds homogeneous in DOM Node are rejected, both for
		// setSelection and for incoming events.
		if (SelectionUtils.hasHomogenousSelection(value, Node.class)) return false;

		return true;
	}
	
	/**
	 * 	Notifies about selection changed.
	 * 	@param event event
	 */
	public void selectionChanged(SelectionChangedEvent event) {

		if (!acceptsSelection(event.getSelection())) {
		    return;
		}
		
		// A non-empty selection makes its source viewer active. An empty one keeps the current
		// active viewer.
		if (!event.getSelection().isEmpty()) {
			
			ScrollingGraphicalViewerEx[] viewers = editor.getViewers();
			
			for (int i=0; i<viewers.length; i++) {
				
				if (viewers[i] == event.getSource()) {
					
					editor.setActiveViewer(viewers[i]);
					break;
				}
			}
		}

		for (Iterator it=listeners.iterator(); it.hasNext(); ) {

			ISelectionChangedListener listener = (ISelectionChangedListener)it.next();

			// An exception from one listener propagates, and the listeners after it are not
			// notified.
			try {
				listener.selectionChanged(event);
			}
			catch (Throwable t) {
			    throw t;
			}
		}
	}
}
