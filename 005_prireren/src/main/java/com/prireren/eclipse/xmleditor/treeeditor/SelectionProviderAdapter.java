package com.prireren.eclipse.xmleditor.treeeditor;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This selection provide acts like a replacement to an active selection provider.
 * The {@link #getSelection()} method will return always <em>empty</em> selection 
 * for a <code>null</code> provider. All other calls are then silently ignored.
 */
public class SelectionProviderAdapter implements ISelectionProvider {
	
	/**
	 * Null until setSelectionProvider is called; it can later be replaced or reset to null.
	 */
	private ISelectionProvider provider;
	
	public SelectionProviderAdapter() {
	}

	/**
	 * Listeners added to the previous provider are not moved to the new one, so callers must add
	 * them again after switching.
	 */
	public void setSelectionProvider(ISelectionProvider selectionProvider) {
		provider = selectionProvider;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		if(provider == null) {
			return;
		}
		provider.addSelectionChangedListener(listener);
	} // end addSelectionChangedListener()

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
	 */
	public ISelection getSelection() {
		// An empty selection is returned rather than null, so callers need no null check.
		return provider == null ? StructuredSelection.EMPTY : provider.getSelection();
	} // end getSelection()

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		if(provider == null) {
			return;
		}
		provider.removeSelectionChangedListener(listener);
	} // end removeSelectionChangedListener()

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
	 */
	public void setSelection(ISelection selection) {
		if(provider == null) {
			return;
		}
		provider.setSelection(selection);
	} // end setSelection()

} // end class SelectionProviderAdapter
