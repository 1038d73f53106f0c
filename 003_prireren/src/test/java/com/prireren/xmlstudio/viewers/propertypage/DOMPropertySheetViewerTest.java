/*
 * Checks that DOMPropertySheetViewer groups a property source's entries under their categories,
 * hides expert entries until showExpert, and lists them flat after hideCategories. The test gives
 * a root PropertySheetEntry a provider that maps the input "node" to a fixed source of three
 * descriptors. It sets that entry and the input on the viewer, then renders the tree as text with
 * rows after each switch.
 */
package com.prireren.xmlstudio.viewers.propertypage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The property sheet groups entries under their categories and hides expert entries until asked.
 */
class DOMPropertySheetViewerTest {

	/**
	 * JUnit builds a new test instance per test, so each test gets a fresh shell, which close
	 * disposes.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void close() {
		shell.dispose();
	}

	private static PropertyDescriptor descriptor(String id, String category, boolean expert) {
		PropertyDescriptor descriptor = new PropertyDescriptor(id, id);
		descriptor.setCategory(category);
		// Entries carrying the expert filter flag stay out of the tree until the viewer is told to
		// show experts.
		if (expert)
			descriptor.setFilterFlags(new String[] { IPropertySheetEntry.FILTER_ID_EXPERT });
		return descriptor;
	}

	private static IPropertySource source() {
		// Both name and type are in Info, but type is expert; value has no category, so it stays
		// at the top level beside the Info group.
		final IPropertyDescriptor[] descriptors = { descriptor("name", "Info", false), descriptor("type", "Info", true),
				descriptor("value", null, false) };
		return new IPropertySource() {
			public Object getEditableValue() { return this; }
			public IPropertyDescriptor[] getPropertyDescriptors() { return descriptors; }
			// Each value is its id plus "!", which the last assertion reads from the second
			// column.
			public Object getPropertyValue(Object id) { return id + "!"; }
			public boolean isPropertySet(Object id) { return false; }
			public void resetPropertyValue(Object id) { }
			public void setPropertyValue(Object id, Object value) { }
		};
	}

	/**
	 * Renders items as their first-column text, with children recursively in parentheses,
	 * separated by spaces and trimmed; Info holding name, followed by value, gives "Info(name)
	 * value".
	 */
	private static String rows(TreeItem[] items) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			text.append(items[i].getText(0));
			if (items[i].getItemCount() > 0)
				text.append('(').append(rows(items[i].getItems())).append(')');
			text.append(' ');
		}
		return text.toString().trim();
	}

	@Test
	void categoriesGroupAndExpertEntriesHide() {
		DOMPropertySheetViewer viewer = new DOMPropertySheetViewer(shell);
		PropertySheetEntry root = new PropertySheetEntry();
		root.setPropertySourceProvider(object -> "node".equals(object) ? source() : null);
		viewer.setRootEntry(root);
		viewer.setInput(new Object[] { "node" });

		assertEquals("Info(name) value", rows(viewer.getTree().getItems()));
		viewer.showExpert();
		assertEquals("Info(name type) value", rows(viewer.getTree().getItems()));
		viewer.hideCategories();
		assertEquals("name type value", rows(viewer.getTree().getItems()));
		// After hideCategories the third row is value, and its value column shows "value!".
		assertEquals("value!", viewer.getTree().getItem(2).getText(1));
	}
}
