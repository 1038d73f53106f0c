package com.prireren.schema.model.impl;

/**
 * Character-level check of URI references (RFC 2396), as the target namespace field of the new
 * schema wizard needs it.
 */
public class URI
{
	protected static final String MARKS = "-_.!~*'()";

	protected static final String RESERVED = ";/?:@&=+$,";

	/**
	 * True when the string holds only URI characters: letters, digits, marks, reserved characters
	 * and %HH escapes, with at most one '#' before a fragment.
	 */
	public static boolean isURIString(String uric)
	{
		if (uric == null)
		{
			return false;
		}
		boolean fragment = false;
		int end = uric.length();
		for (int i = 0; i < end; i++)
		{
			char c = uric.charAt(i);
			if (c == '%')
			{
				if (i + 2 >= end || Character.digit(uric.charAt(i + 1), 16) < 0
						|| Character.digit(uric.charAt(i + 2), 16) < 0)
				{
					return false;
				}
				i += 2;
			}
			else if (c == '#')
			{
				if (fragment)
				{
					return false;
				}
				fragment = true;
			}
			else if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| MARKS.indexOf(c) >= 0 || RESERVED.indexOf(c) >= 0))
			{
				return false;
			}
		}
		return true;
	}
}
