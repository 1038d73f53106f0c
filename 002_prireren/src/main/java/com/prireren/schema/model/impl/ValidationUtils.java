package com.prireren.schema.model.impl;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;
import org.apache.xerces.impl.dv.xs.AnyURIDV;
import org.apache.xerces.util.XMLChar;

/**
 * Lexical checks of attribute values against the XML Schema datatypes the properties hold,
 * handed on to the Xerces datatype support.
 */
public class ValidationUtils
{
	protected static final AnyURIDV anyURI = new AnyURIDV();

	public static boolean isNCName(String value)
	{
		return XMLChar.isValidNCName(value);
	}

	/**
	 * An ID has the lexical space of an NCName.
	 */
	public static boolean isID(String value)
	{
		return XMLChar.isValidNCName(value);
	}

	/**
	 * An NCName, or two NCNames joined by one colon.
	 */
	public static boolean isQName(String value)
	{
		int colon = value.indexOf(':');
		if (colon < 0)
		{
			return XMLChar.isValidNCName(value);
		}
		return XMLChar.isValidNCName(value.substring(0, colon))
				&& XMLChar.isValidNCName(value.substring(colon + 1));
	}

	public static boolean isAnyURI(String value)
	{
		try
		{
			anyURI.getActualValue(value, null);
			return true;
		}
		catch (InvalidDatatypeValueException ex)
		{
			return false;
		}
	}

	/**
	 * One entry of a wildcard's namespace list: a namespace URI or one of the ## keywords.
	 */
	public static boolean isNamespaceName(String value)
	{
		if ("##any".equals(value) || "##other".equals(value) || "##targetNamespace".equals(value)
				|| "##local".equals(value))
		{
			return true;
		}
		return isAnyURI(value);
	}
}
