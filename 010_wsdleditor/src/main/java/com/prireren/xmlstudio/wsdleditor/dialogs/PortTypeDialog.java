/*
 * Builds and opens a modal dialog that collects a name and documentation text for a new port type
 * and hands them to the port type page's editor. The constructor does all the work: it creates the
 * shell and toolkit, lays out a white header with title, error icon and status line, then a
 * two-column form and a Finish/Cancel row. It opens the shell and runs the first name check. Every
 * change to the name field re-runs validateName, which enables Finish only when the name is
 * non-empty and matches no entry in the page's port type list. Finish passes both texts to
 * setNewPType and closes the shell, while Cancel only closes it.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.PortTypePage;
import com.prireren.xmlstudio.wsdleditor.pages.PortTypePageEditor;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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
 * Provides the port type dialog
 */
public class PortTypeDialog extends WSDLFormDialog {

	/**
	 * The dialog's own top-level shell, created in createDialogShell on the parent shell's
	 * display; both button handlers close it.
	 */
	private Shell dialogShell3;
	private Text nameText;
	private Text documentationText;
	private Label statusLabel;
	private Label errorLabel;
	/**
	 * List widget obtained from the page; validateName treats its current items as the names
	 * already taken, reading them afresh on every check.
	 */
	private List portTypeList;
	private Button finishButton;
	private Button cancelButton;
	private WsdlEditor wsdlEditor;
	private PortTypePage portTypePage;
	private PortTypePageEditor portTypePageEditor;
	/**
	 * Loaded in createDialogShell before layoutShell runs, because createHeader passes it to the
	 * banner label.
	 */
	private Image titleImage;
	private Image logoImage;
		
	/**
	 * Create the dialog
	 */
	public PortTypeDialog(PortTypePage page) {
		// The page's shell becomes the parent shell, whose display createDialogShell uses for the
		// new dialog shell.
		super(page.getShell());
		
		// The page, its editor and its list are captured before createDialogShell, because the shell is
		// built, opened and validated inside this constructor. validateName reads portTypeList and
		// the Finish handler calls portTypePageEditor.
		portTypePage =  page;
		wsdlEditor = portTypePage.getWSDLEditor();
		portTypePageEditor = portTypePage.getPortTypePageEditor();
		portTypeList = portTypePage.getPTypeList();
		
		createDialogShell();
	}
	
