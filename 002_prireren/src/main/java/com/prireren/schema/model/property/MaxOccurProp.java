/*
 * Property named maxOccurs that accepts "unbounded" or a non-negative integer, or only "1" when
 * singular is set. getInt converts the stored text to a number.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;

public class MaxOccurProp extends AbstractProp
{
	protected boolean				singular =		false;

	public MaxOccurProp(Component component, boolean optional)
	{
		super(component, "maxOccurs", optional);
	}

	public MaxOccurProp(Component component, boolean optional, boolean singular)
	{
		super(component, "maxOccurs", optional);
		this.singular = singular;
	}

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
	
	public void validate(String value)
			throws ValidationException
	{
		super.validate(value);

		if (value == null)
		{
			return;
		}
		
		if (singular == true)
		{// A singular maxOccurs must be a "1"
			if (value.equals("1") == false)
			{
				Utils.throwInvalidValue(component, value, getName());
			}
			return;
		}
		// non-singular maxOccur may be a non-negative integer or "unbounded".
		boolean failed = false;
		// "unbounded" is checked before parsing because Integer.parseInt would reject it.
		if (value.equals("unbounded"))
		{
			return;
		}
		try
		{
			int intval = Integer.parseInt(value);
			if (intval < 0)
			{
				failed = true;
			}
		}
		catch (Throwable t)
		{
			// Any parse failure lands here, such as "abc" or a number beyond int range like
			// "3000000000", and marks the value invalid.
			failed = true;
		}

		if (failed)
		{
			Utils.throwInvalidValue(component, value, getName());
		}
	}

	/**
	 * Returns 1 when unset and -1 for "unbounded"; otherwise it parses the text, so "5" gives 5.
	 */
	public int getInt()
	{
		String value = getValue();
		if (value == null)
		{
			return 1;
		}
		if (value.equals("unbounded"))
		{
			return -1;
		}
		return Integer.parseInt(value);
	}
}
