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

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * I2: the transformation wizard's converter, picked from the start-up MIME profile, turns a
 * document into the chosen target kind.
 */
class DocumentTransformerOperationTest {

	@BeforeAll
	static void loadProfile() {
		new MimeRegistryLoader(MimeTypeRegistry.getDefault()).loadProfile(new File("src/main/resources/repo/framework/").toURI().toString());
	}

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
		assertEquals("text/xml+xsd;text/dtd", MimeDocumentConverterProvider.getOutputMIMETypes(new StructuredSelection(converter)));
		TransformerFactory factory = MimeLibraryBundleDescriptor.toTransformerFactory(converter);
		StringWriter out = new StringWriter();
		// the wizard transforms the editor's DOM model
		DocumentBuilderFactory builders = DocumentBuilderFactory.newInstance();
		builders.setNamespaceAware(true);
		DOMSource source = new DOMSource(builders.newDocumentBuilder()
				.parse(new InputSource(new StringReader("<order id='1'><item>pen</item><item>ink</item></order>"))), "file:/tmp/order.xml");
		DocumentTransformerOperation op = new DocumentTransformerOperation(factory, source, null, new StreamResult(out), true);
		op.setOutputMimeType("text/xml+xsd");

		op.run(null);

		assertFalse(op.hasCriticalError(), op.getProblemList().isEmpty() ? "" : ((IProblem) op.getProblemList().get(0)).getMessage());
		assertTrue(out.toString().contains("name=\"order\""), out.toString());
		assertTrue(out.toString().contains("\"item\""), out.toString());
	}

	@Test
	void failingTransformationIsACriticalProblem() throws Exception {
		TransformerFactory factory = MimeLibraryBundleDescriptor.toTransformerFactory(converter("text/html"));
		StreamSource broken = new StreamSource(new StringReader("<order><item></order>"), "file:/tmp/broken.xml");
		DocumentTransformerOperation op = new DocumentTransformerOperation(factory, broken, null, new StreamResult(new StringWriter()), true);

		op.run(null);

		assertTrue(op.hasCriticalError());
	}
}
