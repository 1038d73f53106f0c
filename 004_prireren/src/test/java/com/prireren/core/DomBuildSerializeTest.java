/*
 * Exercises the XML layer from parsing to output with JUnit. SAXDocumentBuilder parses the shared
 * XML constant into a DOM, which the tests then serialize, convert, replay as SAX events, edit
 * through an update manager or pass to an operation event listener. One test builds through
 * DOMFragmentBuilder with a children filter instead, so element content stays in the source file
 * until it is read. Each test builds its own document, so they share only the constant and can run
 * in any order.
 */
package com.prireren.core;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.xml.dom.builder.DOMFragmentBuilder;
import com.prireren.xml.dom.builder.DOMInputSource;
import com.prireren.xml.dom.builder.DOMXMLReader;
import com.prireren.xml.dom.events.DOMModelEvent;
import com.prireren.xml.dom.events.DOMOperationEvent;
import com.prireren.xml.dom.events.DOMOperationEventListenerAdapter;
import com.prireren.xml.dom.ext.XDocumentImpl;
import com.prireren.xml.dom.ext.XElementImpl;
import com.prireren.xml.dom.serializer.DOMSerializerManager;
import com.prireren.xml.dom.serializer.DefferedXMLSerializer;
import com.prireren.xml.factories.XMLSerializerUtils;
import com.prireren.xml.providers.AbstractNodeUpdateManager;
import com.prireren.xml.sax.SAXDispatchHandler;
import com.prireren.xml.sax.SAXDocumentBuilder;
import com.prireren.xml.sax.SAXHandlerChildrenFilter;
import com.prireren.xml.sax.SaxLocatorProxy;
import com.prireren.xml.sax.XercesSAXReaderWrapper;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DOM building from SAX, serializing, lazy loading of element content and DOM to SAX replay.
 */
class DomBuildSerializeTest
{
	/**
	 * The constant packs a comment before the root, a prefixed namespace, an attribute, text
	 * followed by CDATA in the first item and a nested unprefixed element in the second, so each
	 * test can check its feature on the same input.
	 */
	static final String XML = "<?xml version=\"1.0\"?>\n<!--head-->"
		+ "<p:root xmlns:p=\"urn:p\" a=\"1\"><p:item>one<![CDATA[<two>]]></p:item><p:item><deep>x</deep></p:item></p:root>";

	@Test
	void buildsAndSerializesDocumentKeepingNamespacesCdataAndComments() throws Exception
	{
		// Parsing from a StringReader gives no system id; the builder is expected to keep the
		// comment before the root as the document's first child.
		Document doc = new SAXDocumentBuilder().parse(new InputSource(new StringReader(XML)));
		Element root = doc.getDocumentElement();
		assertEquals("urn:p", root.getNamespaceURI());
		assertEquals("root", root.getLocalName());
		// The namespace declaration must also be readable as an ordinary attribute, not only
		// through the element's namespace URI.
		assertEquals("urn:p", root.getAttribute("xmlns:p"));
		assertEquals(Node.COMMENT_NODE, doc.getFirstChild().getNodeType());
		Node first = root.getFirstChild();
		assertEquals("one", first.getFirstChild().getNodeValue());
		// Text and CDATA stay separate children: "one" first, then the CDATA section, whose value
		// is the raw "<two>" with no escaping.
		assertEquals(Node.CDATA_SECTION_NODE, first.getLastChild().getNodeType());
		assertEquals("<two>", first.getLastChild().getNodeValue());

		// Round trip: the serialized text must write the section back as CDATA, and reparsing it
		// must still reach the nested deep element; "*" matches deep whatever namespace it ends up
		// in.
		String text = DOMSerializerManager.getDefault().serializeNodeToString(doc);
		assertTrue(text.contains("<![CDATA[<two>]]>"), text);
		Document again = new SAXDocumentBuilder().parse(new InputSource(new StringReader(text)));
		assertEquals("x", again.getElementsByTagNameNS("*", "deep").item(0).getTextContent().trim());
	}

