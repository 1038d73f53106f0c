/*
 * Wraps the JDT type selection dialog so that callers set title, message, filter and initial
 * selections first and the dialog is built only inside open(). open() turns the element kind into
 * the dialog's type style, runs the dialog and keeps its result, which getFirstResult() reads
 * afterwards. Setters called after open() have no effect on that run.
 */
package com.prireren.xmlstudio.ws.jdt;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 * Type selection dialog of JDT (JavaUI.createTypeDialog), set up the way JDTUserComponentProvider
 * calls it: the dialog is created when it opens, with the filter as its initial pattern.
 */
public class TypeSelectionDialogProxy {
    private final Shell shell;
    private final IRunnableContext context;
    private final int elementKinds;
    private final IJavaSearchScope scope;
    private String title, message, filter;
    private Object[] initialSelections;
    private Object[] result;

    /**
     * @param elementKinds IJavaSearchConstants.CLASS, INTERFACE or TYPE (all types)
     */
    public TypeSelectionDialogProxy(Shell shell, IRunnableContext context, int elementKinds,
            IJavaSearchScope scope) {
        this.shell = shell;
        this.context = context;
        this.elementKinds = elementKinds;
        this.scope = scope;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setInitialSelections(Object[] selections) {
        this.initialSelections = selections;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int open() {
        // IJavaSearchConstants.CLASS gives CONSIDER_CLASSES and INTERFACE gives
        // CONSIDER_INTERFACES; any other kind, TYPE included, falls through to CONSIDER_ALL_TYPES.
        int style = elementKinds == IJavaSearchConstants.CLASS ? IJavaElementSearchConstants.CONSIDER_CLASSES
                : elementKinds == IJavaSearchConstants.INTERFACE ? IJavaElementSearchConstants.CONSIDER_INTERFACES
                : IJavaElementSearchConstants.CONSIDER_ALL_TYPES;
        SelectionDialog dialog;
        try {
            // The false argument asks for single selection, and the filter becomes the dialog's
            // initial search pattern; a null filter is passed through as it is.
            dialog = JavaUI.createTypeDialog(shell, context, scope, style, false, filter);
        } catch (JavaModelException e) {
            // Clearing the result keeps getFirstResult() from returning the choice of an earlier
            // open(), and returning CANCEL lets callers treat the failure like a cancelled dialog.
            result = null;
            return Dialog.CANCEL;
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        // With no initial selections the dialog keeps its own default selection.
        if (initialSelections != null)
            dialog.setInitialSelections(initialSelections);
        int code = dialog.open();
        // Only OK keeps the dialog's result; any other code resets it to null, so getFirstResult()
        // then answers null.
        result = code == Dialog.OK ? dialog.getResult() : null;
        return code;
    }

    /**
     * @return the chosen type, or null when nothing was chosen
     */
    public Object getFirstResult() {
        return result == null || result.length == 0 ? null : result[0];
    }
}
