/*
 * Tries to load adosodbc when constructed; getODBCconnection returns the native getconnectionlow
 * result if the load succeeded, and an empty string otherwise.
 */
package com.prireren.xml.dbmapping;

public class ODBCConfig {

	boolean loaded = false;

	private native String getconnectionlow();

	public String getODBCconnection() {
		if (!loaded) return ""; //$NON-NLS-1$
		return getconnectionlow();
	}

	public ODBCConfig() {
		try {
			
			System.loadLibrary("adosodbc"); //$NON-NLS-1$
			loaded = true;

		} catch (java.lang.UnsatisfiedLinkError e) {
			loaded = false;
		}
		
	}
}
