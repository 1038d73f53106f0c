package com.prireren.xml.dom.builder;

import org.apache.xerces.parsers.StandardParserConfiguration;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.parser.XMLDocumentScanner;

/**
 * Xerces parser configuration that validates an existing DOM tree: its document scanner is a
 * DOMDocumentScanner, which replays the node set as the DOMDocumentScanner.DOM_PROPERTY_ROOT_NODE
 * property through the configured DTD and XML Schema validators.
 */
public class DOMValidationConfiguration extends StandardParserConfiguration
{
	public DOMValidationConfiguration(SymbolTable symbolTable, XMLGrammarPool grammarPool)
	{
		super(symbolTable, grammarPool);
	}

	protected XMLDocumentScanner createDocumentScanner()
	{
		return new DOMDocumentScanner();
	}
}
