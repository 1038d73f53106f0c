package com.prireren.core.utils;

import com.prireren.core.utils.io.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Conversions of loosely typed values (strings, wrappers, lists) to the types the callers need.
 */
public class TypeDataUtils
{
	/**
	 * A Boolean gives its value, a String is parsed, anything else (null included) gives false.
	 */
	public static boolean toBoolean(Object value)
	{
		if (value instanceof Boolean)
			return ((Boolean)value).booleanValue();
		if (value instanceof String)
			return toBoolean((String)value, false);
		return false;
	}

	/**
	 * "true" and "false" in any case; any other text, or null, gives defaultValue.
	 */
	public static boolean toBoolean(String value, boolean defaultValue)
	{
		if (value == null)
			return defaultValue;
		value = value.trim();
		if ("true".equalsIgnoreCase(value))
			return true;
		if ("false".equalsIgnoreCase(value))
			return false;
		return defaultValue;
	}

	public static int toInteger(String value, int defaultValue)
	{
		if (value == null)
			return defaultValue;
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * The list holds Number entries; a null list gives an empty array.
	 */
	public static int[] toIntegerArray(List list)
	{
		if (list == null)
			return new int[0];
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Number)list.get(i)).intValue();
		return result;
	}

	/**
	 * Returns value, or defaultValue when value is null or empty.
	 */
	public static String toStringValue(String value, String defaultValue)
	{
		return value == null || value.length() == 0 ? defaultValue : value;
	}

	/**
	 * A new list with the entries of the given one in their first order, each equal entry kept
	 * once.
	 */
	public static List toUniqueList(List list)
	{
		List result = new ArrayList();
		if (list == null)
			return result;
		CollectionUtils.copyUnique(list, result);
		return result;
	}

	/**
	 * Resolves every entry of a delimited list of locations against baseURI and joins them again
	 * with the same delimiter. Empty entries are dropped; null gives null.
	 */
	public static String toAbsloluteURIEnumeration(String enumeration, String baseURI, char delimiter, boolean reencode)
	{
		if (enumeration == null)
			return null;
		StringBuffer result = new StringBuffer(enumeration.length() * 2);
		StringTokenizer tokens = new StringTokenizer(enumeration, String.valueOf(delimiter));
		while (tokens.hasMoreTokens())
		{
			String token = tokens.nextToken().trim();
			if (token.length() == 0)
				continue;
			if (result.length() > 0)
				result.append(delimiter);
			result.append(LocationManager.getDefault().resolveResourceURI(baseURI, token, reencode));
		}
		return result.toString();
	}
}
