/*
 * Assembles the text of an element insertion from a qualified name with an optional prefix, a list
 * of name="value" attribute pairs, and flags that shape the end of the tag. Callers register
 * exclusions and attributes first. They then ask generateTemplate for a template (name with
 * attributes, or name followed by '>'), or ask compileTagPart for a tag fragment. Static helpers
 * build single pairs, end tags and qualified names without needing an instance.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ElementTemplateGenerator {

    /**
     * These are the mode values for generateTemplate; any other value yields the empty string.
     */
    public static final int MODE_NAME_AND_ATTRIBUTES = 1;
    public static final int MODE_NAME_TAIL = 256;
    private boolean emptyElement;
    /**
     * Exclusions are checked only when an attribute is added, so adding an exclusion later does
     * not remove a pair that is already stored.
     */
    private Set excludedAttributes;
    private List attributePairs;
    private boolean omitAttributes;
    private String qualifiedName;
    private boolean needTagDelimiter;

    public ElementTemplateGenerator(String name) {
        Assert.assertNotNull(name);
        qualifiedName = name;
        attributePairs = new ArrayList();
        excludedAttributes = new HashSet();
    }

    public ElementTemplateGenerator(String prefix, String name) {
        Assert.assertNotNull(name);
        qualifiedName = createQualifiedName(prefix, name);
        attributePairs = new ArrayList();
        excludedAttributes = new HashSet();
    }

    public void addAttribute(String name, String value) {
        Assert.assertNotNull(name);
        if (excludedAttributes.contains(name))
            return;
        attributePairs.add(buildAttributePair(name, value));
    }

    /**
     * A null or empty value still produces empty quotes: name and value "1" give name="1", and
     * name with null gives name="".
     */
    public static String buildAttributePair(String name, String value) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(name);
        buffer.append('=');
        buffer.append('"');
        if (!ObjectHelper.isEmptyString(value))
            buffer.append(value);
        buffer.append('"');
        return buffer.toString();
    }

    public void addExcludeAttribute(String attribute) {
        Assert.assertNotNull(attribute);
        excludedAttributes.add(attribute);
    }

    /**
     * Resets the attributes and exclusions but keeps the qualified name and the empty-element and
     * delimiter flags.
     */
    public void clear() {
        excludedAttributes.clear();
        attributePairs.clear();
    }

    /**
     * Joins pairs with single spaces and drops the trailing one, so pairs a="1" and b="" give
     * a="1" b="". With no pairs, the result is the empty string.
     */
    public String compileAttributePairs() {
        if (omitAttributes)
            return null;
        Iterator iterator = attributePairs.iterator();
        StringBuffer attrsBuffer = new StringBuffer();
        while (iterator.hasNext())
            attrsBuffer.append(iterator.next()).append(' ');
        if (attrsBuffer.length() > 0)
            attrsBuffer.setLength(attrsBuffer.length() - 1);
        return attrsBuffer.toString();
    }

    public String compileEndTag() {
        return compileEndTag(qualifiedName);
    }

    public static String compileEndTag(String name) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("</").append(name).append('>');
        return buffer.toString();
    }

    /**
     * With appendStartTag false, needTagDelimiter true, attribute id="", content insertion on and
     * name x, the result is a space, then id="", then ></x>. Empty-element mode ends with />
     * instead and never adds content or an end tag.
     */
    public String compileTagPart(boolean appendStartTag, String explicitContent, boolean insertContentAndEndTag) {
        StringBuffer buffer = new StringBuffer();
        if (appendStartTag)
            buffer.append('<').append(qualifiedName);
        if (!omitAttributes) {
            String strAttrs = compileAttributePairs();
            if (!ObjectHelper.isEmptyString(strAttrs)) {
                if (appendStartTag || needTagDelimiter)
                    buffer.append(' ');
                buffer.append(strAttrs);
            }
        }
        if (emptyElement) {
            buffer.append('/').append('>');
        } else {
            buffer.append('>');
            if (insertContentAndEndTag) {
                if (explicitContent != null)
                    buffer.append(explicitContent);
                buffer.append(compileEndTag());
            }
        }
        return buffer.toString();
    }

    public void setEmptyElementMode(boolean emptyElement) {
        this.emptyElement = emptyElement;
    }

    public void setNeedTagDelimeter(boolean needTagDelimiter) {
        this.needTagDelimiter = needTagDelimiter;
    }

    /**
     * Prefix p and name a give p:a; a null or empty prefix gives just a.
     */
    public static String createQualifiedName(String prefix, String name) {
        return ObjectHelper.isEmptyString(prefix) ? name : (new StringBuffer()).append(prefix).append(":").append(
            name).toString();
    }

    public String getQualifiedName() {
        return qualifiedName;
    }

    public String generateTemplate(int mode) {
        StringBuffer buffer = new StringBuffer();
        String strAttrs = null;
        switch (mode) {
            // This mode emits no '<' or '>'. The name is followed by a space and the attributes
            // only when there are any.
            case MODE_NAME_AND_ATTRIBUTES:
                buffer.append(getQualifiedName());
                strAttrs = compileAttributePairs();
                if (!ObjectHelper.isEmptyString(strAttrs)) {
                    buffer.append(' ');
                    buffer.append(strAttrs);
                }
                break;

            case MODE_NAME_TAIL:
                buffer.append(qualifiedName);
                buffer.append('>');
                break;
            
            default:
                return "";
        }
        return buffer.toString();
    }

    /**
     * Returns the index just past the first quote, for example 3 for x="v" when cursorInString is
     * false. When cursorInString is true and a character follows that quote, it returns the whole
     * length, 5. A lone quote yields the length, 1.
     */
    public static int findAttributeValueStart(String attrValue, boolean cursorInString) {
        int index = attrValue.indexOf('"');
        if (index < 2 && index + 1 >= attrValue.length())
            return attrValue.length();
        if (cursorInString && index + 1 < attrValue.length() && attrValue.charAt(index) == '"')
            return attrValue.length();
        return index + 1;
    }
}
