/*
 * Holds the fixed XPath vocabulary and the document partition names shared by the editor's text
 * classes. The axis names are tagged GROUP_PREDICATES and the core functions GROUP_CORE. That
 * group decides the insertion template XPathFunction builds: "::*" for axes, "()" for functions.
 * XPathCompletionProcessor turns both arrays into proposals, functions first, and XPathExprScanner
 * registers every entry's name as a coloured keyword. The partition list is what
 * XPathViewerConfiguration reports as its configured content types.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder.text;

import org.eclipse.jface.text.IDocument;

public interface IXPathVacabluary {
	/**
	 * Axis names; the scanner matches them with a detector that accepts hyphens, so entries such
	 * as "descendant-or-self" are read as one word.
	 */
	public static final XPathFunction[] NODE_PREDICATES= {
		new XPathFunction("child", XPathFunction.GROUP_PREDICATES),

		new XPathFunction("following", XPathFunction.GROUP_PREDICATES),

		new XPathFunction("self", XPathFunction.GROUP_PREDICATES),

		new XPathFunction("preceding",XPathFunction.GROUP_PREDICATES),

		new XPathFunction("descendant-or-self" ,XPathFunction.GROUP_PREDICATES),

		new XPathFunction("ancestor",XPathFunction.GROUP_PREDICATES),

		new XPathFunction("ancestor-or-self",XPathFunction.GROUP_PREDICATES),

		new XPathFunction("attribute" ,XPathFunction.GROUP_PREDICATES),

		new XPathFunction("descendant",XPathFunction.GROUP_PREDICATES),

		new XPathFunction("following-sibling",XPathFunction.GROUP_PREDICATES),

		new XPathFunction("namespace",XPathFunction.GROUP_PREDICATES),

		new XPathFunction("parent",XPathFunction.GROUP_PREDICATES),

		new XPathFunction("preceding-sibling",XPathFunction.GROUP_PREDICATES)
};

/**
 * Core functions; the scanner colours these only when an opening parenthesis follows the name.
 */
public static final XPathFunction[] XPATH_FUNCTIONS= {

		new XPathFunction("last" ,XPathFunction.GROUP_CORE),

		new XPathFunction("position" ,XPathFunction.GROUP_CORE),

		new XPathFunction("count" ,XPathFunction.GROUP_CORE),

		new XPathFunction("name" ,XPathFunction.GROUP_CORE),

		new XPathFunction("local-name" ,XPathFunction.GROUP_CORE),

		new XPathFunction("namespace-uri" ,XPathFunction.GROUP_CORE),

		new XPathFunction("string" ,XPathFunction.GROUP_CORE),

		new XPathFunction("concat" ,XPathFunction.GROUP_CORE),

		new XPathFunction("starts-with" ,XPathFunction.GROUP_CORE),

		new XPathFunction("contains" ,XPathFunction.GROUP_CORE),

		new XPathFunction("substring-before" ,XPathFunction.GROUP_CORE),

		new XPathFunction("substring" ,XPathFunction.GROUP_CORE),

		new XPathFunction("string-length" ,XPathFunction.GROUP_CORE),

		new XPathFunction("substring-after" ,XPathFunction.GROUP_CORE),

		new XPathFunction("normalize-space" ,XPathFunction.GROUP_CORE),

		new XPathFunction("translate" ,XPathFunction.GROUP_CORE),

		new XPathFunction("boolean" ,XPathFunction.GROUP_CORE),

		new XPathFunction("not" ,XPathFunction.GROUP_CORE),

		new XPathFunction("true" ,XPathFunction.GROUP_CORE),

		new XPathFunction("false" ,XPathFunction.GROUP_CORE),

		new XPathFunction("number" ,XPathFunction.GROUP_CORE),

		new XPathFunction("sum" ,XPathFunction.GROUP_CORE),

		new XPathFunction("floor" ,XPathFunction.GROUP_CORE),

		new XPathFunction("ceiling" ,XPathFunction.GROUP_CORE),

		new XPathFunction("round" ,XPathFunction.GROUP_CORE)
	};


	public static final String XPATH_EXPRESSION= "xpath.expr";
	public static final String XPATH_DEFAULT_PARTITION= "xpath.default";

	/**
	 * Returned from getConfiguredContentTypes, so the viewer knows only the default type and
	 * XPATH_EXPRESSION.
	 */
	public static final String[] XPATH_DOCUMENT_PARTITIONS= {
		IDocument.DEFAULT_CONTENT_TYPE,
		XPATH_EXPRESSION
	};
}
