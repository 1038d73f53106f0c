/*
 * Mutable holder of the serializer's formatting settings: quoting, element forms, trimming, text
 * wrapping and indentation. update copies settings from any IXMLFormatterOptions, printDebug dumps
 * them on one line, and the static helpers turn a text offset and nesting level into an
 * indentation string of tabs followed by spaces. The writers read these values through
 * getFormatterOptions on every write, so changes apply from the next call.
 */
package com.prireren.xml.dom.serializer;

import java.util.Arrays;

public class BaseXMLFormatterOptions implements IXMLFormatterOptions {

    public final static char ATTR_QUOTE_CHAR = '"';

    public final static String XML_ENCODING = "encoding";

    public final static String XML_VERSION = "version";

    public final static String XML_STANDALONE = "standalone";

    public final static int HEADER_EMPTY_LINES = 2;

    public final static int LEVEL_EMPTY_LINES = 1;

    /**
     * These header fields, and the two header booleans below, are not copied by update, so an
     * updated instance keeps its own values for them.
     */
    private String encoding = null;

    private String version = null;

    private String standalone = null;

    private String doctype = null;

    private String header = null;

    private boolean useDocumentType = false;

    private boolean useXMLHeader = false;

	private boolean useTabForIndentionLevel;

	private boolean useShortElementForm;

    private boolean useOriginalElementForm;

    private boolean useCanonicalElementForm;

    private boolean useNewLineForElement = true;

    private boolean useTextFormatter = true;

    private boolean useTrim = true;

	private boolean useNormilizedAttributes = true;

    private boolean useClearTextEmptyLines;

	private boolean usePreserveTextLines;

    private boolean aligntTextToTag;

    private boolean useCarryOutAttributes;

    private boolean usePreserveTextTokensFlag = true;

    /**
     * BaseXMLNodeWriter uses this char both to delimit attribute values and to decide which quote
     * inside a value becomes an entity.
     */
    private char attributeQuoteChar = ATTR_QUOTE_CHAR;

	private int textOffset = 0;

    private int tabLength = 4;

    private int lineLength = 120;

	/**
	 * Set from tabLength's starting value, 4, when the object is built; later changes to tabLength
	 * do not move it.
	 */
	private int indentionLevelSize = tabLength;

    private int headerEmptyLines;

    private int firstLevelElementsDelimeter;

    private String lineBreak = "\n";

    private String selectionAnchorType = null;

    private String attributeValueDelimeter = "";

    public BaseXMLFormatterOptions() {
	super();
    }

    /**
     * Starts from the field defaults and then copies from other; a null other leaves every default
     * in place.
     */
    public BaseXMLFormatterOptions(IXMLFormatterOptions other) {
	this();
	this.update(other);
    }

    /**
     * Overwrites each flag and number that has a getter here with the value from options, except
     * encoding, version and the header booleans. A null argument returns with nothing changed.
     */
    public void update(IXMLFormatterOptions options) {
	if (options == null) {
	    return;
	}
	aligntTextToTag = options.aligntTextToTag();
	attributeQuoteChar = options.getAttributeQuoteChar();
	useTrim = options.useTrim();
	useTextFormatter = options.useTextFormatter();
	useTabForIndentionLevel = options.useTabForIndentionLevel();
	useShortElementForm = options.useShortElementForm();
	usePreserveTextLines = options.usePreserveTextLines();
	useOriginalElementForm = options.useOriginalElementForm();
	useNewLineForElement = options.useNewLineForElement();
	useClearTextEmptyLines = options.useClearTextEmptyLines();
	useCanonicalElementForm = options.useCanonicalElementForm();
	useCarryOutAttributes = options.useCarryOutAttributes();
	usePreserveTextTokensFlag = options.usePreserveTextTokens();
	useNormilizedAttributes = options.useNormilizedAttributes();

	textOffset = options.getTextOffset();
	tabLength = options.getTabLength();
	lineLength = options.getLineLength();
	indentionLevelSize = options.getIndentionLevelSize();
	headerEmptyLines = options.getHeaderEmptyLines();
	firstLevelElementsDelimeter = options.getFirstLevelElementsDelimeter();
	lineBreak = options.getLineBreak();
	selectionAnchorType = options.getSelectionAnchorType();
	attributeValueDelimeter = options.getAttributeValueDelimeter();
    }

