/*
 * Looks up user-visible strings in the licensemanager resource bundle for this package, loaded
 * once when the class initialises. A missing key comes back as "!key!" instead of throwing, so
 * gaps show up in the UI.
 */
package com.prireren.xmlstudio.licmanager;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

final class Messages {
	private static final String BUNDLE_NAME = "com.prireren.xmlstudio.licmanager.licensemanager"; //$NON-NLS-1$

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getMessage(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
