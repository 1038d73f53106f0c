package com.prireren.eclipse.xmleditor.jaxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.models.IProblem;
import com.prireren.eclipse.xmleditor.XmlPluginFixture;
import com.prireren.eclipse.xmleditor.model.DirectDocumentBuffer;
import com.prireren.eclipse.xmleditor.model.DocumentProblemCollector;
import com.prireren.eclipse.xmleditor.model.DocumentProxyCollector;
import com.prireren.eclipse.xmleditor.xerces.XercesParserBundle;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.XMLReader;

/**
 * X2: well-formedness check and validation run through the parser bundle the registry installs
 * for text/xml, the way CheckDocumentStubAction runs them on the editor buffer.
 */
class ValidationTest {

	@BeforeAll
	static void plugin() {
		XmlPluginFixture.install();
	}

	/** Runs the command of the given type on the text, as the check and validate actions do. */
	private static List run(IPlugableParserBundle bundle, int commandType, String text) {
		DirectDocumentBuffer buffer = new DirectDocumentBuffer(new Document(text));
		DocumentProxyCollector collector = new DocumentProxyCollector(buffer);
		bundle.createParserCommand(commandType).execute(buffer.getInputSource(), collector, new NullProgressMonitor());
		return ((DocumentProblemCollector) collector.getProblemCollector()).getProblemList();
	}

	@Test
	void checkAndValidateReportProblemsWithTheirLines() {
		IJAXProcessorBundleFactory factory = JAXPModulesRegistry.getInstance().getJAXPProcessorBundleFactory();
		IPlugableParserBundle checker = factory.getCommandChecker("text/xml", false);
		assertTrue(checker.isSupportedCommand("cmd.check.wellformed"));

		List problems = run(checker, ParserFactoryConstants.PARSER_WELLFORMED, "<a>\n<b>\n</a>");
		assertFalse(problems.isEmpty());
		IProblem first = (IProblem) problems.get(0);
		assertEquals(3, first.getLineNumber());
		assertEquals(3, first.getSeverity());

		String dtd = "<?xml version=\"1.0\"?>\n<!DOCTYPE a [<!ELEMENT a (b)><!ELEMENT b EMPTY>]>\n";
		assertTrue(run(checker, ParserFactoryConstants.PARSER_WELLFORMED, dtd + "<a>\n<c/></a>").isEmpty(),
				"a well-formed but invalid document passes the check");
		IPlugableParserBundle validator = factory.getCommandValidator("text/xml", false);
		problems = run(validator, ParserFactoryConstants.PARSER_VALIDATE, dtd + "<a>\n<c/></a>");
		assertFalse(problems.isEmpty());
		assertEquals(4, ((IProblem) problems.get(0)).getLineNumber());
		assertTrue(run(validator, ParserFactoryConstants.PARSER_VALIDATE, dtd + "<a><b/></a>").isEmpty());
	}

	@Test
	void unknownValidatorFallsBackToTheBuiltInOneOnlyWhenAsked() {
		JAXPModulesRegistry registry = JAXPModulesRegistry.getInstance();
		IPlugableParserBundle before = registry.getJAXPProcessorBundleFactory().getCommandChecker("text/xml", false);
		assertFalse(registry.updateBundleFactory("no.such.library", "text/xml+test", false));
		assertNull(registry.getJAXPProcessorBundleFactory().getCommandChecker("text/xml+test", false));
		assertFalse(registry.updateBundleFactory("no.such.library", "text/xml+test", true));
		assertSame(before, registry.getJAXPProcessorBundleFactory().getCommandChecker("text/xml+test", false));
		assertTrue(registry.updateBundleFactory("validator.internal", "text/xml", false));
		assertEquals("validator.internal", registry.getJAXPLibraryIDs()[0]);
	}

	@Test
	void configurationSetsRegisteredFeaturesAndSkipsUnsetOnes() throws Exception {
		JAXProcessorConfiguration config = JAXPUtils.createJAXPConfiguration(
				new Object[][] { { "http://xml.org/sax/features/validation", Boolean.TRUE } },
				new Object[0][]);
		config.registerFeature("http://xml.org/sax/features/namespace-prefixes");
		XMLReader reader = new XercesParserBundle().getSAXParser(ParserFactoryConstants.PARSER_WELLFORMED);
		assertFalse(reader.getFeature("http://xml.org/sax/features/validation"));
		JAXPUtils.applyConfiguration(reader, config);
		assertTrue(reader.getFeature("http://xml.org/sax/features/validation"));
		assertFalse(reader.getFeature("http://xml.org/sax/features/namespace-prefixes"));
		assertFalse(config.setProperty("http://xml.org/sax/features/validation", "x"), "a feature is not a property");
	}

	@Test
	void externalLibraryIsReadFromItsServiceFile(@TempDir Path dir) throws Exception {
		File jar = dir.resolve("parser.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("META-INF/services/javax.xml.parsers.SAXParserFactory"));
			out.write("# parser\norg.apache.xerces.jaxp.SAXParserFactoryImpl\n".getBytes(StandardCharsets.UTF_8));
		}
		JAXPExternalLibraryDescriptor desc = new JAXPExternalLibraryDescriptor(jar.toURI().toString());
		assertTrue(desc.isValid());
		assertEquals("org.apache.xerces.jaxp.SAXParserFactoryImpl", desc.getFactoryClass());
		assertEquals("parser.jar", desc.getDescriptorID());
		IPlugableParserBundle bundle = desc.createPlugableBundle();
		assertNotNull(bundle.getSAXParser(ParserFactoryConstants.PARSER_VALIDATE));
		assertFalse(run(bundle, ParserFactoryConstants.PARSER_WELLFORMED, "<a><b></a>").isEmpty());

		assertFalse(new JAXPExternalLibraryDescriptor(dir.resolve("none.jar").toUri().toString()).isValid());
	}
}
