package com.prireren.schema.model.impl;

/**
 * Attribute wildcard; unlike Any it has no occurrence bounds.
 */
public class AnyAttribute extends Wildcard
{
	//{Konstruktor
	public AnyAttribute(Component parent)
	{
		super(parent);
	}
	//}

	//{Id
	public int getComponentID()
	{
		return 15;
	}
	//}

	//{Cached Values Reset
	protected void resetCached()
	{
	}
	//}
}
