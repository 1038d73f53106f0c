/*
 * Builds a modal window that asks for a new service name and optional documentation, checks the
 * name against the service page's list, and hands accepted values to the service page editor. The
 * constructor takes the list and editors from the page, then runs initShell and layoutDialog,
 * which build the widgets and open the shell, so the window shows as soon as the object exists.
 * validateName runs once after opening and again on each edit of the name field, and it is the
 * only code that enables Finish. Finish calls saveService and then closes the shell; Cancel only
 * closes it.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.ServicePage;
import com.prireren.xmlstudio.wsdleditor.pages.ServicePageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormToolkit;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog Class used to create the Dialog for creating a new service
 */

public class ServiceDialog extends Dialog {

	/**
	 * Created on this dialog's own shell; it supplies the title and logo images, the white
	 * background and the factory methods for every widget below.
	 */
	private WSDLFormToolkit toolkit;

	private Shell shell;

	private Color background;

	private Text nameText;

	private Text documentationText;

	private Button cancelButton;

	private Button finishButton;

	private Label descriptionLabel;

	private Label errorLabel;
	
	/**
	 * The page's existing service names, read on each validation for the duplicate check; when
	 * null, only the empty-name check applies.
	 */
	private List serviceList;

	private ServicePage servicePage;

    private ServicePageEditor pageEditor;
    
    private WsdlEditor editor;

	/**
	 * Used as a one-column span in the banner.
	 */
	final int firstValue = 1;
	
	/**
	 * Used as the two-column count of the banner, form and button grids and as the span of the
	 * title label.
	 */
	final int secondValue = 2;

	private Image titleImage;

	private Image logoImage;

	/**
	 * All fields taken from the page must be set before initShell, because initShell ends in
	 * validateName, which reads serviceList.
	 */
	public ServiceDialog(ServicePage page) {
		super(page.getShell());
		this.servicePage = page;
		this.editor = this.servicePage.getWSDLEditor();
		this.pageEditor = this.servicePage.getPageEditor();
		
		this.serviceList = this.servicePage.getServiceList();
		
		initShell();
	}

	/**
	 * Creates the shell for the dialog and creates the GridLayout for its
	 * layout. Calls layoutDialog of this class to customize the shell and its
	 * contents.
	 * 
	 */

	private void initShell() {

		GridLayout containerLayout = new GridLayout();
		GridData containerGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		containerLayout.marginHeight = 0;
		containerLayout.marginWidth = 0;
		containerLayout.numColumns = 1;
		// A new top-level shell on the parent's display; APPLICATION_MODAL blocks input to other
		// windows while it is open.
		shell = new Shell(getParentShell().getDisplay(), SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.BORDER);
		shell.setLayout(containerLayout);
		shell.setLayoutData(containerGridData);
		// The toolkit needs the shell to exist, and the images must be loaded before layoutDialog
		// passes titleImage to the banner.
		toolkit = new WSDLFormToolkit(shell);
		titleImage = toolkit.getImage("page/title.gif");
		logoImage = toolkit.getImage("logo/logo.gif");
		background = toolkit.getWhite();
		shell.setImage(logoImage);
		layoutDialog(shell);

	}

	/**
	 * Creates the Dialog with 3 containers/sections
	 * Calls the other create methods for the labels, fields, and buttons.
	 * 
	 */
	
