/*
 * Shows the object held in an operation's first variant as a navigable reference, with no modifier
 * and no way to write a value.
 */
package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.editors.e1.SchemaGraphicalEditor;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.modifier.Operation;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class ReferenceProperty extends TextProperty 
{
    protected SchemaGraphicalEditor editor;
    
	public ReferenceProperty(String anIdPrefix, String anId, SchemaGraphicalEditor anEditor, Operation anOperation) 
	{
		// No modifier is passed, and setValue is empty, so nothing ever executes through it.
		super(anIdPrefix, anId, null, anOperation);
		editor = anEditor;
	}
	
	public IPropertyDescriptor getDescriptor()
	{
		String id = null;
		
		// Same id rule as TextProperty; e.g. prefix null, operation name "type" and help id "ref"
		// give "typeref".
		if (idPrefix != null)
			id = idPrefix + helpId;
		else
			id = operation.getName() + helpId;
		
	    // Variant 0 must hold an XSObject, or the cast fails.
	    Reference result = new Reference(editor, (XSObject)operation.getVariantAsObject(0), id, operation.getName()); 
		result.setCategory(operation.getCategory());
		result.setHelpContextIds(helpId);
		
		return result;
	}
	
	public void setValue(Object value) 
	{
	}
}
