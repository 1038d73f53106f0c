/*
 * Singleton binding to native win32hlp routines that save or copy a device context and query
 * printer paper data. isLoaded loads the library lazily and retries after a failure. Each native
 * method needs a successful isLoaded first.
 */
package com.prireren;

public class imagewin32
{
	private static imagewin32
		instance = new imagewin32();
	private boolean
		loaded = false;
	public static imagewin32 getDefault() {
		return instance;
	}
	/**
	 * format takes Export's FORMAT_ codes, and Export treats a non-null result as error text.
	 */
	public native String compressHDC(int hdc,String fileName,int format);
	public native void clipboardHDC(int hdc);
	public native byte[] printerDef(String printerName);
	public native String [] printerGetPaperNames(String printerName);
	public native short [] printerGetPaperIDs(String printerName);
	public native int [] printerGetPaperSizes(String printerName);
	public static boolean isLoaded() {
		if( instance.loaded == false )
			try {
				java.lang.System.loadLibrary("win32hlp");
				instance.loaded = true;
			} catch(UnsatisfiedLinkError ulerr) {};
		return instance.loaded;
	};
};
