/*
 * Eclipse UI plugin activator that stores itself in a static field for global access and tries to
 * load an optional resource bundle when it is constructed. It also opens modal error dialogs whose
 * titles come from Messages keys.
 */
package com.prireren.eclipse.xsd.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class UtilsPlugin extends AbstractUIPlugin {

	private static UtilsPlugin instance;
    private ResourceBundle resourceBundle;
    
    /**
     * Constructor 
     */
	public UtilsPlugin() {
        super();
		// The static instance is set only here, so getDefault and getResourceString return or use
		// null until the platform has constructed the plugin.
		instance = this;
        try {
            resourceBundle = ResourceBundle.getBundle("com.prireren.eclipse.xsd.utils.UtilsPluginResources");
        } catch (MissingResourceException x) {
            // A missing bundle is recorded as null instead of failing plugin construction.
            resourceBundle = null;
        }
	}

	public static UtilsPlugin getDefault() {
		return instance;
	}

	public static String getResourceString(String key) {
        ResourceBundle bundle = UtilsPlugin.getDefault().getResourceBundle();
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
        	// Unlike Messages.getString, a missing key comes back bare, without the surrounding
        	// '!' marks.
        	return key;
        }
    }

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Display.getCurrent() is null off the UI thread, so both trace methods must be called on the
	 * UI thread.
	 */
	public static void traceError(String str) {
		MessageDialog.openError(
				Display.getCurrent().getActiveShell(),
				Messages.getString("common.error"), str); //$NON-NLS-1$
	}

	public static void traceWarning(String str) {
		MessageDialog.openError(
				Display.getCurrent().getActiveShell(),
				Messages.getString("common.warning"), str); //$NON-NLS-1$
	}
}
