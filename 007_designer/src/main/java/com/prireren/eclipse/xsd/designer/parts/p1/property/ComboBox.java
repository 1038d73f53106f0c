/*
 * A combo box property descriptor that can be made read-only; the flag is fixed at construction
 * and reported through isReadOnly.
 */
package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.editors.e1.propview.IReadOnlyDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;

/**
 * Standard combo box with cannot edit ability.
 *
 */
public class ComboBox extends ComboBoxPropertyDescriptor implements IReadOnlyDescriptor
{
	/** True if can not edit. */
	protected boolean readOnly;

	
	
	public ComboBox(Object id, String name, String[] values, boolean readOnly)
	{
		super(id, name, values);
		this.readOnly = readOnly;
	}
	/** {@inheritDoc} */ 
	public CellEditor createPropertyEditor(Composite parent)
	{
		// Returning no cell editor is what keeps the property view from editing the value;
		// otherwise the standard combo box editor is created.
		if(readOnly)
		{
			return null;
		}
		return super.createPropertyEditor(parent); 
	}
	
	
	// Interface
	/** {@inheritDoc} */ 
	public boolean isReadOnly()
	{
		return readOnly;
	}
}
