/*
 * Shows a modal form for adding a new WSDL port to a service or editing an existing one, and hands
 * the collected values to the service page editor. The constructor builds the shell, then one of
 * two layout methods creates the widgets, fills the binding combo and, in edit mode, pre-fills the
 * fields from the service page viewer. Listeners installed afterwards run validateInput on each
 * relevant change, so the Finish button stays enabled only while the form is complete. Picking a
 * binding resolves its prefixed name to a QName and switches the HTTP/SOAP address radios to
 * match. Finish calls the add or edit apply method according to the dialog mode and closes the
 * shell.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.pages.DefinitionPage;
import com.prireren.xmlstudio.wsdleditor.pages.ServicePage;
import com.prireren.xmlstudio.wsdleditor.pages.ServicePageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.ServicePageViewer;

import java.util.Vector;

import javax.wsdl.Binding;
import javax.xml.namespace.QName;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Widgets are kept in fields so that listeners and apply methods, which run after construction,
 * can read them; all of them stay null if the mode is neither add nor edit.
 */
public class PortDialog extends WSDLFormDialog {

	private Shell shell;

	private Text nameText;

	private Text documentationText;

	private Text httpAddressText;

	private Text soapAddressText;

	private Label spareLabel;

	private Label descriptionLabel;

	private Label errorLabel;

	private Combo bindingCombo;

	private Button finishButton;

	private Button cancelButton;

	private Button httpRadio;

	private Button soapRadio;

	/**
	 * Source of the shell, the page editor, the viewer and the definition page, all captured once
	 * in the constructor.
	 */
	private ServicePage servicePage;
	
	private ServicePageViewer servicePageViewer;
	
	private ServicePageEditor servicePageEditor;
	
	/**
	 * Used by onBindingSelected to turn a binding's namespace prefix into a namespace URI.
	 */
	private DefinitionPage definitionPage;

	/**
	 * Passed unchanged to setNewPort or editPort to identify the service that owns the port.
	 */
	private String serviceName;

	// for edit port.
	private String portName;

	// for edit port.
	private int portIndex;

	// for edit port.
	private int addressType;

	/**
	 * Compared against DialogConstants.ADD_DIALOG and EDIT_DIALOG when building the layout,
	 * validating and applying.
	 */
	private int dialogMode;

	/**
	 * Address types are numbered 0 and 1, while the binding types tested in onBindingSelected are
	 * numbered 1 and 2, so the two numberings must not be mixed.
	 */
	final int ADDRESS_TYPE_HTTP = 0;

	final int ADDRESS_TYPE_SOAP = 1;

	/**
	 * Loaded through the toolkit after createToolkit; the title image goes into the header banner
	 * and the logo becomes the shell icon.
	 */
	private Image titleImage;

	private Image logoImage;

	/**
	 * mode selects add or edit; portIndex and addressType only shape an edit, though addressType
	 * also becomes the fallback type when a new port is applied with both address fields empty.
	 */
	public PortDialog(ServicePage servicePage, 
					  String serviceName,
					  int mode, 
					  int portIndex, 
					  int addressType) {

		super(servicePage.getShell());

		this.servicePage = servicePage;
		this.servicePageEditor = servicePage.getPageEditor();
		this.definitionPage = servicePage.getWSDLEditor().getDefinitionPage();
		this.servicePageViewer = servicePage.getVeiwer();
		this.portIndex = portIndex; // for edit port
		this.addressType = addressType; // for edit port
		this.serviceName = serviceName;
		this.dialogMode = mode;

		// Everything is built and opened inside the constructor, so constructing the dialog is
		// enough to show it.
		this.buildContents();
	}

	/***************************************************************************
	 * 
	 * Layout contents of port dialog.
	 *  
	 */
	private void buildContents() {

		// Zero margins let the white header composite reach the shell edges.
		GridLayout layout = new GridLayout();
		GridData formData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);

		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 1;

		// Application modal shell.
		shell = new Shell(getParentShell().getDisplay(), 67696);
		// The toolkit must exist before getToolkit is used for the images below and for every
		// widget the layout methods create.
		createToolkit(shell);
		shell.setLayout(layout);
		shell.setLayoutData(formData);

		titleImage = getToolkit().getImage("page/title.gif");
		logoImage = getToolkit().getImage("logo/logo.gif");
		shell.setImage(logoImage);

