/*
 * Feeds a viewer with the entries of a single directory named by its input, with no nesting: the
 * tree methods always report no children and no parent. Two shared instances exist: a plain one
 * and one that puts the EMPTY_SELECTION marker ahead of the entries. isEmptySelection lets callers
 * detect that marker in a selection.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class URIFolderContentProvider implements ITreeContentProvider {
	private static ITreeContentProvider defaultProvider;
	private static URIFolderContentProvider defaultWithEmptyProvider;

	/**
	 * Compared by identity in isEmptySelection, so only this very object counts as the marker, not
	 * an equal string.
	 */
	public static Object EMPTY_SELECTION = "<<empty>>";
	private static Object[] emptySelectionArray = new Object[] { EMPTY_SELECTION };

	public static ITreeContentProvider getDefault() {
		if (defaultProvider == null) {
			defaultProvider = new URIFolderContentProvider();
		}
		return defaultProvider;
	}

	public static ITreeContentProvider getDefaultWithEmpty() {
		if (defaultWithEmptyProvider == null) {
			defaultWithEmptyProvider = new URIFolderContentProvider();
			defaultWithEmptyProvider.withEmpty = true;
		}
		return defaultWithEmptyProvider;
	}

	private boolean withEmpty;

	public Object[] getChildren(Object parentElement) {
		return CollectionUtils.EMPTY;
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public Object[] getElements(Object inputElement) {
		if (!withEmpty) {
			return listChildren(inputElement);
		} else {
			Object[] value = listChildren(inputElement);
			// The marker is added only when the directory has entries, so an empty folder still
			// shows an empty list rather than a lone marker row.
			if (value.length == 0)
				return value;
			return CollectionUtils.concatenate(emptySelectionArray, value);
		}
	}

	/**
	 * A URL or URI is turned into its string, and a string is resolved to a File through
	 * LocationManager. Null, an unresolvable value or any other type yields the empty array.
	 */
	private Object[] listChildren(Object input) {
		if (input == null)
			return CollectionUtils.EMPTY;
		if (input instanceof URL) {
			input = ((URL) input).toString();
		}
		if (input instanceof URI) {
			input = ((URI) input).toString();
		}
		if (input instanceof String)
			input = LocationManager.getDefault().resolveFile((String) input);
		if (!(input instanceof File))
			return CollectionUtils.EMPTY;
		File file = (File) input;
		return listFiles(file);
	}

	/**
	 * Only an existing directory is listed; a missing path or a plain file yields the empty array.
	 */
	protected Object[] listFiles(File file) {
		if (file == null)
			return CollectionUtils.EMPTY;
		if (!file.exists())
			return CollectionUtils.EMPTY;
		if (!file.isDirectory())
			return CollectionUtils.EMPTY;
		return file.listFiles();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public static boolean isEmptySelection(ISelection selection) {
		Object selected = SelectionUtils.toSingletonSelection(selection);
		return (selected != null) && (selected == EMPTY_SELECTION);
	}
}
