/*
 * Builds and runs a modal SWT form for adding a fault or header fault to a WSDL operation, shaped
 * by one of five modes chosen by the constructor. Each constructor stores the owning operation
 * dialog and the editor's Definition. buildShell then creates the shell, lays out that mode's
 * fields, opens it, and only afterwards attaches listeners. Field listeners rerun a validator
 * (validateInput, validateName or updateStatusForMode) that toggles the error label, the
 * description text and the Finish button. Finish calls the mode's submit method, which hands the
 * field strings to the owning dialog and closes the shell; Cancel just closes it.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePage;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormToolkit;

import java.util.Iterator;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.xml.namespace.QName;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Opening the shell runs no event loop, so each constructor returns as soon as the form is shown.
 * Results reach the owner only through the submit callbacks.
 */
public class FaultDialog extends Dialog {

	/**
	 * Widget factory bound to this dialog's own shell; every label, text, combo and button below
	 * is made through it.
	 */
	private WSDLFormToolkit toolkit;

	private WsdlEditor editor;

	private Definition definition;

	/**
	 * Set only by the constructor taking an OperationDialog; submitNewFault and the new-fault
	 * message setup call back into it.
	 */
	private OperationDialog operationDialog;

	/**
	 * Set only by the three-argument constructor; submitHeaderFault, submitFault and
	 * submitSoapFault report to it.
	 */
	private SoapOperationDialog soapOperationDialog;

	/**
	 * Set only by the HttpOperationDialog constructor; submitHttpFault reports to it.
	 */
	private HttpOperationDialog httpOperationDialog;

	/**
	 * Source of the message names listed in SOAP header mode; set only by the three-argument
	 * constructor.
	 */
	private MessagePage messagePage;

	/**
	 * Top-level shell created in buildShell on the parent's display; closing it ends the dialog.
	 */
	private Shell shell;

	/**
	 * White taken from the toolkit, used as the error row and description background.
	 */
	private Color background;

	/**
	 * Name field; created in every mode except MODE_SOAP_HEADER, where it stays null.
	 */
	private Text nameText;

	private Text documentationText;

	private Text encodingStyleText;

	private Text namespaceText;

	/**
	 * Shows the mode's description when input passes and the reason when it fails; each validator
	 * run rewrites it.
	 */
	private Label descriptionLabel;

	/**
	 * Error marker beside the description; hidden at start and whenever the latest check passed.
	 */
	private Label errorLabel;

	/**
	 * Read-only list of message names, built only in new-fault and SOAP header modes and null
	 * otherwise. The null is what lets updateStatusForMode skip its message checks.
	 */
	private Combo messageCombo;

	/**
	 * Part names of the selected message, rebuilt by fillPartCombo; built only in SOAP header
	 * mode.
	 */
	private Combo partCombo;

	/**
	 * Fixed choices literal, encoded and encoded|literal; built in SOAP header mode and
	 * MODE_HTTP_FAULT.
	 */
	private Combo useCombo;

	/**
	 * Rows of the owner's existing entries. validateInput treats column 0 as names already taken,
	 * and submitHeaderFault passes the table back to the owner. Null when built from an
	 * HttpOperationDialog.
	 */
	private Table faultTable;

	/**
	 * Labelled Finish; starts disabled and is enabled only by a validator whose checks all pass.
	 */
	private Button okButton;

	private Button cancelButton;

	/**
	 * One of the MODE_ values below; it picks the fields built, the listeners attached and the
	 * submit method Finish runs.
	 */
	private int mode;

	/**
	 * Builds message, part, use, encoding style and namespace fields and submits through
	 * soapOperationDialog.addHeaderFault.
	 */
	final int MODE_SOAP_HEADER = 0;

	/**
	 * Builds the name and documentation fields and submits through soapOperationDialog.addFault.
	 */
	final int MODE_SOAP_FAULT = 1;

	/**
	 * Builds name, message and documentation fields and submits through
	 * operationDialog.addNewFault; set by the OperationDialog constructor.
	 */
	final int MODE_NEW_FAULT = 2;

