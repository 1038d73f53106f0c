/*
 * Static bridge to a native spreadsheet library whose name comes from the message bundle. OpenXLS_
 * loads that library and passes seven localized dialog texts to it by slot number through
 * SetMessage. It then opens the file and returns the native handle, which the other calls take and
 * CloseXLS ends.
 */
package com.prireren.xml.dbmapping;

import com.prireren.xmlstudio.xdb.wizards.Messages;

public class excelsup {

	public static int OpenXLS_(String name, String[] err) {

		try {
			System.loadLibrary(Messages.getString("WIZARDS.ExcelBridge")); //$NON-NLS-1$
		} catch (UnsatisfiedLinkError e1) {
			// On a load failure the error text goes into err[0] and 0 is returned, so callers must
			// pass an array with at least one element.
			err[0] = e1.getMessage();
			return 0;
		}

		SetMessage(0, Messages.getString("WIZARDS.TitleOpen")); //$NON-NLS-1$
		SetMessage(1, Messages.getString("WIZARDS.ProgressOpen")); //$NON-NLS-1$
		SetMessage(2, Messages.getString("WIZARDS.TitleImport")); //$NON-NLS-1$
		SetMessage(3, Messages.getString("WIZARDS.ProgressImport")); //$NON-NLS-1$
		SetMessage(4, Messages.getString("WIZARDS.ProgressTotal")); //$NON-NLS-1$

		SetMessage(5, Messages.getString("WIZARDS.TitleError")); //$NON-NLS-1$
		SetMessage(6, Messages.getString("WIZARDS.TitleCancel")); //$NON-NLS-1$

		return OpenXLS(name, err);
	}
	
	public static native int OpenXLS(String name, String[] err);
	
	public static native void CloseXLS(int handler);
	
	public static native int GetSheetsCnt(int handler);
	
	public static native String GetSheetName(int handler, int n);
	
	public static native String GetSheetRange(int handler, int n);
	
	public static native String GetXMLDoc(int handler, String sheet, String range, String[] err);
	
	public static native int SetMessage(int n, String text);
}
