package com.prireren.xmlstudio.xdb.dbmapping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads KEY=VALUE lines. Keys are case-sensitive and must start the line. Unknown lines are
 * ignored, and a repeated key keeps its last value.
 */
public class DBConnectionFile {
	private String driver = null;
	private String connectionString = null;
	private String sqlRequest = null;
	/**
	 * -1 means no TYPE line was read, and parse() fails unless one sets it.
	 */
	private int connectionType = -1;
	private int xmlFormat = DBMapping.TYPE_MEDIUM;

	public static final String SHORT = "SHORT"; //$NON-NLS-1$
	public static final String FULL = "FULL"; //$NON-NLS-1$

	/*
	 * For ODBC, ADO and JDBC sample file content TYPE=ADO CONNECTION=db.mdb
	 * DRIVER=test SQL=select * from test XMLFORMAT=FULL For EXCEL sample file
	 * content: TYPE=EXCEL CONNECTION=excel.xls DRIVER=test
	 * SQL=select field1, field2 from sheet1 XMLFORMAT=FULL
	 */
	public static final String TYPE = "TYPE"; //$NON-NLS-1$
	public static final String SQL = "SQL"; //$NON-NLS-1$

	public static final String ODBC = "ODBC"; //$NON-NLS-1$
	public static final String JDBC = "JDBC"; //$NON-NLS-1$
	public static final String ADO = "ADO"; //$NON-NLS-1$
	public static final String EXCEL = "EXCEL"; //$NON-NLS-1$

	public static final String USER = "USER"; //$NON-NLS-1$
	public static final String SYSTEM = "SYSTEM"; //$NON-NLS-1$
	public static final String DRIVER = "DRIVER"; //$NON-NLS-1$

	public static final String CONNECTION = "CONNECTION"; //$NON-NLS-1$

	public static final String XMLFORMAT = "XMLFORMAT"; //$NON-NLS-1$

	/**
	 * 获取连接类型
	 * 
	 * @return
	 */
	public int getConnectionType() {
		return connectionType;
	}

	/**
	 * 获取XML格式化方式
	 * 
	 * @return
	 */
	public int getXMLFormat() {
		return xmlFormat;
	}

	public String getConnectionString() {
		return connectionString;
	}

	/**
	 * 获取驱动
	 * 
	 * @return
	 */
	public String getDriver() {
		return driver;
	}

	public String getSQLRequest() {
		return sqlRequest;
	}

	/**
	 * Parse a file with connection parameters
	 * 
	 * @param is
	 * @return true is parameters are correctly loaded
	 */
	public boolean parse(InputStream is) {
		// Every field is reset, so a failed parse never keeps values from an earlier file. DRIVER
		// is optional and defaults to the empty string.
		driver = ""; //$NON-NLS-1$
		connectionString = null;
		sqlRequest = null;
		connectionType = -1;
		xmlFormat = DBMapping.TYPE_MEDIUM;
		BufferedReader bufReader = null;
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(is);
			bufReader = new BufferedReader(reader);
			String line;
			while ((line = bufReader.readLine()) != null) {
				if (line.startsWith(TYPE + "=")) { //$NON-NLS-1$
					// Each substring offset is the key length plus one for '=', e.g. "TYPE=" is 5
					// characters, "CONNECTION=" 11 and "XMLFORMAT=" 10.
					String type = line.substring(5);
					// Type names match in any case, e.g. "jdbc" gives JDBCCONNECTION.
					if (type.equalsIgnoreCase(ODBC)) {
						connectionType = DBConnection.ODBCCONNECTION;
					} else if (type.equalsIgnoreCase(ADO)) {
						connectionType = DBConnection.ADOCONNECTION;
					} else if (type.equalsIgnoreCase(JDBC)) {
						connectionType = DBConnection.JDBCCONNECTION;
					} else if (type.equalsIgnoreCase(EXCEL)) {
						connectionType = DBConnection.EXCELCONNECTION;
					} else {
						// An unknown type stops parsing at once and fails, whatever lines follow.
						bufReader.close();
						reader.close();
						return false;
					}
				} else if (line.startsWith(CONNECTION + "=")) { //$NON-NLS-1$
					connectionString = line.substring(11);
				} else if (line.startsWith(DRIVER + "=")) { //$NON-NLS-1$
					driver = line.substring(7);
				} else if (line.startsWith(SQL + "=")) { //$NON-NLS-1$
					sqlRequest = line.substring(4);
				} else if (line.startsWith(XMLFORMAT + "=")) { //$NON-NLS-1$
					// Only an exact, case-sensitive SHORT selects the compact form. Any other
					// value gives the medium form.
					if (line.substring(10).equals(SHORT)) {
						xmlFormat = DBMapping.TYPE_SHORT;
					} else {
						xmlFormat = DBMapping.TYPE_MEDIUM;
					}
				}
			}
			bufReader.close();
			reader.close();
		} catch (IOException e) {
		}
		// An I/O error is ignored, so the outcome depends on what was read before it. TYPE,
		// CONNECTION and SQL are required.
		if ((connectionType == -1) || (connectionString == null)
				|| (sqlRequest == null)) {
			return false;
		}
		return true;
	}
}
