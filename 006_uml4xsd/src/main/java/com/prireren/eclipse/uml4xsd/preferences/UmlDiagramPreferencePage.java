/*
 * Builds and runs the workbench preference page for the diagram: a font editor, a color list with
 * a color button, option check boxes, and style and layout combos. Every control except the font
 * editor reads and writes an OverlayPreferenceStore wrapped around the plugin store, so edits are
 * buffered until performOk propagates them. Each check box and combo carries a ControlData that
 * links it to a store key and its list of stored values. One shared selection listener writes
 * changes through storeControlValue, and initializeControls copies store values back into the
 * widgets. init must run before createContents, because createContents and the add methods use the
 * control factory that init creates.
 */
package com.prireren.eclipse.uml4xsd.preferences;

import com.prireren.eclipse.uml4xsd.UIUtils;
import com.prireren.eclipse.uml4xsd.Uml4XsdPlugin;
import com.prireren.eclipse.uml4xsd.UmlMessages;
import com.prireren.eclipse.uml4xsd.layout.LayoutManagerRegistry;
import com.prireren.eclipse.xmleditor.preferences.OverlayPreferenceStore;
import com.prireren.xmlstudio.ide.preferences.ColorEditor;
import com.prireren.xmlstudio.ide.preferences.TextFontFieldEditor;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * A preference page for UML4XSD diagram.
 */
