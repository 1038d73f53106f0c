package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.xml.xerces.types.XSDTypesValueProvider;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Three shared filters differ only in whether directories pass and which name endings are
 * accepted. Each filter's endings are fixed when that filter is first requested.
 */
public class FileViewerFilter extends ViewerFilter {

    /**
     * Filter allowing for XML document related resource.
     */
    private static FileViewerFilter xmlResourceFilter =  null;

    /**
     * Filter allowing for Grammar document related resource.
     */
    private static FileViewerFilter grammarResourceFilter =  null;

    /**
     * Filter allowing for Schema document related resource.
     */
    private static FileViewerFilter schemaResourceFilter =  null;

    /**
     * Flag indicating that directories should be selected
     */
    private boolean includeDirectories;

    /**
     * User defined extension list
     */
    private String[] extensions = null;

    /**
     * Default extensions for Schema document file dialog.
     */
    private static final String [] SCHEMA_DOCUMENT_TYPE_EXTENSIONS = new String[] {"*.xsd", "*.*"};

    /**
     * Return Scheme document file extensions.
     *
     * @return  an array of file extensions
     */
    public static String[] getSchemaDocumentTypeExtensions() {
        return SCHEMA_DOCUMENT_TYPE_EXTENSIONS;
    }

    /**
     * Return XML document resource filter
     *
     * @return xml file filter
     * @see XSDTypesValueProvider
     */
    public static ViewerFilter getXMLResourceFilter() {
        // The XML filter hides directories. A directory shows only if its own name matches an
        // ending.
        if (xmlResourceFilter == null) {
            xmlResourceFilter = new FileViewerFilter();
            xmlResourceFilter.includeDirectories = false;
            xmlResourceFilter.extensions = StringUtils.toStringArray(
                XSDTypesValueProvider.getDefault().requestList(XSDTypesValueProvider.REQUEST_XML_EXTENSIONS));
        }

        return xmlResourceFilter;
    }

    /**
     * Return Grammar resource filter
     *
     * @return grammar file filter
     * @see XSDTypesValueProvider
     */
    public static ViewerFilter getGrammarResourceFilter() {
        // The grammar filter lets directories pass so that the user can navigate into them.
        if (grammarResourceFilter == null) {
            grammarResourceFilter = new FileViewerFilter();
            grammarResourceFilter.includeDirectories = true;
            grammarResourceFilter.extensions = StringUtils.toStringArray(
                XSDTypesValueProvider.getDefault().requestList(XSDTypesValueProvider.REQUEST_GRAMMAR_EXTENSIONS));
        }

        return grammarResourceFilter;
    }

    /**
     * Return Schema resource filter
     *
     * @return xsd file filter
     * @see XSDTypesValueProvider
     */
    public static ViewerFilter getSchemaResourceFilter() {
        if (schemaResourceFilter == null) {
            schemaResourceFilter = new FileViewerFilter();
            schemaResourceFilter.includeDirectories = true;
            // This is matched as a plain name ending, unlike the "*.xsd" dialog patterns returned
            // by getSchemaDocumentTypeExtensions.
            schemaResourceFilter.extensions = new String[] {".xsd"};
        }

        return schemaResourceFilter;
    }

    /**
     * {@inheritDoc}
     */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        // The empty-selection marker always passes, so viewers can still show it.
        if (element == URIFolderContentProvider.EMPTY_SELECTION) {
            return true;
        }

        // Only the resource name of a string location is matched, and directories are never let
        // through on this path.
        if (element instanceof String) {
            element = LocationManager.getURIResourceName((String) element);
            return StringUtils.endStringWith((String) element, extensions);
        }

        if (element instanceof IResource && ((IResource) element).getLocation() != null) {
            // A workspace resource is checked through its file-system location; one without any (a
            // virtual folder, a file of a remote file system) is not a File and is not let through.
            element = ((IResource) element).getLocation().toFile();
        }

        if (!(element instanceof File)) {
            return false;
        }

        File file = (File) element;

        // A directory passes here only when includeDirectories is set. Otherwise it must match an
        // ending like any file.
        if (includeDirectories && file.isDirectory()) {
            return true;
        }


        // With no endings set, every file is accepted.
        if (extensions == null) {
            return true;
        }

        return StringUtils.endStringWith(file.getName(), extensions);
    }
}