		// 1 : edit port, 2 : new port.
		switch (this.dialogMode) {

		// Listeners are added only after the layout method has filled the fields, opened the shell
		// and run one validation, so the setText calls made while pre-filling trigger no listener.
		case DialogConstants.EDIT_DIALOG:
			this.layoutEditPort(this.shell);
			this.addButtonListeners();
			this.addValidationListeners();
			this.addBindingListeners();
			break;

		case DialogConstants.ADD_DIALOG:
			this.layoutNewPort(this.shell);
			this.addButtonListeners();
			this.addValidationListeners();
			this.addBindingListeners();
			break;

		// Any other mode builds no widgets and never opens the shell.
		default:
			break;
		}
	}

	/**
	 * Lays out the add form in three stacked composites: a white header, a two-column body and a
	 * button row.
	 */
	private void layoutNewPort(Shell shell) {

		// Places the shell relative to the display; on a 1920 by 1080 client area it lands at x =
		// 960 - 200 = 760 and y = 270, with a size of 450 by 400.
		int x = shell.getDisplay().getClientArea().width / 2 - 200;
		int y = shell.getDisplay().getClientArea().height / 4;
		int width = 450;
		int height = 400;
		shell.setBounds(x, y, width, height);

		Composite headerComposite = new Composite(shell, SWT.NULL);
		GridLayout headerLayout = new GridLayout();
		GridData headerData = new GridData(GridData.FILL_HORIZONTAL);
		headerLayout.marginHeight = 0;
		headerLayout.marginWidth = 0;
		headerLayout.numColumns = 2;
		headerLayout.verticalSpacing = 10;
		headerComposite.setLayout(headerLayout);
		headerComposite.setLayoutData(headerData);
		headerComposite.setBackground(getToolkit().getWhite());
		headerComposite.setBounds(x, y, width, height / 4);

		// Two columns pair each label, or address radio, with its input control.
		Composite bodyComposite = new Composite(shell, SWT.NULL);
		GridLayout bodyLayout = new GridLayout();
		GridData bodyData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_VERTICAL);
		bodyLayout.marginHeight = 7;
		bodyLayout.marginWidth = 12;
		bodyLayout.numColumns = 2;
		bodyLayout.verticalSpacing = 10;
		bodyComposite.setLayout(bodyLayout);
		bodyComposite.setLayoutData(bodyData);

		Composite buttonComposite = new Composite(shell, SWT.NULL);
		GridLayout buttonLayout = new GridLayout();
		GridData buttonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		buttonLayout.marginHeight = 8;
		buttonLayout.marginWidth = 0;
		buttonLayout.makeColumnsEqualWidth = false;
		buttonComposite.setLayout(buttonLayout);
		buttonComposite.setLayoutData(buttonGridData);

		/*
		 * Create dialog header.
		 *  
		 */
		createHeader(headerComposite, DialogConstants.PORT_NEW_DIALOG,
				DialogConstants.PORT_NEW_DES);

		/*
		 * Create fields.
		 *  
		 */
		createPortFields(bodyComposite);

		createButtonRow(buttonComposite);

		// The combo must be filled before any binding logic runs; initAddressSelection then picks
		// a default radio from the definition's namespaces, and onBindingSelected adjusts the
		// radios only if the combo already has a selection.
		populateBindings(this.bindingCombo);

		initAddressSelection();
		updateAddressEditable();

		onBindingSelected();

		// This first validation sets the opening message; with an empty name it shows NO_NAME and
		// leaves Finish disabled.
		shell.open();
		validateInput();

	}

	/**
	 * Same layout as the add form, but it pre-fills name, documentation, binding and one address
	 * from the port currently shown in the service page viewer.
	 */
	private void layoutEditPort(Shell shell) {

		// The original name is kept in a field so applyEditPort can pass both the old and the
		// edited name to editPort.
		this.portName = servicePageViewer.getPortName();
		String portBinding = servicePageViewer.getPortBinding();
		String portAddress = servicePageViewer.getPortAddress();
		String portDoc = servicePageViewer.getPortDoc();

		int x = shell.getDisplay().getClientArea().width / 2 - 200;
		int y = shell.getDisplay().getClientArea().height / 4;
		int width = 450;
		int height = 400;
		shell.setBounds(x, y, width, height);

		Composite headerComposite = new Composite(shell, SWT.NULL);
		GridLayout headerLayout = new GridLayout();
		GridData headerData = new GridData(GridData.FILL_HORIZONTAL);
		headerLayout.marginHeight = 0;
		headerLayout.marginWidth = 0;
		headerLayout.numColumns = 2;
		headerLayout.verticalSpacing = 10;
		headerComposite.setLayout(headerLayout);
		headerComposite.setLayoutData(headerData);
		headerComposite.setBackground(getToolkit().getWhite());
		headerComposite.setBounds(x, y, width, height / 4);

		Composite bodyComposite = new Composite(shell, SWT.NULL);
		GridLayout bodyLayout = new GridLayout();
		GridData bodyData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_VERTICAL);
		bodyLayout.marginHeight = 7;
		bodyLayout.marginWidth = 12;
		bodyLayout.numColumns = 2;
		bodyLayout.verticalSpacing = 10;
		bodyComposite.setLayout(bodyLayout);
		bodyComposite.setLayoutData(bodyData);

		Composite buttonComposite = new Composite(shell, SWT.NULL);
		GridLayout buttonLayout = new GridLayout();
		GridData buttonGridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		buttonLayout.marginHeight = 8;
		buttonLayout.marginWidth = 0;
		buttonLayout.makeColumnsEqualWidth = false;
		buttonComposite.setLayout(buttonLayout);
		buttonComposite.setLayoutData(buttonGridData);

		/*
		 * Create dialog header.
		 *  
		 */
		createHeader(headerComposite, DialogConstants.PORT_EDIT_DIALOG,
				DialogConstants.PORT_EDIT_DES);

		/*
		 * Create fields.
		 *  
		 */
		createPortFields(bodyComposite);

		createButtonRow(buttonComposite);

		/**
		 * Populate all bindings in the definition to the bindingCombo.
		 *  
		 */
		populateBindings(this.bindingCombo);

		initAddressSelection();

		/**
		 * set name, selected binding,address.
		 *  
		 */
		this.nameText.setText(this.portName);
		this.documentationText.setText(portDoc);
		// The binding name is trimmed before it is compared with the combo items; an item that
		// does not match exactly leaves the combo unselected.
		this.selectBinding(servicePage.getWSDLEditor().stringTrim(portBinding));

		// addressType from the constructor decides which field receives the address and which
		// radio is selected, overriding the default chosen by initAddressSelection; any other
		// value leaves both fields untouched.
		if (this.addressType == ADDRESS_TYPE_HTTP) {

			this.httpAddressText.setText(portAddress);
			this.soapAddressText.setText("");
			this.httpRadio.setSelection(true);
			this.soapRadio.setSelection(false);
		}

		if (this.addressType == ADDRESS_TYPE_SOAP) {
			this.soapAddressText.setText(portAddress);
			this.httpAddressText.setText("");
			this.soapRadio.setSelection(true);
			this.httpRadio.setSelection(false);
		}

		// Runs after the radios are set programmatically, because setSelection fires no Selection
		// event that would update editability.
		updateAddressEditable();

		// Can still override the address choice: if the selected binding is of the other type, the
		// address just filled in is cleared.
		onBindingSelected();

		shell.open();
		validateInput();
	}

	/**
	 * The header uses two columns: the banner spans both, the error label and the description
	 * share the next row, and an etched separator spans both at the bottom.
	 */
	private void createHeader(Composite headerComposite, String dialogTitle,
			String dialogDescription) {

		/*
		 * Title for dialog.
		 *  
		 */
		CLabel header = getToolkit().createBannerCLabel(headerComposite,
				SWT.NULL, titleImage,
				new StringBuffer().append(" ").append(dialogTitle).append("\n")
						.append(" ").toString());
		GridData headerData = new GridData(GridData.VERTICAL_ALIGN_END
				| GridData.HORIZONTAL_ALIGN_FILL);
		headerData.horizontalSpan = 2;
		header.setLayoutData(headerData);

		/*
		 * Error label.
		 *  
		 */
		errorLabel = getToolkit().createErrorLabel(headerComposite);
		// The error label takes the first cell of its row even while hidden, so the description
		// beside it keeps the same position when errors come and go.
		GridData errorData = new GridData(GridData.VERTICAL_ALIGN_END
				| GridData.HORIZONTAL_ALIGN_FILL);
		errorData.horizontalIndent = 2;
		errorLabel.setLayoutData(errorData);
		// Stays hidden until validateInput finds a problem; each successful validation hides it
		// again.
		errorLabel.setVisible(false);

		/*
		 * Description label.
		 *  
		 */
		descriptionLabel = getToolkit().createLabel(headerComposite, SWT.NULL,
				dialogDescription);
		GridData descriptionData = new GridData(GridData.VERTICAL_ALIGN_END
				| GridData.HORIZONTAL_ALIGN_FILL);
		descriptionData.horizontalSpan = 1;
		descriptionData.horizontalIndent = 0;
		// The white background matches the header composite set by the layout methods.
		descriptionLabel.setBackground(getToolkit().getWhite());
		descriptionLabel.setLayoutData(descriptionData);

		/*
		 * Label with etched border for spacing.
		 *  
		 */
		Label separatorLabel = getToolkit().createLabel(headerComposite,
				SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_ETCHED_OUT, "");
		GridData spareData = new GridData(GridData.VERTICAL_ALIGN_END
				| GridData.FILL_HORIZONTAL);
		spareData.horizontalSpan = 2;
		separatorLabel.setLayoutData(spareData);

	}

	/*
	 * Create port fields.
	 *  
	 */
	private void createPortFields(Composite bodyComposite) {

		/*
		 * Name
		 *  
		 */
		getToolkit().createDialogLabel(
				bodyComposite,
				SWT.NULL,
				new StringBuffer().append(CommonConstants.WSDL_MODEL_NAME_TITLE).append(":")
						.toString()).setLayoutData(
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.HORIZONTAL_ALIGN_FILL));

		// Each label takes the left cell and each control fills the right cell; the HTTP and SOAP
		// radios stand in the left column in place of labels.
		this.nameText = getToolkit().createText(bodyComposite, SWT.BORDER);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.FILL_HORIZONTAL);
		(this.nameText).setLayoutData(data);

		/*
		 * Binding
		 *  
		 */
		getToolkit().createDialogLabel(
				bodyComposite,
				SWT.NULL,
				new StringBuffer().append(CommonConstants.WSDL_MODEL_PORT_BND_TITLE).append(
						":").toString()).setLayoutData(
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.HORIZONTAL_ALIGN_FILL));

		// Read-only, so the user can only pick one of the items added by populateBindings.
		this.bindingCombo = getToolkit().createCombo(bodyComposite,
				SWT.READ_ONLY);
		GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.FILL_HORIZONTAL);
		(this.bindingCombo).setLayoutData(data2);

		/*
		 * http address
		 *  
		 */
		this.httpRadio = getToolkit().createButton(bodyComposite, SWT.RADIO,
				"HTTP Address :");
		GridData data9 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL);
		(this.httpRadio).setLayoutData(data9);
		(this.httpRadio).addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				PortDialog.this.updateAddressEditable();
			}
		});

		this.httpAddressText = getToolkit().createText(bodyComposite, SWT.BORDER);
		GridData data10 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.FILL_HORIZONTAL);
		(this.httpAddressText).setLayoutData(data10);

		this.soapRadio = getToolkit().createButton(bodyComposite, SWT.RADIO,
				"SOAP Address :");
		GridData data11 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL);
		(this.soapRadio).setLayoutData(data11);
		(this.soapRadio).addListener(SWT.Selection, new Listener() {

			public void handleEvent(Event event) {
				PortDialog.this.updateAddressEditable();
			}
		});

		this.soapAddressText = getToolkit()
				.createText(bodyComposite, SWT.BORDER);
		GridData data12 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.FILL_HORIZONTAL);
		(this.soapAddressText).setLayoutData(data12);

		/*
		 * Documentation
		 *  
		 */
		getToolkit().createDialogLabel(
				bodyComposite,
				SWT.NULL,
				new StringBuffer().append(CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE)
						.append(":").toString()).setLayoutData(
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.HORIZONTAL_ALIGN_FILL));

		// The documentation field has no listener and is never validated, so it may be left empty.
		this.documentationText = getToolkit().createText(bodyComposite, SWT.BORDER);
		GridData data3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.FILL_HORIZONTAL);
		(this.documentationText).setLayoutData(data3);

	}

	/**
	 * Adds a separator followed by a right-aligned two-column bar holding Finish and Cancel.
	 */
	private void createButtonRow(Composite buttonComposite) {

		/*
		 * Separator label
		 *  
		 */
		Label separator = getToolkit().createDialogLabel(buttonComposite,
				SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_ETCHED_OUT, "");
		separator.setLayoutData(new GridData(
				GridData.VERTICAL_ALIGN_END | GridData.FILL_HORIZONTAL));

		/*
		 * Button Bar within Composite
		 *  
		 */
		Composite buttonBarComposite = new Composite(buttonComposite, SWT.NULL);

		GridLayout buttonBarLayout = new GridLayout();
		buttonBarLayout.numColumns = 2;
		buttonBarLayout.marginHeight = 0;
		buttonBarLayout.marginWidth = 12;
		GridData buttonGridData3 = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_CENTER);

		buttonBarComposite.setLayout(buttonBarLayout);
		buttonBarComposite.setLayoutData(buttonGridData3);

		this.finishButton = getToolkit().createButton(buttonBarComposite,
				SWT.PUSH, IDialogConstants.FINISH_LABEL);
		GridData finishButtonData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_END | GridData.FILL_HORIZONTAL);
		finishButtonData.grabExcessHorizontalSpace = true;
		finishButtonData.widthHint = 79;
		finishButton.setLayoutData(finishButtonData);
		// Starts disabled; only validateInput turns it on.
		finishButton.setEnabled(false);

		// Cancel only closes the shell, so nothing is passed to the service page editor.
		this.cancelButton = getToolkit().createButton(buttonBarComposite,
				SWT.PUSH, IDialogConstants.CANCEL_LABEL);
		GridData cancelButtonData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_END | GridData.FILL_HORIZONTAL);
		cancelButtonData.horizontalIndent = 4;
		cancelButtonData.widthHint = 79;
		cancelButton.setLayoutData(cancelButtonData);

	}

	/**
	 * select address radio check box based on the flag of definition type.
	 *  
	 */
	private void initAddressSelection() {

		// Same definition page as the field; it is read again here for the namespace checks.
		DefinitionPage definitionPage = servicePage.getWSDLEditor()
				.getDefinitionPage();

		// With an HTTP namespace, HTTP is enabled and selected and SOAP is enabled only if a SOAP
		// namespace exists; with only a SOAP namespace, SOAP alone is enabled and selected; with
		// neither, both radios are disabled and nothing is selected, which validateInput reports
		// as NO_NS_ADDRESS.
		if (definitionPage.getHttpAddressNS() != null) {
			this.httpRadio.setEnabled(true);
			this.httpRadio.setSelection(true);
			
			if (definitionPage.getSoapAddressNS() != null) {
				this.soapRadio.setEnabled(true);
			} 
			else {
				this.soapRadio.setEnabled(false);
			}
		}
		// no http address namespace
		else {
			this.httpRadio.setEnabled(false);
			this.soapRadio.setEnabled(false);
			
			if (definitionPage.getSoapAddressNS() != null) {
				this.soapRadio.setEnabled(true);
				this.soapRadio.setSelection(true);
			}
		}
	}

	/**
	 * If neither radio is selected, editability stays as it was.
	 */
	private void updateAddressEditable() {

		/**
		 * Enable or disable http & soap address fields when check box is
		 * selected.
		 *  
		 */
		if (httpRadio.getSelection()) {
			httpAddressText.setEditable(true);
			soapAddressText.setEditable(false);
		}

		// Checked second, so if both radios were selected programmatically the SOAP field would
		// end up editable and the HTTP field read-only.
		if (soapRadio.getSelection()) {
			httpAddressText.setEditable(false);
			soapAddressText.setEditable(true);
		}

	}

	/*
	 * Set the address type.
	 *  
	 */
	private void setAddressType(int addressType) {
		// Only applyNewPort and applyEditPort call this, just before handing addressType to the
		// editor.
		this.addressType = addressType;
	}

	/**
	 * Select binding.
	 *  
	 */
	private void selectBinding(String bindingType) {
		// The string is compared for exact equality with each item, so it must not be null.
		if (this.bindingCombo == null) {
			return;
		}

		for (int i = 0; i < this.bindingCombo.getItemCount(); i++) {
			// The loop does not stop at the first match, so if two items were equal the last one
			// would be selected.
			if (bindingType.equals(this.bindingCombo.getItem(i))) {
				this.bindingCombo.select(i);
			}
		}
	}

	/*
	 * Add new port.
	 *  
	 */
	private void applyNewPort() {

		// Collects the form values and calls setNewPort; null texts and a missing combo selection
		// become empty strings.
		String portName = "";
		String portBinding = "";
		String portAddress = "";
		String portDoc = "";

		// Name.
		if (this.nameText.getText() != null) {
			portName = this.nameText.getText();
		} else {
			portName = "";
		}

		// Binding.
		if (this.bindingCombo.getSelectionIndex() >= 0) {

			int index = this.bindingCombo.getSelectionIndex();
			if (this.bindingCombo.getItem(index) != null) {
				portBinding = this.bindingCombo.getItem(index);
			} else {
				portBinding = "";
			}

		} else {
			// no selection.
			portBinding = "";
		}

		// Address.
		if (this.httpAddressText.getText() == null) {

			portAddress = this.soapAddressText.getText();

		} else if (this.soapAddressText.getText() == null) {

			portAddress = this.httpAddressText.getText();

		} else {

			// Finish is enabled only while at most one address field has text, so appending both
			// normally yields just the filled one: an HTTP text of "x" and an empty SOAP text give
			// "x".
			portAddress = new StringBuffer().append(
					this.httpAddressText.getText()).append(
					this.soapAddressText.getText()).toString();

		}

		// Documentation
		if (this.documentationText.getText() != null) {
			portDoc = this.documentationText.getText();
		} else {
			portDoc = "";
		}

		// Address type.
		if (this.httpAddressText.getText().length() > 0) {
			this.setAddressType(ADDRESS_TYPE_HTTP);
		}
		if (this.soapAddressText.getText().length() > 0) {
			this.setAddressType(ADDRESS_TYPE_SOAP);
		}

		// addressType is the value set just above, or the constructor's value when both address
		// fields are empty.
		this.servicePageEditor.setNewPort(serviceName, portName, portBinding,
				portAddress, portDoc, addressType);

	}

	/*
	 * Edit port.
	 *  
	 */
	private void applyEditPort() {

		// Builds the same values as applyNewPort and calls editPort with the stored port index,
		// the name read when the dialog opened and the name now in the field.
		String portName = "";
		String portBinding = "";
		String portAddress = "";
		String portDoc = "";

		// Name.
		if (this.nameText.getText() != null) {
			portName = this.nameText.getText();
		} else {
			portName = "";
		}

		// Binding.
		if (this.bindingCombo.getSelectionIndex() >= 0) {

			int index = this.bindingCombo.getSelectionIndex();
			if (this.bindingCombo.getItem(index) != null) {
				portBinding = this.bindingCombo.getItem(index);
			} else {
				portBinding = "";
			}

		} else {
			// no selection.
			portBinding = "";
		}

		// Address.
		if (this.httpAddressText.getText() == null) {

			portAddress = this.soapAddressText.getText();

		} else if (this.soapAddressText.getText() == null) {

			portAddress = this.httpAddressText.getText();

		} else {

			// As in the add path, validation leaves at most one address non-empty, so the
			// concatenation equals that single address.
			portAddress = new StringBuffer().append(
					this.httpAddressText.getText()).append(
					this.soapAddressText.getText()).toString();

		}

		// Documentation
		if (this.documentationText.getText() != null) {
			portDoc = this.documentationText.getText();
		} else {
			portDoc = "";
		}

		// Address type.
		if (this.httpAddressText.getText().length() > 0) {
			this.setAddressType(ADDRESS_TYPE_HTTP);
		}
		if (this.soapAddressText.getText().length() > 0) {
			this.setAddressType(ADDRESS_TYPE_SOAP);
		}

		this.servicePageEditor.editPort(serviceName, this.portIndex,
				this.portName, portName, portBinding, portAddress, portDoc,
				addressType);

	}

	/**
	 * Checks in a fixed order and stops at the first failure: name, binding, address for the
	 * selected radio, no radio selected, both addresses filled. Each failure shows the error
	 * label, puts the message into the description label and disables Finish.
	 */
	private void validateInput() {

		if (this.nameText.getText().length() <= 0) {
			this.errorLabel.setVisible(true);
			this.descriptionLabel.setText(DialogConstants.NO_NAME);
			this.finishButton.setEnabled(false);
			return;
		}

		// An empty combo gives NO_BINDING, while items with none chosen give NO_BINDING_SELECTED.
		if (this.bindingCombo.getSelectionIndex() < 0) {

			if (this.bindingCombo.getItemCount() <= 0) {
				this.descriptionLabel.setText(DialogConstants.NO_BINDING);
				this.errorLabel.setVisible(true);
				this.finishButton.setEnabled(false);
				return;
			} else {
				this.descriptionLabel.setText(DialogConstants.NO_BINDING_SELECTED);
				this.errorLabel.setVisible(true);
				this.finishButton.setEnabled(false);
				return;
			}
		}

		// With the HTTP radio selected and its field empty, the result is NO_ADDRESS even if the
		// SOAP field has text.
		if (this.httpRadio.getSelection()
				&& this.httpAddressText.getText().length() <= 0) {
			this.finishButton.setEnabled(false);
			this.errorLabel.setVisible(true);
			this.descriptionLabel.setText(DialogConstants.NO_ADDRESS);
			return;
		}
		if (this.soapRadio.getSelection()
				&& this.soapAddressText.getText().length() <= 0) {
			this.finishButton.setEnabled(false);
			this.errorLabel.setVisible(true);
			this.descriptionLabel.setText(DialogConstants.NO_ADDRESS);
			return;
		}
		if (!this.httpRadio.getSelection() && !this.soapRadio.getSelection()) {
			this.finishButton.setEnabled(false);
			this.errorLabel.setVisible(true);
			this.descriptionLabel.setText(DialogConstants.NO_NS_ADDRESS);
			return;
		}

		// Rejects both fields being filled, which keeps the concatenation in the apply methods
		// down to one address.
		if (this.httpAddressText.getText().length() > 0
				&& this.soapAddressText.getText().length() > 0) {
			this.finishButton.setEnabled(false);
			this.errorLabel.setVisible(true);
			this.descriptionLabel.setText(DialogConstants.SELECT_ADDRESS);
			return;
		}

		// On success the description goes back to the mode's default text, replacing any earlier
		// error message.
		if (this.dialogMode == DialogConstants.ADD_DIALOG) {
			this.descriptionLabel.setText(DialogConstants.PORT_NEW_DES);
		}
		if (this.dialogMode == DialogConstants.EDIT_DIALOG) {
			this.descriptionLabel.setText(DialogConstants.PORT_EDIT_DES);
		}
		this.errorLabel.setVisible(false);
		this.finishButton.setEnabled(true);

	}

	/**
	 * Fills the combo from the viewer's binding vector; if the viewer returns null the combo stays
	 * empty and validation reports NO_BINDING.
	 */
	private void populateBindings(Combo bindingCombo) {

		Vector bindingV = servicePageViewer.getBindingVector();
		if (bindingV != null) {
			servicePageViewer.addBindingToCombo(bindingCombo, bindingV);
		}
	}

	private void addValidationListeners() {

		// Name and address edits revalidate on every keystroke; the documentation field has no
		// listener here.
		this.nameText.addListener(SWT.Modify,
				new Listener() {
					public void handleEvent(Event event) {
						PortDialog.this.validateInput();
					}
				});

		this.soapAddressText.addListener(SWT.Modify,
				new Listener() {
					public void handleEvent(Event event) {
						PortDialog.this.validateInput();
					}
				});

		this.httpAddressText.addListener(SWT.Modify,
				new Listener() {
					public void handleEvent(Event event) {
						PortDialog.this.validateInput();
					}
				});
	}

	private void addButtonListeners() {

		// Applies through the method that matches dialogMode and then closes the shell; Finish can
		// only be clicked after validateInput has enabled it.
		this.finishButton.addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event event) {
						if (PortDialog.this.dialogMode == DialogConstants.ADD_DIALOG) {
							PortDialog.this.applyNewPort();
						}
						if (PortDialog.this.dialogMode == DialogConstants.EDIT_DIALOG) {
							PortDialog.this.applyEditPort();
						}
						shell.close();
					}
				});

		this.cancelButton.addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event event) {
						shell.close();
					}
				});

		/**
		 * Install listeners.
		 *  
		 */
		this.httpRadio.addListener(SWT.Selection,
				new Listener() {
					// Adds a second Selection listener to each radio, so a radio click updates
					// editability and then revalidates.
					public void handleEvent(Event event) {
						PortDialog.this.validateInput();
					}
				});

		this.soapRadio.addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event event) {
						PortDialog.this.validateInput();
					}
				});

	}

	/**
	 * Listeners for Binding Selection. These control checkbox
	 * selection.
	 *  
	 */
	private void addBindingListeners() {

		// Both Modify and Selection trigger the same two calls: validation runs first against the
		// current radio state, then onBindingSelected adjusts the radios and clears the other
		// address field.
		this.bindingCombo.addListener(SWT.Modify,
				new Listener() {
					public void handleEvent(Event event) {
						PortDialog.this.validateInput();
						PortDialog.this.onBindingSelected();
					}
				});

		this.bindingCombo.addListener(SWT.Selection,
				new Listener() {
					public void handleEvent(Event event) {
						PortDialog.this.validateInput();
						PortDialog.this.onBindingSelected();
					}
				});
	}

	/**
	 * Handles Binding Selection. This controls checkbox
	 * selection.
	 *  
	 */
	private void onBindingSelected() {

		// 1 : gets the binding qname of port.
		int index = this.bindingCombo.getSelectionIndex();
		// Returns without changes when nothing is selected, including the add form before the user
		// picks a binding.
		if (index < 0) {
			return;
		}

		String sName = bindingCombo.getItem(index);
		if (sName == null) {
			return;
		}

		// prefix:localName
		int p = sName.indexOf(":");
		// Items are expected as prefix:localName; an item without a colon leaves the radios as
		// they are.
		if (p < 0) {
			return;
		}

		// Splits at the first colon, so "tns:PortBinding" gives prefix "tns" and local name
		// "PortBinding".
		String nsPrefix = sName.substring(0, p);
		String name = sName.substring(p + 1);

		// The prefix is resolved through the definition page and combined with the local name to
		// look up the Binding in the viewer.
		String namespace = definitionPage.getURI(nsPrefix);
		QName qname = new QName(namespace, name);
		if (qname == null) {
			return;
		}

		// 2 : gets the binding instance.
		Binding binding = servicePageViewer.getBinding(qname);
		if (binding == null) {
			return;
		}

		// 3 : gets the binding type (1 : http, 2 : soap).
		int bindingType = servicePageViewer.getBindingType(binding);
		// A negative type, or any value other than 1 or 2 below, leaves the address controls
		// unchanged.
		if (bindingType < 0) {
			return;
		}
		
		// Type 1 leaves only HTTP enabled and selected, with the SOAP field cleared and made
		// read-only; type 2 is the mirror image.
		if (bindingType == 1) {
			this.httpRadio.setEnabled(true);
			this.soapRadio.setEnabled(false);
			// Clearing fires a Modify event on the address field, which revalidates through the
			// listener added in addValidationListeners.
			this.clearAddressField(1);
			this.httpRadio.setSelection(true);
			this.httpAddressText.setEditable(true);
			this.soapRadio.setSelection(false);
			this.soapAddressText.setEditable(false);
		}
		else if (bindingType == 2) {
			this.httpRadio.setEnabled(false);
			this.soapRadio.setEnabled(true);
			this.clearAddressField(2);
			this.httpRadio.setSelection(false);
			this.httpAddressText.setEditable(false);
			this.soapRadio.setSelection(true);
			this.soapAddressText.setEditable(true);
		}
		else
			return;
	}

	/*
	 * Clear the address field that does not match the binding type
	 * (1 : http binding clears soap address, 2 : soap binding clears http address).
	 *  
	 */
	private void clearAddressField(int bindingType) {
		// Uses the binding numbering 1 and 2, not the address type constants 0 and 1; any other
		// value clears nothing.
		if (bindingType == 1) {
			this.soapAddressText.setText("");
		}
		if (bindingType == 2) {
			this.httpAddressText.setText("");
		}
	}
}
