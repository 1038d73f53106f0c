/*
 * Exposes a named member-type property backed by up to two operations. getDescriptor derives one
 * read-only flag from both operations and hands them to a MemberTypeDescriptor, which builds the
 * editor. getValue shows the current variant of the first non-null operation. setValue executes
 * the Operation that the editor passes back through the modifier.
 */
package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.schema.modifier.Operation;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class MemberProperty extends Abstract
{
    protected Modifier modifier;
    protected Operation firstOperation;
    protected Operation secondOperation;
    protected String name;
    
    public MemberProperty(String name, Modifier modifier, Operation firstOperation, Operation secondOperation)
    {
        this.name = name;
        this.modifier = modifier;
        this.firstOperation = firstOperation;
        this.secondOperation = secondOperation;
    }
    
	public IPropertyDescriptor getDescriptor()
	{
	    // Read-only if either operation is read-only or both are missing; e.g. first editable and
	    // second read-only gives true.
	    boolean readOnly = false;
	    
	    if (firstOperation != null) 
	        readOnly = readOnly | firstOperation.getReadonly();
	    if (secondOperation != null) 
	        readOnly = readOnly | secondOperation.getReadonly();
	    if (firstOperation == null && secondOperation == null)
	        readOnly = true;
	        
	    MemberTypeDescriptor result = new MemberTypeDescriptor(name, firstOperation, secondOperation, readOnly); 
		result.setHelpContextIds(name);
		
		return result;
	}
	
	public Object getValue()
	{
		// getVariant() gives the current variant index, and getVariant(int) gives that variant's
		// text.
		if (firstOperation != null)
		    return firstOperation.getVariant(firstOperation.getVariant());
		else if (secondOperation != null)
		    return secondOperation.getVariant(secondOperation.getVariant());
		else
		    return "";
	}
	
	public void setValue(Object value) 
	{
	    // The busy flag stops a nested setValue from executing again while executeOperation runs.
	    if (isBusy()) return;
	    setBusy(true);
		// The value must be an Operation whose variant the editor has already set.
		Operation operation = (Operation)value;
		modifier.executeOperation(operation);
	    setBusy(false);
	}
}
