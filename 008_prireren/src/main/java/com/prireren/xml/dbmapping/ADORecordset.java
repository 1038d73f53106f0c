/*
 * Moves a cursor over query or schema results and exposes the current row as an ADOFields
 * collection. Each call resolves a member name to a dispatch id and then invokes or reads it, so
 * cursor moves and row reads act on whichever row the object is on at that moment. Loops go
 * through moveFirst, isEOF, getRow and moveNext, disposing each row before the next move.
 */
package com.prireren.xml.dbmapping;

import com.prireren.xmlstudio.xdb.dbmapping.DBRecordset;
import com.prireren.xmlstudio.xdb.dbmapping.IDBFields;

import java.util.Locale;

import org.eclipse.swt.internal.ole.win32.IDispatch;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class ADORecordset extends DBRecordset {

	protected OleAutomation automation;
	protected boolean nativeMode;

	protected ADORecordset(boolean nativeMode, OleAutomation automation) {
		this.nativeMode = nativeMode;
		this.automation = automation;
	}
	
	public void dispose() {
		if (automation != null) 
			automation.dispose();
		automation = null;
	}

	public void moveFirst() {
		int[] result = automation.getIDsOfNames(new String[]{"MoveFirst"}); //$NON-NLS-1$
		// Each move returns quietly when the name lookup yields null, and the result of the invoke
		// is ignored.
		if (result == null) return;
		int id_ = result[0];
		Variant[] args = new Variant[0];
		automation.invoke(id_, args);		
	}

	public void movePrevious() {
		int[] result = automation.getIDsOfNames(new String[]{"MovePrevious"}); //$NON-NLS-1$
		if (result == null) return;
		int id_ = result[0];
		Variant[] args = new Variant[0];
		automation.invoke(id_, args);		
	}
	
	public void moveNext() {
		int[] result = automation.getIDsOfNames(new String[]{"MoveNext"}); //$NON-NLS-1$
		if (result == null) return;
		int id_ = result[0];
		Variant[] args = new Variant[0];
		automation.invoke(id_, args);		
	}

	public void moveLast() {
		int[] result = automation.getIDsOfNames(new String[]{"MoveLast"}); //$NON-NLS-1$
		if (result == null) return;
		int id_ = result[0];
		Variant[] args = new Variant[0];
		automation.invoke(id_, args);		
	}
	
	public boolean isEOF() {

		int[] result = automation.getIDsOfNames(new String[]{"EOF"}); //$NON-NLS-1$
		
		int id_EOF = result[0];

		Variant v = automation.getProperty(id_EOF);
		// A missing EOF value counts as end of data, so a loop stops instead of reading a row that
		// failed.
		if (v == null) return true;
		return v.getBoolean();
	}

	public IDBFields getRow() {
		int[] result = automation.getIDsOfNames(new String[]{"Fields"}); //$NON-NLS-1$
		if (result == null) return null;
		
		int id_Fields = result[0];
		

		Variant v = automation.getProperty(id_Fields);
		if (v == null) return null;
		IDispatch dsp = v.getDispatch();

		OleAutomation fields = new Variant(new IDispatch(dsp.getAddress())).getAutomation();
		v.dispose();
		// Values from this collection are formatted for the JVM default locale; getRow(Locale)
		// builds the same collection with a locale the caller chooses.
		return new ADOFields(nativeMode, Locale.getDefault(), fields);
	}

	public IDBFields getRow(Locale locale) {

		int[] result = automation.getIDsOfNames(new String[]{"Fields"}); //$NON-NLS-1$
		if (result == null) return null;
		
		int id_Fields = result[0];

		Variant v = automation.getProperty(id_Fields);
		if (v == null) return null;

		IDispatch dsp = v.getDispatch();

		OleAutomation fields = new Variant(new IDispatch(dsp.getAddress())).getAutomation();
		v.dispose();
		return new ADOFields(nativeMode, locale, fields);
	}
}
