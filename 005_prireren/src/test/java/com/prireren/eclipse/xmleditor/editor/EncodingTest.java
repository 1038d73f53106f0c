/*
 * Checks how XmlEditorUtils reads the encoding pseudo-attribute of an XML declaration in a JFace
 * document and rewrites it, adding a declaration when the document has none. It also round-trips a
 * UTF-16 document through the save stream and the read-back reader. The last test checks that the
 * default EncodingSet finds an encoding both by its IANA name and by another alias.
 */
package com.prireren.eclipse.xmleditor.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.core.utils.io.MaxLineXmlFormattedReader;
import com.prireren.core.utils.io.XmlEncodedPipelinedStream;
import com.prireren.core.utils.io.XmlStreamReader;
import com.prireren.eclipse.xmleditor.utils.EncodingSet;
import com.prireren.xmlstudio.ide.IDEParameters;
import com.prireren.xmlstudio.ide.utils.EDocumentReader;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

/**
 * The document encoding that EncodingDocumentAction reads and rewrites in the XML header.
 */
class EncodingTest {

	@Test
	void encodingIsReadAndRewrittenInTheHeader() throws Exception {
		Document doc = new Document("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a/>");
		// The second argument is null in every call here, so the encoding is taken from the
		// declaration text alone.
		assertEquals("UTF-8", XmlEditorUtils.extractXMLEncoding(doc, null));
		XmlEditorUtils.updateXMLEncoding(doc, "ISO-8859-1");
		assertEquals("ISO-8859-1", XmlEditorUtils.extractXMLEncoding(doc, null));
		// Only the declaration may change: the body after the first line break must survive the
		// rewrite unchanged.
		assertTrue(doc.get().endsWith("\n<a/>"), doc.get());
	}

	@Test
	void encodingWithSpacesAroundTheEqualsSignIsRead() {
		Document doc = new Document("<?xml version=\"1.0\" encoding = \"ISO-8859-1\"?>\n<a/>");
		assertEquals("ISO-8859-1", XmlEditorUtils.extractXMLEncoding(doc, null));
	}

	@Test
	void documentWithoutHeaderGetsOne() throws Exception {
		Document doc = new Document("<a/>");
		// With no declaration, extraction yields null rather than a default encoding.
		assertNull(XmlEditorUtils.extractXMLEncoding(doc, null));
		XmlEditorUtils.updateXMLEncoding(doc, "UTF-16");
		assertTrue(doc.get().startsWith("<?xml"), doc.get());
		assertEquals("UTF-16", XmlEditorUtils.extractXMLEncoding(doc, null));
		assertTrue(doc.get().endsWith("<a/>"));
	}

	@Test
	void utf16SaveReadsBackTheSameText() throws Exception {
		StringBuilder text = new StringBuilder("<list>");
		// 2000 items with accented letters and the euro sign make the round trip cover a long text
		// of characters outside ASCII.
		for (int i = 0; i < 2000; i++)
			text.append("<item n=\"").append(i).append("\">\u00e9t\u00e9 \u20ac</item>\n");
		Document doc = new Document(text.append("</list>").toString());
		XmlEditorUtils.updateXMLEncoding(doc, "UTF-16");

		// the editor saves through this stream, in chunks
		byte[] saved = new XmlEncodedPipelinedStream(new EDocumentReader(doc)).readAllBytes();

		// and reads a file back through this reader
		StringWriter read = new StringWriter();
		// The reader limits line length to IDEParameters.LINE_CUTTER_SIZE, and the assertion
		// expects the read text to equal the document exactly, so no line of this text may be cut.
		new MaxLineXmlFormattedReader(new XmlStreamReader(new ByteArrayInputStream(saved)), IDEParameters.LINE_CUTTER_SIZE).transferTo(read);
		assertEquals(doc.get(), read.toString());
	}

	@Test
	void dialogOffersTheEncodingsOfItsDataFile() {
		EncodingSet set = EncodingSet.getDefaultEncodingSet();
		assertNotNull(set.findEncodingInfo("ISO-8859-1", true));
		// Looked up by the alias ISO8859_1 with the flag false, the entry still reports ISO-8859-1
		// as its IANA name.
		assertEquals("ISO-8859-1", set.findEncodingInfo("ISO8859_1", false).getIANAEncoding());
	}
}
