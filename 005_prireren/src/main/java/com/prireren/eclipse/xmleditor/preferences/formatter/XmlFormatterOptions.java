package com.prireren.eclipse.xmleditor.preferences.formatter;

/**
 * Stores and provides formatter option keys 
 */
public class XmlFormatterOptions {

    private final static String PREFIX = "xml.formatter";

    /**
     * The *_LABEL values are message keys looked up through XmlUIMessages. The configuration block
     * passes the same strings as literals, so changing one here does not change the page.
     */
    public final static String GENERAL_LINE_LENGTH_LABEL = "xml.formatter.line.len.label";

    public final static String GENERAL_INITIAL_OFFSET_LABEL = "xml.formatter.init.offset.label";

    public final static String GENERAL_INSERT_TAB_LABEL = "xml.formatter.insert.tab.label";

    public final static String GENERAL_NUM_SPACE_LABEL = "xml.formatter.num.space.label";

    public final static String GENERAL_LINE_DELIMETER_LABEL = "xml.formatter.line.delimeter.label";

    public final static String TAG_NEXT_LINE_LABEL = "xml.formatter.tag.next.line.label";

    public final static String TAG_COMPACT_ATTR_LABEL = "xml.formatter.tag.compact.attr.label";

    public final static String TAG_LINE_TAG_LABEL = "xml.formatter.tag.line.tag.label";

    public final static String TAG_INDENT_LINE_LABEL = "xml.formatter.tag.indent.line.label";

    public final static String TEXT_TRIM_LABEL = "xml.formatter.text.trim.label";

    public final static String TEXT_ALIGN_LABEL = "xml.formatter.text.align.label";

    public final static String TEXT_USE_OFFSET_LABEL = "xml.formatter.text.use.offset.label";

    public final static String TEXT_FORMAT_LABEL = "xml.formatter.text.format.label";

    public final static String TEXT_CLEAR_LABEL = "xml.formatter.text.clear.label";

    /**
     * Shown on the preference page while any numeric field fails validation.
     */
    public final static String GENERAL_INPUT_ERROR = "xml.formatter.err.format.msg";

    public final static String GENERAL_ERROR_TITLE = "xml.formatter.err.title.msg";

    /**
     * The anchor values are stored preference values and also message keys. addComboBox translates
     * the same strings through XmlUIMessages for display.
     */
    public static final String ANCHOR_SELECTION = "xml.formatter.anchor.sel";

    public static final String ANCHOR_PARENT_TAG = "xml.formatter.anchor.tag";

    public static final String ANCHOR_DOCUMENT = "xml.formatter.anchor.doc";

    public static final String OPTION_LINE_WINDOWS = "xml.formatter.delimeter.win";

    public static final String OPTION_LINE_UNIX = "xml.formatter.delimeter.unix";

    public static final String OPTION_LINE_MACOS = "xml.formatter.delimeter.macos";

    /**
     * DELIMETER_LABELS is index-parallel to this array. Unlike the other label arrays, it holds
     * display text rather than message keys.
     */
    public static final String[] DELIMETER_KEYS = { OPTION_LINE_WINDOWS,
            OPTION_LINE_UNIX, OPTION_LINE_MACOS };

    /**
     * Displayed data for line separation comboBox 
     */
    public static final String[] DELIMETER_LABELS = new String[] { "Windows",
            "Unix", "MacOS" };

    /**
     * Keys for selection anchor comboBox 
     */
    public static final String[] ANCHOR_KEYS = { ANCHOR_SELECTION,
            ANCHOR_PARENT_TAG, ANCHOR_DOCUMENT };

    /**
     * Label for selection anchor comboBox 
     */
    public static final String[] ANCHOR_LABELS = { ANCHOR_SELECTION,
            ANCHOR_PARENT_TAG, ANCHOR_DOCUMENT };

    /*
     * Param for plugin preference storage.
     */

    /**
     * The maximum line length. 
     */
    public static final String GENERAL_LINE_LENGTH = "xml.formatter.line.len";

