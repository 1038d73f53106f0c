package com.prireren.xmlstudio.xdb.dbmapping;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Connection through the JDBC DriverManager. Failures are reported through return values, and the
 * message is kept for getLastError().
 */
public class JDBCConnection implements DBConnection {
	protected String connectionString = ""; //$NON-NLS-1$
	private String lastError = ""; //$NON-NLS-1$
	private Connection connection = null;

	/**
	 * Deallocate
	 */
	public void dispose() {
		close();
	}

	/**
	 * Load the JDBC driver.
	 * 
	 * @param driverClassName
	 *            the name of the driver class
	 * @return
	 */
	public boolean loadJDBCDriver(String driverClassName) {
		// Loading the class runs its static initialiser, where JDBC drivers register themselves
		// with DriverManager. Any failure leaves its message in lastError.
		try {
			// Load the driver class
			Class.forName(driverClassName).newInstance();
			return true;
		} catch (ClassNotFoundException e) {
			lastError = e.getMessage();
		} catch (Exception e) {
			lastError = e.getMessage();
		}
		return false;
	}

	public String getLastError() {
		return lastError;
	}

	/**
	 * Build the URL used to connect to the database. Subclasses override this
	 * to support more specific drivers.
	 * 
	 * @return the URL to be used in a getConnection()
	 */
	protected String buildConnectionUrl() {
		// Subclasses add a prefix to the stored string, as ODBCConnection does.
		return connectionString;
	}

	/**
	 * Open connection to database using current connection string
	 * 
	 * @return true on success
	 */
	public boolean open() {
		try {

			// Release any connection already open before connecting again
			close();
			// Try connecting to DB
			connection = DriverManager.getConnection(buildConnectionUrl());

			return true;
		} catch (SQLException e) {
			lastError = e.getMessage();
			return false;
		}
	}

	/**
	 * Open connection to database using the given connection string
	 * 
	 * @return true on success
	 */
	public boolean open(String connection) {
		// The new string is kept, so later open() calls reuse it.
		this.connectionString = connection;
		return open();
	}

	/**
	 * Close opened connection
	 */
	public void close() {
		// Repeated close() or dispose() calls do nothing.
		if (connection == null) {
			return;
		}
		try {
			if (!connection.isClosed()) {
				connection.close();
			}
		} catch (Exception e) {
		}
		// Cleared even if closing threw, so the next call returns early.
		connection = null;
	}

	/**
	 * Execute a SQL string for selecting data
	 * 
	 * @param sql
	 *            statement to be executed
	 * @return DBRecordset object correctly allocated (or <i>null</i> if an
	 *         error occurred)
	 */
	public DBRecordset executeQuery(String sql) {
		Statement statement = null;
		// A scrollable cursor is required because JDBCRecordSet calls first(), previous() and
		// last(), which forward-only result sets reject.
		try {

			// Ask jdbc driver to create a scrollable cursor
			statement = connection.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ResultSet resultSet = statement.executeQuery(sql);
			// The statement now belongs to the recordset, which closes it in dispose().
			return new JDBCRecordSet(statement, resultSet);
		} catch (SQLException e) {
			try {
				if (statement != null) {
					// When the query fails, no recordset owns the statement, so it is closed here.
					statement.close();
				}
			} catch (Exception ex) {
			}
			lastError = e.getMessage();
			return null;
		}
	}

	/**
	 * Return a list of tables available in the opened connection.
	 */
	public String[] getTableNames() {
		Vector vTableNames = new Vector();
		DatabaseMetaData dbMeta = null;
		try {

			dbMeta = connection.getMetaData();
			ResultSet resultSet = dbMeta.getTables(null, null, null,
					new String[] { "TABLE" }); //$NON-NLS-1$

			while (resultSet.next()) {
				// Column 3 of DatabaseMetaData.getTables is TABLE_NAME.
				vTableNames.addElement(resultSet.getString(3));
			}
			resultSet.close();
		} catch (Exception e) {
		}
		// An error yields the names collected so far, possibly an empty array, but never null.
		String[] tableNames = new String[vTableNames.size()];
		for (int i = 0; i < tableNames.length; i++) {
			tableNames[i] = (String) vTableNames.elementAt(i);
		}
		vTableNames.removeAllElements();
		return tableNames;
	}

	/**
	 * Get the concatenated connection string
	 * 
	 * @return
	 */
	public String getConnectionString() {
		return connectionString;
	}

}
