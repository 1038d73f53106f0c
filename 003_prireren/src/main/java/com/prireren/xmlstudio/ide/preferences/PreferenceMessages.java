/*
 * Looks up localized strings in one resource bundle that is loaded once when the class
 * initializes, and marks any key the bundle lacks in the returned text. The prefixed getters put a
 * page or dialog section name before the key. The formatted getters fill MessageFormat
 * placeholders. fillActionFromResources sets an action's label, tooltip and description from three
 * keys built from the action name.
 */
package com.prireren.xmlstudio.ide.preferences;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.action.Action;

public class PreferenceMessages {

	private static final String BUNDLE_NAME = "com.prireren.xmlstudio.ide.preferences.PreferenceMessages";//$NON-NLS-1$

	/**
	 * ResourceBundle.getBundle throws MissingResourceException when no bundle of this name is
	 * found, and that makes class initialization fail.
	 */
	private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	public static String getString(final String key, final String dflt) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return dflt;
		}
	}

	public static String getString(final String key) {
		// A missing key comes back as "! key ! ", so untranslated text stays visible in the UI.
		return getString(key, "! " + key + " ! ");//$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String getPreferenceString(final String key) {
		try {
			// For key "tabs" this reads XmlEditorPreferencePage.tabs. If that key is absent, the
			// result is "!tabs!", without the spaces that getString adds.
			return RESOURCE_BUNDLE.getString("XmlEditorPreferencePage." + key);//$NON-NLS-1$
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	public static String getFormatterPreferenceString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString("XmlFormatterPreferencePage." + key);//$NON-NLS-1$
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
	public static String getGrammarPreferenceString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString("GrammarSupportPreferencePage." + key);//$NON-NLS-1$
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}


	public static String getDialogString(final String key) {
		try {
			return RESOURCE_BUNDLE.getString("Dialog." + key);//$NON-NLS-1$
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	public static String getFormattedString(final String key, final String arg) {
		return getFormattedString(key, new String[] { arg });
	}

	public static String getFormattedString(final String key, final String[] args) {
		// The looked-up text is the pattern, so a missing key yields the fallback text, which has
		// no placeholders, and the args are dropped.
		return MessageFormat.format(getString(key), args);
	}

	public static ResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}
	
	public static void fillActionFromResources(final Action action, final String actionName) {
		// A null name leaves the action unchanged. Otherwise, for the name Save, the keys
		// Action.Save.label, Action.Save.tooltip and Action.Save.description are read.
		if(actionName == null)
			return;
		action.setText(getString("Action." + actionName + ".label"));//$NON-NLS-1$ //$NON-NLS-2$
		action.setToolTipText(getString("Action."+actionName+".tooltip"));//$NON-NLS-1$ //$NON-NLS-2$
		action.setDescription(getString("Action."+actionName+".description"));//$NON-NLS-1$ //$NON-NLS-2$
	}
}
