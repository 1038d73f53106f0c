/*
 * Builds an SWT form page that lists WSDL bindings and, for the selected binding, shows its type,
 * port type, style, transport, documentation and operations. The constructor creates all widgets,
 * then a BindingPageViewer and a BindingPageEditor that both receive this page and reach the
 * widgets through the getters below. Menu actions and list selections end in setActivation, which
 * recomputes enabled and editable states from the current selections and the editor's saved
 * clipboard items. Callers must run setPageData to fetch the import and definition pages and
 * initialise the viewer and editor, and setCombo to attach the combo listeners. Each remove
 * request records removeKind so that remove() can repeat it later with a true argument.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.ToolTipConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The Page to add and remove Binding elements
 * 
 */

public class BindingPage extends WSDLFormPage {

	private Definition definition;
	/**
	 * Assigned only in setPageData; getImportedOperations uses it to find an imported Definition
	 * for a namespace prefix.
	 */
	private ImportPage importPage;

	/**
	 * Created in buildPage after every widget exists, because it receives this page and works on
	 * its lists, combos and texts.
	 */
	private BindingPageViewer viewer;
	private BindingPageEditor pageEditor;

	/**
	 * Maps namespace prefixes to URIs; set in setPageData, or fetched on demand by isHttpBinding
	 * and isSoapBinding if still null.
	 */
	private DefinitionPage definitionPage;

	/**
	 * The ScrolledComposite's content; its preferred size becomes the scroll minimum in buildPage.
	 */
	private Composite contentComposite;

	//List.
	private List bindingList;
	/**
	 * Single-selection list of operation names; its selection drives the operation buttons and
	 * menu items in setActivation.
	 */
	private List opList;

	//Button.
	private Button addBindingButton;
	/**
	 * Enabled by setActivation only while a binding is selected.
	 */
	private Button deleteBindingButton;

	/**
	 * Enabled only while pageEditor reports a selected item.
	 */
	private Button addOpButton;
	private Button deleteOpButton;
	/**
	 * The two Apply buttons are enabled only by clicks inside their own editable text; clicks in
	 * either list and setPageData disable them.
	 */
	private Button transEditButton;
	private Button docEditButton;

	//Text.
	private Text docText;
	/**
	 * Editable only while pageEditor has a selected item, as set in setActivation.
	 */
	private Text transText;

	//Label and Combo.
	private Label styleLabel;
	private Label transLabel;
	/**
	 * All three combos are read-only, so values can only be picked from their items; their
	 * listeners are attached by setCombo.
	 */
	private Combo pTypeCombo;
	private Combo styleCombo;
	private Combo bTypeCombo;
	private String selectedType;

	//Right click menu.
	private Menu bindingMenu;
	/**
	 * Menu item fields are kept so setActivation can enable or disable them as the selections
	 * change.
	 */
	private MenuItem newBindingItem;
	private MenuItem renameBindingItem;
	private MenuItem removeBindingItem;
	private MenuItem cutBindingItem;
	private MenuItem copyBindingItem;
	private MenuItem pasteBindingItem;

	//Right click menu.
	private Menu opMenu;
	private MenuItem newOpItem;
	private MenuItem renameOpItem;
	private MenuItem removeOpItem;
	private MenuItem cutOpItem;
	private MenuItem copyOpItem;
	private MenuItem pasteOpItem;

	//Names of the bindings that are in use.
	private Vector usedVector = new Vector();

	/**
	 * Loaded at the start of buildPage, before any panel is built, because every banner label sets
	 * it as its image.
	 */
	private Image boxImage;

	//What the last remove request was for: 0 binding, 1 operation.
	private int removeKind = -1;

