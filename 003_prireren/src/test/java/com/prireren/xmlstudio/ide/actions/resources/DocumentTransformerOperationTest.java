/*
 * Picks a converter from those listed for text/xml by the start of its output type list, makes a
 * TransformerFactory from it and runs the transformation operation over DOM, SAX and stream
 * sources, checking the output for each target type. The operation records problems in a list and
 * sets a critical-error flag rather than throwing, so each run checks the flag and reports the
 * first problem's message if there is one. The stylesheet cases write the stylesheet and a
 * document whose xml-stylesheet instruction names it into the same temporary folder, so the
 * relative href resolves beside the document.
 */
package com.prireren.xmlstudio.ide.actions.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.models.IProblem;
import com.prireren.smartnode.mimetypes.MimeLibraryBundleDescriptor;
import com.prireren.smartnode.mimetypes.MimeRegistryLoader;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.viewers.providers.MimeDocumentConverterProvider;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The transformation wizard's converter, picked from the start-up MIME profile, turns a
 * document into the chosen target kind.
 */
class DocumentTransformerOperationTest {

	/**
	 * An id attribute and two items; the results below are checked for these names and values.
	 */
	static final String ORDER = "<order id='1'><item>pen</item><item>ink</item></order>";

	@TempDir
	File dir;

	@BeforeAll
	static void loadProfile() {
		// Converters are looked up in the default registry, so the profile is loaded into it
		// before any test.
		new MimeRegistryLoader(MimeTypeRegistry.getDefault()).loadProfile(new File("src/main/resources/repo/framework/").toURI().toString());
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory builders = DocumentBuilderFactory.newInstance();
		builders.setNamespaceAware(true);
		return builders.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** Writes the stylesheet and a document naming it in its xml-stylesheet instruction; returns the document's URI. */
	private String documentWithStylesheet(String name, String templates) throws Exception {
		// name.xsl and name.xml go in the same folder, and the instruction's href is just the file
		// name, e.g. rename.xsl beside rename.xml.
		Files.writeString(new File(dir, name + ".xsl").toPath(), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ templates + "</xsl:stylesheet>");
		File xml = new File(dir, name + ".xml");
		Files.writeString(xml.toPath(), "<?xml-stylesheet type='text/xsl' href='" + name + ".xsl'?>" + ORDER);
		return xml.toURI().toString();
	}

	/**
	 * Runs one conversion into a string: the converter is found by output prefix, the output type
	 * chooses what is produced, and a critical error fails the test with the first problem's
	 * message when there is one.
	 */
	private static String transform(String converterOutput, javax.xml.transform.Source source, String outputType) throws Exception {
		StringWriter out = new StringWriter();
		DocumentTransformerOperation op = new DocumentTransformerOperation(MimeLibraryBundleDescriptor.toTransformerFactory(converter(converterOutput)),
				source, null, new StreamResult(out), true);
		op.setOutputMimeType(outputType);

		op.run(null);

		assertFalse(op.hasCriticalError(), op.getProblemList().isEmpty() ? "" : ((IProblem) op.getProblemList().get(0)).getMessage());
		return out.toString();
	}

	/**
	 * Returns the first converter whose output type list starts with the given type, or null if
	 * none does; text/xml+xsd matches the list "text/xml+xsd;text/dtd".
	 */
	private static MimeLibraryBundleDescriptor converter(String output) {
		Object[] converters = MimeDocumentConverterProvider.getDefault().getElements("text/xml");
		for (int i = 0; i < converters.length; i++) {
			MimeLibraryBundleDescriptor converter = (MimeLibraryBundleDescriptor) converters[i];
			if (converter.getOutputDocumentMimeTypes().startsWith(output))
				return converter;
		}
		return null;
	}

	@Test
	void documentIsConvertedIntoASchema() throws Exception {
		MimeLibraryBundleDescriptor converter = converter("text/xml+xsd");
		assertNotNull(converter);
		// The output types of the selected converter come back as one string separated by
		// semicolons.
		assertEquals("text/xml+xsd;text/dtd", MimeDocumentConverterProvider.getOutputMIMETypes(new StructuredSelection(converter)));
		TransformerFactory factory = MimeLibraryBundleDescriptor.toTransformerFactory(converter);
		StringWriter out = new StringWriter();
		// the wizard transforms the editor's DOM model
		DocumentBuilderFactory builders = DocumentBuilderFactory.newInstance();
		builders.setNamespaceAware(true);
		DOMSource source = new DOMSource(builders.newDocumentBuilder()
				.parse(new InputSource(new StringReader("<order id='1'><item>pen</item><item>ink</item></order>"))), "file:/tmp/order.xml");
		DocumentTransformerOperation op = new DocumentTransformerOperation(factory, source, null, new StreamResult(out), true);
		// The schema result must declare the order element and mention item.
		op.setOutputMimeType("text/xml+xsd");

		op.run(null);

		assertFalse(op.hasCriticalError(), op.getProblemList().isEmpty() ? "" : ((IProblem) op.getProblemList().get(0)).getMessage());
		assertTrue(out.toString().contains("name=\"order\""), out.toString());
		assertTrue(out.toString().contains("\"item\""), out.toString());
	}

	@Test
	void editorDocumentGetsItsStylesheetAsAnXmlResult() throws Exception {
		String uri = documentWithStylesheet("rename", "<xsl:template match='order'><purchase><xsl:for-each select='item'>"
				+ "<line><xsl:value-of select='.'/></line></xsl:for-each></purchase></xsl:template>");
		// The DOM is parsed from the file's text, so the system id is what gives it the file's
		// URI, against which the relative href resolves.
		DOMSource source = new DOMSource(parse(Files.readString(new File(dir, "rename.xml").toPath())), uri);

		// The converter chosen is the text/html one, yet text/xml output is asked for: the result
		// must begin with an XML declaration and parse to purchase with two line elements.
		String xml = transform("text/html", source, "text/xml");

		assertTrue(xml.startsWith("<?xml"), xml);
		Document result = parse(xml);
		assertEquals("purchase", result.getDocumentElement().getTagName(), xml);
		assertEquals(2, result.getElementsByTagName("line").getLength(), xml);
	}

	@Test
	void fileDocumentGetsItsStylesheetAsAnHtmlResult() throws Exception {
		String uri = documentWithStylesheet("list", "<xsl:template match='order'><html><body><p>Order <xsl:value-of select='@id'/></p><br/>"
				+ "<xsl:for-each select='item'><p><xsl:value-of select='.'/></p></xsl:for-each></body></html></xsl:template>");

		// The SAX source reads the file itself from the URI; all whitespace is removed before
		// comparing, and br must come out as an HTML empty tag, not as <br/>.
		String html = transform("text/html", new SAXSource(new InputSource(uri)), "text/html");

		assertTrue(html.replaceAll("\\s", "").contains("<p>Order1</p><br><p>pen</p><p>ink</p>"), html);
	}

	@Test
	void fileDocumentIsConvertedIntoADtd() throws Exception {
		File xml = new File(dir, "order.xml");
		Files.writeString(xml.toPath(), ORDER);

		// The schema converter asked for text/dtd must give an element declaration for order.
		String dtd = transform("text/xml+xsd", new SAXSource(new InputSource(xml.toURI().toString())), "text/dtd");

		assertTrue(dtd.contains("<!ELEMENT order"), dtd);
	}

	@Test
	void failingTransformationIsACriticalProblem() throws Exception {
		TransformerFactory factory = MimeLibraryBundleDescriptor.toTransformerFactory(converter("text/html"));
		// The unclosed item makes the parse fail; run must report this as a critical error instead
		// of throwing.
		StreamSource broken = new StreamSource(new StringReader("<order><item></order>"), "file:/tmp/broken.xml");
		DocumentTransformerOperation op = new DocumentTransformerOperation(factory, broken, null, new StreamResult(new StringWriter()), true);

		op.run(null);

		assertTrue(op.hasCriticalError());
	}
}
