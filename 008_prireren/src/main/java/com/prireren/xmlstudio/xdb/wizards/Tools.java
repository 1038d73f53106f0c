package com.prireren.xmlstudio.xdb.wizards;

/**
 * Text helpers of the import wizards.
 */
public class Tools {
    /**
     * Replaces every occurrence of variable in msg with value, e.g. ("%file exists", "%file",
     * "a.xml") gives "a.xml exists".
     */
    public static String setInternalVariable(String msg, String variable, String value) {
        return msg.replace(variable, value);
    }
}
