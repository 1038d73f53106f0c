/*
 * Provides static helpers that build and adjust SWT controls for preference pages: tab items, a
 * font editor in its own grid, a text widget background read from a store, a separator row, and
 * recursive enabling. The color helper allocates an SWT Color that the caller must dispose.
 * initializeViewerColors does this by tying the Color's disposal to the widget. Several helpers
 * set GridData on what they create, so the parent composites must use a GridLayout.
 */
package com.prireren.eclipse.uml4xsd.preferences;

import com.prireren.eclipse.uml4xsd.UmlMessages;
import com.prireren.xmlstudio.ide.preferences.TextFontFieldEditor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * A factory for creating custom preference page controls.
 */
class PreferencePageControlFactory {

    /**
     * SWT requires that the control passed to setControl already have the folder as its parent.
     */
    static final TabItem createTabItem(TabFolder folder, String tabName, Control control) {

        TabItem item = new TabItem(folder, SWT.NULL);
        item.setText(tabName);
        item.setControl(control);
        return item;
    }

    /**
     * Expects a Composite whose second child is a Text. Any other shape fails with a
     * ClassCastException or an ArrayIndexOutOfBoundsException.
     */
    public static Text getTextFromControl(Control control) {

        Composite parent = (Composite) control;
        Control[] children = parent.getChildren();
        return (Text) children[1];
    }

    /**
     * Adds a font editor in its own composite to the given parent.
     * 
     * @return font editor
     */
    public static TextFontFieldEditor addTextFontEditor(Composite parent, String message,
            IPreferenceStore store, String preferenceName) {

        // The editor is placed in its own three-column composite, so its label, font display and
        // button lay out independently of the caller's grid.
        Composite colorAndFontComposite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        colorAndFontComposite.setLayout(layout);

        TextFontFieldEditor fontEditor = new TextFontFieldEditor(preferenceName, message,
                colorAndFontComposite);
        fontEditor.setChangeButtonText(UmlMessages.getString("font.button.label"));
        fontEditor.setPreferenceStore(store);

        // The wrapper spans two columns of the parent's GridLayout. On the diagram page that
        // parent has exactly two columns, so the editor fills the whole row.
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        colorAndFontComposite.setLayoutData(gridData);

        return fontEditor;
    }

    /**
     * Applies the background color from the store to the viewer's text widget.
     */
    public static void initializeViewerColors(ISourceViewer viewer, IPreferenceStore store) {

        // With a null store the widget is left untouched.
        if (store != null) {
            StyledText styledText = viewer.getTextWidget();

            // When the system-default flag is set, null is passed to setBackground, and SWT
            // restores the widget's default background. Otherwise the color is read from the store
            // and may still be null if the key is absent.
            Color color = store.getBoolean(AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND_SYSTEM_DEFAULT) ? null
                    : createColor(store, AbstractTextEditor.PREFERENCE_COLOR_BACKGROUND, styledText
                            .getDisplay());
            styledText.setBackground(color);
            // The Color created here belongs to this widget and is released when the widget is
            // disposed. Each call allocates a new Color and adds another listener.
            if (color != null) {
                final Color created = color;
                styledText.addDisposeListener(new DisposeListener() {
                    public void widgetDisposed(DisposeEvent e) {
                        created.dispose();
                    }
                });
            }
        }
    }

    /**
     * @return color stored under the key, or null if there is none
     */
    public static Color createColor(IPreferenceStore store, String key, Display display) {

        // Returns null when the key is missing or the converter yields null. Otherwise it returns
        // a new Color that the caller must dispose.
        RGB rgb = null;

        if (store.contains(key)) {

            // A key still at its default is read through getDefaultColor; a changed key is read
            // through getColor.
            if (store.isDefault(key))
                rgb = PreferenceConverter.getDefaultColor(store, key);
            else
                rgb = PreferenceConverter.getColor(store, key);

            if (rgb != null)
                return new Color(display, rgb);
        }
        return null;
    }

    /**
     * Applies the flag depth-first to the control and every descendant, so a disabled group also
     * disables each nested child.
     */
    static void setEnabledRecursive(Control parent, boolean enabled) {
        parent.setEnabled(enabled);
        if (parent instanceof Composite) {
            Control children[] = ((Composite) parent).getChildren();
            for (int i = 0; i < children.length; i++) {
                setEnabledRecursive(children[i], enabled);
            }
        }
    }

    /**
     * Adds three cells: an empty label, a horizontal separator and another empty label. In a
     * three-column GridLayout this fills one row with the separator in the middle cell.
     */
    static void addSpacer(Composite parent) {

        new Label(parent, SWT.NULL);

        Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        new Label(parent, SWT.NULL);
    }
}
