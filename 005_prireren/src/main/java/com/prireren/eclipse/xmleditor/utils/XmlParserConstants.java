/*
 * Shared constants for XML handling: namespace URIs built by joining one base string with path
 * segments, markup delimiter characters, a default XML declaration, and SAX and Xerces feature and
 * property identifiers. Several two-column tables pair a feature identifier with the Boolean value
 * for it, giving ready-made settings for validating, checking and transformer-oriented parsing.
 * These tables differ from one another only in a few rows.
 */
package com.prireren.eclipse.xmleditor.utils;

public final class XmlParserConstants {

	public final static String SCHEMA_TAIL = "/XMLSchema";

	public final static String W3C_URL = "http://www.w3.org";

	/**
	 * Space, tab, carriage return and line feed, the four whitespace characters the XML grammar
	 * allows between tokens.
	 */
	public final static String XML_DELIMETER_SYMBOLS = " \t\r\n";

	/**
	 * SAX property that takes the lexical handler, which reports comments, CDATA boundaries and
	 * entity boundaries.
	 */
	public final static String PARSER_LEXICAL_HANDLER = "http://xml.org/sax/properties/lexical-handler";

	/**
	 * SAX property that takes the declaration handler, which reports element, attribute and entity
	 * declarations from the DTD.
	 */
	public final static String PARSER_DTD_HANDLER = "http://xml.org/sax/properties/declaration-handler";

	public final static String DEFAULT_SCHEMA_INSTANCE_NAMESPACE_TAIL = "/XMLSchema-instance";

	public final static String NAMESPACE_XML_PREFIX = "xml";

	/**
	 * All parts are compile-time constants, so the result is the 2001 schema-instance namespace
	 * and equals the first entry of SCHEMA_INSTANCE_VERSION.
	 */
	public final static String DEFAULT_SCHEMA_INSTANCE_NAMESPACE = W3C_URL + "/2001"
			+ DEFAULT_SCHEMA_INSTANCE_NAMESPACE_TAIL;

	/**
	 * Three schema-instance namespaces, newest first, differing only in the year segment.
	 */
	public final static String[] SCHEMA_INSTANCE_VERSION = {
			W3C_URL + "/2001" + DEFAULT_SCHEMA_INSTANCE_NAMESPACE_TAIL,
			W3C_URL + "/2000" + DEFAULT_SCHEMA_INSTANCE_NAMESPACE_TAIL,
			W3C_URL + "/1998" + DEFAULT_SCHEMA_INSTANCE_NAMESPACE_TAIL};

	/**
	 * Reserved attribute name, or prefix, for namespace declarations, as in xmlns:xsi.
	 */
	public final static String NAMESPACE_PREFIX = "xmlns";

	/**
	 * Joined with the xml prefix, this gives the xml:space attribute.
	 */
	public final static String NAMESPACE_ATTR_SPACE = "space";

	public final static char TAG_OPEN = '<';

	public final static char TAG_CLOSE = '>';

	public final static char TAG_COMPLETE = '/';

	/**
	 * A single space only; tabs and line breaks are matched by XML_DELIMETER_SYMBOLS instead.
	 */
	public final static char ATTRIBUTE_DELIMETER = ' ';

	public final static char NAMESPACE_DELIMETER = ':';

	/**
	 * Declares version 1.0, as in XML_VERSION, and a fixed UTF-8 encoding.
	 */
	public final static String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	public final static int NONE = 0x00;

	/**
	 * The apostrophe, while STRING_QUOTAS_CHAR is the double quote; XML accepts either to delimit
	 * attribute values.
	 */
	public final static char ATTRIBUTE_QUOTATIONS = '\'';

	/**
	 * Because the right operand is a String, the plus joins text instead of adding char codes, so
	 * the value is the colon followed by the name. Any prefixed form such as
	 * xsi:noNamespaceSchemaLocation ends with it.
	 */
	public final static String ATTR_DEFAULT_SCHEMALOC_STR = NAMESPACE_DELIMETER
			+ "noNamespaceSchemaLocation";

	public final static String ATTR_SCHEMALOC_STR = NAMESPACE_DELIMETER
			+ "schemaLocation";

	public final static String ATTR_SCHEMA_INST_NIL = NAMESPACE_DELIMETER
			+ "nil";

	public final static String ATTR_SCHEMA_INST_TYPE = NAMESPACE_DELIMETER
			+ "type";

	public final static String XML_NO_SCHEMA_LOCATION = "noNamespaceSchemaLocation";

	public final static String XML_SCHEMA_LOCATION = "schemaLocation";

	/**
	 * The same four schema-instance names as the ATTR_* constants, but without prefix or colon.
	 */
	public final static String XML_INSTANCE_ATTRIBUTES[] = { XML_SCHEMA_LOCATION,
			XML_NO_SCHEMA_LOCATION, "nil", "type"};

