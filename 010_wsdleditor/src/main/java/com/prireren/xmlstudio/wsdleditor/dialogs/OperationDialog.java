/*
 * Builds and runs a modal SWT window for creating a new WSDL operation or editing an existing
 * javax.wsdl Operation in a port type. Both constructors build and open the shell. The edit
 * constructor then fills the fields from the operation, while the add constructor hides the tab
 * folder until a type is picked. Choosing one of the four operation types rebuilds the request,
 * response and fault tabs through createTabs, and every edit re-runs validate, which decides
 * whether Finish is enabled. Finish passes the collected texts, the type index and the live fault
 * table to PortTypePageEditor.addOperation or editOperation. Each fault's message and
 * documentation are also kept as keyed data on nameText and documentationText so the fault table
 * can be rebuilt.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePage;
import com.prireren.xmlstudio.wsdleditor.pages.PortTypePage;
import com.prireren.xmlstudio.wsdleditor.pages.PortTypePageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormToolkit;

import java.util.Iterator;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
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
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

/**
 * This is the class which creates the Operation Dialog.
 */
public class OperationDialog extends Dialog {

	private WSDLFormToolkit toolkit;

	private PortTypePage portTypePage;

	private PortTypePageEditor portTypePageEditor;

	private MessagePage messagePage;

	private Definition definition;

	/**
	 * Null in add mode; the tab builders check it before loading input, output or faults from the
	 * model.
	 */
	private Operation operation;

	private Shell shell;

	private Color background;

	private List messageList;

	/**
	 * The three table fields are replaced each time createTabs builds new tabs, so they always
	 * point at the tables currently shown.
	 */
	private Table requestTable;

	private Table responseTable;

	private Table faultTable;

	private Label errorLabel;

	private Label descriptionLabel;

	private Text nameText;

	private Text documentationText;

	private Button finishButton;

	private Button cancelButton;

	private Button addButton;

	private Button deleteButton;

	private TabFolder tabFolder;

	private TabItem requestTab;

	private TabItem responseTab;

	private TabItem faultTab;

	private Composite detailComposite;

	private Combo typeCombo;

	/**
	 * Null while the current type has no request tab. validate, applyAdd and applyEdit test for
	 * null to skip a message that does not apply.
	 */
	private Combo requestMessageCombo;

	/**
	 * Null while the current type has no response tab, for example ONE_WAY; treated the same way
	 * as requestMessageCombo.
	 */
	private Combo responseMessageCombo;

	private Text requestDocText;

	private Text responseDocText;

	/**
	 * The column fields are overwritten by every tab builder, so they only refer to the columns of
	 * the last table built.
	 */
	private TableColumn nameColumn;

	private TableColumn typeColumn;

	private TableColumn documentationColumn;

	/**
	 * Grows by one entry on each insertItem call and is never cleared, so it collects the rows of
	 * the request, response and fault tables together.
	 */
	private TableItem[] items = EMPTY_ITEMS;

	private WsdlEditor editor;

	/**
	 * Set once by the constructor before the shell is built. createBanner and validate read it to
	 * pick the description text, and the Finish handler reads it to choose between adding and
	 * editing.
	 */
	private int mode;

	final int ADD_MODE = 0;

	final int EDIT_MODE = 1;

	final int REQUEST_INDEX = 1;

	final int RESPONSE_INDEX = 2;

	/**
	 * Static, so it is already set when the instance field items is initialised from it above.
	 */
	static final TableItem[] EMPTY_ITEMS = new TableItem[0];

	private Image titleImage;

	private Image logoImage;

	/*
	 * Constructor for the case of an existing operation
	 */
	public OperationDialog(Operation operation, PortTypePage portTypePage) {
		// Edit-mode constructor. The page supplies the shell's parent, the port type editor, the
		// WSDL editor, the message page and the definition.
		super(portTypePage.getShell());
		this.portTypePage = portTypePage;
		this.portTypePageEditor = this.portTypePage.getPortTypePageEditor();
		this.editor = this.portTypePage.getWSDLEditor();
		this.messagePage = editor.getMessagePage();
		this.definition = this.portTypePage.getDefinition();
		this.operation = operation;
		// mode must be set before createDialogShell, because createBanner reads it while building
		// the description label.
		this.mode = EDIT_MODE;
		// createDialogShell lays out and opens the shell, so in edit mode the fields are filled after
		// the dialog is already visible.
		createDialogShell();
		populateFromOperation();

	}

	/*
	 * Constructor for the create new case.
	 */
	public OperationDialog(PortTypePage portTypePage) {
		// Add-mode constructor. No operation is stored, so operation stays null for the life of
		// the dialog.
		super(portTypePage.getShell());
		this.portTypePage = portTypePage;
		this.portTypePageEditor = this.portTypePage.getPortTypePageEditor();
		this.editor = this.portTypePage.getWSDLEditor();
		this.messagePage = editor.getMessagePage();
		this.definition = this.portTypePage.getDefinition();
		this.mode = ADD_MODE;
		createDialogShell();
		// No type is selected yet, so there are no tabs to show.
		tabFolder.setVisible(false);
		// Runs once so the empty name shows its error and Finish stays disabled from the start.
		validate();

	}

