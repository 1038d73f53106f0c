/*
 * Supplies a JFace tree viewer with the children of each node in an outline of a WSDL definition
 * read through the javax.wsdl API. getChildren dispatches on the node's runtime type. A Definition
 * yields its namespace map (when non-empty) and a definition section ID string, and section ID
 * strings yield sorted imports, messages, port types, bindings or services. Those objects yield
 * one wrapper node (PartMap, PortTypeOperations, BindingOperations, PortMap), which expands into
 * wrapped parts, operations or ports, and operations expand into inputs, outputs and faults. The
 * Definition from the last Definition node is kept in a field that later lookups read, so the root
 * must be expanded first.
 */
package com.prireren.xmlstudio.wsdleditor.outline;

import com.prireren.xmlstudio.wsdleditor.model.BindingOperations;
import com.prireren.xmlstudio.wsdleditor.model.Namespace;
import com.prireren.xmlstudio.wsdleditor.model.PartMap;
import com.prireren.xmlstudio.wsdleditor.model.PortMap;
import com.prireren.xmlstudio.wsdleditor.model.PortTypeOperations;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingFault;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingInput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingOperation;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingOutput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlInput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOperation;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOutput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlPart;
import com.prireren.xmlstudio.wsdleditor.model.WsdlPort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * WsdlContentProvider is used for Outline view in wsdl editor. It provides the
 * outline tree structure.
 *  
 */
public class WsdlContentProvider implements ITreeContentProvider {

	/**
	 * Reassigned each time getChildren is handed a Definition; the section loaders, getNamespaces,
	 * getParts and getPorts read it, and all but getPorttypes return no children while it is null.
	 */
	private Definition definition;

	/**
	 * Built once by initComparator in the constructor and shared by every sort in this class.
	 */
	private Comparator comparator;

	/**
	 * Shared zero-length result for leaf nodes; hasChildren turns it into false.
	 */
	private static Object[] emptyChildren = new Object[0];

	public void dispose() {
	}

	/**
	 * Nothing is cached here; the definition is captured when getChildren first receives the
	 * Definition itself.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Constructor.
	 *  
	 */
	public WsdlContentProvider() {
		super();
		// Must run before any getChildren call, since nearly every branch sorts with the
		// comparator.
		initComparator();
	}

	/**
	 * Each call builds a fresh list that the chosen helper fills and turns into an array. Null
	 * input and any type not matched below, Import included, end with emptyChildren, so such nodes
	 * show as leaves.
	 */
	public Object[] getChildren(Object inputObj) {

		ArrayList list = new ArrayList();

		if (inputObj == null) {
			return emptyChildren;
		}

		if (inputObj instanceof Definition) {
			definition = (Definition) inputObj;

			if (definition == null) {
				return emptyChildren;
			}

			// The namespace map is added as one node rather than its entries, so expanding it goes
			// through the Map branch to getNamespaces.
			Map namespaces = definition.getNamespaces();
			if (!namespaces.isEmpty()) {
				list.add(namespaces);
			}

			// Always added, so the root has one child (no namespaces) or two.
			list.add(OutlineConstants.ID_DEFINITION);
			return list.toArray();
		}

		else if (inputObj instanceof Map) {
			return getNamespaces((Map) inputObj, list);
		}

		else if (inputObj instanceof String) {
			// Plain strings in the tree are the section IDs produced by getDefinition and the line
			// above.
			return getWsdlChildren(inputObj.toString(), list);
		}

		else if (inputObj instanceof Import) {
		}

		else if (inputObj instanceof Message) {
			return getMessageChild((Message) inputObj, list);
		}

		else if (inputObj instanceof PortType) {
			return getPortTypeChild((PortType) inputObj, list);
		}

		else if (inputObj instanceof Binding) {
			return getBindingChild((Binding) inputObj, list);
		}

		else if (inputObj instanceof Service) {
			return getServiceChild((Service) inputObj, list);
		}

		else if (inputObj instanceof PartMap) {
			return getParts((PartMap) inputObj, list);
		}

		else if (inputObj instanceof PortMap) {
			return getPorts((PortMap) inputObj, list);
		}

		else if (inputObj instanceof PortTypeOperations) {
			return getPortTypeOperations((PortTypeOperations) inputObj, list);
		}

		else if (inputObj instanceof BindingOperations) {
			return getBindingOperations((BindingOperations) inputObj, list);
		}

		else if (inputObj instanceof WsdlOperation) {
			return getOperationChild((WsdlOperation) inputObj, list);
		}

		else if (inputObj instanceof WsdlBindingOperation) {
			return getBindingOperationChild((WsdlBindingOperation) inputObj, list);
		}

		return emptyChildren;
	}

