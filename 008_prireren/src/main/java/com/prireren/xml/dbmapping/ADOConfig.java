/*
 * Wraps a COM configuration object, reached through OLE automation, and uses it to let the user
 * pick a data connection and get back its connection string. createInstance creates the server,
 * puts it in the running state, asks it for the configuration interface and wraps that interface
 * in an OleAutomation. selectconnection first tries the native helper library; if it cannot be
 * linked, it calls PromptNew through automation and reads ConnectionString from the returned
 * object via ADOConnection. The caller owns the instance and finishes with dispose. main drives an
 * ODBCConnection through open, table listing, one query, close and dispose.
 */
package com.prireren.xml.dbmapping;

import com.prireren.xmlstudio.xdb.dbmapping.DBConnection;
import com.prireren.xmlstudio.xdb.dbmapping.ODBCConnection;

import java.io.FileOutputStream;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.internal.ole.win32.IDispatch;
import org.eclipse.swt.internal.ole.win32.IUnknown;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class ADOConfig {
	/**
	 * Both GUIDs are parsed once, when the class loads, by ComUtils.IIDFromString, which yields
	 * null rather than throwing if parsing fails.
	 */
	private static final GUID iidConfig = ComUtils.IIDFromString("{2206CCB2-19C1-11D1-89E0-00C04FD7A829}"); //$NON-NLS-1$
	private static final GUID clsidConfig = ComUtils.IIDFromString("{2206CDB2-19C1-11D1-89E0-00C04FD7A829}"); //$NON-NLS-1$

	protected OleAutomation automation;
	/**
	 * Raw configuration interface pointer written by QueryInterface; it is what the native
	 * promtnewlow receives.
	 */
	protected long handle;

	protected ADOConfig(long handle, OleAutomation automation) {
		this.automation = automation;
		this.handle = handle;
	}
	
	public void dispose() {
		if (automation != null) 
			automation.dispose();
		// Clearing the field after dispose makes a second dispose call do nothing.
		automation = null;
	}
	

	public static ADOConfig createInstance() {

		int result;
		long[] ppvObject = new long[1];
		
		// 7 = in-process server, in-process handler or local server
		result = COM.CoCreateInstance(clsidConfig, 0, COM.CLSCTX_INPROC_SERVER | COM.CLSCTX_INPROC_HANDLER | COM.CLSCTX_LOCAL_SERVER, COM.IIDIUnknown, ppvObject);
		// OLE.error throws an SWTException, so a failed creation stops the method here.
		if (result != COM.S_OK) OLE.error(OLE.ERROR_CANNOT_CREATE_OBJECT, result);

		// set the server to Running state
		result = COM.OleRun(ppvObject[0]);
		if (result != COM.S_OK) {
			// The object exists but could not be run, so the reference from CoCreateInstance is
			// released before throwing.
			new IUnknown(ppvObject[0]).Release();
			OLE.error(OLE.ERROR_CANNOT_CREATE_OBJECT, result);
		}

		// ask the server for the configuration interface
		IUnknown unknown = new IUnknown(ppvObject[0]);
		// QueryInterface overwrites ppvObject[0] with the new interface pointer, while the
		// IUnknown wrapper still holds the old one for the Release calls below.
		result = unknown.QueryInterface(iidConfig, ppvObject);
		if (result != COM.S_OK) {
			unknown.Release();
			OLE.error(OLE.ERROR_CANNOT_CREATE_OBJECT, result);
		}
		// The IUnknown reference is dropped on success too, because the configuration interface
		// pointer now stands on its own.
		unknown.Release();
		
		IDispatch iv = new IDispatch(ppvObject[0]);
		Variant v = new Variant(iv);
		OleAutomation automation = v.getAutomation();
		iv.Release();

		
		return new ADOConfig(ppvObject[0], automation);
	}

  private native String promtnewlow(long handle);

	public String selectconnection() {

		try {

			// The native result is returned directly when the library loads and promtnewlow links;
			// an UnsatisfiedLinkError from either step leads to the automation fallback instead.
			System.loadLibrary("adosodbc");
			return promtnewlow(handle);

		} catch (java.lang.UnsatisfiedLinkError e) {

			// no native helper: fall back to the COM "PromptNew" dialog
			int[] result1 = automation.getIDsOfNames(new String[]{"PromptNew"});//$NON-NLS-1$
			int id_PromtNew = result1[0];
	
			Variant[] args = new Variant[0];
			
			Variant retVal = automation.invoke(id_PromtNew, args);
			// Null is returned when the invoke fails, when PromptNew yields no dispatch, or when
			// the dispatch pointer is zero.
			if (retVal == null) return null;
			IDispatch dsp = retVal.getDispatch();
			if (dsp == null) return null;
			if (dsp.getAddress() == 0) return null;
	
			// Only the connection string is read, so the wrapper is built with nativeLoaded false;
			// the returned Variant is disposed once the new wrapper exists.
			ADOConnection conn = new ADOConnection(false, new Variant(new IDispatch(dsp.getAddress())).getAutomation());
			retVal.dispose();
			String ret = conn.getConnectionString();
			conn.dispose();
			return ret;
			
			
		}
	}
	
	
	public static void main(String[] args) {

		try {
			// A failed driver load is only printed, and the rest of main still runs.
			Class.forName("org.gjt.mm.mysql.Driver").newInstance();  //$NON-NLS-1$
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		DBConnection conn = new ODBCConnection();
		
		conn.open("DSN=testme;DBQ=C:\\db1.mdb;DriverId=25;FIL=MS Access;MaxBufferSize=2048;PageTimeout=5;UID=admin"); //$NON-NLS-1$

		conn.getTableNames();

		conn.executeQuery("SELECT * FROM tb22").dispose(); //$NON-NLS-1$
		
		conn.close();
		
		conn.dispose();

		
		try {
			FileOutputStream fo = new FileOutputStream("c:\\out1.xml"); //$NON-NLS-1$
			fo.close();
		} catch (Exception e1) {
		}

		try {
			FileOutputStream fo = new FileOutputStream("c:\\out.xml"); //$NON-NLS-1$
			fo.close();
		} catch (Exception e1) {
		}
	}

}
