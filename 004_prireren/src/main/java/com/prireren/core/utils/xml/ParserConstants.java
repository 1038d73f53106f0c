package com.prireren.core.utils.xml;

public class ParserConstants {

	/**
	 * Xerces feature ids. They are package-private so ParserHelper can use them.
	 */
	static final String LOAD_EXTERNAL_DTD_FEATURE = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
	static final String NOTIFY_BUILTIN_REFS_PROPERTY = "http://apache.org/xml/features/scanner/notify-builtin-refs";
	static final String ENTITY_MANAGER_PROPERTY = "http://apache.org/xml/properties/internal/entity-manager";
	
	/** The xalan Parser properties (the error internal setting) */
	public final static int PROP_DOM_XALAN_SET = 2;
	/** The check Parser properties (additional) */
	public final static int PROP_DOM_CHECK_SET = 1;
	
	/**
	 * Each row is {feature id, Boolean}. ParserHelper applies the rows in order, skips unsupported
	 * ids silently, and a repeated id takes its last value. This set turns off validation and
	 * external entity and DTD loading, turns on namespaces, and keeps parsing after fatal errors.
	 */
	public static final Object PARSER_XALAN_FEATURES[][] = {
		{"http://xml.org/sax/features/validation", Boolean.FALSE}, 
		{"http://xml.org/sax/features/external-general-entities", Boolean.FALSE}, 
		{"http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE}, 
		{"http://xml.org/sax/features/namespaces", Boolean.TRUE},
		{"http://apache.org/xml/features/validation/schema", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/dynamic", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/warn-on-duplicate-attdef", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/warn-on-undeclared-elemdef", Boolean.FALSE}, 
		{"http://apache.org/xml/features/allow-java-encodings", Boolean.TRUE}, 
		{"http://apache.org/xml/features/continue-after-fatal-error", Boolean.TRUE}, 
		{"http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.FALSE}, 
		{LOAD_EXTERNAL_DTD_FEATURE, Boolean.FALSE},
	};
	
	/**
	 * Same settings as PARSER_XALAN_FEATURES. ParserHelper.XERCES_SAX_CHECK points at this same
	 * array object, so changing an element through either name changes both.
	 */
	public static final Object PARSER_CHECK_FEATURES[][] = {
		{"http://xml.org/sax/features/validation", Boolean.FALSE}, 
		{"http://xml.org/sax/features/external-general-entities", Boolean.FALSE}, 
		{"http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE}, 
		{"http://xml.org/sax/features/namespaces", Boolean.TRUE},
		{"http://apache.org/xml/features/validation/schema", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/dynamic", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/warn-on-duplicate-attdef", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/warn-on-undeclared-elemdef", Boolean.FALSE}, 
		{"http://apache.org/xml/features/allow-java-encodings", Boolean.TRUE}, 
		{"http://apache.org/xml/features/continue-after-fatal-error", Boolean.TRUE}, 
		{"http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.FALSE}, 
		{LOAD_EXTERNAL_DTD_FEATURE, Boolean.FALSE},
	};

	
	/**
	 * Chosen by ParserHelper.createDocument(Reader, int) for any props other than
	 * PROP_DOM_XALAN_SET. Unlike the XALAN set, namespaces are off, so parsed nodes carry no
	 * namespace URI. Entity reference nodes stay in the tree, and built-in refs are not reported.
	 * The repeated DTD rows all set the same value, so their order does not matter.
	 */
	public static final Object DOM_PROPERTIES_CHECK[][] = {
		{"http://xml.org/sax/features/validation", Boolean.FALSE}, 
		{"http://xml.org/sax/features/external-general-entities", Boolean.FALSE}, 
		{"http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE}, 
		{"http://xml.org/sax/features/namespaces", Boolean.FALSE},
		{"http://apache.org/xml/features/validation/schema", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/dynamic", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/warn-on-duplicate-attdef", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/warn-on-undeclared-elemdef", Boolean.FALSE},
		{"http://apache.org/xml/features/allow-java-encodings", Boolean.TRUE}, 
		{"http://apache.org/xml/features/continue-after-fatal-error", Boolean.TRUE}, 
		{"http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.FALSE},
		/**
		 * If < code>create-entity-ref-nodes < /code>
		 * is <code>true</code>, all new entity reference nodes will be populated with their children,
		 * if any, nodes that represent the sub-tree of the replacement value of the entity.
		 * If the entity reference is created writable, this tree,
		 * and all added subsequent changes made to the entity, are read-only.
		 * Furthermore, the value returned by <code > entityRef.getChildNodes()  </ code>
		 * is a copy of the entity node’s children list.
		 * Any further changes made to the contents of the entity reference,
		 * such as after a normalization, are reflected in its children list.
		 * If <code>create-entity-ref-nodes</code> is <code>false</code>, the new
		 * entity references nodes will never be populated with their children and
		 * their children list will be empty.
		 * <p>The default Xerces parser
		 * supports this feature.</p>
		 * <p>The default value is <code>true</code> (entity reference nodes are created).</p>
		 */
		{"http://apache.org/xml/features/dom/create-entity-ref-nodes", Boolean.TRUE}, 
		{LOAD_EXTERNAL_DTD_FEATURE, Boolean.FALSE},
		{LOAD_EXTERNAL_DTD_FEATURE, Boolean.FALSE},
		{LOAD_EXTERNAL_DTD_FEATURE, Boolean.FALSE},
		{NOTIFY_BUILTIN_REFS_PROPERTY, Boolean.FALSE},
	};
	
	/**
	 * Used only when props equals PROP_DOM_XALAN_SET. It matches DOM_PROPERTIES_CHECK except that
	 * namespaces are on.
	 */
	public static final Object DOM_PROPERTIES_XALAN[][] = {
		{"http://xml.org/sax/features/validation", Boolean.FALSE}, 
		{"http://xml.org/sax/features/external-general-entities", Boolean.FALSE}, 
		{"http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE}, 
		{"http://xml.org/sax/features/namespaces", Boolean.TRUE},
		{"http://apache.org/xml/features/validation/schema", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/dynamic", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/warn-on-duplicate-attdef", Boolean.FALSE}, 
		{"http://apache.org/xml/features/validation/warn-on-undeclared-elemdef", Boolean.FALSE}, 
		{"http://apache.org/xml/features/allow-java-encodings", Boolean.TRUE}, 
		{"http://apache.org/xml/features/continue-after-fatal-error", Boolean.TRUE}, 
		{"http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.FALSE},

		/**
		 * If < code>create-entity-ref-nodes < /code>
		 * is <code>true</code>, all new entity reference nodes will be populated with their children,
		 * if any, nodes that represent the sub-tree of the replacement value of the entity.
		 * If the entity reference is created writable, this tree,
		 * and all added subsequent changes made to the entity, are read-only.
		 * Furthermore, the value returned by <code > entityRef.getChildNodes()  </ code>
		 * is a copy of the entity node’s children list.
		 * Any further changes made to the contents of the entity reference,
		 * such as after a normalization, are reflected in its children list.
		 * If <code>create-entity-ref-nodes</code> is <code>false</code>, the new
		 * entity references nodes will never be populated with their children and
		 * their children list will be empty.
		 * <p>The default Xerces parser
		 * supports this feature.</p>
		 * <p>The default value is <code>true</code> (entity reference nodes are created).</p>
		 */
		{"http://apache.org/xml/features/dom/create-entity-ref-nodes", Boolean.TRUE}, 
		{LOAD_EXTERNAL_DTD_FEATURE, Boolean.FALSE},
		{LOAD_EXTERNAL_DTD_FEATURE, Boolean.FALSE},
		{LOAD_EXTERNAL_DTD_FEATURE, Boolean.FALSE},
		
		/**
		 * <p>This feature, when <code>true</code>, indicates that the
		 * parser should notify the document handler of built-in entity
		 * references such as &amp;gt; or &quot;.</p>
		 * <p>The default value of this feature is <code>false</code>.</p>
		 */
		{NOTIFY_BUILTIN_REFS_PROPERTY, Boolean.FALSE},
	};
}
