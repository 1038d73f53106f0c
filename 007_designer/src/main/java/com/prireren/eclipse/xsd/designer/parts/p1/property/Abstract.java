package com.prireren.eclipse.xsd.designer.parts.p1.property;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * It is used for changing values of schema nodes from property view.
 *
 */
public abstract class Abstract
{
	/** Returns descriptor for property. */
	abstract public IPropertyDescriptor getDescriptor();
	/** Returns property value. */
	abstract public Object getValue();
	/** Change property value. */
	abstract public void setValue(Object value);
	/** Busy flag */
	protected boolean busy = false;



	/** Set busy flag. */
	protected void setBusy(boolean busy)
	{
		// Subclasses set this while executing an operation, so a nested setValue call arriving
		// meanwhile returns without doing anything.
		this.busy = busy;
	}
	/** Return busy flag. */
	protected boolean isBusy()
	{
		return busy;
	}
}
