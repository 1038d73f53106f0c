/*
 * Implements DBConnection on an ADO-style connection object that is driven purely by member names
 * over OLE automation. Each method looks up a dispatch id with getIDsOfNames, then invokes a
 * method or gets or sets a property. createInstance records whether the adosodbc library could be
 * loaded, and that flag goes into every ADORecordset this connection creates and from there into
 * its rows and fields. The usual order is open, with or without a connection string, then
 * getTableNames or executeQuery, then close and dispose. lastError keeps the text of the latest
 * open or schema failure.
 */
package com.prireren.xml.dbmapping;

import com.prireren.xmlstudio.xdb.dbmapping.DBConnection;
import com.prireren.xmlstudio.xdb.dbmapping.DBRecordset;
import com.prireren.xmlstudio.xdb.dbmapping.IDBField;
import com.prireren.xmlstudio.xdb.dbmapping.IDBFields;
import com.prireren.xmlstudio.xdb.wizards.Messages;

import java.util.Vector;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IDispatch;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class ADOConnection implements DBConnection {
	protected OleAutomation automation;
	/**
	 * Starts empty; open clears it on success and sets a message on failure, and getTableNames
	 * sets one when the schema call returns nothing.
	 */
	protected String lastError = ""; //$NON-NLS-1$
	/**
	 * Set only by createInstance and only read when recordsets are built, where it becomes their
	 * native mode.
	 */
	protected boolean nativeLoaded;
	private static final GUID clsidConnection = ComUtils.IIDFromString("{00000514-0000-0010-8000-00AA006D2EA4}"); //$NON-NLS-1$

	protected ADOConnection(boolean nativeLoaded, OleAutomation automation) {
		this.nativeLoaded = nativeLoaded;
		this.automation = automation;
	}
	
	public void dispose() {
		if (automation != null) 
			automation.dispose();
		automation = null;
	}
	

	public static ADOConnection createInstance() {

		int result;
		long[] ppvObject = new long[1];
		
		// 3 = in-process server or in-process handler
		result = COM.CoCreateInstance(clsidConnection, 0, COM.CLSCTX_INPROC_SERVER | COM.CLSCTX_INPROC_HANDLER, COM.IIDIUnknown, ppvObject);
		if (result != COM.S_OK) OLE.error(OLE.ERROR_CANNOT_CREATE_OBJECT, result);

		boolean nativeLoaded = false;

		try {

			// The load decides the native mode for all recordsets from this connection; a link
			// failure is swallowed and only leaves the flag false.
			System.loadLibrary("adosodbc"); //$NON-NLS-1$
			nativeLoaded = true;

		} catch (java.lang.UnsatisfiedLinkError e) {}
		
		IDispatch iv = new IDispatch(ppvObject[0]);
		Variant v = new Variant(iv);
		OleAutomation automation = v.getAutomation();
		// The Variant is disposed once getAutomation has produced the wrapper the connection
		// keeps.
		v.dispose();
		return new ADOConnection(nativeLoaded, automation);
	}

	public String getLastError() {
		return lastError;
	}

	public boolean open() {
		int[] result = automation.getIDsOfNames(new String[]{"Open"}); //$NON-NLS-1$
		int id_Open = result[0];

		Variant[] args = new Variant[0];
		Variant retVal = automation.invoke(id_Open, args);

		// A null result or any non-zero integer counts as failure; for example, a returned 1 sets
		// lastError and yields false.
		if ((retVal == null) || (retVal.getInt() != 0)) {
			lastError = Messages.getString("WIZARDS.CanNotOpenADO"); //$NON-NLS-1$
			return false;
		}

		lastError = ""; //$NON-NLS-1$
		return true;
	}

	public boolean open(String connectionString) {
		int[] result = automation.getIDsOfNames(new String[]{"ConnectionString"}); //$NON-NLS-1$
		int id_ConnectionString = result[0];

		Variant var = new Variant(connectionString);
		// The string is stored in the ConnectionString property first, because the Open call below
		// passes no arguments.
		automation.setProperty(id_ConnectionString, var);
		
		return open();
	}
	
	public void close() {
		int[] result = automation.getIDsOfNames(new String[]{"Close"}); //$NON-NLS-1$
		int id_Close = result[0];

		Variant[] args = new Variant[0];
		automation.invoke(id_Close, args);		
	}

	public String getConnectionString() {
		int[] result = automation.getIDsOfNames(new String[]{"ConnectionString"}); //$NON-NLS-1$
		int id_ConnectionString = result[0];

		Variant retVal = automation.getProperty(id_ConnectionString);
		if (retVal == null) return null;
		return retVal.getString();
	}
	
	public String[] getTableNames() {
		int[] result = automation.getIDsOfNames(new String[]{"OpenSchema"}); //$NON-NLS-1$
		int id_Open = result[0];

		// 20 = adSchemaTables
		Variant[] args = new Variant[1];
		args[0] = new Variant(20);
		Variant retVal = automation.invoke(id_Open, args);

		if (retVal == null) {
			lastError = Messages.getString("Error datbase request."); //$NON-NLS-1$
			return null;
		}

		IDispatch dsp = retVal.getDispatch();
		// The schema recordset takes this connection's native flag, so its field values are read
		// the same way as query results.
		ADORecordset schema = new ADORecordset(nativeLoaded, new Variant(new IDispatch(dsp.getAddress())).getAutomation());
		retVal.dispose();

		// Names are collected in the order the schema rows come back.
		Vector names = new Vector();

		// moveNext runs in the loop update, so every continue below still advances the
		// cursor. Without it, a skipped row would repeat forever.
		for (schema.moveFirst(); !schema.isEOF(); schema.moveNext()) {
			IDBFields fld = schema.getRow();
			
			if (fld == null) continue;
			// column 3 holds the table type, column 2 the table name
			IDBField f = fld.getField(3);
			if (f == null) {
				fld.dispose();
				continue;
			}

			String type_n = f.getValue();
			f.dispose();
			
			// A row is kept only when column 3 equals the localized Table.label text, ignoring
			// case; null or other types are skipped after their fields are freed.
			if ((type_n == null) || (!type_n.equalsIgnoreCase(Messages.getString("Table.label")))) { //$NON-NLS-1$
				fld.dispose();				
				continue;
			}
			
			IDBField f2 = fld.getField(2);
			// The collection is freed before column 2 is read, since f2 already holds its own
			// automation wrapper.
			fld.dispose();
			
			if (f2 == null) continue;
			
			String name = f2.getValue();
			f2.dispose();
			names.addElement(name);
		}
		
		schema.dispose();

		// Copies into an array of exact size, so no matching rows gives an empty array, not null.
		String[] ret = new String[names.size()];
		for (int i=0; i<names.size(); i++) ret[i] = (String)names.elementAt(i);
		names.removeAllElements();
		return ret;
	}

	public DBRecordset executeQuery(String query) {
		int[] result = automation.getIDsOfNames(new String[]{"Execute"}); //$NON-NLS-1$
		int id_Open = result[0];

		Variant var = new Variant(query);

		Variant[] args = new Variant[1];
		args[0] = var;
		
		Variant retVal = automation.invoke(id_Open, args);
		// Null when Execute returns nothing; otherwise the caller owns the returned recordset and
		// must dispose it.
		if (retVal == null) return null;
		IDispatch dsp = retVal.getDispatch();
		ADORecordset rs = new ADORecordset(nativeLoaded, new Variant(new IDispatch(dsp.getAddress())).getAutomation());
		retVal.dispose();
		return rs;
	}
}
