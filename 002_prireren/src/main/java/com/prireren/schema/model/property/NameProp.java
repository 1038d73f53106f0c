/*
 * Property with the fixed name "name" whose non-null value must be an NCName according to
 * ValidationUtils.isNCName; null is left to the base required check.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.impl.ValidationUtils;

public class NameProp extends AbstractProp
{
	public NameProp(Component component, boolean optional)
	{
		super(component, "name", optional);
	}

	public void validate(String value)
			throws ValidationException
	{
		super.validate(value);
		
		if (value == null)
		{
			return;
		}
		if (ValidationUtils.isNCName(value) == false)
		{
			Utils.throwInvalidValue(component, value, getName());
		}
	}
}