	/**
	 * Builds name, use, encoding style and namespace fields and submits through
	 * soapOperationDialog.addSoapFault.
	 */
	final int MODE_HTTP_FAULT = 3;

	/**
	 * Builds the name and documentation fields and submits through httpOperationDialog.addFault;
	 * set by the HttpOperationDialog constructor.
	 */
	final int MODE_HTTP_HEADER = 4;
	
	/**
	 * Constructor for add new fault button
	 */
	public FaultDialog(OperationDialog operation) {
		// The owner's shell becomes the JFace parent; buildShell uses it only to reach the
		// display.
		super(operation.getDialogShell());
		editor = operation.getEditor();
		this.mode = MODE_NEW_FAULT;
		this.definition = editor.getDefinition();
		this.operationDialog = operation;
		// The owner's table must be stored before validateInput runs, because its column 0 is the
		// duplicate-name check.
		this.faultTable = operation.getFaultTable();
		this.buildShell();
		// Runs after buildShell because it reads nameText, messageCombo and okButton, which
		// buildShell creates. With the name still empty, the form opens at NO_NAME with Finish
		// disabled.
		this.validateInput();
	}

	/**
	 * Constructor for Http Fault Dialog
	 * 
	 * @param operation
	 */
	public FaultDialog(HttpOperationDialog operation) {
		super(operation.getDialogShell());
		editor = operation.getEditor();
		this.mode = MODE_HTTP_HEADER;
		this.definition = editor.getDefinition();
		this.httpOperationDialog = operation;
		this.buildShell();
		// Sets the opening state: the name is still empty, so the form shows NO_NAME and Finish
		// stays disabled.
		this.validateName();
	}

	/**
	 * Used by the SOAP operation dialog, with value one of the MODE_ constants and table the list
	 * for that form. No validator is called here. SOAP header mode gets its first status from
	 * fillPartCombo, and the other modes get theirs from validateName inside layoutShell.
	 */
	public FaultDialog(SoapOperationDialog operation, Table table, int value) {
		super(operation.getDialogShell());
		editor = operation.getEditor();
		this.definition = editor.getDefinition();
		this.mode = value;
		this.soapOperationDialog = operation;
		// messagePage must be set before buildShell, because SOAP header mode fills its message
		// list from it.
		messagePage = editor.getMessagePage();
		faultTable = table;
		this.buildShell();
	}

