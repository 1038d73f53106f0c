package com.prireren.eclipse.uml4xsd;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class UmlMessages {
	
	private static final String BUNDLE_NAME = "com.prireren.eclipse.uml4xsd.messages"; //$NON-NLS-1$

	/**
	 * The bundle is loaded when the class initializes; if it is missing, the class cannot load at
	 * all.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);

	private UmlMessages() {
	}

	/**
	 * Return the message for the specified key.
	 * @param key 
	 */
	public static String getString(String key) {		
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives a marked string instead of an exception, for example "abc" gives
			// "!abc!".
			return '!' + key + '!';
		}
	}
	
	/**
	 * help to find message from preferences label.
	 * @param key
	 * @return
	 */
	public static String getPreferenceString(String key) {
		try {
			// The lookup adds the "pref." prefix, but the fallback does not. For key "x" it looks
			// up "pref.x" and returns "!x!" if that is missing.
			return RESOURCE_BUNDLE.getString("pref." + key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}		
	}
}