	/**
	 * This string and the next are repeated below as SCHEMA_LOCATION and SCHEMA_NONS_LOCATION.
	 */
	public final static String XMLREADER_PROPERTY_EXTERNAL_NAMESPACELOC = "http://apache.org/xml/properties/schema/external-schemaLocation";

	public final static String XMLREADER_PROPERTY_EXTERNAL_NAMESPACE_DEFAULTLOC = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

	/**
	 * Namespace bound to the xml prefix by the Namespaces in XML recommendation.
	 */
	public final static String XML_NAMESPACES_NAMESPACE = W3C_URL
			+ "/XML/1998/namespace";

	public final static String XML_SCHEMA_INSTANCE_NAMESPACE_PREFIX = "xsi";

	public final static int BIG_PRIME = 0x7F7;

	/**
	 * Xerces internal properties that hold the parser's symbol table and its grammar pool.
	 */
	public static final String SYMBOL_TABLE = "http://apache.org/xml/properties/internal/symbol-table";

	public static final String GRAMMAR_POOL = "http://apache.org/xml/properties/internal/grammar-pool";

	/** Feature identifier: namespaces. */

	public static final String NAMESPACES_FEATURE_ID = "http://xml.org/sax/features/namespaces";

	/** Feature identifier: validation. */

	public static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";

	/** Feature id: schema validation. */

	public final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";

	/** Feature id: schema full checking. */

	public static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

	/** Indicator of host schemaLocation. */

	public static final String SCHEMA_LOCATION = "http://apache.org/xml/properties/schema/external-schemaLocation";

	/** Default indicator, of host schemaLocation. */

	public static final String SCHEMA_NONS_LOCATION = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

