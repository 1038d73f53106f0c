package com.prireren.core.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CollectionUtils
{
	
public static final Object[] EMPTY = new Object[0];

	public static final byte[] BYTE_EMPTY = new byte[0];

	public static final Object[][] EMPTY2 = new Object[0][];

/**
 * Create a list of string.
 * @return
 */
public static List createStringList()
	{
	return new ArrayList();
	}


public static List toList(Object[] array)
	{
	if (array == null || array.length == 0)
		return Collections.EMPTY_LIST;
	
	// Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or remove
	// elements.
	return Arrays.asList(array);
	}

/**
 * Always creates a new modifiable list with the array content; the flag is not used.
 */
public static List toList(Object[] array, boolean newList)
	{
	if (array == null || array.length == 0)
		return new ArrayList(10);
	
	// Copying into a new ArrayList lets callers add and remove without touching the array.
	return new ArrayList(Arrays.asList(array));
	}

/**
 * Convert a list to another list without duplicate the elements.
 * @param src	Source list.
 * @param dest	Destination list.
 */
public static void copyUnique(List src, List dest)
	{
	if(src == null || dest == null || src.isEmpty())
		return;
	
	for(int i=0; i<src.size(); i++)
		{
		// Because dest grows as we go, duplicates within src are skipped too; contains is a linear
		// scan.
		if(!dest.contains(src.get(i)))
			dest.add(src.get(i));
		}
	}

/**
 * Copy the elements of a list to another list ONLY if the element is not present in other list.
 * @param src			Source list.
 * @param exceptionList	The exception list.
 * @param dest			The destination list.
 */
public static void copyUniqueNot(List src, List exceptionList, List dest)
	{
	if(src == null || dest == null || src.isEmpty())
		return;
	
	if(exceptionList == null || exceptionList.isEmpty())
		copyUnique(src, dest);
	else
		{
		Object value;
		for(int i=0; i<src.size(); i++)
			{
			value = src.get(i);
			if(!exceptionList.contains(value) && !dest.contains(value))
				dest.add(src.get(i));
			}
		}
	}

/**
 * Add the value to the container list if not exists by other comparing.
 * @param list			Source list.
 * @param obj			The object to insert.
 * @param comparer		The comparer object to find duplicate values.
 * @see					Object.equals()
 */
public static void addUniqueValue(List list, Object obj, Object comparer)
	{
	if(list == null)
		return;
	
	// A null obj is replaced by comparer, so comparer is what gets checked and added.
	if(obj == null)
		obj = comparer;
	
	if(list.contains(obj))
		return;
	
	list.add(obj);
	}

/**
 * A safe list from source list. If list is null or empty then an empty readonly list will be returns.
 * @param list
 * @return
 */
public static List toSafeList(List list)
	{
	if(list == null || list.isEmpty())
		return Collections.EMPTY_LIST;
	
	return list;
	}

/**
 * Return true if the collection is null or empty.
 * @param coll
 * @return
 */
public static boolean isEmpty(Collection coll)
	{
	return coll == null || coll.isEmpty();
	}

/**
 * Return true if the array is null or empty.
 * @param array
 * @return
 */
public static boolean isEmpty(Object[] array)
	{
	return array == null || array.length == 0;
	}

/**
 * Create byte array from list of byte array.
 * @param list
 * @return
 */
public static byte[] toByteArray(List list)
	{
	if(list == null || list.isEmpty())
		return BYTE_EMPTY;
	
	int length = 0, pos = 0;
	// Every element must be a byte[]. The first pass sums the sizes so the result is allocated
	// once; {1,2} and {3} give length 3, with the second copied at pos 2.
	for(int i=0; i<list.size(); i++)
		length += ((byte[])list.get(i)).length;
	
	byte[] result = new byte[length];
	byte[] temp;
	for(int i=0; i<list.size(); i++)
		{
		temp = (byte[])list.get(i);
		System.arraycopy(temp, 0, result, pos, temp.length);
		pos += temp.length;
		}
	
	return result;
	}

/**
 * Return any object from key.
 * <br>Map value can be collection or simple object.
 * @param map
 * @param key
 * @return
 */
public static Object getAnyObject(Map map, String key)
	{
	if(map == null || key == null)
		return null;
	
	Object value = map.get(key);
	if(value == null)
		return null;
	else if(!(value instanceof Collection))
		return value;
	
	Collection coll = (Collection)value;
	if(coll.isEmpty())
		return null;
	// Only the first element is returned; for a non-List collection, its iteration order decides
	// which one.
	return coll instanceof List ? ((List)coll).get(0) : coll.iterator().next();
	}

/**
 * Convert an object to array object.
 * @param obj
 * @param clazz
 * @return
 */
public static Object[] toArray(Object obj, Class clazz)
	{
	if(obj == null)
		return (Object[])Array.newInstance(clazz, 0);
	
	Object[] result = null;
	// A non-List object, including any other Collection, is wrapped as a single element rather
	// than expanded.
	if(obj instanceof List)
		{
		List list = (List)obj;
		result = (Object[])Array.newInstance(clazz, list.size());
		// clazz must accept every list element, otherwise toArray throws ArrayStoreException.
		return list.toArray(result);
		}
	
	result = (Object[])Array.newInstance(clazz, 1);
	result[0] = obj;
	return result;
	}

public static Object[] concatenate(Object[] array1, Object[] array2)
	{
	Object[] temp1 = array1 == null ? StringUtils.EMPTY_ARRAY : array1, temp2 = array2 == null ? StringUtils.EMPTY_ARRAY : array2;
	// When one side is empty, the other array itself is returned, not a copy.
	if(temp1.length == 0)
		return temp2;
	
	if(temp2.length == 0)
		return temp1;
	
	// For lengths 2 and 3 the result has 5 slots, and the second array is copied starting at
	// offset 2.
	Object[] result = new Object[temp1.length + temp2.length];
	System.arraycopy(temp1, 0, result, 0, temp1.length);
	System.arraycopy(temp2, 0, result, temp1.length, temp2.length);
	return result;
	}

/**
 * Add array content into the list.
 * @param list
 * @param array
 * @param unique	Navigate all elements and insert content only if unique.
 */
public static void addArray(List list, Object[] array, boolean unique)
	{
	if(list == null || array == null || array.length == 0)
		return;
	
	if(!unique)
		{
		list.addAll(Arrays.asList(array));
		return;
		}
	
	// Duplicates inside the array are also skipped, since the list grows during the loop.
	for(int i=0; i<array.length; i++)
		{
		if(!list.contains(array[i]))
			list.add(array[i]);
		}
	}

/**
 * Return the same object if not exists into the list or the previous object with same content.
 * If the object to resolve is null then null value will be returns.
 * @param objList
 * @param obj
 * @return
 */
public static Object resolveValue(List objList, Object obj)
	{
	if(obj == null || objList == null)
		return obj;
	
	// indexOf uses equals, so an equal value already stored is returned in place of obj; otherwise
	// obj is stored.
	int pos = objList.indexOf(obj);
	if(pos >= 0)
		return objList.get(pos);
	
	objList.add(obj);
	return obj;
	}
}