	/**
	 * Adds the six section IDs in a fixed order; this list is never sorted, so this order is the
	 * display order under the definition node.
	 */
	public Object[] getDefinition(ArrayList list) {
		list.add(OutlineConstants.ID_IMPORT);
		list.add(OutlineConstants.ID_TYPES);
		list.add(OutlineConstants.ID_MESSAGE);
		list.add(OutlineConstants.ID_PORTTYPE);
		list.add(OutlineConstants.ID_BINDING);
		list.add(OutlineConstants.ID_SERVICE);

		return list.toArray();
	}

	/**
	 * Maps a section ID to its loader. ID_TYPES and unknown IDs return the incoming list as is,
	 * which is empty because getChildren passes a new list, so those sections show as leaves.
	 */
	public Object[] getWsdlChildren(String wsdlId, ArrayList list) {
		if (wsdlId.equals(OutlineConstants.ID_DEFINITION)) {
			return getDefinition(list);
		}

		else if (wsdlId.equals(OutlineConstants.ID_IMPORT)) {
			return getImports(list);
		}

		else if (wsdlId.equals(OutlineConstants.ID_TYPES)) {
			return list.toArray();
		}

		else if (wsdlId.equals(OutlineConstants.ID_MESSAGE)) {
			return getMessages(list);
		}

		else if (wsdlId.equals(OutlineConstants.ID_PORTTYPE)) {
			return getPorttypes(list);
		}

		else if (wsdlId.equals(OutlineConstants.ID_BINDING)) {
			return getBindings(list);
		}

		else if (wsdlId.equals(OutlineConstants.ID_SERVICE)) {
			return getServices(list);
		}

		return list.toArray();
	}

	/**
	 * Sorts the prefix keys, then resolves each one through the stored definition rather than the
	 * map's value, dropping any prefix the definition returns no namespace for. The resulting
	 * Namespace objects are sorted again with comparePrefixes, which puts the default (null or
	 * empty) prefix first: prefixes "", "xsd", "soap" come out as "", "soap", "xsd".
	 */
	public Object[] getNamespaces(Map namespaceMap, ArrayList list) {
		if (definition == null) {
			return emptyChildren;
		}

		namespaceMap.keySet().iterator();

		Object[] prefixArray = namespaceMap.keySet().toArray();
		Arrays.sort(prefixArray, comparator);

		for (int i = 0; i < prefixArray.length; i++) {
			Object prefixObj = prefixArray[i];
			String ns = definition.getNamespace(prefixObj.toString());
			if (ns != null) {
				list.add(new Namespace(prefixObj.toString(), ns));
			}
		}

		Object[] namespaces = list.toArray();
		Arrays.sort(namespaces, comparator);

		return namespaces;
	}

	/**
	 * definition.getImports() maps namespace URIs to lists of imports; the lists are flattened,
	 * skipping null and non-Import entries, then sorted by namespace URI. Arrays.sort on objects
	 * is stable, so imports sharing a URI keep their list order.
	 */
	public Object[] getImports(ArrayList list) {
		if (definition == null) {
			return emptyChildren;
		}

		Set nsFilter = definition.getImports().keySet();
		Iterator nsIter = nsFilter.iterator();

		List importList;
		Iterator importIter;
		Object nsObj;
		Object impObj;

		while (nsIter.hasNext()) {
			nsObj = nsIter.next();
			if (nsObj != null) {
				importList = definition.getImports(nsObj.toString());
				importIter = importList.iterator();
				while (importIter.hasNext()) {
					impObj = importIter.next();
					if (impObj != null && impObj instanceof Import) {
						list.add((Import) impObj);
					}
				}
			}
		}

		Object[] imports = list.toArray();
		Arrays.sort(imports, comparator);

		return imports;
	}

	/**
	 * Messages whose isUndefined() is true are left out. Sorting uses only the QName local part,
	 * so two messages with the same local name in different namespaces compare equal and keep map
	 * iteration order.
	 */
	public Object[] getMessages(ArrayList list) {
		if (definition == null) {
			return emptyChildren;
		}

		Set messageNames = definition.getMessages().keySet();
		Iterator messageIter = messageNames.iterator();

		Message message;

		while (messageIter.hasNext()) {
			Object messageNameObj = messageIter.next();
			if (messageNameObj != null) {
				message = definition.getMessage((QName) messageNameObj);
				if (message != null && !message.isUndefined()) {
					list.add(message);
				}
			}
		}

		Object[] messages = list.toArray();
		Arrays.sort(messages, comparator);

		return messages;
	}

