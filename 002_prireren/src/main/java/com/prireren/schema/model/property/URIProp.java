/*
 * Property whose non-null value must pass ValidationUtils.isAnyURI; the caller supplies the name
 * and required flag, and null is left to the base check.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.impl.ValidationUtils;

public class URIProp extends AbstractProp
{
	public URIProp(Component component, String name, boolean optional)
	{
		super(component, name, optional);
	}

	public void validate(String value)
			throws ValidationException
	{
		super.validate(value);
		
		if (value == null)
		{
			return;
		}
		if (ValidationUtils.isAnyURI(value) == false)
		{
			Utils.throwInvalidValue(component, value, getName());
		}
	}
}
