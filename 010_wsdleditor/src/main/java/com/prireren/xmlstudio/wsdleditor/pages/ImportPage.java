/*
 * Builds an SWT form page that shows a WSDL definition's imports in a list, with a retrieve
 * checkbox, Add/Delete buttons, a documentation box and a location box, and a context menu on the
 * list. Model changes go to an ImportPageEditor and display refreshes go to an ImportPageViewer;
 * the page only builds widgets, forwards events to them and keeps enabled and editable states in
 * step through setButtonActivation after selection and menu actions. setPageData loads the
 * definition and definition page from the owning editor, and the lookup chain getImportedDefByTns
 * → getImportNS → getImportedDefinition / getImportedDefTns depends on those fields, so it must
 * run after setPageData. The Apply/Reset pairs for the two text boxes are switched by mouse clicks
 * in the boxes and the list, not by setButtonActivation.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.ToolTipConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Import;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Import page
 *
 */
public class ImportPage extends WSDLFormPage {

	/**
	 * The content composite
	 */
	private Composite contentComposite;

	/** 
	 * The import list widget
	 */
	private List importList;
	
	/**
	 * The documentation text string
	 */
	private Text docText;
	
	/**
	 * The location text string
	 */
	private Text locText;
	
	/**
	 * The retrieve checkbox
	 */
	private Button retrieveButton;
	
	/**
	 * The Add button
	 */
	private Button addButton;
	
	/**
	 * The Delete button
	 */
	private Button deleteButton;
	
	/**
	 * The edit button for editing the documentation text string
	 */
	private Button docEditButton;
	
	/**
	 * The reset button for the documentation text string
	 */
	private Button docResetButton;
	
	/**
	 * The edit button for editing the location text string
	 */
	private Button locEditButton;
	
	/**
	 * The reset button for the location text string
	 */
	private Button locResetButton;
	
	/**
	 * The page editor
	 */
	private ImportPageEditor pageEditor;
	
	/** 
	 * The pageViewer 
	 */
	private ImportPageViewer pageViewer;
	
	/**
	 * The definition page
	 */
	private DefinitionPage definitionPage;
	
	/**
	 * The context menu for the Imports list
	 */
	private Menu contextMenu;
	
	/**
	 * The New context menu item
	 */
	private MenuItem newItem;
	
	/**
	 * The Rename context menu item
	 */
	private MenuItem renameItem;
	
	/**
	 * The Remove context menu item
	 */
	private MenuItem removeItem;
	
	/**
	 * The Cut context menu item
	 */
	private MenuItem cutItem;
	
	/**
	 * The Copy context menu item
	 */
	private MenuItem copyItem;
	
	/**
	 * The Paste context menu item
	 */
	private MenuItem pasteItem;

	/**
	 * The import page graphic
	 */
	private Image boxImage;
	
	/**
	 * The WSDL Definition
	 */
	private Definition definition;

	/**
	 * boolean to indicate whether or not to retrieve imported Definitions
	 */
	private boolean retrieve = false;
	
