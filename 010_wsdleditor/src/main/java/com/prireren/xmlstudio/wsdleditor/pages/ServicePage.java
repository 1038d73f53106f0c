/*
 * Builds and runs the SWT form page that shows a list of services beside a one-line documentation
 * field, and below them a table of ports with name, binding, address and documentation columns.
 * The widgets are created first. A ServicePageViewer and a ServicePageEditor are then built around
 * this page, and menus and listeners are attached only after that, because the menu setup and the
 * listeners call into the editor. Buttons, menu items and in-place cell edits pass their action to
 * the editor, and menu actions then call setButtonActivation, which works out which controls are
 * enabled from the list and table selection and the editor's saved-item state. removeTarget
 * records which widget last asked for a delete, so remove() can repeat that request.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.ToolTipConstants;
import com.prireren.xmlstudio.wsdleditor.dialogs.NoticeDialog;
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
 * WSDLEditor ServicePage
 */

public class ServicePage extends WSDLFormPage {
  
  //To be initialized
  private ServicePageViewer viewer;
  /**
   * Receives the add, remove, cut, copy, paste, rename, port and documentation actions from this
   * page's buttons, menus and cell editors. Its getSelectedItem, hasSavedServiceItem and
   * hasSavedPortItem results also decide what setButtonActivation enables.
   */
  private ServicePageEditor editor;
  
  //Page Composite
  private Composite pageComposite;
  
  //Widgets
  private List serviceList;
  private Table portTable;
  private Button addServiceButton;
  private Button deleteServiceButton;
  private Button addPortButton;
  private Button deletePortButton;
  private Button editPortButton;
  private Button docEditButton;
  private Button docResetButton;
  
  private Text docText;
  
  private TableColumn nameColumn;
  private TableColumn bindingColumn;
  private TableColumn addressColumn;
  private TableColumn docColumn;
  
  private String pendingText;
  
  //Service list Menu Items
  private Menu serviceMenu;
  private MenuItem newServiceItem;
  private MenuItem renameServiceItem;
  private MenuItem removeServiceItem;
  private MenuItem cutServiceItem;
  private MenuItem copyServiceItem;
  private MenuItem pasteServiceItem;
  
  //Port Table Menu Items
  private Menu portMenu;
  private MenuItem newPortItem;
  private MenuItem removePortItem;
  private MenuItem renamePortItem;
  private MenuItem cutPortItem;
  private MenuItem copyPortItem;
  private MenuItem pastePortItem;
  
  /**
   * Click position in portTable coordinates, stored on mouse down and on double-click.
   * editPortCellAtPoint uses it to find both the row and the column under the pointer.
   */
  private Point lastClickPoint;
  
  /**
   * The in-place text field opened by editTableCell. Only the most recent one is held here, and it
   * is disposed when it loses focus.
   */
  private Text cellEditor;
  private Combo bindingCombo;
  
  //Icons
  private Image boxImage;
  
  // 0 = service list, 1 = port table
  private int removeTarget = -1;
  
