package com.prireren.xml.dom.serializer;

import java.util.Arrays;

/**
 * 
 * <p>Utilities class containing formatter helpers.
 * 
 */
public class FormatterUtils {

    /**
     * Creates an array of chars (string) with placed first \t and then spaces.
     * @param from thhe level of indention (first, subelement, etc)
     * @param to number of indention spaces
     * @param tabSize tab width, if value is at least 1, \t is used instead of ' '
     */
    public static char[] createEmptyString(
        int from,
        int to,
        int tabSize) {
        StringBuffer t = new StringBuffer(from + to);
        int offset = from + to;
        // The total width from + to is encoded as width / tabSize tabs followed by width % tabSize
        // spaces. For example, 0, 10, 4 gives two tabs and two spaces. A negative total throws
        // NegativeArraySizeException.
        if (tabSize >= 1 && offset >= tabSize) {
            int tabCount = offset / tabSize;
            char chars[] = new char[tabCount + (offset % tabSize)];
            Arrays.fill(chars, ' ');
            for (int i = 0; i < tabCount;i++)
                chars[i] = '\t';
            return chars;
        }

        char chars[] = new char[from + to];
        Arrays.fill(chars, ' ');
        return chars;
    }

    /**
     * Characters before from and after from + size are copied unchanged. Inside the range, each
     * run of whitespace becomes one withChar, so "a  \tb" becomes "a b". from + size must not
     * exceed chars.length.
     */
    public static char[] concatenateSpaces(
        char withChar,
        char[] chars,
        int from,
        int size) {
        StringBuffer text = new StringBuffer();
        text.append(chars, 0, from);
        boolean whitespace = false;
        //compact sequence of spaces (name1  name2 -> name1 name2)
        for (int i = from; i < from + size; i++) {
            char c = chars[i];
            if (!isWhitespace(c)) {
                whitespace = false;
                text.append(c);
            } else {
                if (!whitespace) {
                    text.append(withChar);
                    whitespace = true;
                }
            }
        }
        text.append(chars, from + size, chars.length - from - size);
        return text.toString().toCharArray();
    }

    public static boolean isWhitespace(int c) {
        // Casting to char truncates values above 0xFFFF.
        return Character.isWhitespace((char) c);
    }

    /**
     * Check for a string which contains only whitespace characters.
     */
    public static boolean isWhitespaceOnlyString(String edit) {
        //check whether whitespace only string
        for (int i = 0; i < edit.length(); i++) {
            // An empty string counts as whitespace only.
            if (!Character.isWhitespace(edit.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return length of the exact content. '\t' is supposed to be replaced with a white space or needed offset   
     */
    public static int getFragmentWithWhitespacesLength(String edit, int replaceOffset) {

        // Each tab counts as replaceOffset columns. "\tab" with 4 gives 6, and an empty string
        // gives 0.
        int delta = 0;
        for (int i = edit.length() - 1; i >= 0; i--) {
            if (edit.charAt(i) == '\t') {
                delta += replaceOffset;
            } else {
                delta++;
            }
        }
        return delta;

    }

}
