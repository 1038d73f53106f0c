/*
 * Holds a whitespace-separated list of QNames plus a parallel array of resolved Component
 * references, one slot per name. getQNames splits the stored value on first use and allocates the
 * reference slots, each starting as null. setValue clears that cache, so references set earlier
 * are dropped when the value changes.
 */
package com.prireren.schema.model.property;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.impl.ValidationUtils;

import java.util.StringTokenizer;
import java.util.Vector;

public class ReferencesProp extends QNameProp
{
	protected String[]				qNames =		null;
	protected Component[]			references =	null;
	protected int[]					referenceIDs =	null;
	
	public ReferencesProp(Component component, String name, int[] referenceIDs, boolean optional)
	{
		super(component, name, optional);
		this.referenceIDs = referenceIDs;
	}

	public int[] getReferenceIDs()
	{
		return referenceIDs;
	}
	
	public Component[] getReferences()
	{
		// Forces the lazy split so that references is allocated before it is returned.
		getQNames();
		return references;
	}
	
	public void setReferences(Component[] references)
	{
		// The cache is built first so the copy has a target; the array passed in must be no longer
		// than the QName count, or the copy overruns the slots.
		getQNames();
		for (int counter = 0; counter < references.length; counter++)
		{
			this.references[counter] = references[counter];
		}
	}
	
	/**
	 * This setter does not call getQNames, so references must already have been allocated by an
	 * earlier call.
	 */
	public void setReferenceAt(int index, Component reference)
	{
		this.references[index] = reference;
	}

	public int getCount()
	{
		getQNames();
		return qNames.length;
	}

	public String[] getQNames()
	{
		if (qNames == null)
		{
			String value = getValue();
			if (value == null)
			{
				qNames = new String[0];
			}
			else
			{
				Vector tempstore = new Vector<>();
				StringTokenizer tokener = new StringTokenizer(value);
				while (tokener.hasMoreTokens())
				{
					tempstore.addElement(tokener.nextToken());
				}
				qNames = new String[tempstore.size()];
				tempstore.toArray(qNames);
			}
			// Every slot is set to null until a caller resolves it, so the references array always
			// matches the QName count.
			references = new Component[qNames.length];
			for (int counter = 0; counter < references.length; counter++)
			{
				references[counter] = null;
			}
		}
		return qNames;
	}
	
	public void validate(String value)
			throws ValidationException
	{
		// This override does not call the base validate, so a null value returns here even when
		// the property is required.
		if (value == null)
		{
			return;
		}
		StringTokenizer tokener = new StringTokenizer(value);
		while (tokener.hasMoreTokens())
		{
			if (ValidationUtils.isQName(tokener.nextToken()) == false)
			{
				Utils.throwInvalidValue(component, value, getName());
			}
		}
	}
	

	public void setValue(String value)
			throws ValidationException
	{
		// Clearing qNames before storing makes the next getQNames rebuild both arrays from the new
		// text.
		qNames = null;
		super.setValue(value);
	}
}
