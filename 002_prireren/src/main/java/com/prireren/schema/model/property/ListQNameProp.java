/*
 * Property whose non-null value is a whitespace-separated list in which every token must satisfy
 * ValidationUtils.isQName.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.impl.ValidationUtils;

import java.util.StringTokenizer;

public class ListQNameProp extends AbstractProp
{
	public ListQNameProp(Component component, String name, boolean optional)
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
		StringTokenizer tokener = new StringTokenizer(value);
		while (tokener.hasMoreTokens())
		{
			// The whole value is reported, not the failing token; an empty or all-whitespace value
			// has no tokens and passes.
			if (ValidationUtils.isQName(tokener.nextToken()) == false)
			{
				Utils.throwInvalidValue(component, value, getName());
			}
		}
	}
}
