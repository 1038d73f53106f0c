package com.prireren.xmlstudio.xdb.dbmapping;

import java.util.Vector;

/**
 * IDBFields interface. This interface is used as returned by a recordset.
 */
public class JDBCFields implements IDBFields {
	/**
	 * Held by reference, not copied. dispose() empties it, which leaves getFieldCnt() at 0.
	 */
	private Vector fields;

	public JDBCFields(Vector vector) {
		fields = vector;
	}

	public void dispose() {
		fields.removeAllElements();
	}

	public IDBField getField(int i) {
		return (JDBCField) fields.elementAt(i);
	}

	public int getFieldCnt() {
		return fields.size();
	}

}