	/**
	 * Same filtering and local-name sort as getMessages, applied to port types.
	 */
	public Object[] getPorttypes(ArrayList list) {

		Set porttypeNames = definition.getPortTypes().keySet();

		Iterator portIter = porttypeNames.iterator();
		PortType porttype;

		while (portIter.hasNext()) {
			Object porttypeNameObj = portIter.next();
			if (porttypeNameObj != null) {
				porttype = definition.getPortType((QName) porttypeNameObj);
				if (porttype != null && !porttype.isUndefined()) {
					list.add(porttype);
				}
			}
		}

		Object[] porttypes = list.toArray();
		Arrays.sort(porttypes, comparator);

		return porttypes;
	}

	/**
	 * Same as getMessages for bindings.
	 */
	public Object[] getBindings(ArrayList list) {
		if (definition == null) {
			return emptyChildren;
		}

		Set bindingNames = definition.getBindings().keySet();
		Iterator bindingIter = bindingNames.iterator();
		Binding binding;

		while (bindingIter.hasNext()) {
			Object bindingNameObj = bindingIter.next();
			binding = definition.getBinding((QName) bindingNameObj);

			if (binding != null && !binding.isUndefined()) {
				list.add(binding);
			}
		}

		Object[] bindings = list.toArray();
		Arrays.sort(bindings, comparator);

		return bindings;
	}

	/**
	 * Unlike the other sections, services get no isUndefined filter; only null lookups are
	 * skipped, and the result is sorted by local name.
	 */
	public Object[] getServices(ArrayList list) {
		if (definition == null) {
			return emptyChildren;
		}

		Set serviceNames = definition.getServices().keySet();
		Iterator serviceIter = serviceNames.iterator();

		Object itemObj;
		Service service;

		while (serviceIter.hasNext()) {
			itemObj = serviceIter.next();
			if (itemObj != null) {
				service = definition.getService((QName) itemObj);
				if (service != null) {
					list.add(service);
				}
			}
		}

		Object[] services = list.toArray();
		Arrays.sort(services, comparator);

		return services;
	}

	/**
	 * A message with parts gets a single PartMap child holding the whole part map and the message,
	 * which adds one tree level; a message without parts is a leaf.
	 */
	public Object[] getMessageChild(Message message, ArrayList list) {

		Map map = message.getParts();

		if (map.isEmpty()) {
			return emptyChildren;
		}

		list.add(new PartMap(map, message));

		return list.toArray();
	}

	/**
	 * Same pattern: one PortTypeOperations node wraps the operation list, or the port type is a
	 * leaf when the list is empty.
	 */
	public Object[] getPortTypeChild(PortType porttype, ArrayList list) {

		List operations = porttype.getOperations();
		if (operations.isEmpty()) {
			return emptyChildren;
		}

		list.add(new PortTypeOperations(operations, porttype));

		return list.toArray();
	}

	/**
	 * One BindingOperations node wraps the binding operations; an empty list makes the binding a
	 * leaf.
	 */
	public Object[] getBindingChild(Binding binding, ArrayList list) {
		List operations = binding.getBindingOperations();
		if (operations.isEmpty()) {
			return emptyChildren;
		}

		list.add(new BindingOperations(operations, binding));

		return list.toArray();
	}

	/**
	 * One PortMap node wraps the service's port map; a service without ports is a leaf.
	 */
	public Object[] getServiceChild(Service service, ArrayList list) {

		Map ports = service.getPorts();

		if (ports.isEmpty()) {
			return emptyChildren;
		}

		list.add(new PortMap(ports, service));

		return list.toArray();
	}

	/**
	 * Each key of the wrapped map is looked up again on the owning message by its string form;
	 * hits are wrapped as WsdlPart with a link back to the PartMap and sorted by part name.
	 */
	public Object[] getParts(PartMap partMap, ArrayList list) {
		if (definition == null) {
			return emptyChildren;
		}

		Message message = partMap.getOwner();
		if (message == null) {
			return emptyChildren;
		}

		Set partNames = partMap.getMap().keySet();
		Iterator partIter = partNames.iterator();

		Object itemObj;
		Part part;

		while (partIter.hasNext()) {
			itemObj = partIter.next();

			if (itemObj != null) {
				part = message.getPart(itemObj.toString());
				if (part != null) {
					list.add(new WsdlPart(part, partMap));
				}
			}
		}

		Object[] parts = list.toArray();
		Arrays.sort(parts, comparator);

		return parts;
	}