  /**
   * Create ServicePage
   @param scrolledComposite
   @param wsdlEditor
   */
  public ServicePage(ScrolledComposite scrolledComposite, WsdlEditor wsdlEditor) {
    super(scrolledComposite, wsdlEditor);
    
    // Expanding both ways lets the page fill the viewport. The minimum size set at the end of
    // buildPage makes scrollbars appear once the viewport is smaller than the page.
    scrolledComposite.setLayout(new GridLayout());
    scrolledComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
    scrolledComposite.setExpandHorizontal(true);
    scrolledComposite.setExpandVertical(true);
    
    // pageComposite is the single scrolled content; buildPage fills it and then measures it to set
    // the scroll minimum.
    pageComposite = new Composite(scrolledComposite, SWT.NONE);
    scrolledComposite.setContent(pageComposite);
    
    buildPage(scrolledComposite, pageComposite);
    
  }
  
  
  /**
   * Build service page UI
   @param scrolledComposite
   @param pageComposite
   */
  private void buildPage(ScrolledComposite scrolledComposite, Composite pageComposite) {
    //get image
    boxImage = getToolkit().getImage("page/box.gif");
    
    // The outer layout is one column with no margins or spacing, so the header and the body
    // composite stack flush against each other.
    GridLayout layout = new GridLayout();
    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
    
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.numColumns = 1;
    layout.verticalSpacing = 0;
    
    pageComposite.setLayout(layout);
    pageComposite.setBackground(getToolkit().getWhite());
    pageComposite.setLayoutData(gd);
    
    createHeader(pageComposite, PageConstants.SERVICE_TITLE, ToolTipConstants.SERVICE_TIP);
    
    // The body uses a five-column grid. The service list takes columns one and two, its buttons
    // column three, and the documentation controls columns four and five. The port table later
    // takes four columns, with its buttons in the fifth.
    Composite c = new Composite(pageComposite, SWT.NONE);
    GridLayout gLayout = new GridLayout();
    GridData gData = new GridData(GridData.FILL_BOTH);
    
    gLayout.marginHeight = 3;
    gLayout.marginWidth = 12;
    gLayout.numColumns = 5;
    gLayout.verticalSpacing = 4;
    gLayout.horizontalSpacing = 0;
    
    c.setLayout(gLayout);
    c.setLayoutData(gData);
    c.setBackground(getToolkit().getWhite());
    
    // Build sections
    buildServiceList(c);
    buildPortTable(c);
    
    // Both size hints are -1 (SWT.DEFAULT), and the size is measured after both sections exist, so
    // the minimum covers the page's full preferred size.
    scrolledComposite.setMinSize(pageComposite.computeSize(-1, -1));
    
    //Model
    viewer = new ServicePageViewer(this);
    // The editor has to exist before the menus are built, because buildServiceMenu and
    // buildPortMenu ask it whether a service or port is saved.
    editor = new ServicePageEditor(this);
    
    //menus
    buildServiceMenu(serviceList);
    buildPortMenu(portTable);
    
    //add selection and mouse listeners to the service list and port table
    addSelectionListeners();
    // Listeners are attached last. Most of them call setButtonActivation, which touches every menu
    // item and the editor, so those must already exist.
    addButtonListeners();
    addDocListeners();
    
    // Binds the page composite to a workbench help context, so help requested on this page opens
    // the matching topic.
    PlatformUI.getWorkbench().getHelpSystem().setHelp(pageComposite, "com.prireren.xstudio.help.pdf.services_view");
  }
  
  /**
   * Build service list
   @param parent
   */
  private void buildServiceList(Composite parent) {
    
    // Service List label
    CLabel slLabel = getToolkit().createBannerCLabel(parent, SWT.NONE, null, PageConstants.SERVICE_LIST);
    // First grid row: the Service List banner spans the three left columns, and the Service Info
    // banner fills the remaining two.
    GridData labelGd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    labelGd.horizontalSpan = 3;
    slLabel.setLayoutData(labelGd);
    slLabel.setImage(boxImage);
    
    // Service Info label
    CLabel siLabel = getToolkit().createBannerCLabel(parent, SWT.NONE, null, PageConstants.SERVICE_INFO);
    GridData infoGd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    infoGd.horizontalSpan = 2;
    infoGd.horizontalIndent = 12;
    siLabel.setLayoutData(infoGd);
    siLabel.setImage(boxImage);
    
    //Service List (left column)
    serviceList = new List(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
    // The list covers columns one and two across four rows, beside the add button, the delete
    // button and the documentation controls.
    GridData slistGd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
    slistGd.verticalSpan = 4;

    // The preferred height is six item rows plus border and scrollbar trim. With an item height of
    // 17 pixels that is 102 pixels before trim is added.
    int items = 6;
    int height = serviceList.getItemHeight() * items;
    Rectangle trim = serviceList.computeTrim(0, 0, 0, height);
    slistGd.heightHint = trim.height;
    
    slistGd.grabExcessHorizontalSpace = true;
    slistGd.grabExcessVerticalSpace = true;
    slistGd.horizontalSpan = 2;
    
    serviceList.setLayoutData(slistGd);
    serviceList.setToolTipText(ToolTipConstants.SERVICE_LIST_TIP);
    
    // The add button sits in column three of the list's first row. The documentation label fills
    // columns four and five of that row.
    addServiceButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.ADD_BUTTON);
    GridData addGd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
    addGd.horizontalIndent = 4;
    addGd.widthHint = 47;
    addServiceButton.setLayoutData(addGd);
    addServiceButton.setToolTipText(ToolTipConstants.SERVICE_ADD_TIP);
    
    Label docLabel = getToolkit().createLabel(parent, SWT.NONE, CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE);
    GridData docLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    docLabelGD.horizontalSpan = 2;
    docLabelGD.horizontalIndent = 12;
    docLabel.setLayoutData(docLabelGD);
    
    // Delete spans the remaining three rows of column three, so the button column stays as tall as
    // the list.
    deleteServiceButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.DELETE_BUTTON);
    GridData delGd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
    delGd.verticalSpan = 3;
    delGd.horizontalIndent = 4;
    delGd.widthHint = 47;
    deleteServiceButton.setLayoutData(delGd);
    