	/*
	 * Creates the shell and calls the method to fill it
	 */
	private void createDialogShell() {
		// Order matters. layoutShell creates typeCombo, nameText and the buttons, so filling the
		// combo and registering listeners must come after it.
		GridLayout layout = new GridLayout();
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 1;
		// The new shell is built on the parent shell's display rather than as a child of the
		// parent shell. APPLICATION_MODAL blocks input to the application's other windows.
		shell = new Shell(getParentShell().getDisplay(), SWT.APPLICATION_MODAL
				| SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setLayout(layout);
		shell.setLayoutData(data);
		toolkit = new WSDLFormToolkit(shell);
		titleImage = toolkit.getImage("page/title.gif");
		logoImage = toolkit.getImage("logo/logo.gif");
		
		background = toolkit.getWhite();
		shell.setImage(logoImage);
		layoutShell(shell);
		fillTypeCombo(typeCombo);
		registerTypeListeners();
		registerNameListener();
		registerButtonListeners();

	}

	/*
	 * Lays the shell out
	 */

	private void layoutShell(Shell shell) {
		//Open on the center
		int xPosition = shell.getDisplay().getClientArea().width / 2 - 255;
		// Example on a 1920x1080 client area: x = 960 - 255 = 705 and y = 270 - 60 = 210, so the
		// 480-pixel-wide window sits near the horizontal middle and in the upper part of the
		// screen.
		int yPosition = shell.getDisplay().getClientArea().height / 4 - 60;

		int defHeight = 500;
		int defWidth = 480;
		// The window starts at a fixed 480x500 size; SWT.RESIZE lets the user change it
		// afterwards.
		shell.setBounds(xPosition, yPosition, defWidth, defHeight);

		Composite bannerCompostie = new Composite(shell, SWT.NONE);
		GridLayout bannerLayout = new GridLayout();
		GridData bannerData = new GridData(GridData.FILL_HORIZONTAL);
		bannerLayout.marginHeight = 0;
		bannerLayout.marginWidth = 0;
		bannerLayout.numColumns = 2;
		bannerLayout.verticalSpacing = 10;
		bannerCompostie.setLayout(bannerLayout);
		bannerCompostie.setLayoutData(bannerData);
		bannerCompostie.setBackground(background);
		bannerCompostie.setBounds(xPosition, yPosition, defWidth, defHeight / 4);

		// Kept in a field so the header builder and later code can reach the composite that holds
		// the form rows and the tab folder.
		detailComposite = new Composite(shell, SWT.NONE);
		GridLayout detailLayout = new GridLayout();
		GridData detailData = new GridData(GridData.FILL_VERTICAL
				| GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		detailLayout.marginHeight = 7;
		detailLayout.marginWidth = 12;
		detailLayout.numColumns = 2;
		detailLayout.verticalSpacing = 10;
		detailComposite.setLayout(detailLayout);
		detailComposite.setLayoutData(detailData);

		Composite buttonBar = new Composite(shell, SWT.NONE);
		GridLayout buttonBarLayout = new GridLayout();
		GridData buttonBarData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		buttonBarLayout.marginHeight = 8;
		buttonBarLayout.marginWidth = 0;
		buttonBarLayout.makeColumnsEqualWidth = false;
		buttonBar.setLayout(buttonBarLayout);
		buttonBar.setLayoutData(buttonBarData);

		// The banner, the form and the button row are stacked in the shell's one-column grid in
		// the order they were created above.
		createBanner(bannerCompostie);
		
		createHeaderFields(detailComposite);
		createButtonRow(buttonBar);
		// The shell opens here, inside the constructor. In edit mode the fields are filled only
		// after the window is already visible.
		shell.open();

	}

	/*
	 * Creates the banner
	 */
	private void createBanner(Composite composite) {
		// The text is a space, the title, a newline and a trailing space, which leaves an empty
		// second line under the title.
		CLabel titleLabel = toolkit.createBannerCLabel(composite, SWT.NONE,
				titleImage, " " + DialogConstants.OPERATION_DIALOG_TITLE
						+ "\n " + "");
		GridData titleData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_END);
		titleData.horizontalSpan = 2;
		titleLabel.setLayoutData(titleData);

		// Stays hidden until validate finds a problem, and validate hides it again once every
		// check passes.
		errorLabel = toolkit.createErrorLabel(composite);
		GridData errorData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_END);
		errorData.horizontalIndent = 2;
		errorLabel.setLayoutData(errorData);
		errorLabel.setVisible(false);

		descriptionLabel = toolkit.createLabel(composite, SWT.NONE,
				DialogConstants.OP_DES);
		GridData descriptionData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_END);
		descriptionData.horizontalSpan = 1;
		descriptionData.horizontalIndent = 0;
		descriptionLabel.setBackground(background);
		descriptionLabel.setLayoutData(descriptionData);
		// In add mode the default description text is replaced with the add text. validate later
		// switches between these texts and the error messages.
		if (mode == ADD_MODE) {
			descriptionLabel.setText(DialogConstants.ADD_OP);
		}

