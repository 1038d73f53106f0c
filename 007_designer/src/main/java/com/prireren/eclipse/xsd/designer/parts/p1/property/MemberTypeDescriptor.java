/*
 * Describes a member-type property that holds two operations and a read-only flag, and creates a
 * MemberTypeCellEditor over those operations unless the property is read-only.
 */
package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.editors.e1.propview.IReadOnlyDescriptor;
import com.prireren.schema.modifier.Operation;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class MemberTypeDescriptor extends PropertyDescriptor implements IReadOnlyDescriptor 
{
	public static final String ID = "Designer.MemberTypeDescriptor";
	public static final String NAME = "memberType";
	
    protected Operation secondOperation;
    protected Operation firstOperation;
 	protected boolean readOnly;
 
	public MemberTypeDescriptor(String aName, Operation anOperation1, Operation anOperation2, boolean aReadOnly) 
	{
		// Each member name gets its own id, e.g. "Designer.MemberTypeDescriptor" plus the name,
		// while every instance shows the display name "memberType".
		super(ID + aName, NAME);
		setHelpContextIds(aName);
		firstOperation = anOperation1;
		secondOperation = anOperation2;
		readOnly = aReadOnly;
 	}

  	public CellEditor createPropertyEditor(Composite parent)
	{
		// A null editor leaves the property non-editable in the property view.
		if (readOnly) return null;
	    return new MemberTypeCellEditor(parent, firstOperation, secondOperation);
	}
	
	/**
	 * @return Returns the readOnly.
	 */
	public boolean isReadOnly() 
	{
		return readOnly;
	}
}
