/*
 * Looks up strings in this package's messages resource bundle, which is loaded once when the class
 * initializes.
 */
package com.prireren.xmlstudio.wsdleditor.wizards;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

    private static final String bundleName = Messages.class.getPackage().getName() + ".messages";

    private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key between exclamation marks, such as !title!, instead of
            // an exception.
            return '!' + key + '!';
        }
    }
}
