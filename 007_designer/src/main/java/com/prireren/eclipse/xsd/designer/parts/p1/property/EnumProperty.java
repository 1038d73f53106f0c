package com.prireren.eclipse.xsd.designer.parts.p1.property;

import com.prireren.eclipse.xsd.designer.editors.e1.Modifier;
import com.prireren.schema.modifier.Operation;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Include enum property into property sheet.
 *
 */
public class EnumProperty extends Abstract
{
	/** Variants. */
	protected String[] variants = null;
	/** Operation. */
	protected Operation operation = null;
	/** Modifier . */
	protected Modifier modifier = null;
	/** Object Id. */
	protected String id = null;
	
	
	
	/**
	 * Create selection property. 
	 * @param id Descriptor unique identifier in property view. It is used for correct update property display. 
	 * @param modifier Object for execute operation.
	 * @param operation Object modification/verifying operation.
	 */
	public EnumProperty(String id, Modifier modifier, Operation operation)
	{
		this.id = id;
		this.modifier = modifier;
		this.operation = operation;
		// Variants are copied once here, so later changes to the operation's variant list are not
		// shown.
		variants = new String[this.operation.getVariantCnt()];
		for(int i = 0; i<variants.length; i++)
		{
			variants[i] = this.operation.getVariant(i);
		}
	}
	
	/** Returns descriptor for enum.*/
	public IPropertyDescriptor getDescriptor()
	{
		// The descriptor id is the operation name followed by id, for example "kind" and "3" give
		// "kind3".
		StringBuffer identifier = new StringBuffer().append(operation.getName());
		identifier.append(id);
		ComboBoxPropertyDescriptor result = new ComboBox(identifier.toString(), operation.getName(), variants,
			operation.getReadonly());
		result.setLabelProvider(new FinalLabelProvider(this));
		result.setCategory(operation.getCategory());
		result.setHelpContextIds(id);
		return result; 
	}
	
	/** Returns enum.*/
	public Object getValue()
	{
		// The combo box descriptor works with the index of the chosen variant, not its text.
		return new Integer(operation.getVariant()); 
	}
	
	/** Change enum.*/
	public void setValue(Object value)
	{
		if(isBusy())
		{
			return;
		}
		setBusy(true);
		// The value is the index chosen in the combo box.
		int index = ((Integer)value).intValue();
		operation.setVariant(index);
		modifier.executeOperation(operation);
		setBusy(false);
	}

	
	
	/** Embedded enum label provider for displaing in property view. */
	static protected class FinalLabelProvider extends LabelProvider
	{
		/** Parent object. */
		private final EnumProperty enumProperty;
		
		
		
		/** Create provider object. */
		protected FinalLabelProvider(EnumProperty op)
		{
			enumProperty = op; 
		}
		
		public String getText(Object value)
		{
			int index = ((Integer)value).intValue();
			// The index must lie between 0 and variants.length - 1; any other value throws.
			return enumProperty.variants[index];
		}
	}
}
