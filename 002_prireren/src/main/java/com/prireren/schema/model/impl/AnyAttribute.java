/*
 * An attribute wildcard that adds only its own component ID to the inherited wildcard behaviour
 * and keeps no cached values.
 */
package com.prireren.schema.model.impl;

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
		return Constants.ID_ANY_ATTRIBUTE;
	}
	//}

	//{Cached Values Reset
	protected void resetCached()
	{
	}
	//}
}