	@Test
	void writesNodeTextAndAttributesEscapedAndCommentsAsTheyAre() throws Exception
	{
		// The attribute holds an escaped ampersand and quote, and the comment holds characters
		// that would need escaping in text.
		Document doc = new SAXDocumentBuilder().parse(new InputSource(new StringReader("<r a=\"x&amp;&quot;y\"><!--c<d&e--></r>")));
		Element root = doc.getDocumentElement();
		// A text node with a bare ampersand checks that buildNodeContent escapes text, while the
		// comment must come out unchanged because comments take no escaping.
		root.insertBefore(doc.createTextNode("a & b"), root.getFirstChild());
		String text = DOMSerializerManager.getDefault().buildNodeContent(root, 0, null);
		assertTrue(text.contains("a &amp; b"), text);
		assertTrue(text.contains("<!--c<d&e-->"), text);
		// Serializing the attribute node alone yields name="value" with & and " escaped again,
		// undoing what the parser resolved.
		assertEquals("a=\"x&amp;&quot;y\"", DOMSerializerManager.getDefault().serializeNodeToString(root.getAttributeNode("a")));
	}

	@Test
	void convertsFragmentsAndFallsBackToTextForMalformedInput()
	{
		Document owner = new XDocumentImpl();
		// A well-formed fragment becomes an element owned by the given document; the unclosed
		// "<a>" gives null from convert2DOMNode, while convert2DOMNodeExt turns input that does
		// not parse into a text node.
		Node node = XMLSerializerUtils.convert2DOMNode("<a><b/></a>", owner);
		assertEquals("a", node.getNodeName());
		assertEquals("b", node.getFirstChild().getNodeName());
		assertNull(XMLSerializerUtils.convert2DOMNode("<a>", owner));
		assertEquals(Node.TEXT_NODE, XMLSerializerUtils.convert2DOMNodeExt("hello <", owner).getNodeType());
	}

	@Test
	void rootElementsModeDefersDeeperContentAndLoadsItOnAccess(@TempDir Path dir) throws Exception
	{
		// Deferred content is read back from the document's URI, so setDocumentURI must name the
		// same file that is parsed.
		File file = dir.resolve("doc.xml").toFile();
		Files.writeString(file.toPath(), XML);
		XDocumentImpl doc = new XDocumentImpl();
		doc.setDocumentURI(file.toURI().toString());
		DOMFragmentBuilder builder = new DOMFragmentBuilder(doc);
		builder.setRoot(doc);
		builder.setParent(doc);
		SAXHandlerChildrenFilter filter = new SAXHandlerChildrenFilter();
		// With ROOT_ELEMENTS the test expects the root's child elements to be built but the
		// content of each item left deferred.
		filter.setElementPointer(SAXHandlerChildrenFilter.ROOT_ELEMENTS);
		builder.setHandlerFilter(filter);
		XercesSAXReaderWrapper reader = new XercesSAXReaderWrapper();
		reader.setDefaultHandler(builder);
		reader.parse(file.toURI().toString());

		Element root = doc.getDocumentElement();
		XElementImpl second = (XElementImpl)root.getLastChild();
		XElementImpl first = (XElementImpl)root.getFirstChild();
		assertTrue(second.hasDefferedContent());
		assertTrue(first.hasDefferedContent());
		// saving writes the deferred content from the source without loading it
		StringWriter out = new StringWriter();
		// DefferedXMLSerializer writes deferred content straight from the source; the check after
		// it shows this did not load the second item.
		DefferedXMLSerializer serializer = new DefferedXMLSerializer();
		serializer.setOutputCharStream(out);
		serializer.serialize(doc);
		assertTrue(out.toString().contains("<deep>x</deep>"), out.toString());
		assertTrue(out.toString().contains("one<![CDATA[<two>]]>"), out.toString());
		assertTrue(second.hasDefferedContent());
		// reading the children loads them from the document's source
		assertEquals("deep", second.getFirstChild().getLocalName());
		assertFalse(second.hasDefferedContent());
		assertEquals(2, first.getChildNodes().getLength());
		assertEquals("<two>", first.getLastChild().getNodeValue());
	}

