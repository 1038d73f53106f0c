/*
 * Lists the document type descriptors the registry supports for a MIME type string, sorted for
 * display, and labels each descriptor by its description. Non-String input gives an empty list.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.smartnode.mimetypes.DocumentTypeDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;

import java.util.Arrays;

/**
 * Sub-type mime type provider
 */
public class MimeSubTypeInformationProvider  extends AbstractViewerCompositeProvider {

    /**
     * Instance of mime sub-type information provider
     */
    private static MimeSubTypeInformationProvider instance;

    /**
     *
     * @return instance of mime sub-type information provider
     */
    public static MimeSubTypeInformationProvider getDefault() {
        if (instance == null) {
            instance = new MimeSubTypeInformationProvider();
        }

        return instance;
    }

    public Object[] getElements(Object element) {
        if (!(element instanceof String)) {
            return CollectionUtils.EMPTY;
        }

        DocumentTypeDescriptor[] mimetypes =
            MimeTypeRegistry.getDefault().getSupportedTypeDescriptors(element.toString());

        Arrays.sort(mimetypes, MimeTypeInformationProvider.getDefault());

        return mimetypes;
    }

    public String getTextSafe(Object element) {
        if (!(element instanceof DocumentTypeDescriptor)) {
            return ERROR_LABEL_UNSUPPORTED;
        }

        return ((DocumentTypeDescriptor) element).getDescription();
    }

}
