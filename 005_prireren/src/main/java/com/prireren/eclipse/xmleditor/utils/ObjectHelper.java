/*
 * Static helpers for null-tolerant type checks, adapter lookup, whitespace trimming offsets and
 * lenient conversion of values to booleans and integers.
 */
package com.prireren.eclipse.xmleditor.utils;

import com.prireren.core.utils.StringUtils;

import org.eclipse.core.runtime.IAdaptable;

public class ObjectHelper {

	
	public static final boolean	isSafeInstanceOf(Object object, Class type) {
		
		return object != null && type.isInstance(object);
	}



	public static final boolean isEmptyString(String string) {

		return string == null || string.length() == 0;
	}

	public static final Object getObjectAdapter(Object target, Class adapterClass) {

		if (target == null)
			return null;

		// Only an exact class match returns the target itself; an instance of a subclass goes on
		// to the IAdaptable lookup.
		if (adapterClass.equals(target.getClass()))
			return target;

		if (target instanceof IAdaptable)
			return ((IAdaptable) target).getAdapter(adapterClass);

		return null;
	}


	public static final boolean	isEqual(Object first, Object second) {
		
		// Null equals only null; otherwise the first object's equals decides.
		return first == null ? first == second : first.equals(second);
	}
	
	public static final boolean	isEmptyArray(Object[] array) {
		
		return (array == null || array.length == 0);
	}
	
	
	public	static final String[]	concatenateStringArrays(String[] first, String[] second) {
		
		if(!isEmptyArray(first) && !isEmptyArray(second)) {
			
			String[]	result = new String[first.length + second.length];
			
			System.arraycopy(first, 0, result, 0, first.length);
			
			System.arraycopy(second, 0, result, first.length, second.length);
			
			return result;
		}

		// When one side is empty, the other array is returned as is, not copied; when both are
		// empty, a shared empty array is returned.
		if(!isEmptyArray(first)) return first;
		
		if(!isEmptyArray(second)) return second;
		
		return EMPTY_STRING_ARRAY;
	}
	
	
	public	static int	leftTrimOffset(String source) {
		
		for(int q = 0; q < source.length(); q ++) {
			
			char c = source.charAt(q);
			
			if(Character.isWhitespace(c) || '\t' == c) continue;
			
			return q;
		}
		
		// Returns 0 both when the string starts with a non-whitespace character and when it is
		// empty or all whitespace, so callers cannot tell these cases apart.
		return 0;
	}
	
	
	
	
	public static	String	trimLeft(String source) {
		
		if(source.length() == 0) return source;
		
		char	c;
		
		int		q = 0;
		
		for(q = 0; q < source.length(); q ++) {
			
			c = source.charAt(q);
			
			if(Character.isWhitespace(c) || c == '\t') continue;
			
			return source.substring(q);
		}
		
		// An all-whitespace string leaves q at the length, which gives "".
		return source.substring(q);
	}
	
	
	
	public	static int	rightTrimOffset(String source) {
		
		if(source.length() == 0) return 0;
		
		char	c;
		
		for(int q = source.length() - 1; q >= 0; q --) {
			
			c = source.charAt(q);
			
			if(Character.isWhitespace(c) || c == '\t') continue;

			// Returns the index of the last non-whitespace character, so "ab  " gives 1.
			return q;
		}
		
		// An all-whitespace string gives length - 1, the same result as a string that ends in a
		// non-whitespace character.
		return source.length() - 1;
	}
	
	
	public	static boolean	convertToBoolean(Object value, boolean defaultValue) {
		
		try {

			// A String becomes true only for "true" in any letter case, and a Boolean is unboxed;
			// null or any other type throws and yields defaultValue.
			return value instanceof String ? Boolean.valueOf((String)value).booleanValue() : ((Boolean)value).booleanValue();
		}
		catch(Exception e) {
			
			return defaultValue;
		}
	}
	
	public static	int convertToInteger(Object value, int defaultValue) {
		
		try {

			// Integer.decode accepts signs and hex or octal prefixes, so "0x1F" gives 31 and "010"
			// gives 8; bad text, null or any other type yields defaultValue.
			return value instanceof String ? Integer.decode((String)value).intValue() : ((Integer)value).intValue();
		}
		catch(Exception e) {
			
			return defaultValue;
		}
	}
	

	public static final int[]			 EMPTY_INT_ARRAY = new int[0];

	private static final String[]		 EMPTY_STRING_ARRAY = StringUtils.EMPTY_ARRAY;

	private static final String[][]		 EMPTY_STRING_ARRAY2 = StringUtils.EMPTY_ARRAY2;

	public static final Object[][]		 EMPTY_OBJECT_ARRAY2 = new Object[0][];
}