    /**
     * Number of spaces for virtual tab replacement. 
     */
    public static final String GENERAL_TAB_LENGTH = "xml.formatter.tab.len";

    /**
     * Use tab character for indentation. Valid values: true or false 
     */
    public static final String GENERAL_USE_TAB = "xml.formatter.tab.use";

    /**
     * Line delimiter character. Valid values: DELIMETER_KEYS 
     */
    public static final String GENERAL_LINE_DELIMETER = "xml.formatter.line.delimeter";

    /**
     * Anchor value for selection indent level. Valid values: ANCHOR_KEYS 
     */
    public static final String GENERAL_SELECTION_ANCHOR = "xml.formatter.selection.anchor";

    /**
     * Enforces new line for each tag attribute.  Valid values: true or false 
     */
    public static final String TAG_ATTR_CARRY = "xml.formatter.tag.attr";

    /**
     * Empty element option.  Valid values: true or false 
     */
    public static final String TAG_EMPTY_ELEMENT = "xml.formatter.tag.empty";

    /**
     * Compact attributes option. Valid values: true or false 
     */
    public static final String TAG_ATTR_SHORT = "xml.formatter.tag.short";

    /**
     * Use newlines to indent tags. Valid values: true or false 
     */
    public static final String TAG_USE_NEWLINE = "xml.formatter.tag.newline";

    /**
     * If true a new line is used to indent a tag in a tag. 
     * Valid values: true or false 
     */
    public static final String TAG_INDENT_LINE = ".tag.indent.line";

    /**
     * Specifies the compaction strategy for elements. Valid values: original, canonical, short 
     */
    public static final String TAG_ELEMENT_FORM = "xml.formatter.tag.combo.elementform";

    /**
     * The element form values are stored under TAG_ELEMENT_FORM. This one is first in
     * ELEMENTFORM_KEYS, so an unknown stored value falls back to it.
     */
    public static final String TAG_ELEMENT_FORM_DEFAULT = "xml.formatter.tag.form.original";

    public static final String TAG_ELEMENT_FORM_CANONICAL = "xml.formatter.tag.form.canonical";

    public static final String TAG_ELEMENT_FORM_SHORT = "xml.formatter.tag.form.short";

    /**
     * Trims whitespace from element body. Valid values: true or false  
     */

    public static final String TEXT_TRIM_TEXT = "xml.formatter.text.trim";

    /**
     * Clears empty text lines. Valid values: true or false 
     */
    public static final String TEXT_TRIM_EMPTYLINES = "xml.formatter.text.emptylines";

    /**
     * Formats value based on parents tag. Valid values: true or false  
     */
    public static final String TEXT_USE_OFFSET = "xml.formatter.text.useoffset";

    /**
     * Formats body of the element. Valid values: true or false  
     */
    public static final String TEXT_FORMAT_BODY = "xml.formatter.text.fmtbody";

    /**
     * Align the mixed text/elements body of a tag based on the closing tag. Valid values: true or false  
     */

    public static final String TEXT_ALIGN_TAG = "xml.formatter.text.align";

    /**
     * Preserve the original line breaks. Valid values: true or false  
     */
    public static final String TEXT_PRESERVE_LINES = "xml.formatter.text.preserve.lines";

    /*
     * Other general fields 
     */

    /**
     * Keys and labels for comboBox 
     */
    public static final String[] ELEMENTFORM_KEYS = { TAG_ELEMENT_FORM_DEFAULT,
            TAG_ELEMENT_FORM_CANONICAL, TAG_ELEMENT_FORM_SHORT };

    /**
     * These are identical to the keys because addComboBox translates each label through
     * XmlUIMessages. The order must match ELEMENTFORM_KEYS, since the combo index selects the
     * stored key.
     */
    public static final String[] ELEMENTFORM_LABELS = {
            TAG_ELEMENT_FORM_DEFAULT, TAG_ELEMENT_FORM_CANONICAL,
            TAG_ELEMENT_FORM_SHORT };
}
