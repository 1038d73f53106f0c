/*
 * Builds and opens a modal window in which the user defines a new WSDL binding of either HTTP or
 * SOAP kind, and hands the entered values to the owning page's editor. The constructor takes its
 * collaborators from the BindingPage: the page's viewer fills the combos, its binding list is used
 * for duplicate-name checks, and its page editor creates the binding. The constructor does all the
 * work by calling initControls, then layoutDialog, which builds the banner, the form and the
 * button row, attaches listeners, picks the allowed binding kinds from the definition page's
 * namespaces, opens the shell and runs a first validation. Every edit re-runs validateInput, which
 * keeps the status text, the error label and the Finish button in step. Finish calls saveBinding
 * and closes the shell; Cancel only closes it.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPage;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPageViewer;
import com.prireren.xmlstudio.wsdleditor.pages.DefinitionPage;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Extends the JFace Dialog only for its parent shell; the window shown is its own Shell built in
 * initControls, and the inherited dialog area is not used.
 */
public class BindingDialog extends Dialog {
	/**
	 * Created on the dialog's own shell, so every widget, color and image here comes from this
	 * toolkit.
	 */
	private WSDLFormToolkit toolkit;
	/**
	 * The window actually shown and closed; it replaces the inherited dialog shell for all drawing
	 * and closing.
	 */
	private Shell shell = null;
	private Composite contentComposite;
	private Group infoGroup;
	private int spareInt;
	private Color whiteColor;
	private Text nameText;
	private Text documentationText;
	private Text soapActionText;
	private Combo verbCombo, portTypeCombo, styleCombo;
	private Label styleLabel, transportLabel, methodLabel, errorLabel,
			statusLabel;
	/**
	 * Same list widget as the binding page, not a copy; validateInput reads its items to reject a
	 * name that already exists.
	 */
	private List bindingList;
	private Button finishButton, cancelButton, httpRadio, soapRadio;

	/**
	 * Fixed size in pixels that layoutDialog sets before any widgets are made; the grid layouts
	 * then fit the sections inside it.
	 */
	private int dialogWidth;
	private int dialogHeight;
	/**
	 * Collaborators taken from the page in the constructor; the viewer fills combos and the page
	 * editor builds the new binding.
	 */
	private BindingPage page;
	private BindingPageViewer viewer;
	private BindingPageEditor pageEditor;
	private WsdlEditor wsdlEditor;
	private Image titleImage, logoImage;
	/**
	 * Values passed to setBindingTypeFields; a value that matches neither the HTTP nor the SOAP
	 * branch leaves every field as it was.
	 */
	final int KIND_HTTP = 0, KIND_SOAP = 1, KIND_OTHER = 2;
	final int STATE_ZERO = 0, STATE_ONE = 1, STATE_TWO = 2;
	final int MODE_ZERO = 0, MODE_ONE = 1, MODE_TWO = 2, MODE_THREE = 3;;

	/**
	 * Building the object opens the window at once, because the constructor calls initControls and
	 * that ends by opening the shell; the page's getters must already return non-null values here.
	 */
	public BindingDialog(BindingPage page) {
		super(page.getShell());
		this.page = page;
		wsdlEditor = this.page.getWSDLEditor();
		viewer = this.page.getViewer();
		pageEditor = this.page.getPageEditor();
		bindingList = this.page.getBindingList();
		initControls();
	}

