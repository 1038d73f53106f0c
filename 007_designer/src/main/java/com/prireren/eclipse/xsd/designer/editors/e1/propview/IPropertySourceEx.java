package com.prireren.eclipse.xsd.designer.editors.e1.propview;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Property source whose descriptors are asked for by the sheet that shows them. The designer's own
 * sheet passes the class of its entries; any other sheet uses getPropertyDescriptors().
 */
public interface IPropertySourceEx extends IPropertySource
{
	/** Returns the descriptors for the sheet whose entries are of class id. */
	public IPropertyDescriptor[] getPropertyDescriptors(Class id);
}
