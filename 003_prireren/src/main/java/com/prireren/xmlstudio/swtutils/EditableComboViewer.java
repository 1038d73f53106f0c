package com.prireren.xmlstudio.swtutils;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * In contrast to ComboViewer added read-only mode state
 *
 */
public class EditableComboViewer extends AbstractListViewer 
{
	private Combo combo;
	private boolean readOnly;

	/**
	 * Create a new viewer on a new Combo box
	 */
	public EditableComboViewer(Composite parent)
	{
		// The default style is a read-only bordered combo.
		this(parent, SWT.BORDER | SWT.READ_ONLY);
	}

	/**
	 * Create a new viewer on a new Combo box
	 */
	public EditableComboViewer(Composite parent, int style)
	{
		this(new Combo(parent, style));
	}

	/**
	 * Create a new viewer on the specified Combo box
	 */
	public EditableComboViewer(Combo combo)
	{
		super();
		this.combo = combo;
		hookControl(combo);
		// The modify listener keeps an item selected and the key listener blocks editing keys,
		// both only while readOnly is set.
		combo.addModifyListener(new CheckWidgetModifyListener());
		combo.addKeyListener(new ReadOnlyKeyListener());
	}

	protected void listAdd(String string, int index)
	{
		combo.add(string, index);
		// Every structural change reruns updateState, which reselects the first item.
		updateState();
	}

	protected void listSetItem(int index, String label)
	{
		combo.setItem(index, label);
	}

	protected int[] listGetSelectionIndices()
	{
		// A single-selection combo, so the array holds one index, and -1 when nothing is selected.
		return new int[] {combo.getSelectionIndex()};
	}

	protected int listGetItemCount()
	{
		return combo.getItemCount();
	}

	protected void listSetItems(String[] labels)
	{
		combo.setItems(labels);
		updateState();
	}

	protected void listRemoveAll()
	{
		combo.removeAll();
		updateState();
	}

	protected void listRemove(int index)
	{
		combo.remove(index);
		updateState();
	}

	/* (non Javadoc)
	 * Method declared on StructuredViewer.
	 */
	public Control getControl()
	{
		return getCombo();
	}

	/**
	 * Returns this viewer's combo control.
	 *
	 * @return the combo control
	 */
	public Combo getCombo()
	{
		return combo;
	}

	/* (non Javadoc)
	 * Method declared on (interface) StructuredViewer.
	 */
	public void reveal(Object element)
	{
	}

	protected void listSetSelection(int[] ixs)
	{
		for (int i = 0; i < ixs.length; i++)
		{
			combo.select(ixs[i]);
		}
	}

	/* (non Javadoc)
	 * Method declared on AbstractListViewer.
	 */
	protected void listDeselectAll()
	{
		// deselectAll drops the selected item, and clearSelection drops any text selection in the
		// edit field.
		combo.deselectAll();
		combo.clearSelection();
	}

	/**
	 * Does nothing for this viewer.
	 */
	protected void listShowSelection()
	{
	}

	
	/**
	 * @return Returns the readOnly.
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}
	
	/**
	 * @param readOnly The readOnly to set.
	 */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
		updateState();
	}

	private void updateState()
	{
		if (combo != null && !combo.isDisposed())
		{
			// Read-only with 0 or 1 items leaves nothing to choose, so the combo is disabled.
			// Otherwise, for example after adding a third item, selection goes back to index 0.
			if (combo.getItemCount()<2 && isReadOnly()){
				combo.clearSelection();
				combo.setEnabled(false);
				return;
			}else if (combo.getItemCount()>0){
				combo.select(0);
			}
			combo.clearSelection();
			combo.setEnabled(true);
		}
	}
	
	protected void ensureSelection()
	{
		// Only in read-only mode. The event carries the selection that now holds the item just
		// selected.
		if (isReadOnly() && combo.getSelectionIndex()==-1)
		{
			combo.select(0);
			fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
		}
	}
	
	/**
	 * Lets only navigation keys through in read-only mode
	 */
	class ReadOnlyKeyListener implements KeyListener
	{
		public void keyPressed(KeyEvent event)
		{
			// Outside read-only mode every key passes.
			if (!isReadOnly()) return;
			switch (event.keyCode)
			{
				case SWT.ARROW_DOWN:
				case SWT.ARROW_UP:
				case SWT.ARROW_LEFT:
				case SWT.ARROW_RIGHT:
				case SWT.PAGE_DOWN:
				case SWT.PAGE_UP:
				case SWT.HOME:
				case SWT.END:
				case SWT.F1:
					return;
				default:;
			}
			// All other keys, typed characters included, are cancelled.
			event.doit = false;
		}
		public void keyReleased(KeyEvent e){}
	}
	
	/**
	 * Keeps an item selected in read-only mode
	 */
	class CheckWidgetModifyListener implements ModifyListener
	{
		public void modifyText(ModifyEvent e)
		{
			ensureSelection();
		}
	}
}