	/**
	 * Mirrors getParts: ports are fetched from the owning service by key, wrapped as WsdlPort with
	 * a link back to the PortMap, and sorted by port name.
	 */
	public Object[] getPorts(PortMap portMap, ArrayList list) {
		if (definition == null) {
			return emptyChildren;
		}

		Service service = portMap.getOwner();
		if (service == null) {
			return emptyChildren;
		}

		Set portNames = portMap.getMap().keySet();
		Iterator portIter = portNames.iterator();

		Object itemObj;
		Port port;

		while (portIter.hasNext()) {
			itemObj = portIter.next();
			if (itemObj != null) {
				port = service.getPort(itemObj.toString());
				if (port != null) {
					list.add(new WsdlPort(port, portMap));
				}
			}
		}

		Object[] ports = list.toArray();
		Arrays.sort(ports, comparator);

		return ports;
	}

	/**
	 * Operations keep the port type's list order, unsorted, and any with isUndefined() true are
	 * skipped.
	 */
	public Object[] getPortTypeOperations(PortTypeOperations portTypeOperations,
			ArrayList children) {
		List ops = portTypeOperations.getList();

		for (int index = 0; index < ops.size(); index++) {
			Operation op = (Operation) ops.get(index);
			if (!op.isUndefined()) {
				children.add(new WsdlOperation(op, portTypeOperations));
			}
		}

		return children.toArray();
	}

	/**
	 * Every binding operation is wrapped, in list order, with no filtering or sorting.
	 */
	public Object[] getBindingOperations(BindingOperations bindingOperations,
			ArrayList children) {
		List ops = bindingOperations.getList();

		for (int index = 0; index < ops.size(); index++) {
			BindingOperation op = (BindingOperation) ops.get(index);
			children.add(new WsdlBindingOperation(op, bindingOperations));
		}

		return children.toArray();
	}

