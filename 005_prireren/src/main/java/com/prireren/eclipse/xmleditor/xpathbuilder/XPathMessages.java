/*
 * Looks up user-visible strings from one resource bundle, loaded once when the class initialises.
 * A missing key comes back wrapped in exclamation marks, such as "!xpathv.title!", instead of
 * throwing.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class XPathMessages {
	private static final String BUNDLE_NAME =
		"com.prireren.eclipse.xmleditor.xpathbuilder.XPathMessages";//$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE =
		ResourceBundle.getBundle(BUNDLE_NAME);
	private XPathMessages() {
		// no instance allowed
	}
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
