/*
 * Lazily created shared helper that shows error, question and information dialogs through JFace
 * MessageDialog, parented on the workbench display's active shell. Titles default to the product
 * name from the user resource bundle. Error text comes either from a message number via
 * IDEErrorMessages or from an exception through DOMCommandException.createErrorMessage. The
 * dialogs are modal SWT dialogs, so calls belong on the display thread.
 */
package com.prireren.xmlstudio.ide;

import com.prireren.eclipse.models.commands.DOMCommandException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class MessageManager {

	/**
     * Error message arising from invalid XPATH value.
     */
    public static final String ERROR_MESSAGE_XPATH1 = IDEErrorMessages.getErrorMessage(76);

    /**
     * Error message arising from invalid XPATH value.
     */
    public static final String ERROR_MESSAGE_XPATH2 = IDEErrorMessages.getErrorMessage(77);

    /**
     * Error message arising from the XML synchronization services.
     */
    public static final String ERROR_MESSAGE_XPATH3 = IDEErrorMessages.getErrorMessage(78);

    /**
     * Error message arising from Tree Editor and its respective XML node synchronization flaw.
     */
    public static final String ERROR_NODE_SYNC_ERROR = IDEErrorMessages.getErrorMessage(79);

    /**
     * Resolved once when the class loads. It is the title of every dialog except the error
     * overload that takes a custom title.
     */
    public static final String PRODUCT_TITLE = IDEUserResources.getString("bundle.product.name");
    
    public static final String QMESSAGE_OVERWRITE_CONTENT = IDEUserResources.getString("bundle.message.query.overwrite.01");

    public static final String BUTTON_REGISTER = IDEUserResources.getDialogComponentTitle("lic_mng", "register");

    public static final String BUTTON_LATER = IDEUserResources.getDialogComponentTitle("lic_mng", "later");
    
    private static MessageManager instance;
    
    public static MessageManager getDefault() {
    	if(instance == null) {
    		instance = new MessageManager();
    	}
    	return instance;
    }

    /**
     * The error overloads always return true once the dialog has been closed.
     */
    public boolean showErrorMessage(String actualErrorMessage) {
        
        openErrorDialog(PRODUCT_TITLE, actualErrorMessage);
        return true;
    }
    
    /**
     * The number is turned into message text by IDEErrorMessages before the exception overload
     * formats it.
     */
    public boolean showErrorMessage(int systemMessage, Exception exc) {
        return showErrorMessage(IDEErrorMessages.getErrorMessage(systemMessage), exc);
    }

    public boolean showErrorMessage(String systemMessage, Exception exc) {
        // A newline separates the given message from the detail built from the exception.
        String value = DOMCommandException.createErrorMessage(systemMessage + "\n", exc);
        openErrorDialog(PRODUCT_TITLE, value);
        return true;
    }
    
    public boolean showErrorMessage(String customizedTitle, String actualErrorMessage) {
        
        openErrorDialog(customizedTitle, actualErrorMessage);
        return true;
    }
    
    protected void openErrorDialog(String title, String data) {
    	MessageDialog.openError(getActiveShell(), title, data);
    }
    
    public boolean showQuestionDialog(String message) {
    	return MessageDialog.openQuestion(getActiveShell(), PRODUCT_TITLE, message);
    }
    
    /**
     * Display.getActiveShell returns null when no shell of this display is active, and the dialog
     * is then opened without a parent.
     */
    protected Shell getActiveShell() {
        return PlatformUI.getWorkbench().getDisplay().getActiveShell();
    }

	public void showInformationDialog(String message) {
		MessageDialog.openInformation(getActiveShell(), PRODUCT_TITLE, message);
	}
	
	/**
	 * Choice 0 is also the default button. Only pressing the first choice returns true; any other
	 * button or closing the dialog returns false.
	 */
	public boolean queryQuestionDialog(String message, String []choices) {
		MessageDialog dialog = new MessageDialog(getActiveShell(), PRODUCT_TITLE, null, message, MessageDialog.QUESTION, choices, 0);
		int chosen = dialog.open();
		return chosen == 0;
	}
	
}
