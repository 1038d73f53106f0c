/*
 * Builds the tabbed preference page of the XML editor and sets the default values of its
 * preferences. The tabs are General (text font, tab width, rulers, print margin, big file size),
 * Colors (editor background and per-item syntax colors), Code assist and, only when the plugin's
 * allowXML flag is 1, Validator. The constructor wraps the plugin store in an overlay store built
 * from fKeys. createContents loads and starts that overlay, builds the tabs, then calls
 * initEditors to fill the widgets from it, and widget listeners write their edits back into it.
 * performOk saves the text font through its field editor and propagates the overlay,
 * performDefaults reloads defaults into every widget, and dispose stops the overlay. The preview
 * font is shared state: previewFont is what the viewers use and ownedPreviewFont is the instance
 * this page created and must dispose.
 */
package com.prireren.eclipse.xmleditor.preferences;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlUIHelper;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.jaxp.JAXPModulesRegistry;
import com.prireren.eclipse.xmleditor.jaxp.JAXPUtils;
import com.prireren.xmlstudio.ide.IDEParameters;
import com.prireren.xmlstudio.ide.preferences.ColorEditor;
import com.prireren.xmlstudio.ide.preferences.TextFontFieldEditor;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.swtutils.NumericText;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;

public class XmlEditorPreferencePage extends XmlGenericPreferencePage {

	/**
	 * Each row pairs a boolean preference key (column 0) with the message key of its check box
	 * label (column 1); createCodeAssistPage creates one check box per row, in row order.
	 */
	private final static String[][] codeAssistEntries = { { "content_assist_autoactivation",
			"XmlEditorPreferencePage.Enableautoactivation" }, };

