/*
 * Computes character sums over text for use as checksums. calcControlSum returns -1 unless the
 * element form preference is "original", and otherwise delegates to calcControlSumMain.
 */
package com.prireren.eclipse.xmleditor.formatter;

import com.prireren.eclipse.xmleditor.XmlPlugin;

public class FormatterDebug {

    public static long calcControlSum(char[] c) {
        if (!"xml.formatter.tag.form.original".equals(XmlPlugin.getDefault().getPluginPreferences()
                .getString("xml.formatter.tag.combo.elementform"))) {
            return -1;
        }
        return calcControlSumMain(c);
    }

    /**
     * Adds the codes of non-whitespace characters other than quotes, plus one per quote, so
     * swapping ' for " keeps the sum. `a="b"` gives 97+61+98=256, plus 2 for the quotes, so 258.
     */
    public static long calcControlSumMain(char[] c) {
        long result = 0;
        long attr = 0;
        for (int i = 0; i < c.length; i++) {
            char ch = c[i];
            if (Character.isWhitespace(ch)) {
                continue;
            }
            if ((ch == '\'') || (ch == '"')) {
                attr++;
                continue;
            }
            result += ch;

        }
        return result + attr;
    }

    /**
     * Only '<' and '>' contribute: "<a>" gives 60+62=122.
     */
    public static long calcControlSum2(char[] c) {
        long result = 0;
        for (int i = 0; i < c.length; i++) {
            char ch = c[i];
            if (Character.isWhitespace(ch)) {
                continue;
            }
            if ((ch == '>') || (ch == '<')) {
                result += ch;
            }

        }
        return result;
    }

    /**
     * Adds only letters and digits, ignoring punctuation and whitespace.
     */
    public static long calcControlSum3(char[] c) {
        long result = 0;
        for (int i = 0; i < c.length; i++) {
            char ch = c[i];
            if (Character.isLetterOrDigit(ch)) {
                result += ch;
            }

        }
        return result;
    }

}
