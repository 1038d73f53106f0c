/*
 * Works as a dialog cell editor whose button opens no dialog. Instead it focuses the graphical
 * editor and selects the referenced object in its navigator.
 */
package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.editors.e1.SchemaGraphicalEditor;
import com.prireren.schema.model.XSObject;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class ReferenceCellEditor extends DialogCellEditor 
{
	/**
	 * Loaded once when the class is initialized and shared by every instance.
	 */
	public static final Image IMAGE = Images.getImage("XSDReference.gif");
	protected XSObject reference = null;
	protected SchemaGraphicalEditor editor;
	 
	public ReferenceCellEditor(SchemaGraphicalEditor anEditor, XSObject aReference, Composite parent)
	{
		super(parent);
		reference = aReference;
		editor = anEditor;
	}
	
	protected Object openDialogBox(Control cellEditorWindow)
	{
		final XSObject object = reference;
		
		// With no reference there is nothing to select.
		if (object == null) return null;
		// The focus change and selection run later on the UI thread, after the current button
		// event has been handled.
		Display.getDefault().asyncExec(
		        new Runnable()
		        {
		            public void run()
		            {
		                editor.getControl().setFocus();
		                editor.getNavigator().selectComponent(object);
		            }
		        }
	        );
		// Returning null leaves the cell's value unchanged, so nothing is applied.
		return null;
	}
	
	protected Button createButton(Composite parent)
	{
		Button button = new Button(parent, SWT.PUSH);
		button.setImage(IMAGE);
		return button;
	}
}
