/*
 * Builds and wires an SWT form page for WSDL messages: a list of message names with a
 * documentation field, and a four-column table of parts for the selected message. The widgets are
 * created first. MessagePageViewer and MessagePageEditor are then given this page, and buttons,
 * context menus and mouse listeners forward user actions to the editor object. Menu actions,
 * selection changes and documentation edits call setButtonActivation, which recomputes which
 * buttons and menu items are enabled from the current selections and from whether the editor holds
 * a copied message or part. Part cells are edited in place with a TableEditor and committed when
 * the text loses focus. The page also keeps a distinct set of message names marked as used, and
 * records which kind of removal was last requested so remove() can repeat it with a true argument.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.ToolTipConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Widgets are kept in fields so the viewer and editor objects can reach them through the getters
 * further down. The widget fields are assigned during buildPage and are null until the constructor
 * returns.
 */
public class MessagePage extends WSDLFormPage {
	private MessagePageViewer messageViewer;
	private MessagePageEditor messageEditor;
	private Composite contentComposite;

	/**
	 * Taken from the owning WsdlEditor in the constructor before buildPage runs, because buildPage
	 * hands it to the new MessagePageViewer.
	 */
	private TypePage typePage;

	private List messageList;
	private Table partTable;

	private Button messageAddButton;
	private Button messageDeleteButton;
	private Button partAddButton;
	private Button partDeleteButton;
	private Button partEditButton;
	private Button docEditButton;
	private Button docResetButton;
	private Text docText;

	private TableColumn nameColumn;
	private TableColumn elementColumn;
	private TableColumn typeColumn;
	private TableColumn docColumn;

	private String savedName;
	private String savedElement;
	private String savedType;
	private String savedDocumentation;
	private String savedNamespace;

	// menus
	private Menu listMenu;
	private MenuItem newMessageItem;
	private MenuItem renameMessageItem;
	private MenuItem removeMessageItem;
	private MenuItem cutMessageItem;
	private MenuItem copyMessageItem;
	private MenuItem pasteMessageItem;
	
	private Menu partMenu;
	private MenuItem newPartItem;
	private MenuItem removePartItem;
	private MenuItem renamePartItem;
	private MenuItem cutPartItem;
	private MenuItem copyPartItem;
	private MenuItem pastePartItem;

	// used messages
	private Vector usedVector = new Vector();

	/**
	 * Sets the scrolled container to stretch its single content composite in both directions.
	 * typePage is fetched before buildPage, which needs it for the viewer.
	 */
	public MessagePage(ScrolledComposite editor, WsdlEditor wsdlEditor) {
		super(editor, wsdlEditor);

		editor.setLayout(new GridLayout());
		editor.setLayoutData(new GridData(GridData.FILL_BOTH));
		editor.setExpandHorizontal(true);
		editor.setExpandVertical(true);

		contentComposite = new Composite(editor, SWT.NONE);
		editor.setContent(contentComposite);
		typePage = getWSDLEditor().getTypePage();
		buildPage(editor, contentComposite);
	}

	// build GUI
	private void buildPage(ScrolledComposite editor, Composite parent) {
		// Loaded first because both section builders put this image on their banner labels.
		boxImage = getToolkit().getImage("page/box.gif");
		
		// The outer layout has one column and no margins or spacing, so the header and the
		// four-column body stack flush against each other.
		GridLayout gridLayout = new GridLayout();
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 0;
		parent.setLayout(gridLayout);
		parent.setBackground(getToolkit().getWhite());
		parent.setLayoutData(gridData);

		createHeader(parent, PageConstants.MESSAGE_TITLE,
				ToolTipConstants.MESSAGE_TIP);

		Composite composite = new Composite(parent, SWT.NONE);
		gridLayout = new GridLayout();
		gridData = new GridData(GridData.FILL_BOTH);
		gridLayout.marginHeight = 6;
		gridLayout.marginWidth = 12;
		// Four columns: message list, its buttons, then the documentation label, text and buttons
		// in the last two. The part section below reuses this grid, with the table spanning three
		// columns and its buttons in the fourth.
		gridLayout.numColumns = 4;
		gridLayout.verticalSpacing = 4;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);
		composite.setLayoutData(gridData);
		composite.setBackground(getToolkit().getWhite());

