/*
 * A cell editor built on an SWT CCombo whose value is the combo's text string, not an index.
 * Return on an item, Tab, and losing focus all end in commit, which validates, applies and
 * deactivates; Escape cancels.
 */
package com.prireren.eclipse.xsd.designer.parts.p1.property;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Correct cell editor for combo box.
 *
 */
public class ComboBoxCellEditorEx extends CellEditor
{
	private String[] items;
	private CCombo combo;
	private int lastIndex;




	public ComboBoxCellEditorEx(Composite parent, String[] items, int style)
	{
		// The superclass constructor already calls createControl, so setItems below finds the
		// combo and fills it.
		super(parent, style);
		setItems(items);
	}


	public String[] getItems()
	{
		return items;
	}

	public void setItems(final String[] items)
	{
		this.items = items;
		updateItems();
	}



	// Interface
	/** {@inheritDoc} */ 
	protected Control createControl(Composite parent)
	{
		combo = new CCombo(parent, getStyle());
		combo.setFont(parent.getFont());
		combo.addKeyListener
		(
			new KeyAdapter()
			{
				/** {@inheritDoc} */ 
				public void keyPressed(KeyEvent e)
				{
					// Key presses are routed into keyReleaseOccured, which handles Escape and Tab.
					ComboBoxCellEditorEx.this.keyReleaseOccured(e);
				}
			}
		);
		combo.addSelectionListener
		(
			new SelectionAdapter()
			{
				/** {@inheritDoc} */ 
				public void widgetDefaultSelected(SelectionEvent e)
				{
					// Default selection, such as Return, copies the chosen entry's string into the
					// text before committing.
					selectItemAndCommit();
				};
			}
		);
		combo.addTraverseListener
		(
			new TraverseListener()
			{
				/** {@inheritDoc} */ 
				@SuppressWarnings("synthetic-access")
				public void keyTraversed(TraverseEvent e)
				{
					// Vetoing the traversal for Escape and Return keeps those keys from moving
					// focus or closing the surrounding dialog, so they reach the combo as ordinary
					// key events.
					if((e.detail == SWT.TRAVERSE_ESCAPE) || (e.detail == SWT.TRAVERSE_RETURN))
					{
						e.doit = false;
					}
				}
			}
		);
		combo.addFocusListener
		(
			new FocusAdapter()
			{
				/** {@inheritDoc} */ 
				public void focusLost(FocusEvent e)
				{
					ComboBoxCellEditorEx.this.focusLost();
				}
			}
		);
		return combo;
	}
	/** {@inheritDoc} */ 
	protected Object doGetValue()
	{
		return combo.getText();
	}
	/** {@inheritDoc} */ 
	protected void doSetFocus()
	{
		combo.setFocus();
	}
	/** {@inheritDoc} */ 
	public LayoutData getLayoutData()
	{
		LayoutData result = super.getLayoutData();
		// Without a live combo there are no font metrics, so a fixed 60 pixels is used; otherwise
		// the width fits ten average characters plus 10 pixels, so an average width of 7 gives 80.
		if((combo == null) || combo.isDisposed())
		{
			result.minimumWidth = 60;
		}
		else
		{
			GC gc = new GC(combo);
			result.minimumWidth = (gc.getFontMetrics().getAverageCharWidth() * 10) + 10;
			gc.dispose();
		}
		return result;
	}
	/** {@inheritDoc} */ 
	protected void doSetValue(Object value)
	{
		// Only String values are accepted; anything else fails the cast.
		combo.setText((String) value);
	}
	/** {@inheritDoc} */ 
	protected void keyReleaseOccured(KeyEvent key)
	{
		if(key.character == '\u001b') {
			fireCancelEditor();
		}
		else if(key.character == '\t') {
			commit();
		}
	}
	
	
	

	/** Updates all items of the combo.*/
	private void updateItems()
	{
		if((combo != null) && (items != null))
		{
			combo.removeAll(); 
			for(int i = 0; (i < items.length); i++)
			{
				combo.add(items[i], i);
			}
			// Refilling the list resets the value to valid.
			setValueValid(true);
		}
	}
	/** Selects the item and commits.*/
	final void selectItemAndCommit()
	{
		int x = combo.getSelectionIndex();
		if(x >= 0)
		{
			combo.setText(items[x]);
		}
		commit();
	}
	/** Commits combo to the model.*/
	private void commit()
	{
		Object value = doGetValue();
		markDirty();
		// The value is reported to listeners whether or not the validator accepts it; a rejected
		// value only adds the error message.
		boolean isValid = isCorrect(value);
		setValueValid(isValid);
		if(!isValid)
		{
			setErrorMessage("Error");
		}
		fireApplyEditorValue();
		deactivate();
	}
	/** Commits on lost focus.*/
	protected void focusLost()
	{
		// Focus can be lost after commit has already deactivated the editor; this check keeps the
		// value from being applied twice.
		if(isActivated()) {
			commit();
		}
	}
}
