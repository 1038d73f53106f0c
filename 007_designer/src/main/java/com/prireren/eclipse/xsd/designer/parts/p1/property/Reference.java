/*
 * Describes a text property whose editor is a ReferenceCellEditor for one referenced schema object
 * instead of a text field.
 */
package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.editors.e1.SchemaGraphicalEditor;
import com.prireren.schema.model.XSObject;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

public class Reference extends Text 
{
	protected XSObject object;
	protected SchemaGraphicalEditor editor;

	public Reference(SchemaGraphicalEditor anEditor, XSObject aReference, Object anId, String aDisplayName)
	{
		// The true flag only matters to Text.createPropertyEditor, which is overridden here, so
		// the editor still opens.
		super(anId, aDisplayName, true);
		displayName = aDisplayName;
		object = aReference;
		editor = anEditor;
	}

	public CellEditor createPropertyEditor(Composite parent)
	{
		return new ReferenceCellEditor(editor, object, parent);
	}

	public boolean isReadOnly()
	{
		return false;
	}
}
