package com.prireren.xml.xpath;

import com.prireren.core.utils.StringUtils;

/**
 * This class is used to build basic XPATH expressions. It is WARNING that XPATH
 * expressions are much more flexible than specificed by this class, so you can
 * not expect to have fully-functional XPATH expressions using this class. This
 * class simply allows to build most frequently used constructions.
 * <p>
 * NOTE: This class is not thread safe.
 * </p>
 * 
 */
public class XPathBuilder {

    /**
     * Shared instance handed out by getDefault. The class keeps no other state, so every caller of
     * getDefault writes through the same object only into its own buffers.
     */
    private static XPathBuilder instance;

    public static final String EXPRESSION_AND = "and";

    public static final String EXPRESSION_OR = "or";

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static XPathBuilder getDefault() {
        // The first call creates the instance and later calls return that same object. There is no
        // locking, which matches the class note that it is not thread safe.
        if (instance == null) {
            instance = new XPathBuilder();
        }
        return instance;
    }

    /**
     * Allows to append selection criteria like: this_is/NodeName[@Attr1='Value']
     * 
     * @param elementName
     *            if null then '*' value will be used
     * @param keyName
     *            if null then '*' value will be used
     * @param keyValue
     *            value placed between quotes, if null then the comparison is
     *            omitted
     * @param selection
     *            StringBuffer to append result
     */
    public void appendSelectionByAttributeKey(String elementName, String keyName, String keyValue, StringBuffer selection) {
        // A null buffer makes the call do nothing instead of throwing.
        if (selection == null) {
            return;
        }
        if (keyName == null) {
            keyName = "*";
        }
        if (elementName == null) {
            elementName = "*";
        }
        selection.append(elementName);
        selection.append('[');
        selection.append('@');
        selection.append(keyName);
        // Without a value the predicate only tests that the attribute exists. For example (null,
        // "id", null) gives "*[@id]" and ("Item", "id", "7") gives "Item[@id='7']".
        if (keyValue != null) {
            selection.append('=');
            selection.append('\'');
            selection.append(keyValue);
            selection.append('\'');
        }
        selection.append(']');
    }

    /**
     * Allows to append single attribute to specified StringBuffer. If
     * <code>bracketed</code> parameter is set, then the expression will be
     * enclosed in []. If the attribute name is null, the attribute pattern (*)
     * will be used.
     * 
     * @param name
     * @param value
     * @param bracketed
     * @param selection
     */
    public void appendAttribute(String name, String value, boolean bracketed, StringBuffer selection) {
        if (selection == null) {
            return;
        }
        if (name == null) {
            name = "*";
        }
        // Unbracketed output such as "@a='b'" is meant to go inside a predicate the caller has
        // already opened. Bracketed output is "[@a='b']".
        if (bracketed) {
            selection.append('[');
        }
        selection.append('@');
        selection.append(name);
        if (value != null) {
            selection.append('=');
            selection.append('\'');
            selection.append(value);
            selection.append('\'');
        }
        if (bracketed) {
            selection.append(']');
        }
    }

    /**
     * This method allows to construct several attributes to selection with the same
     * logical relation, so it is faster than calling
     * {@link #appendAttribute(String, String, boolean, StringBuffer)} for every
     * single attribute case. Every inner array should hold a name and a value;
     * incomplete pairs are skipped.
     * 
     * @param names
     *            name value pairs(dim=1)
     * @param relation
     *            logical relation - 'and' or 'or', not null or empty string
     * @param selection
     *            StringBuffer to append result to
     * @param bracketed
     *            if set, the expression is enclosed in []
     */
    public void appendAttributes(String[][] names, String relation, StringBuffer selection, boolean bracketed) {
        // Null or empty pairs, or a null relation, append nothing. The selection buffer is touched
        // only when at least one complete pair exists.
        if (names == null || names.length == 0 || relation == null) {
            return;
        }
        // Pairs are collected in a separate buffer so that nothing, not even an opening bracket,
        // is written when every pair is skipped.
        StringBuffer temp = new StringBuffer(300);
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null || names[i].length < 2 || names[i][0] == null || names[i][1] == null) {
                continue;
            }
            // The relation token and a space go before every pair except the first, so no relation
            // ever leads or trails.
            if (temp.length() > 0) {
                StringUtils.appendToken(relation, temp);
                temp.append(' ');
            }
            temp.append('@');
            temp.append(names[i][0]);
            temp.append('=');
            temp.append('\'');
            temp.append(names[i][1]);
            temp.append('\'');
        }
        if (temp.length() == 0) {
            return;
        }
        if (bracketed) {
            selection.append('[');
        }
        selection.append(temp);
        if (bracketed) {
            selection.append(']');
        }
    }

    /**
     * This method allows to construct several attributes to selection joined by
     * 'or', so it is faster than calling
     * {@link #appendAttribute(String, String, boolean, StringBuffer)} for every
     * single attribute case. All the method arguments must not be null.
     * 
     * @param name
     *            name value for all pairs
     * @param namesSet
     *            values array
     * @param selection
     *            StringBuffer to append result to
     * @param bracketed
     *            if set, the expression is enclosed in []
     */
    public void appendAttributes(String name, String[] namesSet, StringBuffer selection, boolean bracketed) {
        // Each value becomes its own pair under the same name, joined by "or", so the result
        // matches any one of the values. A null entry makes an incomplete pair, which the other
        // overload skips. A null namesSet throws NullPointerException here.
        String[][] namePairs = new String[namesSet.length][2];
        for (int i = 0; i < namesSet.length; i++) {
            namePairs[i][0] = name;
            namePairs[i][1] = namesSet[i];
        }
        appendAttributes(namePairs, EXPRESSION_OR, selection, bracketed);
    }

    /**
     * "/.." steps from the current selection to its parent.
     */
    public void appendParentNode(StringBuffer selection) {
        if (selection == null) {
            return;
        }
        selection.append("/..");
    }

}// ~endclass
