package com.prireren.xml.namespaces;

import org.w3c.dom.Document;

/**
 * Namespace context for XPath expressions on a document: every namespace the document uses has
 * a prefix, the one declared for it where possible, and the empty prefix gives the document's
 * default namespace.
 */
public class DOMNamespacePrefixResolver extends NamespaceContextProxy
{
	public DOMNamespacePrefixResolver(Document document)
	{
		super(new DOMUniqueNamespaceResolver(document));
	}
}
