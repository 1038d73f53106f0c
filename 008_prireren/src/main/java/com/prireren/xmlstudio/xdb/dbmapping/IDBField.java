/*
 * Read-only view of one column value in a fetched row: a string value, a column name and a type
 * code taken from the ADO data type constants declared here. DBMapping reads the name and value of
 * each field to build XML and disposes each field afterwards; JDBCField fills these from JDBC
 * column types.
 */
package com.prireren.xmlstudio.xdb.dbmapping;

public interface IDBField {
	/*
	 * List of ADO data types
	 */
	public static final int AdArray = 0x2000;
	public static final int adBigInt = 20;
	public static final int adBinary = 128;
	public static final int adBoolean = 11;
	public static final int adBSTR = 8;
	public static final int adChapter = 136;
	public static final int adChar = 129;
	public static final int adCurrency = 6;
	public static final int adDate = 7;
	public static final int adDBDate = 133;
	public static final int adDBTime = 134;
	/**
	 * JDBCField maps JDBC TIMESTAMP here and JDBC TIME to adDBTime, while JDBC DATE goes to adDate
	 * rather than adDBDate.
	 */
	public static final int adDBTimeStamp = 135;
	public static final int adDecimal = 14;
	public static final int adDouble = 5;
	/**
	 * JDBCField returns adEmpty for any JDBC type it does not map, so a zero type does not mean
	 * the value is empty.
	 */
	public static final int adEmpty = 0;
	public static final int adError = 10;
	public static final int adFileTime = 64;
	public static final int adGUID = 72;
	public static final int adIDispatch = 9;
	public static final int adInteger = 3;
	public static final int adIUnknown = 13;
	public static final int adLongVarBinary = 205;
	public static final int adLongVarChar = 201;
	public static final int adLongVarWChar = 203;
	public static final int adNumeric = 131;
	public static final int adPropVariant = 138;
	public static final int adSingle = 4;
	public static final int adSmallInt = 2;
	public static final int adTinyInt = 16;
	public static final int adUnsignedBigInt = 21;
	public static final int adUnsignedInt = 19;
	public static final int adUnsignedSmallInt = 18;
	public static final int adUnsignedTinyInt = 17;
	public static final int adUserDefined = 132;
	public static final int adVarBinary = 204;
	public static final int adVarChar = 200;
	public static final int adVariant = 12;
	public static final int adVarNumeric = 139;
	public static final int adVarWChar = 202;
	public static final int adWChar = 130;

	/**
	 * Deallocate
	 */
	void dispose();

	/**
	 * Gets field value
	 * 
	 * @return field value
	 */
	String getValue();

	/**
	 * Gets field name
	 * 
	 * @return field name
	 */
	String getName();

	/**
	 * Gets field data type
	 * 
	 * @return one of the ADO type constants above
	 */
	int getType();

}
