/*
 * Accepts only values equal to one entry of a fixed string array, applied after the base null
 * check.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;

public class EnumProp extends AbstractProp
{
	protected String[]				enumValues =	null;
	
	public EnumProp(Component component, String name, String[] enumValues, boolean optional)
	{
		super(component, name, optional);
		this.enumValues = enumValues;
	}
	
	public String[] getEnumValues()
	{
		return enumValues;
	}
	
	public void validate(String value)
			throws ValidationException
	{
		// The base check rejects a missing required value, and a missing optional value returns at
		// once, so enumValues is searched only for non-null input.
		super.validate(value);

		if (value == null)
		{
			return;
		}
		boolean found = false;
		// The search is a linear, case-sensitive comparison; with {"lax","skip","strict"}, "Lax"
		// finds no match and is rejected.
		for (int counter = 0; counter < enumValues.length; counter++)
		{
			if (enumValues[counter].equals(value))
			{
				found = true;
				break;
			}
		}
		if (found == false)
		{
			Utils.throwInvalidValue(component, value, getName());
		}
	}
}
