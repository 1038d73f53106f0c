package com.prireren.xmlstudio.xdb.dbmapping;

import java.util.Locale;

/**
 * Turns a recordset into an XML string: a declaration, an optional connection processing
 * instruction, then one row element per record inside an Import element.
 */
public class DBMapping {
	private int flags = 0;
	private DBRecordset recordset = null;
	private Locale locale;
	private String connectionFile;

	/**
	 * It produces medium XML format
	 */
	public static final int TYPE_MEDIUM = 0;

	/**
	 * It produces compact XML format
	 */
	public static final int TYPE_SHORT = 1;

	/**
	 * Format flags mask
	 */
	public static final int TYPE_MASK = 7;

	/**
	 * Create a new mapping object using the supplied recordset.
	 * 
	 * @param connectionFile
	 *            the connection filename where the database connection/request
	 *            are stored
	 * @param recordset
	 *            the data recordset
	 * @param locale
	 *            the locale used for date conversion
	 */
	public DBMapping(String connectionFile, DBRecordset recordset, Locale locale) {
		this(connectionFile, recordset, locale, TYPE_MEDIUM);
	}

	/**
	 * Create a new mapping object using the supplied recordset.
	 * 
	 * @param connectionFile
	 *            the connection filename where the database connection/request
	 *            are stored
	 * @param recordset
	 *            the data recordset
	 * @param locale
	 *            the locale used for date conversion
	 * @param flags
	 *            format flags (TYPE_MEDIUM or TYPE_SHORT)
	 */
	public DBMapping(String connectionFile, DBRecordset recordset,
			Locale locale, int flags) {
		this.recordset = recordset;
		this.flags = flags;
		this.locale = locale;
		this.connectionFile = connectionFile;
	}

	private void writeHeader(StringBuffer strBuf) {
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); //$NON-NLS-1$
		// A null connectionFile leaves out the connection processing instruction.
		if (connectionFile != null) {
			strBuf.append("<?connection file=\"" + connectionFile + "\"?>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		strBuf.append("<Import>\n"); //$NON-NLS-1$
	}

	private void writeFooter(StringBuffer strBuf) {
		try {
			strBuf.append("</Import>\n"); //$NON-NLS-1$
		} catch (Exception e) {
		}
	}

	/**
	 * Escape a string in order to get it converted to one suitable for use in
	 * an XML.
	 * 
	 * @param value
	 *            the string to be escaped
	 * @return the escaped string
	 */
	protected String escape(String value) {
		StringBuffer target = new StringBuffer();
		char ch;
		int i, len;

		// A null value escapes to the empty string.
		len = value != null ? value.length() : 0;
		for (i = 0; i < len; ++i) {
			ch = value.charAt(i);
			switch (ch) {
			case '<':
				target.append("&lt;"); //$NON-NLS-1$
				break;
			case '>':
				target.append("&gt;"); //$NON-NLS-1$
				break;
			case '\'':
				target.append("&apos;"); //$NON-NLS-1$
				break;
			case '"':
				target.append("&quot;"); //$NON-NLS-1$
				break;
			case '&':
				target.append("&amp;"); //$NON-NLS-1$
				break;
			case '\n':
			case '\r':
				// Line breaks become numeric character references, e.g. '\n' gives "&#10;" and
				// '\r' gives "&#13;", so they survive inside attribute values.
				target.append("&#"); //$NON-NLS-1$
				target.append(Integer.toString(ch));
				target.append(';');
				break;
			default:
				target.append(ch);
			}
		}
		return target.toString();
	}

	/**
	 * Appends one field to the row; returns false when the value is null.
	 */
	private boolean appendField(StringBuffer strBuf, String fieldName,
			String fieldValue, int fieldType) {
		// Null columns are left out of the row entirely rather than written as empty.
		if (fieldValue == null) {
			return false;
		}
		// Names are escaped too, since they come from the database column names.
		fieldName = escape(fieldName);
		fieldValue = escape(fieldValue);
		// Only the low three bits pick the format, e.g. flags 9 gives 9 & 7 = 1, the attribute
		// form.
		switch (flags & TYPE_MASK) {
		case TYPE_SHORT:
			strBuf.append(" " + fieldName + "=\"" + fieldValue + "\"");
			break;
		default:
			strBuf.append("\n    <" + fieldName + ">" + fieldValue + "</"
					+ fieldName + ">");
			break;
		}
		return true;
	}

	/**
	 * Create an XML string with the data contained in the recordset object.
	 * 
	 * @return
	 */
	public String generateXML() {
		StringBuffer strBuf = new StringBuffer();
		// Order matters: the header opens the Import element that the footer closes.
		writeHeader(strBuf);
		writeRows(strBuf);
		writeFooter(strBuf);
		return strBuf.toString();
	}

	private void writeRows(StringBuffer strBuf) {
		IDBFields fields;
		String value;
		IDBField field;
		int js;
		String name;
		// Rewinds first, so repeated calls produce the same output.
		recordset.moveFirst();
		while (!recordset.isEOF()) {
			if (flags == TYPE_MEDIUM) {
				strBuf.append("  <row>");
			} else {
				// The start tag is left open so that field attributes can follow. It is closed
				// with "/>" below.
				strBuf.append("  <row");
			}
			fields = recordset.getRow(locale);
			js = fields.getFieldCnt();
			int fieldsOkCnt = 0;
			for (int j = 0; j < js; j++) {
				field = fields.getField(j);
				value = field.getValue();
				name = field.getName();
				if (appendField(strBuf, name, value, field.getType())) {
					++fieldsOkCnt;
				}
				// Each field, and then the row container, is disposed once written.
				field.dispose();
			}
			fields.dispose();
			if (flags == TYPE_MEDIUM) {
				if (fieldsOkCnt > 0) {
					strBuf.append("\n  </row>\n");
				} else {
					// A row with no non-null fields comes out as "<row></row>" on one line.
					strBuf.append("</row>\n"); //$NON-NLS-1$
				}
			} else {
				strBuf.append("/>\n"); //$NON-NLS-1$
			}
			recordset.moveNext();
		}
	}
}
