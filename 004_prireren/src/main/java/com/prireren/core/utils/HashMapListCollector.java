package com.prireren.core.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collect a series of values from the same key creating a list..
 * <br>The value in map may be a List with collected objects.
 */
public class HashMapListCollector extends HashMap
{
	
private static Object[] EMPTY = new Object[0];
/**
 * Collect the object into a list using the key as container.
 * @param key
 * @param value
 * @return
 */
public Object put(Object key, Object value)
	{
	// Values for a key accumulate in a list. The return value is that list, not the previous
	// value.
	List list = getList(key);
	if(list == null)
		{
		list = new ArrayList(2);
		// super.put stores the list itself; calling this.put would wrap it in another list.
		super.put(key, list);
		}
	
	list.add(value);
	return list;
	}

/**
 * Return the list of object by key.
 * @param key
 * @return
 */
public List getList(Object key)
	{
	return (List)get(key);
	}

public Object[] toArray(Object key)
	{
	List list = getList(key);
	if(list == null || list.isEmpty())
		return EMPTY;
	
	return list.toArray();
	}

/**
 * Remove object from the list by key.
 * @param key
 * @param value
 * @return
 */
public Object removeValue(Object key, Object value)
	{
	List list = getList(key);
	// With no list for the key, value itself is returned. Otherwise the first equal entry is
	// removed and the list returned.
	if(list == null || list.isEmpty())
		return value;
	
	list.remove(value);
	return list;
	}
}
