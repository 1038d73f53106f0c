/*
 * Tests XML content assist in two ways: at builds a CodeAssistantContext from text with a | caret
 * mark, and propose runs the tag completion processor over a partitioned document, returning as
 * its model a DOM parsed from separate text. Proposals are keyed by display string so tests can
 * look them up, apply them and compare the resulting document text.
 */
package com.prireren.eclipse.xmleditor.codeassist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.xmleditor.XmlPluginFixture;
import com.prireren.eclipse.xmleditor.viewersupport.XmlTextTools;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * Content assist in a tag: the context computed at the caret and the proposals the tag
 * processor offers there for the editor's model.
 */
class ContentAssistTest {

	/**
	 * Declares the xs prefix, so prefix proposals include "xs".
	 */
	private static final String ROOT = "<r xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n";

	/** The context at the last character typed before the caret mark. */
	private static CodeAssistantContext at(String text) {
		// The mark is removed from the text and the offset is one less than its index. Example:
		// "<a|" gives offset 1, the 'a'.
		return new CodeAssistantContext(new Document(text.replace("|", "")), text.indexOf('|') - 1);
	}

	/** Proposals at the caret mark, with the DOM model the editor held before the last key. */
	private static Map<String, ICompletionProposal> propose(Document doc, int caret, String modelText) throws Exception {
		XmlPluginFixture.display();
		// install attaches the fixture plug-ins and returns the editor's preference store that the
		// text tools read.
		IDocumentPartitioner partitioner = new XmlTextTools(XmlPluginFixture.install()).createDocumentPartitioner();
		partitioner.connect(doc);
		doc.setDocumentPartitioner(partitioner);
		// The factory is namespace-aware, so the xs prefix is bound in the parsed model.
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance("org.apache.xerces.jaxp.DocumentBuilderFactoryImpl", null);
		f.setNamespaceAware(true);
		final org.w3c.dom.Document model = f.newDocumentBuilder().parse(new InputSource(new StringReader(modelText)));
		// Only getDocument is answered; every other call on the viewer returns null.
		ITextViewer viewer = (ITextViewer) Proxy.newProxyInstance(ITextViewer.class.getClassLoader(), new Class[] { ITextViewer.class },
				(proxy, method, args) -> "getDocument".equals(method.getName()) ? doc : null);
		XmlTagCompletionProcessor processor = new XmlTagCompletionProcessor(null) {
			public Object getCodeAssistantModel() {
				return model;
			}
		};
		Map<String, ICompletionProposal> result = new HashMap<>();
		// When two proposals share a display string, the later one replaces the earlier.
		for (ICompletionProposal p : processor.computeCompletionProposals(viewer, caret))
			result.put(p.getDisplayString(), p);
		return result;
	}

	@Test
	void tagStartOffersPrefixesAndNodesThatApplyInPlace() throws Exception {
		String text = ROOT + "<\n</r>";
		Document doc = new Document(text);
		// The caret is just after the typed '<', and the model text lacks that '<', as the
		// editor's model did before the keystroke.
		Map<String, ICompletionProposal> proposals = propose(doc, text.indexOf("<\n") + 1, ROOT + "</r>");
		assertTrue(proposals.containsKey("xs"), proposals.keySet().toString());
		assertTrue(proposals.containsKey("CDATA"));
		proposals.get("Xml Comment").apply(doc);
		// The comment replaces the typed '<' rather than following it.
		assertEquals(ROOT + "<!---->\n</r>", doc.get());

		text = ROOT + "<item />\n</r>";
		// The caret is right after the space inside the start tag, where CDATA is not offered.
		proposals = propose(new Document(text), text.indexOf(" />") + 1, ROOT + "<item/>\n</r>");
		assertTrue(proposals.containsKey("Complete Tag"), proposals.keySet().toString());
		assertFalse(proposals.containsKey("CDATA"));
	}

	@Test
	void completeTagTakesInTheTagsOwnCloseAndKeepsItsEndTag() throws Exception {
		String text = ROOT + "<item a=\"1\" ></item>\n</r>";
		Document doc = new Document(text);
		// The caret is on the space before '>'; applying removes that space and keeps the end tag.
		propose(doc, text.indexOf(" ></item>"), ROOT + "<item a=\"1\"/>\n</r>").get("Complete Tag").apply(doc);
		assertEquals(ROOT + "<item a=\"1\"></item>\n</r>", doc.get());
	}

	@Test
	void contextTellsTagNamePrefixAndAttributes() {
		// The caret follows "chi" in an unfinished start tag, so the partial name is the tag name.
		CodeAssistantContext name = at("<root><chi| </root>");
		assertEquals(517, name.getContextToken());
		assertEquals("chi", name.getTagName());

		CodeAssistantContext prefix = at("<root><xs:| </root>");
		assertEquals(516, prefix.getContextToken());
		assertEquals("xs", prefix.getTagPrefix());

		// The caret follows the attribute list: a counts as resolved, b does not.
		CodeAssistantContext attrs = at("<root><item a=\"1\" | ></root>");
		assertEquals(267, attrs.getContextToken());
		assertEquals("item", attrs.getTagName());
		assertTrue(attrs.hasResolvedAttribute("a"));
		assertFalse(attrs.hasResolvedAttribute("b"));

		// The caret is inside b's empty quotes, so b is the attribute being valued.
		CodeAssistantContext value = at("<root><item a=\"1\" b=\"|\"></root>");
		assertEquals(266, value.getContextToken());
		assertEquals("b", value.getAttributeName());
	}
}
