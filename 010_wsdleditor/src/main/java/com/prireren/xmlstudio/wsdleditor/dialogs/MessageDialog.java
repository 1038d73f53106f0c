package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePage;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePageEditor;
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
 * Message dialog to get message name and documentation.
 * <br>Input validation supported. 
 * It will validates the name when modifies are being made automatically.
 */
public class MessageDialog extends Dialog {

	/**
	 * The dialog builds its own Shell and toolkit, and the Dialog parent is used only for its
	 * display.
	 */
	private WSDLFormToolkit toolkit;
	private Shell shell;
	private Color backgroundColor;
	
	private List messageList;
	
	private Text nameText;
	private Text documentationText;
	
	private Button okButton;
	private Button cancelButton;
	
	private Label descriptionLabel, errorLabel;
	
	private String savedName, savedDescription;
	
	private WsdlEditor editor;
	private MessagePage messagePage;
	private MessagePageEditor pageEditor;
	
	// Images
	private Image titleImage;
	private Image logoImage;
	
	
	public MessageDialog(MessagePage messagePage) {
	
		super(messagePage.getShell());
		
		// Get variables
		this.messagePage = messagePage;
		this.editor = this.messagePage.getWSDLEditor();
		this.pageEditor = this.messagePage.getMessagePageEditor();
		// This may be null, and validateInput then skips the duplicate-name check.
		this.messageList = this.messagePage.getMessageList();
		
		// Initialisation
		initialize();	
	}
	
	
	/**
	 * Initialisation of the dialog
	 */
	private void initialize() {

		// A single column stacks the banner, the fields and the button bar from top to bottom,
		// with no outer margin.
		GridLayout shellLayout = new GridLayout();			
			GridData shellData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_FILL);
			shellLayout.marginHeight = 0;
			shellLayout.marginWidth = 0;
			shellLayout.numColumns = 1;		
		
		// Create shell, dialog
		this.shell = new Shell(this.getParentShell().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
			// The new shell is top-level on the parent's display, not a child of the parent shell.
			// APPLICATION_MODAL blocks input to the application's other windows while it is open.
			this.shell.setLayout(shellLayout);
			this.shell.setLayoutData(shellData);
	
			
		// Toolkit, color and images
		this.toolkit = new WSDLFormToolkit(this.shell);
		this.backgroundColor = this.toolkit.getWhite();
		this.titleImage = this.toolkit.getImage("page/title.gif");
		this.logoImage = this.toolkit.getImage("logo/logo.gif");

			
		// Build shell	
		buildShell(this.shell);

	}
	
	
	/**
	 * Build the shell for the dialog
	 * 
	 * @param shell Shell to be built
	 */
	private void buildShell(Shell shell) {

		// Get size of the display area
		int clientX = shell.getDisplay().getClientArea().width;
		int clientY = shell.getDisplay().getClientArea().height;
		
		// Set bounds
		int boundX = clientX/2 - 200;
		// The left edge is 200 pixels left of the screen centre. On 1920 x 1080 the 450 x 400
		// dialog opens at (760, 270).
		int boundY = clientY/4;
		int boundW = 450;
		int boundH = 400;
		shell.setBounds(boundX, boundY, boundW, boundH);
		
		// Set composites
		Composite bannerComposite = new Composite(shell, SWT.NONE);
		GridLayout bannerLayout = new GridLayout();
			GridData bannerData = new GridData(GridData.FILL_HORIZONTAL);
			bannerLayout.marginHeight = 0;
			bannerLayout.marginWidth = 0;
			// The title and separator span both columns, while the error icon and description
			// share a row.
			bannerLayout.numColumns = 2;
			// This gives 10 pixels between rows.
			bannerLayout.verticalSpacing = 4*2+2;
			bannerComposite.setLayout(bannerLayout);
			bannerComposite.setLayoutData(bannerData);	
			bannerComposite.setBackground(this.backgroundColor);
			bannerComposite.setBounds(boundX, boundY, boundW, (boundH/4));
			
		Composite nameComposite = new Composite(shell, SWT.NONE);
		GridLayout nameLayout = new GridLayout();
			GridData nameData = new GridData(GridData.FILL_VERTICAL|GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_BEGINNING);
			// This gives a 7-pixel margin at top and bottom and 12 pixels at the sides.
			nameLayout.marginHeight = 7;
			nameLayout.marginWidth = 12;
			nameLayout.numColumns = 2;
			nameLayout.verticalSpacing = 4*2+2;
			nameComposite.setLayout(nameLayout);
			nameComposite.setLayoutData(nameData);			

		Composite buttonBarComposite = new Composite(shell, SWT.NONE);
		GridLayout buttonBarLayout = new GridLayout();
			GridData buttonBarData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL);
			// This gives an 8-pixel margin above and below the button bar.
			buttonBarLayout.marginHeight = 8;
			buttonBarLayout.marginWidth = 0;
			buttonBarLayout.makeColumnsEqualWidth = false;
			buttonBarComposite.setLayout(buttonBarLayout);
			buttonBarComposite.setLayoutData(buttonBarData);
			
