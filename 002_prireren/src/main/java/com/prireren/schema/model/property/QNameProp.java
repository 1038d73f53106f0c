/*
 * Abstract base for properties whose non-null value must pass ValidationUtils.isQName. The whole
 * string is checked as one name, with no splitting on whitespace.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.impl.ValidationUtils;

public abstract class QNameProp extends AbstractProp
{
	public QNameProp(Component component, String name, boolean optional)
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
		if (ValidationUtils.isQName(value) == false)
		{
			Utils.throwInvalidValue(component, value, getName());
		}
	}
}
