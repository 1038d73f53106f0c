/*
 * Lists the parts of a comma-separated string for a viewer and labels each part with its own
 * string form.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.StringUtils;

public class CollectionListProvider extends AbstractViewerCompositeProvider {

    /**
     * Default provider for list values
     */
    private static CollectionListProvider instance;

    /**
     * Returns content provider for list values
     *
     * @return  content provider
     */
    public static CollectionListProvider getDefault() {
        if (instance == null) {
            instance = new CollectionListProvider();
        }
        return instance;
    }

    /**
     * Anything other than a String, null included, yields an empty array; a String is split on ','
     * by StringUtils.parseArray.
     */
    public Object[] getElements(Object element) {
        if (!(element instanceof String)) {
            return StringUtils.EMPTY_ARRAY;
        }

        return StringUtils.parseArray(element.toString(), ',', true);
    }

    public String getTextSafe(Object element) {
        return element.toString();
    }

}
