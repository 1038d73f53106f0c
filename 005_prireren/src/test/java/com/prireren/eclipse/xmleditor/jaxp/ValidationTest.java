/*
 * Checks parser bundles on in-memory documents: run wraps the text in a DirectDocumentBuffer,
 * executes the bundle's command of a given type on it, and returns the collected problems. Bundles
 * come from JAXPModulesRegistry's factory, from the MIME profile of part 003 on disk, or from an
 * external library jar written during the test. Other tests read part 003's manifest and
 * plugin.xml to check marker declarations, drive the line positions and marker reuse of problem
 * collection, and apply a JAXP configuration to a Xerces reader. The registry is a shared instance
 * that some tests modify.
 */
package com.prireren.eclipse.xmleditor.jaxp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.models.IProblem;
import com.prireren.eclipse.models.InternalValidationProblem;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlPluginFixture;
import com.prireren.eclipse.xmleditor.model.DirectDocumentBuffer;
import com.prireren.eclipse.xmleditor.model.DocumentProblemCollector;
import com.prireren.eclipse.xmleditor.model.DocumentProblemUpdateManager;
import com.prireren.eclipse.xmleditor.model.DocumentProxyCollector;
import com.prireren.eclipse.xmleditor.xerces.XercesParserBundle;
import com.prireren.smartnode.mimetypes.MimeLibraryBundleDescriptor;
import com.prireren.smartnode.mimetypes.MimeRegistryLoader;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.Position;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.XMLReader;

/**
 * Well-formedness check and validation run through the parser bundle the registry installs
 * for text/xml, the way CheckDocumentStubAction runs them on the editor buffer.
 */
class ValidationTest {

	@BeforeAll
	static void plugin() {
		// Installed once for the whole class, before any registry or bundle is used.
		XmlPluginFixture.install();
	}

	/** Runs the command of the given type on the text, as the check and validate actions do. */
	private static List run(IPlugableParserBundle bundle, int commandType, String text) {
		// The buffer supplies the document text as an input source, and the collector wraps the
		// buffer to gather problems.
		DirectDocumentBuffer buffer = new DirectDocumentBuffer(new Document(text));
		DocumentProxyCollector collector = new DocumentProxyCollector(buffer);
		// The problem list is read right after execute returns, so the test relies on the command
		// finishing within this call.
		bundle.createParserCommand(commandType).execute(buffer.getInputSource(), collector, new NullProgressMonitor());
		// The cast holds only if the proxy collector's problem collector is a
		// DocumentProblemCollector.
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
		// The test expects severity 3 for this well-formedness problem.
		assertEquals(3, first.getSeverity());

		String dtd = "<?xml version=\"1.0\"?>\n<!DOCTYPE a [<!ELEMENT a (b)><!ELEMENT b EMPTY>]>\n";
		assertTrue(run(checker, ParserFactoryConstants.PARSER_WELLFORMED, dtd + "<a>\n<c/></a>").isEmpty(),
				"a well-formed but invalid document passes the check");
		IPlugableParserBundle validator = factory.getCommandValidator("text/xml", false);
		problems = run(validator, ParserFactoryConstants.PARSER_VALIDATE, dtd + "<a>\n<c/></a>");
		assertFalse(problems.isEmpty());
		assertEquals(4, ((IProblem) problems.get(0)).getLineNumber());
		// A body that matches the content model produces no problems.
		assertTrue(run(validator, ParserFactoryConstants.PARSER_VALIDATE, dtd + "<a><b/></a>").isEmpty());
	}