	/**
	 * The order of steps is fixed. The toolkit must exist before the images are fetched and any
	 * widget is built. layoutShell must run before the listeners are attached, because it creates
	 * finishButton and nameText.
	 */
	private void createDialogShell() {
		GridLayout layout = new GridLayout();
		GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 1;

		// APPLICATION_MODAL keeps the user from interacting with the application's other windows
		// while this shell is open; RESIZE lets the user change the 450x400 size set in
		// layoutShell.
		dialogShell3 = new Shell(getParentShell().getDisplay(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		// Every later getToolkit call depends on this, so it has to come before the image loads
		// and widget creation below.
		createToolkit(dialogShell3);
		dialogShell3.setLayout(layout);
		dialogShell3.setLayoutData(layoutData);
	
		titleImage = getToolkit().getImage("page/title.gif");
		logoImage = getToolkit().getImage("logo/logo.gif");
		
		dialogShell3.setImage(logoImage);
		
		layoutShell(dialogShell3);
		addButtonListeners();
		addNameListener();
	}
	
	private void layoutShell(Shell shell) {
		final int xoffset = 200;
		final int headerHeightDenom = 4;
		final int dialogWidth = 450;
		final int dialogHeight = 400;
		// Example: with a 1920x1080 client area, xLocation = 960 - 200 = 760 and yLocation = 1080
		// / 4 = 270. The shell is 450x400 and headerHeight = 400 / 4 = 100, all by integer
		// division.
		final int xLocation = shell.getDisplay().getClientArea().width /2 - xoffset;
		final int yLocation = shell.getDisplay().getClientArea().height/headerHeightDenom;
		final int shellWidth = dialogWidth;
		final int shellHeight = dialogHeight;
		final int headerHeight = shellHeight/headerHeightDenom;
		
		shell.setBounds(xLocation, yLocation, shellWidth, shellHeight);

		Composite headerComposite = new Composite(shell, SWT.NONE);
		GridLayout headerCompositeLayout = new GridLayout();
		GridData headerCompositeLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		headerCompositeLayout.marginHeight = 0;
		headerCompositeLayout.marginWidth = 0;
		headerCompositeLayout.numColumns = 2;
		headerCompositeLayout.verticalSpacing = 10;
		headerComposite.setLayout(headerCompositeLayout);
		headerComposite.setLayoutData(headerCompositeLayoutData);
		headerComposite.setBackground(getToolkit().getWhite());
		headerComposite.setBounds(xLocation,yLocation, shellWidth,headerHeight);
	
		Composite nameComposite = new Composite(shell, SWT.NONE);
		GridLayout  nameCompositeLayout= new GridLayout();
		GridData nameCompositeLayoutData = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		nameCompositeLayout.marginHeight = 7;
		nameCompositeLayout.marginWidth = 12;
		nameCompositeLayout.numColumns = 2;
		nameCompositeLayout.verticalSpacing = 10;
		nameComposite.setLayout(nameCompositeLayout);
		nameComposite.setLayoutData(nameCompositeLayoutData);

		Composite buttonsComposite = new Composite(shell, SWT.NONE);
		GridLayout buttonsCompositeLayout = new GridLayout();
		GridData buttonsCompositeLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		buttonsCompositeLayout.marginHeight = 8;
		buttonsCompositeLayout.marginWidth = 0;
		buttonsCompositeLayout.makeColumnsEqualWidth = false;
		buttonsComposite.setLayout(buttonsCompositeLayout);
		buttonsComposite.setLayoutData(buttonsCompositeLayoutData);
		
		
		// All three builders must finish before validateName below, since it touches errorLabel
		// and statusLabel from the header and finishButton from the button row.
		createHeader(headerComposite);
		createNameFields(nameComposite);
		createButtons(buttonsComposite);
		
		shell.open();
		
		// Called once directly because the Modify listener is attached only after layoutShell
		// returns. With the field still empty, this shows the error icon, sets the NO_NAME status
		// and leaves Finish disabled.
		validateName();
	}
	
	private void createHeader(Composite headerComposite) {
		
		// The header has two columns: this title spans both, the error icon and status label share
		// the next row, and the separator spans both. The leading space and the trailing newline
		// plus space give the banner a second line holding only a space.
		CLabel headerTitle = getToolkit().createBannerCLabel(headerComposite, SWT.NONE, titleImage, " " + DialogConstants.PTYPE_DIALOG_TITLE + "\n" + " ");
		
		GridData headerTitleLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
		headerTitleLayoutData.horizontalSpan = 2;
		headerTitle.setLayoutData(headerTitleLayoutData);
		
		// Starts hidden; validateName shows it whenever the name is empty or duplicated and hides
		// it otherwise.
		errorLabel = getToolkit().createErrorLabel(headerComposite);
		GridData errorLabelLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
		errorLabelLayoutData.horizontalIndent = 2;
		errorLabel.setLayoutData(errorLabelLayoutData);
		errorLabel.setVisible(false);
		
		// Starts with the port type description; validateName swaps in NO_NAME or DUPLICATED_NAME
		// and restores this text once the name is accepted.
		statusLabel = getToolkit().createLabel(headerComposite, SWT.NONE, DialogConstants.PTYPE_DES);
		GridData statusLabelLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
		statusLabelLayoutData.horizontalSpan= 1;
		statusLabelLayoutData.horizontalIndent = 0;
		statusLabel.setBackground(getToolkit().getWhite());
		statusLabel.setLayoutData(statusLabelLayoutData);
		
		Label headerSeparator = getToolkit().createLabel(headerComposite,SWT.SEPARATOR | SWT.HORIZONTAL | SWT.WRAP, "");
		GridData headerSeparatorLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		headerSeparatorLayoutData.horizontalSpan = 2;
		headerSeparator.setLayoutData(headerSeparatorLayoutData);
	}
	
	/**
	 * Lays out label and text pairs in the two-column name composite. Only the name field is
	 * validated; the documentation text may stay empty and is passed on unchanged.
	 */
	private void createNameFields(Composite nameComposite) {
		Label nameLabel = getToolkit().createDialogLabel(nameComposite, SWT.NONE , CommonConstants.WSDL_MODEL_NAME_TITLE + ":");
		GridData nameLabelLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | 
									GridData.HORIZONTAL_ALIGN_FILL);
		nameLabel.setLayoutData(nameLabelLayoutData);
		nameLabel.setSize(150,12);                              
		
		nameText = getToolkit().createText(nameComposite,SWT.BORDER);
		GridData nameTextLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		nameText.setLayoutData(nameTextLayoutData);
		
		Label documentationLabel = getToolkit().createDialogLabel(nameComposite, SWT.NONE , CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE + ":");
		GridData documentationLabelLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | 
									GridData.HORIZONTAL_ALIGN_FILL);
		documentationLabel.setLayoutData(documentationLabelLayoutData);

		documentationText = getToolkit().createText(nameComposite,SWT.BORDER);
		GridData documentationTextLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		documentationText.setLayoutData(documentationTextLayoutData);		 
		
	}
	
