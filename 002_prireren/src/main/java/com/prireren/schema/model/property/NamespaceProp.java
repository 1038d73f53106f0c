/*
 * Property holding a whitespace-separated namespace list. Each token must pass
 * ValidationUtils.isNamespaceName, and the special tokens "##any" and "##other" are limited by
 * their position in the list.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.impl.ValidationUtils;

import java.util.StringTokenizer;

public class NamespaceProp extends AbstractProp
{
	public NamespaceProp(Component component, String name, boolean optional)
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
			String entry = tokener.nextToken();
			// If more than one further value follows ...
			if (tokener.countTokens() > 1)
			{// ... then the value ##any and ##other are not allowed 
				if ("##any".equals(entry) || "##other".equals(entry))
				{
					Utils.throwInvalidValue(component, value, getName());
				}
			}
			if (ValidationUtils.isNamespaceName(entry) == false)
			{
				Utils.throwInvalidValue(component, value, getName());
			}
		}
	}
}
