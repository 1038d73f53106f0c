/*
 * Models either a whitespace-separated list of derivation keywords (extension, restriction,
 * substitution, union, list) or the single token "#all". Which keywords are allowed depends on a
 * bitmask given at construction. The constructor unpacks that mask into five flags. validate uses
 * the flags to reject disallowed or unknown keywords, and getListValue uses them to turn the
 * stored text back into a mask that holds only allowed bits.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;

import java.util.StringTokenizer;

public class ListExProp extends AbstractProp
{
	protected boolean				allowExtension =	false;
	protected boolean				allowRestriction =	false;
	protected boolean				allowSubstitution =	false;
	protected boolean				allowUnion =		false;
	protected boolean				allowList =			false;

	/**
	 * The construction mask is kept exactly as given, including any bits outside the five unpacked
	 * flags.
	 */
	protected int					type =				0;
	
	/** 
	 * Create a Block-Prop or a Final-Prop with a bitmask of the following 
	 * values:<br>
	 * 0x01 extension<br>
	 * 0x02 restriction<br>
	 * 0x04 substitution<br>
	 * 0x08 union<br>
	 * 0x10 list
	 */
	public ListExProp(Component component, String name, int type, boolean optional)
	{
		super(component, name, optional);
		
		allowExtension =	(type & XSConstants.DERIVATION_EXTENSION) != 0;
		allowRestriction =	(type & XSConstants.DERIVATION_RESTRICTION) != 0;
		allowSubstitution =	(type & XSConstants.DERIVATION_SUBSTITUTION) != 0;
		allowUnion =		(type & XSConstants.DERIVATION_UNION) != 0;
		allowList =			(type & XSConstants.DERIVATION_LIST) != 0;

		this.type = type;
	}
	
	public int getType()
	{
		return type;
	}
	
	/**
	 * Builds the result mask from the stored value, or from defaultvalue when nothing is stored;
	 * if both are null the result is 0.
	 */
	public int getListValue(String defaultvalue)
	{
		int returnvalue = 0;
		
		String value = getValue();
		if (value == null)
		{
			value = defaultvalue;
		}
		if (value == null)
		{
			return returnvalue;
		}
		// "#all" sets every allowed bit, so a property built with only extension and restriction
		// yields exactly those two bits.
		if (value.equals("#all"))
		{
			if (allowExtension)
			{
				returnvalue |= XSConstants.DERIVATION_EXTENSION;
			}
			if (allowRestriction)
			{
				returnvalue |= XSConstants.DERIVATION_RESTRICTION;
			}
			if (allowSubstitution)
			{
				returnvalue |= XSConstants.DERIVATION_SUBSTITUTION;
			}
			if (allowUnion)
			{
				returnvalue |= XSConstants.DERIVATION_UNION;
			}
			if (allowList)
			{
				returnvalue |= XSConstants.DERIVATION_LIST;
			}
		}
		else
		{
			// Tokens are split on whitespace, and unknown or disallowed tokens add nothing. This
			// matters for defaultvalue, which never went through validate. For example, "extension
			// list" with only extension allowed gives DERIVATION_EXTENSION alone.
			StringTokenizer tokener = new StringTokenizer(value);
			while (tokener.hasMoreTokens())
			{
				String entry = tokener.nextToken();
				if (entry.equals("extension"))
				{
					if (allowExtension)
					{
						returnvalue |= XSConstants.DERIVATION_EXTENSION;
					}
				}
				else if (entry.equals("restriction"))
				{
					if (allowRestriction)
					{
						returnvalue |= XSConstants.DERIVATION_RESTRICTION;
					}
				}
				else if (entry.equals("substitution"))
				{
					if (allowSubstitution)
					{
						returnvalue |= XSConstants.DERIVATION_SUBSTITUTION;
					}
				}
				else if (entry.equals("union"))
				{
					if (allowUnion)
					{
						returnvalue |= XSConstants.DERIVATION_UNION;
					}
				}
				else if (entry.equals("list"))
				{
					if (allowList)
					{
						returnvalue |= XSConstants.DERIVATION_LIST;
					}
				}
			}
		}
		return returnvalue;
	}
	
	public void validate(String value)
			throws ValidationException
	{
		super.validate(value);

		// "#all" is accepted only as the entire value; mixed with other tokens it falls through
		// and is rejected below as an unknown token.
		if (value == null || value.equals("#all"))
		{
			return;
		}
		// An empty or all-whitespace value produces no tokens and therefore passes.
		StringTokenizer tokener = new StringTokenizer(value);
		while (tokener.hasMoreTokens())
		{
			String entry = tokener.nextToken();
			if (entry.equals("extension"))
			{
				if (allowExtension == false)
				{
					Utils.throwInvalidValue(component, value, getName());
				}
			}
			else if (entry.equals("restriction"))
			{
				if (allowRestriction == false)
				{
					Utils.throwInvalidValue(component, value, getName());
				}
			}
			else if (entry.equals("substitution"))
			{
				if (allowSubstitution == false)
				{
					Utils.throwInvalidValue(component, value, getName());
				}
			}
			else if (entry.equals("union"))
			{
				if (allowUnion == false)
				{
					Utils.throwInvalidValue(component, value, getName());
				}
			}
			else if (entry.equals("list"))
			{
				if (allowList == false)
				{
					Utils.throwInvalidValue(component, value, getName());
				}
			}
			else
			{
				// Any token outside the five keywords is rejected, and the whole value is reported
				// rather than the bad token.
				Utils.throwInvalidValue(component, value, getName());
			}
		}
	}
}