	/**
	 * Listeners are attached only after layoutShell has made the mode's widgets.
	 * attachFieldListeners calls addListener on combos and texts directly, so running it first
	 * would hit null fields.
	 */
	private void buildShell() {
		GridLayout gridLayout = new GridLayout();
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 1;
		// A top-level shell on the parent's display rather than a child shell. APPLICATION_MODAL
		// blocks input to the application's other windows while it is open.
		shell = new Shell(getParentShell().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setLayout(gridLayout);
		shell.setLayoutData(gd);

		// The toolkit and its white must exist before layoutShell, which builds every widget
		// through them.
		toolkit = new WSDLFormToolkit(shell);
		background = toolkit.getWhite();
		shell.setImage(null);
		layoutShell(shell);
		attachFieldListeners();
		attachButtonListeners();

	}

	/**
	 * Places the shell, then stacks the error row, field area and button area in one column,
	 * builds the mode's widgets and opens the shell. Example: on a 1920 by 1080 client area, x is
	 * 960 - 200 = 760 and y is 270, so the 370 by 270 shell sits just left of centre in the upper
	 * part of the screen.
	 */
	private void layoutShell(final Shell shell) {
		int x = shell.getDisplay().getClientArea().width / 2 - 200;
		int y = shell.getDisplay().getClientArea().height / 4;
		int sw = 370;
		int sh = 270;

		shell.setBounds(x, y, sw, sh);

		Composite errorRow = new Composite(shell, SWT.NONE);
		GridLayout errorRowLayout = new GridLayout();
		GridData errorRowLD = new GridData(GridData.FILL_HORIZONTAL);
		errorRowLayout.marginHeight = 0;
		errorRowLayout.marginWidth = 0;
		errorRowLayout.numColumns = 2;
		errorRowLayout.verticalSpacing = 10;
		errorRow.setLayout(errorRowLayout);
		errorRow.setLayoutData(errorRowLD);
		errorRow.setBackground(background);
		errorRow.setBounds(x, y, sw, sh / 4);

		Composite fieldArea = new Composite(shell, SWT.NONE);
		GridLayout fieldLayout = new GridLayout();
		GridData fieldLD = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		fieldLayout.marginHeight = 7;
		fieldLayout.marginWidth = 12;
		fieldLayout.numColumns = 2;
		fieldLayout.verticalSpacing = 10;
		fieldArea.setLayout(fieldLayout);
		fieldArea.setLayoutData(fieldLD);

		Composite buttonArea = new Composite(shell, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		GridData buttonLD = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		buttonLayout.marginHeight = 8;
		buttonLayout.marginWidth = 0;
		buttonLayout.makeColumnsEqualWidth = false;
		buttonArea.setLayout(buttonLayout);
		buttonArea.setLayoutData(buttonLD);
		createErrorRow(errorRow);
		// Each mode block builds the fields before the buttons, and the buttons before any
		// validator call, because the validators write to okButton.
		if (mode == MODE_NEW_FAULT) {
			createNameFields(fieldArea);
			// The owner fills the message combo. No message listeners exist yet, so this triggers
			// no validation.
			operationDialog.initMessageCombo(messageCombo);
			createButtons(buttonArea);

		}
		if (mode == MODE_SOAP_HEADER) {
			createSoapFields(fieldArea);
			createButtons(buttonArea);
			// fillMessageCombo leaves nothing selected, so fillPartCombo finds no selection and
			// sets the opening status through updateStatusForMode.
			fillMessageCombo(messageCombo);
			fillPartCombo();

		}
		if (mode == MODE_SOAP_FAULT) {
			// MODE_SOAP_FAULT uses the name-and-documentation layout from createHttpFields.
			createHttpFields(fieldArea);
			createButtons(buttonArea);
			this.validateName();

		}
		if (mode == MODE_HTTP_FAULT) {
			// MODE_HTTP_FAULT uses the name, use, encoding and namespace layout from
			// createSoapFaultFields.
			createSoapFaultFields(fieldArea);
			createButtons(buttonArea);
			this.validateName();

		}
		if (mode == MODE_HTTP_HEADER) {
			createHttpFields(fieldArea);
			createButtons(buttonArea);
			this.validateName();
		}

		// open shows the shell and returns at once; nothing here waits for the user.
		shell.open();
	}

	/**
	 * Two-column row: the hidden error label and the description label share the first line, and a
	 * separator spanning both columns sits beneath them.
	 */
	private void createErrorRow(Composite errorRow) {
		errorLabel = toolkit.createErrorLabel(errorRow);
		GridData errorLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
		errorLabelData.horizontalIndent = 2;
		errorLabel.setLayoutData(errorLabelData);
		errorLabel.setVisible(false);
		descriptionLabel = toolkit.createDialogLabel(errorRow, SWT.NONE,
				DialogConstants.FAULT_DES);
		GridData descriptionData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
		descriptionData.horizontalSpan = 1;
		descriptionData.horizontalIndent = 0;
		descriptionLabel.setBackground(background);
		descriptionLabel.setLayoutData(descriptionData);
		Label separator = toolkit.createDialogLabel(errorRow, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_ETCHED_OUT, "");
		GridData separatorData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		separatorData.horizontalSpan = 2;
		separator.setLayoutData(separatorData);
	}

	/**
	 * Name, message and documentation rows for new-fault mode. Edits to the name or documentation
	 * rerun validateInput; the message combo gets its listeners later, in attachFieldListeners.
	 */
	private void createNameFields(Composite form) {
		Label nameLabel = toolkit.createDialogLabel(form, SWT.NONE,
				CommonConstants.WSDL_MODEL_NAME_TITLE + ":");
		GridData nameLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setSize(150, 12);
		nameText = toolkit.createText(form, SWT.BORDER);
		GridData nameTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		nameText.setLayoutData(nameTextData);
		nameText.addListener(SWT.Modify, new Listener() {

			public void handleEvent(Event event) {
				validateInput();

			}

		});

		Label messageLabel = toolkit.createDialogLabel(form, SWT.NONE,
				DialogConstants.MESSAGE + ":");
		GridData messageLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		messageLabel.setLayoutData(messageLabelData);
		// Read-only, so its text can only be one of the items the owner adds; validateInput still
		// checks the text against the item list.
		messageCombo = toolkit.createCombo(form, SWT.READ_ONLY);
		GridData messageComboData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		messageCombo.setLayoutData(messageComboData);

		Label documentationLabel = toolkit.createDialogLabel(form, SWT.NONE,
				CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE + ":");
		GridData documentationLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		documentationLabel.setLayoutData(documentationLabelData);
		documentationText = toolkit.createText(form, SWT.BORDER);
		GridData documentationTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		documentationText.setLayoutData(documentationTextData);
		// Documentation is not validated, but rerunning validateInput keeps the status current.
		documentationText.addListener(SWT.Modify, new Listener() {

			public void handleEvent(Event event) {
				validateInput();

			}

		});
	}

	/**
	 * SOAP header mode fields. Only the three combos get listeners; encoding style and namespace
	 * are free text that no validator reads.
	 */
	private void createSoapFields(Composite form) {

		Label messageLabel = toolkit.createDialogLabel(form, SWT.NONE,
				DialogConstants.MESSAGE + ":");
		GridData messageLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		messageLabel.setLayoutData(messageLabelData);
		messageCombo = toolkit.createCombo(form, SWT.READ_ONLY);
		GridData messageComboData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		messageCombo.setLayoutData(messageComboData);

		Label partLabel = toolkit.createDialogLabel(form, SWT.NONE, "Part :");
		GridData partLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		partLabel.setLayoutData(partLabelData);
		partCombo = toolkit.createCombo(form, SWT.READ_ONLY);
		GridData partComboData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		partCombo.setLayoutData(partComboData);

		Label useLabel = toolkit.createDialogLabel(form, SWT.NONE, "Use :");
		GridData useLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		useLabel.setLayoutData(useLabelData);
		useCombo = toolkit.createCombo(form, SWT.READ_ONLY);
		GridData useComboData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		useCombo.setLayoutData(useComboData);
		// Item indices 0 to 2 are fixed; submit passes on the chosen text, not the index.
		useCombo.add("literal", 0);
		useCombo.add("encoded", 1);
		useCombo.add("encoded|literal", 2);

		Label encodingLabel = toolkit.createDialogLabel(form, SWT.NONE,
				"Encoding Style ");
		GridData encodingLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		encodingLabel.setLayoutData(encodingLabelData);
		encodingStyleText = toolkit.createText(form, SWT.BORDER);
		GridData encodingTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		encodingStyleText.setLayoutData(encodingTextData);
		Label namespaceLabel = toolkit.createDialogLabel(form, SWT.NONE,
				CommonConstants.NS_LABEL);
		GridData namespaceLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		namespaceLabel.setLayoutData(namespaceLabelData);
		namespaceText = toolkit.createText(form, SWT.BORDER);
		GridData namespaceTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		namespaceText.setLayoutData(namespaceTextData);

	}

	/**
	 * Name and documentation rows, used by MODE_SOAP_FAULT and MODE_HTTP_HEADER; only the name is
	 * validated, through validateName.
	 */
	private void createHttpFields(Composite form) {
		Label nameLabel = toolkit.createDialogLabel(form, SWT.NONE,
				CommonConstants.WSDL_MODEL_NAME_TITLE + ":");
		GridData nameLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		nameLabel.setLayoutData(nameLabelData);

		nameText = toolkit.createText(form, SWT.BORDER);
		GridData nameTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		nameText.setLayoutData(nameTextData);
		nameText.addListener(SWT.Modify, new Listener() {

			public void handleEvent(Event event) {
				validateName();

			}

		});

		Label documentationLabel = toolkit.createDialogLabel(form, SWT.NONE,
				CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE + ":");
		documentationText = toolkit.createText(form, SWT.BORDER);
		GridData documentationTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		documentationText.setLayoutData(documentationTextData);

	}

	/**
	 * Name, use, encoding style and namespace rows for MODE_HTTP_FAULT. Name edits run
	 * validateName, while use changes run updateStatusForMode, hooked in attachFieldListeners.
	 */
	private void createSoapFaultFields(Composite form) {
		Label nameLabel = toolkit.createDialogLabel(form, SWT.NONE,
				CommonConstants.WSDL_MODEL_NAME_TITLE + ":");
		GridData nameLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		nameLabel.setLayoutData(nameLabelData);
		nameText = toolkit.createText(form, SWT.BORDER);
		GridData nameTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		nameText.setLayoutData(nameTextData);
		nameText.addListener(SWT.Modify, new Listener() {

			public void handleEvent(Event event) {
				validateName();

			}

		});

		Label useLabel = toolkit.createDialogLabel(form, SWT.NONE, "Use :");
		GridData useLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		useLabel.setLayoutData(useLabelData);
		useCombo = toolkit.createCombo(form, SWT.READ_ONLY);
		GridData useComboData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		useCombo.setLayoutData(useComboData);
		useCombo.add("literal", 0);
		useCombo.add("encoded", 1);
		useCombo.add("encoded|literal", 2);

		Label encodingLabel = toolkit.createDialogLabel(form, SWT.NONE,
				"Encoding Style ");
		GridData encodingLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		encodingLabel.setLayoutData(encodingLabelData);
		encodingStyleText = toolkit.createText(form, SWT.BORDER);
		GridData encodingTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		encodingStyleText.setLayoutData(encodingTextData);
		Label namespaceLabel = toolkit.createDialogLabel(form, SWT.NONE,
				CommonConstants.NS_LABEL);
		GridData namespaceLabelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		namespaceLabel.setLayoutData(namespaceLabelData);
		namespaceText = toolkit.createText(form, SWT.BORDER);
		GridData namespaceTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		namespaceText.setLayoutData(namespaceTextData);

	}

	/**
	 * Separator, then a two-column row holding Finish and Cancel, each hinted at 79 pixels wide.
	 */
	private void createButtons(Composite form) {
		// separator
		Label separator = toolkit.createDialogLabel(form, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_ETCHED_OUT, "");
		GridData separatorData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		separator.setLayoutData(separatorData);

		Composite buttonArea = new Composite(form, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 12;
		GridData buttonAreaData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		buttonArea.setLayout(gridLayout);
		buttonArea.setLayoutData(buttonAreaData);

		okButton = toolkit.createButton(buttonArea, SWT.PUSH,
				IDialogConstants.FINISH_LABEL);
		GridData okButtonData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_END);
		okButtonData.grabExcessHorizontalSpace = true;
		okButtonData.widthHint = 79;
		okButton.setLayoutData(okButtonData);
		// Finish starts disabled and only a validator can enable it, so the first check must run
		// after this point.
		okButton.setEnabled(false);

		cancelButton = toolkit.createButton(buttonArea, SWT.PUSH,
				IDialogConstants.CANCEL_LABEL);
		GridData cancelButtonData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_END);
		cancelButtonData.horizontalIndent = 4;
		cancelButtonData.widthHint = 79;
		cancelButton.setLayoutData(cancelButtonData);

	}

	/**
	 * New-fault check that stops at the first failure: empty name, name already in column 0 of
	 * faultTable, no messages, no message selected, or selected text not among the items. Each
	 * failure shows the error label, puts its reason in the description and disables Finish;
	 * passing every check restores FAULT_DES and enables Finish. Example: with rows fault1 and
	 * fault2, typing fault1 gives DUPLICATED_NAME, while fault3 goes on to the message checks.
	 */
	private void validateInput() {
		if (nameText.getText().length() <= 0) {
			errorLabel.setVisible(true);
			descriptionLabel.setText(DialogConstants.NO_NAME);
			okButton.setEnabled(false);
			return;
		}
		String partName = nameText.getText();
		// check if name is duplicated or not
		for (int i = 0; i < faultTable.getItemCount(); i++) {
			if (partName.equals(faultTable.getItem(i).getText(0))) {
				errorLabel.setVisible(true);
				descriptionLabel.setText(DialogConstants.DUPLICATED_NAME);
				okButton.setEnabled(false);
				return;
			}
		}
		if (messageCombo != null) {
			if (messageCombo.getItemCount() <= 0) {
				errorLabel.setVisible(true);
				descriptionLabel.setText(DialogConstants.NO_MESSAGE);
				okButton.setEnabled(false);
				return;
			}
			String selectedMessage = messageCombo.getText();
			// The text and the selection index are separate values; either being unset counts as
			// no message chosen.
			if (selectedMessage.length() <= 0
					|| messageCombo.getSelectionIndex() < 0) {
				errorLabel.setVisible(true);
				descriptionLabel.setText(DialogConstants.NO_SELECTED_MESSAGE);
				okButton.setEnabled(false);
				return;
			}
			boolean valid = false;
			// Reselects the matching item so the selection index agrees with the text. If no item
			// matches, the text is shown between NO_MSG_1 and NO_MSG_2.
			for (int i = 0; i < messageCombo.getItemCount(); i++) {
				if (selectedMessage.equals(messageCombo.getItem(i))) {
					valid = true;
					messageCombo.select(i);
				}

			}
			if (valid == false) {
				errorLabel.setVisible(true);
				descriptionLabel.setText(DialogConstants.NO_MSG_1
						+ selectedMessage + DialogConstants.NO_MSG_2);
				okButton.setEnabled(false);
				return;
			}
		}
		errorLabel.setVisible(false);
		descriptionLabel.setText(DialogConstants.FAULT_DES);
		okButton.setEnabled(true);

	}

	/**
	 * Status check for SOAP header mode and MODE_HTTP_FAULT. The name is checked only where a name
	 * field exists, and the message only where a message combo exists. On success it hides the
	 * error and enables Finish. Example: in SOAP header mode with messages listed but none picked,
	 * it stops at NO_SELECTED_MESSAGE.
	 */
	private void updateStatusForMode() {
		// nameText is null in SOAP header mode, which has no name row.
		if (nameText != null) {
			if (nameText.getText().length() <= 0) {
				errorLabel.setVisible(true);
				descriptionLabel.setText(DialogConstants.NO_NAME);
				okButton.setEnabled(false);
				return;
			}
		}

		if (messageCombo != null) {
			if (messageCombo.getItemCount() <= 0) {
				errorLabel.setVisible(true);
				descriptionLabel.setText(DialogConstants.NO_MESSAGE);
				okButton.setEnabled(false);
				return;
			}
			String selectedMessage = messageCombo.getText();
			if (selectedMessage.length() <= 0
					|| messageCombo.getSelectionIndex() < 0) {
				errorLabel.setVisible(true);
				descriptionLabel.setText(DialogConstants.NO_SELECTED_MESSAGE);
				okButton.setEnabled(false);
				return;
			}
			boolean valid = false;
			for (int i = 0; i < messageCombo.getItemCount(); i++) {
				if (selectedMessage.equals(messageCombo.getItem(i))) {
					valid = true;
					messageCombo.select(i);
				}

			}
			if (valid == false) {
				errorLabel.setVisible(true);
				descriptionLabel.setText(DialogConstants.NO_MSG_1
						+ selectedMessage + DialogConstants.NO_MSG_2);
				okButton.setEnabled(false);
				return;
			}
		}
		errorLabel.setVisible(false);
		okButton.setEnabled(true);
		// Only the two SOAP modes get a description here. In MODE_HTTP_FAULT a non-empty name
		// means the text is still the FAULT_DES that validateName set.
		switch (mode) {
		case MODE_SOAP_HEADER:
			descriptionLabel.setText(DialogConstants.HEADER_DES);
			break;
		case MODE_SOAP_FAULT:
			descriptionLabel.setText(DialogConstants.FAULT_DES);
			break;
		}

	}

	/**
	 * Name-only check for forms without a message. An empty name shows NO_NAME and disables
	 * Finish; otherwise the error is hidden, FAULT_DES shown and Finish enabled. No duplicate
	 * check is made here.
	 */
	private void validateName() {
		if (nameText.getText().length() <= 0) {
			errorLabel.setVisible(true);
			descriptionLabel.setText(DialogConstants.NO_NAME);
			okButton.setEnabled(false);
			return;
		}
		errorLabel.setVisible(false);
		okButton.setEnabled(true);
		descriptionLabel.setText(DialogConstants.FAULT_DES);

	}

	// operation methods
	private void submitNewFault() {
		// Each value falls back to an empty string if its getter returns null, so the owner gets
		// three strings.
		String faultName = "";
		String message = "";
		String documentation = "";
		if (this.nameText.getText() != null)
			faultName = this.nameText.getText();
		if (this.messageCombo.getText() != null)
			message = messageCombo.getText();
		if (this.documentationText.getText() != null)
			documentation = this.documentationText.getText();
		// The owner creates the fault; this dialog keeps nothing of what was sent.
		operationDialog.addNewFault(faultName, message, documentation);
	}

	/**
	 * MODE_HTTP_HEADER submit: name and documentation go to the HTTP owner's addFault.
	 */
	private void submitHttpFault() {
		String faultName = "";
		String documentation = "";
		if (this.nameText.getText() != null)
			faultName = this.nameText.getText();
		if (this.documentationText.getText() != null)
			documentation = this.documentationText.getText();

		httpOperationDialog.addFault(faultName, documentation);
	}

	/**
	 * SOAP header submit: message, part, use, encoding style and namespace are read, with null
	 * turned into empty, and passed to the owner along with faultTable.
	 */
	private void submitHeaderFault() {
		String message = "";
		String part = "";
		String use = "";
		String encoding = "";
		String namespace = "";
		if (this.messageCombo.getText() != null) {
			message = messageCombo.getText();
		}
		if (this.partCombo.getText() != null) {
			part = partCombo.getText();
		}
		if (this.useCombo.getText() != null) {
			use = useCombo.getText();
		}
		if (this.encodingStyleText.getText() != null) {
			encoding = encodingStyleText.getText();
		}
		if (this.namespaceText.getText() != null) {
			namespace = namespaceText.getText();
		}
		soapOperationDialog.addHeaderFault(faultTable, message, part, use,
				encoding, namespace);
	}

	/**
	 * MODE_SOAP_FAULT submit: name and documentation go to the SOAP owner's addFault.
	 */
	private void submitFault() {
		String faultName = "";
		String documentation = "";
		if (this.nameText.getText() != null)
			faultName = this.nameText.getText();
		if (this.documentationText.getText() != null)
			documentation = this.documentationText.getText();

		soapOperationDialog.addFault(faultName, documentation);

	}

	/**
	 * MODE_HTTP_FAULT submit: name, use, encoding style and namespace go to the SOAP owner's
	 * addSoapFault.
	 */
	private void submitSoapFault() {
		String faultName = "";
		String use = "";
		String encoding = "";
		String namespace = "";
		if (this.nameText.getText() != null)
			faultName = this.nameText.getText();
		if (this.useCombo.getText() != null) {
			use = useCombo.getText();
		}
		if (this.encodingStyleText.getText() != null) {
			encoding = encodingStyleText.getText();
		}
		if (this.namespaceText.getText() != null) {
			namespace = namespaceText.getText();
		}
		soapOperationDialog.addSoapFault(faultName,use,encoding,namespace);
	}

	/**
	 * Replaces the combo items with the message page's list in the same order and selects nothing.
	 * An empty list leaves the combo empty, which updateStatusForMode reports as NO_MESSAGE.
	 */
	private void fillMessageCombo(Combo combo) {
		combo.removeAll();
		List messageList = messagePage.getMessageList();
		if (messageList.getItemCount() <= 0) {
			return;
		}
		for (int i = 0; i < messageList.getItemCount(); i++)
			combo.add(messageList.getItem(i), i);

	}

	/**
	 * Rebuilds the part list for the selected message. With no selection it refreshes the status
	 * and stops. Otherwise it looks the message up in the definition, sorts its part names with
	 * the editor's sort and selects the first. If the lookup finds nothing, the part combo stays
	 * empty.
	 */
	private void fillPartCombo() {
		partCombo.removeAll();
		if (messageCombo.getSelectionIndex() < 0) {
			updateStatusForMode();
			return;
		}
		int sIndex = messageCombo.getSelectionIndex();
		if (messageCombo.getItem(sIndex) == null) {
			return;
		}
		String selectedMessage = messageCombo.getItem(sIndex);
		String namespace = definition.getTargetNamespace();
		// Combo entries are local names; the namespace is the definition's target namespace.
		// Example: selecting X looks up QName(targetNamespace, X).
		QName messageQN = new QName(namespace, selectedMessage);
		if (definition.getMessage(messageQN) == null)
			return;
		Message message = definition.getMessage(messageQN);
		if (message.getParts() == null)
			return;
		// Only the keys of the parts map are used, as the part names; null keys are dropped.
		Iterator it = message.getParts().keySet().iterator();
		Vector vct = new Vector();
		while (it.hasNext()) {
			Object part = it.next();
			if (part != null)
				vct.add(part);
		}
		if (vct.size() > 0) {
			editor.sort(vct);
			for (int i = 0; i < vct.size(); i++) {
				// Each key is shown by its toString, in the order editor.sort left the vector.
				String part = vct.get(i).toString();
				partCombo.add(part, i);
			}
			if (partCombo.getItemCount() > 0)
				partCombo.select(0);

		}

	}

	/**
	 * Cancel closes the shell without calling the owner. Finish runs the submit method matching
	 * mode, then closes. The mode values all differ, so at most one submit runs.
	 */
	private void attachButtonListeners() {
		cancelButton.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				shell.close();
			}

		});
		okButton.addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				if (mode == MODE_NEW_FAULT)
					submitNewFault();
				if (mode == MODE_SOAP_HEADER)
					submitHeaderFault();
				if (mode == MODE_SOAP_FAULT)
					submitFault();
				if (mode == MODE_HTTP_FAULT)
					submitSoapFault();
				if (mode == MODE_HTTP_HEADER)
					submitHttpFault();
				shell.close();
			}
		});
	}

	/**
	 * Hooks listeners for the modes that have combos, plus a further name listener in
	 * MODE_SOAP_FAULT. Each combo gets both Selection and Modify, so the status follows a change
	 * however it arrives. MODE_HTTP_HEADER has no case; its name listener is added in
	 * createHttpFields.
	 */
	private void attachFieldListeners() {
		switch (mode) {
		case MODE_NEW_FAULT:
			messageCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					validateInput();
				}

			});
			messageCombo.addListener(SWT.Modify, new Listener() {

				public void handleEvent(Event event) {
					validateInput();

				}

			});

			break;
		// A message change refreshes the status first, then rebuilds the part list from the new
		// selection index.
		case MODE_SOAP_HEADER:
			messageCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					updateStatusForMode();
					fillPartCombo();

				}

			});
			messageCombo.addListener(SWT.Modify, new Listener() {

				public void handleEvent(Event event) {
					updateStatusForMode();
					fillPartCombo();

				}

			});
			partCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					updateStatusForMode();

				}

			});
			partCombo.addListener(SWT.Modify, new Listener() {

				public void handleEvent(Event event) {
					updateStatusForMode();

				}

			});
			useCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					updateStatusForMode();
				}

			});
			useCombo.addListener(SWT.Modify, new Listener() {

				public void handleEvent(Event event) {
					updateStatusForMode();
				}

			});
			break;
		case MODE_SOAP_FAULT:
			nameText.addListener(SWT.Modify, new Listener() {

				public void handleEvent(Event event) {
					validateName();

				}

			});
			break;
		// A use change reruns updateStatusForMode, which in this mode checks only the name, since
		// there is no message combo.
		case MODE_HTTP_FAULT:
			useCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					updateStatusForMode();
				}

			});
			useCombo.addListener(SWT.Modify, new Listener() {

				public void handleEvent(Event event) {
					updateStatusForMode();
				}

			});
			break;
		}
	}
}
