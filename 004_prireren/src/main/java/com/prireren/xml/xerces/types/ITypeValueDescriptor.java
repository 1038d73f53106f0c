package com.prireren.xml.xerces.types;

import java.util.List;

import org.apache.xerces.xs.XSSimpleTypeDefinition;

/**
 * What a simple type allows as a value: a default value, enumerated values and flags on the
 * markup allowed in a value (keys "allow.use.cdata", "allow.use.builtin.entities",
 * "allow.use.comment", "allow.use.exlusive.enum").
 */
public interface ITypeValueDescriptor
{
	/** getEnumeration mode: the values */
	int ENUMERATION_VALUES = 0;

	/** getEnumeration mode: String[]{value, label} pairs */
	int ENUMERATION_PAIRS = 1;

	XSSimpleTypeDefinition getType();

	String getDefaultValue();

	/**
	 * The enumerated values in the given mode; never null.
	 */
	List getEnumeration(int mode);

	/**
	 * Whether the enumerated values are to be offered.
	 */
	boolean useEnumeartion();

	boolean isAllowed(Object key);
}
