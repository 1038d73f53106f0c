package com.prireren.xmlstudio.swtutils;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.xmlstudio.ide.editors.DOMViewerContext;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.texteditor.IUpdate;

public class SWTViewerUtils {
	/**
	 * returns the shell of the viewer control
	 * @param viewer
	 * @return the shell or null if the viewer is not valid
	 */
	public static Shell getViewerShell(Viewer viewer){
		// Callers must handle null: a missing or disposed control yields no shell.
		if(!isViewerValid(viewer)) 
			return null;
		return viewer.getControl().getShell();
	}
	/**
	 * checks weather viewer is valid or not
	 * @param viewer
	 * @return
	 */
	public static boolean isViewerValid(Viewer viewer){
		// Guard shared by the helpers below: a viewer counts as valid only while its control
		// exists and is not disposed.
		return viewer!=null&&viewer.getControl()!=null&&
		!viewer.getControl().isDisposed();
	}
	/**
	 * disposes Xml Viewer context
	 * @param viewerContex
	 */
	public static void disposeDOMViewerContext(DOMViewerContext viewerContex, ISelectionChangedListener selectionListener){
		// A context without a viewer is left undisposed. The listener is removed while the viewer
		// still exists, before the context is disposed.
		if(viewerContex==null||viewerContex.getViewer()==null) return;
		if(selectionListener!=null)
			viewerContex.getViewer().removeSelectionChangedListener(selectionListener);
		viewerContex.dispose();
	}
	/**
	 * unregisters a selection listener
	 */
	public static void unregisterViewerSelectionListener(Viewer viewer, ISelectionChangedListener selectionListener){
		if(!isViewerValid(viewer)) return;
		viewer.removeSelectionChangedListener(selectionListener);
	}
	/**
	 * adds a menu action 
	 * @param menuManager
	 * @param action
	 */
	public static void addMenuAction(IMenuManager menuManager, IAction action){
		if(menuManager==null||action==null) return;
		// Updating first lets the action refresh its enabled state before it is shown in the menu.
		if(action instanceof IUpdate){
			((IUpdate)action).update();	
		}	
		menuManager.add(action);		
	}	
	/** 
	 * adds control specific listener for swt events
	 * @param w the widget
	 * @param event the type of event
	 * @param listener the listener
	 */
	public static void addControlListener(Widget w, int event, Listener listener){
		if(w==null||listener==null||w.isDisposed())
			return;
		w.addListener(event, listener);	
	}
	/**
	 * removes a swt listeners from the widget
	 * @param w widget
	 * @param event type of the event
	 * @param listener listener to remove
	 */
	public static void removeControlListener(Widget w, int event, Listener listener){
		if(w==null||listener==null||w.isDisposed())
			return;
		w.removeListener(event, listener);
	}
	/**
	 * returns filters of the viewer
	 * @param viewer
	 * @return returns instances of the filters set to the viewer
	 */
	public static ViewerFilter[] getViewerFilters(Viewer viewer){
		if(!isViewerValid(viewer))
			return new ViewerFilter[0];
	     // Never returns null, so callers can iterate without checks.
	     if(!(viewer instanceof StructuredViewer))
	       return new ViewerFilter[0]; 
	    return ((StructuredViewer)viewer).getFilters();
	}
	/**
	 * returns root elements of a structured viewer
	 * @param viewer
	 * @return
	 */
	public static Object[] getRootElements(Viewer viewer){
		if(!isViewerValid(viewer)) return CollectionUtils.EMPTY;
		if(!(viewer instanceof StructuredViewer)){
			return CollectionUtils.EMPTY;
		}else{
			StructuredViewer structuredViewer = (StructuredViewer) viewer;
			IContentProvider cp = structuredViewer.getContentProvider();
			if(cp==null||!(cp instanceof IStructuredContentProvider)) return CollectionUtils.EMPTY;
			IStructuredContentProvider scp = (IStructuredContentProvider) cp;
			// These are the elements the content provider gives for the current input, before any
			// viewer filter is applied.
			return scp.getElements(viewer.getInput());
		}
	}	
	/**
	 * selects first object of the combo viewer if nothing is selected
	 * @param viewer
	 */
	public static void setDefaultViewerSelection(Viewer viewer){
		if(!isViewerValid(viewer)) return;
		if(!(viewer instanceof ComboViewer)) return;
		Object defaultSelection = null;
		ISelection selection = null;
		// An existing selection is kept; only an empty selection is replaced.
		if(!(selection = viewer.getSelection()).isEmpty()) return;			
		if(!(viewer instanceof ComboViewer)) return;
		ComboViewer combo = (ComboViewer) viewer;
		if(combo.getCombo().getItemCount()==0)return;
		// Selects on the widget directly; SWT sends no selection event for a programmatic select,
		// so viewer listeners are not told.
		combo.getCombo().select(0);
	}
	/**
	 * updates combo values
	 * @param values values to set in
	 * @param combo the combo to fill
	 * @param activate selects the first item if true
	 */
	public static void updateComboValues(String[] values, Combo combo, boolean activate){
		if(combo==null||combo.isDisposed()) return;
		// Clearing before the null check means null or empty values leave the combo empty rather
		// than showing old items.
		if(combo.getItemCount()!=0)
			combo.removeAll();
		if(values==null||values.length==0) return;
		combo.setItems(values);
		if(activate&&combo.getItemCount()!=0){
			combo.select(0);
		}
	}
	/**
	 * creates combo viewer with optional label
	 * @param composite parent composite
	 * @param label if not null a label with this text is created
	 * @return instance of the combo viewer created
	 */
	public static ComboViewer createComboViewer(Composite composite, String label){
		if(label!=null){
			Label lbl = new Label(composite, SWT.READ_ONLY);
			lbl.setFont(composite.getFont());
			lbl.setText(label);
		}
		Combo combo = new Combo(composite, SWT.READ_ONLY);
		// GridData assumes the parent uses a GridLayout; the label, when made, is placed before
		// the combo.
		GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
		combo.setLayoutData(gdata);
		return new ComboViewer(combo);
	}
}
