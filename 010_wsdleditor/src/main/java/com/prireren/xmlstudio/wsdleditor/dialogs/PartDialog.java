/*
 * Shows a modal form for adding a part to a named WSDL message or editing one of its parts, and
 * hands the entered values to the message page's editor. The constructor builds the shell, lays
 * out header, fields and buttons for the chosen mode, fills both combos, opens the shell and then
 * attaches listeners. Every change to the name text or either combo runs validateInput, which sets
 * the status message, the error icon and whether Finish is enabled. Finish writes through the
 * editor (a new part or an edit) and closes the shell. Cancel closes it without writing anything.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePage;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePageEditor;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePageViewer;
import com.prireren.xmlstudio.wsdleditor.pages.TypePageViewer;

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
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PartDialog extends WSDLFormDialog {

  /**
   * The dialog's own shell, built in initialize on the parent's display; the layout methods and
   * both button listeners open and close this shell.
   */
  private Shell dialogShell2;
  /**
   * Name of the message that owns the part; passed to the editor on save and used to resolve
   * element prefixes.
   */
  private String messageName;

  private Text nameText;
  private Text documentationText;
  
  private Combo typeCombo;
  private Combo elementCombo;
  
  private Button finishButton;
  private Button cancelButton;
 
  /**
   * The description label in the header, reused by validateInput to show either the mode's
   * description or an error message.
   */
  private Label statusLabel;
  /**
   * Error icon beside the status text; hidden until validateInput finds a problem.
   */
  private Label errorLabel;
  
  /**
   * In edit mode, the part's name as read from the viewer before any changes; updateExistingPart
   * passes it so the editor can find the part even after the name text is changed.
   */
  private String partName;
  
  // 1 = edit an existing part, 2 = create a new part
  private int dialogMode;
  
  private MessagePage messagePage;
  private MessagePageViewer messagePageViewer;
  private MessagePageEditor messagePageEditor;
  
  /**
   * Position of the edited part within its message, forwarded to editPart; the add path does not
   * use it.
   */
  private int partIndex;

  private Image titleImage;
  private Image logoImage;
  
  /**
   * The shell is built and opened inside this constructor, so the dialog is already on screen when
   * the constructor returns.
   */
  public PartDialog(MessagePage messagePage, String messageName,
      int mode, int partIndex) {    
    super(messagePage.getShell());
    this.messagePage = messagePage;
    this.messageName = messageName;
    this.partIndex = partIndex;
    this.messagePageViewer = this.messagePage.getMessagePageViewer();
    this.messagePageEditor = this.messagePage.getMessagePageEditor();
    this.dialogMode = mode;
    initialize();
  }
  
  /**
   * The shell is application-modal and resizable, and its single-column grid stacks the header,
   * fields and button composites vertically. Each branch lays out and opens the shell before
   * adding listeners. A mode value that matches neither constant leaves the shell empty, unopened
   * and without listeners.
   */
  private void initialize() {
    GridLayout parentLayout = new GridLayout();
    GridData parentData = new GridData(GridData.VERTICAL_ALIGN_FILL
        | GridData.HORIZONTAL_ALIGN_FILL);
    parentLayout.marginHeight = 0;
    parentLayout.marginWidth = 0;
    parentLayout.numColumns = 1;
    
    dialogShell2 = new Shell(getParentShell().getDisplay(), SWT.DIALOG_TRIM
	            | SWT.APPLICATION_MODAL | SWT.RESIZE);
    createToolkit(dialogShell2);
    dialogShell2.setLayout(parentLayout);
    dialogShell2.setLayoutData(parentData);
    
    titleImage = getToolkit().getImage("page/title.gif");
    logoImage = getToolkit().getImage("log/logo.gif");
    
    switch (dialogMode) {
    case DialogConstants.EDIT_DIALOG:
      layoutEditPart(dialogShell2);
      addButtonListeners();
      addNameListener();
      addComboListeners();
      break;
    case DialogConstants.ADD_DIALOG:
      layoutNewPart(dialogShell2);
      addButtonListeners();
      addNameListener();
      addComboListeners();
      break;
    }
  }
  
  private void layoutNewPart(Shell parent) {
    Composite headerComposite = null;
    Composite fieldsComposite = null;
    Composite buttonComposite = null;
    GridLayout layout = null;
    GridData layoutData = null;
    
    // Places the 450x400 dialog roughly centred horizontally and a quarter of the way down: on a
    // 1920x1080 client area, x = 960 - 200 = 760 and y = 1080 / 4 = 270.
    int x = (parent.getDisplay().getClientArea().width / 2) - 200;
    int y = parent.getDisplay().getClientArea().height / 4;
    int width = 450;
    int height = 400;
    parent.setBounds(x, y, width, height);
    
    //create header composite
    headerComposite = new Composite(parent, SWT.NONE);
    layout = new GridLayout();
    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.numColumns = 2;
    layout.verticalSpacing = 10;
    headerComposite.setLayout(layout);
    headerComposite.setLayoutData(layoutData);
    headerComposite.setBackground(getToolkit().getWhite());
    headerComposite.setBounds(x, y, width, height / 4);
    
    //create fields composite
    fieldsComposite = new Composite(parent, SWT.NONE);
    layout = new GridLayout();
    layoutData = new GridData(GridData.FILL_VERTICAL
        | GridData.HORIZONTAL_ALIGN_FILL
        | GridData.VERTICAL_ALIGN_BEGINNING);
    layout.marginHeight = 7;
    layout.marginWidth = 12;
    layout.numColumns = 2;
    layout.verticalSpacing = 10;
    fieldsComposite.setLayout(layout);
    fieldsComposite.setLayoutData(layoutData);
    
    //create button composite
    buttonComposite = new Composite(parent, SWT.NONE);
    layout = new GridLayout();
    layoutData = new GridData(GridData.VERTICAL_ALIGN_FILL
        | GridData.HORIZONTAL_ALIGN_FILL);
    layout.marginHeight = 8;
    layout.marginWidth = 0;
    layout.makeColumnsEqualWidth = false;
    buttonComposite.setLayout(layout);
    buttonComposite.setLayoutData(layoutData);
    
    // Order matters: the widgets must exist before the combos are filled, and validateInput reads
    // the name text, both combos and the Finish button, so it must run after all of them are
    // created.
    createHeader(headerComposite, DialogConstants.PART_NEW_DIALOG, DialogConstants.PART_NEW_DES);
    createFields(fieldsComposite);
    createButtons(buttonComposite);
    populateElementCombo();
    populateTypeCombo();
    // SWT's Shell.open does not block, so control returns here and then goes back to initialize,
    // which attaches the listeners.
    parent.open();
    validateInput();
  }
  
  /**
   * Fills the two-column header: a title banner across both columns, then a hidden error icon and
   * the description label side by side, then a separator across both. The icon and the description
   * are kept as errorLabel and statusLabel for validateInput.
   */
  private void createHeader(Composite parent, String title, String desc) {
    Composite composite = parent;
    GridData layoutData = null;
    CLabel label = null;
    Label errorImage = null;
    Label descLabel = null;
    
    //create banner label
    label = getToolkit().createBannerCLabel(composite, SWT.NONE, titleImage,
        " " + title + "\n" + " ");
    layoutData = new GridData(GridData.VERTICAL_ALIGN_END
        | GridData.HORIZONTAL_ALIGN_FILL);
    layoutData.horizontalSpan = 2;
    label.setLayoutData(layoutData);
	
    //create error label
    errorImage = getToolkit().createErrorLabel(composite);
    layoutData = new GridData(GridData.VERTICAL_ALIGN_END
        | GridData.HORIZONTAL_ALIGN_FILL);
    layoutData.horizontalIndent = 2;
    errorImage.setLayoutData(layoutData);
    errorImage.setVisible(false);
    errorLabel = errorImage;
    
    //create description label
    descLabel = getToolkit().createLabel(composite, SWT.NONE, desc);
    layoutData = new GridData(GridData.VERTICAL_ALIGN_END
        | GridData.HORIZONTAL_ALIGN_FILL);
    layoutData.horizontalSpan = 1;
    layoutData.horizontalIndent = 0;
    descLabel.setBackground(getToolkit().getWhite());
    descLabel.setLayoutData(layoutData);
    statusLabel = descLabel;
    
    //create separator
    Label emptyLabel = getToolkit().createLabel(composite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_ETCHED_OUT, "");
    layoutData = new GridData(GridData.VERTICAL_ALIGN_END
        | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
    layoutData.horizontalSpan = 2;
    emptyLabel.setLayoutData(layoutData);
  }
  
  /**
   * Builds four label/control rows in the two-column grid: name text, element combo, type combo
   * and documentation text. The combos are read-only, so their text can only be one of their
   * items, which the populate methods supply.
   */
  private void createFields(Composite parent) {
    Composite composite = parent;
    Label label = null;
    GridData layoutData = null;
    Text text = null;
    Combo combo = null;
  
	   //create name label
    label = getToolkit().createDialogLabel(composite, SWT.NONE,
        CommonConstants.WSDL_MODEL_NAME_TITLE + ":");
    label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
	        | GridData.HORIZONTAL_ALIGN_BEGINNING));
    //create name text
    text = getToolkit().createText(composite, SWT.BORDER);
    layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
        | GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
    text.setLayoutData(layoutData);
    nameText = text;
    
	   //create element label
    label = getToolkit().createDialogLabel(composite, SWT.NONE,
        CommonConstants.WSDL_MODEL_ELEMENT_TITLE + ":");
    label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
	        | GridData.HORIZONTAL_ALIGN_BEGINNING));
    //create element combo
    combo = getToolkit().createCombo(composite, SWT.READ_ONLY);
    layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
        | GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
    combo.setLayoutData(layoutData);
    elementCombo = combo;
    
	   //create type label
    label = getToolkit().createDialogLabel(composite, SWT.NONE,
        CommonConstants.WSDL_MODEL_TYPE_TITLE + ":");
    label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
	        | GridData.HORIZONTAL_ALIGN_BEGINNING));
    //create type combo
    combo = getToolkit().createCombo(composite, SWT.READ_ONLY);
    layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
        | GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
    combo.setLayoutData(layoutData);
    typeCombo = combo;
    
	   //create documentation label
    label = getToolkit().createDialogLabel(composite, SWT.NONE,
        CommonConstants.WSDL_MODEL_DOCUMENTATION_TITLE + ":");
    label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
	        | GridData.HORIZONTAL_ALIGN_BEGINNING));
    //create documentation text
    text = getToolkit().createText(composite, SWT.BORDER);
    layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
        | GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
    text.setLayoutData(layoutData);
    documentationText = text;
  }
  
  /**
   * Adds a separator and a nested two-column composite holding Finish and Cancel, each with a
   * width hint of 79 pixels.
   */
  private void createButtons(Composite parent) {
    Composite composite = parent;
    Label label = null;
    GridData layoutData = null;
    
    //create separator
    label = getToolkit().createDialogLabel(composite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_ETCHED_OUT, "");
    layoutData = new GridData(GridData.VERTICAL_ALIGN_END
        | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
    label.setLayoutData(layoutData);
    
    //generate composite
    composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    layout.marginHeight = 0;
    layout.marginWidth = 12;
    layoutData = new GridData(GridData.VERTICAL_ALIGN_CENTER
        | GridData.HORIZONTAL_ALIGN_END | GridData.HORIZONTAL_ALIGN_FILL);
    composite.setLayout(layout);
    composite.setLayoutData(layoutData);
    
    //create finish button
    Button button = getToolkit().createButton(composite, SWT.PUSH,
        IDialogConstants.FINISH_LABEL);
    layoutData = new GridData(GridData.VERTICAL_ALIGN_END
        | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL
        | GridData.GRAB_HORIZONTAL);
    layoutData.grabExcessHorizontalSpace = true;
    layoutData.widthHint = 79;
    button.setLayoutData(layoutData);
    // Finish starts disabled, and only validateInput enables it, once the input passes its checks.
    button.setEnabled(false);
    finishButton = button;
    
    //create cancel button
    button = getToolkit().createButton(composite, SWT.PUSH,
        IDialogConstants.CANCEL_LABEL);
    layoutData = new GridData(GridData.VERTICAL_ALIGN_END
        | GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL
        | GridData.GRAB_HORIZONTAL);
    layoutData.horizontalIndent = 4;
    layoutData.widthHint = 79;
    button.setLayoutData(layoutData);
    cancelButton = button;
  }
  
  /**
   * The leading empty item lets the user choose no element. A blank element is what validateInput
   * requires when a type is chosen.
   */
  private void populateElementCombo() {
    elementCombo.add("");
    // A part's element refers to a global element declaration: the element children of each
    // schema in the types section, qualified by the prefix of the schema's target namespace.
    TypePageViewer typePageViewer = messagePage.getTypePage().getTypePageViewer();
    Node typesNode = typePageViewer.getTypeNode();
    // Walks each child of the types node as a schema, and yields no items when there is no types
    // node. Text or comment children have no children of their own, so the inner loop adds nothing
    // for them.
    for (Node schema = (typesNode == null) ? null : typesNode.getFirstChild(); schema != null;
        schema = schema.getNextSibling()) {
      // The prefix is simply joined to the element name, so any separator must come from
      // getElementPrefix. For example, a prefix of "tns:" and name="Order" give the item
      // "tns:Order".
      String prefix = messagePageViewer.getElementPrefix(
          typePageViewer.getTargetNamespace(schema), messageName);
      for (Node child = schema.getFirstChild(); child != null; child = child.getNextSibling()) {
        // getLocalName is null for text and comment nodes, so only element nodes reach the cast.
        // Elements without a name attribute are skipped.
        if ("element".equals(child.getLocalName()) && ((Element) child).hasAttribute("name")) {
          elementCombo.add(prefix + ((Element) child).getAttribute("name"));
        }
      }
    }
  }
  
  /**
   * As with elements, the empty first item stands for no type. The viewer then adds the available
   * type names after it.
   */
  private void populateTypeCombo() {
    typeCombo.add("");
    messagePageViewer.initTypeCombo(typeCombo);
  } 
  
  /**
   * Selects the item equal to name. The loop checks every item, so with duplicates the last match
   * ends up selected, and with no match the selection stays as it was. name must not be null. A
   * programmatic select does not fire a Selection event, so callers run validateInput themselves.
   */
  private void selectElement(String name) {
    String selectString = "";
    
    for (int i = 0; i < elementCombo.getItemCount(); i++) {
      selectString = elementCombo.getItem(i);
      if( name.equals(selectString)) {
        elementCombo.select(i);
      }
    }
  }
  
  /**
   * Same matching rule as selectElement, applied to the type combo.
   */
  private void selectType(String name) {
    String selectString = "";
    
    for (int i = 0; i < typeCombo.getItemCount(); i++) {
      selectString = typeCombo.getItem(i);
      if( name.equals(selectString)) {
        typeCombo.select(i);
      }
    }
  }
  
  /**
   * Checks run in order, and the first failing one decides the message. An empty name is reported
   * even when both combos are also set. A part may have an element or a type but not both, so two
   * non-empty combos disable Finish. Having neither is accepted. When the input passes, the status
   * text goes back to the description for the current mode and the error icon is hidden.
   */
  private void validateInput() {
    if (nameText.getText().length() <= 0) {
      statusLabel.setText(DialogConstants.NO_NAME);
      errorLabel.setVisible(true);
      finishButton.setEnabled(false);
    } else if ((elementCombo.getText().length() > 0) && (typeCombo.getText().length() > 0)) {
      statusLabel.setText(DialogConstants.ERROR_PART_SELECTED);
      errorLabel.setVisible(true);
      finishButton.setEnabled(false); 
    } else {
      if(dialogMode == DialogConstants.ADD_DIALOG) {
        statusLabel.setText(DialogConstants.PART_NEW_DES);
      }
      if(dialogMode == DialogConstants.EDIT_DIALOG) {
        statusLabel.setText(DialogConstants.PART_EDIT_DES);
      }
      errorLabel.setVisible(false);
      finishButton.setEnabled(true);
    }
  }
  
  /**
   * Reads the current part's name, element, type and documentation from the viewer, then builds
   * the same layout as layoutNewPart and preselects the combos and texts with those values.
   */
  private void layoutEditPart(Shell parent) {
    // Kept in the field, not a local, because it is the original name passed to editPart when the
    // edit is saved.
    partName = messagePageViewer.getPartName();
    String partElement = messagePageViewer.getPartElement();
    String partType = messagePageViewer.getPartType();
    String partDoc = messagePageViewer.getPartDoc();
   
    Composite headerComposite = null;
    Composite fieldsComposite = null;
    Composite buttonComposite = null;
    GridLayout layout = null;
    GridData layoutData = null;
    
    int x = (parent.getDisplay().getClientArea().width / 2) - 200;
    int y = parent.getDisplay().getClientArea().height / 4;
    int width = 450;
    int height = 400;
    parent.setBounds(x, y, width, height);
    
    //create header composite
    headerComposite = new Composite(parent, SWT.NONE);
    layout = new GridLayout();
    layoutData = new GridData(GridData.FILL_HORIZONTAL);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.numColumns = 2;
    layout.verticalSpacing = 10;
    headerComposite.setLayout(layout);
    headerComposite.setLayoutData(layoutData);
    headerComposite.setBackground(getToolkit().getWhite());
    headerComposite.setBounds(x, y, width, height / 4);
    
    //create fields composite
    fieldsComposite = new Composite(parent, SWT.NONE);
    layout = new GridLayout();
    layoutData = new GridData(GridData.FILL_VERTICAL
        | GridData.HORIZONTAL_ALIGN_FILL
        | GridData.VERTICAL_ALIGN_BEGINNING);
    layout.marginHeight = 7;
    layout.marginWidth = 12;
    layout.numColumns = 2;
    layout.verticalSpacing = 10;
    fieldsComposite.setLayout(layout);
    fieldsComposite.setLayoutData(layoutData);
    
    //create button composite
    buttonComposite = new Composite(parent, SWT.NONE);
    layout = new GridLayout();
    layoutData = new GridData(GridData.VERTICAL_ALIGN_FILL
        | GridData.HORIZONTAL_ALIGN_FILL);
    layout.marginHeight = 8;
    layout.marginWidth = 0;
    layout.makeColumnsEqualWidth = false;
    buttonComposite.setLayout(layout);
    buttonComposite.setLayoutData(layoutData);  
      
    createHeader(headerComposite, DialogConstants.PART_EDIT_DIALOG, DialogConstants.PART_EDIT_DES);
    createFields(fieldsComposite);
    createButtons(buttonComposite);
    populateElementCombo();
    populateTypeCombo();
    selectElement(partElement);
    selectType(partType);
    // The Modify listener is not yet attached, so setting the texts here does not trigger
    // validation. The explicit validateInput after open covers that.
    nameText.setText(partName);
    documentationText.setText(partDoc);
    parent.open();
    validateInput();
  }
   
  /**
   * Gathers the form values, using empty strings for anything unset: a combo with no selection, or
   * with its blank first item selected, yields "". The editor then adds the part to messageName.
   */
  private void createNewPart() {    
    String partName = "";
    String partElement = "";
    String partType = "";
    String partDoc = "";
    
    int index = 0;
    
    if(nameText.getText() != null) {
      partName = nameText.getText();
    }
    
    if(elementCombo.getSelectionIndex() >= 0) {
      index = elementCombo.getSelectionIndex();
      if(elementCombo.getItem(index) != null) {
        partElement = elementCombo.getItem(index);
      }
    } 
    
    if(typeCombo.getSelectionIndex() >= 0) {
      index = typeCombo.getSelectionIndex();
      if(typeCombo.getItem(index) != null) {
        partType = typeCombo.getItem(index);
      }
    } 
    
    if(documentationText.getText() != null) {
      partDoc = documentationText.getText();
    }
    
    messagePageEditor.setNewPart(messageName, partName, partElement, partType, partDoc);
  }
  
  /**
   * Collects values the same way as createNewPart. The local partName holds the new name and
   * shadows the field.
   */
  private void updateExistingPart() {
    String partName = "";
    String partElement = "";
    String partType = "";
    String partDoc = "";
    
    int index = 0;
    
    if(nameText.getText() != null) {
      partName = nameText.getText();
    }
    
    if(elementCombo.getSelectionIndex() >= 0) {
      index = elementCombo.getSelectionIndex();
      if(elementCombo.getItem(index) != null) {
        partElement = elementCombo.getItem(index);
      }
    } 
    
    if(typeCombo.getSelectionIndex() >= 0) {
      index = typeCombo.getSelectionIndex();
      if(typeCombo.getItem(index) != null) {
        partType = typeCombo.getItem(index);
      }
    } 
    
    if(documentationText.getText() != null) {
      partDoc = documentationText.getText();
    }
    
    //execute the edit
    messagePageEditor.editPart(messageName, partIndex, this.partName, partName, partElement, partType, partDoc);  
  }
  
  /**
   * Finish saves according to dialogMode and then closes the shell. Cancel only closes it, so
   * nothing reaches the editor.
   */
  private void addButtonListeners() {
    finishButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        if (dialogMode == DialogConstants.ADD_DIALOG) {
          createNewPart();    
        }
        if (dialogMode == DialogConstants.EDIT_DIALOG) {
          updateExistingPart();
        }
        dialogShell2.close();
      }
    });
    cancelButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        dialogShell2.close();
      }
    });
  }
  
  /**
   * Modify fires on every edit to the name, so the status message and the Finish button track each
   * keystroke.
   */
  private void addNameListener() {
    nameText.addListener(SWT.Modify, new Listener() {
      public void handleEvent(Event e) {
        validateInput();
      }
    });
  }
  
  /**
   * Changing either combo can create or clear the element-and-type conflict, so both revalidate on
   * selection.
   */
  private void addComboListeners() {
    elementCombo.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        validateInput();
      }
    });

    typeCombo.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        validateInput();
      }
    });
  }
}
