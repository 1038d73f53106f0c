package com.prireren.xml.dom.serializer;

/**
 * Settings read by the formatter writers. TextFormatter reads the trim, text-formatter,
 * preserve-lines and clear-empty-lines switches, the line break, the text offset and tag
 * alignment.
 */
public interface IXMLFormatterOptions {

    public int getLineLength();

    public String getSelectionAnchorType();

    /**
     * Use tab instead of  a number of spaces (tabLength) to represent one indention level.
     */
    boolean useTabForIndentionLevel();

    /**
     * Tab width, number of spaces for one indention level
     */
    public int getTabLength();
    /**
     * Number of white spaces used for indention 
     */
    public int getIndentionLevelSize();

    /**
            * Line break symbols used by formatter.
            */
    String getLineBreak();

    String getAttributeValueDelimeter();

    boolean useNewLineForElement();
    boolean useCarryOutAttributes();
    boolean useTrim();

    boolean useClearTextEmptyLines();

    int getTextOffset();
    boolean useTextFormatter();

    boolean aligntTextToTag();

    char getAttributeQuoteChar();

    boolean usePreserveTextLines();

    int getHeaderEmptyLines();
    
    int getFirstLevelElementsDelimeter();

    boolean useCanonicalElementForm();

    boolean useOriginalElementForm();

    boolean useShortElementForm();

    boolean usePreserveTextTokens();

	boolean useNormilizedAttributes();

	public boolean useDocumentType();

	public boolean useXMLHeader();
	
	public String getEncoding();
	
	public String getVersion();

}
