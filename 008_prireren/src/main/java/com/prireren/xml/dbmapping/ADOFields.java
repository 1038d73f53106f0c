/*
 * Wraps the Fields collection of one recordset row. getField looks up a column by index through
 * the Item method. It returns an ADOField that carries this collection's native mode and locale
 * and the field's raw dispatch address. The caller disposes the collection and each returned field
 * separately, as getTableNames does.
 */
package com.prireren.xml.dbmapping;

import com.prireren.xmlstudio.xdb.dbmapping.IDBField;
import com.prireren.xmlstudio.xdb.dbmapping.IDBFields;

import java.util.Locale;

import org.eclipse.swt.internal.ole.win32.IDispatch;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class ADOFields implements IDBFields {
	protected OleAutomation automation;
    protected Locale locale;	
	protected boolean nativeMode;
	
	protected ADOFields(boolean nativeMode, Locale locale, OleAutomation automation) {
		this.nativeMode = nativeMode;
		this.automation = automation;
		this.locale = locale;
	}
	
	public void dispose() {
		if (automation != null) 
			automation.dispose();
		automation = null;
	}

	public IDBField getField(int n) {

		int[] result = automation.getIDsOfNames(new String[]{"Item"});
		int id_Open = result[0];

		Variant[] args = new Variant[1];
		Variant var = new Variant(n);
		args[0] = var;
		
		Variant retVal = automation.invoke(id_Open, args);
		if (retVal == null) return null;
		// The same address serves both as the native handle and as the source of the field's own
		// automation wrapper.
		long address = retVal.getDispatch().getAddress();
		OleAutomation fieldAutomation = new Variant(new IDispatch(address)).getAutomation();
		retVal.dispose();
		return new ADOField(nativeMode, address, locale, fieldAutomation);
	}

	public int getFieldCnt() {

		int[] result = automation.getIDsOfNames(new String[]{"Count"});

		int id_Value = result[0];

		Variant retVal = automation.getProperty(id_Value);

		return retVal.getInt();
	}

}
