/*
 * Builds the SWT form page for a WSDL definition's top-level settings: text fields for name,
 * documentation and target namespace, each with its own Apply button, and a table of
 * prefix/namespace rows with Add, Delete and Edit buttons and a context menu. The constructor lays
 * out every widget, then creates a DefinitionPageViewer and a DefinitionPageEditor that both
 * receive this page, and nearly every user action is forwarded to that editor object. Page data is
 * not loaded during construction; the first table resize after the viewer exists calls
 * setPageData, which initializes the viewer and then the editor. Double-clicking a cell opens an
 * in-place Text that writes each keystroke into the row, checks the prefix on every change, and
 * hands the change to the editor only when the Text loses focus. The lookup helpers scan the table
 * rows in order, and prefixes recorded through setNSUse cannot have their namespace edited.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.ErrorConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.ToolTipConstants;
import com.prireren.xmlstudio.wsdleditor.actions.CheckXML;
import com.prireren.xmlstudio.wsdleditor.dialogs.NoticeDialog;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DefinitionPage extends WSDLFormPage {

  protected static final int DEFAULT_SIZE = 65;

  /**
   * Receives the add, remove, edit, cut, copy and paste requests from the buttons and menu items.
   * It is created only after all widgets exist, and the listeners that call it are attached after
   * that.
   */
  private DefinitionPageEditor editor;

  /**
   * Stays null until createPageContents has built the widgets; resize relies on that null to skip
   * loading data while the page is still being constructed.
   */
  private DefinitionPageViewer viewer;

  private Composite wrapper;

  //fields
  private Text nameText;

  private Text docText;

  private Text tnsText;

  private Table nsTable;

  //end fields

  private Button addButton;

  private Button deleteButton;

  private Button editButton;

  private Button nameEditButton;

  private Button docEditButton;

  private Button tnsEditButton;

  private TableColumn prefixColumn;

  private TableColumn uriColumn;

  private ScrollBar verticalBar;

  private Menu contextMenu;

  private MenuItem newItem;

  private MenuItem removeItem;

  private MenuItem cutItem;

  private MenuItem copyItem;

  private MenuItem pasteItem;

  /**
   * Table-relative position of the last double-click. The mouse listener sets it and
   * editCellAtClick reads it.
   */
  Point clickPoint;

  /**
   * The in-place cell editor opened by the latest editCell call. It is closed when another row is
   * selected, when the name field gains focus, when its own focus is lost, or when an invalid
   * prefix is typed.
   */
  private Text editText;

  /**
   * Prefixes added by setNSUse, kept without duplicates. editCell refuses to edit the namespace
   * column of any row whose prefix is listed here.
   */
  private Vector usedPrefixes = new Vector();

  private Image boxImage;

  private Image arrowImage;

  /**
   * Once true, resize no longer calls setPageData. setPageData sets it itself, so a direct call
   * also counts as the one load.
   */
  private boolean pageDataLoaded;

  /**
   * Makes sc stretch its single content composite to the visible area in both directions, then
   * builds every widget inside that composite.
   */
  public DefinitionPage(ScrolledComposite sc, WsdlEditor editor) {
    super(sc, editor);
    sc.setLayout(new GridLayout());
    sc.setLayoutData(new GridData(GridData.FILL_BOTH));
    sc.setExpandHorizontal(true);
    sc.setExpandVertical(true);

    Composite content = new Composite(sc, SWT.NULL);
    sc.setContent(content);
    createPageContents(sc, content);
  }

  /**
   * The order matters. Widgets come first, then the viewer and editor, then the context menu and
   * listeners, whose handlers call into the editor. The minimum scroll size is taken from the
   * composite's preferred size (-1 is SWT.DEFAULT), so sc shows scroll bars once the visible area
   * is smaller than that.
   */
  private void createPageContents(ScrolledComposite sc, Composite wrapper) {
    boxImage = getToolkit().getImage("page/box.gif");

    arrowImage = getToolkit().getImage("page/arrow2.gif");

    GridLayout layout = new GridLayout();
    GridData data = new GridData(GridData.FILL_BOTH);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.numColumns = 1;
    layout.verticalSpacing = 0;
    wrapper.setLayout(layout);

    wrapper.setBackground(getToolkit().getWhite());
    wrapper.setLayoutData(data);

    createHeader(wrapper, PageConstants.DEF_TITLE, ToolTipConstants.DEF_TIP);

    createHeaderSection(wrapper);

    sc.setMinSize(wrapper.computeSize(-1, -1));

    viewer = new DefinitionPageViewer(this);
    editor = new DefinitionPageEditor(this);

    createContextMenu(nsTable);
    addButtonListeners();
    addTextFieldListeners();

    PlatformUI.getWorkbench().getHelpSystem().setHelp(wrapper,
      "com.prireren.xstudio.help.pdf.definitions_page");
  }

  /**
   * Uses a four-column grid. Each label spans two columns, and its text field and Apply button
   * take one column each. The banner above and the namespace section below span the same columns,
   * so everything lines up.
   */
  private void createHeaderSection(Composite parent) {

    Composite headerSection = new Composite(parent, SWT.NONE);

    GridLayout layout = new GridLayout();
    GridData data = new GridData(GridData.FILL_BOTH);
    layout.marginHeight = 6;
    layout.marginWidth = 12;
    layout.numColumns = 4;
    layout.verticalSpacing = 6;
    layout.horizontalSpacing = 0;
    headerSection.setLayout(layout);
    headerSection.setLayoutData(data);
    headerSection.setBackground(getToolkit().getWhite());

    //Header Info
    CLabel headerInfo = getToolkit().createBannerCLabel(headerSection, SWT.NONE,
      null, PageConstants.DEF_INFO);
    headerInfo.setImage(boxImage);
    GridData infoData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    infoData.horizontalSpan = 4;
    headerInfo.setLayoutData(infoData);

    //Name
    Label name = getToolkit().createLabel(headerSection, SWT.NONE,
      CommonConstants.WSDL_MODEL_NAME_TITLE);
    GridData labelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
      | GridData.VERTICAL_ALIGN_BEGINNING);
    labelData.horizontalIndent = 1;
    labelData.horizontalSpan = 2;
    name.setLayoutData(labelData);

    nameText = getToolkit().createText(headerSection, SWT.BORDER);
    GridData nameData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
      | GridData.VERTICAL_ALIGN_FILL);
    nameData.horizontalIndent = 6;
    nameData.horizontalSpan = 1;
    nameText.setLayoutData(nameData);
    nameText.setToolTipText(ToolTipConstants.DEF_NAME_TIP);

    nameEditButton = getToolkit().createButton(headerSection, 41,
      CommonConstants.APPLY_BUTTON);
    GridData nameEditButtonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
      | GridData.VERTICAL_ALIGN_FILL);
    nameEditButtonData.horizontalIndent = 6;
    nameEditButtonData.horizontalSpan = 1;
    nameEditButtonData.widthHint = 47;
    nameEditButton.setLayoutData(nameEditButtonData);
    nameEditButton.setToolTipText(ToolTipConstants.DEF_NAME_EDIT_TIP);

    //Documentation
    Label documentationLabel = getToolkit().createLabel(headerSection, SWT.NONE,
      CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE);
    GridData docLabelData = new GridData(
      GridData.HORIZONTAL_ALIGN_FILL);
    docLabelData.horizontalIndent = 1;
    docLabelData.horizontalSpan = 2;
    documentationLabel.setLayoutData(docLabelData);

    docText = getToolkit().createText(headerSection, SWT.BORDER);
    GridData docData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
      | GridData.VERTICAL_ALIGN_FILL);
    docData.horizontalIndent = 6;
    docData.horizontalSpan = 1;
    docText.setLayoutData(docData);
    docText.setToolTipText(ToolTipConstants.DOC_TIP);

    docEditButton = getToolkit().createButton(headerSection, SWT.PUSH,
      CommonConstants.APPLY_BUTTON);
    GridData docEditButtonData = new GridData(
      GridData.HORIZONTAL_ALIGN_FILL);
    docEditButtonData.horizontalIndent = 6;
    docEditButtonData.horizontalSpan = 1;
    docEditButtonData.widthHint = 47;
    docEditButton.setLayoutData(docEditButtonData);
    docEditButton.setToolTipText(ToolTipConstants.DOC_EDIT_TIP);

    //TargetNamespace
    Label targetNameSpace = getToolkit().createLabel(headerSection, SWT.NONE,
      CommonConstants.WSDL_MODEL_NAMESPACE_TITLE);
    GridData tnsLabelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    tnsLabelData.horizontalIndent = 1;
    tnsLabelData.horizontalSpan = 2;
    targetNameSpace.setLayoutData(tnsLabelData);

    tnsText = getToolkit().createText(headerSection, SWT.BORDER);
    GridData tnsData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
      | GridData.VERTICAL_ALIGN_FILL);
    tnsData.horizontalIndent = 6;
    tnsData.horizontalSpan = 1;
    tnsText.setLayoutData(tnsData);
    tnsText.setToolTipText(ToolTipConstants.TNS_TIP + "\n" + ToolTipConstants.TNS_EDIT);

    tnsEditButton = getToolkit().createButton(headerSection, SWT.PUSH,
      CommonConstants.APPLY_BUTTON);
    GridData tnsEditButtonData = new GridData(
      GridData.HORIZONTAL_ALIGN_FILL);
    tnsEditButtonData.horizontalIndent = 6;
    tnsEditButtonData.horizontalSpan = 1;
    tnsEditButtonData.widthHint = 47;
    tnsEditButton.setLayoutData(tnsEditButtonData);
    tnsEditButton.setToolTipText(ToolTipConstants.TNS_EDIT_TIP);

    // The namespace banner, table and buttons are added to this same composite rather than a
    // nested one, so they share the four-column grid with the fields above.
    createNamespaceSection(headerSection);
  }

  /**
   * Adds a banner across all four columns, then a table spanning three columns and four rows. The
   * Add, Delete and Edit buttons that follow fill the fourth column beside the table, one per row.
   */
  private void createNamespaceSection(Composite parent) {
    final CLabel namespaceInfo = getToolkit().createBannerCLabel(parent,
      SWT.NONE, null, PageConstants.NS_INFO);
    namespaceInfo.setImage(boxImage);
    GridData labelData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    labelData.horizontalSpan = 4;
    namespaceInfo.setLayoutData(labelData);

    nsTable = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION
      | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);

    GridData nsTableData = new GridData(GridData.FILL_HORIZONTAL
      | GridData.VERTICAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
    nsTableData.horizontalSpan = 3;
    nsTableData.verticalSpan = 4;
    nsTableData.grabExcessHorizontalSpace = true;
    nsTableData.grabExcessVerticalSpace = true;
    nsTable.setLayoutData(nsTableData);
    // Choosing another row closes any open cell editor; its dispose listener also disposes the
    // TableEditor. Then the buttons and menu items are enabled or disabled to match the new
    // selection.
    nsTable.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        if (editText != null) {
          editText.dispose();
        }
        setButtonActivation();
      }
    });

    nsTable.setToolTipText(ToolTipConstants.NS_TABLE_TIP);

    nsTable.setRedraw(true);

    nsTable.addMouseListener(new MouseAdapter() {

      public void mouseDoubleClick(MouseEvent e) {

        // Kept in a field so that editCellAtClick can work out which row and column lie under the
        // pointer.
        clickPoint = new Point(e.x, e.y);
        editCellAtClick();

      }

    });

    nsTable.setHeaderVisible(true);
    nsTable.setLinesVisible(true);

    // Column widths follow the table's own resize: the banner is laid out before the table, so
    // on its resize the table still has its old bounds (none on the first layout).
    nsTable.addControlListener(new ControlListener() {

      public void controlMoved(ControlEvent ce) {

      }

      public void controlResized(ControlEvent e) {
        resize();
      }
    });

    prefixColumn = new TableColumn(nsTable, SWT.LEFT, 0);
    uriColumn = new TableColumn(nsTable, SWT.LEFT, 1);

    prefixColumn.setText(PageConstants.PREFIX);
    uriColumn.setText(CommonConstants.NS_LABEL);

    // These widths come from the table size at creation time. resize() sets them again whenever
    // the table is resized.
    prefixColumn.setWidth(nsTable.getSize().x * 2 / 7);
    prefixColumn.setResizable(true);

    uriColumn.setWidth(nsTable.getSize().x - prefixColumn.getWidth());
    uriColumn.setResizable(true);

    addButton = getToolkit().createButton(parent, SWT.PUSH,
      CommonConstants.ADD_BUTTON);

    GridData addButtonData = new GridData(
      GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
    addButtonData.horizontalIndent = 6;
    addButtonData.widthHint = 47;
    addButton.setLayoutData(addButtonData);
    addButton.setToolTipText(ToolTipConstants.NS_ADD_TIP);

    deleteButton = getToolkit().createButton(parent, SWT.PUSH,
      CommonConstants.DELETE_BUTTON);

    GridData deleteButtonData = new GridData(
      GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
    deleteButtonData.horizontalIndent = 6;
    deleteButtonData.widthHint = 47;
    deleteButton.setLayoutData(deleteButtonData);
    // The table has just been created and has no rows, so the selection index is -1 and Delete
    // starts disabled. The same holds for Edit below.
    if (nsTable.getSelectionIndex() < 0)
      deleteButton.setEnabled(false);
    deleteButton.setToolTipText(ToolTipConstants.NS_DEL_TIP);

    editButton = getToolkit().createButton(parent, SWT.PUSH,
      CommonConstants.EDIT_BUTTON);
    GridData editButtonData = new GridData(
      GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_END);
    editButtonData.horizontalIndent = 6;
    editButtonData.widthHint = 47;
    editButton.setLayoutData(editButtonData);
    if (nsTable.getSelectionIndex() < 0)
      editButton.setEnabled(false);
    editButton.setToolTipText(ToolTipConstants.NS_EDIT_TIP);

    verticalBar = nsTable.getVerticalBar();

    verticalBar.setEnabled(true);
  }

  /**
   * Enables Delete, Edit, Cut, Copy and Remove only while a row is selected, and Paste only while
   * the editor reports a saved namespace item. It touches the menu items, so it depends on
   * createContextMenu having run. It is called after each menu action, on each table selection and
   * from setPageData.
   */
  public void setButtonActivation() {

    if (nsTable.getSelectionIndex() >= 0) {
      deleteButton.setEnabled(true);
      editButton.setEnabled(true);
    } else {
      deleteButton.setEnabled(false);
      editButton.setEnabled(false);
    }

    if (editor.hasSavedNSItem()) {
      pasteItem.setEnabled(true);
    } else {
      pasteItem.setEnabled(false);
    }

    if (nsTable.getSelectionIndex() < 0) {
      copyItem.setEnabled(false);
      cutItem.setEnabled(false);
      removeItem.setEnabled(false);
    } else {
      copyItem.setEnabled(true);
      cutItem.setEnabled(true);
      removeItem.setEnabled(true);
    }
  }

  /**
   * Example with a 350-pixel-wide table: the prefix column gets 350 * 2 / 7 = 100 and the URI
   * column gets 350 - 100 - 4 = 246.
   */
  public void resize() {
    int tableWidth = nsTable.getBounds().width;
    prefixColumn.setWidth(tableWidth * 2 / 7);
    //4 used as a fudge factor to line up headers over colums
    uriColumn.setWidth(tableWidth - prefixColumn.getWidth() - 4);
    // viewer is still null while the page is being built, so resize events fired during
    // construction do not try to load page data. Page data is loaded here only once.
    if (viewer != null && !pageDataLoaded) {
      setPageData();
    }
  }

  /**
   * The name and documentation Apply buttons both call the same editDefinition. The
   * target-namespace Apply instead passes the field's current text to replaceDefinitionValues. The
   * toolbar buttons do not call setButtonActivation afterwards, unlike the context-menu actions.
   */
  private void addButtonListeners() {
    addButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        editor.addNS();
      }
    });

    deleteButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {

        editor.removeNS(false);

      }

    });

    editButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        editor.editNS();
      }
    });
    nameEditButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        editor.editDefinition();
      }
    });

    docEditButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        editor.editDefinition();
      }
    });

    tnsEditButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        editor.replaceDefinitionValues(tnsText.getText());
      }
    });
  }

  /**
   * A mouse press or release in any of the three text fields enables that field's Apply button and
   * disables the other two, so only one Apply is active at a time. The target-namespace field also
   * refreshes the table buttons on mouse down. Only the name field has a focus listener.
   */
  private void addTextFieldListeners() {
    nameText.addMouseListener(new MouseListener() {
      public void mouseDoubleClick(MouseEvent e) {
      }

      public void mouseUp(MouseEvent e) {
        nameEditButton.setEnabled(true);
        tnsEditButton.setEnabled(false);
        docEditButton.setEnabled(false);
      }

      public void mouseDown(MouseEvent e) {
        nameEditButton.setEnabled(true);
        tnsEditButton.setEnabled(false);
        docEditButton.setEnabled(false);
      }
    });

    // When focus moves to the name field, any cell editor still open over the table is closed.
    nameText.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        disposeEditText();
      }

      public void focusLost(FocusEvent e) {
      }
    });
    tnsText.addMouseListener(new MouseListener() {
      public void mouseDoubleClick(MouseEvent e) {
      }

      public void mouseUp(MouseEvent e) {
        tnsEditButton.setEnabled(true);
        nameEditButton.setEnabled(false);
        docEditButton.setEnabled(false);
      }

      public void mouseDown(MouseEvent e) {
        setButtonActivation();

        tnsEditButton.setEnabled(true);
        nameEditButton.setEnabled(false);
        docEditButton.setEnabled(false);
      }
    });
    docText.addMouseListener(new MouseListener() {
      public void mouseDoubleClick(MouseEvent e) {
      }

      public void mouseUp(MouseEvent e) {
        docEditButton.setEnabled(true);
        nameEditButton.setEnabled(false);
        tnsEditButton.setEnabled(false);
      }

      public void mouseDown(MouseEvent e) {
        docEditButton.setEnabled(true);
        nameEditButton.setEnabled(false);
        tnsEditButton.setEnabled(false);
      }
    });

  }

  /**
   * Builds New, Remove, a separator, Cut, Copy and Paste at fixed positions 0 to 5. Each action
   * forwards to the page editor and then calls setButtonActivation, so the enabled states follow
   * the new selection and saved-item state. The initial enabled states below apply the same rules
   * as setButtonActivation.
   */
  private void createContextMenu(Table table) {
    contextMenu = new Menu(table);

    newItem = new MenuItem(contextMenu, SWT.PUSH, 0);
    newItem.setText(PageConstants.NS_NEW);
    newItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        editor.addNS();
        setButtonActivation();
      }
    });
    newItem.setImage(getToolkit().getImage("edit/add.gif"));

    removeItem = new MenuItem(contextMenu, SWT.PUSH, 1);
    removeItem.setText(PageConstants.NS_REMOVE);
    removeItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        editor.removeNS(false);
        setButtonActivation();
      }
    });
    removeItem.setImage(
      PlatformUI.getWorkbench().getSharedImages().getImage(
        ISharedImages.IMG_TOOL_DELETE));

    new MenuItem(contextMenu, SWT.SEPARATOR | SWT.HORIZONTAL, 2);

    cutItem = new MenuItem(contextMenu, SWT.PUSH, 3);
    cutItem.setText(CommonConstants.CUT);
    cutItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        editor.cutNS();
        setButtonActivation();
      }
    });
    cutItem.setImage(
      PlatformUI.getWorkbench().getSharedImages().getImage(
        ISharedImages.IMG_TOOL_CUT));

    copyItem = new MenuItem(contextMenu, SWT.PUSH, 4);
    copyItem.setText(CommonConstants.COPY);
    copyItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        editor.copyNS();
        setButtonActivation();
      }
    });
    copyItem.setImage(
      PlatformUI.getWorkbench().getSharedImages().getImage(
        ISharedImages.IMG_TOOL_COPY));

    pasteItem = new MenuItem(contextMenu, SWT.PUSH, 5);
    pasteItem.setText(CommonConstants.PASTE);
    pasteItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        editor.pasteNS();
        setButtonActivation();
      }
    });
    pasteItem.setImage(
      PlatformUI.getWorkbench().getSharedImages().getImage(
        ISharedImages.IMG_TOOL_PASTE));

    if (editor.hasSavedNSItem()) {
      pasteItem.setEnabled(true);
    } else {
      pasteItem.setEnabled(false);
    }

    if (nsTable.getSelectionIndex() < 0) {
      copyItem.setEnabled(false);
      cutItem.setEnabled(false);
      removeItem.setEnabled(false);
    } else {
      copyItem.setEnabled(true);
      cutItem.setEnabled(true);
      removeItem.setEnabled(true);
    }

    table.setMenu(contextMenu);
  }

  /**
   * Finds the row under clickPoint, then the first column whose cell bounds contain that point,
   * and opens an editor on that cell. A click below the last row or between cells does nothing.
   */
  final void editCellAtClick() {
    TableItem item = nsTable.getItem(clickPoint);

    if (item != null) {
      int columns = nsTable.getColumnCount();
      for (int index = 0; index < columns; index++) {
        if (item.getBounds(index).contains(clickPoint)) {
          editCell(item, index);
          return;
        }
      }
    }
  }

  /**
   * Opens a Text over one cell through a TableEditor. The prefix of the Default_Namespace row
   * cannot be edited. A prefix listed in usedPrefixes cannot have its namespace edited, and that
   * case shows a notice. In both cases the method returns without leaving an editor. Otherwise
   * each keystroke goes straight into the table item, and the change reaches the page editor only
   * when the Text loses focus.
   */
  private void editCell(TableItem item, int column) {

    final TableItem item2 = item;
    final int select = column;

    final TableEditor tableEditor = new TableEditor(nsTable);

    // Captured before any typing. It is used to put the prefix back when invalid input is typed,
    // and it tells editNS which prefix the row had before editing.
    final String oldPrefix = item.getText(0);

    if (column == 0) {
      if (item2.getText(0).equals("Default_Namespace")) {
        tableEditor.dispose();
        return;
      }
    }

    // a prefix that is in use may not have its namespace changed
    if ((usedPrefixes.contains(oldPrefix)) && (select == 1)) {
      tableEditor.dispose();
      new NoticeDialog(getShell(), ErrorConstants.USED_NS,
        DialogConstants.CLOSE);
      return;
    }

    tableEditor.horizontalAlignment = SWT.LEFT;
    tableEditor.grabHorizontal = true;
    tableEditor.minimumWidth = 50;

    // Get the TableEditors current editor, if one is active, and release it.
    Control oldEditor = tableEditor.getEditor();
    if (oldEditor != null) {
      oldEditor.dispose();
    }

    // Create a text box for the manual editor

    editText = new Text(nsTable, SWT.NONE);
    // Disposing the Text also disposes its TableEditor. Every path that closes the Text (row
    // selection, focus loss, an invalid prefix, name-field focus) therefore releases both.
    editText.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent de) {
        tableEditor.dispose();
      }
    });

    // Assign the name of the clicked item to the textbox
    editText.setText(item.getText(select));

    // Create a modification event for the textbox
    editText.addModifyListener(new ModifyListener() {
      // Validation always reads column 0, so an edit of the namespace column also rechecks that
      // row's prefix. The start character is tested first and then all characters. On failure the
      // Text is closed before the notice opens, and column 0 is reset to oldPrefix.
      public void modifyText(ModifyEvent me) {

        // Grab the editor's text box
        Text textEditor = (Text) tableEditor.getEditor();

        // Assign the new text to the clicked item
        tableEditor.getItem().setText(select, textEditor.getText());

        // Set on every keystroke. focusLost reads this flag to decide whether anything needs to be
        // committed.
        setDirty(true);

        //set the new item so if it is not valid, we can check it
        String currentPrefix = item2.getText(0);

        //check if Prefix start is valid
        boolean validPrefixStart = CheckXML.isPrefixStartValid(currentPrefix);
        if (!validPrefixStart) {
          disposeEditText();
          new NoticeDialog(getShell(),
            ErrorConstants.FAILED_EDIT + "\n" + ErrorConstants.INVALID_START,
            DialogConstants.CLOSE);
          item2.setText(0, oldPrefix);
          return;
        }
        //check if all prefix characters are valid
        boolean validPrefix = CheckXML.isValidPrefix(currentPrefix);
        if (!validPrefix) {
          disposeEditText();
          new NoticeDialog(getShell(),
            ErrorConstants.FAILED_EDIT + "\n"
              + ErrorConstants.INVALID_PREFIX, DialogConstants.CLOSE);
          item2.setText(0, oldPrefix);
          return;
        }

      }

    });

    // Create a focus event for the table
    editText.addFocusListener(new FocusListener() {
      // Method when focus is gained
      public void focusGained(FocusEvent fe) {
      }

      // Method dispose of the textbox when focus is lost
      public void focusLost(FocusEvent e) {
        // Commits only when something was typed since the last commit. editNS receives the row,
        // the prefix from before editing, the edited column and the Text's content, which is a
        // prefix or a namespace depending on the column. The dirty flag is then cleared.
        if (isDirty()) {
          String namespace = editText.getText();
          item2.getText(0);
          editor.editNS(item2, oldPrefix, select, namespace);
          setDirty(false);
        }
        disposeEditText();

      }
    });

    //highlight currently selected text
    editText.selectAll();
    //put focus on the newly created TextCell
    editText.setFocus();

    // Binds the Text to the clicked cell, so the TableEditor keeps it over that column at full
    // width, but never narrower than 50 pixels.
    tableEditor.setEditor(editText, item, select);
  }

  /**
   * Works when no editor was ever opened and when the last one is already disposed. Callers can
   * therefore use it without checking state first.
   */
  private void disposeEditText() {
    if (editText != null) {
      if (!editText.isDisposed()) {
        editText.dispose();
      }
    }

  }

  /**
   * The flag is set before anything else, so a resize that fires while loading does not load
   * again. Loading initializes the viewer before the editor and refreshes the table buttons. It
   * then puts focus in the name field with only the name Apply button enabled.
   */
  public void setPageData() {
    pageDataLoaded = true;
    viewer.init();
    editor.init();
    setButtonActivation();
    nameText.setFocus();
    nameEditButton.setEnabled(true);
    docEditButton.setEnabled(false);
    tnsEditButton.setEnabled(false);

  }

  public DefinitionPageEditor getDefinitionPageEditor() {
    return editor;
  }

  public DefinitionPageViewer getDefinitionPageViewer() {
    return viewer;
  }

  public Text getNameText() {
    return nameText;
  }

  public Text getDocText() {
    return docText;
  }

  public Text getTnsText() {
    return tnsText;
  }

  public Table getNSTable() {
    return nsTable;
  }

  /**
   * Returns the prefix of the first row whose namespace column equals URI exactly, or null if no
   * row matches or the table does not exist. A null URI matches no row. For the default namespace
   * the returned text is whatever that row shows, which showItem and editCell treat as
   * Default_Namespace.
   */
  public String getNamespacePrefix(String URI) {

    if (nsTable != null) {

      int count = nsTable.getItemCount();
      TableItem item;
      for (int i = 0; i < count; i++) {
        item = nsTable.getItem(i);
        if (item.getText(1).equals(URI)) {
          return item.getText(0);
        }
      }
      return null;
    }
    return null;
  }

  /**
   * The reverse lookup: finds the first row whose prefix column equals prefix exactly. Unlike
   * showItem, it does not map an empty prefix to Default_Namespace.
   */
  public String getURI(String prefix) {

    if (nsTable != null) {

      int count = nsTable.getItemCount();
      TableItem item;
      for (int i = 0; i < count; i++) {
        item = nsTable.getItem(i);
        if (item.getText(0).equals(prefix)) {
          return item.getText(1);

        }
      }
      return null;
    }
    return null;
  }

  /**
   * Matches on the prefix column only. createNS uses it to detect a prefix that is already taken.
   */
  public boolean isNamespaceExist(String prefix) {

    if (nsTable != null) {

      int count = nsTable.getItemCount();
      TableItem item;
      for (int i = 0; i < count; i++) {
        item = nsTable.getItem(i);
        if (item.getText(0).equals(prefix)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Get the prefix bound to an XML Schema namespace in the namespace table,
   * or null if there is none.
   */
  public String getSchemaPrefix() {
    String prefix = "";
    if (nsTable != null) {
      int count = nsTable.getItemCount();
      TableItem item;
      for (int i = 0; i < count; i++) {
        item = nsTable.getItem(i);
        String currentNS = item.getText(1);
        if (currentNS.equals("http://www.w3.org/2001/XMLSchema")) {
          return item.getText(0);
        } else if (currentNS.equals("http://www.w3.org/2000/10/XMLSchema")) {
          return item.getText(0);
        } else if (currentNS.equals("http://www.w3.org/1999/XMLSchema")) {
          return item.getText(0);
        }

      }
      return null;
    }

    return null;
  }

  /**
   * Get the XML Schema namespace from the namespace table, or null if there
   * is none.
   */
  public String getSchemaNS() {

    if (nsTable != null) {
      int count = nsTable.getItemCount();
      TableItem item;
      for (int i = 0; i < count; i++) {
        item = nsTable.getItem(i);
        String currentNS = item.getText(1);
        if (currentNS.equals("http://www.w3.org/2001/XMLSchema")) {
          return currentNS;
        } else if (currentNS.equals("http://www.w3.org/2000/10/XMLSchema")) {
          return currentNS;
        } else if (currentNS.equals("http://www.w3.org/1999/XMLSchema")) {
          return currentNS;
        }

      }
      return null;
    }

    return null;
  }

  /**
   * Gets the http address namespace. If this namepace is not found, return
   * null.
   */
  public String getHttpAddressNS() {
    if (nsTable == null) {
      return null;
    }

    int count = nsTable.getItemCount();
    TableItem item;
    for (int i = 0; i < count; i++) {
      item = nsTable.getItem(i);
      String currentNS = item.getText(1);
      currentNS = getWSDLEditor().stringTrim(currentNS);
      if (currentNS.equals("http://schemas.xmlsoap.org/wsdl/http/")) {
        return currentNS;
      }
    }
    return null;
  }

  /**
   * Gets the soap address namespace. If this namepace is not found, return
   * null.
   */
  public String getSoapAddressNS() {
    if (nsTable == null) {
      return null;
    }
    int count = nsTable.getItemCount();
    TableItem item;
    for (int i = 0; i < count; i++) {
      item = nsTable.getItem(i);
      String currentNS = item.getText(1);
      currentNS = getWSDLEditor().stringTrim(currentNS);
      if (currentNS.equals("http://schemas.xmlsoap.org/wsdl/soap/")) {
        return currentNS;
      }
    }
    return null;
  }

  /**
   * Needs a selected row. With none, getSelectionIndex returns -1 and SWT's getItem rejects that
   * index with an exception.
   */
  public String getSelectedPrefix() {
    TableItem selectedItem = nsTable.getItem(nsTable.getSelectionIndex());
    return selectedItem.getText(0);
  }

  public String getSelectedNamespace() {
    TableItem selectedItem = nsTable.getItem(nsTable.getSelectionIndex());
    return selectedItem.getText(1);
  }

  /**
   * Returns the live Vector, not a copy. Changes a caller makes to it directly change which rows
   * editCell protects.
   */
  public Vector getUsedVector() {
    return usedPrefixes;
  }

  public Color getBlue() {
    return getToolkit().getGray();
  }

  /**
   * Adds the prefix only once. From then on, editing that row's namespace cell shows a notice
   * instead, until clearUsedVector runs.
   */
  public void setNSUse(String nsPrefix) {
    if (!usedPrefixes.contains(nsPrefix))
      usedPrefixes.add(nsPrefix);
  }

  public void clearUsedVector() {
    if (usedPrefixes != null) {
      usedPrefixes.clear();
    }
  }

  /**
   * A taken prefix is retried recursively with _1 appended until a free one is found. For example,
   * with tns and tns_1 already present, the call adds tns_1_1. The result is true only when the
   * requested prefix was free, and false whenever a suffixed prefix was used.
   */
  public boolean createNS(String prefix, String namespace) {
    if (isNamespaceExist(prefix)) {
      // retry with a suffixed prefix
      createNS(prefix + "_1", namespace);

      return false;
    }

    editor.addNS(prefix, namespace);
    return true;
  }

  /**
   * Passes true to removeNS, whereas the Delete button and the Remove menu item pass false.
   */
  public void remove() {
    editor.removeNS(true);
  }

  /**
   * An empty prefix stands for the Default_Namespace row. Every matching row is selected in turn,
   * so with duplicate prefixes the last match stays selected. setSelection fires no Selection
   * event, so the table listener does not run and the button states are not refreshed here.
   */
  public void showItem(String prefix) {
    if (nsTable == null) {
      return;
    }
    if (prefix == null) {
      return;
    }
    if (prefix.equals("")) {
      prefix = "Default_Namespace";
    }
    int count = nsTable.getItemCount();
    TableItem item;
    for (int i = 0; i < count; i++) {
      item = nsTable.getItem(i);
      if (item.getText(0).equals(prefix)) {
        nsTable.setSelection(i);
      }
    }

  }
}
