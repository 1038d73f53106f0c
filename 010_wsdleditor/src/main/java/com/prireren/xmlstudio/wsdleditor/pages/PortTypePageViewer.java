package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.dialogs.OperationDialog;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

/**
 * Provide methods to show elements on PortType list/ Operation list/ PortType
 * Documentation page
 */
public class PortTypePageViewer {

  private WsdlEditor wsdlEditor;

  private DefinitionPage definitionPage;

  private MessagePage messagePage;

  private PortTypePage portTypePage;

  private Definition definition;

  private List portTypeList;

  private List operationList;

  private Text docText;

  private String selectedPortTypeName;

  private Vector operations;

  /**
   * The widgets and pages are read later in init, not here, so nothing else may be called before
   * init runs.
   */
  public PortTypePageViewer(PortTypePage portTypePage) {
    super();
    this.portTypePage = portTypePage;
  }

  protected void init() {
    wsdlEditor = portTypePage.getWSDLEditor();
    definitionPage = wsdlEditor.getDefinitionPage();
    definition = portTypePage.getDefinition();
    portTypeList = portTypePage.getPTypeList();
    // Selecting a port type refreshes both its documentation and its operation list from the data
    // stored during loading.
    portTypeList.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        showSelectedDocumentation();
        showSelectedOperations();
      }
    });
    operationList = portTypePage.getOpList();
    docText = portTypePage.getDocText();
    messagePage = wsdlEditor.getMessagePage();

    loadPortTypes();
  }

  /**
   * Load portType list into the table widget on the default PortType page
   */
  private void loadPortTypes() {
    portTypeList.removeAll();
    // The list is cleared before this check, so a definition with no port types leaves it empty.
    if (definition.getPortTypes() == null) return;

    Iterator iter = definition.getPortTypes().keySet().iterator();
    Vector vecs = new Vector();

    while (iter.hasNext()) {
      QName qName = (QName) iter.next();
      if (qName == null) {
        continue;
      }
      // Undefined port types are referenced but not declared. They get no list entry and no stored
      // data.
      if (definition.getPortType(qName).isUndefined())
        continue;
      else {
        String name = "";
        if (qName.getLocalPart() != null) {
          name = qName.getLocalPart();
          vecs.add(name);
        } else
          vecs.add("");
        // Loading each port type also fills operationList and docText for that type. The
        // showSelected calls at the end replace this with the content of the selected or first
        // port type.
        loadPortType(qName);
      }
    }

    // Names are sorted before they are added, so index 0, the fallback selection, is the first
    // name in sorted order.
    wsdlEditor.sort(vecs);
    addPortTypeNames(vecs);

    // This must run after addPortTypeNames. Before that the list is empty and the selected name
    // would be null.
    showSelectedDocumentation();
    showSelectedOperations();
  }

  private void addPortTypeNames(Vector vecs) {
    if (vecs == null) return;

    for (int i = 0; i < vecs.size(); i++) {
      String name = vecs.get(i).toString();
      portTypeList.add(name);
    }

    // Binding checks read the operation vectors stored under each list item, so they can only run
    // after the names are in the list.
    this.refreshBindings();
  }

  /**
   * Store PortType properties to vectors. Use Operation vector as the data
   * value of PortType list
   * 
   * @param qName
   *          : PortType's qName
   */
  private void loadPortType(QName qName) {
    String portTypeName = "";

    if (qName == null) return;

    PortType portType = definition.getPortType(qName);

    if (qName.getLocalPart() == null)
      return;
    else
      portTypeName = qName.getLocalPart();

    storeOperations(portType, portTypeName);
    showDocumentation(portType, portTypeName);
  }

  /**
   * Put all Operation elements into a Vector, set the Operation Vector as the
   * data value of PortType list
   * 
   * @param portType
   * @param portTypeName
   */
  protected void storeOperations(PortType portType, String portTypeName) {
    Operation operation;

    operations = new Vector();

    if (portType.getOperations() == null) return;

    Iterator operationIter = portType.getOperations().iterator();
    Vector inputMsgNames = new Vector();
    Vector outputMsgNames = new Vector();

    while (operationIter.hasNext()) {
      operation = (Operation) operationIter.next();
      // Undefined operations are left out of the stored vector, so binding checks and message
      // replacement never see them.
      if (operation.isUndefined() || operation == null) {
        continue;
      }
      operations.add(operation);
      checkOperationMessages(operation, portTypeName);

      String inputMsgName = getInputName(operation);
      String outputMsgName = getOutputName(operation);
      if (inputMsgName != null) inputMsgNames.add(inputMsgName);
      if (outputMsgName != null) outputMsgNames.add(outputMsgName);
    }

    showOperations(portTypeName, operations);

    // This vector is the single source for the operation list, message renames and removals, and
    // binding checks.
    portTypeList.setData(portTypeName, operations);

    // The message names are stored under derived keys. For example, port type "Order" uses
    // "Orderinput" and "Orderoutput".
    portTypeList.setData(portTypeName + "input", inputMsgNames);
    portTypeList.setData(portTypeName + "output", outputMsgNames);
  }

  /**
   * Get the input message name (element's name attribute) of specific operation
   * 
   * @param operation:
   *          the operation to be checked
   * @return String: name of the element, null if not exist
   */
  private String getInputName(Operation operation) {
    Input input = operation.getInput();
    if (input == null) return null;

    return input.getName();
  }

  /**
   * Get the output message name (element's name attribute) of specific
   * operation
   * 
   * @param operation:
   *          the operation to be checked
   * @return String: name of the element, null if not exist
   */
  private String getOutputName(Operation operation) {
    Output output = operation.getOutput();

    if (output == null) return null;

    return output.getName();
  }

  private boolean containsOperationName(String name) {
    if (operationList == null) return false;

    for (int i = 0; i < operationList.getItemCount(); i++)
      if (operationList.getItem(i).equals(name)) return true;
    return false;
  }

  /**
   * Update Operation list
   * 
   * @param portTypeName
   * @param vec:
   *          Operation vector of the PortType
   */
  private void showOperations(String portTypeName, Vector vec) {
    operationList.removeAll();

    if (vec == null) return;

    for (int i = 0; i < vec.size(); i++) {
      Operation operation = (Operation) vec.get(i);
      if (operation != null) {
        String opName = operation.getName();

        // The list is checked before the name is added. The first occurrence is not warned, and
        // each further copy adds one warning.
        if (containsOperationName(opName)) {
          addWarning(
              "There are duplicated name of Operations on PortType <"
                  + portTypeName
                  + ">. It may occurs error if you create java project from it",
              null);
        }

        operationList.add(opName);
      }

      // Each operation is stored under the port type name followed by its position in the vector.
      // For example, "Order" at index 2 is stored as "Order2", and getSelectedOperation reads it
      // back with the same key.
      operationList.setData(portTypeName + String.valueOf(i), operation);
    }
  }

  /**
   * Save PortType documentation element as data value of each PortType, show
   * the documentation when selecting each PortType from the PortType list
   * 
   * @param portType
   * @param portTypeName
   */
  private void showDocumentation(PortType portType, String portTypeName) {
    // Only the text of the first child node is used. If the element has no children, nothing is
    // stored and the port type later shows empty documentation.
    if (portType.getDocumentationElement() != null) {
      Element docElement = portType.getDocumentationElement();

      if ((docElement.getChildNodes() != null)
          && (docElement.getChildNodes().item(0) != null && docElement.getChildNodes().item(0).getNodeValue() != null)) {
        String doc = docElement.getChildNodes().item(0).getNodeValue();

        docText.setData(portTypeName, doc);

        // This shows the documentation of the port type loaded last. showSelectedDocumentation
        // later replaces it with the selected one.
        docText.setText(doc);
      }
    } else {
      docText.setData(portTypeName, "");
    }
  }

  /**
   * This method aim to show the PortType documentation of the selected
   * PortType. It is invoked when the PortType is selected
   */
  protected void showSelectedDocumentation() {
    // The field is cleared first, so a port type without stored documentation shows blank rather
    // than the previous text.
    docText.setText("");

    if (this.getSelectedPortTypeName() == null) return;

    String selPortTypeName = this.getSelectedPortTypeName();

    if (docText.getData(selPortTypeName) != null) {
      String docu = docText.getData(selPortTypeName).toString();
      docText.setText(docu);
    }
  }

  /**
   * This method aim to show the Operation list of a specific PortType It is
   * invoked when the PortType is selected
   */
  protected void showSelectedOperations() {
    // The list is cleared before the null check, so an empty port type list leaves the operation
    // list empty.
    operationList.removeAll();

    if (this.getSelectedPortTypeName() == null) return;

    String portTypeName = this.getSelectedPortTypeName();

    if (portTypeList.getData(portTypeName) != null) {
      Vector vec = (Vector) portTypeList.getData(portTypeName);
      Vector vec1 = new Vector();

      // A copy is passed, so the stored operation vector itself is not handed to showOperations.
      for (int i = 0; i < vec.size(); i++)
        vec1.add(vec.get(i));

      showOperations(portTypeName, vec1);
    }
  }

  /**
   * Open the Operation dialog for user to edit Operation properties
   */
  protected void openOperationDialog() {
    // The dialog opens only when both a port type and an operation are selected.
    if (this.getSelectedPortTypeName() == null) return;
    if (this.getSelectedOperation() == null) return;

    String portTypeName = this.getSelectedPortTypeName();
    Operation operation = this.getSelectedOperation();

    OperationDialog dia = new OperationDialog(operation, portTypePage);
  }

  /**
   * Get current selected PortType
   * 
   * @return selected PortType
   */
  private String getSelectedPortTypeName() {
    int selection;

    // With no selection, the first item is used, so the method returns null only when the list is
    // empty. The result is also cached in selectedPortTypeName.
    if (portTypeList.getSelectionIndex() < 0)
      selection = 0;
    else
      selection = portTypeList.getSelectionIndex();

    if (selection < portTypeList.getItemCount()) {
      selectedPortTypeName = portTypeList.getItem(selection);

      return selectedPortTypeName;
    } else
      return null;
  }

  /**
   * Get current selected Operation
   * 
   * @return selected Operation
   */
  protected Operation getSelectedOperation() {
    if (operationList.getSelectionIndex() < 0) return null;
    if (this.getSelectedPortTypeName() == null) return null;
    int selection = operationList.getSelectionIndex();
    String portTypeName = this.getSelectedPortTypeName();

    // The key is the selected port type name plus the list selection index, which is the same form
    // showOperations uses when it stores operations.
    if (operationList.getData(portTypeName + String.valueOf(selection)) != null) return (Operation) operationList
        .getData(portTypeName + String.valueOf(selection));
    return null;
  }

  /**
   * Get all Operation names of a specific PortType
   * 
   * @param portTypeName
   * @return Vector which stores Operation names in a PortType
   */
  public Vector getPTypeOperations(String portTypeName) {
    // This returns the sorted operation names, or null when no operations are stored under that
    // port type name.
    if (portTypeList.getData(portTypeName) != null) {
      Vector vec = (Vector) portTypeList.getData(portTypeName);
      Vector vecs = new Vector();

      for (int i = 0; i < vec.size(); i++) {
        vecs.add(((Operation) vec.get(i)).getName());
      }

      wsdlEditor.sort(vecs);

      return vecs;
    } else
      return null;
  }

  /**
   * Get the Message of input, output or fault element
   * 
   * @param object
   *          Input, Output or Fault
   * @return Message of input, output or fault element
   */
  private Message getMessageOf(Object object) {
    if (object instanceof Input) {
      Input input = (Input) object;

      if (input.getMessage() != null) return input.getMessage();
    }

    if (object instanceof Output) {
      Output output = (Output) object;

      if (output.getMessage() != null) return output.getMessage();
    }

    if (object instanceof Fault) {
      Fault fault = (Fault) object;

      if (fault.getMessage() != null) return fault.getMessage();
    }

    return null;
  }

  /**
   * Check messages of input/output/fault of an Operation
   * 
   * @param operation
   *          the operation to be checked
   * @param portTypeName
   *          String: the PortType name
   */
  private void checkOperationMessages(Operation operation, String portTypeName) {
    // These codes must match the type constants in checkMessageDefined: 0 input, 1 output, 2
    // fault.
    int num_Input = 0;
    int num_Output = 1;
    int num_Fault = 2;

    if (operation.getInput() != null)
      checkMessageDefined(getMessageOf(operation.getInput()), portTypeName,
          operation.getName(), num_Input);

    if (operation.getOutput() != null)
      checkMessageDefined(getMessageOf(operation.getOutput()), portTypeName,
          operation.getName(), num_Output);

    if (operation.getFaults() != null) {
      Map faults = operation.getFaults();
      // An empty fault map ends the check. Input and output have already been checked at this
      // point.
      if (faults.isEmpty()) return;
      Iterator iter = faults.keySet().iterator();

      while (iter.hasNext()) {
        Object faultName = iter.next();

        if (faultName != null)
          checkMessageDefined(getMessageOf(operation.getFault(faultName
              .toString())), portTypeName, operation.getName(), num_Fault);
        else
          checkMessageDefined(getMessageOf(operation.getFault(null)),
              portTypeName, operation.getName(), num_Fault);
      }
    }
  }

  /**
   * Check messages of input, output or fault respectively
   * 
   * @param message
   *          Message: the message to be checked
   * @param portTypeName
   *          String: the PortType's name
   * @param operationName
   *          String: the Operation's name
   * @param type
   *          int: the type of the input, output or fault message
   */
  private void checkMessageDefined(Message message, String portTypeName,
      String operationName, int type) {
    final int type_Input = 0;
    final int type_Output = 1;
    final int type_Fault = 2;

    // A null message means the element names no message at all. This is warned separately from a
    // named message that is not declared.
    if (message == null) {
      switch (type) {
      case 0:
        addWarning("On PortType <" + portTypeName + "> Operation <"
            + operationName + ">'s input message is null", null);
        break;

      case 1:
        addWarning("On PortType <" + portTypeName + "> Operation <"
            + operationName + ">'s output message is null", null);
        break;

      case 2:
        addWarning("On PortType <" + portTypeName + "> Operation <"
            + operationName + ">'s fault message is null", null);
        break;
      }
      return;
    }

    // Declared messages are marked as used on the Message page. Undeclared ones are warned unless
    // an imported definition declares them.
    if (!message.isUndefined()) {
      markMessageUsed(message);
    } else {
      QName messageQName = message.getQName();

      if (messageQName == null) return;

      if (messageQName.getLocalPart() == null) return;

      // Messages found in an imported definition are accepted silently, without a warning and
      // without being marked used.
      if (isImportedMessage(messageQName)) return;

      String messageName = messageQName.getLocalPart();

      switch (type) {
      case type_Input:
        addWarning("On PortType <" + portTypeName + "> Operation <"
            + operationName + ">'s input message <" + messageName
            + "> is not defined", null);
        break;

      case type_Output:
        addWarning("On PortType <" + portTypeName + "> Operation <"
            + operationName + ">'s output message <" + messageName
            + "> is not defined", null);
        break;

      case type_Fault:
        addWarning("On PortType <" + portTypeName + "> Operation <"
            + operationName + ">'s fault message <" + messageName
            + "> is not defined", null);
        break;
      }
    }
  }

  /**
   * Check if the message is defined in the wsdl file imported for the
   * message's namespace
   * 
   * @param qName
   *          QName: message's qName
   * @return boolean: true if the imported definition contains the message
   */
  public boolean isImportedMessage(QName qName) {
    String namespace = qName.getNamespaceURI();

    String messageName = qName.getLocalPart();

    // Imported definitions are looked up by the namespace prefix, not the URI. A namespace with no
    // declared prefix is never treated as imported.
    String prefix = definitionPage.getNamespacePrefix(namespace);

    if (prefix == null) return false;

    Definition def = portTypePage.getImportedDefByTns(prefix);

    if (def == null) return false;

    // The full QName is used here, so the message must match in both namespace and local name.
    if (def.getMessage(qName) != null) return true;

    return false;
  }

  /**
   * Mark the message as used on the Message page
   * 
   * @param message
   *          Message: the message to be marked
   */
  private void markMessageUsed(Message message) {
    if (message == null) return;

    if (message.getQName() == null) return;

    QName qName = message.getQName();
    if (qName.getLocalPart() != null) {
      String msgName = qName.getLocalPart();
      messagePage.setMessageUsed(msgName);
    }
  }

  /**
   * Replace message for each Operation of all PortTypes
   * 
   * @param oldName
   *          : old message name
   * @param newName
   *          : new message name
   */
  public void changeOperationMessage(String oldName, String newName) {
    // Every listed port type is visited. Operations that refer to the message from several port
    // types are all updated.
    if (portTypeList.getItemCount() == 0) return;

    for (int i = 0; i < portTypeList.getItemCount(); i++) {
      String portTypeName = portTypeList.getItem(i);

      changeMessageForPortType(portTypeName, oldName, newName);
    }
  }

  /**
   * Replace message for each Operation in a PortType
   * 
   * @param portTypeName
   *          String: the PortType to be checked
   * @param oldName
   * @param newName
   */
  private void changeMessageForPortType(String portTypeName, String oldName,
      String newName) {
    if (portTypeList.getData(portTypeName) == null) return;

    Vector vec = (Vector) portTypeList.getData(portTypeName);

    for (int i = 0; i < vec.size(); i++) {
      Operation operation = (Operation) vec.get(i);
      replaceOperationMessage(operation, oldName, newName);
    }

  }

  /**
   * Replace messages
   * 
   * @param operation:
   *          the Operation to be checked
   * @param oldName:
   *          old message name
   * @param newName:
   *          new message name
   */
  private void replaceOperationMessage(Operation operation, String oldName,
      String newName) {
    // The replacement message is looked up only in the target namespace. If no message of that
    // name exists there, the operation is left unchanged, including its undefined flag.
    String nsUri = definition.getTargetNamespace();

    QName qName = new QName(nsUri, newName);

    if (definition.getMessage(qName) == null) return;

    Message message = definition.getMessage(qName);

    if (operation.getInput() != null)
      replaceInputMessage(operation.getInput(), oldName, message);

    if (operation.getOutput() != null)
      replaceOutputMessage(operation.getOutput(), oldName, message);

    if (operation.getFaults() != null) {
      Map faults = operation.getFaults();
      if (!faults.isEmpty())
        replaceFaultMessages(faults, oldName, operation, message);
    }

    // The operation is marked defined even when none of its messages matched oldName.
    operation.setUndefined(false);

    // This runs once for every operation visited, not once per rename.
    wsdlEditor.setNewDocument(definition);
  }

  /**
   * Remove message for each Operation of all PortTypes
   * 
   * @param oldName:
   *          old message name
   */
  public void removeOperationMessage(String oldName) {
    // Every listed port type is visited, and references to the removed message are cleared in
    // each.
    if (portTypeList.getItemCount() == 0) return;

    for (int i = 0; i < portTypeList.getItemCount(); i++) {
      String portTypeName = portTypeList.getItem(i);

      removeMessagesForPortType(portTypeName, oldName);
    }
  }

  /**
   * Remove message for each Operation in a PortType
   * 
   * @param portTypeName:
   *          String: the PortType to be checked
   * @param oldName
   */
  private void removeMessagesForPortType(String portTypeName, String oldName) {
    if (portTypeList.getData(portTypeName) == null) return;

    Vector vec = (Vector) portTypeList.getData(portTypeName);

    for (int i = 0; i < vec.size(); i++) {
      Operation operation = (Operation) vec.get(i);
      removeOperationMessages(operation, oldName);
    }

  }

  /**
   * Remove message of Input/Output/Fault of a specific Operation
   * 
   * @param operation:
   *          the Operation to be checked
   * @param oldName:
   *          old message name
   */
  private void removeOperationMessages(Operation operation, String oldName) {
    if (operation.getInput() != null)
      replaceInputMessage(operation.getInput(), oldName, null);

    if (operation.getOutput() != null)
      replaceOutputMessage(operation.getOutput(), oldName, null);

    if (operation.getFaults() != null) {
      Map faults = operation.getFaults();
      if (!faults.isEmpty())
        replaceFaultMessages(faults, oldName, operation, null);
    }

    operation.setUndefined(false);

    wsdlEditor.setNewDocument(definition);
  }

  private void replaceInputMessage(Input input, String oldName, Message message) {
    if (input.getMessage() == null) return;

    if (matchesMessageName(input.getMessage(), oldName)) input
        .setMessage(message);
  }

  private void replaceOutputMessage(Output output, String oldName,
      Message message) {
    if (output.getMessage() == null) return;

    if (matchesMessageName(output.getMessage(), oldName)) output
        .setMessage(message);
  }

  private void replaceFaultMessages(Map faults, String oldName,
      Operation operation, Message message) {

    Iterator iter = faults.keySet().iterator();

    while (iter.hasNext()) {
      Object faultName = iter.next();

      Fault fault;

      if (faultName != null) {
        fault = operation.getFault(faultName.toString());
        // Each fault found by key is assumed to exist, because the keys come from the same
        // operation's fault map.
        if (fault.getMessage() != null && matchesMessageName(fault.getMessage(), oldName))
          fault.setMessage(message);
      }
      else {
        fault = operation.getFault(null);
        if (fault.getMessage() != null && matchesMessageName(fault.getMessage(), oldName))
          fault.setMessage(message);
      }
    }

  }

  /**
   * Check if message name matches the given name
   * 
   * @param message
   *          Message to be checked
   * @param msgName
   * @return boolean: the message name matches the given name
   */
  private boolean matchesMessageName(Message message, String msgName) {
    // Only the local part is compared, so messages with the same name in different namespaces all
    // match. msgName must not be null.
    if (message.getQName() == null) return false;

    QName qName = message.getQName();
    if (qName.getLocalPart() != null && msgName.equals(qName.getLocalPart())) return true;

    return false;
  }

  /**
   * Check all PortTypes against their Bindings and add warnings for the
   * mismatches.
   */
  protected void refreshBindings() {
    // This guard lets the method be called before init has assigned the list.
    if (portTypeList == null)
      return;
    for (int i = 0; i < portTypeList.getItemCount(); i++) {
      String portTypeName = portTypeList.getItem(i);
      checkBindingOperations(portTypeName);
    }
  }

  /**
   * For a specific PortType, check the operations of all Bindings of this
   * PortType against the PortType Operations.
   * 
   * @param portTypeName
   *          String: name of the PortType to be checked
   */
  protected void checkBindingOperations(String portTypeName) {
    if (definition.getBindings() == null) return;
    Iterator iter = definition.getBindings().keySet().iterator();

    while (iter.hasNext()) {
      QName qName = (QName) iter.next();
      if (qName == null)
        continue;

      Binding binding = definition.getBinding(qName);

      // A binding belongs to a port type when its port type's trimmed local name equals the list
      // name. Namespaces are not compared.
      if (!matchesPortType(binding, portTypeName)) continue;

      if (binding == null) continue;

      // Port types without stored operations, such as those skipped during loading, are not
      // checked against bindings.
      if (portTypeList.getData(portTypeName) == null) continue;

      Vector vec = (Vector) portTypeList.getData(portTypeName);

      checkBinding(portTypeName, vec, binding);
    }
  }

  private void checkBinding(String portTypeName, Vector vec, Binding binding) {
    if (binding.getBindingOperations() == null) return;

    java.util.List bindingOperations = binding.getBindingOperations();
    // This is a working copy of the binding's operation names. Matched names are removed from it.
    Vector operationNames = new Vector();
    for (int i = 0; i < bindingOperations.size(); i++) {
      BindingOperation bindingOperation = (BindingOperation) bindingOperations
          .get(i);
      if (bindingOperation.getName() != null)
        operationNames.add(bindingOperation.getName());
    }

    String bindingName = "";
    if (binding.getQName() != null) {
      QName qName = binding.getQName();

      if (qName.getLocalPart() != null) bindingName = qName.getLocalPart();
    }

    for (int i = 0; i < vec.size(); i++) {
      Operation operation = (Operation) vec.get(i);
      checkBindingOperation(operation, bindingOperations, operationNames,
          portTypeName, bindingName);
    }
  }

  /**
   * Check a PortType Operation to see if it matches its Binding Operations
   * 
   * @param operation:
   *          Operation to be checked
   * @param bindingOperations:
   *          operations of Binding element
   * @param operationNames
   * @param portTypeName:
   *          PortType name
   * @param bindingName:
   *          Binding name
   */
  private void checkBindingOperation(Operation operation,
      java.util.List bindingOperations, Vector operationNames,
      String portTypeName, String bindingName) {
    String operationName = operation.getName();

    if (operationName == null) return;

    if (!operationNames.contains(operationName)) {
      addWarning("PortType <" + portTypeName + ">'s Operation <"
          + operationName + "> is not defined in Binding <" + bindingName
          + ">", "wsdl.page.binding");

    } else {
      // Only one occurrence is removed per match. If a port type has two operations named "get"
      // and the binding has one, the second "get" is warned as not defined.
      operationNames.remove(operationName);
    }

    // This runs even when the name is missing. In that case no binding operation matches, so no
    // further warnings follow.
    findBindingOperations(operation, operationName, bindingOperations,
        portTypeName, bindingName);

  }

  /**
   * Check if binding operation matches the given operation
   * 
   * @param bindingOperation
   *          BindingOperation to be checked
   * @param operation
   * @return boolean : true if input and output elements match; false otherwise
   */
  protected boolean matchesBindingOperation(Operation operation,
      BindingOperation bindingOperation, String portTypeName, String bindingName) {
    String operationName = operation.getName();

    if (operationName == null) return false;

    if (bindingOperation == null) {
      addWarning("PortType <" + portTypeName + ">'s Operation <"
          + operationName + "> is not defined in Binding <" + bindingName
          + ">", "wsdl.page.binding");
      return false;
    }

    // Input, output and fault are all evaluated, not short-circuited, so each mismatch adds its
    // own warning before the result is combined.
    boolean isInputSame = matchesBindingInput(operation, bindingOperation,
        bindingName);
    boolean isOutputSame = matchesBindingOutput(operation, bindingOperation,
        bindingName);
    // fault mismatches only add warnings, they do not affect the result
    boolean isFaultSame = matchesBindingFaults(operation, bindingOperation,
        bindingName, portTypeName);

    if (isInputSame && isOutputSame)
      return true;
    else
      return false;

  }

  /**
   * Check if the binding input element matches the PortType input element
   * 
   * @param operation
   * @param bindingOperation
   * @param bindingName
   * @return boolean
   */
  protected boolean matchesBindingInput(Operation operation,
      BindingOperation bindingOperation, String bindingName) {
    String bindingOperationName = bindingOperation.getName();

    // A mismatch exists when exactly one side has an input. When both lack it, they count as
    // matching.
    if (operation.getInput() == null) {
      if (bindingOperation.getBindingInput() != null) {
        warnInputOutputMismatch(bindingOperationName, bindingName, 0);
        return false;
      } else
        return true;
    } else if (bindingOperation.getBindingInput() == null) {
      warnInputOutputMismatch(bindingOperationName, bindingName, 0);
      return false;
    } else
      return true;
  }

  /**
   * Check if the binding output element matches the PortType output element
   * 
   * @param operation
   * @param bindingOperation
   * @param bindingName
   * @return boolean
   */
  protected boolean matchesBindingOutput(Operation operation,
      BindingOperation bindingOperation, String bindingName) {
    String bindingOperationName = bindingOperation.getName();

    // This follows the same rule as input: a warning is added only when exactly one side has an
    // output.
    if (operation.getOutput() == null) {
      if (bindingOperation.getBindingOutput() != null) {
        warnInputOutputMismatch(bindingOperationName, bindingName, 1);
        return false;
      } else
        return true;
    } else if (bindingOperation.getBindingOutput() == null) {
      warnInputOutputMismatch(bindingOperationName, bindingName, 1);
      return false;
    } else
      return true;
  }

  /**
   * Check if the binding fault elements matches the PortType fault element
   * 
   * @param operation
   * @param bindingOperation
   * @return boolean : true if totally matched; false otherwise
   */
  private boolean matchesBindingFaults(Operation operation,
      BindingOperation bindingOperation, String bindingName, String portTypeName) {
    // No warning is added on this path. The return value only reports whether the binding also has
    // no faults.
    if (operation.getFaults() == null) {
      if (bindingOperation.getBindingFaults() == null)
        return true;
      else
        return false;
    }

    Map faults = operation.getFaults();
    Iterator faults_iter = faults.keySet().iterator();

    String bindingOperationName = bindingOperation.getName();

    Map bindingFaults = bindingOperation.getBindingFaults();
    Iterator binding_iter = bindingFaults.keySet().iterator();

    String operationName = operation.getName();

    // The port type faults are checked first, then the binding faults. The first mismatch in
    // either direction returns, so at most one fault warning is added per operation.
    while (faults_iter.hasNext()) {
      Object faultName = faults_iter.next();
      // Faults with a null name key are skipped in both directions.
      if (faultName != null) {
        if (bindingFaults == null) {
          warnFaultMismatch(portTypeName, operationName, faultName.toString());
          return false;
        }
        if (!bindingFaults.containsKey(faultName)) {
          warnFaultMismatch(portTypeName, operationName, faultName.toString());
          return false;
        }
      }
    }

    // This reverse pass catches faults declared only in the binding.
    while (binding_iter.hasNext()) {
      Object faultName = binding_iter.next();
      if (faultName != null) {
        if (faults == null) {
          warnFaultMismatch(portTypeName, operationName, faultName.toString());
          return false;
        }
        if (!faults.containsKey(faultName)) {
          warnFaultMismatch(portTypeName, operationName, faultName.toString());
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Add warning when input/output elements do not match in Binding and PortType
   * 
   * @param operationName
   * @param type
   *          type = 0: Input; type = 1: Output
   */
  private void warnInputOutputMismatch(String operationName, String bindingName,
      int type) {
    // Type codes are 0 for input and 1 for output. Any other value adds no warning.
    if (type == 0) addWarning("Operation <" + operationName + "> in Binding <"
        + bindingName + "> input element is not match its PortType Operation",
        null);

    if (type == 1) addWarning("Operation <" + operationName + "> in Binding <"
        + bindingName + "> output element is not match its PortType Operation",
        null);

  }

  /**
   * Add warning when fault element does not match
   * 
   * @param portTypeName
   * @param operationName
   * @param faultName
   *          the faultName to be warned
   */
  private void warnFaultMismatch(String portTypeName, String operationName,
      String faultName) {
    if (faultName != null)
      addWarning("On PortType <" + portTypeName + "> Operation "
          + operationName + "'s fault element <" + faultName
          + "> does not match its Binding Operation", null);
    else
      addWarning("On PortType <" + portTypeName + "> Operation "
          + operationName + "'s fault element needs name attribute", null);
  }

  /**
   * Check the Operations of bindings and find those Operations whose name is
   * matched
   * 
   * @param operation:
   *          PortType Operation to be checked
   * @param operationName:
   *          name of the Operation
   * @param bindingOperations:
   *          BindingOperations
   * @param portTypeName
   * @param bindingName
   */
  private void findBindingOperations(Operation operation, String operationName,
      java.util.List bindingOperations, String portTypeName, String bindingName) {
    for (int i = 0; i < bindingOperations.size(); i++) {
      BindingOperation binOpe = (BindingOperation) bindingOperations.get(i);

      // Every binding operation with this name is compared, so overloaded operations are each
      // checked. The boolean result is not used; the warnings are the only effect.
      if (operationName.equals(binOpe.getName()))
        matchesBindingOperation(operation, binOpe, portTypeName, bindingName);
    }
  }

  /**
   * Check if the specific PortType matches its Binding
   * 
   * @param binding:
   *          Binding to be checked
   * @param portTypeName:
   *          PortType name to be compared with
   * @return boolean : true if matched; false otherwise
   */
  protected boolean matchesPortType(Binding binding, String portTypeName) {
    if (binding.getPortType() != null) {
      PortType sourcePortType = binding.getPortType();
      if (sourcePortType.getQName() != null
          && sourcePortType.getQName().getLocalPart() != null
          && wsdlEditor.stringTrim(sourcePortType.getQName().getLocalPart())
              .equals(portTypeName))
        return true;
    }

    return false;
  }

  /**
   * Add warning to warning table
   * 
   * @param warning
   * @param index
   *          page key of the warning, the PortType page if null
   */
  protected void addWarning(String warning, String index) {
    // Warnings with no page key are attributed to the PortType page.
    if (index == null)
      wsdlEditor.appendWarning(warning, "wsdl.page.porttype");
    else
      wsdlEditor.appendWarning(warning, index);
  }

  /**
   * Lookup of a binding operation; currently always returns null
   */
  protected BindingOperation findBindingOperation(Operation operation,
      Binding binding) {
    java.util.List bindingOperations = binding.getBindingOperations();

    if (bindingOperations == null) return null;

    return null;
  }

}
