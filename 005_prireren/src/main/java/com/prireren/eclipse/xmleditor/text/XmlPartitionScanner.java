/*
 * Splits an XML document into partitions for comments, processing instructions, DTD sections and
 * tags, leaving all other text in the default content type. The constructor builds four predicate
 * rules, each returning a token whose data is one of the partition-type strings, and hands them to
 * the base scanner. The two arrays list the same five content types in different orders.
 */
package com.prireren.eclipse.xmleditor.text;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

public class XmlPartitionScanner extends RuleBasedPartitionScanner {
	
	public final static String XML_COMMENT			= "__xml_comment";
	public final static String XML_TAG				= "__xml_tag";
	public final static String XML_DTD				= "__xml_dtd";
	public final static String XML_PROCINSTR		= "__xml_processor";
	public final static String XML_ELEMENTS			= "__xml_elements";

	public final static String[] XML_PARTITIONS = 
						{ IDocument.DEFAULT_CONTENT_TYPE, XML_COMMENT, XML_PROCINSTR, XML_DTD, XML_TAG };
	public final static String[] XML_DOCUMENT_PARTITIONS = 
						{ IDocument.DEFAULT_CONTENT_TYPE, XML_DTD, XML_COMMENT, XML_PROCINSTR, XML_TAG };
	
	/**
	 * Constructor for XmlPartitionScanner.
	 */
	public XmlPartitionScanner() {
		super();
		List rules = new ArrayList();
		
		Token xmlComment= new Token(XML_COMMENT);
		Token xmlTag= new Token(XML_TAG);
		Token xmlDTD= new Token(XML_DTD);
		Token procInstr= new Token(XML_PROCINSTR);
		
		// The base scanner tries the rules in the order they were added, and the first one that
		// matches claims the text, so this order decides which partition text starting with "<"
		// falls into.
		rules.add(new MultiLineRule("<!--", "-->", xmlComment)); //$NON-NLS-2$ //$NON-NLS-1$
		rules.add(new MultiLineRule("<?", "?>", procInstr)); //$NON-NLS-2$ //$NON-NLS-1$
		rules.add(new DTDRule(xmlDTD));
		rules.add(new TagRule(xmlTag));

		// setPredicateRules needs a typed IPredicateRule array, so the raw list is copied into one
		// of exactly the list's size.
		IPredicateRule[] result= new IPredicateRule[rules.size()];
		rules.toArray(result);
		setPredicateRules(result);
	}

}