public class UmlDiagramPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * Created in the constructor and loaded and started in createContents. dispose stops it and
     * sets it to null.
     */
    private OverlayPreferenceStore overlayStore;

    /**
     * The selection index of this list is used directly as an index into
     * PreferenceConstants.COLOR_PREF_ARRAY_KEYS.
     */
    private List colorList = null;

    private ColorEditor colorEditor = null;

    /**
     * These are the keys the overlay store mirrors. The colors use string keys because
     * PreferenceConverter stores RGB values as strings.
     */
    public final OverlayPreferenceStore.OverlayKey[] fKeys = new OverlayPreferenceStore.OverlayKey[] {
            OverlayPreferenceStore.createStringKey(PreferenceConstants.DIAGRAM_DEFAULT_LAYOUT),
            OverlayPreferenceStore.createStringKey(PreferenceConstants.DIAGRAM_DEFAULT_SKIN),
            OverlayPreferenceStore.createStringKey(PreferenceConstants.DIAGRAM_DEFAULT_STYLE),
            OverlayPreferenceStore.createStringKey(PreferenceConstants.DIAGRAM_FONT),
            OverlayPreferenceStore.createStringKey(PreferenceConstants.COLOR_TEXT),
            OverlayPreferenceStore.createStringKey(PreferenceConstants.COLOR_DIAGRAM),
            OverlayPreferenceStore.createStringKey(PreferenceConstants.COLOR_FIGURE),
            OverlayPreferenceStore.createStringKey(PreferenceConstants.COLOR_CONNECTIONS),
            OverlayPreferenceStore.createStringKey(PreferenceConstants.COLOR_FIGURE_BORDER),
            OverlayPreferenceStore.createBooleanKey(PreferenceConstants.OPTION_ATTR_SHOW),
            OverlayPreferenceStore.createBooleanKey(PreferenceConstants.OPTION_CONN_LABEL),
            OverlayPreferenceStore.createBooleanKey(PreferenceConstants.OPTION_ELEM_SCOPE),
            OverlayPreferenceStore.createBooleanKey(PreferenceConstants.OPTION_CONN_SEQ),
            OverlayPreferenceStore.createBooleanKey(PreferenceConstants.OPTION_ELEM_ICON)

    };

    /**
     * Set in init. Every control built in createContents, addComboBox, addColorSection and
     * addCheckBox is made through it.
     */
    private CreateWidget controlFactory;

    private TextFontFieldEditor fontEditor;

    private SelectionListener selectionListener;

    /**
     * The combos and check boxes are registered here so that initializeControls can refresh all of
     * them from the overlay store.
     */
    protected ArrayList comboControls = new ArrayList();

    protected ArrayList checkBoxControls = new ArrayList();

    /**
     * Registers default values in the given store. It covers the layout, skin, style, the JFace
     * default font, each color from the parallel arrays, and the three listed options. The style
     * default is the third entry of UIUtils.STYLE_KEYS.
     */
    public static void initDefaults(IPreferenceStore store) {

        store.setDefault(PreferenceConstants.DIAGRAM_DEFAULT_LAYOUT, LayoutManagerRegistry.DEFAULT_LAYOUT);
        store.setDefault(PreferenceConstants.DIAGRAM_DEFAULT_SKIN, "default");
        store.setDefault(PreferenceConstants.DIAGRAM_DEFAULT_STYLE, UIUtils.STYLE_KEYS[2]);

        PreferenceConverter.setDefault(store, PreferenceConstants.DIAGRAM_FONT, JFaceResources
                .getDefaultFont().getFontData());

        for (int i = 0; i < PreferenceConstants.COLOR_PREF_ARRAY_KEYS.length; i++)
            PreferenceConverter.setDefault(store, PreferenceConstants.COLOR_PREF_ARRAY_KEYS[i],
                    PreferenceConstants.COLOR_PREF_ARRAY_DEFAULTS[i]);

        for (int i = 0; i < PreferenceConstants.OPTION_PREF_ARRAY_KEYS.length; i++) {
            store.setDefault(PreferenceConstants.OPTION_PREF_ARRAY_KEYS[i],
                    PreferenceConstants.OPTION_PREF_ARRAY_DEFAULTS[i]);
        }

        // This sets the icon option's default to false under MSG_SHOW_ICON, which is the same key
        // as OPTION_ELEM_ICON.
        store.setDefault(PreferenceConstants.MSG_SHOW_ICON, false);
    }

    /**
     * Binds the page to the plugin's store, then wraps it in the overlay limited to fKeys.
     * setPreferenceStore must come first, because the overlay is built from getPreferenceStore().
     */
    public UmlDiagramPreferencePage() {
        super();

        setPreferenceStore(Uml4XsdPlugin.getDefault().getPreferenceStore());
        overlayStore = new OverlayPreferenceStore(getPreferenceStore(), fKeys);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
        controlFactory = new CreateWidget();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    public Control createContents(Composite parent) {
        // The overlay must be loaded and started before any control is initialized from it.
        overlayStore.load();
        overlayStore.start();
        Composite composite = null;
        Composite subComp = null;
        Label label = null;

        composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        UIUtils.setHELPContext(composite, "com.prireren.axep.help.umlviewer_pref_general_context");
        GridLayout grid = new GridLayout();
        GridData data = new GridData(GridData.FILL_BOTH);
        composite.setLayout(grid);
        composite.setLayoutData(data);

        // Add font editor here
        subComp = new Composite(composite, SWT.NONE);
        grid = new GridLayout();
        grid.numColumns = 2;
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        data = new GridData(GridData.FILL_HORIZONTAL);
        subComp.setLayout(grid);
        subComp.setLayoutData(data);

        // The font editor is bound to the plugin store, not the overlay. Its value is written by
        // fontEditor.store() in performOk rather than by propagate.
        fontEditor = PreferencePageControlFactory.addTextFontEditor(subComp,
                UmlMessages.getPreferenceString(PreferenceConstants.DIAGRAM_FONT_LABEL), getPreferenceStore(),
                PreferenceConstants.DIAGRAM_FONT);
        fontEditor.setPreferenceStore(getPreferenceStore());
        fontEditor.setPreferencePage(this);
        // Reads the current font setting into the editor.
        fontEditor.load();

        // An empty label and then a separator: the empty label adds vertical space before the
        // line.
        label = new Label(composite, SWT.NONE);
        label = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        /**
         * Colours
         */
        subComp = new Composite(composite, SWT.NONE);
        grid = new GridLayout();
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        data = new GridData(GridData.FILL_BOTH);
        subComp.setLayout(grid);
        subComp.setLayoutData(data);
        addColorSection(subComp);

        /**
         * Styles, Layout, Options
         */
        subComp = new Composite(composite, SWT.NONE);
        grid = new GridLayout();
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        grid.numColumns = 2;
        subComp.setLayout(grid);
        subComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // layouts
        String[] layoutIDs = UIUtils.getLayoutManager().getLayoutIds();
        String[] layoutNames = new String[layoutIDs.length];

        for (int i = 0; i < layoutIDs.length; i++)
            layoutNames[i] = UIUtils.getLayoutManager().getLayoutTitle(layoutIDs[i]);

        // The key is passed as both the label's message key and the preference key.
        addCheckBox(subComp, PreferenceConstants.OPTION_ELEM_ICON, PreferenceConstants.OPTION_ELEM_ICON);

        // options
        subComp = new Composite(composite, SWT.NONE);
        grid = new GridLayout();
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        grid.numColumns = 2;
        subComp.setLayout(grid);
        subComp.setLayoutData(new GridData(GridData.FILL_BOTH));

        Group groupArea = new Group(subComp, SWT.NONE);
        grid = new GridLayout();
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        groupArea.setLayout(grid);
        groupArea.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        groupArea.setText(UmlMessages.getPreferenceString(PreferenceConstants.DIAGRAM_OPTIONS_TITLE_LABEL));

        // An empty label with a height hint of 4 pixels adds a small gap at the top of the group.
        label = controlFactory.createLabel(groupArea, SWT.NONE, "");
        GridData gData = new GridData(GridData.FILL_HORIZONTAL);
        gData.heightHint = 4;
        label.setLayoutData(gData);

        // Builds one check box for each key in OPTION_PREF_ARRAY_KEYS, in array order.
        for (int i = 0; i < PreferenceConstants.OPTION_PREF_ARRAY_KEYS.length; i++) {
            String key = PreferenceConstants.OPTION_PREF_ARRAY_KEYS[i];
            addCheckBox(groupArea, key, key);
        }

        // styles and layouts
        addComboBox(groupArea, PreferenceConstants.DIAGRAM_STYLE_LABEL, UIUtils.STYLE_COMBO_TITLES,  PreferenceConstants.DIAGRAM_DEFAULT_STYLE, UIUtils.STYLE_KEYS);
        
        addComboBox(groupArea, PreferenceConstants.DIAGRAM_LAYOUT_LABEL, layoutNames, 
                    PreferenceConstants.DIAGRAM_DEFAULT_LAYOUT, layoutIDs);

        // It is important to call this so that the preference settings
        // are reflected in the page.
        initializeControls();

        return composite;
    }

    /**
     * Adds a labelled combo box whose selection is stored under the given key.
     */
    protected void addComboBox(Composite parent, String label, String[] optionTitles,
            String storeKey, String[] optionValues) {
        // Builds a two-column row with a label and a combo. The label string is a message key
        // passed to UmlMessages. The attached ControlData converts a selection index into a stored
        // value and back, using optionValues in the same order as optionTitles.
        final Composite subComp = new Composite(parent, SWT.NONE);
        GridLayout grid = new GridLayout();
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        grid.numColumns = 2;
        subComp.setLayout(grid);
        subComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        controlFactory.createLabel(subComp, SWT.LEFT, UmlMessages.getPreferenceString(label));
        Combo combo = controlFactory.createCombo(subComp, optionTitles);
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        combo.setData(new ControlData(storeKey, optionValues, ControlData.COMBO));
        comboControls.add(combo);
        // The shared listener writes each new selection into the overlay store right away.
        combo.addSelectionListener(getSelectionListener());
    }

    /**
     * Builds a title, a list naming each color preference and a ColorEditor button beside it.
     * Choosing a list entry loads that color into the editor. Pressing the button writes the
     * editor's color back to the overlay under the selected key.
     */
    protected void addColorSection(Composite parent) {

        Composite textcom = new Composite(parent, SWT.NONE);
        textcom.setLayout(new GridLayout());
        GridData textd = new GridData(GridData.FILL_HORIZONTAL);
        textcom.setLayoutData(textd);
        controlFactory.createLabel(textcom, SWT.LEFT,
                UmlMessages.getPreferenceString(PreferenceConstants.DIAGRAM_COLORS_TITLE_LABEL));

        /**
         * Color lists and selectors
         */
        Composite subComp = null;
        Label label = null;

        // part lists
        subComp = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.makeColumnsEqualWidth = true;
        subComp.setLayout(layout);
        subComp.setLayoutData(new GridData(GridData.FILL_BOTH));

        // color list
        Composite colorListComposite = new Composite(subComp, SWT.NONE);
        colorListComposite.setLayout(new GridLayout());
        colorListComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        colorList = new List(colorListComposite, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.heightHint = convertHeightInCharsToPixels(8);
        colorList.setLayoutData(data);
        String colorLabel = "";

        // Entries are added in key order, so list index i corresponds to COLOR_PREF_ARRAY_KEYS[i].
        for (int i = 0; i < PreferenceConstants.COLOR_PREF_ARRAY_KEYS.length; i++) {
            colorLabel = UmlMessages.getPreferenceString(PreferenceConstants.COLOR_PREF_ARRAY_KEYS[i]);
            colorList.add(colorLabel);
        }

        // Defer selection until SWT event loop has a chance to start
        colorList.getDisplay().asyncExec(new Runnable() {
            public void run() {
                if (colorList != null && !colorList.isDisposed()) {
                    colorList.select(0);
                    updateColorEditor();
                }
            }
        });

        // color selector
        Composite colorSelectorComposite = new Composite(subComp, SWT.NONE);
        layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.numColumns = 2;
        colorSelectorComposite.setLayout(layout);
        colorSelectorComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        label = new Label(colorSelectorComposite, SWT.LEFT);
        label.setText(UmlMessages.getPreferenceString(PreferenceConstants.DIAGRAM_COLORS_BUTTON_LABEL));
        data = new GridData();
        data.horizontalAlignment = GridData.BEGINNING;
        label.setLayoutData(data);

        colorEditor = new ColorEditor(colorSelectorComposite);
        Button editorButton = colorEditor.getButton();
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.BEGINNING;
        editorButton.setLayoutData(gd);

        // The listener subclasses ComponentSelectionListener so that only widgetSelected needs to
        // be written.
        colorList.addSelectionListener(new ComponentSelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                updateColorEditor();
            }
        });

        editorButton.addSelectionListener(new ComponentSelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                // Relies on a list entry being selected, which the deferred select(0) sets up. The
                // color goes to the overlay store and reaches the plugin store only on performOk.
                int selectedIdx = colorList.getSelectionIndex();
                String key = PreferenceConstants.COLOR_PREF_ARRAY_KEYS[selectedIdx];
                PreferenceConverter.setValue(overlayStore, key, colorEditor.getColorValue());
            }
        });

    }

    /**
     * Adds a check box bound to the boolean preference named by labelString.
     */
    private void addCheckBox(Composite parent, String labelString, String key) {
        int size = PreferenceConstants.OPTION_PREF_ARRAY_KEYS.length;

        // labelString is used as both the message key for the text and the store key inside
        // ControlData.
        String label = UmlMessages.getPreferenceString(labelString);

        Button buttonCheck = controlFactory.createSpanningButton(parent, label);
        checkBoxControls.add(buttonCheck);
        // A check box's stored value is "true" or "false", chosen from these two values by its
        // selection state.
        buttonCheck.setData(new ControlData(labelString, new String[] { "true", "false" },
                ControlData.CHECK));
        buttonCheck.addSelectionListener(getSelectionListener());
    }

    void noOp() {
    }

    /*
     * @see PreferencePage#performDefaults()
     */
    protected void performDefaults() {
        // Resets the overlay to defaults first, so that the color editor and the controls
        // refreshed next show the default values. The font editor is reset through its own store.
        overlayStore.loadDefaults();

        fontEditor.loadDefault();
        updateColorEditor();

        initializeControls();
        super.performDefaults();
    }

    /*
     * @see IPreferencePage#performOk()
     */
    public boolean performOk() {
        // The font editor writes straight to the plugin store, and propagate copies the buffered
        // overlay values into it. Returning true lets the dialog accept the change.
        fontEditor.store();
        overlayStore.propagate();
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#dispose()
     */
    public void dispose() {
        // Detaches the font editor from the page and the store before the page goes away.
        fontEditor.setPreferencePage(null);
        fontEditor.setPreferenceStore(null);

        // The null check and the reset to null keep a second dispose call from stopping the
        // overlay again.
        if (overlayStore != null) {
            overlayStore.stop();
            overlayStore = null;
        }
        super.dispose();
    }

    /**
     * Loads the selected key's current overlay color into the color button. It requires a selected
     * list entry, because the selection index is used as an array index.
     */
    private void updateColorEditor() {
        int selectedIdx = colorList.getSelectionIndex();
        String key = PreferenceConstants.COLOR_PREF_ARRAY_KEYS[selectedIdx];
        RGB currentColor = PreferenceConverter.getColor(overlayStore, key);
        colorEditor.setColorValue(currentColor);
    }

    protected void initializeControls() {
        // Set all combos
        Combo combo;
        ControlData data;
        // Each combo is matched back to its index through ControlData.getSelection, using the
        // string stored under its key. Controls are independent, so the reverse loop order has no
        // effect.
        for (int i = comboControls.size() - 1; i >= 0; i--) {
            combo = (Combo) comboControls.get(i);
            data = (ControlData) combo.getData();
            // Initializes the items
            combo.select(data.getSelection(overlayStore.getString(data.getKey())));
        }
        // Set all checkboxes
        Button button;
        for (int i = checkBoxControls.size() - 1; i >= 0; i--) {
            button = (Button) checkBoxControls.get(i);
            data = (ControlData) button.getData();
            // A check box is checked when the overlay's boolean for its key is true.
            button.setSelection(overlayStore.getBoolean(data.getKey()));
        }
    } //initializeControls

    /**
     * Provides empty implementations of both SelectionListener methods, so anonymous subclasses
     * override only the one they need.
     */
    protected class ComponentSelectionListener implements SelectionListener {
        /*
         * (non-Javadoc)
         * 
         * @see
         * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetDefaultSelected(SelectionEvent e) {
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
         */
        public void widgetSelected(SelectionEvent e) {
        }
    } //SelectionListener

    /**
     * Creates the listener once and shares it among every combo and check box. It tells widgets
     * apart through e.widget and its ControlData.
     */
    protected SelectionListener getSelectionListener() {
        if (selectionListener == null) {
            selectionListener = new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e) {
                }

                public void widgetSelected(SelectionEvent e) {
                    storeControlValue(e.widget);
                }
            }; //SelectionListener
        } //if
        return selectionListener;
    } //getSelectionListener

    /**
     * Called when a checkbox/combo/radio is selected
     */
    protected void storeControlValue(Widget widget) {
        // Widgets without ControlData are ignored.
        ControlData data = (ControlData) widget.getData();
        if (data == null)
            return;
        String value = null;

        // A check box maps its boolean selection to a value, and a combo maps its selection index
        // to a value. Any other widget type stores nothing.
        if (widget instanceof Button) {
            Button button = ((Button) widget);
            value = data.getValue(button.getSelection());
        } else if (widget instanceof Combo) {
            Combo combo = (Combo) widget;
            value = data.getValue(combo.getSelectionIndex());
        } else
            return;
        // Writes only to the overlay store. The plugin store sees the value after performOk
        // propagates it.
        overlayStore.setValue(data.getKey(), value);
    } //storeControlValue                

}
