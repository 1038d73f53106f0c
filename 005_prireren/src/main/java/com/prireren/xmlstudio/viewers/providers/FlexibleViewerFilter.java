package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.TypeDataUtils;
import com.prireren.eclipse.models.dom.DOMModelTypesProvider;

import java.util.Arrays;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Works in two modes. When enabled, it selects by a flag stored for each node type. When disabled,
 * it hands the decision to the default filter, or selects everything if there is none.
 */
public class FlexibleViewerFilter extends ViewerFilter {

    /**
     * Initial filter properties.
     */
    private boolean [] nodeTypeFilters = new boolean [15];

    /**
     * Default filter layer, used for selection while this filter is disabled.
     * null filter instance causes selection of all elements.
     */
    private ViewerFilter defaultFilter = null;

    /**
     * Flag indication for selection activity.
     */
    private boolean filterEnabled;


    /**
     * Formal Branch limit property descriptor.
     *
     * For internal purposes only.
     */
    private int limitBranchValue = -1;

    /**
     * Formal Tree limit property descriptor.
     *
     * For internal purposes only.
     */
    private int limitTreeValue = -1;


    /**
     * Construct flexible filter initially selecting all nodes.
     */
    public FlexibleViewerFilter() {
        super();
        // All 15 flags start true and filterEnabled starts false. With no default filter set,
        // every element passes until the filter is enabled.
        updateDefaultFilterData();
    }

    /**
     * Enables or disables node type selection.
     */
    public void setFilterEnabled(boolean isActive) {
        this.filterEnabled = isActive;
    }

    /**
     * Updates branch count limit property value.
     *
     * For internal purposes only.
     */
    public void setLimitBranchValue(int limit) {
        // The value is only stored. updateDefaultFilterData puts it back to -1.
        this.limitBranchValue = limit;
    }

    /**
     * Updates tree count limit property value.
     * For internal purposes only.
     */
    public void setLimitTreeValue(int limit) {
        this.limitTreeValue = limit;
    }

    /**
     * Indicate whether the filter is enabled for selection.
     *
     * @return true filter is enabled
     */
    public boolean isFilterEnabled() {
        return this.filterEnabled;
    }

    /**
     * Filter viewer temp object.
     *
     * @param viewer  viewer calling this method
     * @param parentElement  parent node
     * @param element  nested child node to test
     * @return If the filter is enabled, the selection flag stored for the node type
     *   returned by {@link DOMModelTypesProvider#toNodeTypeID(Object)}, or false for an
     *   undefined node type.
     *
     *   If the filter is disabled, the child node context is tested with the
     *   underling filter specified by {@link FlexibleViewerFilter#setDefaultFilter(ViewerFilter)} method
     */
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        // While disabled, the node-type flags are kept but ignored.
        if (!this.isFilterEnabled()) {
            return selectDefault(viewer, parentElement, element);
        }

        // A type ID of -1, or one at or beyond the flag array length, is rejected rather than used
        // as an index.
        int nodeType = DOMModelTypesProvider.toNodeTypeID(element);
        return nodeType == -1 || nodeType >= nodeTypeFilters.length
            ? false
            : nodeTypeFilters[nodeType];
    }

    /**
     * Test underling default selection layer. Used while this filter is disabled;
     * without a default filter all objects are selected.
     *
     * @param viewer  viewer calling this method
     * @param parentElement  parent node
     * @param element  child node to test
     * @return true:  method invocation causes selection
     * @return false:  otherwise
     * @see {@link FlexibleViewerFilter#setDefaultFilter(ViewerFilter)}
     */
    protected boolean selectDefault(Viewer viewer, Object parentElement, Object element) {
        // With no default filter, every object is selected.
        return defaultFilter == null
            ? true
            : defaultFilter.select(viewer, parentElement, element);
    }

    /**
     * Sets an underling layer default selection filter.
     *
     * @param defaultFilter  underling filter
     */
    public void setDefaultFilter(ViewerFilter defaultFilter) {
        this.defaultFilter = defaultFilter;
    }

    /**
     * Set up state of a DOM node selection property.
     *
     * @param descriptor  node type property key
     * @param editFilterDescriptor  value changed by the filter listener
     */
    public void setFilterProperty(Object descriptor, Object editFilterDescriptor) {

        // Null and unknown descriptors are ignored, so no flag changes for them.
        if (descriptor == null) {
            return;
        }

        int nodeType = DOMModelTypesProvider.toNodeTypeID(descriptor);

        if (nodeType == -1 || nodeType >= nodeTypeFilters.length) {
            return;
        }

        // The value goes through TypeDataUtils.toBoolean rather than a cast. The new flag takes
        // effect on the next select while the filter is enabled.
        nodeTypeFilters[nodeType] = TypeDataUtils.toBoolean(editFilterDescriptor);
    }

    /**
     * Get current state of the selection property by particular node type.
     * @param descriptor  node type property key.
     */
    public Object getFilterProperty(Object descriptor) {
        int nodeType = DOMModelTypesProvider.toNodeTypeID(descriptor);

        // Unknown types report FALSE, which matches what select returns for them.
        return nodeType == -1 || nodeType >= nodeTypeFilters.length
            ? Boolean.FALSE
            : Boolean.valueOf(nodeTypeFilters[nodeType]);
    }

    /**
     * Updates default filter. Default state causes all node types selected.
     */
    public void updateDefaultFilterData() {
        // Resets every flag to true and both limits to -1. filterEnabled and the default filter
        // are left as they are.
        Arrays.fill(nodeTypeFilters, true);
        this.limitBranchValue = -1;
        this.limitTreeValue = -1;
    }

}
