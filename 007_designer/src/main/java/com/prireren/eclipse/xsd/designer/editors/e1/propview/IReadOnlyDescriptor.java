package com.prireren.eclipse.xsd.designer.editors.e1.propview;

/**
 * Property descriptor that can refuse editing. The schema sheet shows such entries greyed.
 */
public interface IReadOnlyDescriptor
{
	/** True if the property can not be changed. */
	public boolean isReadOnly();
}