	/**
	 * Constructor
	 */
	public ImportPage(ScrolledComposite parent, WsdlEditor wsdlEditor) {
		// The scrolled parent fills its area and stretches its content both ways; the content
		// composite is created and set as the scrolled content before any child widgets are added
		// to it.
		super(parent, wsdlEditor);
		parent.setLayout(new GridLayout());
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		parent.setExpandHorizontal(true);
		parent.setExpandVertical(true);
		contentComposite = new Composite(parent, SWT.NONE);
		parent.setContent(contentComposite);
		// Every widget, the viewer, the editor, the context menu and all listeners are created
		// inside this call, so the page is fully wired once the constructor returns.
		initContent(parent, contentComposite);
		// The minimum size is measured only after initContent has filled the composite; measured
		// earlier it would cover an empty composite and the scrolled parent would never show
		// scrollbars for the real content.
		parent.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Initial page content
	 * 
	 * @param body
	 */
	private void initContent(ScrolledComposite parent, Composite body) {
		// Loaded before the sections are built because both section banners set this image.
		boxImage = getToolkit().getImage("page/box.gif");
		GridLayout layout = new GridLayout();
		GridData data = new GridData(GridData.FILL_BOTH);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 1;
		layout.verticalSpacing = 0;
		body.setLayout(layout);
		body.setLayoutData(data);
		body.setBackground(getToolkit().getWhite());

		// Header first, then the panels, so the single-column layout stacks them top to bottom in
		// creation order.
		createHeader(body, PageConstants.IMPORT_TITLE, ToolTipConstants.IMPORT_TIP);
		createPanels(body);
		
		// Viewer and editor are created only after the panels because they are given this page and
		// may read its widgets; the editor must exist before createContextMenu, which calls
		// pageEditor.hasSavedItem() and would throw a NullPointerException if pageEditor were
		// still null.
		pageViewer = new ImportPageViewer(this);
		pageEditor = new ImportPageEditor(this);
		
		// Built after pageEditor is set, for the reason above, and before setButtonActivation,
		// which touches the menu items.
		createContextMenu(importList);
		
		addListListeners();
		
		addButtonListeners();
		
		addTextMouseListeners();

		// Runs last, once the list, buttons, text boxes, menu items and pageEditor all exist,
		// since it reads or changes every one of them.
		setButtonActivation();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(body, "com.prireren.xstudio.help.pdf.import_page"); //$NON-NLS-1$

	}

	/**
	 * Create the top sections
	 * 
	 * @param body
	 */
	private void createPanels(Composite body) {
		// Outer grid of two equal-width columns: the import section lands in the left cell and the
		// info section in the right, in the order they are created below.
		Composite sectionBody = new Composite(body, SWT.NONE);
		GridLayout layout = new GridLayout();
		GridData data = new GridData(GridData.FILL_BOTH);
		layout.marginHeight = 6;
		layout.marginWidth = 6;
		layout.numColumns = 2;
		layout.verticalSpacing = 6;
		layout.horizontalSpacing = 0;
		layout.makeColumnsEqualWidth = true;
		sectionBody.setLayout(layout);
		sectionBody.setLayoutData(data);
		sectionBody.setBackground(getToolkit().getWhite());
		
		// Two columns: the list fills the first column over two rows and the Add and Delete
		// buttons stack in the second.
		Composite importSection = new Composite(sectionBody, SWT.NONE);
		layout = new GridLayout();
		data = new GridData(GridData.FILL_BOTH);
		layout.marginHeight = 0;
		layout.marginWidth = 6;
		layout.numColumns = 2;
		layout.verticalSpacing = 6;
		layout.horizontalSpacing = 0;
		layout.makeColumnsEqualWidth = false;
		importSection.setLayout(layout);
		importSection.setLayoutData(data);
		importSection.setBackground(getToolkit().getWhite());
		
		// Three columns: labels and text boxes span all three, while each button row is a
		// two-column spacer followed by a button composite in the last column, which pushes
		// Apply/Reset to the right.
		Composite infoSection = new Composite(sectionBody, SWT.NONE);
		layout = new GridLayout();
		data = new GridData(GridData.FILL_BOTH);
		layout.marginHeight = 0;
		layout.marginWidth = 6;
		layout.numColumns = 3;
		layout.verticalSpacing = 6;
		layout.horizontalSpacing = 0;
		layout.makeColumnsEqualWidth = false;
		infoSection.setLayout(layout);
		infoSection.setLayoutData(data);
		infoSection.setBackground(getToolkit().getWhite());
		
		// The import section must be built first because createInfoSection reads importList's
		// selection to decide whether the text boxes start editable.
		createImportSection(importSection);
		createInfoSection(infoSection);
		
	}

	/**
	 * Create the Import List section
	 * 
	 * @param section
	 */
	private void createImportSection(Composite section) {
		// The banner spans both columns so the list and buttons sit on the row below it.
		CLabel banner = getToolkit().createBannerCLabel(section, SWT.NONE, null, PageConstants.IMPORT_LIST);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		banner.setLayoutData(data);
		banner.setImage(boxImage);
		
		// The checkbox state is not read here; setRetrieve copies it to the editor and this page
		// each time it is clicked.
		retrieveButton = getToolkit().createButton(section, 33, PageConstants.RETRIEVE_SELECT);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		retrieveButton.setLayoutData(data);
		retrieveButton.setBackground(getToolkit().getWhite());
		retrieveButton.setToolTipText(ToolTipConstants.RETRIEVE_TIP);
		
		// The two-row vertical span lets Add take the first row and Delete the second beside the
		// list.
		importList = new List(section, 2880);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		data.verticalSpan = 2;
		// Height hint is twelve item rows plus the list's trim; for example an item height of 16
		// gives 192 pixels of rows, and computeTrim adds the border and scrollbar size on top.
		int selectionHeight = importList.getItemHeight() * 12;
		data.heightHint = importList.computeTrim(0, 0, 0, selectionHeight).height;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		importList.setLayoutData(data);
		importList.setToolTipText(ToolTipConstants.IMPORT_LIST_TIP);
		
		// The fixed width hint of 47 is shared by every button on the page so they line up at the
		// same width.
		addButton = getToolkit().createButton(section, SWT.PUSH, CommonConstants.ADD_BUTTON);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		data.horizontalIndent = 4;
		data.widthHint = 47;
		addButton.setLayoutData(data);
		addButton.setToolTipText(ToolTipConstants.IMPORT_ADD_TIP);
		
		deleteButton = getToolkit().createButton(section, SWT.PUSH, CommonConstants.DELETE_BUTTON);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		data.horizontalIndent = 4;
		data.widthHint = 47;
		deleteButton.setLayoutData(data);
		deleteButton.pack();
		// The list has no items yet, so the index is -1 and Delete starts disabled; later changes
		// come from setButtonActivation.
		if (importList.getSelectionIndex() < 0) {
			deleteButton.setEnabled(false);
		} else {
			deleteButton.setEnabled(true);
		}
		deleteButton.setToolTipText(ToolTipConstants.IMPORT_DEL_TIP);
		
	}
	
	/**
	 * Create the Information box section
	 * 
	 * @param section
	 */
	private void createInfoSection(Composite section) {
		// Spans all three info columns so the rows below start on a fresh line.
		CLabel banner = getToolkit().createBannerCLabel(section, SWT.NONE, null, PageConstants.IMPORT_INFO);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 3;
		data.grabExcessHorizontalSpace = true;
		banner.setLayoutData(data);
		banner.setImage(boxImage);
		
		Label docLabel = getToolkit().createLabel(section, SWT.NONE, CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 3;
		docLabel.setLayoutData(data);
		
		// Multi-line box; it stays read-only while no list item is selected, and
		// setButtonActivation later toggles it from the editor's selected name.
		docText = getToolkit().createText(section, SWT.MULTI | SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 3;
		docText.setLayoutData(data);
		if (importList.getSelectionIndex() < 0) {
			docText.setEditable(false);
		}
		docText.setToolTipText(ToolTipConstants.DOC_TIP);
		
		// Empty label filling the first two columns so the Apply/Reset composite falls into the
		// third.
		Label spacer = getToolkit().createLabel(section, SWT.NONE, "");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		spacer.setLayoutData(data);
		
		// Nested two-column composite holding Apply and Reset side by side, aligned to the end of
		// its cell.
		Composite buttonComp = new Composite(section, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 2;
		buttonLayout.marginHeight = 0;
		buttonLayout.marginWidth = 0;
		GridData buttonData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_END);
		buttonData.grabExcessHorizontalSpace = true;
		buttonComp.setLayout(buttonLayout);
		buttonComp.setLayoutData(buttonData);
		buttonComp.setBackground(getToolkit().getWhite());
		
		docEditButton = getToolkit().createButton(buttonComp, SWT.PUSH, CommonConstants.APPLY_BUTTON);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_END);
		data.grabExcessHorizontalSpace = true;
		data.widthHint = 47;
		docEditButton.setLayoutData(data);
		// These buttons follow docText's enabled state here; setPageData and the docText mouse
		// listeners set them again later.
		if (!docText.getEnabled()) {
			docEditButton.setEnabled(false);
		}
		
		docResetButton = getToolkit().createButton(buttonComp, SWT.PUSH, CommonConstants.RESET_BUTTON);
		data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.horizontalIndent = 4;
		data.grabExcessHorizontalSpace = false;
		data.widthHint = 47;
		docResetButton.setLayoutData(data);
		if (!docText.getEnabled()) {
			docResetButton.setEnabled(false);
		}
		docResetButton.setToolTipText(ToolTipConstants.RESET_TIP);
		docResetButton.pack(true);
		
		Label locLabel = getToolkit().createLabel(section, SWT.NONE, PageConstants.LOCATION_LABEL);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 3;
		locLabel.setLayoutData(data);
		
		// Single-line box for the import location, read-only until a selection exists, like the
		// documentation box.
		locText = getToolkit().createText(section, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 3;
		locText.setLayoutData(data);
		if (importList.getSelectionIndex() < 0) {
			locText.setEditable(false);
		}
		locText.setToolTipText(ToolTipConstants.LOC_TIP);
		
		// Same spacer pattern as the documentation row, placing the location Apply/Reset composite
		// in the third column.
		spacer = getToolkit().createLabel(section, SWT.NONE, "");
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		spacer.setLayoutData(data);

		buttonComp = new Composite(section, SWT.NONE);
		buttonLayout = new GridLayout();
		buttonLayout.numColumns = 2;
		buttonLayout.marginHeight = 0;
		buttonLayout.marginWidth = 0;
		buttonData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.HORIZONTAL_ALIGN_END);
		buttonData.grabExcessHorizontalSpace = true;
		buttonComp.setLayout(buttonLayout);
		buttonComp.setLayoutData(buttonData);
		buttonComp.setBackground(getToolkit().getWhite());

		locEditButton = getToolkit().createButton(buttonComp, SWT.PUSH, CommonConstants.APPLY_BUTTON);
		data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.widthHint = 47;
		locEditButton.setLayoutData(data);
		// Follows locText's enabled state, as with the documentation buttons; setPageData disables
		// this pair in any case.
		if (!locText.getEnabled()) {
			locEditButton.setEnabled(false);
		}
		locEditButton.setToolTipText(ToolTipConstants.LOC_EDIT_TIP);
		
		locResetButton = getToolkit().createButton(buttonComp, SWT.PUSH, CommonConstants.RESET_BUTTON);
		data = new GridData(GridData.HORIZONTAL_ALIGN_END);
		data.horizontalIndent = 4;
		data.widthHint = 47;
		locResetButton.setLayoutData(data);
		if (!locText.getEnabled()) {
			locResetButton.setEnabled(false);
		}
		locResetButton.setToolTipText(ToolTipConstants.RESET_TIP);
		locResetButton.pack();
		
	}

	/**
	 * Create the context menu for the list elements
	 * 
	 * @param listWidget
	 */
	private void createContextMenu(List listWidget) {
		// Items are inserted at fixed indices 0 to 6 with a separator at index 2, so the menu
		// order is New, Remove, separator, Cut, Copy, Rename, Paste.
		contextMenu = new Menu(listWidget);

		/*
		 * The new item
		 */
		newItem = new MenuItem(contextMenu, SWT.PUSH, 0);
		newItem.setText(PageConstants.IMPORT_NEW);
		newItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Each menu action is followed by setButtonActivation so the menu items, Delete
				// and the text boxes reflect the selection and clipboard state the action leaves
				// behind.
				pageEditor.newImport();
				setButtonActivation();
			}
		});
		newItem.setImage(getToolkit().getImage("edit/add.gif"));
		