	@Test
	void replaysDomAsSaxEvents() throws Exception
	{
		Document doc = new SAXDocumentBuilder().parse(new InputSource(new StringReader(XML)));
		StringBuilder events = new StringBuilder();
		// DOMXMLReader walks the DOM given through DOMInputSource and sends SAX events; the
		// handler records each start tag as '<', the qualified name and the attribute count.
		DOMXMLReader reader = new DOMXMLReader();
		reader.setContentHandler(new DefaultHandler()
		{
			public void startElement(String uri, String local, String qName, org.xml.sax.Attributes atts)
			{
				events.append('<').append(qName).append(atts.getLength());
			}

			public void characters(char[] ch, int start, int length)
			{
				events.append(ch, start, length);
			}
		});
		reader.parse(new DOMInputSource(doc));
		// p:root counts 2 attributes, a and the xmlns:p declaration, each item 0; CDATA arrives as
		// plain characters "<two>", and the leading comment adds nothing because DefaultHandler
		// has no comment callback.
		assertEquals("<p:root2<p:item0one<two><p:item0<deep0x", events.toString());
	}

	@Test
	void dispatchesParseEventsToEveryListener() throws Exception
	{
		StringBuilder events = new StringBuilder();
		// The expected string shows listener 2, added with true, getting each start tag before
		// listener 1, although it was added second.
		SAXDispatchHandler dispatcher = new SAXDispatchHandler();
		dispatcher.setLocatorProxy(new SaxLocatorProxy());
		for (final String name : new String[]{"1", "2"})
			dispatcher.addContentListener(new DefaultHandler()
			{
				public void setDocumentLocator(Locator locator)
				{
					events.append(locator instanceof SaxLocatorProxy ? "L" : "?");
				}

				public void startElement(String uri, String local, String qName, org.xml.sax.Attributes atts)
				{
					events.append(name).append(qName);
				}
			}, name.equals("2"));
		dispatcher.addErrorListener(new DefaultHandler()
		{
			public void fatalError(SAXParseException e)
			{
				events.append("!");
			}
		}, false);
		XercesSAXReaderWrapper reader = new XercesSAXReaderWrapper();
		reader.setContentHandler(dispatcher);
		reader.setErrorHandler(dispatcher);
		try
		{
			reader.parse(new InputSource(new StringReader("<a><b></a>")));
		}
		catch (SAXParseException expected)
		{
		}
		// Trace: each listener receives the locator proxy ("LL"), then a and b each go to 2 before
		// 1, and the mismatched </a> produces one fatal error ("!") before the parse throws, which
		// the catch absorbs.
		assertEquals("LL2a1a2b1b!", events.toString());
	}

	@Test
	void updateManagerRemovesTextAndSetsTheTextOfAnElement() throws Exception
	{
		Document doc = new SAXDocumentBuilder().parse(new InputSource(new StringReader(XML)));
		Element item = (Element)doc.getElementsByTagNameNS("urn:p", "item").item(0);
		// Only the abstract hooks are supplied; reportError and handleUnsupportedNode fail the
		// test so that any error path is caught.
		AbstractNodeUpdateManager manager = new AbstractNodeUpdateManager()
		{
			protected void process(String message) {}
			public void onOperationCompleted(Node node) {}
			protected void reportError(String operation, int errorId, Node node) { fail(operation); }
			protected void handleUnsupportedNode(Node node) { fail("unsupported " + node); }
		};
		// Removing the text "one" leaves the CDATA section first; setNodeContent then replaces the
		// item's whole content with "new".
		manager.removeNode(item.getFirstChild(), false);
		assertEquals(Node.CDATA_SECTION_NODE, item.getFirstChild().getNodeType());
		manager.setNodeContent(item, "new", false, false);
		assertEquals("new", item.getTextContent());
	}

	@Test
	void operationEventAdapterPassesARefreshToOnRefresh() throws Exception
	{
		Document doc = new SAXDocumentBuilder().parse(new InputSource(new StringReader(XML)));
		Element item = (Element)doc.getElementsByTagNameNS("urn:p", "item").item(0);
		StringBuffer calls = new StringBuffer();
		// The listener is installed on the root, while the event targets a child item; the test
		// expects passEvent to reach the root's adapter, which routes REFRESH_NODE_ID to
		// onRefresh.
		DOMModelEvent.install(doc.getDocumentElement(), new DOMOperationEventListenerAdapter()
		{
			protected void onRefresh(DOMOperationEvent changed) { calls.append("refresh"); }
		}, DOMModelEvent.DOM_OPERATION_EVENT);
		DOMOperationEvent event = new DOMOperationEvent();
		event.initEvent(item, item, DOMOperationEvent.REFRESH_NODE_ID, true);
		event.passEvent();
		assertEquals("refresh", calls.toString());
	}
}