    public boolean aligntTextToTag() {
	return aligntTextToTag;
    }

    public char getAttributeQuoteChar() {
	return attributeQuoteChar;
    }

    public String getAttributeValueDelimeter() {
	return attributeValueDelimeter;
    }

    public int getFirstLevelElementsDelimeter() {
	return firstLevelElementsDelimeter;
    }

    public int getHeaderEmptyLines() {
	return headerEmptyLines;
    }

    public int getIndentionLevelSize() {
	return indentionLevelSize;
    }

    public String getLineBreak() {
	return lineBreak;
    }

    public int getLineLength() {
	return lineLength;
    }

    public String getSelectionAnchorType() {
	return selectionAnchorType;
    }

    public int getTabLength() {
	return tabLength;
    }

    public int getTextOffset() {
	return textOffset;
    }

    public boolean useCanonicalElementForm() {
	return useCanonicalElementForm;
    }

    public boolean useCarryOutAttributes() {
	return useCarryOutAttributes;
    }

    public boolean useClearTextEmptyLines() {
	return useClearTextEmptyLines;
    }

    public boolean useNewLineForElement() {
	return useNewLineForElement;
    }

    public boolean useOriginalElementForm() {
	return useOriginalElementForm;
    }

    public boolean usePreserveTextLines() {
	return usePreserveTextLines;
    }

    public boolean useShortElementForm() {
	return useShortElementForm;
    }

    public boolean useTabForIndentionLevel() {
	return useTabForIndentionLevel;
    }

    public boolean useTextFormatter() {
	return useTextFormatter;
    }

    public boolean useTrim() {
	return useTrim;
    }

    public boolean useNormilizedAttributes() {
	return useNormilizedAttributes;
    }

    public boolean usePreserveTextTokens() {
	return usePreserveTextTokensFlag;
    }

    public boolean useDocumentType() {
		return useDocumentType;
    }

    public boolean useXMLHeader() {
	return useXMLHeader;
    }

    public String getEncoding() {
	return encoding;
    }

    public String getVersion() {
	return version;
    }

    public void setVersion(String version) {
	this.version = version;
    }

    /**
     * Negative input is clamped, so the stored length is never below 0: setLineLength(-5) stores
     * 0.
     */
    public void setLineLength(int length) {
	if (length < 0)
	    length = 0;
	lineLength = length;
    }

    public void setUseTextTrim(boolean useFlag) {
	useTrim = useFlag;
    }

    public void setTextAlignment(boolean alignFlag) {
	aligntTextToTag = alignFlag;
    }