		/*
		 * The remove item
		 */
		removeItem = new MenuItem(contextMenu, SWT.PUSH, 1);
		removeItem.setText(PageConstants.IMPORT_REMOVE);
		removeItem.addListener(SWT.Selection,new Listener() {
			public void handleEvent(Event e) {
				// The boolean from the inherited checkDeletable is handed to removeImport
				// unchanged; remove() below passes true directly instead.
				pageEditor.removeImport(checkDeletable());
				setButtonActivation(); 
			}
		});
		removeItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage("IMG_TOOL_DELETE"));

		// Separator
		new MenuItem(contextMenu, SWT.SEPARATOR | SWT.HORIZONTAL, 2);

		/*
		 * The cut item
		 */
		cutItem = new MenuItem(contextMenu, SWT.PUSH, 3);
		cutItem.setText(CommonConstants.CUT);
		cutItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				pageEditor.cutImport();
				setButtonActivation();
			}
		});
		cutItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage("IMG_TOOL_CUT"));

		/*
		 * The copy item
		 */
		copyItem = new MenuItem(contextMenu, SWT.PUSH, 4);
		copyItem.setText(CommonConstants.COPY);
		copyItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				pageEditor.copyImport();
				setButtonActivation();
			}
		});
		copyItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage("IMG_TOOL_COPY"));
		
		/*
		 * The rename item
		 */
		renameItem = new MenuItem(contextMenu, SWT.PUSH, 5);
		renameItem.setText(CommonConstants.RENAME);
		renameItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				pageEditor.renameImport();
				setButtonActivation();
			}
		});
		renameItem.setImage(getToolkit().getImage("edit/rename.gif"));
		
		/*
		 * The paste item
		 */
		pasteItem = new MenuItem(contextMenu, SWT.PUSH, 6);
		pasteItem.setText(CommonConstants.PASTE);
		pasteItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				pageEditor.pasteImport();
				setButtonActivation();
			}
		});
		pasteItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage("IMG_TOOL_PASTE"));
		
		/*
		 * Set enabling based on items in the list
		 */
		if (listWidget.getSelectionCount() <= 0) {
			removeItem.setEnabled(false);
			renameItem.setEnabled(false);
			cutItem.setEnabled(false);
			copyItem.setEnabled(false);
		}

		// Paste is enabled only while the editor reports a saved item from an earlier cut or copy.
		if (pageEditor.hasSavedItem()) {
			pasteItem.setEnabled(true);
		} else {
			pasteItem.setEnabled(false);
		}
		
		// Attaching the menu to the list makes it open on the list's context-menu gesture.
		listWidget.setMenu(contextMenu);
		
	}

	/**
	 * Set ths activation of the buttons in the page
	 */
	public void setButtonActivation() {
		// Delete and the selection-dependent menu items switch together on the list's selection
		// index, -1 meaning nothing selected.
		if (importList.getSelectionIndex() >= 0) {
			deleteButton.setEnabled(true);
			renameItem.setEnabled(true);
			removeItem.setEnabled(true);
			cutItem.setEnabled(true);
			copyItem.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
			renameItem.setEnabled(false);
			removeItem.setEnabled(false);
			cutItem.setEnabled(false);
			copyItem.setEnabled(false);
		}
		// Editability follows the editor's selected name rather than the list index, so the boxes
		// stay read-only whenever the editor reports no selected name.
		if (pageEditor.getSelectedName() != null) {
			docText.setEditable(true);
			locText.setEditable(true);
		} else {
			docText.setEditable(false);
			locText.setEditable(false);
		}
		
		// Re-checked on every call because cut, copy and paste change whether the editor holds a
		// saved item.
		if (pageEditor.hasSavedItem()) {
			pasteItem.setEnabled(true);
		} else {
			pasteItem.setEnabled(false);
		}
	}
	
	/**
	 * Set initial data for page
	 */
	public void setPageData() {
		// definition and definitionPage are null until this runs; getImportedDefinition and
		// getImportedDefTns dereference them, so the lookup methods must not be called before
		// setPageData.
		definition = getWSDLEditor().getDefinition();
		definitionPage = getWSDLEditor().getDefinitionPage();
		// The viewer is initialised before the editor, and setButtonActivation runs only after
		// both, so it sees the loaded list and the editor's selection.
		pageViewer.initView();
		pageEditor.init();
		setButtonActivation();
		// All four Apply/Reset buttons start disabled after loading; only a click in a text box
		// enables a pair.
		docEditButton.setEnabled(false);
		docResetButton.setEnabled(false);
		locEditButton.setEnabled(false);
		locResetButton.setEnabled(false);
	}

	/**
	 * Get the import list
	 * 
	 * @return List
	 */
	public List getImportList() {
		return importList;
	}
	
	/**
	 * Get the location text string
	 * 
	 * @return Text
	 */
	public Text getLocText() {
		return locText;
	}
	
	/**
	 * Get the documentation text string
	 * 
	 * @return Text
	 */
	public Text getDocText() {
		return docText;
	}
	
	/**
	 * Get the Documentation Edit Button
	 * 
	 * @return Button
	 */
	public Button getDocEdit() {
		return docEditButton;
	}
	
	/**
	 * Get the Documentation Reset Button
	 * 
	 * @return Button
	 */
	public Button getDocReset() {
		return docResetButton;
	}
	
	/**
	 * Get the Location Edit Button
	 * 
	 * @return Button
	 */
	public Button getLocEdit() {
		return locEditButton;
	}
	
	/**
	 * Get the Location Reset Button
	 * 
	 * @return Button
	 */
	public Button getLocReset() {
		return locResetButton;
	}
	
	/**
	 * Get the page editor
	 * 
	 * @return ImportPageEditor
	 */
	public ImportPageEditor getPageEditor() {
		return pageEditor;
	}

	/**
	 * Set the internal retrieve variable to the value of the Retrieve checkbox
	 */
	public void setRetrieve() {
		// Writes the checkbox state both to the owning editor and to the local field read by
		// isRetrieve, keeping the two equal.
		if (retrieveButton.getSelection()) {
			getWSDLEditor().setRetrieve(true);
			this.retrieve = true;
		} else {
			getWSDLEditor().setRetrieve(false);
			this.retrieve = false;
		}
	}
	
	/**
	 * Add the listeners for the buttons on the page
	 */
	private void addButtonListeners() {
		/*
		 * Listener for the Retrieve Button
		 */
		retrieveButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Every click on the checkbox re-reads its state instead of flipping the stored
				// value, so the two cannot drift apart.
				setRetrieve();
			}
		});
		
		/*
		 * Listener for the Add Button
		 */
		addButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.newImport();
			}
		});

		/*
		 * Listener for the Delete Button
		 */
		deleteButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Same delegation as the Remove menu item, passing the checkDeletable result.
				pageEditor.removeImport(checkDeletable());
			}
		});

		/*
		 * Listener for the Documentation Edit Button
		 */
		docEditButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The edit and reset actions read the text boxes through this page's getters, so
				// they act on whatever is currently typed.
				pageEditor.editDocumentation();
			}
		});

		/*
		 * Listener for the Documentation Reset Button
		 */
		docResetButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.resetDocumentation();
			}
		});
	
		/*
		 * Listener for the Location Edit Button
		 */
		locEditButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.editLocation();
			}
		});

		/*
		 * Listener for the Location Reset Button
		 */
		locResetButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pageEditor.resetLocation();
			}
		});

	}
	
	/**
	 * Add the mouse listeners for the Documentation and Location Text boxes
	 */
	private void addTextMouseListeners() {
		/*
		 * Documentation Text box mouse listener
		 */
		docText.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}
			// Mouse down and mouse up apply the same rule: this box's Apply/Reset are enabled only
			// when it is editable, and the location pair is always disabled, so at most one pair
			// is active at a time.
			public void mouseDown(MouseEvent e) {
				if (docText.getEditable()) {
					docEditButton.setEnabled(true);
					docResetButton.setEnabled(true);
				} else {
					docEditButton.setEnabled(false);
					docResetButton.setEnabled(false);
				}
				locEditButton.setEnabled(false);
				locResetButton.setEnabled(false);
			}
			public void mouseUp(MouseEvent e) {
				if (docText.getEditable()) {
					docEditButton.setEnabled(true);
					docResetButton.setEnabled(true);
				} else {
					docEditButton.setEnabled(false);
					docResetButton.setEnabled(false);
				}
				locEditButton.setEnabled(false);
				locResetButton.setEnabled(false);
			}
		});
		/*
		 * Location Text box mouse listener
		 */
		locText.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}
			// Mirror of the documentation rule: the location pair follows locText's editability
			// and the documentation pair is always disabled.
			public void mouseDown(MouseEvent e) {
				if (locText.getEditable()) {
					locEditButton.setEnabled(true);
					locResetButton.setEnabled(true);
				} else {
					locEditButton.setEnabled(false);
					locResetButton.setEnabled(false);
				}
				docEditButton.setEnabled(false);
				docResetButton.setEnabled(false);
			}
			public void mouseUp(MouseEvent e) {
				if (locText.getEditable()) {
					locEditButton.setEnabled(true);
					locResetButton.setEnabled(true);
				} else {
					locEditButton.setEnabled(false);
					locResetButton.setEnabled(false);
				}
				docEditButton.setEnabled(false);
				docResetButton.setEnabled(false);
			}
		});
	}
	
	/**
	 * Add the  listeners for the import list
	 */
	private void addListListeners() {
		/*
		 * Selection listener for the import list
		 */
		importList.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Every selection change re-runs the full enablement pass, including the text
				// boxes' editability.
				setButtonActivation();
			}
		});
		/*
		 * Mouse listener for the import list
		 */
		importList.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}
			// Any click on the list disables all four Apply/Reset buttons; they return only
			// through a click in a text box.
			public void mouseDown(MouseEvent e) {
				docEditButton.setEnabled(false);
				docResetButton.setEnabled(false);
				locEditButton.setEnabled(false);
				locResetButton.setEnabled(false);
			}
			public void mouseUp(MouseEvent e) {
				docEditButton.setEnabled(false);
				docResetButton.setEnabled(false);
				locEditButton.setEnabled(false);
				locResetButton.setEnabled(false);
			}
		});
	}
	
	/**
	 * Show an item in the Import List
	 * 
	 * @param iName - the name of the import item
	 */
	public void showItem(String iName) {
		// Guards calls made before the list exists.
		if (importList == null) {
			return;
		}
		// The loop does not stop at a match; each item equal to iName is selected, scrolled to the
		// top and followed by a refresh of both text boxes. For items ["a","b"] and iName "b",
		// index 1 is selected and becomes the top index.
		for (int i = 0; i < importList.getItemCount(); i += 1) {
			String item = importList.getItem(i);
			if (item.equals(iName)) {
				importList.select(i);
				importList.setTopIndex(i);
				pageViewer.updateLocationText();
				pageViewer.updateDocumentationText();
			}
		}
	}
	
	/**
	 * Return the retrieve variable
	 * 
	 * @return boolean
	 */
	public boolean isRetrieve() {
		return retrieve;
	}
	
	/**
	 * Return the imported Definition object given the Location
	 * 
	 * @param location - the location
	 * @return Definition
	 */
	public Definition getImportedDefinition(String location) {
		// The string is used as the key for Definition.getImports; a null list means no imports
		// under that key and gives null.
		java.util.List list = definition.getImports(location);
		if (list == null) {
			return null;
		}
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			Object importObj = iterator.next();
			// Null entries are skipped; the first Import object found decides the result, so
			// further imports under the same key are never consulted.
			if (importObj == null) {
				continue;
			}
			if (importObj instanceof Import) {
				Import impObj = (Import)importObj;
				// Returns whatever the Import holds as its definition, which may itself be null.
				return impObj.getDefinition();
			}
		}
		return null;
	}
	
	/**
	 * Return the Imported Definition's TNS
	 * 
	 * @param importedDefinition - the imported Definition
	 * @return String
	 */
	public String getImportedDefTns(Definition importedDefinition) {
		// Returns the prefix definitionPage maps to the imported definition's target namespace,
		// not the namespace itself. For example, target namespace "urn:x" mapped to "ns1" gives
		// "ns1"; a missing namespace or missing prefix gives null.
		String tns = importedDefinition.getTargetNamespace();
		if (tns == null) {
			return null;
		}
		String prefix = definitionPage.getNamespacePrefix(tns);
		if (prefix != null) {
			return prefix;
		}
		return null;
	}
	
	/**
	 * Retrieve the import namespace given the TNS
	 * 
	 * @param tns - the TNS
	 * @return String
	 */
	public String getImportNS(String tns) {
		// Each list item is used as the key for getImportedDefinition, and the first item whose
		// imported definition yields a prefix equal to the argument is returned. For items
		// ["urn:a","urn:b"] and argument "ns1", if only "urn:b" leads to a definition whose
		// namespace maps to "ns1", the result is "urn:b".
		for (int x = 0; x < importList.getItemCount(); x += 1) {
			String namespace;
			String sTns;
			namespace = importList.getItem(x);
			Definition iDef = getImportedDefinition(namespace);
			// Items without an imported definition or without a mapped prefix are skipped rather
			// than ending the search.
			if (iDef == null) {
				continue;
			}
			sTns = getImportedDefTns(iDef);
			if (sTns == null) {
				continue;
			}
			// The argument is the receiver of equals, so a null argument throws as soon as any
			// item gets this far.
			if (tns.equals(sTns)) {
				return namespace;
			}
		}
		return null;
	}
	
	/**
	 * Get an imported Definition given the TNS
	 * 
	 * @param tns - the TNS
	 * @return Definition
	 */
	public Definition getImportedDefByTns(String tns) {
		// Two steps: find the list item that matches the argument, then look up that item's
		// imported definition again; null at either step gives null.
		String importNS = getImportNS(tns);
		if (importNS == null) {
			return null;
		}
		return getImportedDefinition(importNS);
	}
	
	/**
	 * Remove the delete import item from the Imports list
	 * 
	 */
	public void remove() {
		// Passes true straight to removeImport, skipping the checkDeletable call the button and
		// menu item make.
		pageEditor.removeImport(true);
	}

}