		// Create components
		createBannerSection(bannerComposite);
		createNameFields(nameComposite);
		createButtonRow(buttonBarComposite);			
		
		// Initialise listeners
		addNameListener();
		// Listeners are attached before the dialog opens. No Modify event has fired yet, so the
		// explicit validateInput below still sets the starting state.
		addButtonListeners();		
		
		// Opens up the dialog
		this.shell.open();	
		
		// Initialise buttons
		validateInput();
		
	}
	
	
	/**
	 * Create a banner section at the top of the dialog
	 * 
	 * @param bannerComposite Composite where the banner shall be placed
	 */
	private void createBannerSection(Composite bannerComposite) {
		
		// Banner
		CLabel titleLabel = this.toolkit.createBannerCLabel(bannerComposite, SWT.NULL, this.titleImage, " "+DialogConstants.MESSAGE_DIALOG+"\n ");
			GridData labelData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);
			labelData.horizontalSpan = 2;
			titleLabel.setLayoutData(labelData);
			
		// Error Label
		this.errorLabel = this.toolkit.createErrorLabel(bannerComposite);
			GridData errorLabelData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);
			errorLabelData.horizontalIndent = 2;
			this.errorLabel.setLayoutData(errorLabelData);
			// This stays hidden until a validation check fails.
			this.errorLabel.setVisible(false);
			
		// Description Label
		this.descriptionLabel = this.toolkit.createLabel(bannerComposite, SWT.NONE, DialogConstants.MESSAGE_DIALOG_DES);
			GridData desLabelData1 = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);
			desLabelData1.horizontalSpan = 1;
			desLabelData1.horizontalIndent = 0;
			this.descriptionLabel.setBackground(this.backgroundColor);
			this.descriptionLabel.setLayoutData(desLabelData1);
		
		// Separator line
		Label lblName1 = this.toolkit.createLabel(bannerComposite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.WRAP, ""); //$NON-NLS-1$
			GridData lblNameData1 = new GridData(GridData.VERTICAL_ALIGN_END|GridData.FILL_HORIZONTAL);
			lblNameData1.horizontalSpan = 2;	
			lblName1.setLayoutData(lblNameData1);	
		
	}
	
	
	/**
	 * Create two label and text box pairs for the user to enter name and documentation
	 * 
	 * @param nameComposite Composite where the components would be placed
	 */
	private void createNameFields(Composite nameComposite) {
		
		// Create name field
		Label nameLabel = this.toolkit.createDialogLabel(nameComposite, SWT.NONE, CommonConstants.WSDL_MODEL_NAME_TITLE+":");
			nameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL));
			// The label is 150 x 12 pixels.
			nameLabel.setSize(150, 12);
			
		// Form name field text
		this.nameText = this.toolkit.createText(nameComposite, SWT.BORDER);
			GridData nameTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
			this.nameText.setLayoutData(nameTextData);

		// Form documentation field
		this.toolkit.createDialogLabel(nameComposite, SWT.NONE, CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE+":").setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL));

		// Form documentation field text
		this.documentationText = this.toolkit.createText(nameComposite, SWT.BORDER);
			GridData documentationTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
			this.documentationText.setLayoutData(documentationTextData);

	}

	
	/**
	 * Form the buttons for the dialog at the bottom
	 * 
	 * @param buttonBarComposite Composite where the buttons would be added
	 */	
	private void createButtonRow(Composite buttonBarComposite) {	
		
		// Underline
		Label underLine = this.toolkit.createDialogLabel(buttonBarComposite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.WRAP, ""); //$NON-NLS-1$
			GridData underLineData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.FILL_HORIZONTAL);			
			underLine.setLayoutData(underLineData);
			
		//Composite
		Composite compButton = new Composite(buttonBarComposite, SWT.NONE);
			GridLayout gridLayoutComButton = new GridLayout();
			gridLayoutComButton.numColumns = 2;
			gridLayoutComButton.marginHeight = 0;
			// This gives 12 pixels at each side of the button pair.
			gridLayoutComButton.marginWidth = 4*3;
			GridData gridDataComButton = new GridData(GridData.VERTICAL_ALIGN_CENTER|GridData.HORIZONTAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);	
			compButton.setLayout(gridLayoutComButton);
			compButton.setLayoutData(gridDataComButton);

		// Form finish button
		this.okButton = this.toolkit.createButton(compButton, SWT.PUSH, IDialogConstants.FINISH_LABEL);
			GridData finishButtonData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
			finishButtonData.grabExcessHorizontalSpace = true;
			finishButtonData.widthHint = 79;
			this.okButton.setLayoutData(finishButtonData);
			// The button starts disabled, and validateInput sets its real state after open.
			this.okButton.setEnabled(false);
		
		// Form cancel button
		this.cancelButton = this.toolkit.createButton(compButton, SWT.PUSH, IDialogConstants.CANCEL_LABEL);
			GridData cancelButtonData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
			// This puts 4 pixels between the two buttons.
			cancelButtonData.horizontalIndent = 2*2;
			cancelButtonData.widthHint = 79;
			this.cancelButton.setLayoutData(cancelButtonData);
			
	}
	
	
	/**
	 * Validate the name input by user
	 */
	private void validateInput() {
		
		// An empty name is reported first. Only the length is tested, so a name of spaces passes.
		if (this.nameText.getText().length() <= 0) {
			
			// Update labels
			this.descriptionLabel.setText(DialogConstants.NO_NAME);
			this.errorLabel.setVisible(true);
			
			// Disable buttons
			this.okButton.setEnabled(false);
				      
			return;
			
		}
		
		// Check if same message name is already used
		if (this.messageList != null) {
				
			    // This is an exact, case-sensitive comparison with every existing message name.
			    for (int i = 0; i < this.messageList.getItemCount(); i++) {
			    	
			      // Get message name
			      String messageName = this.messageList.getItem(i);
			      
			      // Check if duplicated
			      if (this.nameText.getText().equals(messageName)) {
			        
			    	// Update labels
					this.descriptionLabel.setText(DialogConstants.DUPLICATED_NAME);
					this.errorLabel.setVisible(true);
					
					// Disable buttons
					this.okButton.setEnabled(false);
						      
					return;
					
			      }
			    }			    
		}
		
		
		// No error found
		// Modify labels
		this.errorLabel.setVisible(false);
		// All checks passed, so the default description is restored. This is the only place
		// okButton is enabled.
		this.descriptionLabel.setText(DialogConstants.MESSAGE_DIALOG_DES);

		// Enable buttons
		this.okButton.setEnabled(true);		
	}
	
	
	/**
	 * Adds the new message entered by the user through the page editor.
	 */
	private void submitMessage() {
		
		// Command to add to messagePage
		this.pageEditor.setNewMessage(this.nameText.getText(), this.documentationText.getText());
		
	}
	
	
	/**
	 * Add listeners to both button
	 * <p>
	 * Different jobs performed for different buttons
	 */
	private void addButtonListeners() {
		
		// Add listener to ok buttons
		this.okButton.addListener(SWT.Selection, new Listener() {
			// The button fires only while enabled. Submitting before close reads the texts while
			// the widgets still exist.
			public void handleEvent(Event event) {
				
				// Submit message to pageEditor
				submitMessage();
				
				// Close the dialog
				shell.close();
				
			}
		});
		
		// Add listener to cancel buttons
		this.cancelButton.addListener(SWT.Selection, new Listener() {
			// Closing here never calls submitMessage, so nothing is added.
			public void handleEvent(Event event) {
				
				// Close the dialog
				shell.close();
					
			}
		});		
		
	}	
	
	
	/**
	 * Add a listener to validate the name text when it is modified.
	 */
	private void addNameListener() {
		
		this.nameText.addListener(SWT.Modify, new Listener(){
			// Only the name is validated, so documentation edits do not trigger a re-check.
			public void handleEvent(Event event) {
				
				// Validate the input
				validateInput();
				
			}
		
		});		
		
	}	
	
	
}
