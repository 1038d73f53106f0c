/*
 * Enumeration property named processContents that accepts exactly "lax", "skip" or "strict",
 * compared case-sensitively.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.model.impl.Component;

public class ProcessContentsProp extends EnumProp
{

	protected static String[]		processContentsValues =	
										{"lax", "skip", "strict" };
	
	public ProcessContentsProp(Component component, boolean optional)
	{
		super(component, "processContents", processContentsValues, optional);
	}

}
