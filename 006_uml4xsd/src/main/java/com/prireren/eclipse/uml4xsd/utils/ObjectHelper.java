package com.prireren.eclipse.uml4xsd.utils;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;

public class ObjectHelper {

    /**
     * Exactly the same as isInstanceOf, but does not produce Class Cast
     * Exceptions
     * 
     * @param object
     * @param type
     * @return
     */
    public final static boolean isSafeInstanceOf(Object object, Class type) {
	return (object != null) ? type.isInstance(object) : false;
    }

    public final static boolean isEmptyString(final String value) {
	return (value == null) || (value.length() == 0);
    }

    /**
     * Coverts a given list to an array of elements where each element is cast
     * by the given class
     * 
     * @param list
     *                the list to be coverted
     * @param cls
     *                the class to be used as the type of each element in the
     *                array
     * @return array of elements casted by the given cls
     */
    public final static Object[] toTypedArray(List list, Class cls) {

	return list.toArray((Object[]) Array.newInstance(cls, list
		.size()));

    }

    /**
     * converts a given set to an array of elements where each element is type
     * of the given class
     * 
     * @param set
     * @param cls
     * @return
     */
    public final static Object[] toTypedArray(Set set, Class cls) {
	return set.toArray((Object[]) Array.newInstance(cls, set
		.size()));
    }

    /**
     * return an object of type = Class cls, which is an adapter of a given
     * object
     * 
     * @param object
     *                a given object which adaptor is needed
     * @param cls
     *                the class of the needed adaptor
     * @return a object of type class which is an adapter of the given object or
     *         null if cannot be found
     */
    public final static Object getObjectAdapter(Object object, Class cls) {

	if (object == null)
	    return null;

	if (cls.equals(object.getClass()))
	    return object;

	if (object instanceof IAdaptable)
	    return ((IAdaptable) object).getAdapter(cls);

	return null;
    }

    /**
     * internal null-safe comparison
     * 
     * @param obj1 any object instance
     * @param obj2 any object instance
     * @return if either of obj are null then return true iff both of them are
     *         null otherwise return obj1.equals(obj2)
     */
    public final static boolean isEqual(Object obj1, Object obj2) {
	return (obj1 == null) ? (obj1 == obj2) : obj1.equals(obj2);
    }

    public final static int[] EMPTY_INT_ARRAY = new int[0];
    public final static int[][] EMPTY_INT_ARRAY2 = new int[0][];    
    private final static String[] EMPTY_STRING_ARRAY = new String[0];
    private final static String[][] EMPTY_STRING_ARRAY2 = new String[0][];
    public static final Object[][] EMPTY_OBJECT_ARRAY2 = new Object[0][];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    
    public final static boolean isEmptyArray(Object[] array) {
	return (array == null) || (array.length == 0);
    }

    /**
     * cancatenates two arrays and eturns only one array All nulls or
     * zero-length arrays are supported
     * 
     * @param array1
     * @param array2
     * @return
     */
    public final static String[] concatenateStringArrays(String[] array1,
	    String[] array2) {

	// some common cases...
	if (isEmptyArray(array1) && isEmptyArray(array2))
	    return EMPTY_STRING_ARRAY;
	if (isEmptyArray(array1)) return array2;
	if (isEmptyArray(array2)) return array1;

	String[] newarray = new String[array1.length + array2.length];
	System.arraycopy(array1, 0, newarray, 0, array1.length);
	System.arraycopy(array2, 0, newarray, array1.length, array2.length);
	return newarray;
    }
    

    /**
     * cancatenates two arrays and eturns only one array All nulls or
     * zero-length arrays are supported
     * 
     * @param array1
     * @param array2
     * @return
     */
    public final static Object[] concatenateArrays(Object[] array1, Object[] array2) {
        // some common cases...
	if (isEmptyArray(array1) && isEmptyArray(array2))
	    return EMPTY_OBJECT_ARRAY;
	if (isEmptyArray(array1)) return array2;
	if (isEmptyArray(array2)) return array1;

	Object[] newarray = new Object[array1.length + array2.length];
	System.arraycopy(array1, 0, newarray, 0, array1.length);
	System.arraycopy(array2, 0, newarray, array1.length, array2.length);
	return newarray;
    }

    public final static int[] toIntegerArray(List list) {
	int[] res = new int[list.size()];

	for (int i = 0; i < res.length; i++)
	    res[i] = ((Integer) list.get(i)).intValue();

	return res;
    }

    /**
     * return the offset of the first symbol which is not space or tab
     * 
     * @param s
     * @return
     */
    public static int leftTrimOffset(String s) {
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (Character.isWhitespace(c) || '\u0009' == c)
		continue;
	    return i;
	}
	return 0;
    }

    /**
     * return the string without its leading spaces and tabs
     * 
     * @param str
     * @return
     */
    public static String trimLeft(String str) {
	if (str.length() == 0)
	    return str;

	int i;
	for (i = 0; i < str.length(); i++) {
	    char c = str.charAt(i);
	    if (Character.isWhitespace(c) || '\u0009' == c)
		continue;
	    return str.substring(i);
	}
	return str.substring(i);
    }

    /**
     * return the offset of the last symbol which is not space or tab
     * 
     * @param s
     * @return
     */
    public static int rightTrimOffset(String s) {
	if (s.length() == 0)
	    return 0;
	for (int i = s.length() - 1; i >= 0; i--) {
	    char c = s.charAt(i);
	    if (Character.isWhitespace(c) || '\u0009' == c)
		continue;

	    return i;
	}
	return s.length() - 1;
    }

    public static boolean convertToBoolean(Object p_Value,
	    boolean p_booleanDefault) {
	boolean booleanValue;
	try {
	    if (p_Value instanceof String)
		booleanValue = Boolean.valueOf((String) p_Value)
			.booleanValue();
	    else
		booleanValue = ((Boolean) p_Value).booleanValue();
	} catch (Exception e1) {
	    booleanValue = p_booleanDefault;
	}
	return booleanValue;

    }
    
    public static int convertToInteger(Object p_Value, int p_intDefault) {
        int intValue;
        try {
            if (p_Value instanceof String)
                intValue = Integer.decode((String) p_Value).intValue();
            else
                intValue = ((Integer) p_Value).intValue();
        } catch (Exception e1) {
            intValue = p_intDefault;
        }
        return intValue;

    }

    public static int searchForElement(Object[] array, Object element) {
	for (int i = 0; i < array.length; i++) {
	    if (array[i] == element){
		return i;
	    }
	}
	return -1;
    }

}
