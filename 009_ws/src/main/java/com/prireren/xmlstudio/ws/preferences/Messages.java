package com.prireren.xmlstudio.ws.preferences;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String bundleName;
	private static final ResourceBundle bundle;
	static Class messagesClass;

	private Messages() {
	}

	/**
	 * Never throws for an unknown key; it returns the key wrapped in '!' so the gap shows in the
	 * UI.
	 */
	public static String getString(String s) {
		try {
			return bundle.getString(s);
		} catch (MissingResourceException e) {
			return (new StringBuffer()).append('!').append(s).append('!')
					.toString();
		}
	}

	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static {
		messagesClass = messagesClass == null ? (messagesClass = loadClass("com.prireren.xmlstudio.ws.preferences.Messages"))
				: messagesClass;

		// the bundle lives next to this class as "messages"
		bundleName = (new StringBuffer()).append(
				messagesClass.getPackage().getName())
				.append(".messages").toString();
		// Base name resolves to "com.prireren.xmlstudio.ws.preferences.messages". If the bundle cannot
		// be found, class initialization fails.
		bundle = ResourceBundle.getBundle(bundleName);
	}
}
