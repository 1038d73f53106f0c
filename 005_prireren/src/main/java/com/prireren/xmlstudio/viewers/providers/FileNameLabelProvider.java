/*
 * Gives short labels for file choices: the name of a File, the path of a URL, or the resource name
 * of a location string. One shared instance is created lazily.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.io.LocationManager;

import java.io.File;
import java.net.URL;

import org.eclipse.jface.viewers.LabelProvider;

public class FileNameLabelProvider extends LabelProvider {

    /**
     * Default label provider.
     */
    private static LabelProvider instance;

    public static LabelProvider getDefault() {
        if (instance == null) {
            instance = new FileNameLabelProvider();
        }

        return instance;
    }

    public String getText(Object element) {
        // The EMPTY_SELECTION marker is matched by identity and shown as an empty label.
        if (element == URIFolderContentProvider.EMPTY_SELECTION) {
            return "";
        }

        if (element instanceof File) {
            return ((File) element).getName();
        }

        if (element instanceof URL) {
            return ((URL) element).getPath();
        }

        // A String is reduced to its resource name by LocationManager. LabelProvider then returns
        // that name's string form, or "" for null.
        if (element instanceof String) {
            element = LocationManager.getURIResourceName((String) element);
        }

        return super.getText(element);
    }

}
