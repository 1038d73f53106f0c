package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.pages.ImportPage;
import com.prireren.xmlstudio.wsdleditor.pages.ImportPageEditor;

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
 * Import dialog to get import name and location.
 * It provides several field for the user to enter namespace, location and documentation.
 * <br>Input validation supported. 
 * It will validates the namespace and location when modifies are being made automatically.
 */
public class ImportDialog extends WSDLFormDialog {

	/**
	 * Dialog for adding an import. Finish is enabled only while the namespace is non-empty, the
	 * namespace is not already in the import list, and the location is non-empty.
	 */
	private Shell shell;
	
	private Text namespaceText;
	private Text locationText;
	private Text documentationText;
	
	private Label descriptionLabel, errorLabel;
	
	private List importList;
	private ImportPage importPage;
	private Button finishButton, cancelButton;
	
	private ImportPageEditor pageEditor;
	
	/**
	 * Building blocks for the layout numbers below. valueOne - valueOne gives 0, valueThree *
	 * valueThree + valueOne gives 10, valueTwo * valueTwo + valueThree gives 7, and valueTwo *
	 * valueTwo * valueThree gives 12.
	 */
	final int valueOne = 1;
	final int valueTwo = 2;
	final int valueThree = 3;
	
	// Images
	private Image titleImage;
	private Image logoImage;
	
	
	/**
	 * The page supplies the parent shell, the existing import list and the page editor that
	 * receives the new import.
	 */
	public ImportDialog(ImportPage importPage) {
		
		super(importPage.getShell());
		
		// Obtain varibles
		this.importPage = importPage;
		// This may be null, and validateInput then skips the duplicate check. Its items are the
		// namespaces the entered one is compared against.
		this.importList = this.importPage.getImportList();
				
		// Initialisation
		initialize();
	}		
	
	
	/**
	 * Initialisation of the dialog
	 */
	private void initialize() {
	
		// Create shell
		this.shell = createDialog();
		
		// Get pageEditor
		this.pageEditor = importPage.getPageEditor();
		
		// Create images
		this.titleImage = this.getToolkit().getImage("page/title.gif");
		// Images are loaded before buildShell because the banner label uses titleImage. Listeners
		// come after buildShell, because the buttons and text fields only exist once it returns.
		this.logoImage = this.getToolkit().getImage("logo/logo.gif");
		
		// Build 
		buildShell(this.shell);
		
		// Add listeners to buttons
		addButtonListeners();
	
		// Add listeners to text
		addTextListeners();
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
		// The left edge sits 200 pixels left of the screen centre and the top at a quarter of the
		// height. On 1920 x 1080 the 450 x 400 dialog is placed at (760, 270).
		int boundY = clientY/4;
		int boundW = 450;
		int boundH = 400;
		shell.setBounds(boundX, boundY, boundW, boundH);
		
		// Set composites
		Composite bannerComposite = new Composite(shell, SWT.NONE);
		GridLayout bannerLayout = new GridLayout();
			GridData bannerData = new GridData(GridData.FILL_HORIZONTAL);
			// Zero margins let the white banner reach the dialog edges.
			bannerLayout.marginHeight = valueOne - valueOne;
			bannerLayout.marginWidth = valueOne - valueOne;
			// The title and separator span both columns, while the error icon and description
			// share one row.
			bannerLayout.numColumns = valueTwo;
			bannerLayout.verticalSpacing = valueThree * valueThree + valueOne;
			bannerComposite.setLayout(bannerLayout);
			bannerComposite.setLayoutData(bannerData);	
			bannerComposite.setBackground(this.getToolkit().getWhite());
			bannerComposite.setBounds(boundX, boundY, boundW, (boundH/4));
			
		Composite nameComposite = new Composite(shell, SWT.NONE);
		GridLayout nameLayout = new GridLayout();
			GridData nameData = new GridData(GridData.FILL_VERTICAL|GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_BEGINNING);
			// This gives a 7-pixel margin at top and bottom and 12 pixels at the sides.
			nameLayout.marginHeight = valueTwo * valueTwo + valueThree;
			nameLayout.marginWidth = valueTwo * valueTwo * valueThree;
			// Two columns pair each label with its text field.
			nameLayout.numColumns = valueTwo;
			nameLayout.verticalSpacing = valueThree * valueThree + valueOne;
			nameComposite.setLayout(nameLayout);
			nameComposite.setLayoutData(nameData);			

		Composite buttonBarComposite = new Composite(shell, SWT.NONE);
		GridLayout buttonBarLayout = new GridLayout();
			GridData buttonBarData = new GridData(GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL);
			// 1 * 2 * 2 * 2 gives an 8-pixel margin above and below the button bar.
			buttonBarLayout.marginHeight = valueOne * valueTwo * valueTwo * valueTwo;
			buttonBarLayout.marginWidth = valueOne - valueOne;
			buttonBarLayout.makeColumnsEqualWidth = false;
			buttonBarComposite.setLayout(buttonBarLayout);
			buttonBarComposite.setLayoutData(buttonBarData);
			
		// Create components
		createBannerSection(bannerComposite);
		createNameFields(nameComposite);
		// All widgets must exist before the open and validateInput below, which read namespaceText
		// and set the labels and Finish.
		createButtonRow(buttonBarComposite);
		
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
		CLabel titleLabel = this.getToolkit().createBannerCLabel(bannerComposite, SWT.NULL, this.titleImage, " "+DialogConstants.IMPORT_DIALOG+"\n ");
			GridData labelData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);
			labelData.horizontalSpan = valueTwo;
			titleLabel.setLayoutData(labelData);
			