	//Parser features for validating parsing
	public static Object[][] XERCES_SAX_VALIDATE = new Object[][] {
			{VALIDATION_FEATURE_ID, Boolean.TRUE},
			{"http://apache.org/xml/features/validation/dynamic", Boolean.FALSE},
			{"http://xml.org/sax/features/external-general-entities", Boolean.TRUE},
			{"http://xml.org/sax/features/external-parameter-entities", Boolean.TRUE},
			{NAMESPACES_FEATURE_ID, Boolean.TRUE},
			{"http://apache.org/xml/features/validation/schema", Boolean.TRUE},
			{"http://apache.org/xml/features/validation/warn-on-duplicate-attdef",
				Boolean.TRUE},
			{"http://apache.org/xml/features/allow-java-encodings", Boolean.TRUE},
			{"http://apache.org/xml/features/continue-after-fatal-error", Boolean.TRUE},
			{"http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.TRUE},
			{"http://apache.org/xml/features/validation/schema-full-checking", Boolean.TRUE}
			};

	/**
	 * Only three of the five predefined XML entities; &quot; and &apos; are not listed.
	 */
	public final static String[] DEFAULT_ENTITIES = {"&amp;", "&lt;", "&gt;"};

	public final static String XML_VERSION = "1.0";

	/**
	 * Same character as NAMESPACE_DELIMETER; splits a qualified name such as xsi:type into prefix
	 * and local part.
	 */
	public static final char NAMESPACE_DELIMETER_CHAR = ':';

	public static final char STRING_QUOTAS_CHAR = '"';

	/**
	 * These three identifiers have package access. The load-external-dtd string also appears as a
	 * literal in the tables below.
	 */
	static final String LOAD_EXTERNAL_DTD_FEATURE = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

	/**
	 * When set, Xerces reports references to the built-in entities such as &amp; instead of only
	 * their replacement text.
	 */
	static final String NOTIFY_BUILTIN_REFS_FEATURE = "http://apache.org/xml/features/scanner/notify-builtin-refs";

	static final String ENTITY_MANAGER_PROPERTY = "http://apache.org/xml/properties/internal/entity-manager";

	/**
	 * Rows of identifier and Boolean. Validation, external entities and DTD loading are off;
	 * namespaces, Java encoding names and continuing after a fatal error are on. It matches
	 * PARSER_CHECK_FEATURES except for one extra row, warn-on-undeclared-elemdef.
	 */
	public static final Object[][] PARSER_XALAN_FEATURES = new Object[][] {
			{VALIDATION_FEATURE_ID, Boolean.FALSE},
			{"http://xml.org/sax/features/external-general-entities", Boolean.FALSE},
			{"http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE},
			{NAMESPACES_FEATURE_ID, Boolean.TRUE},
			{"http://apache.org/xml/features/validation/schema", Boolean.FALSE},
			{"http://apache.org/xml/features/validation/dynamic", Boolean.FALSE},
			{"http://apache.org/xml/features/validation/warn-on-duplicate-attdef",
				Boolean.FALSE},
			{"http://apache.org/xml/features/validation/warn-on-undeclared-elemdef",
				Boolean.FALSE},
			{"http://apache.org/xml/features/allow-java-encodings", Boolean.TRUE},
			{"http://apache.org/xml/features/continue-after-fatal-error", Boolean.TRUE},
			{"http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.FALSE},
			{"http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE},
			};

	public static final Object[][] PARSER_CHECK_FEATURES = new Object[][] {
			{VALIDATION_FEATURE_ID, Boolean.FALSE},
			{"http://xml.org/sax/features/external-general-entities", Boolean.FALSE},
			{"http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE},
			{NAMESPACES_FEATURE_ID, Boolean.TRUE},
			{"http://apache.org/xml/features/validation/schema", Boolean.FALSE},
			{"http://apache.org/xml/features/validation/dynamic", Boolean.FALSE},
			{"http://apache.org/xml/features/validation/warn-on-duplicate-attdef",
				Boolean.FALSE},
			{"http://apache.org/xml/features/allow-java-encodings", Boolean.TRUE},
			{"http://apache.org/xml/features/continue-after-fatal-error", Boolean.TRUE},
			{"http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.FALSE},
			{"http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE},
			};

	/**
	 * Same rows as DOM_PROPERTIES_XALAN except namespaces, which is false here. Entity reference
	 * nodes are kept in the DOM rather than expanded. The load-external-dtd row appears three
	 * times, all false, so applying the rows in order gives the same result as one row.
	 */
	public static final Object[][] DOM_PROPERTIES_CHECK = new Object[][] {
			{VALIDATION_FEATURE_ID, Boolean.FALSE},
			{"http://xml.org/sax/features/external-general-entities", Boolean.FALSE},
			{"http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE},
			{NAMESPACES_FEATURE_ID, Boolean.FALSE},
			{"http://apache.org/xml/features/validation/schema", Boolean.FALSE},
			{"http://apache.org/xml/features/validation/dynamic", Boolean.FALSE},
			{"http://apache.org/xml/features/validation/warn-on-duplicate-attdef",
				Boolean.FALSE},
			{"http://apache.org/xml/features/validation/warn-on-undeclared-elemdef",
				Boolean.FALSE},
			{"http://apache.org/xml/features/allow-java-encodings", Boolean.TRUE},
			{"http://apache.org/xml/features/continue-after-fatal-error", Boolean.TRUE},
			{"http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.FALSE},
			{"http://apache.org/xml/features/dom/create-entity-ref-nodes", Boolean.TRUE},
			{"http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE},
			{"http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE},
			{"http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE},
			{"http://apache.org/xml/features/scanner/notify-builtin-refs", Boolean.FALSE},
			};

	/**
	 * Same rows as DOM_PROPERTIES_CHECK except that namespace processing is on.
	 */
	public static final Object[][] DOM_PROPERTIES_XALAN = new Object[][] {
			{VALIDATION_FEATURE_ID, Boolean.FALSE},
			{"http://xml.org/sax/features/external-general-entities", Boolean.FALSE},
			{"http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE},
			{NAMESPACES_FEATURE_ID, Boolean.TRUE},
			{"http://apache.org/xml/features/validation/schema", Boolean.FALSE},
			{"http://apache.org/xml/features/validation/dynamic", Boolean.FALSE},
			{"http://apache.org/xml/features/validation/warn-on-duplicate-attdef",
				Boolean.FALSE},
			{"http://apache.org/xml/features/validation/warn-on-undeclared-elemdef",
				Boolean.FALSE},
			{"http://apache.org/xml/features/allow-java-encodings", Boolean.TRUE},
			{"http://apache.org/xml/features/continue-after-fatal-error", Boolean.TRUE},
			{"http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.FALSE},
			{"http://apache.org/xml/features/dom/create-entity-ref-nodes", Boolean.TRUE},
			{"http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE},
			{"http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE},
			{"http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.FALSE},
			{"http://apache.org/xml/features/scanner/notify-builtin-refs", Boolean.FALSE},
			};

	/**
	 * The same array object as PARSER_CHECK_FEATURES, so an element changed through either name
	 * shows through both. It must stay below that declaration, because a simple-name reference
	 * above it does not compile.
	 */
	public static final Object[][] XERCES_SAX_CHECK = PARSER_CHECK_FEATURES;

	/**
	 * Sets only four features: validation, both external entity kinds and namespaces all on.
	 */
	public static final Object[][] JAXP_VALIDATOR_FEATURES = new Object[][] {
			{VALIDATION_FEATURE_ID, Boolean.TRUE},
			{"http://xml.org/sax/features/external-general-entities", Boolean.TRUE},
			{"http://xml.org/sax/features/external-parameter-entities", Boolean.TRUE},
			{NAMESPACES_FEATURE_ID, Boolean.TRUE},};

	/**
	 * The same four features as JAXP_VALIDATOR_FEATURES, all off, namespace processing included.
	 */
	public static final Object[][] JAXP_STRUCTURE_CHECKER = new Object[][] {
			{VALIDATION_FEATURE_ID, Boolean.FALSE},
			{"http://xml.org/sax/features/external-general-entities", Boolean.FALSE},
			{"http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE},
			{NAMESPACES_FEATURE_ID, Boolean.FALSE},};
}
