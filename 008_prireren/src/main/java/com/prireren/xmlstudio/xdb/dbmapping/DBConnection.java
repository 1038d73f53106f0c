package com.prireren.xmlstudio.xdb.dbmapping;

/**
 * DBConnectionFile.parse stores the type codes 0 to 3 below for TYPE=JDBC, ODBC, ADO or EXCEL.
 * open(String) replaces the stored connection string, while open() reuses it.
 */
public interface DBConnection {
	/**
	 * Connection type based on JDBC API
	 */
	public static final int JDBCCONNECTION = 0;
	/**
	 * Connection type based on ODBC API
	 */
	public static final int ODBCCONNECTION = 1;
	/**
	 * Connection type based on ADO API
	 */
	public static final int ADOCONNECTION = 2;
	/**
	 * Connection type based on spreadsheet file
	 */
	public static final int EXCELCONNECTION = 3;

	/**
	 * Deallocate
	 */
	void dispose();

	/**
	 * Return the content of the last error.
	 * 
	 * @return
	 */
	String getLastError();

	/**
	 * Open connection to database using current connection string
	 * 
	 * @return true on success
	 */
	boolean open();

	/**
	 * Open connection to database using the given connection string
	 * 
	 * @return true on success
	 */
	boolean open(String connectionString);

	/**
	 * Close opened connection
	 */
	void close();

	/**
	 * Execute a SQL string for selecting data
	 * 
	 * @param sql
	 *            statement to be executed
	 * @return DBRecordset object correctly allocated (or <i>null</i> if an
	 *         error occurred)
	 */
	DBRecordset executeQuery(String sql);

	/**
	 * Get the list of table names in this connection
	 * 
	 * @return array of names
	 */
	String[] getTableNames();

	/**
	 * Get the concatenated connection string
	 * 
	 * @return
	 */
	String getConnectionString();
}
