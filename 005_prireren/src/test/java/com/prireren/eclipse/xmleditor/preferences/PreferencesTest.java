package com.prireren.eclipse.xmleditor.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.xmleditor.XmlPluginFixture;
import com.prireren.eclipse.xmleditor.formatter.FormatterOptions;
import com.prireren.eclipse.xmleditor.preferences.formatter.XmlFormatterPreferencePage;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.jupiter.api.Test;

/**
 * A preference page edits its keys in an overlay of the plug-in store; OK writes them through,
 * Restore Defaults brings the defaults back, and the formatter reads what was applied.
 */
class PreferencesTest {

	@Test
	void formatterPageSettingsReachTheFormatterOnlyWhenApplied() {
		IPreferenceStore store = XmlPluginFixture.install();
		XmlFormatterPreferencePage.initDefaults(store);
		XmlFormatterPreferencePage page = new XmlFormatterPreferencePage();
		OverlayPreferenceStore overlay = new OverlayPreferenceStore(store, page.fKeys);
		overlay.start();
		overlay.load();

		overlay.setValue("xml.formatter.tab.len", 8);
		overlay.setValue("xml.formatter.tab.use", true);
		assertEquals(4, new FormatterOptions(store).getIndentionLevelSize());
		overlay.propagate();
		assertEquals(8, new FormatterOptions(store).getIndentionLevelSize());
		assertTrue(new FormatterOptions(store).useTabForIndentionLevel());

		overlay.loadDefaults();
		overlay.propagate();
		assertTrue(store.isDefault("xml.formatter.tab.len"));
		assertEquals(4, new FormatterOptions(store).getIndentionLevelSize());

		store.setValue("xml.formatter.line.len", 120);
		assertEquals(120, overlay.getInt("xml.formatter.line.len"), "an open page follows the store");
		overlay.stop();
		store.setValue("xml.formatter.line.len", 130);
		assertEquals(120, overlay.getInt("xml.formatter.line.len"));
		page.dispose();
	}

	@Test
	void keysThePageDoesNotListGoStraightToTheStore() {
		PreferenceStore store = new PreferenceStore();
		store.setDefault("covered", "a");
		OverlayPreferenceStore overlay = new OverlayPreferenceStore(store,
				new OverlayPreferenceStore.OverlayKey[] { OverlayPreferenceStore.createStringKey("covered") });
		overlay.load();
		overlay.setValue("other", "x");
		assertEquals("x", store.getString("other"));
		overlay.appendKeys(new String[] { "other" });
		overlay.setValue("other", "y");
		assertEquals("x", store.getString("other"));
		overlay.propagate();
		assertEquals("y", store.getString("other"));
		assertEquals("a", overlay.getString("covered"));
	}
}