	/**
	 * The outer grid has one column and zero margins, so the banner, content and button composites
	 * stack top to bottom and reach the window edges.
	 */
	private void initControls() {
		GridLayout gridLayout = new GridLayout();
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 1;

		// Application-modal with trim and resizing, so the user must finish or cancel before
		// returning to the editor.
		shell = new Shell(getParentShell().getDisplay(), SWT.APPLICATION_MODAL
				| SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setLayout(gridLayout);
		shell.setLayoutData(gridData);

		// Cache form toolkit
		toolkit = new WSDLFormToolkit(shell);

		// Cache common colors
		whiteColor = toolkit.getWhite();

		// Cache common images
		titleImage = toolkit.getImage("page\\title.gif");
		logoImage = toolkit.getImage("logo\\logo.gif");
		// Runs only after the toolkit, the white color and the images are cached, because the
		// banner and form code use them.
		layoutDialog(shell);
	}

	/**
	 * Order matters here: widgets must exist before listeners are added, listeners before
	 * updateBindingTypes, and the shell must be open before the first validation writes the status
	 * line.
	 */
	private void layoutDialog(Shell parentShell) {
		// Places the window from the display size: a 1920x1080 client area gives x = 960 - 200 =
		// 760 and y = 1080 / 4 = 270.
		int x = parentShell.getDisplay().getClientArea().width / 2 - 200;
		int y = parentShell.getDisplay().getClientArea().height / 4;
		this.dialogWidth = 450;
		this.dialogHeight = 400;

		// Configure dialog shell

		parentShell.setBounds(x, y, this.dialogWidth, this.dialogHeight);

		// White two-column banner holding the title, the error marker, the status text and a
		// separator.
		Composite bannerComposite = new Composite(parentShell, SWT.NONE);
		GridLayout gl = new GridLayout();
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.numColumns = 2;
		gl.verticalSpacing = 10;
		bannerComposite.setLayout(gl);
		bannerComposite.setLayoutData(gd);
		bannerComposite.setBackground(whiteColor);
		bannerComposite.setBounds(x, y, this.dialogWidth, this.dialogHeight / 4);
		// Create the content composite for
		// the body of the dialog

		contentComposite = new Composite(parentShell, SWT.NONE);
		// Body area with a two-column grid; the type label, the radios and the info group each
		// span both columns.
		GridLayout gl1 = new GridLayout();
		GridData gd1 = new GridData(GridData.FILL_VERTICAL
				| GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gl1.marginHeight = 5;
		gl1.marginWidth = 12;
		gl1.numColumns = 2;
		gl1.verticalSpacing = 5;
		contentComposite.setLayout(gl1);
		contentComposite.setLayoutData(gd1);
		// Create a composite for the button
		// bar at the bottom of the dialog
		Composite buttonComposite = new Composite(parentShell, SWT.NONE);
		// Holds the separator line and the Finish/Cancel bar at the bottom.
		GridLayout gl2 = new GridLayout();
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL);
		gl2.marginHeight = 8;
		gl2.marginWidth = 0;
		gl2.makeColumnsEqualWidth = false;
		buttonComposite.setLayout(gl2);
		buttonComposite.setLayoutData(gd2);
		// Create the sections and button bar
		createBannerSection(bannerComposite);
		// Makes the radios and the info group; the info group also fills the combos, so port types
		// are present before the first validation.
		createBindingTypeSection(contentComposite);
		createButtonRow(buttonComposite);

		// add listeners
		addTextListeners();
		// Every listener here calls validateInput, so editing any text or combo refreshes the
		// Finish state.
		addComboListeners();
		addButtonListeners();
		// update fields based on model state
		updateBindingTypes();

		// Shows the window; SWT's open returns at once without waiting for the user to close it.
		parentShell.open();
		// First check with the initial values; the name is still empty at this point, so Finish
		// stays disabled and the status line asks for a name.
		validateInput();

	}

	private void createBannerSection(Composite bannerComposite) {

		// create our form title and description

		CLabel dialogLabel = toolkit.createBannerCLabel(bannerComposite,
				SWT.NONE, titleImage, " " + DialogConstants.BINDING_DIALOG
						+ "\n" + " ");

		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = 0;
		dialogLabel.setLayoutData(gd);

		// Hidden until validateInput finds a problem; it is shown next to the status text each
		// time a check fails.
		errorLabel = toolkit.createErrorLabel(bannerComposite);
		GridData gd1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_END);
		gd1.horizontalIndent = 2;
		errorLabel.setLayoutData(gd1);
		errorLabel.setVisible(false);

		// create the description label
		statusLabel = toolkit.createLabel(bannerComposite, SWT.NONE,
				DialogConstants.BINDING_DES);
		// Shares the banner with the error label; validateInput writes its error messages here and
		// sets the description back when every check passes.
		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_END);
		gd2.horizontalSpan = 1;
		gd2.horizontalIndent = 0;
		statusLabel.setBackground(whiteColor);
		statusLabel.setLayoutData(gd2);

