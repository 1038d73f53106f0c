package com.prireren.eclipse.xmleditor;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.action.Action;

public class XmlUIMessages {

	private static final String BUNDLE_NAME = "com.prireren.eclipse.xmleditor.XmlUIMessages";

	/**
	 * Loaded once at class load. A missing bundle makes the class fail to initialise.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private XmlUIMessages() {
	}

	/**
	 * @param key
	 * @return a message
	 */
	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException ex) {
			// A missing key returns the key between exclamation marks, e.g. "!Menu.check.label!",
			// so gaps show in the UI instead of throwing.
			return '!' + key + '!';
		}
	}

	/**
	 * @param key
	 * @return a preference message
	 */
	public static String getPreferenceString(String key) {
		try {
			return (bundle.getString("XmlEditorPreferencePage." + key));
		} catch (MissingResourceException ex) {
			// The marker shows the key without its prefix. A missing "XmlEditorPreferencePage.foo"
			// shows "!foo!".
			return '!' + key + '!';
		}
	}

	/**
	 * @param key
	 * @return a formatter preference message
	 */
	public static String getFormatterPreferenceString(String key) {
		try {
			return (bundle.getString("XmlFormatterPreferencePage." + key));
		} catch (MissingResourceException ex) {
			return '!' + key + '!';
		}
	}

	/**
	 * @param key
	 * @return a grammar preference message
	 */
	public static String getGrammarPreferenceString(String key) {

		try {
			return (bundle.getString("GrammarSupportPreferencePage." + key));

		} catch (MissingResourceException ex) {
			return '!' + key + '!';
		}
	}

	/**
	 * @param key
	 * @return a dialog message
	 */
	public static String getDialogString(String key) {
		try {
			return bundle.getString("Dialog." + key);
		} catch (MissingResourceException ex) {
			return '!' + key + '!';
		}
	}

	/**
	 * Gets a formatted string with placeholders
	 */
	public static String getFormattedString(String key, String arg) {

		return getFormattedString(key, new String[] { arg });
	}

	/**
	 * Gets a formatted string with placeholders
	 */
	public static String getFormattedString(String key, String args[]) {

		// args fill the {0}, {1}... placeholders. A missing key is formatted as its "!key!"
		// marker.
		return MessageFormat.format(getString(key), args);
	}

	/**
	 * Returns the resource bundle.
	 */
	public static ResourceBundle getResourceBundle() {
		return bundle;
	}

	/**
	 * Sets the appropiate texts for a action on toolbar
	 * 
	 * @param action
	 *            the action instance
	 * @param actionId
	 *            the action id
	 */
	public static void fillActionFromResources(Action action, String actionId) {
		// A null id leaves the action's texts as they are. The keys used are "Action.<id>.label",
		// ".tooltip" and ".description".
		if (actionId == null) {
			return;
		}

		action.setText(XmlUIMessages.getString("Action." + actionId + ".label"));
		action.setToolTipText(XmlUIMessages.getString("Action." + actionId + ".tooltip"));
		action.setDescription(XmlUIMessages.getString("Action." + actionId + ".description"));
	}

}
