package com.prireren.core.utils;

import java.util.Iterator;

/**
 * A general adapter for array and iterator.
 * 
 */
public class ArrayIterator implements Iterator
{

// Serialized RSA public keys (placeholders).
public static final byte[] BYTE_ARRAY1 = {};
public static final byte[] BYTE_ARRAY2 = {};
	
private Object[] items;
 /**
  * Starts at -1 because next() increments before reading, so the first call returns element 0.
  */
 int index = -1;


	
/**
 * Constructor.
 * @param	array	The items to iterate.
 */
public ArrayIterator(Object[] array)
	{
	this.items = array;
	}


/* (non-Javadoc)
 * @see java.util.Iterator#hasNext()
 */
public boolean hasNext()
	{
	// False for a null or empty array, and once index has reached the last slot.
	return !(items == null || items.length == 0 || index >= items.length - 1);
	}

/* (non-Javadoc)
 * 
 * @see java.util.Iterator#next()
 */
public Object next()
	{
	return items[++index];
	}

/* (non-Javadoc)
 * @see java.util.Iterator#remove()
 */
public void remove()
	{
	}

}
