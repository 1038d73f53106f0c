/*
 * Formatter options read from an IPreferenceStore on each call, so a changed preference takes
 * effect without building a new object. The store is the one given to the constructor, or the
 * plugin's default store when none was given. Boolean preferences are turned into the fixed values
 * the formatter expects. The element form preference is a single string that the three form
 * methods compare against.
 */
package com.prireren.eclipse.xmleditor.formatter;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.xml.dom.serializer.BaseXMLFormatterOptions;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * 
 * This class uses the plugin preferences to retrieve formatter options.
 * 
 */
public class FormatterOptions extends BaseXMLFormatterOptions {

    private IPreferenceStore preferenceStore = null;

    public FormatterOptions(IPreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    public FormatterOptions() {
    }

    protected IPreferenceStore getPreferenceStore() {
        // The no-argument constructor leaves preferenceStore null, so the plugin default store is
        // used.
        return (preferenceStore != null) ? preferenceStore : XmlPlugin.getDefault().getPreferenceStore();
    }

    public int getLineLength() {
        return getPreferenceStore().getInt("xml.formatter.line.len");
    }

    public String getSelectionAnchorType() {
        return getPreferenceStore().getString("xml.formatter.selection.anchor");
    }

    public boolean useTabForIndentionLevel() {
        return getPreferenceStore().getBoolean("xml.formatter.tab.use");
    }

    public int getTabLength() {
        return getPreferenceStore().getInt("com.prireren.xstudio.ui.editor.tab.width");
    }

    public int getIndentionLevelSize() {
        return getPreferenceStore().getInt("xml.formatter.tab.len");
    }

    public String getAttributeValueDelimeter() {
        // The short option removes the space around attribute values; otherwise one space is used.
        return getPreferenceStore().getBoolean("xml.formatter.tag.short") ? "" : " ";
    }

    public boolean useNewLineForElement() {
        return getPreferenceStore().getBoolean("xml.formatter.tag.newline");
    }

    public boolean useCarryOutAttributes() {
        // Inverted: attributes are carried out when the "tag.attr" preference is false.
        return !getPreferenceStore().getBoolean("xml.formatter.tag.attr");
    }

    public boolean useTrim() {
        return getPreferenceStore().getBoolean("xml.formatter.text.trim");
    }

    public boolean useClearTextEmptyLines() {
        return getPreferenceStore().getBoolean("xml.formatter.text.emptylines");
    }

    public int getTextOffset() {
        // The text offset is either 3 or 0; no other width is possible.
        return getPreferenceStore().getBoolean("xml.formatter.text.useoffset") ? 3 : 0;
    }

    public boolean useTextFormatter() {
        return getPreferenceStore().getBoolean("xml.formatter.text.fmtbody");
    }

    public boolean aligntTextToTag() {
        return getPreferenceStore().getBoolean("xml.formatter.text.align");
    }

    public char getAttributeQuoteChar() {
        // Fixed as a double quote, whatever the preferences say.
        return '"';
    }

    public boolean usePreserveTextLines() {
        return getPreferenceStore().getBoolean("xml.formatter.text.preserve.lines");
    }

    protected String getElementFormOption() {
        return getPreferenceStore().getString("xml.formatter.tag.combo.elementform");
    }

    public int getHeaderEmptyLines() {
        // Enabling the preference gives two header empty lines; otherwise there are none.
        return getPreferenceStore().getBoolean(".tag.indent.line") ? 2 : 0;
    }

    public int getFirstLevelElementsDelimeter() {
        // Fixed at 0, whatever the preferences say.
        return 0;
    }

    public boolean useCanonicalElementForm() {
        // At most one of the three form methods is true; any other stored value makes all three
        // false.
        return "xml.formatter.tag.form.canonical".equals(getElementFormOption());
    }

    public boolean useOriginalElementForm() {
        return "xml.formatter.tag.form.original".equals(getElementFormOption());
    }

    public boolean useShortElementForm() {
        return "xml.formatter.tag.form.short".equals(getElementFormOption());
    }
}
