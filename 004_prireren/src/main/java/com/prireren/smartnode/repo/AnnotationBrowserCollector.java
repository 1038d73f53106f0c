/*
 * Walks repository folders and archives through the inherited zip-aware browser and records each
 * visited link as a URI string. Marker files in a folder steer the walk: a ".accept" file lists
 * masks that the folder's children must match, and a ".ignore" file hides all of its children.
 * Recorded paths have the repository base URI replaced by the ${REPO_ROOT} placeholder, and
 * toAbsoluteURI reverses that. setBaseURI must therefore be called before proceed or toAbsoluteURI
 * for the swap to happen.
 */
package com.prireren.smartnode.repo;

import com.prireren.core.utils.io.DataLoader;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.io.browser.ZipFileResourceBrowser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnnotationBrowserCollector extends ZipFileResourceBrowser {
    private String annotationCategory;
    /**
     * Keeps the results of proceed across browse calls until reset clears them; getCollector hands
     * out this same list.
     */
    private List collector = new ArrayList();
    private String baseURI = null;

    public static final String PERM_FILE_ACCEPT = ".accept";
    public static final String PERM_FILE_IGNORE = ".ignore";
    public static final String PERM_FILE_DENIED = ".denied";


    public AnnotationBrowserCollector(String category, String[] mask) {
        super();
        setFileMask(mask);
        // Archives are recognised by the repository archive extension defined in RepoBuilder.
        setArchiveMask(RepoBuilder.REPO_ARCHIVE_EXT);
        setAnnotationCategory(category);
    }

    protected Iterator childrenIterator(Object ii) {
        if (!(ii instanceof File)) return super.childrenIterator(ii);
        File folder = (File) ii;
        if (folder.isFile() || !folder.exists()) return super.childrenIterator(ii);
        File permFile = new File(folder, PERM_FILE_ACCEPT);
        // With no ".accept" file, the children are listed unfiltered.
        if (!permFile.exists() || !permFile.isFile()) return super.childrenIterator(ii);
        try {
            List fileMask = new ArrayList();
            // Each line read from the ".accept" file becomes one mask for
            // FilemaskFilteredIterator. If reading fails, the folder is listed unfiltered instead.
            DataLoader.loadStringList(fileMask, permFile);
            Iterator list = super.childrenIterator(ii);
            return new FilemaskFilteredIterator(list, fileMask);
        } catch (IOException e) {
            return super.childrenIterator(ii);
        }
    }

    protected boolean hasChildren(Object ii) {
        if ((ii instanceof File)) {
            File folder = (File) ii;
            if (folder.isFile() || !folder.exists()) return super.hasChildren(ii);
            File permFile = new File(folder, PERM_FILE_IGNORE);
            // A ".ignore" file makes the folder report no children, so the browser does not
            // descend into it.
            return permFile.exists() && permFile.isFile() ? false : super.hasChildren(ii);
        }
        return super.hasChildren(ii);
    }

    public void setAnnotationCategory(String category) {
        annotationCategory = category;
    }

    public String getCollectorCategory() {
        return annotationCategory;
    }

    public void setBaseURI(String repoRoot) {
        baseURI = LocationManager.getDefault().getURI(repoRoot);
    }

    public void reset() {
        collector.clear();
    }

    public List getCollector() {
        return collector;
    }

    public void proceed(Object link) {
        String filePath = getUriString(link);
        if (filePath != null && baseURI != null) {
            // Only the first occurrence of the base URI is replaced: with base "/repo", the link
            // "/repo/a.xsd" is stored as "${REPO_ROOT}/a.xsd". A null path, or one that does not
            // contain the base, is added unchanged.
            int pos = filePath.indexOf(baseURI);
            if (pos != -1) {
                filePath = filePath.substring(0, pos) + "${REPO_ROOT}" + filePath.substring(pos + baseURI.length());
            }
        }
        collector.add(filePath);
    }

    public String toAbsoluteURI(String dataValue) {
        if (dataValue == null || baseURI == null) return dataValue;
        String matchingPattern = "${REPO_ROOT}";
        int pos = dataValue.indexOf(matchingPattern);
        if (pos == -1) return dataValue;
        // Reverses proceed for the first placeholder: "${REPO_ROOT}/a.xsd" with base "/repo" gives
        // "/repo/a.xsd".
        return dataValue.substring(0, pos) + baseURI + dataValue.substring(pos + matchingPattern.length());
    }
}
