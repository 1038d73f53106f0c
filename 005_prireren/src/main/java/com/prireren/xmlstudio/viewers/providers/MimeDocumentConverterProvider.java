/*
 * Lists the JAXP resource converter bundles registered for the MIME types in a ';'-separated
 * string, and labels each bundle by its descriptor name. getOutputMIMETypes reads the output MIME
 * types of the bundle held in a selection. The element lookup and the label path both go through
 * MimeTypeRegistry types. One shared instance is created lazily.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.core.utils.StringUtils;
import com.prireren.smartnode.mimetypes.MimeLibraryBundleDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;

public class MimeDocumentConverterProvider extends AbstractViewerCompositeProvider {

    /**
     * Provider instance
     */
    private static MimeDocumentConverterProvider instance;

    /**
     * Get default provider instance
     *
     * @return  mime document converter provider.
     */
    public static MimeDocumentConverterProvider getDefault() {
        if (instance == null) {
            instance = new MimeDocumentConverterProvider();
        }

        return instance;
    }

    /**
     * {@inheritDoc}
     */
    public Object[] getElements(Object element) {
        if (!(element instanceof String)) {
            return StringUtils.EMPTY_ARRAY;
        }

        // The input is split on ';', so "text/xml;application/xml" gives two types that are looked
        // up in turn.
        String [] mimeTypes = StringUtils.parseArray((String) element, ';', true);

        List descriptors = new ArrayList();

        for (int i = 0 ; i < mimeTypes.length; i++) {
            // Each type asks the registry for converter bundles only. The descriptors for all
            // types are gathered in one list, in the order of the types.
            Object [] mimeValues = MimeTypeRegistry.getDefault().getLibraryBundleDescriptors(
                MimeLibraryBundleDescriptor.LIBRARY_JAXP_RES_CONVERTOR,
                    mimeTypes[i],
                    null
            );

            CollectionUtils.addArray(descriptors, mimeValues, true);
        }

        return descriptors.toArray();
    }

    /**
     * {@inheritDoc}
     */
    public String getTextSafe(Object element) {
        // Objects that are not bundle descriptors are labelled with the unsupported-object text. A
        // null descriptor name falls back to toString in the base getText.
        if (!(element instanceof MimeLibraryBundleDescriptor)) {
            return ERROR_LABEL_UNSUPPORTED;
        }

        return ((MimeLibraryBundleDescriptor) element).getDescriptorName();
    }

    /**
     * Returns output mime types supported by the selected library bundle.
     *
     * @param selection  selection holding a library bundle descriptor
     * @return  output mime type produced
     */
    public static String getOutputMIMETypes(ISelection selection) {
        // The selection must hold a single descriptor.
        MimeLibraryBundleDescriptor bundle = (MimeLibraryBundleDescriptor)
            SelectionUtils.toSingletonSelection(selection,
                MimeLibraryBundleDescriptor.class);
        // When SelectionUtils finds no single descriptor, the result is null.
        if (bundle == null) {
            return null;
        }

        return bundle.getOutputDocumentMimeTypes();
    }
}
