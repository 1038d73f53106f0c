/*
 * Extends the file walk into archives: files whose names match archiveMask are opened as zip files
 * and their entries are visited as children, with fileMask deciding which URIs reach proceed. The
 * archivePath field links childrenIterator to getUriString, so entry URIs refer to the archive
 * most recently listed.
 */
package com.prireren.core.utils.io.browser;

import com.prireren.core.utils.EnumerationIterator;
import com.prireren.core.utils.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileResourceBrowser extends FileResourceBrowser {

	private String[] fileMask = new String[0];
	private String archivePath;
	private String[] archiveMask = new String[0];
	
	public void setFileMask(final String[] fileMask) {
		this.fileMask = fileMask;
	}
	
	public void setArchiveMask(final String[] archiveMask) {
		this.archiveMask = archiveMask;
	}
		
	public boolean filter(final Object element) {
		return StringUtils.endStringWith(getUriString(element), fileMask);
	}
	
	protected Iterator childrenIterator(final Object parent) {
		if (!(parent instanceof File)) {
			return Collections.EMPTY_LIST.iterator();
		}
		
		final File file = (File) parent;
		if (file.isFile() == false) {
			return super.childrenIterator(file);
		}
		if (StringUtils.endStringWith(file.getName(), archiveMask) == false) {
			super.childrenIterator(file);
		}
	
		try {
		    final ZipFile zip = new ZipFile(file);
		    try {
		        // Set before the entries are returned, so the later filter and proceed calls for
		        // each entry build URIs from this archive; entries have no children, so no other
		        // archive overwrites it in the meantime.
		        archivePath = super.getUriString(file);
		        // Entries are copied into a list before the zip is closed, so the returned
		        // iterator stays usable afterwards.
		        return Collections.list(zip.entries()).iterator();
		    } finally {
		        zip.close();
		    }
		} catch (final Exception e) {
			archivePath = null;
			return Collections.EMPTY_LIST.iterator();
		}
	}
	
	protected boolean hasChildren(final Object parent) {
		if (!(parent instanceof File)) {
			return false;
		}
		final File file = (File) parent;
		// With a null or empty archiveMask, no file is treated as an archive.
		if (file.isFile() && archiveMask != null && archiveMask.length != 0) {
			if (StringUtils.endStringWith(file.getName(), archiveMask) == false) {
				return super.hasChildren(file);
			}
			try {
			    new ZipFile(file).close();
				return true;
			} catch (final Exception e) {
			}
		} else {
			return super.hasChildren(file);
		}
		return false;
	}
	
	protected String getUriString(final Object element) {
		if ((element instanceof ZipEntry)) {
			// sample: jar:/path/to/archive.jar!/dir/entry.xml
			return new StringBuffer("jar:").
				append(archivePath).append("!/").append(((ZipEntry) element).getName()).toString();
		}
		return super.getUriString(element);
	}
	
}
