/*
 * Wraps another iterator and yields only the File elements whose names match one of a list of
 * masks, such as the lines of a folder's ".accept" file. hasNext looks ahead and parks the next
 * accepted element, and next hands it out, so the two share the found and nextValue state. Masks
 * are tested one by one, and the first match accepts the element.
 */
package com.prireren.smartnode.repo;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class FilemaskFilteredIterator implements Iterator {
    private Iterator iterator;
    /**
     * A null mask list becomes the empty list, which accepts nothing.
     */
    private List masks = Collections.EMPTY_LIST;
    public static final String MASK_ALL_FILES = "*.*";
    public static final String MASK_ALL_FILES2 = "*";
    public static final String MASK_ALL_FILES_AND_DIRS = "*/**";
    public static final String MASK_ALL_DIRS = "/*";
    public static final String MASK_ALL_DIRS2= "/**";

    private Object nextValue;
    private boolean found = false;


    public FilemaskFilteredIterator(Iterator iterator, List masks) {
        this.iterator = iterator;
        this.masks = masks == null ? Collections.EMPTY_LIST : masks;
    }

    protected boolean accepts(Object ii) {
        // Elements that are not File objects are always rejected.
        if (!(ii instanceof File)) return false;
        File folder = (File) ii;
        for (int i = 0; i < masks.size(); i++) {
            String mask = (String) masks.get(i);
            if (mask == null) continue;
            mask = mask.trim();
            if (mask.length() == 0) continue;
            // Blank lines and lines starting with "#" are skipped as comments.
            if (mask.startsWith("#")) continue;

            if (folder.isFile() && MASK_ALL_FILES.equals(mask)) return true; // *.*
            if (folder.isFile() && MASK_ALL_FILES2.equals(mask)) return true; // just *
            if (folder.isDirectory() && MASK_ALL_DIRS.equals(mask)) return true; // /*
            if (folder.isDirectory() && MASK_ALL_DIRS2.equals(mask)) return true; // /**
            if (MASK_ALL_FILES_AND_DIRS.equals(mask)) return true; // */** - all files

            // A mask equal to the whole name is an exact match, for files and directories alike.
            if (mask.equals(folder.getName())) return true;

            // Matches by suffix after the "*" prefix, e.g. "*.xsd" tests endsWith(".xsd").
            if (mask.startsWith("*.")) {
                if (mask.length() >= 2) {
                    // "*.xsd" gives ".xsd", which "schema.xsd" ends with. This suffix test also
                    // applies to directories.
                    String extension = mask.substring(1);
                    if (folder.getName().endsWith(extension)) return true;
                }
            }
        }
        return false;
    }

    public boolean hasNext() {
        if (iterator == null) return false;
        // A parked element is kept until next consumes it, so repeated hasNext calls do not skip
        // elements.
        if (found) return true;
        found = false;
        nextValue = null;
        while (iterator.hasNext()) {
            Object nextCandidate = iterator.next();
            if (accepts(nextCandidate)) {
                nextValue = nextCandidate;
                found = true;
                return true;
            }
        }
        return false;
    }

    public Object next() {
        if (!found) {
            if (!hasNext()) throw new NoSuchElementException();
        }
        if (!found) return new NoSuchElementException();
        // Clearing found makes the following hasNext fetch a fresh element.
        found = false;
        return nextValue;
    }

    public void remove() {
        // nothing
    }
}
