package com.prireren.eclipse.xsd.designer.dtdeditor.text;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.eclipse.models.InternalValidationProblem;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.eclipse.xmleditor.editor.XMLDocumentProvider;
import com.prireren.eclipse.xsd.designer.DesignerPlugin;
import com.prireren.eclipse.xsd.designer.DesignerTestSupport;
import com.prireren.eclipse.xsd.designer.dtdeditor.DTDDocumentEditor;
import com.prireren.eclipse.xsd.designer.dtdeditor.DTDMultipageEditor;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.reader.Loader;
import com.prireren.xmlstudio.ide.editors.ResourceModelsManager;
import com.prireren.xmlstudio.xml.dom.SourceXMLDocumentImpl;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.spi.ToolProvider;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The DTD editor rebuilds its DTD model from the text on every reconcile, shows it in its
 * outline by the declared names, and hands its design page a schema converted from the DTD; the
 * bundle's manifest gives its classes every package they use.
 */
class DTDEditorTest
{
	static final String DTD =
		"<!ELEMENT note (to, body)>\n" +
		"<!ATTLIST note id CDATA #REQUIRED>\n" +
		"<!ELEMENT to (#PCDATA)>\n" +
		"<!ELEMENT body (#PCDATA)>\n";

	static final String SYSTEM_ID = "file:/dtd-test/note.dtd";

	static class Strategy extends DTDReconcilingStrategy
	{
		Strategy() { super(new DTDMultipageEditor()); }
	}

	@BeforeEach
	void start() throws Exception
	{
		DesignerTestSupport.startPlugin();
	}

	SourceXMLDocumentImpl reconcile(String text)
	{
		SourceXMLDocumentImpl model = new SourceXMLDocumentImpl();
		model.setDocumentURI(SYSTEM_ID);
		new Strategy().collectDTDModel(new Document(text), model);
		return model;
	}

	@Test
	void reconcilingBuildsTheDTDModel()
	{
		SourceXMLDocumentImpl model = reconcile(DTD);
		Element dtd = model.getDocumentElement();
		assertEquals("DTD", dtd.getNodeName());
		assertEquals("dtd", dtd.getAttribute("typ"));
		NodeList declared = dtd.getChildNodes();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < declared.getLength(); i++)
			if (declared.item(i) instanceof Element && "element".equals(declared.item(i).getNodeName()))
				names.append(((Element) declared.item(i)).getAttribute("name")).append(' ');
		assertEquals("note to body ", names.toString());
		assertTrue(model.getProblemList().isEmpty());

