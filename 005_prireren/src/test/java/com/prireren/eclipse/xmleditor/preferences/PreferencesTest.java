/*
 * Drives OverlayPreferenceStore against the plug-in store and a plain PreferenceStore, and checks
 * when values cross from overlay to store. A value set on a listed key stays in the overlay until
 * propagate, while an unlisted key passes straight through. FormatterOptions is rebuilt from the
 * store after each step to show what the formatter would read. Two UI tests build a preference
 * page and a URL dialog in a shell and locate their controls with find.
 */
package com.prireren.eclipse.xmleditor.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.xmleditor.XmlPluginFixture;
import com.prireren.eclipse.xmleditor.formatter.FormatterOptions;
import com.prireren.eclipse.xmleditor.preferences.formatter.XmlFormatterPreferencePage;
import com.prireren.eclipse.xmleditor.preferences.grammar.GrammarSupportPreferencePage;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.swtutils.URLEditDialog;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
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
		// start makes the overlay follow store changes until stop, and load copies the current
		// store values into it.
		overlay.start();
		overlay.load();

		overlay.setValue("xml.formatter.tab.len", 8);
		overlay.setValue("xml.formatter.tab.use", true);
		// The store still holds the default indent of 4 until the overlay propagates.
		assertEquals(4, new FormatterOptions(store).getIndentionLevelSize());
		overlay.propagate();
		assertEquals(8, new FormatterOptions(store).getIndentionLevelSize());
		assertTrue(new FormatterOptions(store).useTabForIndentionLevel());

		// loadDefaults resets only the overlay; the store returns to its default after propagate.
		overlay.loadDefaults();
		overlay.propagate();
		assertTrue(store.isDefault("xml.formatter.tab.len"));
		assertEquals(4, new FormatterOptions(store).getIndentionLevelSize());

		store.setValue("xml.formatter.line.len", 120);
		assertEquals(120, overlay.getInt("xml.formatter.line.len"), "an open page follows the store");
		overlay.stop();
		store.setValue("xml.formatter.line.len", 130);
		// After stop, the overlay keeps 120 even though the store now holds 130.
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
		// other is not one of the overlay's keys, so its value goes to the store at once.
		overlay.setValue("other", "x");
		assertEquals("x", store.getString("other"));
		// Once appended, other is held in the overlay like a listed key until propagate.
		overlay.appendKeys(new String[] { "other" });
		overlay.setValue("other", "y");
		assertEquals("x", store.getString("other"));
		overlay.propagate();
		assertEquals("y", store.getString("other"));
		// covered was never set, so the overlay reports the store default that load copied in.
		assertEquals("a", overlay.getString("covered"));
	}

	@Test
	void grammarCheckBoxesShowTheOptionTheyName() {
		XmlPluginFixture.install();
		IPreferenceStore store = XmlStudioPlugin.getDefault().getPreferenceStore();
		// The page reads its options from keys ending in #text/xml; the two options get opposite
		// values, so a box showing the wrong option fails.
		store.setValue("xmlstudio.pref.mimetype.def#text/xml", true);
		store.setValue("GrammarSupportPreferencePage.validator.onfly.combine_grammars#text/xml", true);
		store.setValue("GrammarSupportPreferencePage.validator.onfly.repo_coll#text/xml", false);
		Shell shell = new Shell(XmlPluginFixture.display());
		try {
			// createControl builds the page's widgets under the shell.
			new GrammarSupportPreferencePage().createControl(shell);
			assertTrue(find(shell, Button.class, "Combine the grammars").getSelection());
			assertFalse(find(shell, Button.class, "Use the grammar repository").getSelection());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void theRepositoryDialogShowsTheLocationItEdits() {
		Shell shell = new Shell(XmlPluginFixture.display());
		try {
			URLEditDialog dialog = new URLEditDialog(shell, "file:/tmp/grammars");
			dialog.create();
			// The dialog's first Text control shows the URL given to the constructor.
			assertEquals("file:/tmp/grammars", find(dialog.getShell(), Text.class, null).getText());
		} finally {
			shell.dispose();
		}
	}

	/** The first control of the type (with the text, if one is given) in the tree. */
	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			// The text is compared through a cast to Button, so a text may only be given when
			// searching for Buttons; with null, any control of the type matches.
			if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText())))
				return type.cast(child);
			// The search is depth-first, so a match inside a composite is returned before any
			// later sibling.
			if (child instanceof Composite composite) {
				T found = find(composite, type, text);
				if (found != null)
					return found;
			}
		}
		// Null when no control in the tree matches.
		return null;
	}
}