	private void layoutDialog(Shell shell) {
		// Places the shell from the display size: on a 1920x1080 client area, x = 960 - 200 = 760
		// and y = 1080 / 4 = 270, with a fixed 450x400 size.
		int x = shell.getDisplay().getClientArea().width / 2 - 200;
		int y = shell.getDisplay().getClientArea().height / 4;
		int width = 450;
		int height = 400;

		shell.setBounds(x, y, width, height);
		Composite bannerContainer = new Composite(shell, SWT.NULL);
		GridLayout bannerLayout = new GridLayout();
		GridData bannerGridData = new GridData(GridData.FILL_HORIZONTAL);
		bannerLayout.marginHeight = 0;
		bannerLayout.marginWidth = 0;
		// Two columns: the title label spans both, and the error label and description share the
		// row below it.
		bannerLayout.numColumns = secondValue;
		bannerLayout.verticalSpacing = 10;
		bannerContainer.setLayout(bannerLayout);
		bannerContainer.setLayoutData(bannerGridData);
		bannerContainer.setBackground(background);
		bannerContainer.setBounds(x, y, width, height / 4);
		Composite checkContainer = new Composite(shell, SWT.NULL);
		GridLayout checkLayout = new GridLayout();
		GridData checkGridData = new GridData(GridData.FILL_VERTICAL
				| GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		checkLayout.marginHeight = 7;
		checkLayout.marginWidth = 12;
		checkLayout.numColumns = secondValue;
		checkLayout.verticalSpacing = 10;
		checkContainer.setLayout(checkLayout);
		checkContainer.setLayoutData(checkGridData);
		Composite buttonContainer = new Composite(shell, SWT.NULL);
		GridLayout buttonLayout = new GridLayout();
		GridData buttonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		buttonLayout.marginHeight = 8;
		buttonLayout.marginWidth = 0;
		buttonLayout.makeColumnsEqualWidth = false;
		buttonContainer.setLayout(buttonLayout);
		buttonContainer.setLayoutData(buttonGridData);
		// Widgets are built before the listeners are added, and both happen before validateName,
		// which touches nameText, descriptionLabel, errorLabel and finishButton.
		createBanner(bannerContainer);
		createNameFields(checkContainer);
		createButtons(buttonContainer);
		addNameListener();
		addButtonListeners();
		shell.open();
		// The name starts empty, so this first call shows the no-name message and keeps Finish
		// disabled.
		validateName();
	}

	/**
	 * Creates the label with title and description
	 * 
	 * @param container
	 */
	private void createBanner(Composite container) {
		// The title text is padded with a space on each line and split by a newline into two
		// lines.
		CLabel messageLabel=toolkit.createBannerCLabel(container, SWT.NONE, titleImage,
				new StringBuffer().append(" ").append(
						DialogConstants.SERVICE_DIALOG).append("\n").append(
						" ").toString());
		GridData messageLabelGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_END);
		messageLabelGridData.horizontalSpan = secondValue;
		messageLabel.setLayoutData(messageLabelGridData);
		// Hidden until validateName finds an empty or duplicate name.
		errorLabel = toolkit.createErrorLabel(container);
		GridData errorLabelGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_END);
		errorLabelGridData.horizontalIndent = 2;
		errorLabel.setLayoutData(errorLabelGridData);
		errorLabel.setVisible(false);
		// Also serves as the message area: validateName replaces this text with an error and
		// restores it when the name is valid.
		descriptionLabel = toolkit
				.createLabel(container, SWT.NONE, DialogConstants.SERVICE_DES);
		GridData descriptionLabelGridData = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
		// Takes one column so it sits beside the error label.
		descriptionLabelGridData.horizontalSpan = firstValue;
		descriptionLabelGridData.horizontalIndent = 0;
		descriptionLabel.setBackground(background);
		descriptionLabel.setLayoutData(descriptionLabelGridData);
		Label horizontalSeparator = toolkit.createLabel(container, SWT.HORIZONTAL
				| SWT.SEPARATOR | SWT.SHADOW_ETCHED_OUT, "");
		GridData horizontalSeparatorGridData = new GridData(
				GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		horizontalSeparatorGridData.horizontalSpan = 2;
		horizontalSeparator.setLayoutData(horizontalSeparatorGridData);

	}

