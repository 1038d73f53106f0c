/*
 * Runs the XML perspective factory against proxy layouts that record only folder ids, the views
 * added to each folder and the shortcut ids, then checks the arrangement that was recorded. The
 * layout proxy creates a recording folder proxy on each createFolder call and adds it to the
 * shared map. A second test finds the samples archive on the class path, reads the bundle named in
 * its jar manifest, unzips it into a temporary folder and loads the schema and DTD grammars from
 * it.
 */
package com.prireren.xmlstudio.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.core.utils.io.ZipUtils;
import com.prireren.xml.xerces.validator.XMLGrammarManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XML perspective puts the XML views around the editor area, and the welcome action's
 * samples ship where it reads them.
 */
class XmlPerspectiveFactoryTest {

	/**
	 * Maps each folder id to its view ids; the linked map keeps creation order, so the order of
	 * createFolder calls can be asserted.
	 */
	private final Map<String, List<String>> folders = new LinkedHashMap<>();
	/**
	 * Show-view and new-wizard shortcut ids, gathered in one list.
	 */
	private final List<String> shortcuts = new ArrayList<>();

	private IFolderLayout folder(String id) {
		List<String> views = new ArrayList<>();
		folders.put(id, views);
		// Each call on the folder proxy returns null; only addView is recorded, into the list just
		// put in the map.
		return (IFolderLayout) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IFolderLayout.class },
				(proxy, method, args) -> {
					if (method.getName().equals("addView"))
						views.add((String) args[0]);
					return null;
				});
	}

	private IPageLayout layout() {
		return (IPageLayout) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IPageLayout.class },
				(proxy, method, args) -> {
					// Handles four method names: the editor area id, a recording folder for each
					// createFolder call, and both kinds of shortcut; every other call returns
					// null.
					switch (method.getName()) {
					case "getEditorArea":
						return IPageLayout.ID_EDITOR_AREA;
					case "createFolder":
						return folder((String) args[0]);
					case "addShowViewShortcut":
					case "addNewWizardShortcut":
						shortcuts.add((String) args[0]);
						return null;
					default:
						return null;
					}
				});
	}

	@Test
	void xmlViewsSurroundTheEditor() {
		new XmlPerspectiveFactory().createInitialLayout(layout());

		// Folders must be created in exactly this order.
		assertEquals(List.of("topLeft", "bottomLeft", "bottom", "bottomRight"), new ArrayList<>(folders.keySet()));
		assertTrue(folders.get("topLeft").contains(IPageLayout.ID_PROJECT_EXPLORER));
		assertTrue(folders.get("topLeft").contains(IDEConstants.VIEW_XML_CATALOG));
		assertTrue(folders.get("bottom").contains(IDEConstants.XPATH_VIEW_ID));
		assertTrue(folders.get("bottomRight").contains("org.eclipse.ui.views.PropertySheet"));
		assertTrue(shortcuts.contains(IDEConstants.WIZARD_NEW_XML_ID));
	}

	@Test
	void samplesArchiveShipsInTheBundleTheImportReads(@TempDir File dir) throws Exception {
		// ImportFromZipAction reads samples/samples.zip from the bundle named by PLUGIN_PREFIX_ID
		URL zip = getClass().getClassLoader().getResource("samples/samples.zip");
		assertNotNull(zip);
		// The cast holds only when the archive comes from a jar, and that jar's manifest must name
		// the plug-in id as its symbolic name.
		assertEquals(IDEConstants.PLUGIN_PREFIX_ID, ((JarURLConnection) zip.openConnection()).getManifest()
				.getMainAttributes().getValue("Bundle-SymbolicName"));

		// FolderImportOperation unzips it into the project's folder
		try (InputStream in = zip.openStream()) {
			ZipUtils.unzip(in, dir.getAbsolutePath());
		}
		// After unzipping there must be books.xml, and grammars must load from both books.xsd and
		// books.dtd.
		assertTrue(new File(dir, "books.xml").isFile());
		assertNotNull(XMLGrammarManager.getDefault().loadDocumentSchemaGrammar(new File(dir, "books.xsd").toURI().toString()));
		assertNotNull(XMLGrammarManager.getDefault().loadDocumentSchemaGrammar(new File(dir, "books.dtd").toURI().toString()));
	}
}
