/*
 * Static COM helpers: they turn ProgID or GUID text into GUID structures, copy a BSTR into a Java
 * string and free it, and turn a failed HRESULT into an SWT error.
 */
package com.prireren.xml.dbmapping;

import org.eclipse.swt.internal.ole.win32.COM;
import org.eclipse.swt.internal.ole.win32.GUID;
import org.eclipse.swt.ole.win32.OLE;

public class ComUtils {

	public static GUID getClassID(String progId) {
		GUID clsid = new GUID();
		char[] ptr = null;
		if (progId != null) {
			int length = progId.length();
			ptr = new char[length+1];
			progId.getChars(0, length, ptr, 0);
		}
		// accept either a ProgID or a CLSID string
		if (COM.CLSIDFromProgID(ptr, clsid) != COM.S_OK) {
			int result = COM.CLSIDFromString(ptr, clsid);
			if (result != COM.S_OK) OLE.error(OLE.ERROR_INVALID_CLASSID, result);
		}
		return clsid;
	}

	public static GUID IIDFromString(String id) {
		// Appends the terminator the native parser expects; a string that does not parse yields
		// null instead of an error.
		char[] guid = (id + '\0').toCharArray();
		GUID invokeIID = new GUID();
		if (COM.IIDFromString(guid, invokeIID) == COM.S_OK) return invokeIID;
		return null;
	}

	public static String SysStrToString(int bstr) {
		String retVal = ""; //$NON-NLS-1$
		int iLen = COM.SysStringByteLen(bstr);
		if (iLen > 0) {
			// Halving the byte length and rounding up gives the UTF-16 char count; for example, 7
			// bytes need 4 chars.
			char[] buffer = new char[(iLen + 1) / 2];
			COM.MoveMemory(buffer, bstr, iLen);
			retVal = new String(buffer);
			int nullIndex = retVal.indexOf("\0"); //$NON-NLS-1$
			// The text is cut at the first embedded zero, unless that zero is at index 0.
			if (nullIndex > 0) retVal = retVal.substring(0, nullIndex);
		}
		// The BSTR is freed in every case, so callers must not free it again.
		COM.SysFreeString(bstr);
		return retVal;
	}
	
	public static void CheckOleError(int result) {
		// Any result other than S_OK throws, including success codes other than S_OK.
		if (result != COM.S_OK) OLE.error(OLE.ERROR_ACTION_NOT_PERFORMED, result);
	}
}
