/*
 * Walks a folder tree, and optionally zip and jar archives, collecting URIs of files whose
 * extensions match a mime type family, with per-folder control files steering the walk. The
 * constructor turns mime types from MimeTypeRegistry into file masks. childrenIterator and
 * hasChildren override the base browser's descent, and proceed stores each URI handed to it in a
 * shared list. When a base URI is set, it is rewritten to the ${REPO_ROOT} placeholder on
 * collection and restored by toAbsoluteURI. Call reset between walks, since the list only grows.
 */
package com.prireren.smartnode.xmldb;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.DataLoader;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.io.browser.ZipFileResourceBrowser;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.smartnode.repo.FilemaskFilteredIterator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This specialized collector just collects all extensions entry.
 */
public class ResourceAnnotationCollector extends ZipFileResourceBrowser {

    private String baseUri = null;
    private String resourcesMimeType;

    /**
     * Receives every value passed through proceed, in order, including nulls; getCollector hands
     * out this same list.
     */
    private List collector = new ArrayList();

    public final static String PERM_FILE_ACCEPT = ".accept";
    public final static String PERM_FILE_IGNORE = ".ignore";
    public final static String PERM_FILE_DENIED = ".denied";
    public final static String ZIP_EXT = ".zip;.jar";

    /**
     * The masks cover every type the registry relates to resourcesMimeType plus "text/dtd". Each
     * type contributes its patterns and its name extension once, deduplicated in first-seen order.
     */
    public ResourceAnnotationCollector(String resourcesMimeType,
            boolean jarfiles) {
        this.resourcesMimeType = resourcesMimeType;
        String[] types = MimeTypeRegistry.getDefault().queryMimeTypes(
                resourcesMimeType);
        types = StringUtils.concatenate(types,
                new String[] { "text/dtd" });
        List masks = new ArrayList();
        for (int i = 0; i < types.length; i++) {
            String[] patterns = MimeTypeRegistry.getDefault()
                    .getResourcePatterns(types[i]);
            String extension = null;
            for (int f = 0; f < patterns.length; f++) {
                extension = toExtension(patterns[f]);
                if ((extension != null) && (!masks.contains(extension))) {
                    masks.add(extension);
                }
            }
            extension = toExtension(MimeTypeRegistry.getDefault()
                    .getResourceNameExtension(types[i]));
            if ((extension != null) && (!masks.contains(extension))) {
                masks.add(extension);
            }

        }
        setFileMask(StringUtils.toStringArray(masks));
        if (jarfiles) {
            // ZIP_EXT splits on ';' into ".zip" and ".jar"; without jarfiles no archive mask is
            // set.
            setArchiveMask(StringUtils.parseArray(ZIP_EXT, ';', true));
        }
    }

    /**
     * Prefixes a dot, so pattern "xml" gives ".xml". A null or empty pattern gives null, which the
     * constructor skips.
     */
    protected String toExtension(String pattern) {
        if ((pattern == null) || (pattern.length() == 0)) {
            return null;
        }
        return new StringBuffer().append('.').append(pattern).toString();
    }

    /**
     * Now just look for any .accept entry. Having that entry allows ONLY those
     * files within a visible folder.
     * 
     * @return java.util.Iterator
     * @param pathName
     *            java.lang.Object
     */
    protected Iterator childrenIterator(Object pathName) {
        // Non-File paths, plain files and missing paths keep the default listing; only existing
        // folders are checked for the control file.
        if (!(pathName instanceof File)) {
            return super.childrenIterator(pathName);
        }
        File folder = (File) pathName;
        if (folder.isFile()) {
            return super.childrenIterator(pathName);
        } else if (!folder.exists()) {
            return super.childrenIterator(pathName);
        }

        // now check if the folders underlying files
        // has been granted explicitly
        File accepted = new File(folder, PERM_FILE_ACCEPT);
        if (!accepted.exists() || !accepted.isFile()) {
            return super.childrenIterator(pathName);
        }
        // Each line of .accept is loaded as a file name, and the default children are wrapped in
        // FilemaskFilteredIterator with those names. A read failure falls back to the unfiltered
        // listing.
        List filenames;
        try {
            filenames = new ArrayList();
            DataLoader.loadStringList(filenames, accepted);
            // now pass the list of unevaluated filenames and return a filtered
            // iterator
            Iterator i = super.childrenIterator(pathName);
            return new FilemaskFilteredIterator(i, filenames);
        } catch (IOException e) {
            // any exceptions leads to simple behavior
            return super.childrenIterator(pathName);
        }
    }

    /**
     * Skips any existing folder which contains an .ignore entry.
     * 
     * @return boolean
     * @param pathName
     *            java.lang.Object
     */
    protected boolean hasChildren(Object pathName) {
        if (pathName instanceof File) {
            File folder = (File) pathName;
            if (folder.isFile()) {
                return super.hasChildren(pathName);
            } else if (!folder.exists()) {
                return super.hasChildren(pathName);
            }
            // An .ignore file makes the folder report no children, so nothing beneath it is
            // visited.
            File accepted = new File(folder, PERM_FILE_IGNORE);
            if (accepted.exists() && accepted.isFile()) {
                return false;
            }
        }
        return super.hasChildren(pathName);
    }

    public String getResourcesMimeType() {
        return resourcesMimeType;
    }

    /**
     * The collector has its base URI, which will be substituted by the
     * predefined string ${REPO_ROOT}
     */
    public void setBaseURI(String baseUri) {
        // Stored in the form returned by LocationManager.getURI, and proceed matches that exact
        // string.
        this.baseUri = LocationManager.getDefault().getURI(baseUri);
    }

    public void reset() {
        collector.clear();
    }

    public List getCollector() {
        return collector;
    }

    public void proceed(Object entry) {
        String collected = getUriString(entry);
        if (collected != null) {
            if (baseUri != null) {
                // now check if the collected string contains
                // the base file URI; if yes then substitute it
                // with the reference string
                int pos = collected.indexOf(baseUri);
                if (pos != -1) {
                    collected = new StringBuffer().append(
                            collected.substring(0, pos)).append(
                            "${REPO_ROOT}").append(
                            collected.substring(pos + baseUri.length()))
                            .toString();
                }
            }
        }
        collector.add(collected);
    }

    /**
     * Reverses proceed: "${REPO_ROOT}a.xml" with baseUri "file:/r/" gives "file:/r/a.xml". Without
     * a base URI or the placeholder, the entry is returned unchanged.
     */
    public String toAbsoluteURI(String rawEntry) {
        if ((rawEntry == null) || (baseUri == null)) {
            return rawEntry;
        }
        int pos = rawEntry.indexOf("${REPO_ROOT}");
        if (pos == -1) {
            return rawEntry;
        }
        return new StringBuffer().append(rawEntry.substring(0, pos)).append(
                baseUri).append(
                rawEntry.substring(pos + "${REPO_ROOT}".length()))
                .toString();
    }

}
