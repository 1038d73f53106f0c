/*
 * Preference page for the XML formatter. The constructor binds the page to the XmlPlugin
 * preference store, creates the configuration block and wraps that store in an overlay store
 * limited to the keys in fKeys. When the page contents are built, the overlay is started and
 * loaded, then handed to the configuration block, which creates the controls. OK and Restore
 * Defaults go to the block first and then to PreferencePage, and statusChanged turns page validity
 * on or off. The static initDefaults registers defaults for the same key names and needs no page
 * instance.
 */
package com.prireren.eclipse.xmleditor.preferences.formatter;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.preferences.OverlayPreferenceStore;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class XmlFormatterPreferencePage extends PreferencePage 
    implements IWorkbenchPreferencePage 
{

    private XmlFormatterConfigurationBlock configurationBlock;

    private OverlayPreferenceStore overlayStore;

    /**
     * Overlay keys for the formatter settings, each typed as string, int or boolean to match the
     * kind of value initDefaults registers for that name, e.g. xml.formatter.line.len is an int
     * key with default 100. Field initializers run before the constructor body, so the array is
     * already filled when the constructor passes it to the overlay store.
     */
    public final OverlayPreferenceStore.OverlayKey fKeys [] = {
            OverlayPreferenceStore.createStringKey ("xml.formatter.line.delimeter"),
            OverlayPreferenceStore.createIntKey ("xml.formatter.line.len"),

            OverlayPreferenceStore.createStringKey ("xml.formatter.selection.anchor"),

            OverlayPreferenceStore.createIntKey ("xml.formatter.tab.len"),
            OverlayPreferenceStore.createBooleanKey ("xml.formatter.tab.use"),

            OverlayPreferenceStore.createBooleanKey ("xml.formatter.tag.attr"),
            OverlayPreferenceStore.createBooleanKey ("xml.formatter.tag.short"),

            OverlayPreferenceStore.createBooleanKey ("xml.formatter.tag.newline"),
            OverlayPreferenceStore.createStringKey ("xml.formatter.tag.combo.elementform"),

            OverlayPreferenceStore.createBooleanKey (".tag.indent.line"),
            
            OverlayPreferenceStore.createBooleanKey ("xml.formatter.text.align"),
            OverlayPreferenceStore.createBooleanKey ("xml.formatter.text.fmtbody"),
            OverlayPreferenceStore.createBooleanKey ("xml.formatter.text.emptylines"),
            OverlayPreferenceStore.createBooleanKey ("xml.formatter.text.trim"),
            OverlayPreferenceStore.createBooleanKey ("xml.formatter.text.useoffset"),

            OverlayPreferenceStore.createBooleanKey ("xml.formatter.text.preserve.lines")
    };

    public XmlFormatterPreferencePage (){
        super();
        // The store must be set before the overlay is built below, because the overlay wraps
        // whatever getPreferenceStore returns.
        setPreferenceStore (XmlPlugin.getDefault().getPreferenceStore());
        setTitle (XmlUIMessages.getFormatterPreferenceString ("caption"));
        configurationBlock = new XmlFormatterConfigurationBlock (this);
        overlayStore = new OverlayPreferenceStore (getPreferenceStore(), fKeys); 
    }
    
    /**
     * Registers fallback values on the given store. For example, the line length defaults to 100
     * and the tab length to 4, with tab characters off. String settings default to further
     * identifier strings such as xml.formatter.anchor.doc.
     */
    public static void initDefaults (IPreferenceStore store) {
        store.setDefault ("xml.formatter.line.delimeter", "xml.formatter.delimeter.win");
        store.setDefault ("xml.formatter.line.len", 100);

        store.setDefault ("xml.formatter.selection.anchor", "xml.formatter.anchor.doc");

        store.setDefault ("xml.formatter.tab.len", 4);
        store.setDefault ("xml.formatter.tab.use", false);

        store.setDefault ("xml.formatter.tag.attr", true);
        store.setDefault ("xml.formatter.tag.short", true);
        store.setDefault ("xml.formatter.tag.empty", false);

        store.setDefault ("xml.formatter.tag.newline", true);
        store.setDefault ("xml.formatter.tag.combo.elementform", "xml.formatter.tag.form.original");

        store.setDefault (".tag.indent.line", true);

        store.setDefault ("xml.formatter.text.align", true);
        store.setDefault ("xml.formatter.text.fmtbody", true);
        store.setDefault ("xml.formatter.text.emptylines", true);
        store.setDefault ("xml.formatter.text.trim", true);
        store.setDefault ("xml.formatter.text.useoffset", true);
        store.setDefault ("xml.formatter.text.preserve.lines", false);

    }

    public void createControl (Composite composite) {
        super.createControl (composite);
    }

    protected Control createContents (Composite composite) {
        // Start and load run before the block gets the overlay, so the store is running and filled
        // when the controls are created.
        overlayStore.start();
        overlayStore.load();
        
        Control control = configurationBlock.createControl (composite, overlayStore);
        Dialog.applyDialogFont (control);
        return control;
    }

    public boolean performOk() {
        // A false result from the block vetoes OK, so the preference dialog stays open and
        // PreferencePage.performOk is not reached.
        if (!configurationBlock.performOk(true)) return false;
        return super.performOk();
    }

    protected void performDefaults() {
        configurationBlock.performDefaults();
        super.performDefaults();
    }

    public void statusChanged (IStatus status) {
        // Only ERROR severity makes the page invalid. WARNING, INFO and OK statuses leave it
        // valid.
        setValid (!status.matches (IStatus.ERROR));
    }

    public void init (IWorkbench workbench) {
    }

    public void dispose() {
        // Stops the overlay once and clears the field, so a second dispose skips the stop.
        if (overlayStore != null) {
            overlayStore.stop();
            overlayStore = null;
        }
        super.dispose();
    }

    public void setVisible (boolean visible) {
        // The font is refreshed only when the page becomes visible. Hiding the page leaves it
        // unchanged.
        if (visible && configurationBlock != null)
            configurationBlock.refreshFont();
        super.setVisible (visible);
    }

}
