/*
 * Checks the XPath view's content provider and the expression builder against a small DOM parsed
 * from a string. The query helper subclasses XPathQuery so that getModel returns that document,
 * with no editor involved. The provider is given the query through inputChanged before
 * getElements, getChildren and getXPathQueryString are read back. A malformed expression must make
 * inputChanged throw. The builder is checked with template numbers applied to a selection of
 * sibling elements.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The XPath view's content (query results of the editor's model) and the expression
 * builder's templates.
 */
class XPathTest {

	private static Document parse(String xml) throws Exception {
		// The Xerces factory is requested by class name with a null class loader, which makes JAXP
		// use the context class loader; namespace awareness gives nodes namespace URIs and local
		// names.
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance("org.apache.xerces.jaxp.DocumentBuilderFactoryImpl", null);
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** The query the dialog hands to the view, with the model its editor holds. */
	private static XPathQuery query(String expression, final Document model) {
		// The two null constructor arguments are left unset; only getModel is overridden, so the
		// provider reads the given document.
		return new XPathQuery(expression, null, null) {
			public Document getModel() {
				return model;
			}
		};
	}

	@Test
	void viewListsTheNodesTheQuerySelects() throws Exception {
		Document doc = parse("<a><b id=\"1\">x</b><c/><b id=\"2\"/></a>");
		XPathContentProvider provider = new XPathContentProvider();
		XPathQuery query = query("//b", doc);
		provider.inputChanged(null, null, query);
		Object[] found = provider.getElements(query);
		assertEquals(2, found.length);
		// In <a><b id="1">x</b><c/><b id="2"/></a>, //b matches two elements, and the second
		// result having id 2 shows that results come back in document order.
		assertEquals("2", ((Element) found[1]).getAttribute("id"));
		assertEquals("//b", provider.getXPathQueryString());
		// an element result shows its attributes beside its children
		boolean attribute = false;
		for (Object child : provider.getChildren(found[0]))
			attribute |= child instanceof Attr && "id".equals(((Attr) child).getName());
		assertTrue(attribute);

		// The unclosed predicate in "//b[" cannot be compiled, so handing this query over is
		// expected to throw.
		XPathQuery bad = query("//b[", doc);
		assertThrows(RuntimeException.class, () -> provider.inputChanged(null, null, bad));
		provider.dispose();
	}

	@Test
	void builderTemplatesFollowTheSelection() throws Exception {
		Document doc = parse("<a><b/><c/><b/></a>");
		Node a = doc.getDocumentElement();
		StructuredSelection sel = new StructuredSelection(new Object[] { a.getChildNodes().item(0), a.getChildNodes().item(1), a.getChildNodes().item(2) });
		XPathExpressionProvider builder = XPathExpressionProvider.getDefault();
		assertEquals("//*", builder.generateXPATH(sel, Integer.valueOf(1)));
		assertEquals("//b | //c", builder.generateXPATH(sel, Integer.valueOf(4)));
		// An empty selection, or template number 0, produces no expression at all.
		assertNull(builder.generateXPATH(StructuredSelection.EMPTY, Integer.valueOf(4)));
		assertNull(builder.generateXPATH(sel, Integer.valueOf(0)));
	}
}
