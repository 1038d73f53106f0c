/*
 * Runs UmlDiagramPreferencePage through its SWT controls in a shell. The test changes the style
 * combo, the layout combo and the icons check box, firing Selection by hand. It checks that
 * UmlFixture.STORE is unchanged until performOk, and that afterwards the store and the static
 * defaults in LayoutManagerRegistry and DiagramConstants hold the choices. The plug-in must be
 * started and a Workbench instance must exist before createControl. restoreStore returns the three
 * keys to their defaults after each test.
 */
package com.prireren.eclipse.uml4xsd.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.eclipse.uml4xsd.UIUtils;
import com.prireren.eclipse.uml4xsd.UmlFixture;
import com.prireren.eclipse.uml4xsd.eviewer.DiagramConstants;
import com.prireren.eclipse.uml4xsd.eviewer.ElementStyle;
import com.prireren.eclipse.uml4xsd.layout.LayoutManagerRegistry;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.internal.Workbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The preference page edits an overlay of the plug-in's store: OK writes the choices through, and
 * the plug-in's dispatcher makes them the diagram's defaults; Restore Defaults resets the controls.
 */
class UmlDiagramPreferencePageTest {

    @AfterEach
    void restoreStore() {
        // These three keys are the ones the test writes through OK; setToDefault takes each back
        // to its default value.
        for (String key : new String[] { PreferenceConstants.DIAGRAM_DEFAULT_LAYOUT,
                PreferenceConstants.DIAGRAM_DEFAULT_STYLE, PreferenceConstants.OPTION_ELEM_ICON })
            UmlFixture.STORE.setToDefault(key);
    }

    /**
     * The page sets its help context through PlatformUI's workbench, which a plain class path
     * lacks: an uninitialised workbench object answers getHelpSystem() with the real help system.
     */
    static void helpSystem() throws Exception {
        // The static Workbench.instance field is read reflectively. Only when it is null is an
        // object allocated without running a constructor, so later calls find the field set and
        // leave it alone.
        Field instance = Workbench.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) == null) {
            Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            Object u = unsafe.get(null);
            instance.set(null, u.getClass().getMethod("allocateInstance", Class.class).invoke(u, Workbench.class));
        }
    }

    private static void select(Widget widget) {
        // Setting a selection from code sends no Selection event in SWT, so the page's listeners
        // are notified here by hand; SWT supplies an event in place of the null.
        widget.notifyListeners(SWT.Selection, null);
    }

    @Test
    void okMakesTheChoicesTheDiagramDefaultsAndDefaultsResetTheControls() throws Exception {
        UmlFixture.plugin();
        helpSystem();
        Shell shell = new Shell(Display.getDefault());
        UmlDiagramPreferencePage page = new UmlDiagramPreferencePage();
        page.init(null);
        page.createControl(shell);

        Combo style = (Combo) page.comboControls.get(0);
        Combo layout = (Combo) page.comboControls.get(1);
        Button icons = (Button) page.checkBoxControls.get(0);
        // Before any change, the style combo shows the third style title and icons are off.
        assertEquals(UIUtils.STYLE_COMBO_TITLES[2], style.getText());
        assertFalse(icons.getSelection());

        style.select(0);
        select(style);
        // The combo index is the position of "grid" among the registry's ids, which assumes the
        // combo lists layouts in that same order.
        layout.select(Arrays.asList(UIUtils.getLayoutManager().getLayoutIds()).indexOf("grid"));
        select(layout);
        icons.setSelection(true);
        select(icons);
        // nothing reaches the plug-in's store before OK
        assertEquals(LayoutManagerRegistry.ORIGINAL_LAYOUT, UmlFixture.STORE.getString(PreferenceConstants.DIAGRAM_DEFAULT_LAYOUT));

        // OK copies the overlay into STORE, and the plug-in then makes the new values the diagram
        // defaults.
        assertTrue(page.performOk());
        assertEquals("grid", UmlFixture.STORE.getString(PreferenceConstants.DIAGRAM_DEFAULT_LAYOUT));
        assertEquals("grid", LayoutManagerRegistry.DEFAULT_LAYOUT);
        // Choosing style row 0 becomes the brief form as the default element style.
        assertEquals(ElementStyle.ELEMET_FORM_BRIEF, DiagramConstants.DEFAULT_ELEMENT_STYLE);
        assertTrue(DiagramConstants.USE_SHOW_ELEMENT_ICONS);

        // the color list selects its first row once the event loop runs
        while (Display.getDefault().readAndDispatch()) {
        }
        // Restore Defaults resets the controls to the third style title, the ORIGINAL_LAYOUT title
        // and icons off; STORE itself is reset only by restoreStore.
        page.performDefaults();
        assertEquals(UIUtils.STYLE_COMBO_TITLES[2], style.getText());
        assertEquals(UIUtils.getLayoutManager().getLayoutTitle(LayoutManagerRegistry.ORIGINAL_LAYOUT), layout.getText());
        assertFalse(icons.getSelection());
        // The page is disposed before the shell that holds its controls.
        page.dispose();
        shell.dispose();
    }
}
