/*
 * Resolves display strings by key from the bundle named after this package plus ".messages",
 * loaded once when the class initialises.
 */
package com.prireren.xmlstudio.wsdleditor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String bundleName;
	private static final ResourceBundle resourceBundle;

	static {
		bundleName = Messages.class.getPackage().getName()
				+ ".messages";
		resourceBundle = ResourceBundle.getBundle(bundleName);
	}

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields "!key!", so a gap shows up in the UI instead of throwing.
			return '!' + key + '!';
		}
	}
}