	/** The parser bundle that the MIME profile of part 003 binds to the type, as XmlPlugin.start binds it. */
	private static IPlugableParserBundle profileBundle(String mime) {
		// A new registry loaded only from the profile directory, separate from the one
		// JAXPModulesRegistry holds.
		MimeTypeRegistry registry = new MimeTypeRegistry();
		// The relative path resolves against the working directory of the test run, to the sibling
		// folder of this part.
		new MimeRegistryLoader(registry).loadProfile(new File("../003_prireren/src/main/resources/repo/framework/").toURI().toString());
		// Takes the first JAXP SAX library descriptor for the type and instantiates its bundle
		// with the XmlPlugin class. An empty result fails with an ArrayIndexOutOfBoundsException.
		return (IPlugableParserBundle) registry.getLibraryBundleDescriptors(MimeLibraryBundleDescriptor.LIBRARY_JAXP_SAX_XMLSTUDIO, mime, null)[0].newInstance(XmlPlugin.class);
	}

	@Test
	void resourceCheckOnlyChecksAndASchemaValidatesAsASchema() {
		String dtd = "<?xml version=\"1.0\"?>\n<!DOCTYPE a [<!ELEMENT a (b)><!ELEMENT b EMPTY>]>\n";
		IPlugableParserBundle xml = profileBundle("text/xml");
		// The well-formedness check through the profile bundle ignores the DTD's content model.
		assertTrue(run(xml, ParserFactoryConstants.PARSER_WELLFORMED, dtd + "<a>\n<c/></a>").isEmpty(),
				"the resource check of a well-formed but invalid document reports nothing");
		assertFalse(run(xml, ParserFactoryConstants.PARSER_WELLFORMED, "<a>\n<b>\n</a>").isEmpty());
		assertEquals(4, ((IProblem) run(xml, ParserFactoryConstants.PARSER_VALIDATE, dtd + "<a>\n<c/></a>").get(0)).getLineNumber());

		// %s takes the element's type: once string, once nosuch.
		String schema = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n<xs:element name=\"a\" type=\"xs:%s\"/>\n</xs:schema>";
		IPlugableParserBundle xsd = profileBundle("text/xml+xsd");
		// A schema whose element type is xs:string produces no problems.
		assertTrue(run(xsd, ParserFactoryConstants.PARSER_VALIDATE, String.format(schema, "string")).isEmpty(),
				"a valid schema is not validated as an instance document");
		assertEquals(2, ((IProblem) run(xsd, ParserFactoryConstants.PARSER_VALIDATE, String.format(schema, "nosuch")).get(0)).getLineNumber());
	}

	@Test
	void aSchemaThatCannotBeReadIsReportedAsAWarning() {
		// The instance refers to a schema file that does not exist.
		String instance = "<a xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"missing.xsd\"/>";
		// An unreadable schema is expected at severity 2, both when an instance refers to it and
		// when a schema includes it.
		assertEquals(2, ((IProblem) run(profileBundle("text/xml"), ParserFactoryConstants.PARSER_VALIDATE, instance).get(0)).getSeverity());
		String schema = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n<xs:include schemaLocation=\"missing.xsd\"/>\n</xs:schema>";
		assertEquals(2, ((IProblem) run(profileBundle("text/xml+xsd"), ParserFactoryConstants.PARSER_VALIDATE, schema).get(0)).getSeverity());
	}