		// a second pass replaces the content instead of adding to it
		new Strategy().collectDTDModel(new Document(DTD), model);
		assertEquals(1, model.getChildNodes().getLength());
	}

	@Test
	void brokenDeclarationIsReportedAsAProblemUntilItIsFixed()
	{
		String broken = "<!ELEMENT note (to, >\n";
		SourceXMLDocumentImpl model = reconcile(broken);
		List problems = model.getProblemList();
		assertFalse(problems.isEmpty());
		Object[] first = problems.toArray();
		assertEquals(InternalValidationProblem.STATE_ADDED, ((InternalValidationProblem) first[0]).getProblemState());

		// reported again by the next pass: the listed problems stay, as updated (their markers stay)
		new Strategy().collectDTDModel(new Document(broken), model);
		assertArrayEquals(first, problems.toArray());
		assertEquals(InternalValidationProblem.STATE_UPDATED, ((InternalValidationProblem) first[0]).getProblemState());

		// fixed: the marker update after the pass drops them, so the same error typed again is new
		new Strategy().collectDTDModel(new Document(DTD), model);
		DOMCoreProvider.getDefault().removeInvalidatedProblems(model);
		assertTrue(problems.isEmpty());
	}

	/** The text page's document provider, holding the DTD model as the opened editor's does. */
	static class ModelProvider extends XMLDocumentProvider
	{
		SourceXMLDocumentImpl model;
		public ResourceModelsManager getResourceModelsManager(Object element)
		{
			return new ResourceModelsManager(element, false) { public Object getModel(Class type) { return model; } };
		}
	}

	/** The DTD editor's text page on that provider. */
	static class TextPage extends DTDDocumentEditor
	{
		ModelProvider provider;
		public IDocumentProvider getDocumentProvider() { return provider; }
		// the platform's adapter manager answers a part that is of the asked type with itself
		public Object getAdapter(Class type) { return type.isInstance(this) ? this : super.getAdapter(type); }
	}

	@Test
	void outlineShowsTheDeclaredNames() throws Exception
	{
		// the workbench's shared images, which the outline's copy/paste actions take, the text page
		// and its document provider, as uninitialised objects (a plain class path has no workbench,
		// workspace or editors plug-in to make them)
		DesignerTestSupport.workbench();
		TextPage editor = DesignerTestSupport.uninitialised(TextPage.class);
		editor.provider = DesignerTestSupport.uninitialised(ModelProvider.class);
		editor.provider.model = reconcile(DTD + "<!ENTITY sig \"Regards\">\n");
		Shell shell = new Shell();
		editor.getOutlinePage().createControl(shell);
		StringBuilder labels = new StringBuilder();
		for (TreeItem item : ((Tree) shell.getChildren()[0]).getItem(0).getItems())
			labels.append(item.getText()).append(' ');
		shell.dispose();
		assertEquals("Entities note to body ", labels.toString());
	}

	@Test
	void designPageGetsTheDTDAsASchema() throws Exception
	{
		final Document text = new Document(DTD);
		final IEditorInput input = DesignerTestSupport.fileInput(new URI(SYSTEM_ID));
		DTDMultipageEditor editor = new DTDMultipageEditor() {
			public IDocumentProvider getDocumentProvider() { return DesignerTestSupport.provider(text); }
			public IEditorInput getEditorInput() { return input; }
		};
		InputSource source = editor.createXSDInputSource();
		assertNotNull(source);
		XSSchema schema = new Loader(source).load();
		assertNotNull(schema.getElement("note"));
		assertNotNull(schema.getElement("body"));
	}

	/** The names in a manifest header (Require-Bundle, Import-Package), attributes left off. */
	static List<String> names(Attributes headers, String header)
	{
		String value = headers == null ? null : headers.getValue(header);
		if (value == null)
			return List.of();
		return Arrays.stream(value.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")).map(e -> e.trim()).toList();
	}

	@Test
	void everyPackageTheBundleUsesComesThroughItsManifest() throws Exception
	{
		// the OSGi runtime serves a bundle the JDK, its own packages, the packages it imports and
		// those of the bundles it requires (and of the bundles these re-export); nothing else
		Attributes own = new Manifest(new FileInputStream("META-INF/MANIFEST.MF")).getMainAttributes();
		Set<String> imported = new HashSet<>();
		names(own, "Import-Package").forEach(e -> imported.add(e.split(";")[0]));
		ClassLoader loader = DTDEditorTest.class.getClassLoader();
		Map<String, Attributes> bundles = new HashMap<>();
		for (Enumeration<URL> m = loader.getResources("META-INF/MANIFEST.MF"); m.hasMoreElements();) {
			Attributes a = new Manifest(m.nextElement().openStream()).getMainAttributes();
			if (a.getValue("Bundle-SymbolicName") != null)
				bundles.put(a.getValue("Bundle-SymbolicName").split(";")[0].trim(), a);
		}
		Set<String> required = new HashSet<>();
		Deque<String> todo = new ArrayDeque<>();
		names(own, "Require-Bundle").forEach(e -> todo.add(e.split(";")[0]));
		while (!todo.isEmpty()) {
			String b = todo.pop();
			if (required.add(b))
				names(bundles.get(b), "Require-Bundle").stream()
					.filter(e -> e.contains("visibility:=reexport")).forEach(e -> todo.add(e.split(";")[0]));
		}

		// jdeps names each class the bundle's classes use; those outside the JDK and the bundle
		// itself are "not found" on its empty class path
		String classes = Path.of(DesignerPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ToolProvider.findFirst("jdeps").get().run(new PrintStream(out), System.err, "-verbose:class", classes);
		Map<String, String> used = new HashMap<>();
		Matcher m = Pattern.compile("-> (\\S+)\\.([^.\\s]+) +not found$", Pattern.MULTILINE).matcher(out.toString());
		while (m.find())
			used.putIfAbsent(m.group(1), m.group(1).replace('.', '/') + "/" + m.group(2) + ".class");
		assertTrue(used.containsKey("org.eclipse.swt.widgets"));
		Set<String> unreachable = new TreeSet<>();
		for (Map.Entry<String, String> p : used.entrySet()) {
			if (imported.contains(p.getKey()))
				continue;
			unreachable.add(p.getKey());
			for (Enumeration<URL> holders = loader.getResources(p.getValue()); holders.hasMoreElements();) {
				// a bundle that holds the class (a fragment's host): a jar, or a part's classes
				// folder beside its META-INF
				URL c = holders.nextElement();
				Manifest manifest = c.getProtocol().equals("jar") ? ((JarURLConnection) c.openConnection()).getManifest()
					: new Manifest(new FileInputStream(c.getPath().substring(0, c.getPath().length() - p.getValue().length()) + "../../META-INF/MANIFEST.MF"));
				Attributes a = manifest == null ? new Attributes() : manifest.getMainAttributes();
				String bundle = a.getValue("Fragment-Host") != null ? a.getValue("Fragment-Host") : a.getValue("Bundle-SymbolicName");
				if (bundle != null && required.contains(bundle.split(";")[0].trim()))
					unreachable.remove(p.getKey());
			}
		}
		assertEquals(Set.of(), unreachable, "used by the bundle's classes, missing from its Import-Package and Require-Bundle");
	}
}
