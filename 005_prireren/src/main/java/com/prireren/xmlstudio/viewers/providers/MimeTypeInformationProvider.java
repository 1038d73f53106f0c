package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.StringUtils;
import com.prireren.smartnode.mimetypes.MimeTypeDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Also serves as the MIME type comparator. The default instance queries the registry, and the enum
 * input instance splits its input string.
 */
public class MimeTypeInformationProvider extends AbstractViewerCompositeProvider implements Comparator {

    /**
     * Default label provider for mime type values
     */
    private static MimeTypeInformationProvider instance;

    /**
     * Enumeration input provider for mime type values.
     */
    private static MimeTypeInformationProvider enumInputInstance;

    /**
     * Operates as enumeration type. Flag signalize that the enum type is an input provider
     */
    private boolean enumInput = false;

    /**
     * Internal instantiate of filtering provider
     */
    private MimeTypeInformationProvider() {
    }

    /**
     * Returns input provider for a given list of mime types
     *
     * @return  mime type input provider
     */
    public static MimeTypeInformationProvider getDefault() {
        if (instance == null) {
            instance = new MimeTypeInformationProvider();
        }

        return instance;
    }

    /**
     * Returns mime type input filter for a viewer
     * @return  mime type input provider
     */
    public static MimeTypeInformationProvider getMimeTypeEnumInputProvider() {
        if (enumInputInstance == null) {
            enumInputInstance = new MimeTypeInformationProvider();
            // Only this instance has the enum flag set. getDefault never gets it.
            enumInputInstance.enumInput = true;
        }

        return enumInputInstance;
    }

    public Object[] getElements(Object element) {
        if (element == null) {
            // Null input queries the registry with null, and this result is not sorted, unlike a
            // string query.
            return MimeTypeRegistry.getDefault().queryMimeTypes(null);
        }

        if (enumInput) {
            // Semicolon-separated values keep their input order. There is no registry lookup and
            // no sort.
            return StringUtils.parseArray(element.toString(), ';', true);
        }

        String [] mimetypes = MimeTypeRegistry.getDefault().queryMimeTypes(element.toString());

        // Sorts the returned array in place.
        Arrays.sort(mimetypes, this);

        return mimetypes;
    }

    public String getTextSafe(Object element) {
        if (!(element instanceof String)) {
            return ERROR_LABEL_UNSUPPORTED;
        }

        String mimetype = element.toString();

        // When the descriptor has no description, the label falls back to its MIME type.
        MimeTypeDescriptor des = MimeTypeRegistry.getDefault().getMimeTypeDescriptor(mimetype, true,true);
        String descriptor = des.getDescription();

        return descriptor == null ? des.getMimeType() : descriptor;
    }

    public int compare(Object obj0, Object obj1) {
        String o0 = obj0.toString();
        String o1 = obj1.toString();

        // wildcard types sort after concrete ones
        if (o0.endsWith("/*") && !o1.endsWith("/*")) {
            return +1;
        }
        if (!o0.endsWith("/*") && o1.endsWith("/*")) {
            return -1;
        }

        // Two wildcard types, or two concrete ones, fall through to the default-locale collator,
        // so their order can differ by locale.
        return Collator.getInstance().compare(o0, o1);
    }

    /**
     * Returns the first selected element if it is a String in a StructuredSelection. Otherwise
     * value is returned as the fallback.
     */
    public static String getMimeType(ISelection selection, String value) {
        if (selection == null || selection.isEmpty()) {
            return value;
        }

        if (!(selection instanceof StructuredSelection)) {
            return value;
        }

        Object mimeType = ((StructuredSelection) selection).getFirstElement();
        if (!(mimeType instanceof String)) {
            return value;
        }

        return mimeType.toString();
    }

}
