/*
 * Holds one named string attribute of a Component, together with a flag saying whether the
 * attribute may be absent. setValue sends every new value through validate before storing it.
 * Subclasses override validate, call this version first for the null check, and then add their own
 * format rules.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;

public class AbstractProp
{
	protected String				name =			null;
	protected String				value =			null;
	protected boolean				optional =		true;
	protected Component				component =		null;

	public AbstractProp(Component component, String name)
	{
		this.name = name;
		this.component = component;
	}

    public AbstractProp(Component component, String name, boolean optional)
    {
        this.name = name;
        this.component = component;
        this.optional = optional;
    }
    
	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
	
	public boolean getOptional()
	{
		return optional;
	}

	public void validate(String value)
			throws ValidationException
	{
		// A null value is rejected only when the property is required, and the literal text "null"
		// is reported as the offending value.
		if (value == null && optional == false)
			Utils.throwInvalidValue(component, "null", getName());
	}

	public void setValue(String value)
			throws ValidationException
	{
		// validate runs before the assignment, so if it throws, the previously stored value stays
		// unchanged.
		validate(value);
		this.value = value;
	}

}