		buildListSection(composite);
		buildPartSection(composite);

		// Runs after both sections exist so computeSize covers every child. The scrolled composite
		// shows scrollbars once its viewport is smaller than this size.
		editor.setMinSize(parent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// create viewer/editor
		messageViewer = new MessagePageViewer(this, typePage);
		messageEditor = new MessagePageEditor(this);
		bindListListeners();
		// build menus
		buildListMenu(messageList);
		buildPartMenu(partTable);
		bindButtonListeners();
		bindDocListeners();

		// Attaches a workbench help context id to the page's content composite.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.prireren.xstudio.help.pdf.messages_page");
	}

	// create 'list' section
	private Image boxImage;

	/**
	 * Grid rows here: two banners of span 2; then the message list spanning four rows with Add
	 * beside it and the documentation label; then Delete (spanning three rows) and the
	 * documentation text; then Apply and Reset; then a filler row.
	 */
	private void buildListSection(Composite parent) {

		CLabel cLabel = getToolkit().createBannerCLabel(parent, SWT.NONE,
				null, PageConstants.MESSAGE_LIST);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		cLabel.setLayoutData(gridData);
		cLabel.setImage(boxImage);

		cLabel = getToolkit().createBannerCLabel(parent, SWT.NONE, null,
				PageConstants.MESSAGE_INFO);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 12;
		cLabel.setLayoutData(gridData);
		cLabel.setImage(boxImage);

		// add messages list
		messageList = new List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		gridData = new GridData(GridData.FILL_HORIZONTAL
				| GridData.VERTICAL_ALIGN_FILL);
		gridData.verticalSpan = 4;
		// The height hint covers twelve list rows plus border trim. With an item height of 16
		// pixels that is 192 pixels before computeTrim adds the border.
		int height = (12 * messageList.getItemHeight());
		gridData.heightHint = messageList.computeTrim(0, 0, 0, height).height;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		messageList.setLayoutData(gridData);
		
		messageList.setToolTipText(ToolTipConstants.MESSAGE_LIST_TIP);

		// add buttons;
		messageAddButton = getToolkit().createButton(parent, SWT.PUSH,
				CommonConstants.ADD_BUTTON);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalIndent = 4;
		gridData.widthHint = 47;
		messageAddButton.setLayoutData(gridData);
		messageAddButton.setToolTipText(ToolTipConstants.MESSAGE_ADD_TIP);

		// add documentation label
		Label Label = getToolkit().createLabel(parent, SWT.NONE,
				CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 12;
		Label.setLayoutData(gridData);

		messageDeleteButton = getToolkit().createButton(parent, SWT.PUSH,
				CommonConstants.DELETE_BUTTON);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.verticalSpan = 3;
		gridData.horizontalIndent = 4;
		gridData.widthHint = 47;
		messageDeleteButton.setLayoutData(gridData);
		// A freshly created list has no selection, so Delete starts disabled. setButtonActivation
		// enables it once a message is selected.
		if (messageList.getSelectionIndex() < 0) {
			messageDeleteButton.setEnabled(false);
		}
		messageDeleteButton.setToolTipText(ToolTipConstants.MESSAGE_DEL_TIP);

		// add documentation text
		docText = getToolkit().createText(parent, SWT.BORDER);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 12;
		docText.setLayoutData(gridData);
		// Each change to the documentation text re-runs setButtonActivation.
		docText.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				setButtonActivation();
			}
		});
		// Starts read-only. setButtonActivation makes it editable only while messageEditor reports
		// a selected item.
		if (messageList.getSelectionIndex() < 0) {
			docText.setEditable(false);
		}
		docText.setToolTipText(ToolTipConstants.DOC_TIP);

		docEditButton = getToolkit().createButton(parent, SWT.PUSH,
				CommonConstants.APPLY_BUTTON);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.widthHint = 47;
		docEditButton.setLayoutData(gridData);
		// Apply and Reset start disabled. Here they are enabled only by clicking into an editable
		// documentation text (see bindDocListeners). getDocEdit and getDocReset expose them to
		// other classes.
		docEditButton.setEnabled(false);
		docEditButton.setToolTipText(ToolTipConstants.DOC_EDIT_TIP);

		docResetButton = getToolkit().createButton(parent, SWT.PUSH,
				CommonConstants.RESET_BUTTON);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalIndent = 4;
		gridData.widthHint = 47;
		docResetButton.setLayoutData(gridData);
		docResetButton.setEnabled(false);
		docResetButton.setToolTipText(ToolTipConstants.RESET_TIP);

		// reserved table - for formatting
		List resTable = new List(parent, SWT.NONE);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		gridData.horizontalIndent = 12;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		resTable.setLayoutData(gridData);
		resTable.setEnabled(false);
		Label = getToolkit().createLabel(parent, SWT.NONE, "   ");
		Label.setEnabled(false);
	}

	// create 'parts' section
	private void buildPartSection(Composite parent) {
		// Adds the part banner across all four columns, a part table spanning three columns and
		// four rows, and Add, Delete and Edit stacked in the fourth column.
		CLabel cLabel = getToolkit().createBannerCLabel(parent, SWT.NONE,
				null, PageConstants.MESSAGE_PART);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 4;
		cLabel.setLayoutData(gridData);
		cLabel.setImage(boxImage);

		// add parts table
		partTable = new Table(parent, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		gridData.horizontalSpan = 3;
		gridData.verticalSpan = 4;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		partTable.setLayoutData(gridData);
		partTable.setHeaderVisible(true);
		partTable.setLinesVisible(true);
		partTable.setSize(128, 128);
		// The listener sits on the banner, which spans the full grid width, so each width change
		// of the section triggers resizePartColumns. That method then reads the table's own
		// bounds.
		cLabel.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				resizePartColumns();
			}
		});
		partTable.setToolTipText(ToolTipConstants.PART_TIP);

		// create columns
		nameColumn = new TableColumn(partTable, SWT.LEFT, 0);
		elementColumn = new TableColumn(partTable, SWT.LEFT, 1);
		typeColumn = new TableColumn(partTable, SWT.LEFT, 2);
		docColumn = new TableColumn(partTable, SWT.LEFT, 3);

		// set column dimensions
		nameColumn.setText(CommonConstants.WSDL_MODEL_NAME_TITLE);
		elementColumn.setText(CommonConstants.WSDL_MODEL_ELEMENT_TITLE);
		typeColumn.setText(CommonConstants.WSDL_MODEL_TYPE_TITLE);
		docColumn.setText(CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE);
		// Initial widths come from the 128-pixel size set above: name 128/12 = 10, element 256/9 =
		// 28, type 384/9 = 42, and documentation takes the rest, 48. pack then resizes the table
		// itself, and resizePartColumns replaces these widths on each banner resize.
		int nColWidth = 1 * partTable.getSize().x / 12;
		nameColumn.setWidth(nColWidth);
		nameColumn.setResizable(true);
		int eColWidth = 2 * partTable.getSize().x / 9;
		elementColumn.setWidth(eColWidth);
		elementColumn.setResizable(true);
		int tColWidth = 3 * partTable.getSize().x / 9;
		typeColumn.setWidth(tColWidth);
		int dColWidth = partTable.getSize().x - nameColumn.getWidth()
				- elementColumn.getWidth() - typeColumn.getWidth();
		docColumn.setWidth(dColWidth);
		docColumn.setResizable(true);
		partTable.pack();

		// add buttons
		partAddButton = getToolkit().createButton(parent, SWT.PUSH,
				CommonConstants.ADD_BUTTON);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalIndent = 4;
		gridData.widthHint = 47;
		partAddButton.setLayoutData(gridData);
		partAddButton.setToolTipText(ToolTipConstants.PART_ADD_TIP);

		partDeleteButton = getToolkit().createButton(parent, SWT.PUSH,
				CommonConstants.DELETE_BUTTON);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalIndent = 4;
		gridData.widthHint = 47;
		partDeleteButton.setLayoutData(gridData);
		// The new table has no selection, so Delete and Edit start disabled.
		if (partTable.getSelectionIndex() < 0) {
			partDeleteButton.setEnabled(false);
		}
		partDeleteButton.setToolTipText(ToolTipConstants.PART_DEL_TIP);

		partEditButton = getToolkit().createButton(parent, SWT.PUSH,
				CommonConstants.EDIT_BUTTON);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalIndent = 4;
		gridData.widthHint = 47;
		partEditButton.setLayoutData(gridData);
		if (partTable.getSelectionIndex() < 0) {
			partEditButton.setEnabled(false);
		}
		partEditButton.setToolTipText(ToolTipConstants.PART_EDIT_TIP);
	}

	// resize parts columns
	private void resizePartColumns() {
		// Splits the table width 20/30/30 percent with integer division, and documentation takes
		// the remainder minus 4 pixels. For a width of 500 this gives 100, 150, 150 and 96.
		int width = partTable.getBounds().width;

		int nColWidth = 2 * width / 10;
		nameColumn.setWidth(nColWidth);
		nameColumn.setResizable(true);

		int eColWidth = 3 * width / 10;
		elementColumn.setWidth(eColWidth);
		elementColumn.setResizable(true);

		int tColWidth = 3 * width / 10;
		typeColumn.setWidth(tColWidth);

		int dColWidth = width - nameColumn.getWidth() - elementColumn.getWidth()
				- typeColumn.getWidth() - 4;
		docColumn.setWidth(dColWidth);
		docColumn.setResizable(true);
	}

	// build 'list' menu
	private void buildListMenu(List list) {
		// The index arguments 0 to 6 fix the item order: new, remove, separator, cut, copy,
		// rename, paste. Each action calls messageEditor and then setButtonActivation, so
		// enablement matches the new state.
		listMenu = new Menu(list);

		// new
		newMessageItem = new MenuItem(listMenu, SWT.PUSH, 0);
		newMessageItem.setText(PageConstants.MESSAGE_NEW);
		newMessageItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.newListItem();
				setButtonActivation();
			}
		});
		newMessageItem.setImage(getToolkit().getImage(
				"edit/add.gif"));

		// remove
		removeMessageItem = new MenuItem(listMenu, SWT.PUSH, 1);
		removeMessageItem.setText(PageConstants.MESSAGE_REMOVE);
		removeMessageItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Records that the pending removal targets a message before asking the editor with
				// false. remove() later repeats this kind of removal with true.
				pendingRemoveKind = 0;
				messageEditor.removeListItem(false);
				setButtonActivation();
			}
		});
		removeMessageItem.setImage(PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_TOOL_DELETE));

		// separator
		new MenuItem(listMenu, SWT.SEPARATOR | SWT.H_SCROLL, 2);

		// cut
		cutMessageItem = new MenuItem(listMenu, SWT.PUSH, 3);
		cutMessageItem.setText(CommonConstants.CUT);
		cutMessageItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.cutListItem();
				setButtonActivation();
			}
		});
		cutMessageItem.setImage(PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_TOOL_CUT));

		// copy
		copyMessageItem = new MenuItem(listMenu, SWT.PUSH, 4);
		copyMessageItem.setText(CommonConstants.COPY);
		copyMessageItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.copyListItem();
				setButtonActivation();
			}
		});
		copyMessageItem.setImage(PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_TOOL_COPY));

		// rename
		renameMessageItem = new MenuItem(listMenu, SWT.PUSH, 5);
		renameMessageItem.setText(CommonConstants.RENAME);
		renameMessageItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.renameListItem();
				setButtonActivation();
			}
		});
		renameMessageItem.setImage(getToolkit().getImage("edit/rename.gif"));

		// paste
		pasteMessageItem = new MenuItem(listMenu, SWT.PUSH, 6);
		pasteMessageItem.setText(CommonConstants.PASTE);
		pasteMessageItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.pasteListItem();
				setButtonActivation();
			}
		});
		pasteMessageItem.setImage(PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_TOOL_PASTE));

		// Initial enablement follows the same rules as setButtonActivation: selection-dependent
		// items are off while nothing is selected, and paste is on only if the editor holds a
		// saved message.
		if (list.getSelectionCount() <= 0) {
			removeMessageItem.setEnabled(false);
			renameMessageItem.setEnabled(false);
			cutMessageItem.setEnabled(false);
			copyMessageItem.setEnabled(false);
		}
		if (messageEditor.hasMessageSavedItem()) {
			pasteMessageItem.setEnabled(true);
		} else {
			pasteMessageItem.setEnabled(false);
		}

		list.setMenu(listMenu);
	}

	// build 'parts' menu
	private void buildPartMenu(Table table) {
		// Same structure as the list menu. Rename goes through renameSelectedPart, which edits the
		// name cell in place, rather than through messageEditor.
		partMenu = new Menu(table);

		// new
		newPartItem = new MenuItem(partMenu, SWT.PUSH, 0);
		newPartItem.setText(PageConstants.PART_NEW);
		newPartItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.newTableItem();
				setButtonActivation();
			}
		});
		newPartItem.setImage(getToolkit().getImage("edit/add.gif"));

		// remove
		removePartItem = new MenuItem(partMenu, SWT.PUSH, 1);
		removePartItem.setText(PageConstants.PART_REMOVE);
		removePartItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pendingRemoveKind = 1;
				messageEditor.removeTableItem(false);
				setButtonActivation();
			}
		});
		removePartItem.setImage(PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_TOOL_DELETE));

		// separator
		new MenuItem(partMenu, SWT.SEPARATOR | SWT.H_SCROLL, 2);

		// cut
		cutPartItem = new MenuItem(partMenu, SWT.PUSH, 3);
		cutPartItem.setText(CommonConstants.CUT);
		cutPartItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.cutTableItem();
				setButtonActivation();
			}
		});
		cutPartItem.setImage(PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_TOOL_CUT));

		// copy
		copyPartItem = new MenuItem(partMenu, SWT.PUSH, 4);
		copyPartItem.setText(CommonConstants.COPY);
		copyPartItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.copyTableItem();
				setButtonActivation();
			}
		});
		copyPartItem.setImage(PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_TOOL_COPY));

		// rename
		renamePartItem = new MenuItem(partMenu, SWT.PUSH, 5);
		renamePartItem.setText(CommonConstants.RENAME);
		renamePartItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				renameSelectedPart();
				setButtonActivation();
			}
		});
		renamePartItem.setImage(getToolkit().getImage("edit/rename.gif"));

		// paste
		pastePartItem = new MenuItem(partMenu, SWT.PUSH, 6);
		pastePartItem.setText(CommonConstants.PASTE);
		pastePartItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.pasteTableItem();
				setButtonActivation();
			}
		});
		pastePartItem.setImage(PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_TOOL_PASTE));

		// Applies the list menu's initial rules to the part table's selection and the saved part.
		if (table.getSelectionCount() <= 0) {
			removePartItem.setEnabled(false);
			cutPartItem.setEnabled(false);
			copyPartItem.setEnabled(false);
		}
		if (messageEditor.hasPartSavedItem()) {
			pastePartItem.setEnabled(true);
		} else {
			pastePartItem.setEnabled(false);
		}

		table.setMenu(partMenu);
	}

	// set buttons activation
	public void setButtonActivation() {
		if (messageList.getSelectionIndex() >= 0) {
			messageDeleteButton.setEnabled(true);
			removeMessageItem.setEnabled(true);
			renameMessageItem.setEnabled(true);
			cutMessageItem.setEnabled(true);
			copyMessageItem.setEnabled(true);
		} else {
			messageDeleteButton.setEnabled(false);
			removeMessageItem.setEnabled(false);
			renameMessageItem.setEnabled(false);
			cutMessageItem.setEnabled(false);
			copyMessageItem.setEnabled(false);
		}
		if (partTable.getSelectionIndex() >= 0) {
			partDeleteButton.setEnabled(true);
			partEditButton.setEnabled(true);
			removePartItem.setEnabled(true);
			renamePartItem.setEnabled(true);
			cutPartItem.setEnabled(true);
			copyPartItem.setEnabled(true);
		} else {
			partDeleteButton.setEnabled(false);
			partEditButton.setEnabled(false);
			removePartItem.setEnabled(false);
			renamePartItem.setEnabled(false);
			cutPartItem.setEnabled(false);
			copyPartItem.setEnabled(false);
		}
		// Keyed on messageEditor's selected item rather than the list index, so part adding and
		// documentation editing follow the editor's idea of the current message.
		if (messageEditor.getSelectedItem() == null) {
			partAddButton.setEnabled(false);
			newPartItem.setEnabled(false);
			docText.setEditable(false);
		} else {
			partAddButton.setEnabled(true);
			newPartItem.setEnabled(true);
			docText.setEditable(true);
		}
		if (messageEditor.hasMessageSavedItem()) {
			pasteMessageItem.setEnabled(true);
		} else {
			pasteMessageItem.setEnabled(false);
		}
		if (messageEditor.hasPartSavedItem()) {
			pastePartItem.setEnabled(true);
		} else {
			pastePartItem.setEnabled(false);
		}
	}

	// bind buttons listeners (except list menu)
	private void bindButtonListeners() {
		// These buttons call the same messageEditor methods as the menu items. Unlike the menu
		// handlers, they do not call setButtonActivation themselves.
		messageAddButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.newListItem();
			}
		});
		messageDeleteButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pendingRemoveKind = 0;
				messageEditor.removeListItem(false);
			}
		});
		docEditButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.editDocumentation();
			}
		});
		docResetButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.resetDocumentation();
			}
		});

		partAddButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.newTableItem();
			}
		});
		partDeleteButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				pendingRemoveKind = 1;
				messageEditor.removeTableItem(false);
			}
		});
		partEditButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				messageEditor.editTable();
			}
		});
	}

	// bind doc listeners
	private void bindDocListeners() {
		// A press or release in the documentation text clears the part selection and refreshes
		// enablement first. This order matters because setButtonActivation decides whether docText
		// is editable, and Apply and Reset are then enabled only when it is.
		docText.addMouseListener(new MouseListener() {
			public void mouseDown(MouseEvent e) {
				partTable.deselectAll();
				setButtonActivation();
				if (docText.getEditable()) {
					docEditButton.setEnabled(true);
					docResetButton.setEnabled(true);
				} else {
					docEditButton.setEnabled(false);
					docResetButton.setEnabled(false);
				}
			}

			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseUp(MouseEvent e) {
				partTable.deselectAll();
				setButtonActivation();
				if (docText.getEditable()) {
					docEditButton.setEnabled(true);
					docResetButton.setEnabled(true);
				} else {
					docEditButton.setEnabled(false);
					docResetButton.setEnabled(false);
				}
			}
		});
	}

	// list events
	private void bindListListeners() {
		// Selecting a message clears the part selection before refreshing, so part-specific
		// buttons turn off until a part is picked again.
		messageList.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				partTable.deselectAll();
				setButtonActivation();
			}
		});
		// Clicks on the list, and below on the table, disable Apply and Reset. Documentation
		// changes can therefore be applied only after clicking back into the text field.
		messageList.addMouseListener(new MouseListener() {

			public void mouseDown(MouseEvent e) {
				docEditButton.setEnabled(false);
				docResetButton.setEnabled(false);
			}

			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseUp(MouseEvent e) {
				docEditButton.setEnabled(false);
				docResetButton.setEnabled(false);
			}
		});

		// table single click event handlers
		partTable.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				setButtonActivation();
			}
		});
		
		// support edit (double click)
		partTable.addMouseListener(new MouseListener() {

			public void mouseDown(MouseEvent e) {
				
				docEditButton.setEnabled(false);
				docResetButton.setEnabled(false);
				
				// The press position is stored so editPartAtPoint can find the cell. A
				// double-click stores it again before editing.
				mousePoint = new Point(e.x, e.y);
			}

			public void mouseDoubleClick(MouseEvent e) {
				mousePoint = new Point(e.x, e.y);
				
				editPartAtPoint();
			}

			public void mouseUp(MouseEvent e) {
				docEditButton.setEnabled(false);
				docResetButton.setEnabled(false);
			}

		});		
	}

	/**
	 * Text control of the current in-place edit. It is disposed on focus loss or when the next
	 * edit starts, and can afterwards refer to a disposed widget, which disposeCellEditor checks
	 * for.
	 */
	private Text cellEditText;
	private Point mousePoint;// mouse location

	private Combo typeCombo;
	
	private Listener commonListener;
	
	/**
	 * TableEditor of the latest in-place edit. It is disposed when a new edit starts or when its
	 * text control is disposed.
	 */
	private TableEditor cellTableEditor;
	
	// dispose cell editor
	private void disposeCellEditor() {
		// Guards against null before the first edit and against a text already disposed, for
		// example by the cleanup in startCellEdit.
		if (cellEditText != null && !cellEditText.isDisposed()) {
			cellEditText.dispose();
		}
	}
	
	// edit part item at mouse location
	private void editPartAtPoint() {
		// check column
		TableItem item = partTable.getItem(mousePoint);
		if (item != null) {
			for (int i = 0; i < partTable.getColumnCount(); i++) {
				Rectangle rec = item.getBounds(i);
				if (rec.contains(mousePoint)) {
					startCellEdit(item, i);
					break;
				}
			}
		}
	}
	
	// edit a part cell in place
	private void startCellEdit(TableItem tableItem, final int column) {
		// oldName is captured here because the modify listener writes each change into the item
		// immediately. By commit time, column 0 no longer shows the old name.
		final TableItem item = tableItem;
	    final String oldName = item.getText(0);
	    
		// A fresh TableEditor is made per edit. grabHorizontal stretches the text to the cell, and
		// a minimum of 50 pixels keeps narrow cells usable.
	    //clean up any previous editor and its control
	    if (cellTableEditor != null) {
	    	Control oldEditor = cellTableEditor.getEditor();
	    	if (oldEditor != null && !oldEditor.isDisposed()) 
	    		oldEditor.dispose();
	    	cellTableEditor.dispose();
	    }
		final TableEditor editor = new TableEditor(partTable);
		cellTableEditor = editor;
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;
	    
		cellEditText = new Text(partTable, SWT.NONE);
		// Disposing the text also disposes its TableEditor, so the focus-loss path only has to
		// dispose the text.
		cellEditText.addDisposeListener(new DisposeListener() {
		    public void widgetDisposed(DisposeEvent de) {
		        editor.dispose();
		    }
		});
		cellEditText.setText(tableItem.getText(column));
		// Each change copies the text into the table cell and marks the page dirty. The dirty flag
		// is what tells focusLost to commit.
		cellEditText.addModifyListener(new ModifyListener() {
		    public void modifyText(ModifyEvent e) {
		        Text text = (Text) editor.getEditor();
		        editor.getItem().setText(column, text.getText());
		        setDirty(true);
		    }
		});
		cellEditText.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
			}

			// A modified cell is committed through messageEditor.editTable with the old name and
			// column, and the dirty flag is cleared. The text is disposed either way, so an
			// unmodified edit is simply closed.
			public void focusLost(FocusEvent e) {
				if (isDirty()) {
					messageEditor.editTable(item, oldName, column);
					setDirty(false);
				}
				
				disposeCellEditor();
			}
			
		});
		// Selecting all lets typing replace the cell value. setEditor then places the text over
		// the given row and column.
		cellEditText.selectAll();
		cellEditText.setFocus();
		editor.setEditor(cellEditText, tableItem, column);

	}
		
	// text & table clients
	public void setPageData() {
		messageViewer.init();
		messageEditor.init();
		setButtonActivation();
	}

	public TypePage getTypePage() {
		return typePage;
	}

	public List getMessageList() {
		return messageList;
	}

	public Button getDocEdit() {
		return docEditButton;
	}

	public Button getDocReset() {
		return docResetButton;
	}

	public Table getPartTable() {
		return partTable;
	}

	public Text getDocText() {
		return docText;
	}

	public MessagePageViewer getMessagePageViewer() {
		return messageViewer;
	}

	public MessagePageEditor getMessagePageEditor() {
		return messageEditor;
	}
	
	// get used vector
	public Vector getUsedVector() {
		return usedVector;
	}

	// set the used status
	public void setMessageUsed(final String messageName) {
		// Adds each name at most once. contains compares with equals, so names match by content.
		if (!usedVector.contains(messageName)) {
			usedVector.add(messageName);
		}
	}

	// clear used vectors
	public void clearUsedVector() {
		usedVector.clear();
	}
	
	// show an item
	public void showItem(final String messageName, final String partName) {
		// message items
		if (messageList == null) return;
		// Selects and scrolls to each message whose text equals messageName, and has the viewer
		// refresh the part table and documentation for it. A null messageName matches no item.
		for (int i = 0; i < messageList.getItemCount(); i++) {
			if (messageList.getItem(i).equals(messageName)) {
				messageList.select(i);
				messageList.setTopIndex(i);
				messageViewer.showPartTable();
				messageViewer.showMessageDoc();
			}
		}
		
		// The part search runs after the viewer has refreshed the table for the chosen message.
		// Parts are matched on column 0, the name.
		if (partName == null) return;

		// part items
		for (int i = 0; i < partTable.getItemCount(); i++) {
			if (partTable.getItem(i).getText(0).equals(partName)) {
				partTable.setSelection(i);
				partTable.setTopIndex(i);
			}
		}
	}
	
	/**
	 * Starts an in-place edit of the selected part's name column. With no selection it does
	 * nothing.
	 */
	private void renameSelectedPart() {
		if (partTable == null) return;
		int idx = partTable.getSelectionIndex();
		if (idx < 0) return;
		TableItem item = partTable.getItem(idx);
		if (item != null) {
			startCellEdit(item, 0);
		}

	}
	
	// 0: remove a message, 1: remove a part
	private int pendingRemoveKind = -1;
	/**
	 * Repeats the removal last requested by a Delete button or Remove menu item, passing true to
	 * the editor. While pendingRemoveKind is still at its initial -1 nothing is removed, and the
	 * kind keeps its value after the call.
	 */
	public void remove(){
		if (pendingRemoveKind == 0) {
			messageEditor.removeListItem(true);
		}

		if (pendingRemoveKind == 1) {
			messageEditor.removeTableItem(true);
		}
	}
}
