/*
 * Singleton wrapper around a native save-file dialog in the win32hlp library; isLoaded loads that
 * library lazily, retries after each failed attempt, and must return true before getSaveFileName
 * is called.
 */
package com.prireren;

public class dialogswin32
{
	private static dialogswin32
		instance = new dialogswin32();
	private boolean
		loaded = false;
	public static dialogswin32 getDefault() {
		return instance;
	}
	public native String getSaveFileName
	(String initDir,String initFile,String[] filters,int [] selectedFilter);
	public static boolean isLoaded() {
		if( instance.loaded == false )
			try {
				java.lang.System.loadLibrary("win32hlp");
				instance.loaded = true;
			} catch(UnsatisfiedLinkError ulerr) {};
		return instance.loaded;
	};
}
