/*
 * Scans a repository root folder and hands each child directory ending in ".repo" and each child
 * file ending in ".zip" to every registered collector, in registration order. Collectors get the
 * repository's URI as their base when registered, so the paths they record can use the
 * placeholder, and they can later be found by category. Only the direct children of the root are
 * visited here; deeper traversal is left to each collector's browse.
 */
package com.prireren.smartnode.repo;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.log.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RepoBrowser {
    private String repoPath = null;
    private List collectors = new ArrayList();

    public RepoBrowser(String path) {
        // Drops one trailing separator, so "/data/repo/" and "/data/repo" give the same root.
        if (path != null && path.endsWith (File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        repoPath = path;
    }

    public void addBrowserCollector(AnnotationBrowserCollector browser) {
        if (browser == null) return;
        // The base URI is computed from the path at registration, so the collector strips this
        // repository root from the paths it records.
        browser.setBaseURI(getURI());
        collectors.add(browser);
    }

    public String getURI () {
        return LocationManager.getDefault().getURI(getRepoPath());
    }

    protected String getRepoPath() {
        return repoPath;
    }

    public AnnotationBrowserCollector getAnnotationBrowser (String annotationCategory) {
        if (annotationCategory == null) return null;
        for (int i = 0; i < collectors.size(); i++) {
            AnnotationBrowserCollector browser = (AnnotationBrowserCollector) collectors.get(i);
            // When several collectors share a category, the first one registered is returned.
            if (annotationCategory.equals(browser.getCollectorCategory())) return browser;
        }
        return null;
    }

    public void browseRepo() {
        if (getRepoPath() == null) return;

        File folder = new File (getRepoPath());
        File[] files = folder.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, which ends
        // the scan quietly.
        if (files == null) return;

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory() && files[i].getName().endsWith(".repo")) {
                browseFile (files[i]);
            }
            else
            if (files[i].isFile() && files[i].getName().endsWith (".zip")) {
                browseFile (files[i]);
            }
        }
    }

    protected void browseFile (File file) {
        for (int i = 0; i < collectors.size(); i++) {
            AnnotationBrowserCollector b = (AnnotationBrowserCollector) collectors.get(i);
            b.browse(file);
        }
    }

    protected void handleException (Exception e) {
        Debug.printExceptionStack(e);
    }
}