	/**
	 * Children come in a fixed order: input, output, then faults in map key order. Faults are
	 * added as the raw objects from op.getFault, not wrappers, so getChildren finds no branch for
	 * them and they show as leaves.
	 */
	public Object[] getOperationChild(WsdlOperation wsdlOperation,
			ArrayList children) {

		Operation op = wsdlOperation.getOperation();
		Input input = wsdlOperation.getInput();
		Output output = wsdlOperation.getOutput();
		Map faults = wsdlOperation.getFaults();

		if (input != null) {
			children.add(new WsdlInput(input, wsdlOperation));
		}
		if (output != null) {
			children.add(new WsdlOutput(output, wsdlOperation));
		}

		Iterator iter = faults.keySet().iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj != null) {
				children.add(op.getFault(obj.toString()));
			}
		}

		return children.toArray();
	}

	/**
	 * Same order as getOperationChild, but each binding fault is looked up on the binding
	 * operation and wrapped as WsdlBindingFault.
	 */
	public Object[] getBindingOperationChild(WsdlBindingOperation wsdlBindingOperation,
			ArrayList children) {

		BindingOperation op = wsdlBindingOperation.getBindingOperation();
		BindingInput input = wsdlBindingOperation.getBindingInput();
		BindingOutput output = wsdlBindingOperation.getBindingOutput();
		Map faults = wsdlBindingOperation.getBindingFaults();

		if (input != null) {
			children.add(new WsdlBindingInput(input, wsdlBindingOperation));
		}
		if (output != null) {
			children.add(new WsdlBindingOutput(output, wsdlBindingOperation));
		}

		Iterator iter = faults.keySet().iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj != null) {
				BindingFault fault = op.getBindingFault(obj.toString());
				children.add(new WsdlBindingFault(fault, wsdlBindingOperation));
			}
		}

		return children.toArray();
	}

	/**
	 * No child-to-parent links are kept, so every element reports no parent.
	 */
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * Builds the whole child array to answer, so each check costs the same lookups and sorts as
	 * expanding the node, and checking a Definition also reassigns the definition field.
	 */
	public boolean hasChildren(Object element) {
		Object[] children = getChildren(element);
		if (children == null) {
			return false;
		}

		if (children.length <= 0) {
			return false;
		}

		return true;
	}

	/**
	 * The viewer's top-level elements are the input's children; when the input is the Definition,
	 * this call stores it for all later lookups.
	 */
	public Object[] getElements(Object inputElement) {
		Object[] elements = getChildren(inputElement);
		return elements;
	}

	/**
	 * True for the six section IDs that getDefinition lists, but not for ID_DEFINITION or null.
	 */
	private boolean isSectionId(String sectionId) {
		if (sectionId == null) {
			return false;
		}

		if (sectionId.equals(OutlineConstants.ID_IMPORT)
				|| sectionId.equals(OutlineConstants.ID_TYPES)
				|| sectionId.equals(OutlineConstants.ID_MESSAGE)
				|| sectionId.equals(OutlineConstants.ID_BINDING)
				|| sectionId.equals(OutlineConstants.ID_PORTTYPE)
				|| sectionId.equals(OutlineConstants.ID_SERVICE)) {
			return true;
		}

		return false;
	}

	/**
	 * Only pairs of the same handled type are ordered; mixed pairs and unhandled types compare as
	 * 0. Since Arrays.sort on objects is stable, such elements stay in insertion order. Messages,
	 * port types, bindings and services are ordered by QName local part only, through localPartOf.
	 */
	private void initComparator() {
		comparator = new Comparator() {
			public int compare(Object obj1, Object obj2) {

				if (obj1 instanceof String && obj2 instanceof String) {
					return ((String) obj1).compareTo((String) obj2);
				}
			
				if (obj1 instanceof Namespace && obj2 instanceof Namespace) {
					Namespace ns1 = (Namespace) obj1;
					Namespace ns2 = (Namespace) obj2;
					String prefix1 = ns1.getPrefix();
					String prefix2 = ns2.getPrefix();
					return comparePrefixes(prefix1, prefix2);
				}
				
				if (obj1 instanceof Import && obj2 instanceof Import) {
					Import import1 = (Import) obj1;
					Import import2 = (Import) obj2;
					return import1.getNamespaceURI().compareTo(
							import2.getNamespaceURI());
				}
				
				if (obj1 instanceof Message && obj2 instanceof Message) {
					Message message1 = (Message) obj1;
					Message message2 = (Message) obj2;
					return localPartOf(message1.getQName()).compareTo(
							localPartOf(message2.getQName()));
				}
		
				if (obj1 instanceof WsdlPart && obj2 instanceof WsdlPart) {
					WsdlPart part1 = (WsdlPart) obj1;
					WsdlPart part2 = (WsdlPart) obj2;
					return part1.getName().compareTo(part2.getName());
				}
			
				if (obj1 instanceof PortType && obj2 instanceof PortType) {
					PortType port1 = (PortType) obj1;
					PortType port2 = (PortType) obj2;
					return localPartOf(port1.getQName()).compareTo(
							localPartOf(port2.getQName()));
				}
			
				if (obj1 instanceof Binding && obj2 instanceof Binding) {
					Binding binding1 = (Binding) obj1;
					Binding binding2 = (Binding) obj2;
					return localPartOf(binding1.getQName()).compareTo(
							localPartOf(binding2.getQName()));
				}
			
				if (obj1 instanceof Service && obj2 instanceof Service) {
					Service service1 = (Service) obj1;
					Service service2 = (Service) obj2;
					return localPartOf(service1.getQName()).compareTo(
							localPartOf(service2.getQName()));
				}

				if (obj1 instanceof WsdlPort && obj2 instanceof WsdlPort) {
					WsdlPort port1 = (WsdlPort) obj1;
					WsdlPort port2 = (WsdlPort) obj2;
					return port1.getName().compareTo(port2.getName());
				}

				return 0;
			}
		};
	}

	/**
	 * A null or empty first prefix always sorts before the other; otherwise a null or empty second
	 * prefix sorts after. Examples: ("", "tns") gives -1, ("tns", null) gives 1, ("soap", "tns")
	 * gives String order, a negative value.
	 */
	private int comparePrefixes(String prefix1, String prefix2) {
		if (prefix1 == null) {
			return -1;
		}

		if (prefix1.length() <= 0) {
			return -1;
		}

		if (prefix2 == null) {
			return 1;
		}

		if (prefix2.length() <= 0) {
			return 1;
		}

		return prefix1.compareTo(prefix2);
	}

	/**
	 * Null QNames and null local parts become "", which sorts before any non-empty name.
	 */
	private String localPartOf(QName qName) {
		if (qName == null) {
			return "";
		}

		String localPart = qName.getLocalPart();
		if (localPart != null) {
			return localPart;
		}

		return "";
	}

}