    // A freshly created list has no selection, so delete starts disabled until setButtonActivation
    // finds a selected service.
    if(serviceList.getSelectionIndex() < 0) {
      deleteServiceButton.setEnabled(false);
    }
    
    deleteServiceButton.setToolTipText(ToolTipConstants.SERIVE_DEL_TIP);
    
    // docText starts read-only. setButtonActivation later switches its editability from
    // editor.getSelectedItem().
    docText = getToolkit().createText(parent, SWT.BORDER);
    GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    gridData.horizontalSpan = 2;
    gridData.horizontalIndent = 12;
    docText.setLayoutData(gridData);
    
    if(serviceList.getSelectionIndex() < 0) {
      docText.setEditable(false);
    }
    docText.setToolTipText(ToolTipConstants.DOC_TIP);
    
    // Apply and Reset start disabled. They are enabled by a mouse click in docText while it is
    // editable, and a click in the service list or the port table disables them again.
    docEditButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.APPLY_BUTTON);
    GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
    gridData2.widthHint = 47;
    docEditButton.setLayoutData(gridData2);
    docEditButton.setEnabled(false);
    docEditButton.setToolTipText(ToolTipConstants.DOC_EDIT_TIP);
    
    docResetButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.RESET_BUTTON);
    GridData resetGd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
    resetGd.horizontalIndent = 4;
    resetGd.widthHint = 47;
    docResetButton.setLayoutData(resetGd);
    docResetButton.setEnabled(false);
    docResetButton.setToolTipText(ToolTipConstants.RESET_TIP);
    
    // A disabled empty list and a blank label fill the last row of columns four and five. The list
    // grabs the extra vertical space, so the documentation controls stay packed at the top.
    List emptyList = new List(parent, SWT.NONE);
    GridData elGd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
    elGd.horizontalIndent = 12;
    elGd.grabExcessHorizontalSpace = true;
    elGd.grabExcessVerticalSpace = true;
    emptyList.setLayoutData(elGd);
    emptyList.setEnabled(false);
    getToolkit().createLabel(parent, SWT.NONE, "   ").setEnabled(false);
  }
  
  
  /**
   * Build Port Table
   @param parent
   */
  private void buildPortTable(Composite parent) {
    // Port Table Label
    CLabel ptLabel = getToolkit().createBannerCLabel(parent, SWT.NONE, null, PageConstants.SERVICE_PORT);
    // The port banner spans four columns and leaves the fifth cell of its row empty, so the table
    // starts on the next row.
    GridData labelGd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    labelGd.horizontalSpan = 4;
    ptLabel.setLayoutData(labelGd);
    ptLabel.setImage(boxImage);
    
    //Construct Port Table
    portTable = new Table(parent, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
    // The table covers four columns over three rows, one row for each of the add, delete and edit
    // buttons stacked in the fifth column.
    GridData tableGd = new GridData(GridData.FILL_BOTH);
    tableGd.horizontalSpan = 4;
    tableGd.verticalSpan = 3;
    tableGd.grabExcessHorizontalSpace = true;
    tableGd.grabExcessVerticalSpace = true;
    
    portTable.setLayoutData(tableGd);
    portTable.setHeaderVisible(true);
    portTable.setLinesVisible(true);
    
    // Column widths are recomputed whenever the banner above the table is resized. The banner
    // spans the same four columns as the table.
    ptLabel.addListener(SWT.Resize, new Listener() {
      public void handleEvent(Event event) {
        resizePortColumns();
      }
    });
    
    portTable.setToolTipText(ToolTipConstants.PORT_TIP);
    
    // Columns of Port Table
    nameColumn = new TableColumn(portTable, SWT.LEFT, 0);
    bindingColumn = new TableColumn(portTable, SWT.LEFT, 1);
    addressColumn = new TableColumn(portTable, SWT.LEFT, 2);
    docColumn = new TableColumn(portTable, SWT.LEFT, 3);
    
    nameColumn.setText(CommonConstants.WSDL_MODEL_NAME_TITLE);
    bindingColumn.setText(CommonConstants.WSDL_MODEL_PORT_BND_TITLE);
    addressColumn.setText(CommonConstants.WSDL_MODEL_PORT_ADDRESS_TITLE);
    docColumn.setText(CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE);
    
    
    // Before the first layout the table has no size, so these proportional widths come out as
    // zero. resizePortColumns replaces them once the banner is resized.
    int width = portTable.getSize().x;
    nameColumn.setWidth(width * 1 / 9);
    nameColumn.setResizable(true);
    bindingColumn.setWidth(width * 2 / 9);
    bindingColumn.setResizable(true);
    addressColumn.setWidth(width * 3 / 9);
    addressColumn.setResizable(true);
    docColumn.setWidth(portTable.getSize().x - nameColumn.getWidth() - bindingColumn.getWidth() - addressColumn.getWidth());
    docColumn.setResizable(true);
    
    
    //Buttons for Port Table
    addPortButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.ADD_BUTTON);
    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
    gd.horizontalIndent = 4;
    gd.widthHint = 47;
    addPortButton.setLayoutData(gd);
    // The port buttons start disabled, because no service or port is selected yet.
    if(serviceList.getSelectionIndex() < 0)
      addPortButton.setEnabled(false);
    addPortButton.setToolTipText(ToolTipConstants.PORT_ADD_TIP);
    
    deletePortButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.DELETE_BUTTON);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
    gd.horizontalIndent = 4;
    gd.widthHint = 47;
    deletePortButton.setLayoutData(gd);
    if(portTable.getSelectionIndex() < 0)
      deletePortButton.setEnabled(false);
    deletePortButton.setToolTipText(ToolTipConstants.PORT_DEL_TIP);
    
    editPortButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.EDIT_BUTTON);
    gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
    gd.horizontalIndent = 4;
    gd.widthHint = 47;
    editPortButton.setLayoutData(gd);
    if(portTable.getSelectionIndex() < 0)
      editPortButton.setEnabled(false);
    editPortButton.setToolTipText(ToolTipConstants.PORT_EDIT_TIP);
    
  }
  
  /**
   * Splits the table's current width 1:2:3 among the name, binding and address columns, and gives
   * the documentation column the rest minus four pixels. For a width of 100, integer division
   * gives 11, 22 and 33, leaving 100 - 66 - 4 = 30 for documentation.
   */
  private void resizePortColumns() {
    int width = portTable.getBounds().width;
    
    nameColumn.setWidth(width * 1 / 9);
    nameColumn.setResizable(true);
    bindingColumn.setWidth(width * 2 / 9);
    bindingColumn.setResizable(true);
    addressColumn.setWidth(width * 3 / 9);
    addressColumn.setResizable(true);
    docColumn.setWidth(width - nameColumn.getWidth() - bindingColumn.getWidth() - addressColumn.getWidth()-4);
    docColumn.setResizable(true);
    
  }
  
  /**
   * Build service list menu
   @param list
   */
  private void buildServiceMenu(List list) {
    
    // Context menu for the service list. Items are inserted at fixed indexes 0 to 6, with a
    // separator at index 2.
    serviceMenu = new Menu(list);
    
    // Build menu items
    newServiceItem = new MenuItem(serviceMenu, SWT.PUSH, 0);
    newServiceItem.setText(PageConstants.SERVICE_NEW);
    newServiceItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.newListItem();
        
        // Each menu action calls setButtonActivation afterwards, because the action can change the
        // list selection or the editor's saved item, and both decide what is enabled.
        setButtonActivation();
      }
    });
    newServiceItem.setImage(getToolkit().getImage("edit/add.gif"));
    
    removeServiceItem = new MenuItem(serviceMenu, SWT.PUSH, 1);
    removeServiceItem.setText(PageConstants.SERVICE_REMOVE);
    removeServiceItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        // Records the service list as the delete source, so remove() can repeat this request on
        // services.
        removeTarget = 0;
        
        editor.removeListItem(checkDeletable());
        
        setButtonActivation();
      }
    });
    removeServiceItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE));
    
    new MenuItem(serviceMenu, SWT.SEPARATOR | SWT.H_SCROLL, 2);
    
    cutServiceItem = new MenuItem(serviceMenu, SWT.PUSH, 3);
    cutServiceItem.setText(CommonConstants.CUT);
    cutServiceItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.cutListItem();
        
        setButtonActivation();
      }
    });
    cutServiceItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_CUT));
    
    copyServiceItem = new MenuItem(serviceMenu, SWT.PUSH, 4);
    copyServiceItem.setText(CommonConstants.COPY);
    copyServiceItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.copyListItem();
        
        setButtonActivation();
      }
    });
    copyServiceItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_COPY));
    
    renameServiceItem = new MenuItem(serviceMenu, SWT.PUSH, 5);
    renameServiceItem.setText(CommonConstants.RENAME);
    renameServiceItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.renameListItem();
        
        setButtonActivation();
      }
    });
    renameServiceItem.setImage(getToolkit().getImage("edit/rename.gif"));
    
    pasteServiceItem = new MenuItem(serviceMenu, SWT.PUSH, 6);
    pasteServiceItem.setText(CommonConstants.PASTE);
    pasteServiceItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.pasteListItem();
        
        setButtonActivation();
      }
    });
    pasteServiceItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_PASTE));
    
    // No selection exists yet, so the selection-dependent items start disabled. Paste depends only
    // on whether the editor holds a saved service.
    if(list.getSelectionCount() <= 0) {
      removeServiceItem.setEnabled(false);
      renameServiceItem.setEnabled(false);
      cutServiceItem.setEnabled(false);
      copyServiceItem.setEnabled(false);
    }
    
    if(editor.hasSavedServiceItem()) {
      pasteServiceItem.setEnabled(true);
    } else {
      pasteServiceItem.setEnabled(false);
    }
    
    list.setMenu(serviceMenu);
  }
  
  /**
   * Build port table menu
   @param table
   */
  private void buildPortMenu(Table table) {
    // The port context menu mirrors the service menu, except that rename is handled on the page by
    // renamePort rather than by the editor.
    portMenu = new Menu(table);
    
    newPortItem = new MenuItem(portMenu, SWT.PUSH, 0);
    newPortItem.setText(PageConstants.PORT_NEW);
    newPortItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.newPort();
        
        setButtonActivation();
      }
    });
    newPortItem.setImage(getToolkit().getImage("edit/add.gif"));
    
    removePortItem = new MenuItem(portMenu, SWT.PUSH, 1);
    removePortItem.setText(PageConstants.PORT_REMOVE);
    removePortItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        // Records the port table as the delete source for remove().
        removeTarget = 1;
        
        editor.removeTableItem(checkDeletable());
        
        setButtonActivation();
      }
    });
    removePortItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE));
    
    new MenuItem(portMenu, SWT.SEPARATOR | SWT.H_SCROLL, 2);
    
    cutPortItem = new MenuItem(portMenu, SWT.PUSH, 3);
    cutPortItem.setText(CommonConstants.CUT);
    cutPortItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.cutTableItem();
        
        setButtonActivation();
      }
    });
    cutPortItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_CUT));
    
    copyPortItem = new MenuItem(portMenu, SWT.PUSH, 4);
    copyPortItem.setText(CommonConstants.COPY);
    copyPortItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.copyTableItem();
        
        setButtonActivation();
      }
    });
    copyPortItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_COPY));
    
    renamePortItem = new MenuItem(portMenu, SWT.PUSH, 5);
    renamePortItem.setText(CommonConstants.RENAME);
    renamePortItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        renamePort();
        
        setButtonActivation();
      }
    });
    renamePortItem.setImage(getToolkit().getImage("edit/rename.gif"));
   
    pastePortItem = new MenuItem(portMenu, SWT.PUSH, 6);
    pastePortItem.setText(CommonConstants.PASTE);
    pastePortItem.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.pasteTableItem();
        
        setButtonActivation();
      }
    });
    pastePortItem.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_PASTE));
    
    // Remove, cut and copy need a selected row, and paste needs a port saved in the editor.
    if(table.getSelectionCount() <= 0) {
      removePortItem.setEnabled(false);
      cutPortItem.setEnabled(false);
      copyPortItem.setEnabled(false);
    }
    
    if(editor.hasSavedPortItem()) {
      pastePortItem.setEnabled(true);
    } else {
      pastePortItem.setEnabled(false);
    }
    
    table.setMenu(portMenu);
    
  }
  
  /**
   * Set button and menu item activation
   */
  public void setButtonActivation() {
    //service operation mode
    if (serviceList.getSelectionIndex() >= 0) {
      // Service actions follow the list's selection index, where -1 means nothing is selected.
      renameServiceItem.setEnabled(true);
      removeServiceItem.setEnabled(true);
      cutServiceItem.setEnabled(true);
      copyServiceItem.setEnabled(true);
      
      deleteServiceButton.setEnabled(true);
      
    } else {
      deleteServiceButton.setEnabled(false);
      
      renameServiceItem.setEnabled(false);
      removeServiceItem.setEnabled(false);
      cutServiceItem.setEnabled(false);
      copyServiceItem.setEnabled(false);
    }
    
    //port operation mode
    if(portTable.getSelectionIndex() >= 0) {
      // Port menu items and port buttons both follow the table selection. With SWT.MULTI, any
      // selected row gives an index of 0 or more.
      removePortItem.setEnabled(true);
      renamePortItem.setEnabled(true);
      cutPortItem.setEnabled(true);
      copyPortItem.setEnabled(true);
    } else {
      renamePortItem.setEnabled(false);
      removePortItem.setEnabled(false);
      cutPortItem.setEnabled(false);
      copyPortItem.setEnabled(false);
    }
    
    //port operation buttons
    if(portTable.getSelectionIndex() >= 0) {
      deletePortButton.setEnabled(true);
      editPortButton.setEnabled(true);
    } else {
      deletePortButton.setEnabled(false);
      editPortButton.setEnabled(false);
    }
    
    //if any service is selected, port can be added.
    if (editor.getSelectedItem() == null) {
      // Adding a port and editing documentation depend on the editor's selected item rather than
      // on the list widget. They stay disabled while the editor reports no service.
      addPortButton.setEnabled(false);
      
      docText.setEditable(false);
    } else {
      addPortButton.setEnabled(true);
      
      docText.setEditable(true);
    }
    
    // The paste items depend only on whether the editor holds a saved service or a saved port.
    if(editor.hasSavedServiceItem()) {
      pasteServiceItem.setEnabled(true);
    } else {
      pasteServiceItem.setEnabled(false);
    }
    
    if(editor.hasSavedPortItem()) {
      pastePortItem.setEnabled(true);
    } else {
      pastePortItem.setEnabled(false);
    }
    
  }
  
  /**
   * Add the button listeners
   */
  private void addButtonListeners() {
    // Add Button
    addServiceButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.newListItem();
      }
    });
    
    // Delete Button
    deleteServiceButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        // Same removal path as the service menu's remove item, and it also records the list as the
        // target for remove().
        removeTarget = 0;
        
        editor.removeListItem(checkDeletable());
      }
    });
    
    // Edit Button for documentation
    docEditButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.editDocumentation();
      }
    });
    
    // Restore Button for documentation
    docResetButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.resetDocumentation();
      }
    });
    
    // Adding a port acts for the service the editor has selected. setButtonActivation enables this
    // button only while getSelectedItem() is non-null.
    addPortButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.newPort();
      }
    });
    
    editPortButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        editor.editPort();
      }
    });
    
    deletePortButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        removeTarget = 1;
        
        editor.removeTableItem(checkDeletable());
      }
    });
  }
  
  private void addDocListeners() {
    
    docText.addMouseListener(new MouseListener() {
      // A click in the documentation field first clears the port selection and refreshes enable
      // state, so docText's editability is current when Apply and Reset are set from it.
      public void mouseUp(MouseEvent me) {
        portTable.deselectAll();
        setButtonActivation();
        
        if(docText.getEditable()) {
          docEditButton.setEnabled(true);
          docResetButton.setEnabled(true);
        } else {
          docEditButton.setEnabled(false);
          docResetButton.setEnabled(false);
        }
      }
      
      public void mouseDown(MouseEvent me) {
        portTable.deselectAll();
        setButtonActivation();
        
        if(docText.getEditable()) {
          docEditButton.setEnabled(true);
          docResetButton.setEnabled(true);
        } else {
          docEditButton.setEnabled(false);
          docResetButton.setEnabled(false);
        }
      }
      
      public void mouseDoubleClick(MouseEvent mouseEvent) {
      }
    });
    
    docText.addListener(SWT.Modify, new Listener() {
      public void handleEvent(Event e) {
        setButtonActivation();
      }
    });
  }
  
  private void addSelectionListeners() {
    // Service List
    serviceList.addListener(SWT.Selection, new Listener() {
      // Choosing another service clears the port selection, so setButtonActivation turns the port
      // menu items and port buttons off until a row is picked again.
      public void handleEvent(Event e) {
        portTable.deselectAll();
        setButtonActivation();
      }
    });
    
    // Any click on the list disables Apply and Reset, so a documentation change can be applied
    // only after clicking back into docText.
    serviceList.addMouseListener(new MouseListener() {
      public void mouseUp(MouseEvent me) {
        docEditButton.setEnabled(false);
        docResetButton.setEnabled(false);
      }
      
      public void mouseDown(MouseEvent me) {
        docEditButton.setEnabled(false);
        docResetButton.setEnabled(false);
      }
      
      public void mouseDoubleClick(MouseEvent mouseEvent) {
      }
    });
    
    // Port table
    portTable.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        setButtonActivation();
      }
    });
    
    portTable.addMouseListener(new MouseListener() {
      public void mouseUp(MouseEvent me) {
        docEditButton.setEnabled(false);
        docResetButton.setEnabled(false);
      }
      
      public void mouseDown(MouseEvent me) {
        docEditButton.setEnabled(false);
        docResetButton.setEnabled(false);
        
        // Stored so a later lookup of the cell under the pointer uses the latest press position.
        lastClickPoint = new Point(me.x, me.y);
      }
      
      // A double-click records its own position and opens an in-place text editor on the cell
      // under the pointer.
      public void mouseDoubleClick(MouseEvent me) {
        lastClickPoint = new Point(me.x, me.y);
        
        editPortCellAtPoint();
      }
    });
  }
  
  /**
   * The null and disposed checks let this run both before any cell has been edited and after the
   * field is already gone.
   */
  private void disposeCellEditor() {
    if(cellEditor != null && !cellEditor.isDisposed())
      cellEditor.dispose();
  }
  
  private void disposeBindingCombo() {
    if(bindingCombo != null && !bindingCombo.isDisposed())
      bindingCombo.dispose();
  }
  
  private void editPortCellAtPoint() {
    // getItem(Point) finds the row under the click and returns null when the click lands below the
    // last row.
    TableItem item = portTable.getItem(lastClickPoint);
    
    if(item != null) {
      // The first column whose cell bounds contain the point is edited. A click to the right of
      // the last column matches no cell and does nothing.
      for(int i=0; i<portTable.getColumnCount(); i++) {
        if(item.getBounds(i).contains(lastClickPoint)) {
          editTableCell(item, i);
          
          return;
        }
      }
    }
  }
  
  private void showBindingComboAtPoint() {
    TableItem item = portTable.getItem(lastClickPoint);
    
    if(item != null) {
      for(int i=0; i<portTable.getColumnCount(); i++) {
        if(item.getBounds(i).contains(lastClickPoint)) {
          // column 1 holds the binding
          if(i==1) {
            portTable.deselectAll();
            showBindingCombo(item);
          }
          
          return;
        }
      }
    }
    
  }
  
  /**
   * Opens a Text over cell (item, i) through a TableEditor. It writes every change straight into
   * the row and commits the edit to the page editor when the field loses focus.
   */
  private void editTableCell(TableItem item, int i) {
    //init here for text change listener
    final TableItem tableItem = item;
    final int select = i;
    final TableEditor editor = new TableEditor(portTable);
    // Captured before editing, because typing into column 0 overwrites the row's name at once, and
    // editTable needs the name the port had before.
    final String oldName = item.getText(0);
    
    editor.horizontalAlignment = SWT.LEFT;
    // The field stretches to the cell width but is never narrower than 50 pixels.
    editor.grabHorizontal = true;
    editor.minimumWidth = 50;
    
    Control oldEditor = editor.getEditor();
    if (oldEditor != null)
      oldEditor.dispose();
    
    cellEditor = new Text(portTable, SWT.NONE);
    // Disposing the text field also disposes its TableEditor, so a finished edit leaves no editor
    // attached to the table.
    cellEditor.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent de) {
        editor.dispose();
      }
    });
    
    cellEditor.setText(item.getText(i));
    cellEditor.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent me) {
        Text text = (Text) editor.getEditor();
        
        // Copies the text into the row as it is typed and marks the page dirty, which focusLost
        // checks before committing.
        editor.getItem().setText(select, text.getText());
        
        setDirty(true);
      }
    });
    cellEditor.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }
      
      public void focusLost(FocusEvent e) {
        // Only a dirty page triggers a commit; leaving the field unchanged just disposes it.
        if(isDirty()) {
          // ServicePage.this is needed because the local TableEditor named editor hides the page's
          // ServicePageEditor field.
          ServicePage.this.editor.editTable(tableItem, oldName, select);
          
          // Dirty is cleared after the commit, so the next edit starts clean.
          setDirty(false);
        }
        
        // Disposing the field ends the edit, and its dispose listener then disposes the
        // TableEditor.
        disposeCellEditor();
      }
    });
    
    // Selecting all the text and taking focus lets typing replace the old value, and makes
    // focusLost fire when the user clicks elsewhere.
    cellEditor.selectAll();
    cellEditor.setFocus();
    
    // Attaching the field to the cell positions it there, and the TableEditor keeps it over that
    // cell when the column moves or resizes.
    editor.setEditor(cellEditor, item, i);
    
  }
  
  private void showBindingCombo(TableItem item) {
    final TableItem rowItem = item;
    final TableEditor editor = new TableEditor(portTable);
    int w = portTable.getColumn(1).getWidth();
    int h = portTable.getItemHeight();
    
    editor.horizontalAlignment = SWT.LEFT;
    editor.verticalAlignment = SWT.TOP;
    editor.grabHorizontal = true;
    editor.minimumWidth = w;
    editor.minimumHeight = portTable.getItemHeight();
    
    Control oldEditor = editor.getEditor();
    if(oldEditor != null)
      oldEditor.dispose();
    
    bindingCombo = new Combo(portTable, SWT.NONE);
    bindingCombo.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent de) {
        editor.dispose();
      }
    });
    
    bindingCombo.setSize(w, h);
    
    Vector bindingVector = viewer.getBindingVector();
    if(bindingVector != null)
      viewer.addBindingToCombo(bindingCombo, bindingVector);
    
    if(bindingCombo.getItemCount() > 0)
      bindingCombo.select(0);
    
    bindingCombo.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        int index = bindingCombo.getSelectionIndex();
        
        String bindingName = bindingCombo.getItem(index);
        
        ServicePage.this.editor.setBinding(bindingName);
        
        disposeBindingCombo();
      }
    });
    
    bindingCombo.setFocus();
    
    editor.setEditor(bindingCombo, item, 1);
  }
  
  private void showNoBindingNotice() {
    new NoticeDialog(getShell(), DialogConstants.NO_BINDING_SELECTED, DialogConstants.CANCEL);
  }
  
  /**
   * Set page data
   */
  public void setPageData() {
    // The viewer is initialized before the editor, and then enable state is worked out from
    // whatever selection they leave.
    viewer.init();
    
    editor.init();
    
    setButtonActivation();
  }
  
  public List getServiceList() {
    return serviceList;
  }
  
  public Table getPortTable() {
    return portTable;
  }
  
  public Text getDocText() {
    return docText;
  }
  
  public ServicePageEditor getPageEditor() {
    return editor;
  }
  
  public ServicePageViewer getVeiwer() {
    return viewer;
  }
  
  public Button getDocEdit() {
    return docEditButton;
  }
  
  public Button getDocReset() {
    return docResetButton;
  }
  
  /**
   * Selects the service whose list text equals serviceName and, if portName is given, the port
   * whose name column equals it.
   */
  public void showItem(String serviceName, String portName) {
    if(serviceList == null)
      return;
    
    // Each equal entry is selected in turn, and setPort and showSelectedDoc run once per match.
    // The list is single-select, so with duplicate names the last match stays selected.
    for(int i=0; i<serviceList.getItemCount(); i++) {
      if(serviceList.getItem(i).equals(serviceName)) {
        serviceList.select(i);
        serviceList.setTopIndex(i); //make sure the item is displayed
        
        viewer.setPort();
        
        viewer.showSelectedDoc();
      }
    }
    
    // A null portName means only the service is shown.
    if(portName == null)
      return;
    
    // setSelection replaces the previous selection, so with duplicate port names the last one
    // wins.
    for(int i=0; i<portTable.getItemCount(); i++) {
      if(portTable.getItem(i).getText(0).equals(portName)) {
        portTable.setSelection(i);
        portTable.setTopIndex(i); //make sure the item is displayed
      }
    }
    
  }
  
  /**
   * Starts an in-place edit on the name column of the row at the table's selection index. It does
   * nothing when there is no table or no selected row.
   */
  public void renamePort() {
    if(portTable == null)
      return;
    
    int index = portTable.getSelectionIndex();
    
    if(index < 0)
      return;
    
    TableItem tableItem = portTable.getItem(index);
    
    if(tableItem != null)
      editTableCell(tableItem, 0);
  }
  
  /**
   * Repeats the last delete request, passing true where the buttons and menus pass
   * checkDeletable()'s result, on the widget recorded in removeTarget: 0 for the service list, 1
   * for the port table. At its initial value of -1 neither branch runs.
   */
  public void remove() {
    if(this.removeTarget == 0) {
      editor.removeListItem(true);
    }
    
    if(this.removeTarget == 1) {
      editor.removeTableItem(true);
    }
  }
}
