/*
 * Offers a value list as a combo-box cell editor whose text field is read-only unless the label
 * provider allows typed values.
 */
package com.prireren.eclipse.dom.pview;

import com.prireren.xmlstudio.swtutils.ExtendedComboBoxCellEditor;
import com.prireren.xmlstudio.swtutils.IEditable;
import com.prireren.xmlstudio.swtutils.ValueListLabelProvider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.ComboBoxLabelProvider;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ExtendedComboBoxPropertyDescriptor 
	extends PropertyDescriptor implements IEditable
{

	private ComboBoxLabelProvider labelProvider;
	
	public ExtendedComboBoxPropertyDescriptor
	(
	 	Object id, 
	 	String displayName, 
	 	ComboBoxLabelProvider labelProvider
 	) 
	{
		super(id, displayName);
		this.labelProvider = labelProvider;
	}
	
	@Override
	public CellEditor createPropertyEditor(Composite parent) 
	{
		int opts = 0;
		// Without SWT.READ_ONLY the combo also accepts free text, so any validator set on this
		// descriptor is copied to the editor to check that text.
		if (!isEditable())
			opts = SWT.READ_ONLY;
		
		CellEditor editor = new ExtendedComboBoxCellEditor(
								parent, 
								labelProvider.getValues(),
								opts);
		if (getValidator() != null)
			editor.setValidator(getValidator());
		return editor;
	}
	
	@Override
	public ILabelProvider getLabelProvider()
	{
		return labelProvider;
	}
	
	public boolean isEditable()
	{
		// Only a ValueListLabelProvider can report being editable; any other provider, or null,
		// keeps the combo read-only.
		if (labelProvider != null && labelProvider instanceof ValueListLabelProvider)
			return ((ValueListLabelProvider)labelProvider).isEditable();
		
		return false;
	}
	

}
