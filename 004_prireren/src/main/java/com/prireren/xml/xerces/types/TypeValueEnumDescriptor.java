/*
 * Describes a simple type restricted to a fixed set of values supplied by the caller. The default
 * value and the enumeration list both come from that set, and enumeration use is always reported.
 */
package com.prireren.xml.xerces.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.xerces.xs.XSSimpleTypeDefinition;

public class TypeValueEnumDescriptor extends TypeValueBuiltinDescriptor
{
	private List enumValues=Collections.EMPTY_LIST;
	
	public TypeValueEnumDescriptor(XSSimpleTypeDefinition type)
	{
		super(type);
	}

	/**
	 * Null or empty arrays leave the shared empty list in place. Null entries are dropped, and
	 * each remaining value becomes a {value, value} pair.
	 */
	public TypeValueEnumDescriptor(XSSimpleTypeDefinition restriction, String[] values)
	{
		super(restriction);
		if(values==null || values.length==0)
			return;
		
		enumValues=new ArrayList(values.length);
		for(int i=0;i<values.length;i++)
			if(values[i]!=null)
				enumValues.add(new String[]{values[i],values[i]});
	}

	/**
	 * Returns null when no values were given, unless the type is named "language".
	 */
	public String getDefaultValue()
	{
		if("language".equals(getType().getName()))
			return super.getDefaultValue();
		if(!enumValues.isEmpty())
			return ((String[])enumValues.get(0))[0];
		return null;
	}
	
	protected List getEnumerationValues()
	{
		return enumValues;
	}

	public boolean useEnumeartion()
	{
		return true;
	}
}
