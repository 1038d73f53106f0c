package com.prireren.eclipse.xsd.designer.editors.e1.propview;

import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * Property sheet page of the schema designer; it keeps its root entry so the editor can discard
 * it when closing.
 */
public class SchemaSheetPage extends PropertySheetPage
{
	protected SchemaSheetEntry rootEntry = null;

	public void setRootEntry(IPropertySheetEntry entry)
	{
		super.setRootEntry(entry);
		rootEntry = (entry instanceof SchemaSheetEntry) ? (SchemaSheetEntry) entry : null;
	}

	public SchemaSheetEntry getRootEntry()
	{
		return rootEntry;
	}
}
