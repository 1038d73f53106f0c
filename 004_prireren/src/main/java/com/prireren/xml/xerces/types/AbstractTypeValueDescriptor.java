package com.prireren.xml.xerces.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.xs.XSFacet;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSSimpleTypeDefinition;

/**
 * Base of the type value descriptors: the type, a default value and the markup flags. CDATA,
 * built-in entities and comments are allowed until set otherwise; an enumeration is exclusive
 * until set otherwise.
 */
public abstract class AbstractTypeValueDescriptor implements ITypeValueDescriptor
{
	private XSSimpleTypeDefinition type;

	private String defaultValue;

	private Map flags = new HashMap();

	public AbstractTypeValueDescriptor(XSSimpleTypeDefinition type)
	{
		this.type = type;
		flags.put("allow.use.cdata", Boolean.TRUE);
		flags.put("allow.use.builtin.entities", Boolean.TRUE);
		flags.put("allow.use.comment", Boolean.TRUE);
		flags.put("allow.use.exlusive.enum", Boolean.FALSE);
	}

	public XSSimpleTypeDefinition getType()
	{
		return type;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	/**
	 * Unknown keys are not allowed.
	 */
	public boolean isAllowed(Object key)
	{
		return Boolean.TRUE.equals(flags.get(key));
	}

	public void setAllowed(String key, boolean allowed)
	{
		flags.put(key, Boolean.valueOf(allowed));
	}

	/**
	 * The facet of the given kind (XSSimpleTypeDefinition.FACET_*) that applies to the type, or
	 * null.
	 */
	protected XSFacet getFacet(short kind)
	{
		XSObjectList facets = type == null ? null : type.getFacets();
		for (int i = 0; facets != null && i < facets.getLength(); i++)
			if (((XSFacet)facets.item(i)).getFacetKind() == kind)
				return (XSFacet)facets.item(i);
		return null;
	}

	/**
	 * The enumerated values as String[]{value, label} pairs.
	 */
	protected List getEnumerationValues()
	{
		return Collections.EMPTY_LIST;
	}

	public List getEnumeration(int mode)
	{
		List pairs = getEnumerationValues();
		if (mode == ENUMERATION_PAIRS)
			return pairs;
		List values = new ArrayList(pairs.size());
		for (int i = 0; i < pairs.size(); i++)
			values.add(((String[])pairs.get(i))[0]);
		return values;
	}

	public boolean useEnumeartion()
	{
		return !getEnumerationValues().isEmpty();
	}
}
