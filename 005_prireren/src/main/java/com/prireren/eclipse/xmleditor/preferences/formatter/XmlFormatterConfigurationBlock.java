/*
 * Builds the XML formatter preference UI, with General, Tag and Text tabs of controls from the
 * base class and a live preview viewer under them. Each control edits one XmlFormatterOptions key
 * in the overlay store. Every change reaches valueChanged, which reformats a fixed sample document
 * with DocumentFormatterProcessor, using FormatterOptions built over that same store, and shows
 * the result. createControl must run before any change or preview update, because it creates the
 * previewer and installs the store.
 */
package com.prireren.eclipse.xmleditor.preferences.formatter;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlUIHelper;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.formatter.DocumentFormatterProcessor;
import com.prireren.eclipse.xmleditor.formatter.FormatterOptions;
import com.prireren.eclipse.xmleditor.preferences.OverlayPreferenceStore;
import com.prireren.eclipse.xmleditor.preferences.PreferencePageControlFactory;
import com.prireren.eclipse.xmleditor.preferences.TabFolderLayout;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.CharArrayWriter;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.xml.sax.InputSource;

/**
 * Configures XML Formatter preferences.
 */
public class XmlFormatterConfigurationBlock extends OptionsConfigurationBlock {

    /**
     * Check box values for selected and unselected state 
     */
    private static final String TRUE_VALUE = "true";

    /**
     * Index 0 of the check box values is stored when a box is checked, so the order TRUE_VALUE,
     * FALSE_VALUE matters.
     */
    private static final String FALSE_VALUE = "false";

    /**
     * Field for preview content 
     */
    private String previewContent;

    /**
     * Field for text viewer where content displays 
     */
    private SourceViewer previewer;

    /**
     * Field to convert char into pixel 
     */
    private PixelConverter pixelConverter;

    /**
     * status and secondStatus start as OK StatusInfo objects and are not read anywhere in this
     * class.
     */
    private IStatus status;

    private IStatus secondStatus;

    /**
     * Field for access to eclipse preference storage 
     */
    private OverlayPreferenceStore preferenceStore;

    /**
     * Formatter's options 
     */
    private FormatterOptions formatterOptions;

    /**
     * The sample text is loaded once and reused, so each preview formats the same unformatted
     * input; the options made here are replaced in createControl.
     */
    public XmlFormatterConfigurationBlock(XmlFormatterPreferencePage page) {
        super();
        setPage(page);
        this.previewContent = PreferencePageControlFactory
                .loadPreviewContentFromFile("FormatterText.txt");
        this.status = new StatusInfo();
        this.secondStatus = new StatusInfo();
        this.formatterOptions = new FormatterOptions();
    }

