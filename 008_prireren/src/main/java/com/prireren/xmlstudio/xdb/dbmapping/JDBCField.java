/*
 * Converts one JDBC column value into fixed string text plus an ADO-style type code. The
 * constructor hands the raw object and its java.sql.Types code to convert, which writes the text
 * through a one-element array and returns the type. Binary values become hex text, date and time
 * values are formatted with the field's locale, and everything else uses toString.
 */
package com.prireren.xmlstudio.xdb.dbmapping;

import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class JDBCField implements IDBField {
	private String name;
	private String value;
	private int type;
	private Locale locale;

	public JDBCField(String name, Object value, int jdbcFieldType) {
		this(name, value, jdbcFieldType, Locale.getDefault());
	}

	public JDBCField(String name, Object value, int jdbcFieldType, Locale loc) {
		this.name = name;
		// The locale must be set before convert runs, because the date and time branches read it.
		this.locale = loc;
		// The one-element array acts as an out parameter, so convert can give back both the text
		// and the type.
		String strVal[] = new String[1];
		this.type = convert(jdbcFieldType, value, strVal);
		this.value = strVal[0];
	}

	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.xdb.dbmapping.IDBField#getValue()
	 */
	public String getValue() {
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.xdb.dbmapping.IDBField#getName()
	 */
	public String getName() {
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.prireren.xmlstudio.xdb.dbmapping.IDBField#getType()
	 */
	public int getType() {
		return type;
	}

	/**
	 * convert data to string.
	 * 
	 * @param fieldType
	 * @param value
	 * @param string
	 * @return the matching ADO type
	 */
	private int convert(int fieldType, Object value, String[] string) {
		string[0] = null;
		// A null value leaves the text null, which DBMapping treats as a field to omit, but the
		// type is still mapped below.
		if (value != null) {
			switch (fieldType) {
			case Types.BINARY:
			case Types.BLOB:
				String strBuf = ""; //$NON-NLS-1$
				byte[] realValue = toBytes(value);
				for (int i = 0; i < realValue.length; i++) {
					int ch = realValue[i];
					// Bytes are signed, so adding 256 turns -1 into 255; then a = 15 and b = 15
					// give "0xFF".
					if (ch < 0) {
						ch += 256;
					}
					int a = ch / 16;
					int b = ch - (a * 16);
					// Every byte carries its own prefix, so bytes 10 and 255 become "0x0A0xFF".
					strBuf += "0x"; //$NON-NLS-1$
					if (a < 10) {
						strBuf += (char) ('0' + a);
					} else {
						strBuf += (char) ('A' + (a - 10));
					}
					if (b < 10) {
						strBuf += (char) ('0' + b);
					} else {
						strBuf += (char) ('A' + (b - 10));
					}
				}
				string[0] = strBuf;
				break;
			case Types.DATE:
				Date date = (Date) value;

				// JDBC DATE is formatted with both date and time parts at MEDIUM style.
				string[0] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(date);
				break;
			case Types.TIME:
				Time time = (Time) value;

				string[0] = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format(time);
				break;
			case Types.TIMESTAMP:
				Timestamp stamp = (Timestamp) value;

				string[0] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(stamp);
				break;
			default:
				string[0] = value.toString();
			}
		}

		switch (fieldType) {
		case Types.BIT:
			return IDBField.adBoolean;
		case Types.TINYINT:
			return IDBField.adTinyInt;
		case Types.BIGINT:
			return IDBField.adBigInt;
		case Types.VARBINARY:
			return IDBField.adVarBinary;
		case Types.BINARY:
		case Types.BLOB:
			return IDBField.adBinary;
		case Types.CHAR:
			return IDBField.adChar;
		case Types.NUMERIC:
			return IDBField.adNumeric;
		case Types.DECIMAL:
			return IDBField.adDecimal;
		case Types.INTEGER:
			return IDBField.adInteger;
		case Types.SMALLINT:
			return IDBField.adSmallInt;
		// FLOAT and REAL both map to adSingle; types without a case fall to adEmpty.
		case Types.FLOAT:
			return IDBField.adSingle;
		case Types.REAL:
			return IDBField.adSingle;
		case Types.DOUBLE:
			return IDBField.adDouble;
		case Types.VARCHAR:
			return IDBField.adVarChar;
		case Types.DATE:
			return IDBField.adDate;
		case Types.TIME:
			return IDBField.adDBTime;
		case Types.TIMESTAMP:
			return IDBField.adDBTimeStamp;
		case Types.CLOB:
			return IDBField.adBSTR;
		default:
			return IDBField.adEmpty;
		}
	}

	private static byte[] toBytes(Object value) {
		if (value instanceof Blob) {
			Blob blob = (Blob) value;
			try {
				// Blob positions start at 1, and the length is cast to int to read the whole blob
				// as one array.
				return blob.getBytes(1, (int) blob.length());
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		return (byte[]) value;
	}

}
