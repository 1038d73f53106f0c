package com.prireren.eclipse.xsd.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides global access to Resource messages
 */
public class Messages
{
	private static final String BUNDLE_NAME = "com.prireren.eclipse.xsd.utils.messages";	//$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	/**
	 * Constructor
	 */
	private Messages() {
	}

	/**
	 * Get a message with the given key from the bundle.
	 * @param key String
	 * @return String
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back as "!key!", so it stands out in the UI instead of throwing.
			return '!' + key + '!';
		}
	}

	/**
	 * Replace all %variable inside message with value
	 * @param msg String
	 * @param variable String
	 * @param value String
	 * @return String - message
	 */

	public static String setInternalVariable(String msg,String variable,String value) {
		// Replaces every occurrence, left to right, without rescanning inserted text. ("Save
		// %name?", "%name", "a.gif") gives "Save a.gif?". variable must not be empty.
		StringBuffer buf = new StringBuffer();
		int i = 0;
		while(true) {
			int j = msg.indexOf(variable, i);
			if(j < 0) {
				buf.append(msg.substring(i));
				return buf.toString();
			}
			buf.append(msg.substring(i, j));
			buf.append(value);
			i = j + variable.length();
		}
	}
}