	/**
	 * Passed to the overlay store in the constructor. Each entry names a preference key with its
	 * type (string, boolean or int), built either with the OverlayKey constructor or with one of
	 * the create*Key helpers.
	 */
	public final OverlayPreferenceStore.OverlayKey[] fKeys = {
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.STRING, "AbstractTextEditor.Color.Foreground"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN,
					"AbstractTextEditor.Color.Foreground.SystemDefault"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.STRING, "AbstractTextEditor.Color.Background"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN,
					"AbstractTextEditor.Color.Background.SystemDefault"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.INT, "com.prireren.xstudio.ui.editor.tab.width"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.STRING, "xml_comment_default"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_comment_default_bold"),
			OverlayPreferenceStore.createStringKey("xml_proc_instr"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_proc_instr_bold"),
			OverlayPreferenceStore.createStringKey("xml_entity"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_entity_bold"),
			OverlayPreferenceStore.createStringKey("xml_dtd_element"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_dtd_element_bold"),
			OverlayPreferenceStore.createStringKey("xml_comment_default"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_comment_default_bold"),
			OverlayPreferenceStore.createStringKey("xml_tag_default"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_tag_default_bold"),
			OverlayPreferenceStore.createStringKey("xml_tag_namespace"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_tag_namespace_bold"),
			OverlayPreferenceStore.createStringKey("xml_string_default"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_string_default_bold"),
			OverlayPreferenceStore.createStringKey("xml_text"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "xml_text_bold"),
			OverlayPreferenceStore.createStringKey("matchingBracketsColor"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "matchingBrackets"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.STRING, "currentLineColor"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "currentLine"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.STRING, "printMarginColor"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.INT, "printMarginColumn"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "use.unicode.conversion"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "printMargin"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.STRING,
					"AbstractTextEditor.Color.FindScope"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "spacesForTabs"),
			// Code assist
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "content_assist_autoactivation"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.INT,
					"content_assist_autoactivation_delay"),
			new OverlayPreferenceStore.OverlayKey(OverlayPreferenceStore.BOOLEAN, "content_assist_autoinsert"),

			OverlayPreferenceStore.createStringKey("content_assist_proposals_background"),
			OverlayPreferenceStore.createStringKey("content_assist_proposals_foreground"),

			OverlayPreferenceStore.createStringKey("content_assist_autoactivation_triggers_java"),
			OverlayPreferenceStore.createStringKey("content_assist_autoactivation_triggers_javadoc"),

			OverlayPreferenceStore.createBooleanKey("content_assist_show_visible_proposals"),

			OverlayPreferenceStore.createBooleanKey("content_assist_order_proposals"),
			OverlayPreferenceStore.createBooleanKey("content_assist_case_sensitivity"),
			OverlayPreferenceStore.createBooleanKey("content_assist_use_content_generator"),
			OverlayPreferenceStore.createBooleanKey("content_assist_use_semantic_content"),
			OverlayPreferenceStore.createBooleanKey("content_assist_show_built_in_namespaces"),
			OverlayPreferenceStore
					.createBooleanKey("content_assist_show_element_from_undeclared_namespaces"),

			OverlayPreferenceStore.createBooleanKey("content_assist_show_built_in_entities"),
			OverlayPreferenceStore.createBooleanKey("content_assist_show_dtd_entities"),

			OverlayPreferenceStore.createBooleanKey("com.prireren.xmleditor.problem.ruler"),
			OverlayPreferenceStore.createStringKey("com.prireren.xmleditor.problem.color"),
			OverlayPreferenceStore.createBooleanKey("com.prireren.xmleditor.problem.indicator"),
			OverlayPreferenceStore.createBooleanKey("com.prireren.xmleditor.warning.ruler"),
			OverlayPreferenceStore.createStringKey("com.prireren.xmleditor.warning.color"),
			OverlayPreferenceStore.createBooleanKey("com.prireren.xmleditor.warning.indicator"),

			OverlayPreferenceStore.createStringKey("lineNumberColor"),

			OverlayPreferenceStore.createBooleanKey("lineNumberRuler"),

			OverlayPreferenceStore.createBooleanKey("overviewRuler"),

			OverlayPreferenceStore.createBooleanKey("com.prireren.xmleditor.validator.removeall"),
			OverlayPreferenceStore.createIntKey("com.prireren.xmleditor.validaor.reconciletime"),

			OverlayPreferenceStore.createBooleanKey("com.prireren.xmleditor.validaor.check_onopen"),
			OverlayPreferenceStore.createBooleanKey("com.prireren.xmleditor.validaor.check_onclose"),

			OverlayPreferenceStore.createStringKey("com.prireren.xmleditor.validaor.external.name"),
			OverlayPreferenceStore.createStringKey("com.prireren.xmleditor.validaor.override"),
			OverlayPreferenceStore.createIntKey("com.prireren.xmleditor.bigfile.size") };

	/**
	 * Column 0 is the label shown in colorList and column 1 is the color key. Rows are added to
	 * colorList in this order, so a list selection index is also a row index here; the bold flag
	 * of a row lives under its key plus "_bold".
	 */
	private static final String[][] colorItems = {
			{ XmlUIMessages.getPreferenceString("Tags"), "xml_tag_default"}, //$NON-NLS-1$
			{ XmlUIMessages.getPreferenceString("Values"), "xml_string_default" }, //$NON-NLS-1$
			{ XmlUIMessages.getPreferenceString("Comments"), "xml_comment_default" }, //$NON-NLS-1$
			{ XmlUIMessages.getPreferenceString("Entities"), "xml_entity" }, //$NON-NLS-1$
			{ XmlUIMessages.getPreferenceString("Embebed_DTD"), "xml_dtd_element" }, //$NON-NLS-1$
			{ XmlUIMessages.getPreferenceString("Instructions"), "xml_proc_instr" }, //$NON-NLS-1$
			{ XmlUIMessages.getPreferenceString("Namespaces"), "xml_tag_namespace" }, //$NON-NLS-1$
			{ XmlUIMessages.getPreferenceString("Other"), "xml_text" }, //$NON-NLS-1$
	};

	/**
	 * Bound to the font proxy key in the plugin store itself rather than the overlay, so its value
	 * is saved by its own store call in performOk.
	 */
	private TextFontFieldEditor textFontEditor;

	/**
	 * Filled from colorItems in initEditors; its selection decides which syntax item the color
	 * editor and bold check box show and edit.
	 */
	private List colorList;

	/**
	 * Shows and edits the color of the item selected in colorList.
	 */
	private ColorEditor itemColorEditor;

	/**
	 * Edits the custom editor background color; its button is enabled only while the custom radio
	 * is selected.
	 */
	private ColorEditor backgroundColorEditor;

	/**
	 * Radio pair with customColorButton; loadEditorValues selects exactly one of the two from the
	 * background SystemDefault flag.
	 */
	private Button systemDefaultButton;

	private Button customColorButton;

	private Button backgroundColorButton;

	private Button boldButton;

	private SourceViewer generalPreviewViewer;

	/**
	 * Created on the Colors tab; font changes are pushed to it through updateViewerFont.
	 */
	private SourceViewer colorsPreviewViewer;

	/**
	 * Rows mirror PreferenceConstants.CODEASSIST_COLORS by index, so a selection index picks the
	 * row that holds the color key.
	 */
	private List codeAssistList;
	private ColorEditor codeAssistColorEditor;

	private Button highlightLineButton;
	private Button printMarginButton;

	/**
	 * Both print margin controls are enabled recursively only while the print margin check box is
	 * selected.
	 */
	private Control printMarginColorControl;

	private Control printMarginColumnControl;

	private Button unusedButton;

	private Control unusedControl;

	/**
	 * The Font instance this page created and therefore disposes; when a new one is made, the
	 * previous one is disposed only after the viewers have switched away from it.
	 */
	private Font ownedPreviewFont;

	/**
	 * Boolean keys shown together as one check box group on the Validator tab.
	 */
	private final String[] validatorIndicatorKeys = { "com.prireren.xmleditor.problem.indicator",
			"com.prireren.xmleditor.problem.ruler", "com.prireren.xmleditor.warning.indicator",
			"com.prireren.xmleditor.warning.ruler" };

	/**
	 * The plugin store has to be set first, because the overlay is built over whatever
	 * getPreferenceStore returns at this point.
	 */
	public XmlEditorPreferencePage() {
		setPreferenceStore(XmlPlugin.getDefault().getPreferenceStore());
		preferenceStore = new OverlayPreferenceStore(getPreferenceStore(), fKeys);

	}

	/**
	 * Static, so it can run before any page exists. It writes defaults into the given store,
	 * except the font proxy default, which always goes into the plugin store. It calls
	 * Display.getSystemColor, so it must run on the thread that owns the default display.
	 */
	public static void initDefaults(IPreferenceStore store) {
		Display display = Display.getDefault();
		// Copies the editor text font currently held in the JFace font registry as the default of
		// the proxy key that textFontEditor edits.
		FontData[] fontData = JFaceResources.getFontRegistry().get("com.prireren.xml.editor.textfont").getFontData();
		PreferenceConverter.setDefault(XmlPlugin.getDefault().getPreferenceStore(), "com.prireren.xml.editor.textfont.proxy", fontData); //$NON-NLS-1$

		// Bracket matching is on by default, and its color is taken from the system gray.
		store.setDefault("matchingBrackets", true);
		PreferenceConverter.setDefault(store, "matchingBracketsColor",
				display.getSystemColor(SWT.COLOR_GRAY).getRGB());
		store.setDefault("currentLine", true);
		PreferenceConverter.setDefault(store, "currentLineColor",
				new RGB(225, 235, 224));
		// The print margin is shown by default at column 80.
		store.setDefault("printMargin", true);
		store.setDefault("printMarginColumn", 80);
		PreferenceConverter.setDefault(store, "printMarginColor",
				new RGB(176, 180, 185));

		PreferenceConverter.setDefault(store, "AbstractTextEditor.Color.FindScope",
				new RGB(185, 176, 180));

		// Foreground and background default to the system list colors with their SystemDefault
		// flags set, so a fresh page starts with the System default radio selected.
		PreferenceConverter.setDefault(store,
				"AbstractTextEditor.Color.Foreground",
				display.getSystemColor(SWT.COLOR_LIST_FOREGROUND).getRGB());
		store.setDefault("AbstractTextEditor.Color.Foreground.SystemDefault", true);
		PreferenceConverter.setDefault(store,
				"AbstractTextEditor.Color.Background",
				display.getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB());
		store.setDefault("AbstractTextEditor.Color.Background.SystemDefault", true);

		// Tab width defaults to 4, and tabs are kept as tab characters.
		store.setDefault("com.prireren.xstudio.ui.editor.tab.width", 4);
		store.setDefault("spacesForTabs", false);

		// Each syntax item has a color key and a matching key plus "_bold" flag;
		// updateColorSelection reads both for the selected row of colorList.
		PreferenceConverter.setDefault(store, "xml_comment_default", new RGB(128, 0, 0));
		store.setDefault("xml_comment_default_bold", false);
		//
		PreferenceConverter.setDefault(store, "xml_tag_default", new RGB(0, 0,
				128));
		store.setDefault("xml_tag_default_bold", true);
		//
		PreferenceConverter.setDefault(store, "xml_string_default", new RGB(0, 128, 0));
		store.setDefault("xml_string_default_bold", false);
		//
		PreferenceConverter.setDefault(store, "xml_tag_namespace", new RGB(157, 20, 182));
		store.setDefault("xml_tag_namespace_bold", false);
		//
		PreferenceConverter.setDefault(store, "xml_text", new RGB(0, 0, 0));
		store.setDefault("xml_text_bold", false);
		//
		PreferenceConverter.setDefault(store, "xml_entity", new RGB(128, 64, 0));
		store.setDefault("xml_text_bold", false);
		//
		PreferenceConverter.setDefault(store, "xml_proc_instr", new RGB(128, 128, 128));
		store.setDefault("xml_text_bold", false);
		//
		PreferenceConverter.setDefault(store, "xml_dtd_element", new RGB(0, 85, 120));
		store.setDefault("xml_text_bold", false);
		//
		store.setDefault("content_assist_autoactivation", true);
		store.setDefault("content_assist_autoactivation_delay", 500);
		store.setDefault("content_assist_autoinsert", false);
		PreferenceConverter.setDefault(store, "content_assist_proposals_background", new RGB(254,
				241, 233));
		PreferenceConverter.setDefault(store, "content_assist_proposals_foreground", new RGB(0, 0, 0));
		PreferenceConverter.setDefault(store, "content_assist_parameters_background", new RGB(254,
				241, 233));
		PreferenceConverter.setDefault(store, "content_assist_parameters_foreground", new RGB(0, 0,
				0));
		// The trigger strings are plain character sets stored as single strings.
		store.setDefault("content_assist_autoactivation_triggers_java", "<: "); //$NON-NLS-1$

		store.setDefault("content_assist_autoactivation_triggers_javadoc", "<&"); //$NON-NLS-1$
		store.setDefault("content_assist_show_visible_proposals", true);
		store.setDefault("content_assist_case_sensitivity", false);
		store.setDefault("content_assist_use_content_generator", true);
		store.setDefault("content_assist_use_semantic_content", false);

		store.setDefault("content_assist_show_built_in_namespaces", false);
		store.setDefault("content_assist_show_element_from_undeclared_namespaces", false);
		store.setDefault("content_assist_show_built_in_entities", true);
		store.setDefault("content_assist_show_dtd_entities", true);

		store.setDefault("content_assist_order_proposals", false);
		// The problem and warning indicator and ruler flags default to true; they are the four
		// keys of validatorIndicatorKeys.
		store.setDefault("com.prireren.xmleditor.problem.ruler", true);
		store.setDefault("com.prireren.xmleditor.problem.indicator", true);
		PreferenceConverter.setDefault(store, "com.prireren.xmleditor.problem.color", new RGB(255, 0,
				((128))));
		store.setDefault("com.prireren.xmleditor.warning.ruler", true);
		store.setDefault("com.prireren.xmleditor.warning.indicator", true);
		PreferenceConverter.setDefault(store, "com.prireren.xmleditor.warning.color", new RGB(255, 230, 128));
		PreferenceConverter.setDefault(store, "lineNumberColor", new RGB(0, 0, ((0))));
		store.setDefault("lineNumberRuler", false);
		store.setDefault("overviewRuler", true);
		store.setDefault("com.prireren.xmleditor.validator.removeall", false);
		// The reconcile time and big-file size defaults come from IDEParameters constants, not
		// literals.
		store.setDefault("com.prireren.xmleditor.validaor.reconciletime", IDEParameters.EDITOR_RECONCILER_DELAY);
		store.setDefault("com.prireren.xmleditor.validaor.check_onclose", false);
		// The default validator name is one of the IDs offered in the combo on the Validator tab.
		store.setDefault("com.prireren.xmleditor.validaor.external.name", "validator.internal");
		store.setDefault("com.prireren.xmleditor.validaor.override", false);
		store.setDefault("com.prireren.xmleditor.bigfile.size", IDEParameters.BIGFILE_SIZE);

	}

	/**
	 * Needs a row of colorList to be selected. With none, getSelectionIndex returns -1 and the
	 * array lookup throws. Example: index 2 reads "xml_comment_default" and
	 * "xml_comment_default_bold" from the overlay.
	 */
	private void updateColorSelection() {
		int idx = colorList.getSelectionIndex();
		// Set color preview
		String key = colorItems[idx][1];
		RGB rgb = PreferenceConverter.getColor(preferenceStore, key);
		itemColorEditor.setColorValue(rgb);

		// Set bold preview.
		boolean bold = preferenceStore.getBoolean(key + "_bold"); //$NON-NLS-1$
		boldButton.setSelection(bold);

	}

	/**
	 * Builds the Colors tab. It has a background area (a label, two radios and a color button), a
	 * list of syntax items beside a color editor and a hidden bold check box, and a preview viewer
	 * below.
	 */
	private Control createColorsPage(Composite parent) {
		// Set general page help now that we have a window

		Composite appearanceComposite = new Composite(parent, SWT.NONE);
		XmlUIHelper.setHELPContext(appearanceComposite,
				"com.prireren.xmlstudio.xmleditor.help.xml_editor_pref_colors_context");
		appearanceComposite.setLayout(new GridLayout());

		Composite generalComposite = new Composite(appearanceComposite, SWT.NONE);
		XmlUIHelper.setHELPContext(generalComposite,
				"com.prireren.xmlstudio.xmleditor.help.xml_editor_pref_colors_context");
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 2;
		generalComposite.setLayout(layout);

		Label label = new Label(generalComposite, SWT.NONE);
		label.setText(XmlUIMessages.getString("XmlEditorPreferencePage.BackgroundColor"));
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);

		// Shared by both radios. Selecting one radio also fires for the one being deselected, but
		// the listener reads customColorButton each time, so both events give the same result:
		// with custom selected, the color button is enabled and SystemDefault is written as false.
		SelectionListener selectionListener = new ComponentSelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				boolean custom = customColorButton.getSelection();
				backgroundColorButton.setEnabled(custom);
				preferenceStore.setValue("AbstractTextEditor.Color.Background.SystemDefault",
						!custom);
			}
		};

		systemDefaultButton = new Button(generalComposite, SWT.RADIO | SWT.LEFT);
		systemDefaultButton.setText(XmlUIMessages.getString("XmlEditorPreferencePage.SystemDefault"));
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		systemDefaultButton.setLayoutData(gridData);
		systemDefaultButton.addSelectionListener(selectionListener);

		customColorButton = new Button(generalComposite, SWT.RADIO | SWT.LEFT);
		customColorButton.setText(XmlUIMessages.getString("XmlEditorPreferencePage.Custom"));

		customColorButton.addSelectionListener(selectionListener);

		// The color button lands in the second grid column, on the same row as the custom radio.
		backgroundColorEditor = new ColorEditor(generalComposite);
		backgroundColorButton = backgroundColorEditor.getButton();
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.BEGINNING;
		backgroundColorButton.setLayoutData(gd);

		label = new Label(appearanceComposite, SWT.LEFT);
		label.setText(XmlUIMessages.getString("XmlEditorPreferencePage.Foreground"));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(data);

		Composite editorComposite = new Composite(appearanceComposite, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		editorComposite.setLayout(layout);
		GridData gd2 = new GridData(GridData.FILL_BOTH);
		editorComposite.setLayoutData(gd2);

		colorList = new List(editorComposite, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		// Sized to show about five rows of the item list before scrolling.
		gd.heightHint = convertHeightInCharsToPixels(5);
		colorList.setLayoutData(gd);

		Composite stylesComposite = new Composite(editorComposite, SWT.NONE);
		layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 2;
		stylesComposite.setLayout(layout);
		stylesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		label = new Label(stylesComposite, SWT.LEFT);
		label.setText(XmlUIMessages.getString("XmlEditorPreferencePage.Color"));
		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		label.setLayoutData(gd);

		itemColorEditor = new ColorEditor(stylesComposite);
		final Button foregroundColorButton = itemColorEditor.getButton();
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.BEGINNING;
		foregroundColorButton.setLayoutData(gd);

		label = new Label(stylesComposite, SWT.LEFT);
		label.setText(XmlUIMessages.getString("XmlEditorPreferencePage.Bold"));
		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		label.setLayoutData(gd);
		// The bold label and check box are created hidden. They still occupy their grid cells, and
		// updateColorSelection keeps the check box state in sync.
		label.setVisible(false);

		boldButton = new Button(stylesComposite, SWT.CHECK);
		boldButton.setVisible(false);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.BEGINNING;
		boldButton.setLayoutData(gd);

		colorsPreviewViewer = createPreviewer(appearanceComposite, PREVIEW_TITLE);

		colorList.addSelectionListener(new ComponentSelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				updateColorSelection();
			}
		});

		// Writes the picked color under the key of the selected row. This relies on a selection,
		// which initEditors sets asynchronously to the first row.
		foregroundColorButton.addSelectionListener(new ComponentSelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				int i = colorList.getSelectionIndex();
				String key = colorItems[i][1];
				PreferenceConverter.setValue(preferenceStore, key,
						itemColorEditor.getColorValue());
			}
		});

		// This button can be pressed only while it is enabled in custom mode, so the background
		// color is written only then.
		backgroundColorButton.addSelectionListener(new ComponentSelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				PreferenceConverter.setValue(preferenceStore,
						"AbstractTextEditor.Color.Background",
						backgroundColorEditor.getColorValue());
			}
		});

