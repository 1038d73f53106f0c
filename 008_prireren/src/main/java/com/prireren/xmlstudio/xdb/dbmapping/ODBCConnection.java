package com.prireren.xmlstudio.xdb.dbmapping;

public class ODBCConnection extends JDBCConnection {

	/**
	 * A driver load failure is only recorded in lastError.
	 */
	public ODBCConnection() {
		// Load the JDBC driver
        loadJDBCDriver("sun.jdbc.odbc.JdbcOdbcDriver"); //$NON-NLS-1$
	}

	/**
	 * Build the URL used to connect to the database through the ODBC bridge.
	 * 
	 * @return the URL to be used in a getConnection()
	 */
	protected String buildConnectionUrl() {
		// E.g. the connection string "sales" gives the URL "jdbc:odbc:sales".
		return "jdbc:odbc:" + connectionString; //$NON-NLS-1$
	}
}
