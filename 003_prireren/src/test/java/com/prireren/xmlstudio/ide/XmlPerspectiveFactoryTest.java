package com.prireren.xmlstudio.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.junit.jupiter.api.Test;

/**
 * I4: the XML perspective puts the XML views around the editor area.
 */
class XmlPerspectiveFactoryTest {

	private final Map<String, List<String>> folders = new LinkedHashMap<>();
	private final List<String> shortcuts = new ArrayList<>();

	private IFolderLayout folder(String id) {
		List<String> views = new ArrayList<>();
		folders.put(id, views);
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

		assertEquals(List.of("topLeft", "bottomLeft", "bottom", "bottomRight"), new ArrayList<>(folders.keySet()));
		assertTrue(folders.get("topLeft").contains(IPageLayout.ID_PROJECT_EXPLORER));
		assertTrue(folders.get("topLeft").contains(IDEConstants.VIEW_XML_CATALOG));
		assertTrue(folders.get("bottom").contains(IDEConstants.XPATH_VIEW_ID));
		assertTrue(folders.get("bottomRight").contains("org.eclipse.ui.views.PropertySheet"));
		assertTrue(shortcuts.contains(IDEConstants.WIZARD_NEW_XML_ID));
	}
}
