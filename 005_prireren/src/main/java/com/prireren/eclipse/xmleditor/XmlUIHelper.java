package com.prireren.eclipse.xmleditor;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.log.Assert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * A helper that manages UI utility methods
 * 
 * 
 */
public class XmlUIHelper {

    /**
     * Resolved once at class load. A missing key yields the "!key!" marker from XmlUIMessages.
     */
    public static final String ERROR_ENCODING_OPERATION = XmlUIMessages.getString("xmleditor.error.dlg.encoding");

    public static final String ERROR_TEXTINSERT_OPERATION = XmlUIMessages.getString("xmleditor.error.action.insert");

    public static final String ERROR_UNKNOWN_PARSER = XmlUIMessages.getString("xmleditor.error.validator.unknown");

    // the editor key scope
    public static final String XML_EDITOR_SCOPE = "com.prireren.eclipse.xmleditor.editor.XmlEditor";

    public static final String XML_MENU_LABEL = XmlUIMessages.getString("Menu.check.label");

    /**
     * add a {@link IPartListener}
     */
    static public void installPartListener(IWorkbenchPart partPart, IPartListener partListener) {

        // Each missing link returns quietly, so a part without a site or page gets no listener and
        // no error.
        if (partListener == null) {
            return;
        }

        if (partPart == null || partPart.getSite() == null) {
            return;
        }

        if (partPart.getSite().getPage() == null) {
            return;
        }

        partPart.getSite().getPage().addPartListener(partListener);
    }

    /**
     * remove a {@link IPartListener}
     */
    static public void uninstallPartListener(IPartListener partListener) {

        // The listener is removed from every page of every workbench window. Every missing link in the
        // chain returns quietly.
        if (partListener == null) {
            return;
        }

        if (PlatformUI.getWorkbench() == null) {
            return;
        }

        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
            for (IWorkbenchPage page : window.getPages()) {
                page.removePartListener(partListener);
            }
        }
    }

    private static IWorkbenchPage findActivePage() {
        // Null when no workbench window is active, for example outside the UI thread.
        if (XmlPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow() == null) {
            return null;
        }
        return XmlPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /**
     * get the current active page
     */
    public static IWorkbenchPage getActivePage() {
        return findActivePage();
    }

    /**
     * sets a HELP context id to an action
     * 
     * @param action
     * @param id
     */
    public static void setHELPContext(IAction action, String id) {
        PlatformUI.getWorkbench().getHelpSystem().setHelp(action, id);
    }

    /**
     * sets a HELP context id to a control
     * 
     * @param control
     * @param id
     */
    public static void setHELPContext(Control control, String id) {
        PlatformUI.getWorkbench().getHelpSystem().setHelp(control, id);
    }

    /**
     * Adds or removes a key binding scope on an editor (if needed).
     * 
     * @param editor
     */
    public static void registerEditorScope(IEditorPart editor, String contextID, boolean enable) {

        // editor and contextID must not be null. A missing site or key binding service is
        // tolerated.
        Assert.assertNotNull(editor);
        Assert.assertNotNull(contextID);

        if (editor.getEditorSite() == null) {
            return;
        }

        if (editor.getEditorSite().getKeyBindingService() == null) {
            return;
        }

        String[] scopes = editor.getSite().getKeyBindingService().getScopes();
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list that cannot
        // shrink or grow.
        List<String> scopesLst = new ArrayList<String>(Arrays.asList(scopes));

        if (!enable) {
            // Removes only the first occurrence. The scopes are written back only if something was
            // removed.
            int iIndex = scopesLst.indexOf(contextID);
            if (iIndex != -1) {
                scopesLst.remove(iIndex);
                editor.getEditorSite().getKeyBindingService().setScopes(StringUtils.toStringArray(scopesLst));
            }
            return;
        }

        // Adding is idempotent. A present id leaves the scopes untouched, and a new one is
        // appended after the existing scopes.
        if (scopesLst.contains(contextID)) {
            return; // already installed
        }

        scopesLst.add(contextID);

        editor.getEditorSite().getKeyBindingService().setScopes(StringUtils.toStringArray(scopesLst));

    }
}
