/*
 * Enumeration property named use that accepts exactly "optional", "prohibited" or "required".
 */
package com.prireren.schema.model.property;

import com.prireren.schema.model.impl.Component;

public class UseProp extends EnumProp
{
	protected static String[]		useValues =		
										{"optional", "prohibited", "required" };

	public UseProp(Component component, boolean optional)
	{
		super(component, "use", useValues, optional);       
	}
}
