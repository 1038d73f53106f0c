/*
 * Prints a URI line for each readable regular file found under a starting file or directory, by
 * plugging java.io.File lookups into the inherited depth-first walk.
 */
package com.prireren.core.utils.io.browser;

import com.prireren.core.utils.ArrayIterator;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;

public class FileResourceBrowser extends AbstractResourceBrowser {

	public FileResourceBrowser() {
	}
	
	public boolean filter(Object element) {
		if (!(element instanceof File)) {
			return false;
		}
		final File file = (File) element;
		// Directories fail this test, so only regular files reach proceed while directories are
		// still descended.
		return file.isFile() && file.exists() && file.canRead();
	}
	
	protected Iterator childrenIterator(final Object parent) {
		if (!(parent instanceof File)) {
			return Collections.EMPTY_LIST.iterator();
		}
		
		final File file = (File) parent;
		if (file.isDirectory() == false) {
			return Collections.EMPTY_LIST.iterator();
		}
		final File children[] = file.listFiles();
		return new ArrayIterator(children);
	}
	
	protected boolean hasChildren(final Object parent) {
		if (!(parent instanceof File)) {
			return false;
		}
		final File file = (File) parent;
		// An empty or unreadable directory reports no children, so visit stops there without
		// asking for an iterator.
		return file.isDirectory() && file.exists() && file.canRead() &&
				 file.listFiles().length > 0;
	}

	public void proceed(final Object element) {
		System.out.println("Link:" + getUriString(element));
	}
	
	protected String getUriString(final Object element) {
		if (!(element instanceof File)) {
			return null;
		}
		File file = (File) element;
		return file.toURI().toString();
	}
}
