/*
 * A combo-box cell editor whose value is a string rather than an item index. Known items are
 * selected; other text is placed in the combo as free text. doGetValue returns the selected item
 * or the typed text. createControl keeps its own reference to the CCombo the superclass builds,
 * and both value methods rely on it.
 */
package com.prireren.xmlstudio.swtutils;

import java.util.Arrays;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * ExtendedComboBoxCellEditor, make possible set combo text
 */
public class ExtendedComboBoxCellEditor extends ComboBoxCellEditor 
{
	private CCombo combo;

	public ExtendedComboBoxCellEditor()
	{
		super();
	}
	
	public ExtendedComboBoxCellEditor(Composite parent, String[] items)
	{
		super(parent, items);
	}
	
	public ExtendedComboBoxCellEditor(Composite parent, String[] items, int style)
	{
		super(parent, items, style);
	}
	
	protected void doSetValue(Object value)
	{
		Assert.isNotNull(value);
		// The combo exists only after createControl has run. The no-argument constructor creates
		// no control, so create(parent) must come first.
		Assert.isNotNull(combo);
		if (value instanceof String)
		{
			// binarySearch requires getItems() to be sorted. Example: items {"a","b","c"}; "b"
			// gives 1 and is selected, while "x" gives a negative index and is shown as text.
			int ix = Arrays.binarySearch(getItems(), value);
			if (ix<0)
			{
				combo.select(-1);
				combo.setText((String)value);
			}else{
				combo.select(ix);
			}
		}else{
			super.doSetValue(value);
		}
	}
	
	protected Object doGetValue()
	{
		Assert.isNotNull(combo);
		// -1 means no item is selected, so the free text typed or set by doSetValue is returned.
		if (combo.getSelectionIndex()==-1)
		{
			return combo.getText();
		}
		return combo.getItem(combo.getSelectionIndex());
	}
	
	protected Control createControl(Composite parent)
	{
		combo = (CCombo)super.createControl(parent);
		return combo;
	}
}