	@Test
	void theMarkerTypesOfTheProblemsAreDeclaredProblemMarkers() throws Exception {
		// Resolved from the working directory to the sibling folder of part 003.
		File part = new File("../003_prireren");
		String id;
		try (FileInputStream in = new FileInputStream(new File(part, "META-INF/MANIFEST.MF"))) {
			// The symbolic name may carry directives after a semicolon; only the part before the
			// first semicolon is the id.
			id = new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0].trim();
		}
		Set<String> declared = new HashSet<>();
		// Every extension element in plugin.xml is examined, whatever its point, and is stored as
		// a "point id" string so that only marker extensions match below.
		NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(part, "plugin.xml")).getElementsByTagName("extension");
		for (int i = 0; i < extensions.getLength(); i++) {
			Element extension = (Element) extensions.item(i);
			NodeList supers = extension.getElementsByTagName("super");
			// the registry takes an id holding a dot as the whole id, and prefixes the bundle's to any other
			String ext = extension.getAttribute("id");
			// An extension counts as a problem marker when any of its super elements names the
			// resources problem marker type.
			for (int j = 0; j < supers.getLength(); j++)
				if ("org.eclipse.core.resources.problemmarker".equals(((Element) supers.item(j)).getAttribute("type")))
					declared.add(extension.getAttribute("point") + " " + (ext.indexOf('.') >= 0 ? ext : id + "." + ext));
		}
		// All four marker types must appear among the declared problem markers.
		String[] types = { XmlStudioMarkerUtils.MARK_TYPE_PROBLEM, XmlStudioMarkerUtils.MARK_TYPE_TEMPORARY_PROBLEM,
				XmlStudioMarkerUtils.MARK_TYPE_DESIGNER_PROBLEM, XmlStudioMarkerUtils.MARK_TYPE_TRANSFORMER_PROBLEM };
		for (int i = 0; i < types.length; i++)
			assertTrue(declared.contains("org.eclipse.core.resources.markers " + types[i]), types[i] + " is declared");
	}

	/** Reaches the line range that the reconciler gives a problem known only by its line. */
	static class LineRanges extends DocumentProblemUpdateManager {
		Position of(String text, int line) throws BadLocationException {
			// A new Document is built from the text on each call.
			return getLinePositionInDocument(line, new Document(text));
		}
	}

	/** A temporary problem marker on the edited file, as the reconciler makes it. */
	private static MarkerAnnotation temporaryMarker(int line, int start, int end, String message) {
		// Map.of holds the four attributes; for a missing key, getAttribute falls back to the
		// caller's default when one is passed.
		Map<String, Object> attributes = Map.of(IMarker.LINE_NUMBER, line, IMarker.CHAR_START, start, IMarker.CHAR_END, end, IMarker.MESSAGE, message);
		// The proxy reports the temporary problem type, answers getAttribute from the map, returns
		// true for exists, false for every other boolean, 0 for every int, and null otherwise.
		IMarker marker = (IMarker) Proxy.newProxyInstance(IMarker.class.getClassLoader(), new Class[] { IMarker.class },
				(proxy, method, args) -> method.getName().equals("getType") ? XmlStudioMarkerUtils.MARK_TYPE_TEMPORARY_PROBLEM
						: method.getName().equals("getAttribute") ? attributes.getOrDefault(args[0], args.length > 1 ? args[1] : null)
						: method.getReturnType() == boolean.class ? Boolean.valueOf(method.getName().equals("exists")) : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
		return new MarkerAnnotation("org.eclipse.ui.workbench.texteditor.error", marker);
	}

	@Test
	void temporaryProblemsTakeTheirLineAndKeepOnlyTheirOwnMarker() throws Exception {
		String text = "<?xml version=\"1.0\"?>\n  <book>Title\n";
		assertEquals(new Position(24, 11), new LineRanges().of(text, 2));
		// the unclosed element is reported on the empty line after it
		assertEquals(new Position(text.length(), 0), new LineRanges().of(text, 3));

		InternalValidationProblem problem = new InternalValidationProblem("B", null, 2, 14, 3);
		problem.updateAbsolutePosition(22, 35);
		// A mutable copy, because reuseMarker changes the list.
		List annotations = new ArrayList(List.of(temporaryMarker(2, 22, 35, "A")));
		// A marker with message A on the same line and range is not reused for problem B.
		assertFalse(DocumentProblemCollector.reuseMarker(problem, annotations), "another problem's marker on the line is not kept for it");
		annotations.add(temporaryMarker(2, 22, 35, "B"));
		// Once a marker with the matching message exists, it is reused, and only one of the two
		// annotations remains in the list.
		assertTrue(DocumentProblemCollector.reuseMarker(problem, annotations));
		assertEquals(1, annotations.size());
	}

	@Test
	void unknownValidatorFallsBackToTheBuiltInOneOnlyWhenAsked() {
		JAXPModulesRegistry registry = JAXPModulesRegistry.getInstance();
		// Kept to compare against the fallback below.
		IPlugableParserBundle before = registry.getJAXPProcessorBundleFactory().getCommandChecker("text/xml", false);
		// An unknown library id fails and, without the fallback flag, leaves no checker for the
		// new type.
		assertFalse(registry.updateBundleFactory("no.such.library", "text/xml+test", false));
		assertNull(registry.getJAXPProcessorBundleFactory().getCommandChecker("text/xml+test", false));
		// With the flag true the call still returns false, but binds the type to the same checker
		// that text/xml uses.
		assertFalse(registry.updateBundleFactory("no.such.library", "text/xml+test", true));
		assertSame(before, registry.getJAXPProcessorBundleFactory().getCommandChecker("text/xml+test", false));
		// The built-in library id succeeds and becomes the first registered library id; this
		// changes the shared registry for the tests that follow.
		assertTrue(registry.updateBundleFactory("validator.internal", "text/xml", false));
		assertEquals("validator.internal", registry.getJAXPLibraryIDs()[0]);
	}

	@Test
	void configurationSetsRegisteredFeaturesAndSkipsUnsetOnes() throws Exception {
		// One feature is set to true, and no properties are given.
		JAXProcessorConfiguration config = JAXPUtils.createJAXPConfiguration(
				new Object[][] { { "http://xml.org/sax/features/validation", Boolean.TRUE } },
				new Object[0][]);
		// Registered but given no value, so applyConfiguration leaves it at the reader's own
		// setting.
		config.registerFeature("http://xml.org/sax/features/namespace-prefixes");
		XMLReader reader = new XercesParserBundle().getSAXParser(ParserFactoryConstants.PARSER_WELLFORMED);
		// The well-formedness reader starts with validation off.
		assertFalse(reader.getFeature("http://xml.org/sax/features/validation"));
		JAXPUtils.applyConfiguration(reader, config);
		assertTrue(reader.getFeature("http://xml.org/sax/features/validation"));
		assertFalse(reader.getFeature("http://xml.org/sax/features/namespace-prefixes"));
		// setProperty refuses a name that is known only as a feature.
		assertFalse(config.setProperty("http://xml.org/sax/features/validation", "x"), "a feature is not a property");
	}

	@Test
	void externalLibraryIsReadFromItsServiceFile(@TempDir Path dir) throws Exception {
		File jar = dir.resolve("parser.jar").toFile();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// The jar holds only a service file naming the SAX parser factory class; by service
			// file rules, the line starting with # is a comment.
			out.putNextEntry(new ZipEntry("META-INF/services/javax.xml.parsers.SAXParserFactory"));
			out.write("# parser\norg.apache.xerces.jaxp.SAXParserFactoryImpl\n".getBytes(StandardCharsets.UTF_8));
		}
		JAXPExternalLibraryDescriptor desc = new JAXPExternalLibraryDescriptor(jar.toURI().toString());
		assertTrue(desc.isValid());
		// The factory class is taken from the non-comment line.
		assertEquals("org.apache.xerces.jaxp.SAXParserFactoryImpl", desc.getFactoryClass());
		// The descriptor id is the jar's file name.
		assertEquals("parser.jar", desc.getDescriptorID());
		IPlugableParserBundle bundle = desc.createPlugableBundle();
		assertNotNull(bundle.getSAXParser(ParserFactoryConstants.PARSER_VALIDATE));
		// The bundle parses with that factory, so the mismatched tags produce a problem.
		assertFalse(run(bundle, ParserFactoryConstants.PARSER_WELLFORMED, "<a><b></a>").isEmpty());

		// A jar that does not exist gives an invalid descriptor.
		assertFalse(new JAXPExternalLibraryDescriptor(dir.resolve("none.jar").toUri().toString()).isValid());
	}
}