    /**
     * Builds one line of name= value pairs joined by commas. The element forms appear as the
     * letters s, o and c for the flags that are set, so with only the short form set the output
     * holds elementForm=s, and with none set it holds elementForm=,.
     */
    public String printDebug() {
	StringBuffer debugBuffer = new StringBuffer(1000);
	debugBuffer.append("XML Formatter Options: ");
	debugBuffer.append(new StringBuffer()
		.append(" alignTextToTag= ").append(aligntTextToTag())
		.append(", ").toString());
	debugBuffer.append(new StringBuffer()
		.append(" attributeQuoteMask= ").append(getAttributeQuoteChar())
		.append(", ").toString());
	debugBuffer.append(new StringBuffer().append(" useTrim= ").append(
		useTrim()).append(", ").toString());
	debugBuffer.append(new StringBuffer()
		.append(" useTextFormatter= ").append(useTextFormatter())
		.append(", ").toString());
	debugBuffer.append(new StringBuffer().append(" useTab= ").append(
		useTabForIndentionLevel()).append(", ").toString());

	debugBuffer.append(" elementForm=");
	if (useShortElementForm())
	    debugBuffer.append('s');
	if (useOriginalElementForm())
	    debugBuffer.append('o');
	if (useCanonicalElementForm())
	    debugBuffer.append('c');
	debugBuffer.append(',');
	debugBuffer.append(new StringBuffer().append(" preserveLines= ").append(
		usePreserveTextLines()).append(", ").toString());
	debugBuffer.append(new StringBuffer().append(" newStringForTag= ")
		.append(useNewLineForElement()).append(", ").toString());
	debugBuffer.append(new StringBuffer().append(" carryOutAttr= ").append(
		useCarryOutAttributes()).append(", ").toString());
	debugBuffer.append(new StringBuffer().append(
		" normalizedAttr= ").append(
		useNormilizedAttributes()).append(", ").toString());
	debugBuffer.append(new StringBuffer().append(" preserveTokens= ")
		.append(usePreserveTextTokens()).append(", ").toString());
	debugBuffer.append(new StringBuffer().append(" textOffset= ").append(
		getTextOffset()).append(", ").toString());
	debugBuffer.append(new StringBuffer().append(" tabLength= ").append(
		getTabLength()).append(", ").toString());
	debugBuffer.append(new StringBuffer().append(" lineLength=").append(
		getLineLength()).append(",").toString());
	debugBuffer.append(new StringBuffer().append(" levelOffset=").append(
		getFirstLevelElementsDelimeter()).append(",").toString());
	debugBuffer.append(new StringBuffer().append(" headerEmptyLines=")
		.append(getHeaderEmptyLines()).append(",").toString());
	debugBuffer.append(new StringBuffer().append(" selectionAnchor=")
		.append(getSelectionAnchorType()).append(",").toString());
	debugBuffer.append(new StringBuffer().append(" attrDelimeter=")
		.append(getAttributeValueDelimeter()).append(",").toString());
	return debugBuffer.toString();
    }

    /**
     * Calc just the number of tabs
     */
    public static int calculateTabAlignment(IXMLFormatterOptions options,
	    int textOffsetAlignment, int indentionLevel) {
	// Width is offset + levelSize * level, and the tab count is width divided by tab length,
	// rounded down. Null options, tabs off, a tab length below 1 or a width of 0 or less give 0.
	// Example: offset 2, level 3, level size 4 and tab 4 give width 14 and 3 tabs.
	if (options == null || !options.useTabForIndentionLevel()) {
	    return 0;
	}
	int tabSize = options.getTabLength();
	if (tabSize < 1)
	    return 0;
	int textAlignLength = textOffsetAlignment
		+ options.getIndentionLevelSize() * indentionLevel;
	if (textAlignLength <= 0)
	    return 0;
	textAlignLength /= tabSize;
	return textAlignLength;
    }

    /**
     * Calc just the number of spaces after tabs
     */
    public static int calculateSpaceAlignment(IXMLFormatterOptions options,
	    int textOffsetAlignment, int indentionLevel) {
	if (options == null) {
	    return 0;
	}
	int tabSize = options.getTabLength();
	int textAlignLength = textOffsetAlignment
		+ options.getIndentionLevelSize() * indentionLevel;
	// With tabs in use, spaces fill only the remainder after the tabs, so the same example gives
	// 14 % 4 = 2. With tabs off or a tab length below 1, the whole width is spaces, 14 here, which
	// matches the tab count of 0 in that case.
	if (options.useTabForIndentionLevel() && textAlignLength > 0
		&& tabSize >= 1) {
	    return textAlignLength % tabSize;
	}
	if (textAlignLength <= 0) {
	    return 0;
	}
	return textAlignLength;
    }

    /**
     * Create the character indention array based on options, alignment,
     * tabSize and level offset
     */
    public static char[] createIndentionArray(IXMLFormatterOptions options,
	    int textOffsetAlignment, int indentionLevel) {
	// Tabs come first and spaces after: with tabs on, the example width 14 gives three tab chars
	// then two spaces. Null options or a width of 0 or less give an empty array.
	int tabs = calculateTabAlignment(options, textOffsetAlignment,
		indentionLevel);
	int spaces = calculateSpaceAlignment(options, textOffsetAlignment,
		indentionLevel);
	char indentionChars[] = new char[tabs + spaces];
	Arrays.fill(indentionChars, 0, tabs, '\t');
	Arrays.fill(indentionChars, tabs, tabs + spaces, ' ');
	return indentionChars;
    }

}
