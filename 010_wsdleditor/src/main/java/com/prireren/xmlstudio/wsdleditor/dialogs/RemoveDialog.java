/*
 * Shows a modal notice that the item about to be removed is still in use, with Remove and Cancel
 * buttons, for one of three page editors: binding, port type or message. Each constructor stores
 * only its own editor and leaves the other two null. It then passes the matching warning text and
 * kind code to initShell, which builds, positions and opens the shell. The Remove button's
 * listener captures the kind code and uses it to pick which stored editor gets removeUsedItem.
 * Cancel only closes the shell.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.ErrorConstants;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.PortTypePageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormToolkit;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides the "Remove" dialog
 */
public class RemoveDialog extends Dialog {

	private WSDLFormToolkit formToolkit;
	private BindingPageEditor bindingPageEditor;
	private PortTypePageEditor portTypePageEditor;
	private MessagePageEditor messagePageEditor;
	private Shell dialogShell;
	private Button removeButton;
	private Button cancelButton;
	
    /**
     * Kind codes used as switch labels in removeUsedItemOfKind. The constructors pass only
     * kindBinding, kindPortType or kindMessage, and the switch has no case for the other values,
     * so any other code makes Remove just close the shell.
     */
    final int kindNone = 0;
    final int kindImport = 1;
    final int kindMessage = 2;
    final int kindPortType = 3;
    final int kindBinding = 4;

	/**
	 * Only bindingPageEditor is set here, which matches the kindBinding case it selects; the other
	 * two editor fields stay null.
	 */
	public RemoveDialog(BindingPageEditor bindingPageEdit, Shell shell) {
		super(shell);

		bindingPageEditor = bindingPageEdit;
		
		initShell(ErrorConstants.USED_BINDING, kindBinding);
	}

	public RemoveDialog(PortTypePageEditor portTypePageEdit, Shell shell) {
		super(shell);

		portTypePageEditor = portTypePageEdit;
		
		initShell(ErrorConstants.USED_PTYPE, kindPortType);
	}

	public RemoveDialog(MessagePageEditor messagePageEdit, Shell shell) {
		super(shell);

		messagePageEditor = messagePageEdit;
		
		initShell(ErrorConstants.USED_MESSAGE, kindMessage);
	}
	
