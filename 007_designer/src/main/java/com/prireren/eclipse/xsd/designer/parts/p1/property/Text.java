/*
 * Describes a text property with a read-only flag and an optional fixed item list.
 * createPropertyEditor returns no editor when the property is read-only, a combo box over the
 * items when they are given, and the plain text editor otherwise.
 */
package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.editors.e1.propview.IReadOnlyDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class Text extends TextPropertyDescriptor implements IReadOnlyDescriptor 
{
	protected boolean readOnly;
 	protected String displayName;
 	protected String items[] = null;
 
	public Text(Object anObject, String aDisplayName, boolean aReadOnly) 
	{
		super(anObject, aDisplayName);
		displayName = aDisplayName;
		readOnly = aReadOnly;
 	}

	public Text(Object anObject, String aDisplayName, String anItems[], boolean aDefaultValue) 
	{
		super(anObject, aDisplayName);
		displayName = aDisplayName;
		// The fourth argument is stored as the read-only flag.
		readOnly = aDefaultValue;
		items=anItems;
 	}
 	
	public CellEditor createPropertyEditor(Composite parent)
	{
		// A null editor keeps the property from being edited.
		if (readOnly) return null;
		
		if (items != null)
		{
		    // The combo box gets the descriptor's validator only when one is set, so without one
		    // its input is not checked.
		    CellEditor result = new ComboBoxCellEditorEx(parent, items, SWT.NONE);
		    if (getValidator() != null)
		        result.setValidator(getValidator());
		    
		    return result;
		}
		else
		    return super.createPropertyEditor(parent);
	}
 
	public boolean isCompatibleWith(IPropertyDescriptor anotherProperty)
	{
		return super.isCompatibleWith(anotherProperty);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertyDescriptor#getDisplayName()
	 */
	public String getDisplayName() 
	{
		// Returns the name stored here, the same one given to the superclass.
		return displayName;
	}

	/**
	 * @return Returns the readOnly.
	 */
	public boolean isReadOnly() 
	{
		return readOnly;
	}
}
