package com.prireren.xmlstudio.viewers.propertypage;

import org.eclipse.jface.viewers.CellEditor;

/**
 * Told when the DOM property sheet viewer activates or deactivates a cell editor.
 */
public interface ICellEditorActivationListener {

	public void cellEditorActivated(CellEditor cellEditor);

	public void cellEditorDeactivated(CellEditor cellEditor);
}
