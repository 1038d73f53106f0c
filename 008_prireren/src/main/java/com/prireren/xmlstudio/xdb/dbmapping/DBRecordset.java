package com.prireren.xmlstudio.xdb.dbmapping;

import java.util.Locale;

/**
 * Cursor over query results. Callers move with moveFirst() and moveNext() and stop when isEOF() is
 * true. getRow returns a new field set that the caller disposes.
 */
public abstract class DBRecordset {
	/**
	 * Deallocate
	 */
	public abstract void dispose();

	/**
	 * Check if current position is right after the last record.
	 * 
	 * @return true if the current position is past the last valid record
	 */
	public abstract boolean isEOF();

	/**
	 * Move to the first record
	 */
	public abstract void moveFirst();

	/**
	 * Move to the last record
	 */
	public abstract void moveLast();

	/**
	 * Move to the prev record
	 */
	public abstract void movePrevious();

	/**
	 * Move to the next record
	 */
	public abstract void moveNext();

	/**
	 * Get all the fields in a row in a IDBFields object
	 * 
	 * @return a pointer to a IDBFields interface
	 */
	public abstract IDBFields getRow();

	/**
	 * Get all the fields in a row in a IDBFields object
	 * 
	 * @param locale
	 *            the locale used to represent data (ie. dates)
	 * @return a pointer to a IDBFields interface
	 */
	public abstract IDBFields getRow(Locale locale);
}
