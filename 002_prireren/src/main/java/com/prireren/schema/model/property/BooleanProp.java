/*
 * Limits a property to the four strings listed here and reads them as a boolean, using a
 * configured default when no value is set.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.model.impl.Component;

public class BooleanProp extends EnumProp
{
	protected static String[]		booleanValues =	{"false", "true", "1", "0" };

	protected boolean				defaultValue =	false;

	public BooleanProp(Component component, String name, boolean optional, boolean defaultValue)
	{
		super(component, name, booleanValues, optional);
		this.defaultValue = defaultValue;
	}

	public boolean getBoolean()
	{
		String value = getValue();
		if (value == null)
		{
			return defaultValue;
		}
		else if (value.equals("false"))
		{
			return false;
		}
		else if (value.equals("0"))
		{
			return false;
		}
		// Any stored value other than "false" or "0" reads as true; after validation that can only
		// be "true" or "1".
		return true;
	}

}
