/*
 * Asks the user to confirm deleting an item on one of the editor's pages, using its own modal
 * shell. The constructor stores the editor and the page, then builds and opens the shell at once,
 * so creating the object shows the dialog. Toggling the checkbox passes its state to the editor's
 * setDeletable. Remove closes the shell and then calls remove() on the page according to its
 * runtime type; Cancel only closes the shell.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPage;
import com.prireren.xmlstudio.wsdleditor.pages.DefinitionPage;
import com.prireren.xmlstudio.wsdleditor.pages.ImportPage;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePage;
import com.prireren.xmlstudio.wsdleditor.pages.PortTypePage;
import com.prireren.xmlstudio.wsdleditor.pages.ServicePage;
import com.prireren.xmlstudio.wsdleditor.pages.TypePage;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormToolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * @description:This is the dialog is used to confirm a delete operation
 */
public class DeleteDialog extends Dialog {

	private Shell shell;

	private WSDLFormToolkit toolkit;

	private Button messageOffButton;
	private Button removeButton;
	private Button cancelButton;

	/**
	 * Typed as Object; removeSelectedPage casts it to whichever of the seven page classes it is an
	 * instance of.
	 */
	private Object page;
	private WsdlEditor wsdlEditor;

	/**
	 * The shell is opened inside buildShell, so no separate open call is needed after
	 * construction.
	 */
	public DeleteDialog(WsdlEditor wsdlEditor, Object argPage, Shell argShell) {
		super(argShell);
		this.page = argPage;
		this.wsdlEditor = wsdlEditor;
		buildShell();
	}

	private void buildShell() {
		GridLayout gridLayout = new GridLayout();
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 1;

		// Built on the parent's display as a separate modal top-level shell with a one-column
		// grid, so the message area stacks above the buttons.
		shell = new Shell(this.getParent().getDisplay(),SWT.APPLICATION_MODAL
						| SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.RESIZE);
		shell.setLayout(gridLayout);
		shell.setLayoutData(gridData);

		// Places the 410 x 140 window near the horizontal centre, a quarter of the way down. On a
		// 1280 x 1024 client area, that gives x = 440 and y = 256.
		int xPos = shell.getDisplay().getClientArea().width / 2 - 200;
		int yPos = shell.getDisplay().getClientArea().height / 4;
		int argWidth = 410;
		int argHeight = 140;
		shell.setBounds( xPos, yPos, argWidth, argHeight );

		toolkit=new WSDLFormToolkit(shell);

		// Two columns: the question icon beside the confirmation message, with the checkbox
		// spanning both columns below them.
		Composite firstComposite = new Composite(shell, SWT.NONE);
		GridLayout firstLayout = new GridLayout();
		GridData firstGridData =new GridData(GridData.FILL_BOTH|GridData.VERTICAL_ALIGN_BEGINNING);

		firstLayout.marginHeight = 7;
		firstLayout.marginWidth = 12;
		firstLayout.numColumns = 2;
		firstLayout.verticalSpacing = 10;
		firstComposite.setLayout(firstLayout);
		firstComposite.setLayoutData(firstGridData);

		Composite buttonComposite = new Composite(shell,SWT.NONE);
		GridLayout buttonCompositeGridLayout = new GridLayout();
		GridData buttonCompositeGridData = new GridData(GridData.FILL_HORIZONTAL|GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_FILL);

		buttonCompositeGridLayout.marginHeight = 8;
		buttonCompositeGridLayout.marginWidth = 10;
		buttonCompositeGridLayout.numColumns = 2;
		buttonCompositeGridLayout.makeColumnsEqualWidth = false;
		buttonComposite.setLayout(buttonCompositeGridLayout);
		buttonComposite.setLayoutData(buttonCompositeGridData);

		// The widgets must exist before addListeners reads the button fields.
		addMessageRow(firstComposite);
		addActionButtons(buttonComposite);
		addListeners();

		shell.open();
	}

	private void addMessageRow(Composite argComposite) {

		Label questionLabel = toolkit.createQuestionLabel(argComposite, SWT.NULL);
		GridData questionLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_CENTER);
		questionLabel.setLayoutData(questionLabelData);

		Label messageLabel = toolkit.createDialogLabel(argComposite, SWT.NULL,DialogConstants.DELETE_CONFIRM);
		GridData messageLabelGridData = new GridData(GridData.FILL_HORIZONTAL|GridData.VERTICAL_ALIGN_CENTER);
		messageLabelGridData.horizontalIndent = 1;
		messageLabel.setLayoutData(messageLabelGridData);

		// Spans both columns so it sits on its own row under the icon and message.
		messageOffButton = toolkit.createButton(argComposite, SWT.CHECK,DialogConstants.MESSAGE_OFF);
		GridData messageOffButtonGridData = new GridData(GridData.FILL_HORIZONTAL);
		messageOffButtonGridData.horizontalSpan = 2;
		messageOffButton.setLayoutData(messageOffButtonGridData);
	}

	private void addActionButtons(Composite argComposite) {
		// Both buttons are end-aligned with a 79-pixel width hint, placed side by side in the
		// two-column button composite.
		removeButton = toolkit.createButton(argComposite, SWT.PUSH, DialogConstants.REMOVE);
		GridData removeButtonGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		removeButtonGridData.widthHint = 79;
  		removeButton.setLayoutData(removeButtonGridData);

		cancelButton = toolkit.createButton(argComposite, SWT.PUSH, DialogConstants.CANCEL);
		GridData cancelButtonGridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		cancelButtonGridData.widthHint = 79;
  		cancelButton.setLayoutData(cancelButtonGridData);
	}

	private void addListeners() {
		messageOffButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Runs on every toggle, not only on Remove, so a change made before pressing
				// Cancel still reaches the editor.
				wsdlEditor.setDeletable(messageOffButton.getSelection());
			}
		});

        removeButton.addListener(SWT.Selection,new Listener() {
        	public void handleEvent(Event event) {
				// The shell is closed before the page's remove() runs.
				shell.close();
				removeSelectedPage();
			}
		});

        cancelButton.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event event) {
            	shell.close();
			}
		});
	}

	/**
	 * Each instanceof test is checked separately; an object that is none of these seven types is
	 * left untouched.
	 */
	private void removeSelectedPage() {
		if (page instanceof DefinitionPage)
			((DefinitionPage) page).remove();

		if (page instanceof ImportPage)
		((ImportPage) page).remove();

		if (page instanceof TypePage)
		((TypePage) page).remove();

		if (page instanceof MessagePage)
		((MessagePage) page).remove();

		if (page instanceof PortTypePage)
		((PortTypePage) page).remove();

		if (page instanceof BindingPage)
		((BindingPage) page).remove();

		if (page instanceof ServicePage)
		((ServicePage) page).remove();

	}
}
