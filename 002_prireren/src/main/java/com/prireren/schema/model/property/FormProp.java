/*
 * Enumeration property that accepts only "qualified" or "unqualified"; the caller supplies its
 * name and optional flag.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.model.impl.Component;

public class FormProp extends EnumProp
{
	protected static String[]		formValues =	{"qualified", "unqualified" };

	public FormProp(Component component, String name, boolean optional)
	{
		super(component, name, formValues, optional);
	}
}
