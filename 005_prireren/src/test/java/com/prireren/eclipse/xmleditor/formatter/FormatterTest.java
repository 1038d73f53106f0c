/*
 * Runs DocumentFormatterProcessor on a partitioned editor document, either whole or from an offset
 * and length, and writes the result to a CharArrayWriter. Formatter options are read from a fresh
 * store that holds the page defaults plus an indent width. Results are checked line by line, and
 * FormatterDebug's control sum confirms that formatting changes only the layout, not the content.
 */
package com.prireren.eclipse.xmleditor.formatter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.prireren.eclipse.xmleditor.XmlPluginFixture;
import com.prireren.eclipse.xmleditor.preferences.formatter.XmlFormatterPreferencePage;
import com.prireren.eclipse.xmleditor.viewersupport.XmlTextTools;

import java.io.CharArrayWriter;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Formatting of a document or of a selection with the formatter preference page's settings,
 * the way FormatXmlFragmentAction drives DocumentFormatterProcessor.
 */
class FormatterTest {

	/** An editor document: its partitions are the ones the source page sets up. */
	private static Document document(String text) {
		XmlPluginFixture.display();
		Document doc = new Document(text);
		IDocumentPartitioner partitioner = new XmlTextTools(XmlPluginFixture.install()).createDocumentPartitioner();
		partitioner.connect(doc);
		doc.setDocumentPartitioner(partitioner);
		return doc;
	}

	private static PreferenceStore settings(int indent) {
		PreferenceStore store = new PreferenceStore();
		XmlFormatterPreferencePage.initDefaults(store);
		// Only the indent width differs between the stores; every other option keeps the page
		// default.
		store.setValue("xml.formatter.tab.len", indent);
		return store;
	}

	private static String format(IDocument doc, int offset, int length, PreferenceStore store) throws Exception {
		DocumentFormatterProcessor processor = new DocumentFormatterProcessor();
		processor.setFormatterOptions(new FormatterOptions(store));
		CharArrayWriter out = new CharArrayWriter();
		processor.setOutputWriter(out);
		// A negative length selects whole-document formatting; any other length formats the
		// fragment starting at offset.
		if (length < 0)
			processor.setDocument(doc);
		else
			processor.setDocumentFragment(doc, offset, length);
		// The input is the document or fragment set above; the InputSource passed here is empty.
		processor.parse(new InputSource());
		return out.toString();
	}

	@Test
	void documentIsIndentedWithThePreferenceSettings() throws Exception {
		Document doc = document("<a><b x=\"1\">t</b><c/></a>");
		// With indent 2 the six lines are <a>, a two-space <b>, the text, a two-space </b>, a
		// two-space <c/>, and </a>.
		String[] two = format(doc, 0, -1, settings(2)).split("\n");
		assertEquals("<a>", two[0]);
		assertEquals("  <b x=\"1\">", two[1]);
		// Only the text line is trimmed, so its indent is not checked.
		assertEquals("t", two[2].trim());
		assertEquals("  </b>", two[3]);
		assertEquals("  <c/>", two[4]);
		assertEquals("</a>", two[5]);
		String four = format(doc, 0, -1, settings(4));
		assertEquals("    <c/>", four.split("\n")[4]);
		// Equal control sums for the source and the 4-space result show that only the layout
		// changed.
		assertEquals(FormatterDebug.calcControlSumMain(doc.get().toCharArray()), FormatterDebug.calcControlSumMain(four.toCharArray()));
	}

	@Test
	void selectionStartingInsideALineKeepsItsColumn() throws Exception {
		Document doc = document("<a>\n  <b><c/></b>\n</a>");
		int start = doc.get().indexOf("<b>");
		String[] out = format(doc, start, "<b><c/></b>".length(), settings(2)).split("\n");
		assertEquals("<b>", out[0], "the text before the selection already indents the first tag");
		assertEquals("    <c/>", out[1]);
		assertEquals("  </b>", out[2]);
		// Widening the selection back over the two spaces makes the formatter write the indent
		// itself.
		String[] whole = format(doc, start - 2, "<b><c/></b>".length() + 2, settings(2)).split("\n");
		assertEquals("  <b>", whole[0]);
	}

	@Test
	void emptySelectionIsRefused() {
		Document doc = document("<a>  </a>");
		// Offset 3 with length 0 is an empty selection inside the whitespace of "<a>  </a>", and
		// formatting it fails with a SAXException.
		assertThrows(SAXException.class, () -> format(doc, 3, 0, settings(2)));
	}

	@Test
	void controlSumIgnoresWhitespaceAndQuoteKind() {
		// Extra spaces and single versus double quotes give the same sum, while a changed
		// attribute value gives a different one.
		assertEquals(FormatterDebug.calcControlSumMain("<a x='1'/>".toCharArray()),
				FormatterDebug.calcControlSumMain("<a  x=\"1\" />".toCharArray()));
		assertNotEquals(FormatterDebug.calcControlSumMain("<a x='1'/>".toCharArray()),
				FormatterDebug.calcControlSumMain("<a x='2'/>".toCharArray()));
	}
}
