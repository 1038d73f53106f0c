package com.prireren.xmlstudio.viewers.propertypage;

import com.prireren.xmlstudio.ide.WorkbenchMessagesProxy;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySheetEntry;

/**
 * Property sheet action for copying the contents of a text cell to the
 * clipboard, in such a way that it can be pasted using the usual key
 * bindings.
 */
class CopyPropertyAction extends PropertySheetAction {
	
	/**
	 * Supplied by the caller and never disposed here.
	 */
	private Clipboard clipboard;
    /**
     * Create an action for copying a text cell. The string on the clipboard
     * is in the form <propertyName><tab><propertyValue>.
     * 
     * @param propertySheet
     *            with which this action is associated
     * @param id
     *            to be assigned to the action
     */
    public CopyPropertyAction(DOMPropertySheetViewer propertySheet,
            String id, Clipboard clipboard) {
        super(propertySheet, id);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
                "org.eclipse.ui.properties_copy_action_context");
        this.clipboard = clipboard;
    }

    /**
     * Select an item to copy.
     */
    public void run() {

        IStructuredSelection s = (IStructuredSelection) getPropertySheet()
                .getSelection();
        // An empty selection copies nothing. The cast assumes the viewer's selection holds
        // property sheet entries.
        if (s.isEmpty())
            return;

        IPropertySheetEntry entry = (IPropertySheetEntry) s.getFirstElement();
        // copy the details line to the system clipboard
        StringBuffer details = new StringBuffer();
        // Clipboard text is name, tab, value; an entry "id" with value 42 copies as "id\t42".
        details.append(entry.getDisplayName());
        details.append("\t"); //$NON-NLS-1$
        details.append(entry.getValueAsString());
        copyToClipboard(details.toString());
    }

    /**
     * A row has been selected in the properties view. Enable this action if
     * the selection is not empty. Disable it otherwise.
     * 
     * @param s
     *            is the current selection in the properties view.
     */
    public void selectionChanged(IStructuredSelection s) {
        // Copy stays enabled only while a row is selected.
        if (s.isEmpty())
            setEnabled(false);
        else
            setEnabled(true);
    }

    /**
     * Copy the given text to the clipboard.
     * 
     * @param textToAdd
     *            is the text to copy.
     */
    private void copyToClipboard(String textToAdd) {
        // The text is offered as plain text only.
        Object data[] = new Object[]{textToAdd};
        Transfer types[] = new Transfer[]{TextTransfer.getInstance()};
        try {
            clipboard.setContents(data, types);
        } catch (SWTError e) {
            // Only the "cannot set clipboard" error is handled; any other SWT error is thrown
            // again.
            if (e.code != DND.ERROR_CANNOT_SET_CLIPBOARD)
                throw e;
            // Each time the user agrees to retry, the copy is tried again recursively. It stops
            // when the user declines or the copy succeeds.
            if (MessageDialog
                    .openQuestion(
                            getPropertySheet().getControl().getShell(),
                            WorkbenchMessagesProxy.CopyToClipboardProblemDialog_title,
                            WorkbenchMessagesProxy.CopyToClipboardProblemDialog_message))
                copyToClipboard(textToAdd);
        }
    }
}
