package com.prireren.xmlstudio.ws.preferences;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String bundleName;
	private static final ResourceBundle bundle;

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

	static {
		// the bundle lives next to this class as "messages"
		bundleName = (new StringBuffer()).append(
				Messages.class.getPackage().getName())
				.append(".messages").toString();
		// Base name resolves to "com.prireren.xmlstudio.ws.preferences.messages". If the bundle cannot
		// be found, class initialization fails.
		bundle = ResourceBundle.getBundle(bundleName);
	}
}
