/*
 * Parses one document in which the inner element p:b rebinds the prefix p, and checks scope
 * resolution, re-prefixing of nodes moved into the document, document-wide unique prefixes and
 * XPath evaluation against that document. Each test parses its own copy, so the DOM changes made
 * by the move tests stay local.
 */
package com.prireren.core;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.xml.namespaces.DOMNamespacePrefixResolver;
import com.prireren.xml.namespaces.DOMNamespaceResolver;
import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;
import com.prireren.xml.namespaces.DOMUniqueNamespaceResolver;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.namespaces.NamespaceContextProxy;
import com.prireren.xml.sax.SAXDocumentBuilder;
import com.prireren.xml.xpath.XPathEvaluationEngine;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Namespace scopes, prefixes of moved nodes and XPath evaluation with resolvers.
 */
class NamespacesXPathTest
{
	static Document parse(String xml) throws Exception
	{
		// Parses through the project's SAX document builder from a string.
		return new SAXDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * a sets the default namespace urn:d and binds p to urn:1; p:b rebinds p to urn:2, so c inside
	 * it is in urn:d with p meaning urn:2, while p:e is in urn:1.
	 */
	static final String XML = "<a xmlns='urn:d' xmlns:p='urn:1'><p:b xmlns:p='urn:2'><c/></p:b><p:e/></a>";

	@Test
	void resolverSeesNearestDeclarationsInScope() throws Exception
	{
		Document doc = parse(XML);
		// The * namespace wildcard finds c, which is in urn:d.
		Node c = doc.getElementsByTagNameNS("*", "c").item(0);
		INamespaceResolver resolver = new DOMNamespaceResolver(c);
		assertEquals("urn:2", resolver.getNamespace("p"));
		// Both null and the empty prefix resolve to the default namespace.
		assertEquals("urn:d", resolver.getNamespace(null));
		assertEquals("urn:d", resolver.getNamespace(""));
		// p is rebound on p:b, so urn:1 has no prefix left in the scope of c.
		assertNull(resolver.getAnyNamespacePrefix("urn:1"), "shadowed by the inner declaration");
		// The default namespace is reported with the empty prefix.
		assertEquals("", resolver.getAnyNamespacePrefix("urn:d"));
		// Only the namespaces visible at c, in this order; urn:1 is absent.
		assertEquals(Arrays.asList("urn:2", "urn:d"), Arrays.asList(resolver.getNamespaces()));
		assertTrue(resolver.isDefined("p"));
		assertFalse(resolver.isDefined("q"));
		// The xml prefix is always bound, without a declaration in the document.
		assertEquals("http://www.w3.org/XML/1998/namespace", resolver.getNamespace("xml"));
		// the text of an element has the scope of the element
		Node e = doc.getElementsByTagNameNS("urn:1", "e").item(0);
		// NamespaceContextProxy adapts the resolver to javax.xml.namespace.NamespaceContext; at
		// p:e, p still means urn:1.
		assertEquals("urn:1", new NamespaceContextProxy(new DOMNamespaceResolver(e)).getNamespaceURI("p"));
	}

	@Test
	void movedNodesTakeTheTargetsPrefixesOrDeclareTheirNamespace() throws Exception
	{
		Document doc = parse(XML);
		Element target = (Element)doc.getElementsByTagNameNS("urn:1", "e").item(0);
		// The prefix x is declared nowhere in the document.
		Element moved = doc.createElementNS("urn:1", "x:m");
		moved.setAttributeNS("urn:1", "x:at", "v");
		// The child is unprefixed in urn:new, a namespace not declared in the target's scope.
		moved.appendChild(doc.createElementNS("urn:new", "n"));
		DOMNodeNamespaceResolverProvider provider = DOMNodeNamespaceResolverProvider.getDefault();
		provider.updateDocumentNodePrefix(moved, target);
		// The target's scope binds p to urn:1, so x is replaced by p on the element and on its
		// attribute.
		assertEquals("p", moved.getPrefix());
		assertEquals("p", moved.getAttributeNodeNS("urn:1", "at").getPrefix());
		Element n = (Element)moved.getFirstChild();
		assertNull(n.getPrefix());
		// An unprefixed element whose namespace is not in scope gets a default namespace
		// declaration instead of a prefix.
		assertEquals("urn:new", n.getAttribute("xmlns"));

		Element lone = doc.createElementNS(null, "z");
		lone.setAttributeNS("urn:attr", "at", "1");
		provider.updateDocumentNodePrefix(lone, target);
		// Unprefixed attributes are in no namespace, so an attribute namespace not in scope gets a
		// generated prefix ns0, declared on its element.
		assertEquals("ns0", lone.getAttributeNodeNS("urn:attr", "at").getPrefix());
		assertEquals("urn:attr", lone.getAttribute("xmlns:ns0"));

		// The prefix comes from the target's scope for the node's namespace; the node's own q is
		// ignored.
		assertEquals("p", provider.resolveNamespacePrefix(target, doc.createElementNS("urn:1", "q:k")));
		assertEquals("p:k", provider.createQName(new DOMNamespaceResolver(target), "urn:1", "k"));
	}

	@Test
	void attributePrefixBoundToAnotherNamespaceIsNotRedeclaredOnTheMovedElement() throws Exception
	{
		Document doc = parse(XML);
		Element target = (Element)doc.getElementsByTagNameNS("urn:1", "e").item(0);
		// The element prefix p means urn:1, while its attribute uses p for urn:9; one element
		// cannot bind p to both.
		Element moved = doc.createElementNS("urn:1", "p:m");
		moved.setAttributeNS("urn:9", "p:at", "v");
		Element own = doc.createElementNS("urn:7", "q:n");
		own.setAttributeNS("urn:9", "q:at", "v");
		moved.appendChild(own);
		DOMNodeNamespaceResolverProvider.getDefault().updateDocumentNodePrefix(moved, target);
		// Appended after the update so the resolver below walks up through the target's
		// declarations.
		target.appendChild(moved);
		INamespaceResolver scope = new DOMNamespaceResolver(moved);
		// Only that each prefix resolves back to its own namespace is asserted, not which prefix
		// was chosen.
		assertEquals("urn:1", scope.getNamespace(moved.getPrefix()));
		assertEquals("urn:9", scope.getNamespace(moved.getAttributeNodeNS("urn:9", "at").getPrefix()));
		scope = new DOMNamespaceResolver(own);
		assertEquals("urn:7", scope.getNamespace(own.getPrefix()));
		assertEquals("urn:9", scope.getNamespace(own.getAttributeNodeNS("urn:9", "at").getPrefix()));
	}

	@Test
	void uniqueResolverGivesEveryNamespaceOnePrefix() throws Exception
	{
		// Built over the whole document, so both bindings of p compete for one prefix.
		DOMUniqueNamespaceResolver resolver = new DOMUniqueNamespaceResolver(parse(XML));
		assertEquals("urn:d", resolver.getNamespace(""));
		// p stays with urn:1, and urn:2 gets some other prefix.
		assertEquals("p", resolver.getAnyNamespacePrefix("urn:1"));
		assertNotNull(resolver.getAnyNamespacePrefix("urn:2"));
		assertNotEquals("p", resolver.getAnyNamespacePrefix("urn:2"));
		// The default namespace also gets a prefix.
		assertNotNull(resolver.getAnyNamespacePrefix("urn:d"));
		resolver.register("urn:x", "p");
		// Registering urn:x under p takes p away from urn:1.
		assertEquals("urn:x", resolver.getNamespace("p"));
		assertNotNull(resolver.getAnyNamespacePrefix("urn:1"), "the displaced namespace keeps a prefix");
		// urn:d, urn:1, urn:2 and urn:x.
		assertEquals(4, resolver.getNamespaces().length);
	}

	@Test
	void evaluatesXPathWithResolversAndBuildsPaths() throws Exception
	{
		Document doc = parse(XML);
		INamespaceResolver resolver = new DOMNamespaceResolver(doc.getDocumentElement());
		// The resolver is taken at the root, where p means urn:1, so //p:e finds the one e.
		NodeList list = XPathEvaluationEngine.getDefault().selectNodeList(doc, "//p:e", resolver);
		assertEquals(1, list.getLength());
		Node b = XPathEvaluationEngine.getDefault().selectNode(doc, "/*/*[1]", resolver);
		assertEquals("b", b.getLocalName());
		// The built path prefixes e with p and adds its position; the root a is written without a
		// prefix though it is in urn:d.
		assertEquals("/a/p:e[1]", XPathEvaluationEngine.getDefault().buildXPath(list.item(0)));
		// document wide prefixes for the query view
		NodeList inner = XPathEvaluationEngine.getDefault().executeXPATH(null, doc, "/*/p:e",
			new DOMNamespacePrefixResolver(doc));
		// The prefixes come from the whole document through DOMNamespacePrefixResolver; the first
		// argument is passed as null.
		assertEquals(1, inner.getLength());
		// q is bound nowhere in the root's scope, so evaluation throws.
		assertThrows(Exception.class, () -> XPathEvaluationEngine.getDefault().selectNodeList(doc, "//q:e", resolver));
	}
}
