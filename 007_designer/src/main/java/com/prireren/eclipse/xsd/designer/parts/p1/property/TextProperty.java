/*
 * Binds one operation to a text or combo property. getDescriptor builds a Text descriptor whose
 * id, category, help id and read-only flag come from the operation. getValue reads variant 0, and
 * setValue writes variant 0 and then executes the operation through the modifier.
 */
package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.schema.modifier.Operation;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class TextProperty extends Abstract 
{
    protected Modifier 		modifier = null;
 	protected Operation 	operation = null;
	protected String 		helpId = null;
	protected String		idPrefix = null;
	protected String		items[] = null;
	
	public TextProperty(String anIdPrefix, String anId, Modifier aModifier, Operation anOperation) 
	{
		helpId = anId;
	    modifier = aModifier;
	    operation = anOperation;
	    idPrefix = anIdPrefix;
	}

	public TextProperty(String anId, Modifier aModifier, Operation anOperation)
	{
	    // The idPrefix is left null, so the id is built from the operation name.
	    this (null, anId, aModifier, anOperation);
	}
	
	public TextProperty(String anId, Modifier aModifier, Operation anOperation, String anItems[])
	{
	    this (anId, aModifier, anOperation);
	    items = anItems;
	}

	public IPropertyDescriptor getDescriptor()
	{
		String id = null;
		
		// The id is the prefix, or else the operation name, followed by the help id.
		if (idPrefix != null)
			id = idPrefix + helpId;
		else
			id = operation.getName() + helpId;
		
	    Text result = new Text(id, operation.getName(), items, operation.getReadonly()); 
		result.setCategory(operation.getCategory());
		result.setHelpContextIds(helpId);
		
		return result;
	}
 	
 	public Object getValue()
	{
		String result = operation.getVariant(0);
		// A null variant is shown as an empty string.
		return result == null ? "" : result;
	}
 	
 	public void setValue(Object value) 
 	{
	    // The busy flag stops a nested call from executing again while the operation runs.
	    if (isBusy()) return;
	    setBusy(true);
 		// The value must be written into the operation before it is executed.
 		operation.setVariantAsObject(0, value);
		modifier.executeOperation(operation);
	    setBusy(false);
 	}
}