	/**
	 * Builds the whole dialog and opens it inside the constructor. Example: with a 1280x800 client
	 * area, the shell lands at x = 640 - 200 = 440 and y = 800 / 4 = 200, sized 450x120.
	 */
	private void initShell(String message, int kind) {
		GridLayout layout = new GridLayout();
		GridData layoutData = new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 1;

		// The parent shell given to super only supplies the display; the dialog runs in this
		// separate modal shell.
		dialogShell = new Shell(getParentShell().getDisplay(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		dialogShell.setLayout(layout);
		dialogShell.setLayoutData(layoutData);
		dialogShell.setText(DialogConstants.NOTICE);
		final int xoffset = 200;
		final int headerHeightDenom = 4;
		final int dialogWidth = 450;
		final int dialogHeight = 120;
		int xLocation = dialogShell.getDisplay().getClientArea().width /2 - xoffset;
		int yLocation = dialogShell.getDisplay().getClientArea().height/headerHeightDenom;
		int shellWidth = dialogWidth;
		int shellHeight = dialogHeight;
		dialogShell.setBounds(xLocation, yLocation, shellWidth, shellHeight);
		
		// Created after the shell and before any widget, because every label and button below
		// comes from this toolkit.
		formToolkit = new WSDLFormToolkit(dialogShell);
		
		Composite topComposite = new Composite(dialogShell, SWT.NONE);
		GridLayout topCompositeLayout = new GridLayout();
		GridData topCompositeData = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		topCompositeLayout.marginHeight = 7;
		topCompositeLayout.marginWidth = 12;
		topCompositeLayout.numColumns = 2;
		topCompositeLayout.verticalSpacing = 10;
		topComposite.setLayout(topCompositeLayout);
		topComposite.setLayoutData(topCompositeData);

		Composite buttonsComposite = new Composite(dialogShell, SWT.NONE);
		GridLayout buttonsCompositeLayout = new GridLayout();
		GridData buttonsCompositeLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		buttonsCompositeLayout.marginHeight = 8;
		buttonsCompositeLayout.marginWidth = 10;
		buttonsCompositeLayout.numColumns = 2;
		buttonsCompositeLayout.makeColumnsEqualWidth = false;
		buttonsComposite.setLayout(buttonsCompositeLayout);
		buttonsComposite.setLayoutData(buttonsCompositeLayoutData);
		
		// Order matters: the buttons must exist before addButtonListeners attaches handlers to
		// them, and the shell is opened only once all content is in place.
		createWarningRow(topComposite, message);
		createButtonRow(buttonsComposite);
		addButtonListeners(kind);
		
		dialogShell.open();		
	}
	
	private void createWarningRow(Composite topComposite, String message) {
	    GridData warningIconLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
	                                     | GridData.VERTICAL_ALIGN_CENTER);
	    // The warning icon fills the first of topComposite's two columns, and the message label
	    // takes the second.
	    formToolkit.createWarningLabel(topComposite, SWT.NONE).setLayoutData(warningIconLayoutData);
	    
	    Label usedDescription = formToolkit.createDialogLabel(topComposite, SWT.NONE, message);
	    GridData usedDescriptionLayoutData = new GridData(GridData.FILL_HORIZONTAL
	            					   | GridData.VERTICAL_ALIGN_CENTER);
		usedDescriptionLayoutData.horizontalIndent = 1;
	    usedDescription.setLayoutData(usedDescriptionLayoutData);
	}
	
	private void createButtonRow(Composite buttonsComposite) {
		// An empty label that fills the first column, pushing the Remove/Cancel group to the right
		// end of the two-column row.
		Label buttonSeparator = formToolkit.createDialogLabel(buttonsComposite,SWT.NONE, "");
		GridData buttonSeparatorLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		buttonSeparator.setLayoutData(buttonSeparatorLayoutData);
		
		Composite finishCancelComposite = new Composite(buttonsComposite, SWT.NONE);
		GridLayout finishCancelCompositeLayout = new GridLayout();
		finishCancelCompositeLayout.numColumns = 2;
		finishCancelCompositeLayout.marginHeight = 0;
		finishCancelCompositeLayout.marginWidth = 0;
		GridData finishCancelCompositeLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_END
										| GridData.VERTICAL_ALIGN_CENTER); 
		finishCancelComposite.setLayout(finishCancelCompositeLayout);
		finishCancelComposite.setLayoutData(finishCancelCompositeLayoutData);
		
		removeButton = formToolkit.createButton(finishCancelComposite, SWT.PUSH, DialogConstants.REMOVE);
		GridData removeButtonLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
										| GridData.VERTICAL_ALIGN_END);
		removeButtonLayoutData.grabExcessHorizontalSpace = true;
		removeButtonLayoutData.widthHint = 79;
		removeButton.setLayoutData(removeButtonLayoutData);
		
		cancelButton = formToolkit.createButton(finishCancelComposite, SWT.PUSH, IDialogConstants.CANCEL_LABEL);
		GridData cancelButtonLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
										| GridData.VERTICAL_ALIGN_END);
		cancelButtonLayoutData.horizontalIndent = 4;
		cancelButtonLayoutData.widthHint = 79;
		cancelButton.setLayoutData(cancelButtonLayoutData);
	}
	
	private void addButtonListeners(int kind) {
	    // Copied into a final local so the anonymous listener below can capture it, as Java
	    // requires for variables used from an inner class in older language levels.
	    final int removeKind = kind;
	    
		cancelButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dialogShell.close();
			}});

		removeButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
			    // The removal runs first, and the shell is closed only after the editor call
			    // returns.
			    removeUsedItemOfKind(removeKind);
				dialogShell.close();
			}});
	}
	
	/**
	 * Each constructor sets exactly one editor together with its matching kind, so the case taken
	 * always calls an editor that was stored.
	 */
	private void removeUsedItemOfKind(int kind) {
		switch(kind) {
		case kindBinding:
		    bindingPageEditor.removeUsedItem();
			break;
		case kindPortType:
		    portTypePageEditor.removeUsedItem();
			break;
		case kindMessage:
		    messagePageEditor.removeUsedItem();
		    break;
		}
	}
}
