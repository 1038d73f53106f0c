/*
 * Looks up user-visible strings in the package's resource bundle, which is loaded once when the
 * class is initialised.
 */
package com.prireren.xmlstudio.xdb.wizards;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.prireren.xmlstudio.xdb.wizards.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key wrapped in '!', so "WIZARDS.noname" would appear as
            // "!WIZARDS.noname!" instead of causing an exception.
            return '!' + key + '!';
        }
    }
}