		// Stores the bold flag of the selected row under its key plus "_bold".
		boldButton.addSelectionListener(new ComponentSelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				int i = colorList.getSelectionIndex();
				String key = colorItems[i][1];
				preferenceStore.setValue(key + "_bold", boldButton.getSelection());
			}
		});

		return appearanceComposite;
	}

	/**
	 * Skips a viewer that was never created or whose text widget is already disposed, so font
	 * updates can run at any time during the page's life.
	 */
	private void updateViewerFont(SourceViewer viewer) {
		if (viewer != null && !viewer.getTextWidget().isDisposed())
			viewer.getTextWidget().setFont(previewFont);
	}

	/**
	 * Builds the General tab. It holds the text font editor, tab width, current-line, line-number
	 * and overview ruler check boxes, the print margin settings and the big-file size.
	 */
	private Control createGeneralPage(Composite parent) {
		Composite composite = createGroup(parent);
		// -- font
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;

		textFontEditor = PreferencePageControlFactory.addTextFontEditor(composite, XmlUIMessages
				.getString("XmlEditorPreferencePage.Textfont"), getPreferenceStore(),
				"com.prireren.xml.editor.textfont.proxy"); //$NON-NLS-1$
		// A new Font is built from the event's FontData and set on both previews before the old
		// owned font is disposed. Disposing it first would leave the viewers holding a disposed
		// font.
		textFontEditor.setPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				event.getProperty();

				// Update the preview viewers with the new font
				Font oldFont = ownedPreviewFont;
				previewFont = new Font(getControl().getDisplay(), (FontData) event.getNewValue());
				ownedPreviewFont = previewFont;
				updateViewerFont(generalPreviewViewer);
				updateViewerFont(colorsPreviewViewer);
				if (oldFont != null && !oldFont.isDisposed())
					oldFont.dispose();

			}
		});

		createNumericField(composite, XmlUIMessages.getString("XmlEditorPreferencePage."
				+ "Displayedtabwidth"),
				"com.prireren.xstudio.ui.editor.tab.width",
				2, 0, 35);

		highlightLineButton = createCheckBox(composite,
				XmlUIMessages.getString("XmlEditorPreferencePage."
						+ "Highlightcurrentline"), "currentLine", 0);
		createCheckBox(composite, XmlUIMessages.getPreferenceString("linenumber"),
				"lineNumberRuler", 0);
		createCheckBox(composite, XmlUIMessages.getPreferenceString("annot_show_oruller"),
				"overviewRuler", 0);

		printMarginButton = createCheckBox(composite, XmlUIMessages
				.getString("XmlEditorPreferencePage.Showprintmargin"),
				"printMargin", 0);

		printMarginColumnControl = createNumericField(composite, XmlUIMessages
				.getString("XmlEditorPreferencePage.Printmargincolumn"),
				"printMarginColumn", 4, 0, 35);

		printMarginColorControl = createColorField(composite,
				XmlUIMessages.getString("XmlEditorPreferencePage.Printmargincolor"),
				"printMarginColor", 0, 35);

		// Only user clicks reach this listener; performDefaults calls updatePrintMarginWidgets
		// itself.
		printMarginButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				updatePrintMarginWidgets();

			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		createNumericField(composite, XmlUIMessages
				.getString("XmlEditorPreferencePage.bigfile.size"),
				"com.prireren.xmleditor.bigfile.size", 6, 0, 35);
		return composite;
	}

	/**
	 * The controls are enabled recursively because each helper returns a Control that may hold
	 * more than one widget.
	 */
	private void updatePrintMarginWidgets() {
		boolean showPrintMargin = printMarginButton.getSelection();
		PreferencePageControlFactory.setEnabledRecursively(printMarginColorControl, showPrintMargin);
		PreferencePageControlFactory.setEnabledRecursively(printMarginColumnControl, showPrintMargin);
	}

	/**
	 * Builds the Code assist tab. It holds one check box per codeAssistEntries row, the delay
	 * field, the proposal color chooser, a spacer, and a group of content-source check boxes.
	 */
	private Control createCodeAssistPage(Composite parent) {

		Composite composite = createGroup(parent,
				"com.prireren.xmlstudio.xmleditor.help.xml_editor_pref_code_assist_context");

		for (int i = 0; i < codeAssistEntries.length; i++) {
			createCheckBox(composite, XmlUIMessages
					.getString(codeAssistEntries[i][1]),
					codeAssistEntries[i][0], 0);
		}

		createNumericField(composite, XmlUIMessages.getString("XmlEditorPreferencePage."
				+ "Autoactivationdelay"),
				"content_assist_autoactivation_delay", 4, 0, 40);

		// The colors area takes its rows from PreferenceConstants.CODEASSIST_COLORS.
		createCodeAssistColorsArea(composite, null);

		// An empty label with a height hint of 5, spanning both columns, to leave vertical space
		// before the group.
		Label label = new Label(composite, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		gd.heightHint = 5;
		gd.grabExcessHorizontalSpace = true;
		label.setLayoutData(gd);

		String title = XmlUIMessages.getString("XmlEditorPreferencePage.content_assist_group_label");
		Group group = new Group(composite, SWT.NONE);
		group.setText(title);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		group.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		group.setLayoutData(gd);

		createCheckBox(group, XmlUIMessages.getString("XmlEditorPreferencePage.content_assist_use_content_generator_label"),
				"content_assist_use_content_generator", 0);
		createCheckBox(group, XmlUIMessages.getString("XmlEditorPreferencePage.econtent_assist_use_semantic_content_label"),
				"content_assist_use_semantic_content", 0);
		createCheckBox(group, XmlUIMessages
				.getString("XmlEditorPreferencePage.content_assist_show_built_in_namespaces_label"),
				"content_assist_show_built_in_namespaces", 0);
		createCheckBox(group, XmlUIMessages
				.getString("XmlEditorPreferencePage.content_assist_show_element_from_undeclared_namespaces_label"),
				"content_assist_show_element_from_undeclared_namespaces", 0);
		createCheckBox(group, XmlUIMessages
				.getString("XmlEditorPreferencePage.content_assist_show_built_in_entities_label"),
				"content_assist_show_built_in_entities", 0);
		createCheckBox(group, XmlUIMessages
				.getString("XmlEditorPreferencePage.content_assist_show_dtd_entities_label"),
				"content_assist_show_dtd_entities", 0);


		return composite;
	}

	/**
	 * The list shows column 0 of each PreferenceConstants.CODEASSIST_COLORS row, and column 1 is
	 * the color key read and written for the selected row. The caller does not use the returned
	 * styles composite.
	 */
	private Composite createCodeAssistColorsArea(Composite parent, final String[][] colors) {
		Composite appearance1 = new Composite(parent, SWT.NONE);
		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 2;
		layout1.marginHeight = 0;
		layout1.marginWidth = 0;
		appearance1.setLayout(layout1);
		GridData gd1 = new GridData();
		gd1.horizontalSpan = 2;
		appearance1.setLayoutData(gd1);
		codeAssistList = new List(appearance1, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		gd1 = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		gd1.heightHint = convertHeightInCharsToPixels(8);
		codeAssistList.setLayoutData(gd1);

		for (int i = 0; i < PreferenceConstants.CODEASSIST_COLORS.length; i++)
			codeAssistList.add(PreferenceConstants.CODEASSIST_COLORS[i][0]);

		// Deferred because codeAssistColorEditor is only created further down this method, and
		// updateCodeAssistColor needs it. The disposal check covers the page closing before the
		// runnable runs.
		codeAssistList.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (codeAssistList != null && !codeAssistList.isDisposed()) {
					codeAssistList.select(0);
					updateCodeAssistColor();
				}
			}
		});

		Composite stylesComposite = new Composite(appearance1, SWT.NONE);
		layout1 = new GridLayout();
		layout1.marginHeight = 0;
		layout1.marginWidth = 0;
		layout1.numColumns = 2;
		stylesComposite.setLayout(layout1);
		stylesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label1 = new Label(stylesComposite, SWT.LEFT);
		label1.setText(XmlUIMessages.getPreferenceString("annot.color"));
		gd1 = new GridData();
		gd1.horizontalAlignment = GridData.BEGINNING;
		label1.setLayoutData(gd1);

		codeAssistColorEditor = new ColorEditor(stylesComposite);
		final Button foregroundColorButton = codeAssistColorEditor.getButton();
		gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.horizontalAlignment = GridData.BEGINNING;
		foregroundColorButton.setLayoutData(gd1);

		// Selecting a row loads its stored color into the editor, and the button listener below
		// writes the picked color back under that row's key.
		codeAssistList.addSelectionListener(new ComponentSelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				updateCodeAssistColor();
			}
		});
		foregroundColorButton.addSelectionListener(new ComponentSelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				int i = codeAssistList.getSelectionIndex();
				String key = PreferenceConstants.CODEASSIST_COLORS[i][1];
				PreferenceConverter.setValue(preferenceStore, key,
						codeAssistColorEditor.getColorValue());
			}
		});

		return stylesComposite;
	}

	/**
	 * Builds the Validator tab. It holds the indicator and ruler check box group, the reconcile
	 * time field, and a combo choosing the external validator.
	 */
	private Control createValidatorPage(Composite parent) {

		Composite composite = createGroup(parent,
				"com.prireren.xmlstudio.xmleditor.help.xml_editor_pref_validator_context");

		createCheckBoxGroup(composite, XmlUIMessages.getPreferenceString("validator.reconciler.check"),
				validatorIndicatorKeys, 0);
		createNumericField(composite, XmlUIMessages.getPreferenceString("validator.reconciler"),
				"com.prireren.xmleditor.validaor.reconciletime", 4, 0, 35);
		// The registered JAXP library IDs and the titles JAXPUtils derives from them are passed
		// together to the combo helper for the validator name key.
		String[] ids = JAXPModulesRegistry.getInstance().getJAXPLibraryIDs();
		createComboField(composite, ids, JAXPUtils.getJAXPLibraryTitles(ids),
				XmlUIMessages.getPreferenceString("validator.cmd.validator"),
				"com.prireren.xmleditor.validaor.external.name", 40, 0, 35);

		return composite;
	}

	/**
	 * Same precondition as updateColorSelection: a row must be selected, or the index -1 throws on
	 * the array lookup.
	 */
	private void updateCodeAssistColor() {
		int i = codeAssistList.getSelectionIndex();
		String key = PreferenceConstants.CODEASSIST_COLORS[i][1];
		RGB rgb = PreferenceConverter.getColor(preferenceStore, key);
		codeAssistColorEditor.setColorValue(rgb);
	}

	/**
	 * The overlay is loaded and started before any tab is built, so every widget created
	 * afterwards reads current values. initEditors runs last because it touches widgets from the
	 * General and Colors tabs.
	 */
	protected Control createContents(Composite parent) {

		preferenceStore.load();
		preferenceStore.start();

		TabFolder folder = new TabFolder(parent, SWT.NONE);
		folder.setLayout(new TabFolderLayout());

		GridData gd = new GridData(GridData.FILL_BOTH);
		folder.setLayoutData(gd);
		XmlUIHelper.setHELPContext(folder,
				"com.prireren.xmlstudio.xmleditor.help.xml_editor_pref_general_context");

		PreferencePageControlFactory.addTab(folder, "general.caption",
				createGeneralPage(folder));

		PreferencePageControlFactory.addTab(folder, "colors.caption",
				createColorsPage(folder));

		PreferencePageControlFactory.addTab(folder, "codeassist.caption",
				createCodeAssistPage(folder));
		// The Validator tab and its widgets exist only when allowXML is 1.
		if (XmlPlugin.getDefault().allowXML == 1) {
			PreferencePageControlFactory.addTab(folder, "validator.caption", createValidatorPage(folder));
		}

		initEditors();

		return folder;
	}

	/**
	 * The font editor is attached to the plugin store and this page before load, so it reads the
	 * saved proxy font. colorList is filled here, and the first row is selected on a later event
	 * loop turn, after which updateColorSelection loads its color.
	 */
	private void initEditors() {
		// General Page
		textFontEditor.setPreferenceStore(getPreferenceStore());
		textFontEditor.setPreferencePage(this);
		textFontEditor.load();

		loadEditorValues();

		// Colors Page
		for (int i = 0; i < colorItems.length; i++) {
			colorList.add(colorItems[i][0]);
		}
		colorList.getDisplay().asyncExec(new Runnable() {
			public void run() {
				colorList.select(0);
				updateColorSelection();
			}
		});

	}

	/**
	 * The four loops walk maps inherited from the superclass that pair each widget with its
	 * preference key. Numeric fields get the key's value as a string, and combos are set through
	 * selectComboValue.
	 */
	private void loadEditorValues() {
		for (ColorEditor colorEditor : colorKeys.keySet()) {
			String key = colorKeys.get(colorEditor);
			colorEditor.setColorValue(PreferenceConverter.getColor(preferenceStore, key));
		}

		for (Button checkbox : checkBoxKeys.keySet()) {
			String key = checkBoxKeys.get(checkbox);
			checkbox.setSelection(preferenceStore.getBoolean(key));
		}

		for (Text numericCtrl : numericTexts.keySet()) {
			NumericText txt = numericTexts.get(numericCtrl);
			numericCtrl.setText(preferenceStore.getString(txt.getControlID()));
		}

		for (Combo combo : comboKeys.keySet()) {
			selectComboValue(combo, comboKeys.get(combo));
		}

		RGB rgb = PreferenceConverter.getColor(preferenceStore,
				"AbstractTextEditor.Color.Background");
		backgroundColorEditor.setColorValue(rgb);

		// Exactly one background radio ends up selected, and the color button is enabled only in
		// custom mode, the same as the radio listener does.
		boolean systemDefault = preferenceStore.getBoolean("AbstractTextEditor.Color.Background.SystemDefault");
		systemDefaultButton.setSelection(systemDefault);
		customColorButton.setSelection(!systemDefault);
		backgroundColorButton.setEnabled(!systemDefault);

	}

	/**
	 * The font is saved through its field editor into the plugin store, and the overlay's edits
	 * are then propagated. The method always returns true, so the dialog may close.
	 */
	public boolean performOk() {
		textFontEditor.store();
		preferenceStore.propagate();
		return true;
	}

	/**
	 * Defaults are loaded into the overlay and the font editor first, so the widget reloads that
	 * follow show default values. The two color updates need a selected row in each list, which
	 * the asynchronous first-row selections provide once the page has been built.
	 */
	protected void performDefaults() {
		preferenceStore.loadDefaults();
		textFontEditor.loadDefault();
		refreshTextFont();
		// General page

		loadEditorValues();
		// Appearance page
		updateColorSelection();
		// Code assist - colors
		updateCodeAssistColor();
		// General page
		updatePrintMarginWidgets();

		super.performDefaults();
	}

	/**
	 * Uses the stored font unless the editor holds the default, in which case the default FontData
	 * is used. If creating the font throws, the error is logged and ownedPreviewFont keeps the old
	 * instance, so the final check (oldFont != ownedPreviewFont) leaves it undisposed.
	 */
	private void refreshTextFont() {
		Font oldFont = ownedPreviewFont;
		try {
			FontData fontData = null;
			if (!textFontEditor.presentsDefaultValue())
				fontData = PreferenceConverter.getFontData(textFontEditor.getPreferenceStore(),
						textFontEditor.getPreferenceName());
			else {
				fontData = PreferenceConverter.getDefaultFontData(textFontEditor.getPreferenceStore(),
						textFontEditor.getPreferenceName());
			}
			previewFont = new Font(getControl().getDisplay(), fontData);
			ownedPreviewFont = previewFont;
		}
		catch (Exception e) {
			EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
		}
		// Each preview is repainted after the font change; a preview that was never created is
		// skipped.
		if (generalPreviewViewer != null) {
			updateViewerFont(generalPreviewViewer);
			generalPreviewViewer.invalidateTextPresentation();
		}
		if (colorsPreviewViewer != null) {
			updateViewerFont(colorsPreviewViewer);
			colorsPreviewViewer.invalidateTextPresentation();
		}
		if (oldFont != null && oldFont != ownedPreviewFont && !oldFont.isDisposed())
			oldFont.dispose();
	}

	/**
	 * The font editor is detached and the overlay stopped and cleared. super.dispose runs before
	 * the owned font is disposed, so the font is released only after the page is done with it.
	 */
	public void dispose() {
		textFontEditor.setPreferencePage(null);
		textFontEditor.setPreferenceStore(null);
		if (preferenceStore != null) {
			preferenceStore.stop();
			preferenceStore = null;
		}

		super.dispose();
		if (ownedPreviewFont != null && !ownedPreviewFont.isDisposed())
			ownedPreviewFont.dispose();
	}

	/**
	 * @see PreferencePage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		// Each time the page is shown, the font editor reloads from the plugin store and the
		// preview font is rebuilt to match.
		if (textFontEditor != null && visible) {
			textFontEditor.load();
			refreshTextFont();
		}
		super.setVisible(visible);
	}

}
