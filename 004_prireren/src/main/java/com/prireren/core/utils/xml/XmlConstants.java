/*
 * Holds shared XML constants: entity references in two forms (full references and bare names), the
 * XML version and default encoding, the prefix separator, the quote character and the byte-order
 * mark.
 */
package com.prireren.core.utils.xml;

/**
 * Collects constants used by the XML handling functionality.
 */
public final class XmlConstants {

    public static final String[] DEFAULT_ENTITIES = {"&amp;", "&lt;", "&gt;"};
	public static final String XML_VERSION = "1.0";
    public static final char NAMESPACE_DELIMETER_CHAR = ':';
    public static final char STRING_QUOTAS_CHAR = '"';
	public static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Names only, without the surrounding ampersand and semicolon.
     */
    public static final String[] BUILTIN_ENTITIES = 
		{"amp", "lt", "gt", "apos", "quot"};
    public static final String[] SPECIAL_ENTITIES = 
		{"[dtd]"};
    public static final String[] XML_BUILTIN_ENTITIES = 
		{"&lt;", "&gt;", "&amp;", "&quot;", "&apos;"};
		
	/** The Unicode byte-order-mark (BOM) */
	public static final char BOM_SIGNATURE = '\uFEFF';	
}
