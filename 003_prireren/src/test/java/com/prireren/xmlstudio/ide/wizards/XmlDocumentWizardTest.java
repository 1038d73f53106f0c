/*
 * Checks that the new XML document wizard, driven by its grammar page, generates initial XML
 * content from a root element declaration. Each test creates a wizard and a DocumentGrammarPage,
 * and attaches the page with setWizard. It loads a grammar through the shared XMLGrammarManager
 * and picks a root component from PSVIInformationProvider. That component goes to
 * populateDocument, and the test then reads getXMLInitialContent back as UTF-8 text. The DTD test
 * also hands the grammar to the page and sets the document URI before populating.
 */
package com.prireren.xmlstudio.ide.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.xml.xerces.validator.XMLGrammarManager;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.impl.xs.XSGrammarBucket;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The new XML document wizard builds the document from the chosen XSD root element.
 */
class XmlDocumentWizardTest {

	/**
	 * One global element, order, with an item child and a required id attribute, so loadRoot finds
	 * exactly one root and each of the three checks in the first test has something to match.
	 */
	static final String SCHEMA = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
			+ "<xs:element name='order'><xs:complexType><xs:sequence>"
			+ "<xs:element name='item' type='xs:string'/></xs:sequence>"
			+ "<xs:attribute name='id' type='xs:string' use='required'/>"
			+ "</xs:complexType></xs:element></xs:schema>";

	/**
	 * JUnit gives each test its own temporary directory, so the grammar files written here never
	 * clash between tests.
	 */
	@TempDir
	File dir;

	@BeforeAll
	static void display() {
		// wizards load their images from the display's resources
		Display.getDefault();
	}

	/**
	 * Writes SCHEMA to order.xsd, loads it as a grammar, registers it in the given bucket and
	 * returns the single root component that the provider reads from that bucket.
	 */
	private XSElementDecl loadRoot(XSGrammarBucket bucket) throws Exception {
		File xsd = new File(dir, "order.xsd");
		Files.writeString(xsd.toPath(), SCHEMA, StandardCharsets.UTF_8);
		XSGrammar grammar = XMLGrammarManager.getDefault().loadDocumentSchemaGrammar(xsd.toURI().toString());
		// The grammar must be in the bucket before getRootElementComponents, since the roots are
		// looked up through the bucket.
		XMLGrammarManager.getDefault().putGrammar(bucket, grammar, false);
		List roots = PSVIInformationProvider.getDefault().getRootElementComponents(bucket, null, true);
		assertEquals(1, roots.size());
		return (XSElementDecl) roots.get(0);
	}

	@Test
	void generatedDocumentFollowsTheGrammarRoot() throws Exception {
		XmlDocumentWizard wizard = new XmlDocumentWizard();
		DocumentGrammarPage page = new DocumentGrammarPage("create_xml_grammar", StructuredSelection.EMPTY);
		page.setWizard(wizard);
		XSElementDecl root = loadRoot(new XSGrammarBucket());

		page.populateDocument(root, true);

		String xml = new String(wizard.getXMLInitialContent().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<order"), xml);
		assertTrue(xml.contains("id="), xml);
		assertTrue(xml.contains("<item"), xml);
	}

	@Test
	void dtdGrammarGivesTheDoctypeItsSystemId() throws Exception {
		File dtd = new File(dir, "books.dtd");
		// The filter below picks library by name from whatever root components the provider
		// returns for this DTD.
		Files.writeString(dtd.toPath(), "<!ELEMENT library (book*)><!ELEMENT book (#PCDATA)>", StandardCharsets.UTF_8);
		XmlDocumentWizard wizard = new XmlDocumentWizard();
		DocumentGrammarPage page = new DocumentGrammarPage("create_xml_grammar", StructuredSelection.EMPTY);
		page.setWizard(wizard);
		XSGrammar grammar = XMLGrammarManager.getDefault().loadDocumentSchemaGrammar(dtd.toURI().toString());
		page.setGrammar(grammar);
		XSGrammarBucket bucket = new XSGrammarBucket();
		XMLGrammarManager.getDefault().putGrammar(bucket, grammar, false);
		Object library = PSVIInformationProvider.getDefault().getRootElementComponents(bucket, null, true).stream()
				.filter(c -> "library".equals(((XSElementDecl) c).getName())).findFirst().get();

		// the new document stands beside the DTD
		wizard.getDocument().setDocumentURI(new File(dir, "library.xml").toURI().toString());

		page.populateDocument(library, false);

		String xml = new String(wizard.getXMLInitialContent().readAllBytes(), StandardCharsets.UTF_8);
		// The expected system id is the bare file name because library.xml and books.dtd are in
		// the same directory.
		assertTrue(xml.contains("<!DOCTYPE library SYSTEM \"books.dtd\">"), xml);
	}

	@Test
	void noRootMeansNoGeneratedContent() throws Exception {
		XmlDocumentWizard wizard = new XmlDocumentWizard();
		DocumentGrammarPage page = new DocumentGrammarPage("create_xml_grammar", StructuredSelection.EMPTY);
		page.setWizard(wizard);

		// A plain string is not an XSElementDecl, and the check below expects the wizard to end up
		// with no initial content.
		page.populateDocument("not a declaration", true);

		assertNull(wizard.getXMLInitialContent());
	}
}
