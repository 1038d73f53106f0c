/*
 * Looks up message text by key in the messages resource bundle, loaded once at class
 * initialization; a missing key such as x returns "!x!".
 */
package com.prireren.licensemanager;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Messages
{
	private static final String BUNDLE_NAME = "com.prireren.licensemanager.messages";  //$NON-NLS-1$

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	public static String getMessage(String key)
	{
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
