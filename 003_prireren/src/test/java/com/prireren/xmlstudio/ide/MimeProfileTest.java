/*
 * Loads the MIME profile from the resources folder into the shared default registry once, then
 * checks its file-to-type mappings, extensions, namespace prefixes and sub-types, and the content
 * types read from it. A second test drives the base preference page over a throwaway preference
 * store, with no workspace preferences involved. Because the profile goes into the default
 * registry, other tests that use MimeTypeRegistry.getDefault see the same data.
 */
package com.prireren.xmlstudio.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.smartnode.mimetypes.MimeRegistryLoader;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.preferences.XmlBasePreferencePage;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The MIME profile shipped in repo/framework/ is what start-up loads, and the base preference
 * page keeps the IDE parameters.
 */
class MimeProfileTest {

	@BeforeAll
	static void loadProfile() throws Exception {
		PluginFixture.install();
		new MimeRegistryLoader(MimeTypeRegistry.getDefault()).loadProfile(new File("src/main/resources/repo/framework/").toURI().toString());
	}

	@Test
	void profileMapsFilesToTheXmlKinds() {
		MimeTypeRegistry registry = MimeTypeRegistry.getDefault();
		// The type is chosen by the file extension in the URI, so .xsd, .xsl and .dtd each get a
		// type of their own.
		assertEquals("text/xml+xsd", registry.getResourceMimeType("file:/w/p/order.xsd"));
		assertEquals("text/xml+xsl", registry.getResourceMimeType("file:/w/p/page.xsl"));
		assertEquals("text/dtd", registry.getResourceMimeType("file:/w/p/order.dtd"));
		assertEquals("xml", registry.getResourceNameExtension("text/xml"));
		// The xsd prefix of a qualified name resolves to the schema namespace.
		assertEquals("http://www.w3.org/2001/XMLSchema", registry.resolveNamespace("xsd:schema"));
		// text/xml lists the schema type among its sub-types.
		assertTrue(Arrays.asList(registry.queryMimeTypes("text/xml")).contains("text/xml+xsd"));

		// the editors and wizards ask the content type registry, which reads the profile
		assertEquals("xml/xsd", XmlContentTypeRegistry.getDefault().findContentType("order.xsd"));
		assertEquals("xml/*", XmlContentTypeRegistry.getDefault().findContentType("notes.unknown"));
	}

	@Test
	void basePreferencePageKeepsTheIdeParameters() {
		Shell shell = new Shell(Display.getDefault());
		try {
			PreferenceStore store = new PreferenceStore();
			// Every key the page reads gets the default 1000, which the line-cut field must then
			// show.
			for (String key : new String[] { "bfile_size", "text_line_cut", "bfile_memory_max", "editor_reconicler_time" })
				store.setDefault(key, "1000");
			XmlBasePreferencePage page = new XmlBasePreferencePage();
			page.setPreferenceStore(store);
			page.init(null);
			page.createControl(shell);
			// The first child of the page control holds labels and fields in two columns; the
			// fourth of its twelve children is expected to be the text_line_cut field.
			Composite contents = (Composite) ((Composite) page.getControl()).getChildren()[0];
			assertEquals(2, ((GridLayout) contents.getLayout()).numColumns);
			assertEquals(12, contents.getChildren().length);
			Text lineCut = (Text) contents.getChildren()[3];
			assertEquals("1000", lineCut.getText());

			lineCut.setText("long");
			// A non-numeric value makes the page invalid, and 500 makes it valid again; performOk
			// then stores it, to be read back as the int 500.
			assertFalse(page.isValid());
			lineCut.setText("500");
			assertTrue(page.isValid());
			assertTrue(page.performOk());
			assertEquals(500, store.getInt("text_line_cut"));
		} finally {
			shell.dispose();
		}
	}
}