    /**
     * Method is called to creates and return preference page control
     * 
     * @param parent The parent composite
     * @param overlayPreservStore The data storage
     * @return Control - configured component
     */
    protected Control createControl(Composite parent,
        OverlayPreferenceStore overlayPreservStore) {
        setShell(parent.getShell());
        setStore(overlayPreservStore);

        // The formatter options read the overlay store that the controls write to, so the preview
        // reflects unsaved edits.
        formatterOptions = new FormatterOptions(overlayPreservStore);
        this.preferenceStore = overlayPreservStore;
        this.formatterOptions = new FormatterOptions(overlayPreservStore);
        // Tab folder creation
        TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
        tabFolder.setLayout(new TabFolderLayout());
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        XmlUIHelper.setHELPContext(tabFolder,
            "com.prireren.xmlstudio.xmleditor.help.xml_editor_pref_formating_main");
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

        // The converter uses the parent's font, so six characters of width give the numeric fields
        // a size that scales with that font.
        pixelConverter = new PixelConverter(parent);
        int textWidth = pixelConverter.convertWidthInCharsToPixels(6);
        String[] boolVariants = { TRUE_VALUE, FALSE_VALUE };

        //Composite configuration
        final GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        Composite commonComposite = new Composite(tabFolder, SWT.NONE);
        commonComposite.setLayout(layout);
        XmlUIHelper.setHELPContext(
            commonComposite,
            "com.prireren.xmlstudio.xmleditor.help.xml_editor_pref_formating_gen");

        // Three digits allows a line length of up to 1000.
        addNumericText(commonComposite,
            XmlUIMessages.getString("xml.formatter.line.len.label"), //$NON-NLS-1$
            3, XmlFormatterOptions.GENERAL_LINE_LENGTH, 0, textWidth);

        addComboBox(commonComposite,
            XmlUIMessages.getString("xml.formatter.init.offset.label"), //$NON-NLS-1$
            XmlFormatterOptions.GENERAL_SELECTION_ANCHOR,
            XmlFormatterOptions.ANCHOR_KEYS, XmlFormatterOptions.ANCHOR_LABELS,
            0);

        addCheckBox(commonComposite,
            XmlUIMessages.getString("xml.formatter.insert.tab.label"), //$NON-NLS-1$
            XmlFormatterOptions.GENERAL_USE_TAB, boolVariants, 0);

        // Two digits allows a tab width of up to 100.
        addNumericText(commonComposite,
            XmlUIMessages.getString("xml.formatter.num.space.label"), //$NON-NLS-1$
            2, XmlFormatterOptions.GENERAL_TAB_LENGTH, 0, textWidth);

        //formatter body composites
        final GridLayout layout2 = new GridLayout();
        layout2.numColumns = 2;
        Composite tagComposite = new Composite(tabFolder, SWT.NONE);
        XmlUIHelper.setHELPContext(
            tagComposite,
            "com.prireren.xmlstudio.xmleditor.help.xml_editor_pref_formating_tag");
        tagComposite.setLayout(layout2);
        // Check box creation
        addCheckBox(tagComposite,
            XmlUIMessages.getString("xml.formatter.tag.next.line.label"), //$NON-NLS-1$
            XmlFormatterOptions.TAG_ATTR_CARRY, boolVariants, 0);

        addCheckBox(tagComposite,
            XmlUIMessages.getString("xml.formatter.tag.compact.attr.label"), //$NON-NLS-1$
            XmlFormatterOptions.TAG_ATTR_SHORT, boolVariants, 0);

        addCheckBox(tagComposite,
            XmlUIMessages.getString("xml.formatter.tag.line.tag.label"), //$NON-NLS-1$
            XmlFormatterOptions.TAG_USE_NEWLINE, boolVariants, 0);
        addComboBox(tagComposite,
            XmlUIMessages.getString("xml.formatter.tag.combo.elementform"), //$NON-NLS-1$
            XmlFormatterOptions.TAG_ELEMENT_FORM,
            XmlFormatterOptions.ELEMENTFORM_KEYS,
            XmlFormatterOptions.ELEMENTFORM_LABELS, 0);

        addCheckBox(tagComposite,
            XmlUIMessages.getString("xml.formatter.tag.indent.line.label"), //$NON-NLS-1$
            XmlFormatterOptions.TAG_INDENT_LINE, boolVariants, 0);

        //formatter text composite
        final GridLayout layout3 = new GridLayout();
        layout3.numColumns = 2;
        Composite textComposite = new Composite(tabFolder, SWT.NONE);
        XmlUIHelper.setHELPContext(textComposite,
            "com.prireren.xmlstudio.xmleditor.help.xml_editor_pref_formating_text");

        textComposite.setLayout(layout3);

        // Text body creation
        addCheckBox(textComposite,
            XmlUIMessages.getString("xml.formatter.text.trim.label"), //$NON-NLS-1$
            XmlFormatterOptions.TEXT_TRIM_TEXT, boolVariants, 0);

        addCheckBox(textComposite,
            XmlUIMessages.getString("xml.formatter.text.align.label"), //$NON-NLS-1$
            XmlFormatterOptions.TEXT_ALIGN_TAG, boolVariants, 0);

        addCheckBox(textComposite,
            XmlUIMessages.getString("xml.formatter.text.use.offset.label"), //$NON-NLS-1$
            XmlFormatterOptions.TEXT_USE_OFFSET, boolVariants, 0);

        // The returned button is kept so it can act as the master in the two dependencies below.
        Button formatBody = addCheckBox(textComposite,
            XmlUIMessages.getString("xml.formatter.text.format.label"), //$NON-NLS-1$
            XmlFormatterOptions.TEXT_FORMAT_BODY, boolVariants, 0);

        // The preserve-lines and clear-empty-lines boxes are enabled only while the format-body
        // box is checked.
        addDependency(formatBody, addCheckBox(textComposite,
            XmlUIMessages.getFormatterPreferenceString("text.check.preservelines"),
            XmlFormatterOptions.TEXT_PRESERVE_LINES, boolVariants, 0));
        addDependency(formatBody, addCheckBox(textComposite,
            XmlUIMessages.getFormatterPreferenceString("text.check.clearlines"),
            XmlFormatterOptions.TEXT_TRIM_EMPTYLINES, boolVariants, 0));

        TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
        tabItem.setText(XmlUIMessages.getFormatterPreferenceString("page.general"));
        tabItem.setControl(commonComposite);

        TabItem tabItem2 = new TabItem(tabFolder, SWT.NONE);
        tabItem2.setText(XmlUIMessages.getFormatterPreferenceString("page.tag"));
        tabItem2.setControl(tagComposite);

        TabItem tabItem3 = new TabItem(tabFolder, SWT.NONE);
        tabItem3.setText(XmlUIMessages.getFormatterPreferenceString("page.text"));
        tabItem3.setControl(textComposite);

        // The preview area is a child of parent, not of the tab folder, so it stays visible
        // whichever tab is selected.
        Composite previewControlParent = new Composite(parent, SWT.NONE);
        previewControlParent.setLayout(new GridLayout());
        previewControlParent.setLayoutData(new GridData(
            GridData.FILL_BOTH));
        // The viewer is sized at 80 by 14 characters and takes its appearance from the plugin's
        // preference store, not from the overlay store.
        previewer = PreferencePageControlFactory.createPreviewer(
            previewControlParent, pixelConverter
                    .convertWidthInCharsToPixels(80), pixelConverter
                    .convertHeightInCharsToPixels(14), XmlPlugin.getDefault()
                    .getPreferenceStore());

        // updateControls runs here to set the dependents' enabled state from the stored
        // format-body value, and the first preview is drawn before the folder is returned.
        updateControls();
        updatePreview();

        return tabFolder;
    }