	private void createButtons(Composite buttonsComposite) {
		Label buttonCompositeSeparator = getToolkit().createDialogLabel(buttonsComposite,SWT.SEPARATOR | SWT.HORIZONTAL | SWT.WRAP, "");
		GridData buttonCompositeSeparatorLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		buttonCompositeSeparator.setLayoutData(buttonCompositeSeparatorLayoutData);
		
		Composite finishCancelComposite = new Composite(buttonsComposite, SWT.NONE);
		GridLayout finishCancelCompositeLayout = new GridLayout();
		finishCancelCompositeLayout.numColumns = 2;
		finishCancelCompositeLayout.marginHeight = 0;
		finishCancelCompositeLayout.marginWidth = 12;
		GridData finishCancelCompositeLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_END
										| GridData.VERTICAL_ALIGN_CENTER); 
		finishCancelComposite.setLayout(finishCancelCompositeLayout);
		finishCancelComposite.setLayoutData(finishCancelCompositeLayoutData);
		
		finishButton = getToolkit().createButton(finishCancelComposite, SWT.PUSH, IDialogConstants.FINISH_LABEL);
		GridData finishButtonLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
										| GridData.VERTICAL_ALIGN_END);
		finishButtonLayoutData.grabExcessHorizontalSpace = true;
		finishButtonLayoutData.widthHint = 79;
		finishButton.setLayoutData(finishButtonLayoutData);
		// Starts disabled; only the success branch of validateName enables it.
		finishButton.setEnabled(false);
		
		cancelButton = getToolkit().createButton(finishCancelComposite, SWT.PUSH, IDialogConstants.CANCEL_LABEL);
		GridData cancelButtonLayoutData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
										| GridData.VERTICAL_ALIGN_END);
		cancelButtonLayoutData.horizontalIndent = 4;
		cancelButtonLayoutData.widthHint = 79;
		cancelButton.setLayoutData(cancelButtonLayoutData);
	}
	/**
	 * Checks that the entered name is not empty and not already used,
	 * and updates the status line and the finish button accordingly.
	 */
	private void validateName() {
		// Runs before the duplicate scan, so an empty name is reported as missing rather than
		// compared against the list. The text is not trimmed, so a name of a single space passes
		// this test.
		if(nameText.getText().length() <= 0) {
			finishButton.setEnabled(false);
			errorLabel.setVisible(true);
			statusLabel.setText(DialogConstants.NO_NAME);
			return;
		}
		
		// The comparison uses String.equals, so it is exact and case-sensitive: "Order" and
		// "order" count as different names. The whole list is rescanned on every keystroke.
		for (int i = 0; i < portTypeList.getItemCount(); i++) {
			String name = portTypeList.getItem(i);
			if(nameText.getText().equals(name)) {
				finishButton.setEnabled(false);
				errorLabel.setVisible(true);
				statusLabel.setText(DialogConstants.DUPLICATED_NAME);
				return;
			}	
		}
		
		// Reached only when the name is non-empty and no list item matched, so this branch clears
		// the error state.
		errorLabel.setVisible(false);
		statusLabel.setText(DialogConstants.PTYPE_DES);
		finishButton.setEnabled(true);
		return;
	}
	
	/**
	 * Performs no checks itself; it relies on Finish being enabled only after validateName
	 * accepted the current name.
	 */
	private void submitPortType() {
		String source = "";
		String type = "";
		String name = nameText.getText();
		String documentation = documentationText.getText();
		
		portTypePageEditor.setNewPType(name, documentation);
	}
	
	private void addButtonListeners() {
		finishButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Runs before close because closing the shell disposes its widgets, after which
				// the name and documentation fields could no longer be read.
				submitPortType();
				
				dialogShell3.close();
			}});
		
		cancelButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				dialogShell3.close();
			}});
	}
	
	private void addNameListener() {
		// SWT.Modify fires on every change to the text, so the status line and Finish button
		// always reflect the current name.
		nameText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				validateName();}});
	}
}
