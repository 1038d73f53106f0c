package com.prireren.core.utils;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * A general adapter for Enumeration and Iterator.
 * 
 */
public class EnumerationIterator implements Iterator
{

private Enumeration enumeration;

/**
 * Constructor.
 * @param	enumeration	The items to iterate.
 */
public EnumerationIterator(Enumeration enumeration)
	{
	this.enumeration = enumeration;
	}

/* (non-Javadoc)
 * @see java.util.Iterator#hasNext()
 */
public boolean hasNext()
	{
	// A null enumeration reads as empty.
	return enumeration != null && enumeration.hasMoreElements();
	}

/* (non-Javadoc)
 * 
 * @see java.util.Iterator#next()
 */
public Object next()
	{
	// Callers must check hasNext first; a null enumeration fails here.
	return enumeration.nextElement();
	}

/* (non-Javadoc)
 * @see java.util.Iterator#remove()
 */
public void remove()
	{
	}

}