	/**
	 * The Constructor.
	 */
	public BindingPage(ScrolledComposite parent, WsdlEditor editor) {
		// The superclass runs first so getToolkit and getWSDLEditor are usable by the building
		// code below.
		super(parent, editor);

		parent.setLayout(new GridLayout());
		parent.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));

		// Expanding in both directions lets the content fill the viewport; scrollbars appear only
		// below the minimum size set in buildPage.
		parent.setExpandHorizontal(true);
		parent.setExpandVertical(true);

		contentComposite = new Composite(parent, SWT.NONE);
		// The content must be registered with the ScrolledComposite before buildPage measures it.
		parent.setContent(contentComposite);

		buildPage(parent, contentComposite);
	}

	/**
	 * Lays out a single-column body holding the header and a two-column main area, then creates
	 * helpers, menus and listeners in an order that matters.
	 */
	private void buildPage(ScrolledComposite parent, Composite bodyComposite) {
		this.boxImage = getToolkit().getImage("page/box.gif");

		GridLayout gridLayout = new GridLayout();
		GridData gridData = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL);

		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 0;
		bodyComposite.setLayout(gridLayout);
		bodyComposite.setBackground(getToolkit().getWhite());
		bodyComposite.setLayoutData(gridData);

		// The header takes the first row of the body, above the main composite.
		createHeader(bodyComposite, PageConstants.BINDING_TITLE, ToolTipConstants.BINDING_TIP);

		Composite mainComposite = new Composite(bodyComposite, SWT.NONE);
		GridLayout mainLayout = new GridLayout();
		GridData mainData = new GridData(GridData.FILL_BOTH);

		mainLayout.marginHeight = 3;
		mainLayout.marginWidth = 0;
		mainLayout.numColumns = 2;
		mainLayout.verticalSpacing = 4;
		mainLayout.horizontalSpacing = 0;
		// Equal-width columns give the binding list panel and the info panel the same share of the
		// width.
		mainLayout.makeColumnsEqualWidth = true;
		mainComposite.setLayout(mainLayout);
		mainComposite.setLayoutData(mainData);
		mainComposite.setBackground(getToolkit().getWhite());

		buildPanels(mainComposite);

		// Measured after buildPanels so the minimum covers every widget; a smaller viewport then
		// shows scrollbars instead of clipping.
		parent.setMinSize(bodyComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// The viewer and editor must exist before the menus are built, since createBindingListMenu
		// and createOpListMenu call pageEditor.hasSavedBindingItem and hasSavedOpItem; moving
		// these lines below would throw a NullPointerException.
		this.viewer = new BindingPageViewer(this);
		this.pageEditor = new BindingPageEditor(this);

		createBindingListMenu(bindingList);
		createOpListMenu(opList);

		// Listeners are attached after the helpers are created, because every handler calls viewer
		// or pageEditor.
		addBindingListListeners();
		addButtonListeners();
		addTextListeners();

		// Links this body to the workbench help context named here.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(bodyComposite, "com.prireren.xstudio.help.pdf.bindings_view");
	}

	/**
	 * Adds two children to the two-column main composite: the binding list panel on the left and
	 * the info panel on the right.
	 */
	private void buildPanels(Composite composite) {

		Composite bComposite = new Composite(composite, SWT.NONE);
		GridLayout bLayout = new GridLayout();
		// Two columns: the list in the first, the add and delete buttons stacked in the second.
		bLayout.numColumns = 2;
		bLayout.marginHeight = 0;
		bLayout.marginWidth = 12;
		bLayout.horizontalSpacing = 0;
		GridData bData = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL);
		bComposite.setLayout(bLayout);
		bComposite.setLayoutData(bData);
		bComposite.setBackground(getToolkit().getWhite());

		//This composite is used to hold the binding info panel.
		Composite binfoComposite = new Composite(composite, SWT.NONE);
		GridLayout binfoLayout = new GridLayout();
		binfoLayout.marginHeight = 0;
		binfoLayout.marginWidth = 12;
		// Three columns per row: label, field, and an optional Apply button.
		binfoLayout.numColumns = 3;
		binfoLayout.horizontalSpacing = 0;
		GridData binfoData = new GridData(GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL);
		// The negative indent shifts the info panel left by the same 12 pixels as its margin
		// width.
		binfoData.horizontalIndent = -12;
		binfoComposite.setLayout(binfoLayout);
		binfoComposite.setLayoutData(binfoData);
		binfoComposite.setBackground(getToolkit().getWhite());

		//Add Components to above composites.
		buildBindingPanel(bComposite);
		buildBindingInfoPanel(binfoComposite);

	}

	/**
	 * Create binding panel.
	 */
	private void buildBindingPanel(Composite composite) {
		//bannerCLabel one.
		CLabel bindingLabel = getToolkit().createBannerCLabel(composite, SWT.NONE, null, PageConstants.BINDING_LIST);
		// The banner spans both columns so it sits above the list and the buttons.
		GridData labelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		labelData.horizontalSpan = 2;
		bindingLabel.setLayoutData(labelData);
		bindingLabel.setImage(boxImage);

		//Binding list.
		bindingList = new List(composite, SWT.CHECK | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		GridData bindingListData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
		// Spanning two rows lets the add and delete buttons stack in the second column beside the
		// list.
		bindingListData.verticalSpan = 2;
		// Twelve rows tall: for an item height of 15 pixels, height is 180 and computeTrim adds
		// the border and scrollbar sizes to give the final height hint.
		int noOfRows = 12;
		int height = bindingList.getItemHeight() * noOfRows;
		Rectangle trim = bindingList.computeTrim(0, 0, 0, height);
		bindingListData.heightHint = trim.height;
		bindingListData.grabExcessHorizontalSpace = true;
		bindingListData.grabExcessVerticalSpace = true;
		bindingList.setLayoutData(bindingListData);
		bindingList.setToolTipText(ToolTipConstants.BINDING_LIST_TIP);

		//Add and delete button for binding.
		addBindingButton = getToolkit().createButton(composite, SWT.PUSH, CommonConstants.ADD_BUTTON);
		GridData addBindingButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		addBindingButtonData.horizontalIndent = 4;
		// A fixed width hint of 47 is used for every small push button on this page so they line
		// up.
		addBindingButtonData.widthHint = 47;
		addBindingButton.setLayoutData(addBindingButtonData);
		addBindingButton.setToolTipText(ToolTipConstants.BINDING_ADD_TIP);

		deleteBindingButton = getToolkit().createButton(composite, SWT.PUSH, CommonConstants.DELETE_BUTTON);
		GridData deleteBindingButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		deleteBindingButtonData.horizontalIndent = 4;
		deleteBindingButtonData.widthHint = 47;
		deleteBindingButton.setLayoutData(deleteBindingButtonData);
		// The list is still empty here, so the delete button starts disabled; setActivation
		// updates it later.
		if (bindingList.getSelectionIndex() < 0)
			deleteBindingButton.setEnabled(false);
		else
			deleteBindingButton.setEnabled(true);
		deleteBindingButton.setToolTipText(ToolTipConstants.BOP_DEL_TIP);
	}

	/**
	 * Create binding info panel.
	 */
	private void buildBindingInfoPanel(Composite parent) {
		//bannerCLabel one.
		CLabel infoNorthLabel = getToolkit().createBannerCLabel(parent, SWT.NONE, null, PageConstants.BINDING_INFO);
		// Spans all three columns so the banner heads the whole info grid.
		GridData infoNLData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		infoNLData.horizontalSpan = 3;
		infoNorthLabel.setLayoutData(infoNLData);
		infoNorthLabel.setImage(boxImage);

		//Binding Type Label and Combo.
		Label btypeLabel = getToolkit().createLabel(parent, SWT.NONE, PageConstants.BINDING_TYPE);
		GridData bTypeLabelData = new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_FILL);
		btypeLabel.setLayoutData(bTypeLabelData);
		bTypeCombo = new Combo(parent, SWT.READ_ONLY);
		GridData bTypeComboData = new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_FILL);
		// Spanning two columns lets the combo fill both the field and button columns, since this
		// row has no Apply button.
		bTypeComboData.horizontalSpan = 2;
		bTypeCombo.setLayoutData(bTypeComboData);
		bTypeCombo.setToolTipText(ToolTipConstants.B_TYPE_TIP);
		// Only these two items are offered as binding types.
		bTypeCombo.add("HTTP");
		bTypeCombo.add("SOAP");
		bTypeCombo.setText("");

		//PortType Label and Combo.
		Label pTypeLabel = getToolkit().createLabel(parent, SWT.NONE, PageConstants.PTYPE_LABEL);
		GridData pTypeLabelData = new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_FILL);
		pTypeLabel.setLayoutData(pTypeLabelData);
		// Created empty here; nothing in this file adds its items.
		pTypeCombo = new Combo(parent, SWT.READ_ONLY);
		GridData pTypeComboData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
		pTypeComboData.horizontalSpan = 2;
		pTypeCombo.setLayoutData(pTypeComboData);
		pTypeCombo.setToolTipText(ToolTipConstants.B_PTYPE_TIP);

		//Style Label and Combo.
		styleLabel = getToolkit().createLabel(parent, SWT.NONE, PageConstants.STYLE_LABEL);
		GridData styleLabelData = new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_FILL);
		styleLabel.setLayoutData(styleLabelData);
		styleCombo = new Combo(parent, SWT.READ_ONLY);
		GridData styleComboData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
		styleComboData.horizontalSpan = 2;
		styleCombo.setLayoutData(styleComboData);
		styleCombo.setToolTipText(ToolTipConstants.B_STYLE_TIP);

		//Label and Text for Transport, and Edit button.
		transLabel = getToolkit().createLabel(parent, SWT.NONE, PageConstants.TRANS_LABEL);
		GridData transLabelData = new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_FILL);
		transLabel.setLayoutData(transLabelData);
		transText = getToolkit().createText(parent, SWT.BORDER);
		GridData transTextData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
		// Spanning one column leaves the third column for the transport Apply button.
		transTextData.horizontalSpan = 1;
		transText.setLayoutData(transTextData);
		transText.setToolTipText(ToolTipConstants.B_TRANS_TIP);

		transEditButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.APPLY_BUTTON);
		GridData editButtonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		editButtonData.horizontalIndent = 4;
		editButtonData.widthHint = 47;
		transEditButton.setLayoutData(editButtonData);
		transEditButton.setToolTipText(ToolTipConstants.B_TRANS_EDIT_TIP);

		//Documentation label and text.
		Label docLabel = getToolkit().createLabel(parent, SWT.NONE, CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE);
		GridData docLabelData = new GridData(GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_FILL);
		docLabel.setLayoutData(docLabelData);
		// Multi-line so documentation text can span several lines.
		docText = getToolkit().createText(parent, SWT.MULTI | SWT.BORDER);
		GridData docTextData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
		docTextData.horizontalSpan = 1;
		docText.setLayoutData(docTextData);
		docText.setToolTipText(ToolTipConstants.DOC_TIP);

		docEditButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.APPLY_BUTTON);
		GridData docEditButtonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		docEditButtonData.horizontalIndent = 4;
		docEditButtonData.widthHint = 47;
		docEditButton.setLayoutData(docEditButtonData);
		docEditButton.setToolTipText(ToolTipConstants.DOC_EDIT_TIP);

		// The operation panel is added to the same three-column grid, below the documentation row.
		buildOperationPanel(parent);
	}

	/**
	 * Create operation panel.
	 */
	private void buildOperationPanel(Composite composite) {
		//bannerCLabel two.
		CLabel bopLabel = getToolkit().createBannerCLabel(composite, SWT.NONE, null, CommonConstants.OPERATION_LIST);
		// Spans all three columns of the info grid.
		GridData bopLabelData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
		bopLabelData.horizontalSpan = 3;
		bopLabel.setLayoutData(bopLabelData);
		bopLabel.setImage(boxImage);

		//Hint label.
		Label bopHintLabel = getToolkit().createLabel(composite, SWT.NONE, PageConstants.DES_LABEL);
		GridData hintLabelData = new GridData(GridData.VERTICAL_ALIGN_END | GridData.HORIZONTAL_ALIGN_FILL);
		hintLabelData.horizontalSpan = 3;
		bopHintLabel.setLayoutData(hintLabelData);

		//Binding operation list.
		opList = new List(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData opListData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);
		opListData.verticalSpan = 2;
		// Two columns by two rows, so the operation add and delete buttons stack in the third
		// column beside it.
		opListData.horizontalSpan = 2;
		int noOfRows = 12;
		int height = opList.getItemHeight() * noOfRows;
		Rectangle trim = opList.computeTrim(0, 0, 0, height);
		opListData.heightHint = trim.height;
		opListData.grabExcessHorizontalSpace = true;
		opListData.grabExcessVerticalSpace = true;
		opList.setLayoutData(opListData);
		opList.setToolTipText(ToolTipConstants.BOP_LIST_TIP);

		//Add and delete button for operation.
		addOpButton = getToolkit().createButton(composite, SWT.PUSH, CommonConstants.ADD_BUTTON);
		GridData addOpButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		addOpButtonData.horizontalIndent = 4;
		addOpButtonData.widthHint = 47;
		addOpButton.setLayoutData(addOpButtonData);
		 // No binding is selected while the page is being built, so operations cannot be added
		 // yet.
		 if (bindingList.getSelectionIndex() < 0)
			addOpButton.setEnabled(false);
		addOpButton.setToolTipText(ToolTipConstants.BOP_ADD_TIP);

		deleteOpButton = getToolkit().createButton(composite, SWT.PUSH, CommonConstants.DELETE_BUTTON);
		GridData deleteOpButtonData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL);
		deleteOpButtonData.horizontalIndent = 4;
		deleteOpButtonData.widthHint = 47;
		deleteOpButton.setLayoutData(deleteOpButtonData);
		// The list is empty at this point, so delete starts disabled.
		if (opList.getSelectionIndex() < 0)
			deleteOpButton.setEnabled(false);
		else
			deleteOpButton.setEnabled(true);
		deleteOpButton.setToolTipText(ToolTipConstants.BOP_DEL_TIP);
	}

	/**
	 * Create binding list right click menu.
	 */
	private void createBindingListMenu(List list) {
		// Item indices fix the menu order: New, Remove, a separator, Cut, Copy, Rename, Paste.
		bindingMenu = new Menu(list);

		//Add menu items.
		newBindingItem = new MenuItem(bindingMenu, SWT.PUSH, 0);
		newBindingItem.setText(PageConstants.BINDING_NEW);
		newBindingItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.newBindingListItem();
				setActivation();
			}
		});
		newBindingItem.setImage(getToolkit().getImage("edit/add.gif"));

		removeBindingItem = new MenuItem(bindingMenu, SWT.PUSH, 1);
		removeBindingItem.setText(PageConstants.BINDING_REMOVE);
		removeBindingItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Recorded before the call so a later remove() repeats a binding removal, not an
				// operation removal.
				removeKind = 0;
				pageEditor.removeBindingListItem(false);
				setActivation();
			}
		});
		removeBindingItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE));

		//Separator.
		new MenuItem(bindingMenu, SWT.SEPARATOR | SWT.HORIZONTAL, 2);

		cutBindingItem = new MenuItem(bindingMenu, SWT.PUSH, 3);
		cutBindingItem.setText(CommonConstants.CUT);
		cutBindingItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.cutBindingListItem();
				setActivation();
			}
		});
		cutBindingItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_CUT));

		copyBindingItem = new MenuItem(bindingMenu, SWT.PUSH, 4);
		copyBindingItem.setText(CommonConstants.COPY);
		copyBindingItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.copyBindingListItem();
				setActivation();
			}
		});
		copyBindingItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_COPY));

		//Rename features.
		renameBindingItem = new MenuItem(bindingMenu, SWT.PUSH, 5);
		renameBindingItem.setText(CommonConstants.RENAME);
		renameBindingItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.renameBindingListItem();
				setActivation();
			}
		});
		renameBindingItem.setImage(getToolkit().getImage("edit/rename.gif"));

		pasteBindingItem = new MenuItem(bindingMenu, SWT.PUSH, 6);
		pasteBindingItem.setText(CommonConstants.PASTE);
		pasteBindingItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.pasteBindingListItem();
				setActivation();
			}
		});
		pasteBindingItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_PASTE));

		//Disable some menu items.
		if (list.getSelectionCount() <= 0) {
			removeBindingItem.setEnabled(false);
			renameBindingItem.setEnabled(false);
			cutBindingItem.setEnabled(false);
			copyBindingItem.setEnabled(false);
		}
		// Paste depends on whether pageEditor holds a saved binding, so pageEditor must already
		// exist.
		if (pageEditor.hasSavedBindingItem())
			pasteBindingItem.setEnabled(true);
		else
			pasteBindingItem.setEnabled(false);

		//Add right click menu.
		list.setMenu(bindingMenu);
	}

	/**
	 * Create operation list right click menu.
	 */
	private void createOpListMenu(List list) {
		// Same layout as the binding menu: New, Remove, separator, Cut, Copy, Rename, Paste.
		opMenu = new Menu(list);

		newOpItem = new MenuItem(opMenu, SWT.PUSH, 0);
		newOpItem.setText(CommonConstants.OP_NEW);
		newOpItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.addOperation();
				setActivation();
			}
		});
		newOpItem.setImage(getToolkit().getImage("edit/add.gif"));

		removeOpItem = new MenuItem(opMenu, SWT.PUSH, 1);
		removeOpItem.setText(CommonConstants.OP_REMOVE);
		removeOpItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Recorded so a later remove() repeats an operation removal.
				removeKind = 1;
				pageEditor.removeOpListItem(false);
				setActivation();
			}
		});
		removeOpItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE));

		//Separator.
		new MenuItem(opMenu, SWT.SEPARATOR | SWT.HORIZONTAL, 2);

		cutOpItem = new MenuItem(opMenu, SWT.PUSH, 3);
		cutOpItem.setText(CommonConstants.CUT);
		cutOpItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.cutOpListItem();
				setActivation();
			}
		});
		cutOpItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_CUT));

		copyOpItem = new MenuItem(opMenu, SWT.PUSH, 4);
		copyOpItem.setText(CommonConstants.COPY);
		copyOpItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.copyOpListItem();
				setActivation();
			}
		});
		copyOpItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_COPY));

		//Rename features.
		renameOpItem = new MenuItem(opMenu, SWT.PUSH, 5);
		renameOpItem.setText(CommonConstants.RENAME);
		renameOpItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.renameOpListItem();
				setActivation();
			}
		});
		renameOpItem.setImage(getToolkit().getImage("edit/rename.gif"));

		pasteOpItem = new MenuItem(opMenu, SWT.PUSH, 6);
		pasteOpItem.setText(CommonConstants.PASTE);
		pasteOpItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.pasteOpListItem();
				setActivation();
			}
		});
		pasteOpItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_PASTE));

		//Disable some menu items.
		if (list.getSelectionCount() <= 0) {
			removeOpItem.setEnabled(false);
			cutOpItem.setEnabled(false);
			copyOpItem.setEnabled(false);
		}

		// Paste is enabled only when pageEditor reports a saved operation.
		if (pageEditor.hasSavedOpItem())
			pasteOpItem.setEnabled(true);
		else
			pasteOpItem.setEnabled(false);

		//Add right click menu.
		list.setMenu(opMenu);
	}

	/**
	 * Add all listeners for binding list.
	 */
	private void addBindingListListeners() {
		// The operation selection is cleared before the viewer refills the operation list for the
		// newly selected binding, so no operation from the previous binding stays selected;
		// setActivation then refreshes the button states.
		bindingList.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				opList.deselectAll();
				viewer.setBindingOperation();
				setActivation();
			}
		});

		// Any press or release in the binding list turns both Apply buttons off until the user
		// clicks back into a text field.
		bindingList.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				docEditButton.setEnabled(false);
				transEditButton.setEnabled(false);
			}

			public void mouseUp(MouseEvent e) {
				docEditButton.setEnabled(false);
				transEditButton.setEnabled(false);
			}
		});

		// Double-clicking an operation hands it to the viewer's showOperation.
		opList.addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event event) {
				viewer.showOperation();
			}
		});

		opList.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				setActivation();
			}
		});

		// The same Apply-button reset as the binding list, for clicks in the operation list.
		opList.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				docEditButton.setEnabled(false);
				transEditButton.setEnabled(false);
			}

			public void mouseUp(MouseEvent e) {
				docEditButton.setEnabled(false);
				transEditButton.setEnabled(false);
			}
		});
	}

	/**
	 * Add all listeners for text.
	 */
	private void addTextListeners() {
		// Press and release run the same steps: clear the operation selection, refresh states,
		// then enable the documentation Apply button only if the text is editable.
		docText.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				opList.deselectAll();
				// setActivation must run before the getEditable check, because it is what makes
				// the text editable or read-only from pageEditor's selected item.
				setActivation();
				if (docText.getEditable())
					docEditButton.setEnabled(true);
				else
					docEditButton.setEnabled(false);
				// Only one Apply button is active at a time: the one for the text just clicked.
				transEditButton.setEnabled(false);
			}

			public void mouseUp(MouseEvent e) {
				opList.deselectAll();
				setActivation();
				if (docText.getEditable())
					docEditButton.setEnabled(true);
				else
					docEditButton.setEnabled(false);
				transEditButton.setEnabled(false);
			}
		});

		// Mirrors the documentation handler: the transport Apply button follows transText's
		// editability, and the documentation Apply button is turned off.
		transText.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				opList.deselectAll();
				setActivation();
				if (transText.getEditable())
					transEditButton.setEnabled(true);
				else
					transEditButton.setEnabled(false);
				docEditButton.setEnabled(false);
			}

			public void mouseUp(MouseEvent e) {
				opList.deselectAll();
				setActivation();
				if (transText.getEditable())
					transEditButton.setEnabled(true);
				else
					transEditButton.setEnabled(false);
				docEditButton.setEnabled(false);
			}
		});
	}

	/**
	 * Add all listeners for buttons.
	 */
	private void addButtonListeners() {
		//Binding add and delete buttons.
		addBindingButton.addListener(SWT.Selection, new Listener() {
			// The button handlers only delegate to pageEditor, without calling setActivation here
			// as the menu handlers do.
			public void handleEvent(Event event) {
				pageEditor.newBindingListItem();
			}
		});

		deleteBindingButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Shares removeKind with the menu action, so remove() replays the latest request
				// from either source.
				removeKind = 0;
				pageEditor.removeBindingListItem(false);
			}
		});

		//Operation add and delete buttons.
		addOpButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.addOperation();
			}
		});

		deleteOpButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				removeKind = 1;
				pageEditor.removeOpListItem(false);
			}
		});

		//Documentation edit button.
		docEditButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.editDocumentation();
			}
		});

		transEditButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.editTransport();
			}
		});
	}

	/**
	 * Add listeners for all combos.
	 */
	public void setCombo() {
		// Public and not called in this file, so the owner must call it once; each extra call adds
		// another listener and each combo change would then run its edit once per listener.
		bTypeCombo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.editBindingType();
			}
		});

		pTypeCombo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.editPType();
			}
		});

		styleCombo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.editStyle();
			}
		});
	}

	/**
	 * Set all buttons if they are enabled or not.
	 */
	public void setActivation() {
		//For binding.
		if (bindingList.getSelectionIndex() >= 0) {
			// Binding-dependent actions follow whether bindingList has a selection, which is shown
			// by a selection index of 0 or more.
			deleteBindingButton.setEnabled(true);
			renameBindingItem.setEnabled(true);
			removeBindingItem.setEnabled(true);
			cutBindingItem.setEnabled(true);
			copyBindingItem.setEnabled(true);
		} else {
			deleteBindingButton.setEnabled(false);
			renameBindingItem.setEnabled(false);
			removeBindingItem.setEnabled(false);
			cutBindingItem.setEnabled(false);
			copyBindingItem.setEnabled(false);
		}

		//For operations.
		if (opList.getSelectionIndex() >= 0) {
			// The operation actions, including rename, are driven the same way by opList.
			deleteOpButton.setEnabled(true);
			renameOpItem.setEnabled(true);
			removeOpItem.setEnabled(true);
			cutOpItem.setEnabled(true);
			copyOpItem.setEnabled(true);
		} else {
			deleteOpButton.setEnabled(false);
			renameOpItem.setEnabled(false);
			removeOpItem.setEnabled(false);
			cutOpItem.setEnabled(false);
			copyOpItem.setEnabled(false);
		}

		// A null selected item from pageEditor blocks adding operations and makes both texts
		// read-only; the text mouse handlers rely on this when enabling Apply.
		if (pageEditor.getSelectedItem() == null) {
			addOpButton.setEnabled(false);
			docText.setEditable(false);
			transText.setEditable(false);
		} else {
			addOpButton.setEnabled(true);
			docText.setEditable(true);
			transText.setEditable(true);
		}

		// Paste items follow pageEditor's saved binding and operation state, independently of any
		// selection.
		if (pageEditor.hasSavedBindingItem())
			pasteBindingItem.setEnabled(true);
		else
			pasteBindingItem.setEnabled(false);

		if (pageEditor.hasSavedOpItem())
			pasteOpItem.setEnabled(true);
		else
			pasteOpItem.setEnabled(false);
	}

	/**
	 * Set page whose data is from other WSDL Pages.
	 */
	public void setPageData() {
		//Get other WSDL Page.
		importPage = this.getWSDLEditor().getImportPage();
		// Must run before getImportedOperations is used, which needs importPage and
		// definitionPage.
		definitionPage = this.getWSDLEditor().getDefinitionPage();

		//Initialize.
		viewer.initialize();
		// The viewer initialises before pageEditor, and setActivation runs after both so the
		// states reflect the freshly loaded data.
		pageEditor.init();
		setActivation();

		//Disable the edit buttons.
		docEditButton.setEnabled(false);
		// Apply buttons start off after a reload, whatever setActivation decided.
		transEditButton.setEnabled(false);
	}

	public BindingPageEditor getPageEditor() {
		return pageEditor;
	}

	public List getBindingList() {
		return bindingList;
	}

	public List getOpList() {
		return opList;
	}

	public Label getBindingStyleLabel() {
		return styleLabel;
	}

	/**
	 * Returns the transport label field.
	 */
	public Label getBidningTransLabel() {
		return transLabel;
	}

	public Text getDocText() {
		return docText;
	}

	public Text getTransText() {
		return transText;
	}

	public Combo getPTypeCombo() {
		return pTypeCombo;
	}

	public Combo getBTypeCombo() {
		return bTypeCombo;
	}

	public Combo getStyleCombo() {
		return styleCombo;
	}

	public BindingPageViewer getViewer() {
		return viewer;
	}

	/**
	 * Return transport Edit button.
	 */
	public Button getTransEdit() {
		return transEditButton;
	}

	/**
	 * Return documentation Edit button.
	 */
	public Button getDocEdit() {
		return docEditButton;
	}

	/**
	 * Returns the field itself, not a copy, so changes by the caller alter the page's set of used
	 * binding names.
	 */
	public Vector getUsedVector() {
		return usedVector;
	}

	/**
	 * Takes a prefixed port type such as "tns:StockPT", asks the PortTypePage's viewer for
	 * operations of "StockPT", and falls back to imported definitions when that returns null. A
	 * missing PortTypePage or viewer gives null, and any exception is printed and turned into
	 * null.
	 */
	public Vector getPTypeOperations(String portType) {
		try {
			//Get all operations belong to current portType page.
			PortTypePage portTypePage = this.getWSDLEditor().getPortTypePage();
			if (portTypePage == null)
				return null;

			// The name after the colon is used for the local lookup; without a colon, indexOf
			// returns -1 and the whole string is used.
			PortTypePageViewer ptViewer = portTypePage.getViewer();
			if (ptViewer == null)
				return null;

			//Portype does not include nsprefix.
			String name = portType.substring(portType.indexOf(":") + 1);

			//If existed in current page.
			if (ptViewer.getPTypeOperations(name) != null)
				return ptViewer.getPTypeOperations(name);
			//the operations are imported from other wsdl files.
			else
				return getImportedOperations(portType);
		} catch (Exception e) {
			// Also catches failures from getImportedOperations, such as a port type with no colon
			// or importPage not yet set by setPageData.
			e.printStackTrace();
		}
		return null;
	}

	//Get imported operations.
	private Vector getImportedOperations(String portType) {
		// Splits "ns1:QuotePT" into prefix "ns1" and name "QuotePT"; with no colon, substring(0,
		// -1) throws, and getPTypeOperations catches it.
		int i = portType.indexOf(":");
		String nsPrefix = portType.substring(0, i);
		String portypeName = portType.substring(i + 1);

		// Both the imported Definition and the prefix's namespace URI must be found, or the result
		// is null.
		Definition def = importPage.getImportedDefByTns(nsPrefix);
		String tns = definitionPage.getURI(nsPrefix);
		if (tns == null || def == null)
			return null;
		// The port type is looked up by its full QName, so both the URI and the local name must
		// match.
		PortType ptype = def.getPortType(new QName(tns, portypeName));
		if (ptype == null)
			return null;
		java.util.List opList = ptype.getOperations();
		if (opList == null)
			return null;
		Vector ops = new Vector();
		// Collects the operation names in the port type's own order.
		for (int index = 0; index < opList.size(); index++)
			ops.add(((Operation) opList.get(index)).getName());
		return ops;
	}

	/**
	 * Adds the name only if absent, so each binding name appears at most once.
	 */
	public void setBindingUsed(String name) {
		if (!usedVector.contains(name))
			usedVector.add(name);
	}

	/**
	 * True exactly when the definitions declare some prefix for the WSDL HTTP binding namespace;
	 * definitionPage is fetched first if setPageData has not run.
	 */
	protected boolean isHttpBinding() {
		if (definitionPage == null)
			definitionPage = this.getWSDLEditor().getDefinitionPage();
		String nsPrefix = definitionPage.getNamespacePrefix("http://schemas.xmlsoap.org/wsdl/http/");
		if (nsPrefix == null)
			return false;
		return true;
	}

	/**
	 * Same check for the WSDL SOAP binding namespace.
	 */
	protected boolean isSoapBinding() {
		if (definitionPage == null)
			definitionPage = this.getWSDLEditor().getDefinitionPage();
		String nsPrefix = definitionPage.getNamespacePrefix("http://schemas.xmlsoap.org/wsdl/soap/");
		if (nsPrefix == null)
			return false;
		return true;
	}

	public void clearUsedVector() {
		usedVector.clear();
	}

	/**
	 * Selects the binding whose label equals bName, scrolls it to the top and refreshes each
	 * viewer field; the loop does not stop early, so the refresh runs for every matching item.
	 */
	public void showItem(String bName, String opName) {
		int i, count;
		//Select and show a binding item and its viewer.
		if (bindingList == null)
			return;
		for (i = 0, count = bindingList.getItemCount(); i < count; i++) {
			if (bindingList.getItem(i).equals(bName)) {
				bindingList.select(i);
				bindingList.setTopIndex(i);
				viewer.setType();
				viewer.setStyle();
				viewer.setDocumentation();
				viewer.setBindingPortType();
				// setBindingOperation runs before the operation search below, so opList already
				// holds the selected binding's operations when opName is matched.
				viewer.setBindingOperation();
				viewer.setTransport();
			}
		}

		//Select and show an operation item and its viewer.
		if (opName == null)
			return;
		// With no matching binding the operation list is not refilled, so opName is searched in
		// whatever the list already shows.
		for (i = 0, count = opList.getItemCount(); i < count; i++) {
			if (opList.getItem(i).equals(opName)) {
				opList.select(i);
				opList.setTopIndex(i);
			}
		}
	}

	/**
	 * Reads the value stored on bindingList under the key bName and returns its text, or null when
	 * the list or the value is missing.
	 */
	public String getBindingType(String bName) {
		if (bindingList == null)
			return null;
		Object o = bindingList.getData(bName);
		if (o != null)
			return o.toString();
		else
			return null;
	}

	/**
	 * Replays the last remove request with true: 0 removes a binding, 1 an operation, and the
	 * initial -1 does nothing.
	 */
	public void remove() {
		if (removeKind == 0)
			pageEditor.removeBindingListItem(true);
		if (removeKind == 1)
			pageEditor.removeOpListItem(true);
	}
}