	/**
	 * Creates the labels and fields for service name and documentation
	 * 
	 * @param container
	 */
	private void createNameFields(Composite container) {

		// In the two-column form grid each label fills the left cell and its text field fills the
		// right.
		Label nameLabel = toolkit.createDialogLabel(container, SWT.NULL,
				new StringBuffer().append(CommonConstants.WSDL_MODEL_NAME_TITLE)
						.append(":").toString());
		GridData nameLabelGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		nameLabel.setLayoutData(nameLabelGridData);
		nameLabel
				.setSize(150, 12);
		nameText = toolkit.createText(container, SWT.BORDER);
		GridData nameTextGridData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		nameText.setLayoutData(nameTextGridData);

		Label documentationLabel = toolkit.createDialogLabel(container,
				SWT.NULL, new StringBuffer().append(
						CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE).append(":")
						.toString());
		GridData documentationLabelGridData = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		documentationLabel.setLayoutData(documentationLabelGridData);

		documentationText = toolkit.createText(container, SWT.BORDER);
		GridData documentationTextGridData = new GridData(
				GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		documentationText.setLayoutData(documentationTextGridData);

	}

	/**
	 * Creates Ok (finish) and cancel buttons
	 * 
	 * @param container
	 */
	private void createButtons(Composite container) {
		Label verticalSeparator = toolkit.createDialogLabel(container,
				SWT.HORIZONTAL | SWT.SEPARATOR | SWT.SHADOW_ETCHED_OUT, "");
		GridData verticalSeparatorGridData = new GridData(
				GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		verticalSeparator.setLayoutData(verticalSeparatorGridData);
		Composite composite = new Composite(container, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = secondValue;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 12;
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		composite.setLayout(gridLayout);
		composite.setLayoutData(gridData);
	
		finishButton = toolkit.createButton(composite, SWT.PUSH,
				IDialogConstants.FINISH_LABEL);
		GridData finishButtonGridData = new GridData(
				GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.VERTICAL_ALIGN_END);
		finishButtonGridData.grabExcessHorizontalSpace = true;
		finishButtonGridData.widthHint = 79;
		finishButton.setLayoutData(finishButtonGridData);
		// Stays disabled until validateName accepts a name.
		finishButton.setEnabled(false);
		cancelButton = toolkit.createButton(composite, SWT.PUSH,
				IDialogConstants.CANCEL_LABEL);
		GridData cancelButtonGridData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_END);
		cancelButtonGridData.horizontalIndent = 4;
		cancelButtonGridData.widthHint = 79;
		cancelButton.setLayoutData(cancelButtonGridData);

	}

	/**
	 * checks for valid service name in field.  Displays error messages 
	 * for duplicated and empty names.  Enables/disables finish button 
	 * based on the results 
	 * 
	 */
	
	private void validateName() {
		
		// Only length is tested, so a name made of spaces passes this check.
		if ((nameText.getText().length() <= 0)) {
			descriptionLabel.setText(DialogConstants.NO_NAME);
			errorLabel.setVisible(true);
			finishButton.setEnabled(false);
			return;
		}
		
		if (serviceList != null){
			// Exact, case-sensitive match against each list entry: "Svc" does not clash with
			// "svc".
			for (int i = 0; i < serviceList.getItemCount(); i++)  {
				String listItem = serviceList.getItem(i);
				if (nameText.getText().equals(listItem)) {
			        descriptionLabel
			        .setText(DialogConstants.DUPLICATED_NAME);
	                errorLabel.setVisible(true);
	                finishButton.setEnabled(false);
	                return;
				}
			}
		}
		
		// A valid name restores the normal description, hides the error marker and enables Finish.
		descriptionLabel.setText(DialogConstants.SERVICE_DES);
		errorLabel.setVisible(false);
		finishButton.setEnabled(true);
		

	}
	/**
	 * Passes the entered name and documentation to the service page editor
	 */
	private void saveService()
	{
		// Both values are passed as typed, and the documentation may be an empty string.
		pageEditor.setNewService(nameText.getText(),
				 documentationText.getText());
	}
	
	/**
	 * Add name listener
	 */
	
	private void addNameListener() {

		// SWT.Modify fires on every change to the text, so the check and the Finish state follow
		// each keystroke.
		nameText.addListener(SWT.Modify, new Listener() {

			public void handleEvent(Event event) {
				validateName();
			}

		});

	}

	/**
	 * Add buttons listener
	 */
	
	private void addButtonListeners() {
		cancelButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(org.eclipse.swt.widgets.Event event) {
				// Closes without saving anything.
				shell.close();
			}
		});

		finishButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(org.eclipse.swt.widgets.Event event) {
					// Saving must come before close, because closing the shell disposes the text
					// widgets that saveService reads.
					saveService();
				shell.close();
			}

		});
	}

}
