/*
 * Preference page for grammar support, always bound to the XmlStudioPlugin store whatever store is
 * supplied. The constructor asks the MIME type provider for the types under text/xml. For each
 * type whose key set is already defined in that store, addGrammarKeys adds per-type overlay keys,
 * and the collected keys define the overlay store. createContents starts and loads the overlay and
 * passes it to OptionRepositoryBlock, which builds the controls. saveTableData writes a table's
 * rows into the overlay under a key suffixed with the MIME type.
 */
package com.prireren.eclipse.xmleditor.preferences.grammar;

import com.prireren.eclipse.xmleditor.preferences.OverlayPreferenceStore;
import com.prireren.xmlstudio.ide.MimePreferenceStoreManager;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.preferences.GrammarSupportOptions;
import com.prireren.xmlstudio.ide.preferences.PreferenceMessages;
import com.prireren.xmlstudio.viewers.providers.MimeTypeInformationProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class GrammarSupportPreferencePage extends PreferencePage
    implements IWorkbenchPreferencePage
{
    private OptionRepositoryBlock optionRepositoryBlock;

    private OverlayPreferenceStore overlayStore;

    // Always uses the XML Studio plug-in store, whatever store is passed in.
    public void setPreferenceStore (IPreferenceStore store) {
        super.setPreferenceStore (XmlStudioPlugin.getDefault().getPreferenceStore());
    }

    public GrammarSupportPreferencePage(){
        super();
        IPreferenceStore xmlStudioPreferenceStore =
            XmlStudioPlugin.getDefault().getPreferenceStore();

        setPreferenceStore (xmlStudioPreferenceStore);

        optionRepositoryBlock = new OptionRepositoryBlock (this);

        // Only MIME types whose key set is defined in the store contribute keys. If none qualify,
        // the overlay is created with an empty key array.
        Object mimetypes [] = MimeTypeInformationProvider.getDefault().getElements ("text/xml");
        List keys = new ArrayList (100);
        for ( int i = 0; i < mimetypes.length; i++ ) {
            String mimeType = mimetypes[i].toString();
            if ( MimePreferenceStoreManager.getDefault().isDefinedKeySet (xmlStudioPreferenceStore, mimeType ) ) {
                addGrammarKeys ( mimeType, keys );
            }
        }

        // Passing a presized OverlayKey array to toArray yields an OverlayKey[] rather than an
        // Object[], which the cast needs.
        OverlayPreferenceStore.OverlayKey fKeys [] = (OverlayPreferenceStore.OverlayKey[]) keys.toArray (new OverlayPreferenceStore.OverlayKey [keys.size()]);

        overlayStore = new OverlayPreferenceStore (
                xmlStudioPreferenceStore,
                fKeys
        );

        setTitle (PreferenceMessages.getGrammarPreferenceString ("caption"));
        setDescription (PreferenceMessages.getGrammarPreferenceString ("description"));
    }

    protected Control createContents (Composite composite) {
        overlayStore.start();
        overlayStore.load();

        MimeTypeInformationProvider.getDefault().getElements (null);

        Control control = optionRepositoryBlock.createContents (composite, overlayStore);
        Dialog.applyDialogFont (control);
        return control;
    }

    public boolean performOk() {
        // OK is never vetoed here: super.performOk runs after the block every time, and its result
        // is returned.
        optionRepositoryBlock.performOk();

        return super.performOk();
    }

    /**
     * Joins the first-column text of each row, each followed by a comma, so rows a and b give
     * "a,b,". The result is stored under the repository data key plus # and the MIME type. An
     * empty table stores "", and a null table stores nothing.
     */
    public void saveTableData (Table table, String mimeType) {
        StringBuffer sb = new StringBuffer();
        if (table != null) {
            TableItem items[] = table.getItems();
            ArrayList arr = new ArrayList();
            for (int i = 0; i < items.length; i++) {
                arr.add (items[i].getText() );
            }
            if (!arr.isEmpty()) {
                for (int i = 0; i < arr.size(); i++) {
                    sb.append ((String)arr.get(i));
                    sb.append (',');
                }
            }
            if (sb.length() > 0) {
                overlayStore.setValue ("GrammarSupportPreferencePage.repository.data#" + mimeType, sb.toString());
            } else {
                overlayStore.setValue ("GrammarSupportPreferencePage.repository.data#" + mimeType, ""); //$NON-NLS-1$
            }
        }

    }

    protected void performDefaults() {
        optionRepositoryBlock.performDefaults();

        super.performDefaults();
    }

    public void statusChanged (IStatus status) {
        // Only ERROR severity makes the page invalid. Warnings keep it valid.
        setValid (!status.matches (IStatus.ERROR));
    }

    public void init (IWorkbench workbench) {
    }

    /**
     * Adds one key per entry of GRAMMAR_PREFERNCES_IDS. Each key is named by getMIMEParameter for
     * this MIME type and typed by the entry at the same index of GRAMMAR_PREFERNCES_TYPES, so that
     * array must be at least as long. One more String key is added for the type's
     * xmlstudio.pref.mimetype.def parameter, so n ids give n+1 keys per MIME type. A null argument
     * adds nothing.
     */
    void addGrammarKeys (String mimeType, List keys) {
        if ( mimeType == null || keys == null ) return;
        for (int i = 0; i < GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS.length; i++) {
            keys.add (
                    OverlayPreferenceStore.createKey (
                        MimePreferenceStoreManager.getDefault().getMIMEParameter (
                            GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS[i], mimeType
                        ),
                        GrammarSupportOptions.GRAMMAR_PREFERNCES_TYPES[i]
                    )
            );
        }
        keys.add (
                OverlayPreferenceStore.createKey (
                    MimePreferenceStoreManager.getDefault().getMIMEParameter (
                        "xmlstudio.pref.mimetype.def", mimeType
                    ),
                    String.class
                )
        );

    }

    public void dispose() {
        // Stops the overlay once and clears the field, so a repeated dispose skips the stop.
        if (overlayStore != null) {
            overlayStore.stop();
            overlayStore = null;
        }
        super.dispose();
    }

    public void setVisible (boolean visible) {
        // The block's state is updated each time the page is shown. Hiding the page does nothing
        // extra.
        if (visible && optionRepositoryBlock != null)
            optionRepositoryBlock.updateState();


        super.setVisible (visible);
    }

}