    /**
     * Method is called whenever a value has changed in one of the controls. The 
     * controller must map these values to the preference keys passed in
     * <code>addComboBox</code>, <code>addCheckBox</code> and
     * <code>addNumericText</code>.
     * 
     * @param key The key name of the value changed
     * @param value The new value
     */
    protected void valueChanged(String key, String value) {
        // The key and value are ignored, and every change, including the null bulk change from
        // performDefaults, reformats the whole sample.
        updatePreview();
    }

    /**
     * Redraw is switched off while the document is replaced twice, once with the raw sample and
     * once with the formatted output, and the finally block turns it back on even if formatting
     * throws. If parsing fails, the error is logged and the viewer keeps the raw sample.
     */
    private void updatePreview() {
        try {
            DocumentFormatterProcessor parser;
            parser = new DocumentFormatterProcessor();
            parser.setFormatterOptions(formatterOptions);
            CharArrayWriter arrayWriter = new CharArrayWriter();
            parser.setOutputWriter(arrayWriter);
            previewer.getControl().setRedraw(false);
            previewer.getDocument().set(previewContent);
            // The document must already hold the raw sample here, because the processor formats
            // the document given to setDocument and writes its result to arrayWriter.
            parser.setDocument(previewer.getDocument());
            try {
                parser.parse(new InputSource());
                previewer.getDocument().set(arrayWriter.toString());
            } catch (Exception e) {
                EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
            }
        } finally {
            previewer.getControl().setRedraw(true);
        }
    }

    /**
     * See:
     * <link>com.prireren.eclipse.xmleditor.preferences.formatter.OptionsConfigurationBlock#refreshFont []</link>.
     * 
     */
    void refreshFont() {
        // The guard makes this a no-op before createControl has built the viewer or after its
        // widget is disposed.
        if (previewer == null || previewer.getTextWidget() == null
                || previewer.getTextWidget().isDisposed()) {
            return;
        }
        Font font = PreferencePageControlFactory.initializeViewerFont(
            XmlPlugin.getDefault().getPreferenceStore(), true);
        previewer.getTextWidget().setFont(font);
    }
}