		// Error Label
		this.errorLabel = this.getToolkit().createErrorLabel(bannerComposite);
			GridData errorLabelData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);
			errorLabelData.horizontalIndent = valueTwo;
			this.errorLabel.setLayoutData(errorLabelData);
			// This stays hidden until a validation check fails, and validateInput hides it again
			// once all checks pass.
			this.errorLabel.setVisible(false);
			
		// Description Label
		this.descriptionLabel = this.getToolkit().createLabel(bannerComposite, SWT.NONE, DialogConstants.IMPORT_DES);
			GridData desLabelData1 = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);
			desLabelData1.horizontalSpan = valueOne;
			desLabelData1.horizontalIndent = valueOne * valueOne - valueOne;
			this.descriptionLabel.setBackground(this.getToolkit().getWhite());
			this.descriptionLabel.setLayoutData(desLabelData1);
		
		// Separator line
		Label lblName1 = this.getToolkit().createLabel(bannerComposite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.WRAP, ""); //$NON-NLS-1$
			GridData lblNameData1 = new GridData(GridData.VERTICAL_ALIGN_END|GridData.FILL_HORIZONTAL);
			lblNameData1.horizontalSpan = valueTwo;	
			lblName1.setLayoutData(lblNameData1);
	}
	
	
	/**
	 * Create three label and text box pairs for the user to enter namespace, location and documentation
	 * 
	 * @param nameComposite Composite where the components would be placed
	 */
	private void createNameFields(Composite nameComposite) {

		// Create name field
		Label nameLabel = this.getToolkit().createDialogLabel(nameComposite, SWT.NONE, CommonConstants.NS_LABEL+":");
			nameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL));
			// The height is 1 * 2 * 3 * 2 = 12.
			nameLabel.setSize(150, valueOne * valueTwo * valueThree * valueTwo);
			
		// Create name field text
		this.namespaceText = this.getToolkit().createText(nameComposite, SWT.BORDER);
			GridData nameTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
			this.namespaceText.setLayoutData(nameTextData);

		// Form location field
		Label locLabel = this.getToolkit().createDialogLabel(nameComposite, SWT.NONE, PageConstants.LOCATION_LABEL+":");
			locLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL));

		// Form location field text
		this.locationText = this.getToolkit().createText(nameComposite, SWT.BORDER);
			GridData locationTextData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
			this.locationText.setLayoutData(locationTextData);
			
		// Form documenation field 
		this.getToolkit().createDialogLabel(nameComposite, SWT.NONE, CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE + ":").setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL));
		
		// Form documentation field text
		this.documentationText = this.getToolkit().createText(nameComposite, SWT.BORDER);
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
		Label underLine = this.getToolkit().createDialogLabel(buttonBarComposite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.WRAP, ""); //$NON-NLS-1$
			GridData underLineData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.FILL_HORIZONTAL);			
			underLine.setLayoutData(underLineData);
			
		//Composite
		Composite compButton = new Composite(buttonBarComposite, SWT.NONE);
			GridLayout gridLayoutComButton = new GridLayout();
			gridLayoutComButton.numColumns = valueTwo;
			gridLayoutComButton.marginHeight = valueOne - valueOne;
			// 1 * 2 * 2 * 3 gives 12 pixels at each side of the button pair.
			gridLayoutComButton.marginWidth = valueOne * valueTwo * valueTwo * valueThree;
			GridData gridDataComButton = new GridData(GridData.VERTICAL_ALIGN_CENTER|GridData.HORIZONTAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_FILL);
			compButton.setLayout(gridLayoutComButton);
			compButton.setLayoutData(gridDataComButton);

		// Form finish button
		this.finishButton = this.getToolkit().createButton(compButton, SWT.PUSH, IDialogConstants.FINISH_LABEL);
			GridData finishButtonData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
			finishButtonData.grabExcessHorizontalSpace = true;
			finishButtonData.widthHint = 79;
			this.finishButton.setLayoutData(finishButtonData);
			// Finish starts disabled, and validateInput sets its real state once the dialog is
			// open.
			this.finishButton.setEnabled(false);
			
		// Form cancel button
		this.cancelButton = this.getToolkit().createButton(compButton, SWT.PUSH, IDialogConstants.CANCEL_LABEL);
			GridData cancelButtonData = new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_BEGINNING|GridData.FILL_HORIZONTAL);
			// valueTwo * valueTwo puts 4 pixels between Finish and Cancel.
			cancelButtonData.horizontalIndent = valueTwo * valueTwo;
			cancelButtonData.widthHint = 79;
			this.cancelButton.setLayoutData(cancelButtonData);
	}	
	
	
	/**
	 * Validate the namespace and location input by user
	 */
	private void validateInput() {
		
		// Verify namespace
		if (this.namespaceText.getText().length() <= 0) {
			
			// Update labels
			this.errorLabel.setVisible(true);
			// An empty namespace is reported first, so the duplicate and location checks are not
			// reached. Only the length is tested, so a namespace of spaces passes.
			this.descriptionLabel.setText(PageConstants.NO_NAMESPACE);
			
			// Disable Buttons
			this.finishButton.setEnabled(false);

			return;
			
		} else {
			
			// Check if same import name is already used
			if (importList != null) {
					
				    // This is an exact, case-sensitive match against every list item. A hit stops
				    // validation before the location check.
				    for (int i = 0; i < importList.getItemCount(); i++) {
				    	
				      // Get import name
				      String importName = importList.getItem(i);
				      
				      // Check if duplicated
				      if (this.namespaceText.getText().equals(importName)) {
				    	  
				        // Update labels
						this.descriptionLabel.setText(PageConstants.DUPLICATED_IMPORT_NAME);
						this.errorLabel.setVisible(true);
						
						// Disable Buttons
						this.finishButton.setEnabled(false);
				        
				        return;
				      }
				    }
			}
		}
		
		// Verify location
		if (this.locationText.getText().length() <= 0) {
			
			// Update labels
			this.descriptionLabel.setText(DialogConstants.NO_LOCATION);
			// This check is reached only with a non-empty namespace that is not in the list.
			this.errorLabel.setVisible(true);
			
			// Disable buttons
			this.finishButton.setEnabled(false);
				      
			return;
		}
		
		// No error found
		// Modify labels
		this.errorLabel.setVisible(false);
		// All checks passed, so the default description is restored. This is the only place Finish
		// is enabled.
		this.descriptionLabel.setText(DialogConstants.IMPORT_DES);

		// Enable buttons
		this.finishButton.setEnabled(true);	
		
	}
	
	
	/**
	 * Add listeners to both button
	 * <p>
	 * Different jobs performed for different buttons
	 */
	private void addButtonListeners() {
		
		// Finish can only be pressed while enabled.
		this.finishButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				
				// Validate the input
				validateInput();
				
				// The import is submitted before close, so the texts are read while the widgets
				// still exist.
				submitImport();

				// Close the dialog
				shell.close();
				
			}
		});
		
		// Closing here never calls addImport, so nothing is added.
		this.cancelButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				
				// Close the dialog
				shell.close();
					
			}
		});			
		
	}
	
	
	/**
	 * Add several listeners to manage the events for text input.
	 * Input validation is supported.
	 */
	private void addTextListeners() {
		
		// Add listener to name text
		this.namespaceText.addListener(SWT.Modify, new Listener() {
			// Every edit re-runs the full validation, so the banner and Finish follow the current
			// text.
			public void handleEvent(Event event) {
				
				// Validate the input
				validateInput();
				
			}
		});
		
		// Add listener to location
		this.locationText.addListener(SWT.Modify, new Listener() {
			// Documentation has no listener, so only namespace and location edits re-validate.
			public void handleEvent(Event event) {
				
				// Validate the input
				validateInput();
				
			}
		});
	}
	
	
	/**
	 * Adds the import entered by the user to the page editor.
	 */
	private void submitImport() {
		
		String fixname = "";
		String fixLoc = "";
		String alias = "";
		
		String name = this.namespaceText.getText();
		String loc = this.locationText.getText();
		String documentation = this.documentationText.getText();
		
		// Texts are passed as entered, and documentation may be empty.
		this.pageEditor.addImport(name,loc,documentation);
	}
	

	
}
