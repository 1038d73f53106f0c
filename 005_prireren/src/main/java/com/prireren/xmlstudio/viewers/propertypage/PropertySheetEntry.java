package com.prireren.xmlstudio.viewers.propertypage;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Entry of the DOM property sheet: the workbench property sheet entry, whose child entries are of
 * this class too and whose descriptor can be read by the DOM drag and selection code.
 */
public class PropertySheetEntry extends org.eclipse.ui.views.properties.PropertySheetEntry {

	protected org.eclipse.ui.views.properties.PropertySheetEntry createChildEntry() {
		return new PropertySheetEntry();
	}

	public IPropertyDescriptor getDescriptor() {
		return super.getDescriptor();
	}
}
