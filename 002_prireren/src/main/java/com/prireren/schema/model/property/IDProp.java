/*
 * Property with the fixed name "id" whose non-null value must pass both the ValidationUtils.isID
 * check and the isNCName check. Either failure reports the whole value against the owning
 * component.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.impl.ValidationUtils;

public class IDProp extends AbstractProp
{
	public IDProp(Component component, boolean optional)
	{
		super(component, "id", optional);
	}
	
	public void validate(String value)
			throws ValidationException
	{
		super.validate(value);
		
		// Null skips both format checks, so only the base required check applies to it.
		if (value == null)
		{
			return;
		}
		if (ValidationUtils.isID(value) == false)
		{
			Utils.throwInvalidValue(component, value, getName());
		}
		if (ValidationUtils.isNCName(value) == false)
		{
			Utils.throwInvalidValue(component, value, getName());
		}
	}
}
