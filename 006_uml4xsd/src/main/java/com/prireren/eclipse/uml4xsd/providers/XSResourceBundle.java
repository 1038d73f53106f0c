/*
 * Reads localized strings from the messages bundle, which is loaded once when the class
 * initializes; a missing key comes back wrapped in exclamation marks, e.g. "!uml.unknown!".
 */
package com.prireren.eclipse.uml4xsd.providers;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class XSResourceBundle {

	private static final String BUNDLE_NAME="com.prireren.eclipse.uml4xsd.providers.messages";

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private XSResourceBundle() {
		
	}

	
	public static String getString(String key)
	{
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	
	/**
	 * Fills the {0} placeholder of the looked-up pattern with p1.
	 */
	public static String getParameterString(String key, String p1)
	{
		return MessageFormat.format(getString(key), new String[]{p1});
	}
}
