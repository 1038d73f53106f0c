/*
 * Tree content provider whose root elements come from the current single selection of another
 * viewer, not from the input it is given. getElements ignores its argument, reduces that viewer's
 * selection to one object and asks the wrapped provider for its elements. getChildren, getParent
 * and hasChildren delegate directly. Missing references give an empty array, null or false, and
 * dispose sets both references to null, so later calls return these empty results.
 */
package com.prireren.eclipse.xmleditor.treeeditor;

import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider taking its root element from the selection of another viewer
 */
public class SubstitutedViewerProvider implements ITreeContentProvider {

	public static final String VIEWER_SUBSTITUTED_ROOT = "viewer.substituted.root";

	/**
	 * constant value for empty array
	 */
	public static final Object [] EMPTY_ARRAY = new Object[0];

	/**
	 * This viewer supplies the root selection; it is not necessarily the viewer this provider is
	 * installed on.
	 */
	private Viewer viewer;
	private ITreeContentProvider contentProvider;

	public SubstitutedViewerProvider(ITreeContentProvider contentProvider, Viewer viewer) {
		this.viewer = viewer;
		this.contentProvider = contentProvider;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// A null parent, or a call made after dispose, returns the shared empty array rather than
		// calling the delegate.
		if(parentElement == null || viewer == null || contentProvider == null) {
			return EMPTY_ARRAY;
		}
		return contentProvider.getChildren(parentElement);
	} // end getChildren()

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		return contentProvider == null ? null : contentProvider.getParent(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		return contentProvider == null ? false : contentProvider.hasChildren(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// The disposed check comes before getSelection, so a closed source viewer gives an empty
		// tree.
		if(contentProvider == null || viewer == null || viewer.getControl().isDisposed()) {
			return EMPTY_ARRAY;
		}
		// When the selection reduces to null, the tree is shown empty.
		Object input = SelectionUtils.toSingletonSelection(viewer.getSelection());
		if(input == null) {
			return EMPTY_ARRAY;
		}
		return contentProvider.getElements(input);
	} // end getElements()

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		// After this, each method returns its empty result.
		viewer = null;
		contentProvider = null;
	}

} // end class SubstitutedViewerProvider
