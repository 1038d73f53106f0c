package com.prireren.xmlstudio.ws.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads resource strings from the messages bundle.
 */

public class Messages {

	/**
	 * Resolves to "com.prireren.xmlstudio.ws.ui.messages".
	 */
	private static final String bundleName =
		 Messages.class.getPackage().getName() + ".messages";

	// Load bundle
	private static final ResourceBundle bundle =
		ResourceBundle.getBundle(bundleName);

	/**
	 * Constructor. Private for prevent instantiation
	 */
	private Messages() {
	}

	/**
	 * @param key of string to retrieve from bundle
	 * @return String from bundle
	 */
	public static String getString(String key) {
		try {
			return bundle.getString(key);
		}
		catch (MissingResourceException e) {
			// A missing key is returned as "!key!" so it shows up in the UI instead of throwing.
			return '!' + key + '!' ;
		}
	}
}
