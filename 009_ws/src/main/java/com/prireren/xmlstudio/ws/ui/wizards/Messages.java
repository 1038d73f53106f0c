package com.prireren.xmlstudio.ws.ui.wizards;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class that can be used to get the localized strings from
 * the resources bundle
 */
public class Messages {
    /**
     * The bundle is "messages" in this class's own package, loaded once when the class is
     * initialised, so a missing bundle makes the class fail to load.
     */
    private static final String bundleName = Messages.class.getPackage().getName() + ".messages";
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName);
    
    private Messages() {    
    }

    /**
     * Gets the string with the specified key 
     * @param key the key
     * @return the string
     */
    public static String getString(String key) {
        try {
            return resourceBundle.getString(key);    
        } catch (MissingResourceException e) {
            // A missing key comes back wrapped in exclamation marks instead of throwing, so
            // "op_desc" shows as "!op_desc!" and the gap is visible in the UI.
            return '!' + key + '!';
        }
    }

    /**
     * Gets the string with the specified key and format it with specified parameter
     * @param key the key
     * @param arg1 the parameter
     * @return the string
     */
    public static String getFormattedString(String key, Object arg1) {
        return MessageFormat.format(getString(key), arg1);
    }

    /**
     * Gets the string with the specified key and format it with specified parameters
     * @param key the key
     * @param args the parameters array
     * @return the string
     */
    public static String getFormattedString(String key, Object[] args) {
        return MessageFormat.format(getString(key), args);
    }
}
