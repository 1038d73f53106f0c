/*
 * Property named minOccurs that accepts a non-negative integer, or only the exact strings "0" or
 * "1" when singular is set. getInt reads the stored text back as a number.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;

public class MinOccurProp extends AbstractProp
{
	protected boolean				singular =		false;
	
	public boolean getSingular()
	{
		return singular;
	}

	/**
	 * Changing singular does not recheck the stored value; it only affects later validate calls.
	 */
	public void setSingular(boolean value)
	{	
		singular = value;
	}

	public MinOccurProp(Component component, boolean optional)
	{
		super(component, "minOccurs", optional);
	}
	
	public MinOccurProp(Component component, boolean optional, boolean singular)
	{
		super(component, "minOccurs", optional);
		this.singular = singular;
	}
	

	public void validate(String value)
			throws ValidationException
	{
		super.validate(value);

		if (value == null)
		{
			return;
		}
		
		if (singular == true)
		{// A singular minOccurs must be a "0" or a "1"
			if (value.equals("1") == false)
			{
				if (value.equals("0") == false)
				{
					Utils.throwInvalidValue(component, value, getName());
				}
			}
			// The singular branch returns without parsing, so only those two exact strings pass;
			// "01" fails here but would pass in non-singular mode.
			return;
		}
		
		
		// non-singular minOccur must be a non-negative integer.
		boolean failed = false;
		try
		{
			int intval = Integer.parseInt(value);
			if (intval < 0)
			{// minOccurs cannot be negative
				failed = true;
			}
		}
		catch (Throwable t)
		{
			// Non-numeric or out-of-range text lands here, for example "two" or "3000000000".
			failed = true;
		}

		if (failed)
		{
			Utils.throwInvalidValue(component, value, getName());
		}
	}
	
	/**
	 * An unset value reads as 1, and there is no "unbounded" case because validate never accepts
	 * that text for this property.
	 */
	public int getInt()
	{
		String value = getValue();
		if (value == null)
		{
			return 1;
		}
		
		return Integer.parseInt(value);
	}
	
}
