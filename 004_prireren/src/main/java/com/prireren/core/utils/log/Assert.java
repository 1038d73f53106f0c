/*
 * Static checks that print the stack trace of a RuntimeException and then throw it when a
 * condition fails; assertNotEmpty only prints.
 */
package com.prireren.core.utils.log;

/**
 * This is only toolkit class to make a debug
 * 
 *
 */
public class Assert {
	
	/**
	 * Same check and failure as assertNotNull.
	 */
	public static void isNotNull(final Object data) {
		if (data != null) {
			return;
		}
		
		RuntimeException e = new RuntimeException("The object should be not null");
		e.printStackTrace();
		throw e;
	}
	
	public static void assertNotNull(final Object data) {
		if (data != null) {
			return;
		}
		
		RuntimeException e = new RuntimeException("The object should be not null");
		e.printStackTrace();
		throw e;
	}
	
	public static void assertType(final Object data, final Class clazz)
	throws RuntimeException {
			// Fails for null as well as for an object that is not an instance of clazz.
			if (data != null && clazz.isInstance(data)) {
			return;
		}
		RuntimeException e = new RuntimeException("The object should be not null");
		e.printStackTrace();
		throw e;
	}
	
	public static void assertArraySize(final char[] array, final int start, final int arrayElementsLength) {
		// Passes when the range fits: an array of length 10 accepts start 4 with length 6 (4 + 6 =
		// 10) but rejects length 7.
		if (array.length >= (start + arrayElementsLength)) {
			return;
		}
		RuntimeException e = new RuntimeException(
				"The array size is " +  array.length + "  but data is read from " +  start + "  and their length " + arrayElementsLength);
		e.printStackTrace();
		throw e;
	}
	
	/**
	 * Prints a stack trace when the string is null or empty.
	 */
	public static void assertNotEmpty(String data) {
		if (data == null || data.length() == 0) {
			RuntimeException e = new RuntimeException("The object should be not null");
			e.printStackTrace();
		}
	}
	
}