		Label separator = toolkit.createDialogLabel(bannerComposite,
				SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_ETCHED_OUT, "");
		GridData gd3 = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_END);
		gd3.horizontalSpan = 2;
		separator.setLayoutData(gd3);
	}

	private void createBindingTypeSection(Composite composite) {

		// create the binding type label
		Label typeLabel = toolkit.createDialogLabel(composite, SWT.NONE,
				DialogConstants.SELECT_BINDING_TYPE + ":");
		GridData gd4 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL);
		gd4.horizontalSpan = 2;
		typeLabel.setLayoutData(gd4);

		// Configure HTTP binding button
		httpRadio = toolkit.createButton(composite, SWT.RADIO,
				CommonConstants.WSDL_MODEL_HTTP_BND_TITLE + ":");
		// Both radios are made in the same parent, so SWT lets only one of them be selected at a
		// time.
		GridData gd = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		httpRadio.setLayoutData(gd);
		// Switches the enabled fields to the HTTP set, then validates, since the kind choice
		// counts toward the first check.
		httpRadio.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				setBindingTypeFields(KIND_HTTP);
				validateInput();
			}
		});

		// create SOAP binding button
		soapRadio = toolkit.createButton(composite, SWT.RADIO,
				CommonConstants.WSDL_MODEL_SOAP_BND_TITLE + ":");
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd2.horizontalSpan = 2;
		soapRadio.setLayoutData(gd2);
		soapRadio.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				setBindingTypeFields(KIND_SOAP);
				validateInput();
			}
		});
		// set the default binding type
		httpRadio.setSelection(true);

		// create the binding info group
		createBindingInfoGroup();
		// Selects HTTP by default and enables its fields; updateBindingTypes later overrides this
		// choice from the namespaces the definition declares.
		setBindingTypeFields(KIND_HTTP);
	}

	private void createBindingInfoGroup() {
		// Initialize and configure the component group
		infoGroup = new Group(contentComposite, SWT.NONE);
		// Two-column grid: each row is a label on the left and its input on the right.
		GridLayout gl3 = new GridLayout();
		GridData gd3 = new GridData(GridData.FILL_BOTH);
		gd3.horizontalSpan = 2;
		gl3.marginHeight = 10;
		gl3.marginWidth = 12;
		gl3.numColumns = 2;
		gl3.verticalSpacing = 5;
		infoGroup.setLayout(gl3);
		infoGroup.setLayoutData(gd3);
		infoGroup.setText(PageConstants.BINDING_INFO);

		Label nameLabel = toolkit.createDialogLabel(
				(Composite) infoGroup,
				SWT.NONE,
				CommonConstants.WSDL_MODEL_NAME_TITLE
						+ ":");
		nameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL));
		nameText = toolkit.createText((Composite) infoGroup, SWT.BORDER);
		GridData gd3_1 = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		nameText.setLayoutData(gd3_1);

		Label portTypeLabel = toolkit.createDialogLabel(
				(Composite) infoGroup,
				SWT.NONE,
				PageConstants.PTYPE_LABEL + ":");
		portTypeLabel
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.HORIZONTAL_ALIGN_FILL));
		// Read-only, so the port type can only come from the viewer's list; validation needs both
		// a non-empty list and a selection.
		portTypeCombo = toolkit.createCombo((Composite) infoGroup, SWT.READ_ONLY);
		GridData gd12 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL);
		portTypeCombo.setLayoutData(gd12);

		// HTTP binding fields
		methodLabel = toolkit.createDialogLabel(
				infoGroup,
				SWT.NONE,
				CommonConstants.WSDL_MODEL_METHOD_TITLE
						+ ":");
		// HTTP-only row: the method label and verb combo are enabled only while HTTP is the chosen
		// kind.
		GridData gd5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL);
		methodLabel.setLayoutData(gd5);

		verbCombo = toolkit.createCombo((Composite) infoGroup, SWT.READ_ONLY);
		GridData gd3_2 = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		verbCombo.setLayoutData(gd3_2);

		// SOAP Binding
		styleLabel = toolkit.createDialogLabel(infoGroup, SWT.NONE,
				PageConstants.STYLE_LABEL + ":");
		// SOAP-only rows: the style combo and the action text field are enabled only while SOAP is
		// the chosen kind.
		GridData gd6 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL);
		styleLabel.setLayoutData(gd6);
		styleCombo = toolkit.createCombo((Composite) infoGroup, SWT.READ_ONLY);
		GridData gd3_3 = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		styleCombo.setLayoutData(gd3_3);

		transportLabel = toolkit.createDialogLabel(
				infoGroup,
				SWT.NONE,
				PageConstants.TRANS_LABEL + ":");
		GridData gd7 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL);
		transportLabel.setLayoutData(gd7);
		soapActionText = toolkit.createText((Composite) infoGroup, SWT.BORDER);
		GridData gd3_5 = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		soapActionText.setLayoutData(gd3_5);

		Label documentationLabel = toolkit.createDialogLabel(infoGroup,
				SWT.NONE,
				CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE + ":");
		documentationLabel
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.HORIZONTAL_ALIGN_FILL));
		// Used for both kinds; saveBinding passes its text to whichever binding is created.
		documentationText = toolkit.createText((Composite) infoGroup, SWT.BORDER);
		GridData gd3_6 = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		documentationText.setLayoutData(gd3_6);

		// Filling is left to the page viewer so that the dialog shows the same choices as the
		// binding page.
		populateVerbCombo();
		populateStyleCombo();
		populatePortTypeCombo();
	}

	private void createButtonRow(Composite buttonComposite) {

		Label separator12 = toolkit.createDialogLabel(buttonComposite,
				SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_ETCHED_OUT, "");
		separator12.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_END));

		Composite compositeInButtonBar = new Composite(buttonComposite,
				SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 12;
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		compositeInButtonBar.setLayout(gridLayout);
		compositeInButtonBar.setLayoutData(gridData);

		// Starts disabled; only a full pass of validateInput enables it.
		finishButton = toolkit.createButton(compositeInButtonBar, SWT.PUSH,
				IDialogConstants.FINISH_LABEL);

		GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_END);
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.widthHint = 79;

		finishButton.setLayoutData(gridData2);
		finishButton.setEnabled(false);

		cancelButton = toolkit.createButton(compositeInButtonBar, SWT.PUSH,
				IDialogConstants.CANCEL_LABEL);

		GridData gridData3 = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_END);
		gridData3.horizontalIndent = 4;
		gridData3.widthHint = 79;

		cancelButton.setLayoutData(gridData3);
	}

	/**
	 * Limits the binding kinds to the address namespaces declared on the definition page. With an
	 * HTTP namespace, HTTP is selected and SOAP is also enabled when its namespace is set. With
	 * only a SOAP namespace, SOAP is selected and its fields are enabled. With neither, both
	 * radios are disabled and deselected, which makes validateInput report the missing namespace.
	 */
	private void updateBindingTypes() {
		DefinitionPage defPage = wsdlEditor.getDefinitionPage();
		if (defPage.getHttpAddressNS() != null) {
			// enable http button
			httpRadio.setEnabled(true);
			httpRadio.setSelection(true);
			soapRadio.setEnabled(false);
			methodLabel.setEnabled(true);
			verbCombo.setEnabled(true);
			styleLabel.setEnabled(false);
			styleCombo.setEnabled(false);
			transportLabel.setEnabled(false);
			soapActionText.setEnabled(false);

			// HTTP stays the selection here; SOAP is only enabled so the user may switch to it.
			if (defPage.getSoapAddressNS() != null) {
				soapRadio.setEnabled(true);

			} else
				soapRadio.setEnabled(false);

		} else {
			httpRadio.setEnabled(false);
			httpRadio.setSelection(false);
			methodLabel.setEnabled(false);
			verbCombo.setEnabled(false);

			if (defPage.getSoapAddressNS() != null) {
				soapRadio.setEnabled(true);
				soapRadio.setSelection(true);
				styleLabel.setEnabled(true);
				styleCombo.setEnabled(true);
				transportLabel.setEnabled(true);
				soapActionText.setEnabled(true);

			} else {
				styleLabel.setEnabled(false);
				styleCombo.setEnabled(false);
				transportLabel.setEnabled(false);
				soapActionText.setEnabled(false);
				soapRadio.setEnabled(false);
				soapRadio.setSelection(false);
			}
		}
	}

	private void validateInput() {
		// make sure the radio button is selected.
		if (!httpRadio.getSelection() && !soapRadio.getSelection()) {
			// Checks run in a fixed order and stop at the first failure, so the status line shows
			// a single message: kind, name, duplicate, port types present, port type selected.
			statusLabel.setText(DialogConstants.NO_NS_BINDING);
			errorLabel.setVisible(true);
			finishButton.setEnabled(false);
			return;
		}

		// An empty name fails here; a name made only of spaces still passes, since the length is
		// greater than zero.
		if (nameText.getText().length() <= 0) {
			statusLabel.setText(DialogConstants.NO_NAME);
			errorLabel.setVisible(true);
			finishButton.setEnabled(false);
			return;
		}

		// Check for duplicate names
		for (int i = 0; i < bindingList.getItemCount(); i++) {
			// Exact, case-sensitive comparison: with an existing "FooBinding", typing "FooBinding"
			// fails, but "foobinding" passes.
			String itemName = bindingList.getItem(i);
			if (nameText.getText().equals(itemName)) {
				statusLabel.setText(DialogConstants.DUPLICATED_NAME);
				errorLabel.setVisible(true);
				finishButton.setEnabled(false);
				return;
			}
		}

		// Make sure a port type exists and is selected
		if (portTypeCombo.getItemCount() <= 0) {
			// An empty port type list means the definition has no port types to bind, so nothing
			// can be chosen.
			statusLabel.setText(DialogConstants.NO_PORTTYPE);
			errorLabel.setVisible(true);
			finishButton.setEnabled(false);
			return;
		}
		// A selection index of -1 means the combo has items but the user has not yet picked one.
		if (portTypeCombo.getSelectionIndex() < 0) {
			statusLabel.setText(DialogConstants.NO_PORTTYPE_SELECTED);
			errorLabel.setVisible(true);
			finishButton.setEnabled(false);
			return;
		}
		// Every check passed: the status goes back to the description, the error marker is hidden
		// and Finish is enabled.
		statusLabel.setText(DialogConstants.BINDING_DES);
		errorLabel.setVisible(false);
		finishButton.setEnabled(true);
	}

	/**
	 * Reads the form and calls the page editor once for the selected kind; it is reached only from
	 * Finish, after validation, so the name and port type are already set.
	 */
	private void saveBinding() {

		// Defaults to empty strings so that no null reaches the page editor, even if a combo has
		// no selection.
		String name = "", portTypeName = "";
		if (nameText.getText().length() > 0)
			name = nameText.getText();

		// Takes the shown text of the selected item; index -1 would leave the name empty.
		if (portTypeCombo.getSelectionIndex() >= 0) {
			portTypeName = portTypeCombo.getItem(portTypeCombo
					.getSelectionIndex());
		}
		;

		// The HTTP binding gets the verb and documentation; the style and action fields are not
		// read on this path.
		if (httpRadio.getSelection()) {
			String rootElementName = "", wsdlNS = "";
			String verbType = "";
			if (verbCombo.getSelectionIndex() >= 0) {
				verbType = verbCombo.getItem(verbCombo.getSelectionIndex());
			}
			String documentationForBinding = "";
			if (documentationText.getText().length() > 0)
				documentationForBinding = documentationText.getText();
			// The page editor builds the HTTP binding from these four strings; an unselected verb
			// is passed as an empty string.
			pageEditor.setNewHttpBinding(name, portTypeName, verbType,
					documentationForBinding);
		}
		// Separate check rather than else; in a radio group only one of the two is selected, so
		// one call is made.
		if (soapRadio.getSelection()) {

			String portName = "", locationURI = "", style = "";
			if (styleCombo.getSelectionIndex() >= 0) {
				style = styleCombo.getItem(styleCombo.getSelectionIndex());
			}

			String soapActionURI = "";
			if (soapActionText.getText().length() > 0)
				soapActionURI = soapActionText.getText();

			String documentationForBinding = "";
			if (documentationText.getText().length() > 0)
				documentationForBinding = documentationText.getText();

			// The SOAP binding gets the style, the action text and the documentation; the verb is
			// ignored on this path.
			pageEditor.setNewSoapBinding(name, portTypeName, style,
					soapActionURI, documentationForBinding);
		}
	}

	/**
	 * Modify events fire on each keystroke, so validation runs as the user types.
	 */
	private void addTextListeners() {
		nameText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				validateInput();
			}
		});

		soapActionText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				validateInput();
			}
		});

		documentationText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				validateInput();
			}
		});
	}

	/**
	 * Read-only combos send Modify when the selection changes, so picking a port type can enable
	 * Finish at once.
	 */
	private void addComboListeners() {
		portTypeCombo.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				validateInput();
			}
		});

		styleCombo.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				validateInput();
			}
		});

		verbCombo.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event e) {
				validateInput();
			}
		});
	}

	/**
	 * Closing the shell is the only way either button ends the dialog.
	 */
	private void addButtonListeners() {
		finishButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// The binding is saved before the shell closes, while the widgets can still be
				// read.
				saveBinding();
				shell.close();
			}
		});

		cancelButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				shell.close();
			}
		});

	}

	/**
	 * Turns each kind's label and field on or off and never hides them; the shared name, port type
	 * and documentation rows stay enabled.
	 */
	private void setBindingTypeFields(int bindingKind) {

		// Two independent checks; KIND_OTHER matches neither, so nothing changes for it.
		if (KIND_HTTP == bindingKind) {
			methodLabel.setEnabled(true);
			verbCombo.setEnabled(true);
			styleLabel.setEnabled(false);
			styleCombo.setEnabled(false);
			transportLabel.setEnabled(false);
			soapActionText.setEnabled(false);
		}

		if (KIND_SOAP == bindingKind) {
			methodLabel.setEnabled(false);
			verbCombo.setEnabled(false);
			styleLabel.setEnabled(true);
			styleCombo.setEnabled(true);
			transportLabel.setEnabled(true);
			soapActionText.setEnabled(true);
		}
	}

	/**
	 * The page viewer adds the verb options to the given combo.
	 */
	private void populateVerbCombo() {
		viewer.initVerbCombo(verbCombo);
	}

	private void populateStyleCombo() {
		viewer.initStyleCombo(styleCombo);
	}

	/**
	 * The port type choices come from the viewer; an empty result keeps validateInput failing at
	 * the port type check.
	 */
	private void populatePortTypeCombo() {
		viewer.initPortTypeCombo(portTypeCombo);
	}
}
