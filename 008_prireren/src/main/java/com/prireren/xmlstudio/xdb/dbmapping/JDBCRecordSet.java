/*
 * Wraps a JDBC statement and its result set as a cursor over rows; JDBCConnection.executeQuery
 * builds it with a scrollable, read-only result set. Movement calls map onto ResultSet navigation
 * and swallow errors, and isEOF tells when the cursor has left the rows. getRow builds a fresh
 * JDBCFields of JDBCField objects for the current row, and dispose closes the result set and then
 * the statement.
 */
package com.prireren.xmlstudio.xdb.dbmapping;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Locale;
import java.util.Vector;

public class JDBCRecordSet extends DBRecordset {
	private Statement statement;
	private ResultSet resultSet;

	public JDBCRecordSet(Statement statement, ResultSet resultSet) {
		this.statement = statement;
		this.resultSet = resultSet;
		try {
			// first() needs the scrollable cursor; on an empty result it leaves no current row, so
			// isEOF reports true.
			resultSet.first();
		} catch (Exception e) {
		}
	}

	public void dispose() {
		try {
			resultSet.close();
			statement.close();
		} catch (Exception e) {
		}
	}

	public boolean isEOF() {
		try {
			// No current row and not before the first: past the last, or no rows at all (where
			// isAfterLast() answers false).
			return !resultSet.isBeforeFirst() && resultSet.getRow() == 0;
		} catch (Exception e) {
			// Treating a failure as the end stops callers such as DBMapping.writeRows from looping
			// forever.
			return true;
		}
	}

	public void moveFirst() {
		try {
			resultSet.first();
		} catch (Exception e) {
		}
	}

	public void moveLast() {
		try {
			resultSet.last();
		} catch (Exception e) {
		}
	}

	public void movePrevious() {
		try {
			resultSet.previous();
		} catch (Exception e) {
		}
	}

	public void moveNext() {
		try {
			resultSet.next();
		} catch (Exception e) {
		}
	}

	public IDBFields getRow() {
		Vector theWholeRowVector = new Vector();
		try {
			ResultSetMetaData resultMetaData = resultSet.getMetaData();
			int numberOfCloumns = resultMetaData.getColumnCount();
			for (int i = 0; i < numberOfCloumns; i++) {
				// JDBC columns are numbered from 1, hence i + 1.
				Object value = resultSet.getObject(i + 1);

				int fieldType = resultMetaData.getColumnType(i + 1);

				String fieldName = resultMetaData.getColumnLabel(i + 1);

				// This overload formats dates with the default locale.
				theWholeRowVector.addElement(new JDBCField(fieldName, value,
						fieldType));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// An error is rethrown unchecked, so a partial set is never returned.
		return new JDBCFields(theWholeRowVector);
	}

	public IDBFields getRow(Locale locale) {
		Vector theWholeRowVector = new Vector();
		try {
			ResultSetMetaData resultMetaData = resultSet.getMetaData();
			int numberOfCloumns = resultMetaData.getColumnCount();
			for (int i = 0; i < numberOfCloumns; i++) {
				Object value = resultSet.getObject(i + 1);

				int fieldType = resultMetaData.getColumnType(i + 1);

				String fieldName = resultMetaData.getColumnLabel(i + 1);

				theWholeRowVector.addElement(new JDBCField(fieldName, value,
						fieldType, locale));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return new JDBCFields(theWholeRowVector);
	}

}
