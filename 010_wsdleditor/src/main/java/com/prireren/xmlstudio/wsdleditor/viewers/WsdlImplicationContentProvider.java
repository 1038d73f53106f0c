/*
 * Supplies tree content for the implication view, relating a selected WSDL item to the ports,
 * bindings, port types and binding operations of the viewer's Definition. Before each refresh the
 * viewer calls initVector and, for the ancestor modes, setParentVector, which walks getParent
 * upward from the selected item into parentStack. getChildren hands out that chain one element per
 * call, last-first or first-first depending on the mode flags. Only when the stack is empty does
 * it compute real children from the Definition. Because building the tree consumes the stack, the
 * viewer must expand the whole tree right after setting the input.
 */
package com.prireren.xmlstudio.wsdleditor.viewers;

import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.model.Namespace;
import com.prireren.xmlstudio.wsdleditor.model.ViewerInput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingOperation;
import com.prireren.xmlstudio.wsdleditor.model.WsdlInput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOperation;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOutput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlPart;
import com.prireren.xmlstudio.wsdleditor.model.WsdlPort;
import com.prireren.xmlstudio.wsdleditor.outline.OutlineConstants;
import com.prireren.xmlstudio.wsdleditor.pages.TypePageViewer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Tree;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WsdlImplicationContentProvider implements ITreeContentProvider {

  private WsdlImplicationViewer viewer;
  private Definition definition;
  private Comparator comparator;
  private Tree tree;
  private boolean useLast = false;
  private boolean showAll = false;
  private boolean useFirst = false;
  /**
   * Ancestor chain of the selected item, built by setParentVector with the item at index 0 and its
   * top-most ancestor last; getChildren removes one entry per call.
   */
  private Vector parentStack = new Vector();
  /**
   * Cleared along with parentStack in initVector; while it holds anything, hasChildren reports
   * children without asking getChildren.
   */
  private Vector visited = new Vector();

  public WsdlImplicationContentProvider(WsdlImplicationViewer wsdlImplicationViewer) {
    viewer = wsdlImplicationViewer;
    tree = viewer.getTree();
  }

  private static Object[] EMPTY_CHILDREN = new Object[0];


  /**
   * Example for a selected Binding B with port type P, where the stack is [B, P]. With useLast the
   * first call yields P, the next yields B, and after that B's children are the ports that use it.
   * With useFirst the order is B then P, and once the stack is empty no node gets children.
   */
  public Object[] getChildren(Object parentElement) {
    ArrayList childs = new ArrayList();

    if (parentElement == null)
      return EMPTY_CHILDREN;

    // While the stack has entries the parent element is ignored: each call returns the next
    // ancestor, whichever node asked.
    if (!parentStack.isEmpty()) {
      Object child = null;
      if (useFirst)
        child = parentStack.firstElement();
      if (useLast)
        child = parentStack.lastElement();
      if (child != null) {
        childs.add(child);
        // Removing the entry is what makes the ancestors appear as one nested chain, each tree
        // level taking the next entry.
        parentStack.remove(child);
      }
      return childs.toArray();
    } else {
      if (useFirst)
        return EMPTY_CHILDREN;
    }

    // No Definition is set until inputChanged has run, so before that no children below the roots
    // can be computed.
    if (definition == null)
      return EMPTY_CHILDREN;

    // Sub-hierarchy mode wraps the selection in a ViewerInput, so the selected element itself is
    // the single root.
    if (parentElement instanceof ViewerInput) {
      Object element = ((ViewerInput) parentElement).getElement();
      childs.add(element);
      return childs.toArray();
    }

    if (parentElement instanceof Binding) {
      // Children of a binding are the ports, across all services, whose binding equals it.
      Object[] ports = collectPortsForBinding((Binding) parentElement, childs);
      return ports;
    }

    if (parentElement instanceof PortType) {
      // Children of a port type are the bindings that reference it.
      Object[] bindings = collectBindings((PortType) parentElement, childs);
      return bindings;
    }

    // Children of an operation are the binding operations with the same name in every binding of
    // its port type.
    if (parentElement instanceof WsdlOperation) {
      Object[] binding_operations = collectBindingOperations((WsdlOperation) parentElement, childs);
      return binding_operations;
    }

    return EMPTY_CHILDREN;
  }

  public void initVector() {
    parentStack.clear();
    visited.clear();
  }

  /**
   * Maps each element to the item it depends on. A part maps to its element or type name, and a
   * QName to the types marker or a Namespace built from its URI. A binding maps to its port type,
   * a port to its binding, and an input, output or fault to its message. A binding operation maps
   * to the port type operation of the same name. Any other element, a port type included, gives
   * null, which ends the chain in setParentVector.
   */
  public Object getParent(Object element) {
    Object parent = null;

    if (element instanceof WsdlPart) {
      WsdlPart wsdlPart = (WsdlPart) element;
      // When a part has both an element name and a type name, the element name wins.
      if (wsdlPart.getElementName() != null)
        return wsdlPart.getElementName();
      if (wsdlPart.getTypeName() != null)
        return wsdlPart.getTypeName();
    }

    if (element instanceof QName) {
      QName name = (QName) element;
      if (isTypeName(name))
        return OutlineConstants.ID_TYPES;
      return new Namespace("", name.getNamespaceURI());
    }

    if (element instanceof Binding)
      return ((Binding) element).getPortType();

    if (element instanceof WsdlPort)
      return ((WsdlPort) element).getBinding();

    if (element instanceof WsdlInput)
      return ((WsdlInput) element).getMessage();

    if (element instanceof WsdlOutput)
      return ((WsdlOutput) element).getMessage();

    if (element instanceof Fault)
      return ((Fault) element).getMessage();

    if (element instanceof WsdlBindingOperation)
      return findOperation((WsdlBindingOperation) element);

    return parent;
  }

  /**
   * Returns true while either vector has entries without calling getChildren, because that call
   * would remove an ancestor from the stack before the tree asks for it.
   */
  public boolean hasChildren(Object element) {

    if (!parentStack.isEmpty())
      return true;

    if (!visited.isEmpty())
      return true;

    Object[] list = getChildren(element);
    if (list == null)
      return false;

    if (list.length == 0)
      return false;
    return true;
  }

  public Object[] getElements(Object element) {
    return getChildren(element);
  }

  public void dispose() {

  }

  /**
   * Takes the Definition from the view, not from the new input object, since the input is only the
   * selected item or its wrapper.
   */
  public void inputChanged(Viewer viewer2, Object oldObj, Object newObj) {
    definition = viewer.getDefinition();
  }

  protected void setUseLast(boolean flag) {
    useLast = flag;
  }
  protected void setShowAll(boolean flag) {
    showAll = flag;
  }
  protected void setUseFirst(boolean flag) {
    useFirst = flag;
  }
  /**
   * Walks upward from the view's selected item, adding the item and then each ancestor; for a
   * WsdlPort the stack becomes port, binding, port type.
   */
  public void setParentVector() {
    Object parent = viewer.getInput();
    parentStack.add(parent);
    while (getParent(parent) != null) {
      parent = getParent(parent);
      parentStack.add(parent);
    }
  }
  /**
   * A QName counts as a type only when a child of the types node declares its namespace as target
   * namespace (compared ignoring case) and its local part appears in one of the type page's type
   * name lists.
   */
  private boolean isTypeName(QName name) {
    WsdlEditor editor = viewer.getEditor();
    String namespace = name.getNamespaceURI();
    String type = name.getLocalPart();
    TypePageViewer typePageViewer = editor.getTypePageViewer();
    if (typePageViewer == null)
      return false;
    Node node = typePageViewer.getTypeNode();
    if (node == null)
      return false;
    NodeList nl = node.getChildNodes();

    if (!hasTargetNamespace(typePageViewer, nl, namespace))
      return false;

    if (hasTypeNamed(typePageViewer, node, type))
      return true;
    return false;
  }
  private boolean hasTargetNamespace(TypePageViewer typePageViewer, NodeList nl, String namespace) {
    if (nl == null)
      return false;

    for (int i = 0; i < nl.getLength(); i++) {
      Node child = nl.item(i);
      String target = typePageViewer.getTargetNamespace(child);
      if (target != null && target.equalsIgnoreCase(namespace)) {
        return true;
      }
    }
    return false;
  }
  private boolean hasTypeNamed(TypePageViewer typePageViewer, Node node, String type) {
    // Each entry of the outer vector is itself a vector of names; the local part only needs to
    // appear in one of them.
    Vector v = typePageViewer.getTypeName();
    for (int i = 0; i < v.size(); i++) {
      Vector type_name = (Vector) v.get(i);
      if (type_name.contains(type)) {
        return true;
      }
    }
    return false;
  }
  /**
   * Adds matches to the caller's list and returns it as an array; bindings whose port type is
   * missing or different are skipped.
   */
  private Object[] collectBindings(PortType port_type, ArrayList file) {
    Set bindings = definition.getBindings().keySet();
    for (QName binding_name : (Set<QName>) bindings) {
      if (binding_name != null) {
        Binding binding = definition.getBinding(binding_name);
        if (matchesPortType(binding, port_type))
          file.add(binding);
      }
    }
    return file.toArray();
  }
  private boolean matchesPortType(Binding binding, PortType port_type) {
    if (binding == null)
      return false;
    PortType binding_port_type = binding.getPortType();
    if (binding_port_type != null && binding_port_type.equals(port_type))
      return true;
    return false;
  }
  /**
   * The same list is passed through every service, so ports from all services end up in one array.
   */
  private Object[] collectPortsForBinding(Binding binding, ArrayList file) {
    Set services = definition.getServices().keySet();
    for (QName service_name : (Set<QName>) services) {
      if (service_name != null) {
        Service service = definition.getService(service_name);
        file = collectPorts(service, binding, file);
      }
    }
    return file.toArray();
  }
  private ArrayList collectPorts(Service service, Binding binding, ArrayList file) {
    if (service == null)
      return file;
    Set ports = service.getPorts().keySet();
    for (Iterator iter = ports.iterator(); iter.hasNext();) {
      Object portName = iter.next();
      if (portName != null) {
        // Each port is looked up again by the string form of its key.
        Port port = service.getPort(portName.toString());
        Binding binding_binding = port.getBinding();
        if (binding_binding != null && binding_binding.equals(binding))
          file.add(port);
      }
    }
    return file;
  }
  private Object[] collectBindingOperations(WsdlOperation operation, ArrayList file) {
    if (operation == null)
      return file.toArray();
    PortType portType = operation.getPortType();
    if (portType == null)
      return file.toArray();
    // A fresh list collects the bindings, so they are not mixed with the binding operations
    // gathered in file.
    Object[] bindings = collectBindings(portType, new ArrayList());
    for (int i = 0; i < bindings.length; i++) {
      Binding binding = (Binding) bindings[i];
      file = collectMatchingOperations(binding, operation, file);
    }
    return file.toArray();
  }
  private ArrayList collectMatchingOperations(Binding binding, WsdlOperation operation, ArrayList file) {
    if (binding == null)
      return file;
    List binding_operations = binding.getBindingOperations();
    for (int i = 0; i < binding_operations.size(); i++) {
      BindingOperation binding_operation = (BindingOperation) binding_operations.get(i);
      if (matchesWsdlOperation(operation, binding_operation))
        file.add(binding_operation);
    }
    return file;
  }
  /**
   * Binding operations are matched by name only, so every operation sharing one name matches.
   */
  private boolean matchesWsdlOperation(WsdlOperation operation, BindingOperation binding_operation) {
    if (operation == null || binding_operation == null)
      return false;

    String operation_name = operation.getName();
    String binding_operation_name = binding_operation.getName();
    if (!operation_name.equals(binding_operation_name))
      return false;
    return true;
  }
  private boolean matchesBindingOperation(Operation operation, WsdlBindingOperation binding_operation) {
    if (operation == null || binding_operation == null)
      return false;
    String operation_name = operation.getName();
    String binding_operation_name = binding_operation.getName();
    if (!operation_name.equals(binding_operation_name))
      return false;
    return true;
  }
  /**
   * Follows the binding to its port type and returns the first operation whose name equals the
   * binding operation's; returns null when the binding, port type or match is missing.
   */
  private Operation findOperation(WsdlBindingOperation operation) {
    Binding binding = operation.getBinding();
    if (binding == null)
      return null;
    PortType portType = binding.getPortType();
    if (portType == null)
      return null;
    List operations = portType.getOperations();
    for (int i = 0; i < operations.size(); i++) {
      Operation ahh = (Operation) operations.get(i);
      if (matchesBindingOperation(ahh, operation))
        return ahh;
    }
    return null;
  }
}