		Label separatorLabel = toolkit.createLabel(composite, SWT.SHADOW_ETCHED_OUT
				| SWT.SEPARATOR | SWT.HORIZONTAL, "");
		GridData separatorData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_END);
		separatorData.horizontalSpan = 2;
		separatorLabel.setLayoutData(separatorData);

	}

	/*
	 * Creates the header fields
	 */
	private void createHeaderFields(Composite composite) {
		// Each label and its field fill one row of the two-column detail grid.
		Label nameLabel = toolkit
				.createDialogLabel(
						composite,
						SWT.NONE,
						(new StringBuffer())
								.append(CommonConstants.WSDL_MODEL_NAME_TITLE)
								.append(":").toString());
		nameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL));
		nameText = toolkit.createText(composite, SWT.BORDER);
		GridData nameData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		nameText.setLayoutData(nameData);

		Label typeLabel = toolkit
				.createDialogLabel(
						composite,
						SWT.NONE,
						(new StringBuffer())
								.append(
										CommonConstants.WSDL_MODEL_TYPE_TITLE)
								.append(":").toString());
		typeLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL));
		// READ_ONLY, so the user can only pick one of the four items added by fillTypeCombo.
		typeCombo = toolkit.createCombo(composite, SWT.READ_ONLY);
		GridData typeData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.HORIZONTAL_ALIGN_FILL);
		typeCombo.setLayoutData(typeData);

		Label documentationLabel = toolkit
				.createDialogLabel(
						composite,
						SWT.NONE,
						(new StringBuffer())
								.append(
										CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE)
								.append(":").toString());
		documentationLabel.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.HORIZONTAL_ALIGN_FILL));
		documentationText = toolkit.createText(composite, SWT.BORDER);
		GridData documentationData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		documentationText.setLayoutData(documentationData);

		// Stays empty until createTabs adds tab items. It spans both grid columns below the header
		// rows.
		tabFolder = new TabFolder(composite, SWT.NULL);
		GridData tabFolderData = new GridData(GridData.FILL_VERTICAL
				| GridData.HORIZONTAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		tabFolderData.horizontalSpan = 2;
		tabFolder.setLayoutData(tabFolderData);

	}

	/*
	 * Creates the button bar
	 */
	private void createButtonRow(Composite composite) {
		Label separatorLabel = toolkit.createDialogLabel(composite, SWT.SHADOW_ETCHED_OUT | SWT.SEPARATOR | SWT.HORIZONTAL, "");
		GridData separatorData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_END);
		separatorLabel.setLayoutData(separatorData);

		Composite buttonComposite = new Composite(composite, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 2;
		buttonLayout.marginHeight = 0;
		buttonLayout.marginWidth = 12;
		GridData buttonData = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL
						| GridData.HORIZONTAL_ALIGN_END
						| GridData.VERTICAL_ALIGN_CENTER);
		buttonComposite.setLayout(buttonLayout);
		buttonComposite.setLayoutData(buttonData);

		// Disabled until validate passes every check.
		finishButton = toolkit.createButton(buttonComposite, SWT.PUSH, IDialogConstants.FINISH_LABEL);
		GridData finishData = new GridData(
				GridData.FILL_HORIZONTAL
						| GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.VERTICAL_ALIGN_END);
		finishData.grabExcessHorizontalSpace = true;
		finishData.widthHint = 79;
		finishButton.setLayoutData(finishData);
		finishButton.setEnabled(false);

		cancelButton = toolkit.createButton(buttonComposite, SWT.PUSH, IDialogConstants.CANCEL_LABEL);
		GridData cancelData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_END);
		cancelData.horizontalIndent = 4;
		cancelData.widthHint = 79;
		cancelButton.setLayoutData(cancelData);

	}

	/*
	 * Fills the Type combo
	 */

	private void fillTypeCombo(Combo typeCombo) {
		// Uses the field rather than its parameter. The item order 0 to 3 must match the case
		// numbers in createTabs, registerMessageListeners and refreshTabs, and the typeIndex that
		// applyAdd and applyEdit send to the editor.
		this.typeCombo.removeAll();
		this.typeCombo.add("ONE_WAY", 0);
		this.typeCombo.add("REQUEST_RESPONSE", 1);
		this.typeCombo.add("SOLICIT_RESPONSE", 2);
		this.typeCombo.add("NOTIFICATION", 3);
	}

	/*
	 * Fills the given message combo with the available messages
	 */
	public void initMessageCombo(Combo messageCombo) {
		// Fills the combo with the definition's messages as "prefix:name". For example, prefix tns
		// and message GetQuote give "tns:GetQuote".
		messageCombo.removeAll();
		String prefix = portTypePage.getPrefix(definition
				.getTargetNamespace());

		// Without a prefix for the target namespace the combo stays empty, so no message can be
		// selected and validate keeps Finish disabled for that tab.
		if (prefix == null) {
			return;
		}

		this.messageList = messagePage.getMessageList();
		if (messageList.getItemCount() <= 0)
			return;
		for (int i = 0; i < messageList.getItemCount(); i++) {
			// The messages take indexes 0 to n-1 in the order of the message page's list.
			messageCombo.add((new StringBuffer()).append(prefix).append(":")
					.append(messageList.getItem(i)).toString(), i);
		}
		portTypePage.addMessage(messageCombo);
	}

	/*
	 * Population if we are editing an operation
	 */
	private void populateFromOperation() {
		Element element = null;
		String type = "";
		// Assumes the edited operation has a name; its value goes straight into the field.
		nameText.setText(operation.getName());
		fillTypeCombo(typeCombo);
		// The style is uppercased and trimmed so it can be compared with the four combo items. If
		// it matches none of them, no type is selected and no tabs are built.
		if (operation.getStyle() != null)
			type = editor.stringTrim((operation.getStyle().toString())
					.toUpperCase());
		for (int i = 0; i < typeCombo.getItemCount(); i++) {
			if (type.equals(typeCombo.getItem(i))) {
				typeCombo.select(i);
				// Builds the tabs for the matched type. The tab builders then load the operation's
				// input, output and faults into them.
				createTabs(i);
			}
		}
		if (typeCombo.getSelectionIndex() < 0)
			tabFolder.setVisible(false);
		if (operation.getDocumentationElement() != null) {
			element = operation.getDocumentationElement();
			// Only the first child node's value is shown. Documentation made of several nodes is
			// shown only up to its first node.
			if (element.getChildNodes() != null)
				if (element.getChildNodes().item(0) != null && element.getChildNodes().item(0).getNodeValue() != null)
					documentationText.setText(element.getChildNodes().item(0)
							.getNodeValue());
		}

	}

	/*
	 * Creates the tabs
	 */
	private void createTabs(int i) {
		// Old tabs and their controls are disposed first so that choosing a type again leaves
		// exactly one set. The message fields of old tabs are cleared, and the combo and table
		// fields are replaced for the tabs that are built below.
		if (requestTab != null) {
			requestTab.getControl().dispose();
			requestTab.dispose();
			requestTab = null;
			requestMessageCombo = null;
			requestDocText = null;
		}
		if (responseTab != null) {
			responseTab.getControl().dispose();
			responseTab.dispose();
			responseTab = null;
			responseMessageCombo = null;
			responseDocText = null;
		}
		if (faultTab != null) {
			faultTab.getControl().dispose();
			faultTab.dispose();
			faultTab = null;
		}
		// The case numbers are the typeCombo indexes. Request-first types (0, 1) put the request
		// tab first, and response-first types (2, 3) put the response tab first. Every type gets a
		// fault tab, and the message listeners are attached to the combos that exist.
		switch (i) {
		case 0:
			requestTab = new TabItem(tabFolder, SWT.NONE, 0);
			requestTab.setText(DialogConstants.REQUEST);
			requestTab.setControl(createRequestTab());
			faultTab = new TabItem(tabFolder, SWT.NONE, 1);
			faultTab.setText(DialogConstants.FAULT);
			faultTab.setControl(createFaultTab());
			registerMessageListeners(i);
			break;
		case 1:
			requestTab = new TabItem(tabFolder, SWT.NONE, 0);
			requestTab.setText(DialogConstants.REQUEST);
			requestTab.setControl(createRequestTab());
			responseTab = new TabItem(tabFolder, SWT.NONE, 1);
			responseTab.setText(DialogConstants.RESPONSE);
			responseTab.setControl(createResponseTab());
			faultTab = new TabItem(tabFolder, SWT.NONE, 2);
			faultTab.setText(DialogConstants.FAULT);
			faultTab.setControl(createFaultTab());
			registerMessageListeners(i);
			break;
		case 2:
			responseTab = new TabItem(tabFolder, SWT.NONE, 0);
			responseTab.setText(DialogConstants.RESPONSE);
			responseTab.setControl(createResponseTab());
			requestTab = new TabItem(tabFolder, SWT.NONE, 1);
			requestTab.setText(DialogConstants.REQUEST);
			requestTab.setControl(createRequestTab());
			faultTab = new TabItem(tabFolder, SWT.NONE, 2);
			faultTab.setText(DialogConstants.FAULT);
			faultTab.setControl(createFaultTab());
			registerMessageListeners(i);
			break;
		case 3:
			responseTab = new TabItem(tabFolder, SWT.NONE, 0);
			responseTab.setText(DialogConstants.RESPONSE);
			responseTab.setControl(createResponseTab());
			faultTab = new TabItem(tabFolder, SWT.NONE, 1);
			faultTab.setText(DialogConstants.FAULT);
			faultTab.setControl(createFaultTab());
			registerMessageListeners(i);
			break;
		// A selection index of -1, meaning nothing is selected, has no tabs, so the folder is
		// hidden.
		default:
			tabFolder.setVisible(false);
		}

	}

	/*
	 * Create the Request tab
	 */
	private Composite createRequestTab() {
		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		layout.numColumns = 2;
		layout.marginHeight = 12;
		layout.marginWidth = 12;
		layout.verticalSpacing = 7;
		composite.setLayout(layout);
		composite.setLayoutData(data);

		Label requestMessageLabel = toolkit.createDialogLabel(composite,SWT.NONE,
				(new StringBuffer()).append(DialogConstants.MESSAGE).append(":").toString());
		requestMessageLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL));
		requestMessageCombo = toolkit.createCombo(composite,SWT.READ_ONLY);
		GridData messageData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		requestMessageCombo.setLayoutData(messageData);

		Label documentationLabel = toolkit.createDialogLabel(composite,SWT.NONE,
				(new StringBuffer()).append(CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE).append(":").toString());
		documentationLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL));
		requestDocText = toolkit.createText(composite,SWT.MULTI | SWT.BORDER);
		GridData documentationData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		requestDocText.setLayoutData(documentationData);

		Label paramLabel = toolkit
				.createDialogLabel(
						composite,
						SWT.NONE,
						(new StringBuffer())
								.append(
										CommonConstants.WSDL_MODEL_PARAMETERS_TITLE)
								.append(":").toString());
		GridData labelData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_END);
		labelData.horizontalSpan = 2;
		paramLabel.setLayoutData(labelData);

		requestTable = new Table(composite, SWT.BORDER | SWT.MULTI
				| SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData requestTableData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_FILL);
		requestTableData.horizontalSpan = 2;
		requestTableData.grabExcessHorizontalSpace = true;
		requestTableData.grabExcessVerticalSpace = true;
		requestTable.setLayoutData(requestTableData);
		requestTable.setHeaderVisible(true);
		requestTable.setLinesVisible(true);
		// The size is set by hand so that column widths can be worked out before layout runs.
		// Example: 411 / 2 = 205 for the name column and 411 - 205 = 206 for the type column.
		requestTable.setSize(411, 0);
		nameColumn = new TableColumn(requestTable, SWT.NONE, 0);
		typeColumn = new TableColumn(requestTable, SWT.NONE, 1);
		nameColumn.setWidth(requestTable.getSize().x / 2);
		typeColumn.setWidth(requestTable.getSize().x - nameColumn.getWidth());
		nameColumn.setText(CommonConstants.WSDL_MODEL_NAME_TITLE);
		typeColumn.setText(CommonConstants.WSDL_MODEL_TYPE_TITLE);

		// Fills the combo even in add mode. When editing an operation that has an input,
		// loadRequestMessage fills it again and then selects the input's message.
		initMessageCombo(requestMessageCombo);
		if (operation != null)
			if (operation.getInput() != null) {
				loadRequestMessage();
			}

		return composite;
	}

	/*
	 * Creates the Response tab
	 */
	private Composite createResponseTab() {
		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		layout.numColumns = 2;
		layout.marginHeight = 12;
		layout.marginWidth = 12;
		layout.verticalSpacing = 7;
		composite.setLayout(layout);
		composite.setLayoutData(data);

		Label responseMessageLabel = toolkit.createDialogLabel(composite,
				SWT.NONE, (new StringBuffer()).append(DialogConstants.MESSAGE)
						.append(":").toString());
		responseMessageLabel.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.HORIZONTAL_ALIGN_FILL));
		responseMessageCombo = toolkit.createCombo(composite, SWT.READ_ONLY);
		GridData messageData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		responseMessageCombo.setLayoutData(messageData);

		Label documentationLabel = toolkit
				.createDialogLabel(
						composite,
						SWT.NONE,
						(new StringBuffer())
								.append(
										CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE)
								.append(":").toString());
		documentationLabel.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING
						| GridData.HORIZONTAL_ALIGN_FILL));
		responseDocText = toolkit.createText(composite, SWT.MULTI | SWT.BORDER);
		GridData documentationData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING);
		responseDocText.setLayoutData(documentationData);

		Label paramLabel = toolkit
				.createDialogLabel(
						composite,
						SWT.NONE,
						(new StringBuffer())
								.append(
										CommonConstants.WSDL_MODEL_PARAMETERS_TITLE)
								.append(":").toString());
		GridData labelData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_END);
		labelData.horizontalSpan = 2;
		paramLabel.setLayoutData(labelData);

		responseTable = new Table(composite, SWT.BORDER | SWT.MULTI
				| SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData responseTableData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_FILL);
		responseTableData.horizontalSpan = 2;
		responseTable.setHeaderVisible(true);
		responseTable.setLinesVisible(true);
		responseTableData.grabExcessHorizontalSpace = true;
		responseTableData.grabExcessVerticalSpace = true;
		responseTable.setLayoutData(responseTableData);
		// The same sizing as the request table: a 205-pixel name column and a 206-pixel type
		// column.
		responseTable.setSize(411, 0);
		nameColumn = new TableColumn(responseTable, SWT.NONE, 0);
		typeColumn = new TableColumn(responseTable, SWT.NONE, 1);
		nameColumn.setWidth(responseTable.getSize().x / 2);
		typeColumn.setWidth(responseTable.getSize().x - nameColumn.getWidth());
		nameColumn.setText(CommonConstants.WSDL_MODEL_NAME_TITLE);
		typeColumn.setText(CommonConstants.WSDL_MODEL_TYPE_TITLE);

		// When editing an operation that has an output, its message, documentation and parts are
		// loaded into this tab.
		initMessageCombo(responseMessageCombo);
		if (operation != null)
			if (operation.getOutput() != null) {
				loadResponseMessage();
			}
		return composite;
	}

	/*
	 * Create the Fault tab
	 */
	private Composite createFaultTab() {
		Composite composite = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		layout.numColumns = 2;
		layout.marginHeight = 12;
		layout.marginWidth = 12;
		layout.verticalSpacing = 7;
		composite.setLayout(layout);
		composite.setLayoutData(data);

		faultTable = new Table(composite, SWT.BORDER | SWT.MULTI
				| SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData faultTableData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_FILL);
		faultTableData.horizontalSpan = 1;
		faultTableData.grabExcessHorizontalSpace = true;
		faultTableData.grabExcessVerticalSpace = true;
		// Spanning two rows leaves the second column for the Add and Delete buttons, which stack
		// beside the table.
		faultTableData.verticalSpan = 2;
		faultTable.setLayoutData(faultTableData);
		faultTable.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				updateDeleteButton();
			}
		});
		faultTable.setHeaderVisible(true);
		faultTable.setLinesVisible(true);
		// Example: 360 / 3 = 120 for the name and message columns, and 360 - 120 - 120 = 120 for
		// documentation.
		faultTable.setSize(360, 0);
		nameColumn = new TableColumn(faultTable, SWT.NONE, 0);
		typeColumn = new TableColumn(faultTable, SWT.NONE, 1);
		documentationColumn = new TableColumn(faultTable, SWT.NONE, 2);
		nameColumn.setWidth(faultTable.getSize().x / 3);
		typeColumn.setWidth(faultTable.getSize().x / 3);
		documentationColumn.setWidth(faultTable.getSize().x
				- nameColumn.getWidth() - typeColumn.getWidth());
		nameColumn.setText(CommonConstants.WSDL_MODEL_NAME_TITLE);
		typeColumn.setText(DialogConstants.MESSAGE);
		documentationColumn.setText(CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE);

		addButton = toolkit.createButton(composite, SWT.PUSH,
				CommonConstants.ADD_BUTTON);
		GridData addData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		addData.widthHint = 47;
		addButton.setLayoutData(addData);
		addButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Opens a FaultDialog with this dialog as its argument; the dialog adds nothing to
				// the table itself here.
				openFaultDialog();
			}
		});

		deleteButton = toolkit.createButton(composite, SWT.PUSH,
				CommonConstants.DELETE_BUTTON);
		GridData deleteData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		deleteData.widthHint = 47;
		deleteButton.setLayoutData(deleteData);
		deleteButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				deleteFault();
			}
		});
		// A new table has no selection, so Delete starts disabled.
		updateDeleteButton();

		// Only faults of an existing operation are loaded; in add mode the table starts empty.
		if (operation != null) {
			if (operation.getFaults() != null) {
				loadFaults();
			}

		}
		return composite;
	}

	/*
	 * Refreshes the Delete button
	 */
	private void updateDeleteButton() {
		// Enabled exactly when the table has a selected row.
		if (faultTable.getSelectionIndex() < 0)
			deleteButton.setEnabled(false);
		else
			deleteButton.setEnabled(true);
	}

	/*
	 * Validates all the fields in the dialog
	 */
	private void validate() {
		// Checks run in a fixed order: name, type text, type matching an item, request message,
		// response message. The first failure shows its message and the error label, disables
		// Finish and returns.
		if (nameText.getText().length() <= 0) {
			descriptionLabel.setText(DialogConstants.NO_NAME);
			errorLabel.setVisible(true);
			finishButton.setEnabled(false);
			return;
		}

		String type = typeCombo.getText();
		int i = -1;
		if (type.length() <= 0) {
			descriptionLabel.setText(DialogConstants.NO_TYPE);
			errorLabel.setVisible(true);
			finishButton.setEnabled(false);
			return;
		}
		boolean allOk = false;
		for (int j = 0; j < typeCombo.getItemCount(); j++) {
			if (type.equals(typeCombo.getItem(j))) {
				i = j;
				allOk = true;
			}
		}
		if (!allOk) {
			descriptionLabel.setText(DialogConstants.NO_TYPE);
			errorLabel.setVisible(true);
			finishButton.setEnabled(false);
			return;
		}
		// A combo is checked only if its tab exists. For example, ONE_WAY has only a request
		// combo, so only the request selection is needed before Finish is enabled.
		if (requestMessageCombo != null) {
			if (requestMessageCombo.getSelectionIndex() < 0) {
				descriptionLabel.setText(DialogConstants.NO_REQ_MESSAGE);
				errorLabel.setVisible(true);
				finishButton.setEnabled(false);
				return;
			}
		}
		if (responseMessageCombo != null) {
			if (responseMessageCombo.getSelectionIndex() < 0) {
				descriptionLabel.setText(DialogConstants.NO_RES_MESSAGE);
				errorLabel.setVisible(true);
				finishButton.setEnabled(false);
				return;
			}
		}
		// Every check passed, so the mode's default description comes back and Finish is enabled.
		if (mode == ADD_MODE)
			descriptionLabel.setText(DialogConstants.ADD_OP);
		if (mode == EDIT_MODE)
			descriptionLabel.setText(DialogConstants.OP_DES);
		errorLabel.setVisible(false);
		finishButton.setEnabled(true);

	}

	/*
	 * Refreshes the tabs if a message has been modified
	 */
	private void refreshTabs(int i) {
		// Refreshes only the parts tables that exist for the type index. refreshRequestParts and
		// refreshResponseParts return true on every path, so types 1 and 2 always refresh both
		// tables.
		switch (i) {
		case 0:
			refreshRequestParts();
			break;
		case 1:
			if (refreshRequestParts()) {
				refreshResponseParts();
			}
			break;
		case 2:
			if (refreshResponseParts()) {
				refreshRequestParts();
			}
			break;
		case 3:
			refreshResponseParts();
			break;
		default:
			;
		}
	}

	/*
	 * Refreshes the parts of the request if a message has been modified
	 */
	private boolean refreshRequestParts() {
		String messageName = "";
		// The table is cleared first. An empty combo text leaves it empty and re-validates, which
		// then reports the missing message.
		requestTable.removeAll();
		String eleName = requestMessageCombo.getText();
		if (eleName.length() <= 0) {
			validate();
			return true;
		}
		for (int i = 0; i < requestMessageCombo.getItemCount(); i++) {
			// Parts are reloaded only when the combo text equals one of its items.
			// loadRequestParts clears the table again and calls validate itself.
			if (eleName.equals(requestMessageCombo.getItem(i))) {
				loadRequestParts();
				return true;
			}
		}
		return true;
	}

	/*
	 * Refreshes the parts of the response if a message has been modified
	 */
	private boolean refreshResponseParts() {
		String messageName = "";
		// Follows the same steps as refreshRequestParts, but for the response combo and table.
		responseTable.removeAll();
		String eleName = responseMessageCombo.getText();
		if (eleName.length() <= 0) {
			validate();
			return true;
		}
		for (int i = 0; i < responseMessageCombo.getItemCount(); i++) {
			if (eleName.equals(responseMessageCombo.getItem(i))) {
				loadResponseParts();
				return true;
			}
		}
		return true;
	}

	/*
	 * Inserts an item in a table at the given position
	 */
	private void insertItem(TableItem item, int index) {
		// Valid positions are 0 up to the current length, inclusive; any other value throws
		// SWTError with ERROR_INVALID_ARGUMENT. Example: with 2 entries, index 1 gives [old0,
		// item, old1]. The TableItem constructor has already appended the row to its table, so
		// this only records it in items.
		if (index < 0 || index > items.length)
			throw new SWTError(SWT.ERROR_INVALID_ARGUMENT);
		TableItem[] newItems = new TableItem[items.length + 1];
		System.arraycopy(items, 0, newItems, 0, index);
		newItems[index] = item;
		System
				.arraycopy(items, index, newItems, index + 1, items.length
						- index);
		items = newItems;
	}

	/*
	 * Loads the selected request message information
	 */
	private void loadRequestMessage() {
		String uri = "";
		String comboText = "";
		Input input = operation.getInput();

		// Rebuilds the combo before choosing from it. If the input has no message, the method
		// returns here, leaving the documentation and parts unchanged.
		initMessageCombo(requestMessageCombo);
		if (input.getMessage() == null)
			return;
		QName qName = input.getMessage().getQName();
		if (qName != null) {
			uri = qName.getNamespaceURI();
			String prefix = portTypePage.getPrefix(uri);
			// The message's namespace is mapped back to its prefix so the result matches the
			// combo's "prefix:name" form. With no prefix, comboText stays empty and no item is
			// selected.
			if (prefix != null)
				comboText = (new StringBuffer()).append(prefix).append(":")
						.append(qName.getLocalPart()).toString();
		} else
			comboText = "";
		for (int i = 0; i < requestMessageCombo.getItemCount(); i++) {
			if (comboText.equals(requestMessageCombo.getItem(i))) {
				requestMessageCombo.select(i);
			}
		}
		// Shows the first child's text of the input's documentation; every missing level clears
		// the field instead.
		if (input.getDocumentationElement() != null) {
			Element element = input.getDocumentationElement();
			if (element.getChildNodes() != null) {
				if (element.getChildNodes().item(0) != null && element.getChildNodes().item(0).getNodeValue() != null) {
					requestDocText
							.setText(element.getChildNodes().item(0)
									.getNodeValue());
				} else
					requestDocText.setText("");
			} else
				requestDocText.setText("");
		} else
			requestDocText.setText("");
		// Fills the parts table from the combo text chosen above.
		loadRequestParts();
	}

	/*
	 * Loads the selected response message information
	 */
	private void loadResponseMessage() {
		String typeText = "";
		String typeName = "";
		String uri = "";
		int qualifier = -1;
		String comboText = "";
		Output output = operation.getOutput();

		// Mirrors loadRequestMessage for the output. The difference is that missing documentation
		// leaves responseDocText as it is instead of clearing it.
		initMessageCombo(responseMessageCombo);
		if (output.getMessage() == null)
			return;
		QName qName = output.getMessage().getQName();
		if (qName != null) {
			uri = qName.getNamespaceURI();
			String prefix = portTypePage.getPrefix(uri);
			if (prefix != null) {
				comboText = (new StringBuffer()).append(prefix).append(":")
						.append(qName.getLocalPart()).toString();
			}
		} else
			comboText = "";
		for (int i = 0; i < responseMessageCombo.getItemCount(); i++) {
			if (comboText.equals(responseMessageCombo.getItem(i))) {
				responseMessageCombo.select(i);
			}
		}
		if (output.getDocumentationElement() != null) {
			Element element = output.getDocumentationElement();
			if (element.getChildNodes() != null) {
				if (element.getChildNodes().item(0) != null && element.getChildNodes().item(0).getNodeValue() != null) {
					responseDocText
							.setText(element.getChildNodes().item(0)
									.getNodeValue());
				}
			}
		}
		loadResponseParts();
	}

	/*
	 * Loads Fault information
	 */
	private void loadFaults() {
		String type = "";
		String typeText = "";
		String documentation = "";
		int index = -1;
		faultTable.removeAll();

		// Fault names are taken from the keys of the operation's fault map. A null key is looked
		// up as null, and a fault without a name becomes an empty string.
		Iterator faultIterator = operation.getFaults().keySet().iterator();
		Vector faultVector = new Vector();

		while (faultIterator.hasNext()) {
			Object pm = faultIterator.next();
			index++;
			Fault fault;
			if (pm != null)
				fault = operation.getFault(pm.toString());
			else
				fault = operation.getFault(null);
			if (fault.getName() != null)
				type = fault.getName();
			else
				type = "";
			faultVector.add(type);
		}

		// The names are sorted by the editor before the rows are added, so the table follows that
		// order rather than the map's order.
		editor.sort(faultVector);
		addFaultItems(faultVector);
	}

	/**
	 * Adds the items to the fault table
	 * 
	 * @param faultVector
	 */
	private void addFaultItems(Vector faultVector) {
		// Each name's position in the sorted vector becomes its row index.
		for (int i = 0; i < faultVector.size(); i++)
			addFaultItem(faultVector.get(i).toString(), i);
	}

	/**
	 * Adds a new Fault item to the fault table
	 * 
	 * @param newItem
	 * @param index
	 */
	private void addFaultItem(String newItem, int index) {
		Fault fault;
		// An empty name, as produced by loadFaults for nameless faults, is looked up under a null
		// key.
		if (newItem.length() <= 0)
			fault = operation.getFault(null);
		else
			fault = operation.getFault(newItem);
		String typeText = "";
		String documentation = "";
		if (fault.getMessage() != null) {
			QName qName = fault.getMessage().getQName();
			if (qName != null) {
				String prefix = portTypePage.getPrefix(qName
						.getNamespaceURI());
				// The message column shows prefix:localPart of the fault's message QName. A
				// missing message, QName or prefix leaves the column empty.
				if (prefix != null && qName.getLocalPart() != null)
					typeText = (new StringBuffer()).append(prefix).append(":")
							.append(qName.getLocalPart()).toString();
				else
					typeText = "";
			} else
				typeText = "";
		} else
			typeText = "";

		// The documentation column takes only the first child node's value and is empty when any
		// level is missing.
		if (fault.getDocumentationElement() != null) {
			Element element = fault.getDocumentationElement();
			if (element.getChildNodes() != null) {
				if (element.getChildNodes().item(0) != null && element.getChildNodes().item(0).getNodeValue() != null) {
					documentation = element.getChildNodes().item(0)
							.getNodeValue();
				} else
					documentation = "";
			} else
				documentation = "";
		} else
			documentation = "";
		// addFaultRow also stores the message and documentation under the fault name, which
		// addNewFault needs later to rebuild the rows.
		addFaultRow(newItem, typeText, documentation, index);
	}

	/*
	 * Opens the FaultDialog
	 */
	private void openFaultDialog() {
		new FaultDialog(this);
	}

	/*
	 * Adds a new fault to the Fault Table
	 */
	public void addNewFault(String name, String type, String documentation) {
		// The new row is appended first. Then every name is read from column 0, the table is
		// cleared, and the rows are rebuilt in sorted order. Example: rows "b", "c" plus a new "a"
		// give the vector [b, c, a], which is then sorted and refilled.
		addFaultRow(name, type, documentation, faultTable.getItemCount());

		Vector faultVector = new Vector();

		for (int i = 0; i < faultTable.getItemCount(); i++)
			faultVector.add(faultTable.getItem(i).getText(0));

		// Clearing the table drops all cell texts, so refillFaults recovers each row's message and
		// documentation from the data stored under its name.
		faultTable.removeAll();
		editor.sort(faultVector);
		refillFaults(faultVector);
	}

	/*
	 * Refills the Fault table with the given fault names
	 */
	private void refillFaults(Vector faultVector) {

		for (int i = 0; i < faultVector.size(); i++) {
			String faultName = faultVector.get(i).toString();
			String faultType = "";
			String documentation = "";
			// Data is keyed by fault name, so two faults with the same name share one entry and
			// the one stored last wins.
			if (nameText.getData(faultName) != null)
				faultType = nameText.getData(faultName).toString();
			if (documentationText.getData(faultName) != null)
				documentation = documentationText.getData(faultName).toString();
			addFaultRow(faultName, faultType, documentation, i);
		}

	}

	/*
	 * Deletes the selected fault from the FaultTable
	 */
	private void deleteFault() {
		// Removes only the row reported by getSelectionIndex, even though the table allows several
		// selected rows.
		if (faultTable.getSelectionIndex() < 0)
			return;
		int index = faultTable.getSelectionIndex();
		faultTable.remove(index);
	}

	/*
	 * Initialises the Request Table
	 */
	private void loadRequestParts() {
		String type = "";
		String typeText = "";
		String uri = "";
		String textToSee = "";
		String coreMsgName = "";
		String prefix = "";
		String ns = "";

		QName qName;
		Part part;
		// The table is cleared before any early return, so an unresolvable message leaves it
		// empty.
		requestTable.removeAll();
		Message message = null;

		textToSee = requestMessageCombo.getText();
		// Splits the combo text at its first colon. For example, "tns:GetQuoteRequest" gives
		// prefix tns and local name GetQuoteRequest. Text with no colon, such as an empty combo,
		// stops here without calling validate.
		int index = textToSee.indexOf(":");
		if (index < 0)
			return;
		prefix = textToSee.substring(0, index);
		coreMsgName = textToSee.substring(index + 1);
		ns = definition.getTargetNamespace();
		uri = portTypePage.getURI(prefix);

		if (prefix != null && ns != null && uri != null) {
			qName = new QName(uri, coreMsgName);
			// A prefix bound to the definition's own target namespace is looked up locally. Any
			// other prefix is looked up in the imported definition that the port type page finds
			// for it.
			if (uri.equals(ns)) {
				message = definition.getMessage(qName);
			} else {
				Definition importDef = portTypePage
						.getImportedDefByTns(prefix);
				if (importDef != null)
					message = importDef.getMessage(qName);
			}

			if (message == null)
				return;

			int i = -1;
			String name = "";
			String partType = "";
			if (message.getParts() != null) {
				Iterator partIterator = message.getParts().keySet().iterator();
				while (partIterator.hasNext()) {
					// Counts every key, so i is the row index passed to addPartRow.
					i++;
					Object pm = partIterator.next();
					if (pm != null) {
						part = message.getPart(pm.toString());
						if (part.getName() != null)
							name = part.getName();
						else
							name = "";
						// The type column shows only the local part of the part's type name, or of
						// its element name when there is no type. The namespace is not shown.
						if (part.getTypeName() != null) {
							QName typeQNameTypeName = part.getTypeName();
							if (typeQNameTypeName.getLocalPart() != null)
								partType = typeQNameTypeName.getLocalPart();
							else
								partType = "";
						} else if (part.getElementName() != null) {
							QName typeQNameElementName = part.getElementName();
							if (typeQNameElementName.getLocalPart() != null)
								partType = typeQNameElementName.getLocalPart();
							else
								partType = "";
						}
					}
					addPartRow(requestTable, name, partType, i);
				}
			}
			// Re-validates once the table reflects the selected message.
			validate();
		} else
			return;
	}

	/*
	 * Initialises the Response Table
	 */
	private void loadResponseParts() {
		String type = "";
		String typeText = "";
		String uri = "";
		String textToSee = "";
		String coreMsgName = "";
		String prefix = "";
		String ns = "";

		QName qName;
		Part part;
		// Follows the same steps as loadRequestParts, but for the response combo and table.
		responseTable.removeAll();
		Message message = null;

		textToSee = responseMessageCombo.getText();
		int index = textToSee.indexOf(":");
		if (index < 0)
			return;
		prefix = textToSee.substring(0, index);
		coreMsgName = textToSee.substring(index + 1);
		ns = definition.getTargetNamespace();
		uri = portTypePage.getURI(prefix);

		// A prefix that cannot be resolved, or a definition with no target namespace, leaves the
		// table empty without calling validate.
		if (prefix != null && ns != null && uri != null) {
			qName = new QName(uri, coreMsgName);

			if (uri.equals(ns)) {
				message = definition.getMessage(qName);
			} else {
				Definition importDef = portTypePage
						.getImportedDefByTns(prefix);
				if (importDef != null)
					message = importDef.getMessage(qName);
			}

			if (message == null)
				return;

			int i = -1;
			String name = "";
			String partType = "";
			if (message.getParts() != null) {
				Iterator partIterator = message.getParts().keySet().iterator();
				while (partIterator.hasNext()) {
					i++;
					Object pm = partIterator.next();
					if (pm != null) {
						part = message.getPart(pm.toString());
						if (part.getName() != null)
							name = part.getName();
						else
							name = "";
						if (part.getTypeName() != null) {
							QName typeQNameTypeName = part.getTypeName();
							if (typeQNameTypeName.getLocalPart() != null)
								partType = typeQNameTypeName.getLocalPart();
							else
								partType = "";
						} else if (part.getElementName() != null) {
							QName typeQNameElementName = part.getElementName();
							if (typeQNameElementName.getLocalPart() != null)
								partType = typeQNameElementName.getLocalPart();
							else
								partType = "";
						}
					}
					addPartRow(responseTable, name, partType, i);
				}
			}
			validate();
		} else
			return;

	}

	/*
	 * Adds a new part row to the given parts table
	 */
	private void addPartRow(Table table, String name, String type, int index) {
		TableItem item;
		// Creating the item appends it to the end of the table; the index only affects its place
		// in the items array.
		item = new TableItem(table, SWT.NONE);
		item.setText(0, name);
		item.setText(1, type);
		insertItem(item, index);
	}

	/*
	 * Adds a new fault row to the fault table
	 */
	private void addFaultRow(String name, String type, String documentation,
			int i) {
		TableItem item;
		item = new TableItem(faultTable, SWT.NONE);
		item.setText(0, name);
		item.setText(1, type);
		item.setText(2, documentation);
		insertItem(item, i);
		// Stores the message and documentation under the fault name on the two text widgets.
		// refillFaults reads them back after the table is cleared.
		nameText.setData(name, type);
		documentationText.setData(name, documentation);
	}

	/*
	 * Adds a modify listener to the name text field
	 */
	private void registerNameListener() {
		nameText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				// Re-validates on every change so Finish follows whether the name is empty.
				validate();
			}
		});
	}

	/*
	 * Registers the listeners for the buttons
	 */
	private void registerButtonListeners() {
		finishButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Applies the change to the model through the port type editor and then closes the
				// shell. Finish is enabled only after validate passes.
				if (mode == ADD_MODE)
					applyAdd();
				if (mode == EDIT_MODE)
					applyEdit();
				shell.close();
			}
		});

		cancelButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Closes without touching the model.
				shell.close();
			}
		});

	}

	/*
	 * Add listeners to the Type combo. These listeners will refresh the dynamic
	 * tabs
	 */
	private void registerTypeListeners() {
		typeCombo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The folder was hidden in add mode or when no type matched, so it is shown before
				// tabs are added.
				if (!tabFolder.getVisible())
					tabFolder.setVisible(true);
				createTabs(typeCombo.getSelectionIndex());
				// Validates after the rebuild, so the new, unselected message combos disable
				// Finish.
				validate();
			}
		});
		typeCombo.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				// Validates first, then rebuilds the tabs when the text equals one of the four
				// items.
				validate();
				String typedText = typeCombo.getText();
				for (int i = 0; i < typeCombo.getItemCount(); i++) {
					if (typedText.equals(typeCombo.getItem(i))) {
						if (!tabFolder.getVisible())
							tabFolder.setVisible(true);
						typeCombo.select(i);
						createTabs(i);
					}
				}
			}
		});
	}

	/*
	 * Registers selection listeners to the messageCombos about the operation
	 * being edited. These listeners will fill the parts tabs
	 */
	private void registerMessageListeners(int i) {
		// Listeners are attached to the combos that createTabs has just built. Disposing those
		// combos in a later rebuild discards their listeners. Each handler reloads its own table
		// and then lets refreshTabs refresh every table for the type.
		switch (i) {
		case 0:
			requestMessageCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					loadRequestParts();
					refreshTabs(0);
				}
			});
			break;
		case 1:
			requestMessageCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					loadRequestParts();
					refreshTabs(1);
				}
			});
			responseMessageCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					loadResponseParts();
					refreshTabs(1);
				}
			});
			break;
		case 2:
			requestMessageCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					loadRequestParts();
					refreshTabs(2);
				}
			});
			responseMessageCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					loadResponseParts();
					refreshTabs(2);
				}
			});
			break;
		case 3:
			responseMessageCombo.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					loadResponseParts();
					refreshTabs(3);
				}
			});
			break;
		default:
			;
		}

	}

	/*
	 * Apply changes to model
	 */
	private void applyEdit() {
		// The operation's current name is passed along with the new one. Values for absent tabs
		// stay as empty strings.
		String oldName = operation.getName();
		String newName = nameText.getText();
		String type = typeCombo.getText();
		String reqPrefix = "";
		String reqMessage = "";
		String responsePrefix = "";
		String responseMessage = "";
		String comboText = "";
		String documentation = "";
		String reqDocumentation = "";
		String responseDocumentation = "";
		int typeIndex = -1;

		if (requestMessageCombo != null)
			comboText = requestMessageCombo.getText();

		if (responseMessageCombo != null)
			responseMessage = responseMessageCombo.getText();

		if (documentationText.getText() != null)
			documentation = documentationText.getText();

		if (requestDocText != null)
			reqDocumentation = requestDocText.getText();

		if (responseDocText != null)
			responseDocumentation = responseDocText.getText();

		// Finds the position of the chosen type among the four items, or -1 if it matches none.
		// validate blocks Finish in that case.
		for (int i = 0; i < typeCombo.getItemCount(); i++) {
			if (type.equals(typeCombo.getItem(i)))
				typeIndex = i;
		}
		
		// The live fault table is passed rather than a copy of its rows.
		portTypePageEditor.editOperation(oldName, newName, documentation,
				typeIndex, comboText, reqDocumentation, responseMessage,
				responseDocumentation, faultTable);
	}

	/*
	 * Apply additions to model
	 * Create the new operation
	 */
	private void applyAdd() {
		// Collects the same values as applyEdit, except that there is no old name, and hands them
		// to addOperation.
		String type = typeCombo.getText();
		String typeText = "";
		String uri = null;
		String oldName = "";
		String newName = nameText.getText();
		String reqPrefix = "";
		String reqMessage = "";
		String responsePrefix = "";
		String responseMessage = "";
		String comboText = "";
		String documentation = "";
		String reqDocumentation = "";
		String responseDocumentation = "";
		int typeIndex = -1;
		QName qName = null;

		if (requestMessageCombo != null)
			comboText = requestMessageCombo.getText();

		if (responseMessageCombo != null)
			responseMessage = responseMessageCombo.getText();

		if (documentationText.getText() != null)
			documentation = documentationText.getText();

		if (requestDocText != null)
			reqDocumentation = requestDocText.getText();

		if (responseDocText != null)
			responseDocumentation = responseDocText.getText();

		// typeIndex uses the same 0 to 3 numbering as createTabs.
		for (int i = 0; i < typeCombo.getItemCount(); i++) {
			if (type.equals(typeCombo.getItem(i)))
				typeIndex = i;
		}
						
		portTypePageEditor.addOperation(newName, documentation, typeIndex, comboText,
				reqDocumentation, responseMessage, responseDocumentation, faultTable);

	}

	public Shell getDialogShell() {
		// Returns the dialog's own shell, not the parent shell from the constructor.
		return shell.getShell();
	}
	
	public WsdlEditor getEditor() {
		return editor;
	}
	
	/**
	 * Null until a fault tab has been built, and replaced whenever createTabs rebuilds the tabs.
	 */
	public Table getFaultTable() {
		return faultTable;
	}

}
