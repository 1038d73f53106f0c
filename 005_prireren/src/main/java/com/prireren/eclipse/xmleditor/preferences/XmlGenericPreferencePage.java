/*
 * Builds a preference page out of labeled numeric fields, read-only combos, color buttons,
 * checkboxes and a preview source viewer, and writes each widget change straight into an overlay
 * preference store. Each factory method registers its widget in a map from widget to preference
 * key (or to its NumericText wrapper), and the shared listeners look that entry up from the
 * event's widget to know which key to write. The preferenceStore field must be assigned before any
 * widget fires or createPreviewer runs, since the listeners and the previewer use it directly.
 */
package com.prireren.eclipse.xmleditor.preferences;

import com.prireren.eclipse.xmleditor.XmlUIHelper;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.xmlstudio.ide.preferences.ColorEditor;
import com.prireren.xmlstudio.swtutils.NumericText;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class XmlGenericPreferencePage
        extends PreferencePage
        implements IWorkbenchPreferencePage {

    /**
     * Resolved once, when the class loads, from the message bundle.
     */
    protected static final String PREVIEW_TITLE = XmlUIMessages.getString("XmlEditorPreferencePage.Preview");

    protected static boolean useDefaults = true;
    protected OverlayPreferenceStore preferenceStore;
    protected Map<Button, String> checkBoxKeys = new HashMap<>();
    protected Map<ColorEditor, String> colorKeys = new HashMap<>();
    /**
     * Keyed by the raw Text rather than the wrapper, because a ModifyEvent only carries the Text
     * widget and the listener must get back to the NumericText from it.
     */
    protected Map<Text, NumericText> numericTexts = new HashMap<>();
    protected Map<Combo, String> comboKeys = new HashMap<>();

    /**
     * Data key under which each combo keeps its array of stored values, parallel by index to the
     * labels it shows.
     */
    protected static final String COMBO_KEYS = "combo.keys";

    /**
     * Set by createPreviewer from the page's preference store.
     */
    protected Font previewFont;

    /**
     * Shared by every numeric field: it writes the text to the store, then validates, and it
     * refreshes the Apply button on every exit path through the finally block.
     */
    private ModifyListener modifyListener = new ModifyListener() {

        public void modifyText(ModifyEvent e) {
            setValid(isValid());
            Text changedComponent = (Text)e.widget;
            try {
                NumericText numericText = numericTexts.get(changedComponent);
                // Texts not created by createNumericField are ignored, but the Apply button is
                // still refreshed.
                if (numericText == null)
                    return;
                // The raw text is stored before validation, so an invalid entry still reaches the
                // overlay store; only the page's valid flag blocks it.
                preferenceStore.setValue(numericText.getControlID(),
                        numericText.getControl().getText());

                if (!numericText.isValid()) {
                    setErrorMessage(XmlUIMessages.getPreferenceString("error.field"));
                    setValid(false);
                    return;
                }
                // Every registered field is rechecked, so correcting one field while another is
                // still invalid keeps the page invalid and keeps the error message.
                Iterator it2 = numericTexts.values().iterator();
                while (it2.hasNext()) {
                    NumericText numericText2 = (NumericText)it2.next();
                    if (!numericText2.isValid()) {
                        setErrorMessage(XmlUIMessages.getPreferenceString(
                                "error.field"));
                        setValid(false);
                        return;
                    }
                }
                setErrorMessage(null);
                setValid(true);
            } finally {
                updateApplyButton();
            }
        }
    };

    public XmlGenericPreferencePage() {
    }

    public void init(IWorkbench workbench) {
    }

    public void createControl(Composite parent) {
        super.createControl(parent);
    }

    /**
     * No-op adapter, so an anonymous subclass can override just widgetSelected.
     */
    protected class ComponentSelectionListener implements SelectionListener {

        public void widgetDefaultSelected(SelectionEvent event) {
        }

        public void widgetSelected(SelectionEvent event) {
        }
    }

    /**
     * Stores the value at the selected index of the combo's COMBO_KEYS array, not the label shown;
     * for example labels {"Spaces","Tabs"} with values {"space","tab"} store "tab" when index 1 is
     * picked. With no selection (-1) the key is reset to its default.
     */
    private ComponentSelectionListener comboSelectionListener =
            new ComponentSelectionListener() {

        public void widgetSelected(SelectionEvent event) {
            setValid(isValid());
            Combo combo = (Combo)event.widget;
            int i = combo.getSelectionIndex();
            if (i != -1) {
                String[] itemArray = (String[])combo.getData(COMBO_KEYS);
                preferenceStore.setValue(comboKeys.get(combo),
                        itemArray[i]);
            } else
                preferenceStore.setToDefault(comboKeys.get(combo));
        }
    ;
    };

    /**
     * The fEDRepositoryFolder argument becomes the control ID, which is the preference key the
     * modify listener writes. The label and text sit side by side in a two-column inner composite
     * that spans two columns of the parent.
     */
    protected Control createNumericField(Composite parent, String labelText,
            String fEDRepositoryFolder, int lenFieldToSet, int indentLabel,
            int minimumLabelWidth) {
        Composite inner = new Composite(parent, SWT.NONE);

        GridData gdi = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gdi.horizontalSpan = 2;
        inner.setLayoutData(gdi);

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        inner.setLayout(layout);

        Label label = new Label(inner, SWT.NONE);
        label.setText(labelText);
        gdi = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gdi.horizontalIndent = indentLabel;
        // A width of zero or less leaves the label at its natural size.
        if (minimumLabelWidth > 0) {
            gdi.widthHint = convertWidthInCharsToPixels(minimumLabelWidth);
        }
        label.setLayoutData(gdi);

        Text _text = new Text(inner, SWT.BORDER | SWT.SINGLE);

        NumericText numericText = new NumericText(_text, label);
        numericText.setTextLimit(lenFieldToSet);
        numericText.setMinimum(1);
        // The text limit and the maximum both come from lenFieldToSet; with 3 the field takes at
        // most 3 characters and the maximum is 1000, so 999 is the largest value that can be
        // typed. The minimum is 1.
        numericText.setMaximum((int)Math.pow(10.0, lenFieldToSet));
        numericText.getControl().addModifyListener(modifyListener);
        numericText.setControlID(fEDRepositoryFolder);
        numericText.setAllowCheckNumeric(false);

        gdi = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        // One character wider than the limit, so the longest allowed value fits.
        gdi.widthHint = convertWidthInCharsToPixels(lenFieldToSet + 1);
        gdi.horizontalAlignment = GridData.END;
        numericText.getControl().setLayoutData(gdi);

        // Registration is what lets modifyListener find this field and include it in the
        // all-fields check.
        numericTexts.put(_text, numericText);
        return inner;
    }

    /**
     * itemArray gives the labels shown and itemValues the strings stored, matched by index. The
     * one-column layout places the label above the combo. No initial selection is made here;
     * selectComboValue sets it from the store.
     */
    protected Control createComboField(Composite parent, String[] itemValues,
            String[] itemArray, String labelText, String propertyName,
            int preferredWidth, int indentLabel, int minimumLabelWidth) {
        Composite inner = new Composite(parent, SWT.NONE);

        GridData gdi = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gdi.horizontalSpan = 2;
        inner.setLayoutData(gdi);

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        inner.setLayout(layout);

        // Add name field
        Label label = new Label(inner, SWT.NONE);
        label.setText(labelText);

        gdi = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gdi.horizontalIndent = indentLabel;
        if (minimumLabelWidth > 0) {
            gdi.widthHint = convertWidthInCharsToPixels(minimumLabelWidth);
        }
        label.setLayoutData(gdi);

        int style = SWT.BORDER | SWT.READ_ONLY;
        Combo combo = new Combo(inner, style);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        data.widthHint = convertWidthInCharsToPixels(preferredWidth + 1);
        data.horizontalAlignment = GridData.BEGINNING;
        combo.setLayoutData(data);
        for (int i = 0; i < itemArray.length; i++) {
            combo.add(itemArray[i]);
        }
        // The comboSelectionListener and selectComboValue read this array to turn between stored
        // values and indices.
        combo.setData(COMBO_KEYS, itemValues);
        combo.addSelectionListener(comboSelectionListener);

        comboKeys.put(combo, propertyName);
        return inner;
    }

    /**
     * A label and a ColorEditor button sit in a two-column inner composite, and the button's
     * selection writes the editor's color under namedStyle.
     */
    protected Control createColorField(Composite parent, String labelText,
            String namedStyle, int indentLabel, int minimumLabelWidth) {
        Composite inner = new Composite(parent, SWT.NONE);

        GridData gdi = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gdi.horizontalSpan = 2;
        inner.setLayoutData(gdi);

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        inner.setLayout(layout);

        // Add name field
        Label label = new Label(inner, SWT.NONE);
        label.setText(labelText);

        gdi = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gdi.horizontalIndent = indentLabel;
        if (minimumLabelWidth > 0) {
            gdi.widthHint = convertWidthInCharsToPixels(minimumLabelWidth);
        }
        label.setLayoutData(gdi);

        ColorEditor colorField = new ColorEditor(inner);
        Button foregroundColour = colorField.getButton();
        // Storing the editor on its button lets colorSelectionListener get from e.widget back to
        // the ColorEditor and then to its key in colorKeys.
        foregroundColour.setData(colorField);
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.BEGINNING;
        foregroundColour.setLayoutData(gd);
        foregroundColour.addSelectionListener(colorSelectionListener);

        colorKeys.put(colorField, namedStyle);
        return inner;
    }

    /**
     * The checkbox spans two columns, and its initial checked state is not set here; each toggle
     * writes the boolean under propertyName.
     */
    protected Button createCheckBox(Composite parent, String label,
            String propertyName, int indent) {
        Button checkBox = new Button(parent, SWT.CHECK);
        checkBox.setText(label);
        GridData gdi = new GridData(GridData.FILL_HORIZONTAL);
        gdi.horizontalIndent = indent;
        gdi.horizontalSpan = 2;
        checkBox.setLayoutData(gdi);
        checkBox.addSelectionListener(checkBoxSelectionListener);
        checkBoxKeys.put(checkBox, propertyName);
        return checkBox;
    }

    /**
     * keys must hold at least one entry. The first key is written by the shared checkbox listener;
     * the inner listener copies the same state to the rest, so with keys {a,b,c} checking the box
     * sets a, b and c all to true.
     */
    protected Button createCheckBoxGroup(Composite parent,
            String label, final String[] keys, int indent) {
        Button checkBox = new Button(parent, SWT.CHECK);
        checkBox.setText(label);
        GridData gdi = new GridData(GridData.FILL_HORIZONTAL);
        gdi.horizontalIndent = indent;
        gdi.horizontalSpan = 2;
        checkBox.setLayoutData(gdi);
        checkBox.addSelectionListener(checkBoxSelectionListener);
        checkBoxKeys.put(checkBox, keys[0]);

        // the remaining keys follow the state of the first one
        SelectionListener innerListener = new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                Button menuCheckBox = (Button)e.widget;
                boolean checkState = menuCheckBox.getSelection();
                for (int j = 1; j < keys.length; j++) {
                    preferenceStore.setValue(keys[j], checkState);
                }
            }
        };
        checkBox.addSelectionListener(innerListener);
        return checkBox;
    }

    /**
     * Writes the editor's current color as an RGB preference under the key recorded by
     * createColorField.
     */
    protected SelectionListener colorSelectionListener = new SelectionListener() {

        public void widgetDefaultSelected(SelectionEvent e) {
        }

        public void widgetSelected(SelectionEvent e) {
            ColorEditor edField = (ColorEditor)e.widget.getData();
            String namedStyle = colorKeys.get(edField);
            PreferenceConverter.setValue(preferenceStore, namedStyle,
                    edField.getColorValue());
        }
    };

    /**
     * Looks the toggled button up in checkBoxKeys and stores its checked state; for a group box
     * this covers only the first key.
     */
    private SelectionListener checkBoxSelectionListener = new SelectionListener() {

        public void widgetDefaultSelected(SelectionEvent e) {
        }

        public void widgetSelected(SelectionEvent e) {
            Button menuCheckBox = (Button)e.widget;
            boolean checkState = menuCheckBox.getSelection();
            String propertyName = checkBoxKeys.get(menuCheckBox);
            preferenceStore.setValue(propertyName, checkState);
        }
    };

    protected Composite createGroup(Composite parent) {
        return createGroup(parent, null);
    }

    /**
     * Single-column container; a help context is attached only when contextID is non-null.
     */
    protected Composite createGroup(Composite parent, String contextID) {
        Composite inner = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        inner.setLayout(layout);
        if (contextID != null) {
            XmlUIHelper.setHELPContext(inner, contextID);
        }
        return inner;
    }

    /**
     * The font is read from getPreferenceStore(), while the viewer itself is built on the overlay
     * preferenceStore. A listener on the overlay store then keeps the preview current: text font
     * changes are ignored, background keys recolor the widget, and any other key invalidates the
     * text presentation so colors and styles are redrawn.
     */
    protected SourceViewer createPreviewer(Composite parent, String title) {
        if (title != null) {
            Label label = new Label(parent, SWT.NONE);
            label.setText(title);
            GridData gd = new GridData();
            gd.horizontalSpan = 2;
            label.setLayoutData(gd);
        }

        previewFont = PreferencePageControlFactory.initializeViewerFont(getPreferenceStore(), false);

        final SourceViewer previewViewer = PreferencePageControlFactory.createPreviewer(parent, preferenceStore, previewFont);

        GridData ngdi = new GridData(GridData.FILL_BOTH);
        // Preferred size of 80 by 15 characters in the dialog font.
        ngdi.widthHint = convertWidthInCharsToPixels(80);
        ngdi.heightHint = convertHeightInCharsToPixels(15);
        previewViewer.getControl().setLayoutData(ngdi);

        IPropertyChangeListener propertyChangeListener =
                new IPropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent event) {
                String key = event.getProperty();
                if (key.equals(JFaceResources.TEXT_FONT))
                    return;
                if (key.equals("AbstractTextEditor.Color.Background")
                        || key.equals("AbstractTextEditor.Color.Background.SystemDefault")) {
                    updatePreviewBackground(previewViewer);
                    return;
                }
                previewViewer.invalidateTextPresentation();
            }
        };

        preferenceStore.addPropertyChangeListener(propertyChangeListener);

        return previewViewer;
    }

    /**
     * A true system-default flag sets a null background, which returns the widget to its platform
     * default; otherwise a Color is built from the stored RGB. Each Color created here gets its
     * own dispose listener, so it is released only when the text widget is disposed. Nothing
     * happens while preferenceStore is null.
     */
    private void updatePreviewBackground(ISourceViewer previewViewer) {
        IPreferenceStore store = preferenceStore;
        if (store != null) {
            StyledText textWidget = previewViewer.getTextWidget();
            Color backgroundColor;
            if (store.getBoolean("AbstractTextEditor.Color.Background.SystemDefault")) {
                backgroundColor = null;
            } else {
                backgroundColor = PreferencePageControlFactory.createColor(
                        store, "AbstractTextEditor.Color.Background",
                        textWidget.getDisplay());
            }
            textWidget.setBackground(backgroundColor);
            final Color createdColor = backgroundColor;
            if (createdColor != null) {
                textWidget.addDisposeListener(new DisposeListener() {

                    public void widgetDisposed(DisposeEvent e) {
                        createdColor.dispose();
                    }
                });
            }
        }
    }

    /**
     * The stored value is looked up in the combo's value array; if it is missing or its index is
     * beyond the item count, the default value is tried the same way. For example values
     * {"space","tab"}, stored "x" and default "tab" select index 1. If neither matches, the
     * current selection is left as it is.
     */
    protected void selectComboValue(Combo c, String propertyName) {
        String itemArray[] = (String[])c.getData(COMBO_KEYS);
        List listItemArray = Arrays.asList(itemArray);
        String stringValueToFind = null;
        int i = -1;
        // try to find the current value
        stringValueToFind = preferenceStore.getString(propertyName);
        i = listItemArray.indexOf(stringValueToFind);
        if (i == -1 || i >= c.getItemCount()) {
            // else initialize with the default value
            stringValueToFind = preferenceStore.getDefaultString(propertyName);
            i = listItemArray.indexOf(stringValueToFind);
            if (i < 0 || i >= c.getItemCount()) {
                i = -1;
            }
        }
        if (i >= 0) {
            c.select(i);
        } else {
            return;
        }
    }

    /**
     * Keeps only letters, digits and whitespace, so "a-b 1!" becomes "ab 1" and an empty input
     * gives an empty string.
     */
    protected String filterText(String sIn) {
        StringBuffer sbOut = new StringBuffer();
        for (int i = 0; i < sIn.length(); i++) {
            char ch = sIn.charAt(i);
            if (Character.isLetterOrDigit(ch) || Character.isWhitespace(ch)) {
                sbOut.append(ch);
            }
        }
        return sbOut.toString();
    }

}
