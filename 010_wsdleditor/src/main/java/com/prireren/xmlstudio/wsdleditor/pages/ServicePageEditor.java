/*
 * Turns the service page's list, port table and documentation box actions into edits of the WSDL
 * Definition's services and ports, then pushes the changed definition back to the editor. Services
 * are looked up by a QName built from the target namespace read in init and the name shown in
 * serviceList. Ports are looked up by the name in column 0 of portTable. After most changes the
 * same sequence runs: editor.setNewDocument, servicePage.setPageData, reselect the service by
 * name, restore its documentation text, and let the viewer refresh its ports. Documentation for
 * each service is kept as keyed data on docText, and port fields as a Vector in portTable's keyed
 * data, both keyed by service name, while cut, copy and paste go through two Vector clipboards.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.dialogs.PortDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.RenameDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.ServiceDialog;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.ibm.wsdl.PortImpl;
import com.ibm.wsdl.extensions.http.HTTPAddressImpl;
import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServicePageEditor {

	private WsdlEditor editor;
	private ImportPage importPage;
	private ServicePageViewer viewer;
	private Definition definition;
	private DefinitionPage definitionPage;
	private Document document;
	/**
	 * Written only by getSelectedItem; resetDocumentation reads it right after calling that
	 * method.
	 */
	private String selectedItemName;
	/**
	 * Copied from the definition in init; every service QName in this class uses this value, so it
	 * must match the namespace the services were added under.
	 */
	private String targetNamespace = "";

	private ServicePage servicePage;

	/**
	 * serviceList holds service local names and portTable holds one row per port (name, binding,
	 * address, documentation); both are owned by servicePage and only cached here.
	 */
	private List serviceList;
	private Table portTable;

	/**
	 * docText also serves as a map from service name to documentation string via setData/getData,
	 * separate from the text currently displayed.
	 */
	private Text docText;
    private Button docEdit;
    private Button docReset;

	/**
	 * Address type codes passed to PortDialog and compared in createPort; setNewPort compares
	 * against the literals 0 and 1, which equal these values.
	 */
	private int httpType = 0;
	private int soapType = 1;

	/**
	 * Service clipboard with exactly three entries in order: name, documentation string, Service
	 * object; paste and hasSavedServiceItem require at least three.
	 */
	private Vector savedServiceItems = new Vector();
	/**
	 * Port clipboard whose first entry is the Port to paste.
	 */
	private Vector savedPortItems = new Vector();

	/**
	 * Kept in step with rows by addTableItem; starts as the shared zero-length array, which is
	 * never written to because addTableItem always allocates a new array.
	 */
	private TableItem[] tableItems = EMPTY_TABLE_ITEMS;
	static final TableItem[] EMPTY_TABLE_ITEMS = new TableItem[0];

	/**
	 * init runs here, so servicePage must already expose its editor, definition, widgets and
	 * viewer when this is constructed.
	 */
	public ServicePageEditor(ServicePage servicePage) {
		this.servicePage = servicePage;
		init();
	}

	/**
	 * Re-reads every reference from servicePage and the editor, including targetNamespace, so
	 * calling it again picks up a replaced definition or widgets.
	 */
	public void init() {
		editor = servicePage.getWSDLEditor();
		importPage = editor.getImportPage();
		definitionPage = editor.getDefinitionPage();
		viewer = servicePage.getVeiwer();

        definition = servicePage.getDefinition();
		document = servicePage.getDocument();
		serviceList= servicePage.getServiceList();
		portTable = servicePage.getPortTable();
		docText = servicePage.getDocText();
	    docEdit = servicePage.getDocEdit();
	    docReset = servicePage.getDocReset();

		targetNamespace = definition.getTargetNamespace();
	}

	  public void newListItem() {
		  new ServiceDialog(servicePage);
	  }

	  public void renameListItem() {
		  new RenameDialog(servicePage.getShell(), this);
	  }

	  /**
	   * Renames the selected service in the definition; newName is used as given, with no check
	   * against existing service names.
	   */
	  public void renameService(String newName) {
		  if (serviceList.getSelectionIndex() < 0 )
			 return;

		  if (serviceList.getItem(serviceList.getSelectionIndex()) == null)
			  return;

		  String selectServiceName = serviceList.getItem(serviceList.getSelectionIndex());

		  QName qName = new QName(targetNamespace, selectServiceName);

		  if (definition.getService(qName) == null)
			  return;

		  // The service is removed and re-added because the definition stores it under its QName;
		  // changing the QName alone would leave it under the old key.
		  Service renamedService = definition.removeService(qName);
		  renamedService.setQName(new QName(targetNamespace, newName));
		  definition.addService(renamedService);

		  editor.setNewDocument(definition);
		  // Switches the editor page so the list is rebuilt from the new definition before the
		  // loop below searches it for newName.
		  editor.pageChange(7);

		  // correct non-existent service selection
		  for (int i=0; i<serviceList.getItemCount(); i++) {
			  // The loop has no break, so if several items equal newName the last one ends up
			  // selected.
			  if (serviceList.getItem(i).equals(newName)) {
			  	serviceList.select(i);
			    serviceList.setTopIndex(i);
			  }
		  }

	      // Documentation is read from docText data keyed by newName.
	      if (docText.getData(newName) != null)
			  docText.setText(docText.getData(newName).toString());
	      else
			  docText.setText("");

	  	  servicePage.setButtonActivation();
		  viewer.setPort();

	  }

	  /**
	   * state acts as a confirmation flag: false leaves everything untouched. The list item is
	   * removed first, then removeService updates the definition and clears the table and
	   * documentation.
	   */
	  public void removeListItem(boolean state) {
	      	if (state) {

		      	  if (serviceList.getSelectionIndex() < 0 )
	             	 return;

		      	 int n = serviceList.getSelectionIndex();

		         if (serviceList.getItem(n) != null) {
 		             String removeService;
					 removeService = serviceList.getItem(n).toString();
		             serviceList.remove(n);

		             removeService(removeService);
		         }
	      	}

	  }

	  /**
	   * Removes the selected row's port from the chosen service. getSelectedItem falls back to the
	   * first service when none is selected, so this can act on the first service in that case.
	   */
	  public void removeTableItem(boolean state) {

		  if (!state) return;

		  if (getSelectedItem() == null)
			 return;

		  String serviceName = getSelectedItem();
          QName qName = new QName(targetNamespace, serviceName);

	      if (definition.getService(qName) == null)
			 return;

		  Service service = definition.getService(qName);

	      int n = portTable.getSelectionIndex();

	      String portName = "";

	      // The port name comes from column 0; removePort then deletes it from the service's port
	      // map by that name.
	      if (portTable.getItem(n) != null)
	    	  portName = portTable.getItem(n).getText(0);

	      removePort(service, serviceName, portName);
	  }

	  /**
	   * Cut is copy followed by removal. The clipboard is cleared first, so a cut that returns
	   * early leaves nothing to paste.
	   */
	  public void cutListItem() {

		  savedServiceItems.clear();

      	  if (serviceList.getSelectionIndex() < 0 )
         	 return;

      	  if (serviceList.getItem(serviceList.getSelectionIndex()) == null)
      		 return;

      	  String serviceName = serviceList.getItem(serviceList.getSelectionIndex());

      	  String documentation = "";
      	  QName qName = new QName(targetNamespace, serviceName);

      	  if (definition.getService(qName) == null)
      		 return;

      	  Service service = definition.getService(qName);

		  if (docText.getData(serviceName) != null)
			  documentation = docText.getData(serviceName).toString();

		  // The order name, documentation, service is what pasteServiceItem reads by index 0, 1
		  // and 2.
		  savedServiceItems.add(serviceName);
		  savedServiceItems.add(documentation);
		  savedServiceItems.add(service);

	      // The saved Service object is the one removed from the definition; its ports are copied
	      // again on paste by copyPorts.
	      removeService(serviceName);
	  }

	  /**
	   * Saves the selected port, then removes it through removeTableItem, which reads the same
	   * service and row selection again.
	   */
	  public void cutTableItem() {

		  savedPortItems.clear();

		  if (getSelectedItem() == null)
			 return;

	      if (portTable.getSelectionIndex() < 0 )
	         return;

	      if (portTable.getItem(portTable.getSelectionIndex()) == null)
			 return;

	      TableItem selectedTableItem = portTable.getItem(portTable.getSelectionIndex());
		  String serviceName = getSelectedItem();
          QName qName = new QName(targetNamespace, serviceName);

	      if (definition.getService(qName) == null)
			 return;

	      Map ports = definition.getService(qName).getPorts();

	      if (ports.isEmpty())
	    	  return;

	      // Port map keys are port names, so the column 0 text of the row is the lookup key.
	      Port port = (Port)ports.get(selectedTableItem.getText(0));

		  savedPortItems.add(port);

	      removeTableItem(true);

	  }

	  /**
	   * Same capture as cutListItem without removal. The Service is stored by reference, and its
	   * ports are copied only when pasted, so they reflect the service as it is at paste time.
	   */
	  public void copyListItem() {
		  savedServiceItems.clear();

      	  if (serviceList.getSelectionIndex() < 0 )
         	 return;

      	  if (serviceList.getItem(serviceList.getSelectionIndex()) == null)
      		  return;

  		  String serviceName = serviceList.getItem(serviceList.getSelectionIndex());

      	  String documentation = "";
      	  QName qName = new QName(targetNamespace, serviceName);

      	  if (definition.getService(qName) == null)
      		  return;

      	  Service service = definition.getService(qName);

		  if (docText.getData(serviceName) != null)
			  documentation = docText.getData(serviceName).toString();

		  savedServiceItems.add(serviceName);
		  savedServiceItems.add(documentation);
		  savedServiceItems.add(service);
	  }

	  /**
	   * Same capture as cutTableItem without removing the port.
	   */
	  public void copyTableItem() {

		  savedPortItems.clear();

		  if (getSelectedItem() == null)
		 	 return;

		  if (portTable.getSelectionIndex() < 0 )
		     return;

		  if (portTable.getItem(portTable.getSelectionIndex()) == null)
		 	 return;

		  TableItem selectedTableItem = portTable.getItem(portTable.getSelectionIndex());
		  String serviceName = getSelectedItem();
          QName qName = new QName(targetNamespace, serviceName);

		  if (definition.getService(qName) == null)
		 	 return;

		  Map ports = definition.getService(qName).getPorts();

		  if (ports.isEmpty())
			  return;

		  Port port = (Port)ports.get(selectedTableItem.getText(0));

	      savedPortItems.add(port);

	  }

	  /**
	   * Needs the full three-entry service clipboard; the counter starts at 0 so a free name is
	   * pasted unchanged.
	   */
	  public void pasteListItem() {

		  if (savedServiceItems.size() < 3)
			  return;

		  String serviceName = savedServiceItems.get(0).toString();

	      pasteServiceItem(serviceName, 0);
	  }

	  /**
	   * Recurses until serviceName is not in serviceList. Example with saved name Svc: Svc exists,
	   * so n becomes 1 and Svc(1) is tried; if that exists too, n becomes 2, the text up to and
	   * including the first parenthesis gives Svc( and Svc(2) is tried.
	   */
	  private void pasteServiceItem(String serviceName, int n) {
		  if (containsItem(serviceList, serviceName)) {
		      n++;

		      if (n == 1) {
		          serviceName = serviceName + "(" + n + ")";
		          pasteServiceItem(serviceName, n);
		      } else {
		          // Cuts at the first opening parenthesis, so a saved name that already contains
		          // one is shortened there: A(x) becomes A(x)(1), then A(2).
		          String newServiceName = serviceName.substring(0, serviceName.indexOf("(")+1);
		          newServiceName = newServiceName + n + ")";
		          pasteServiceItem(newServiceName, n);
		      }

		  } else {

	          // setNewService creates the service and its list entry with the saved documentation
	          // before the ports are added to it.
	          setNewService(serviceName, savedServiceItems.get(1).toString());

			  // A null Service in the clipboard means the pasted service keeps no ports and skips
			  // the refresh below.
			  if (savedServiceItems.get(2) == null)
				  return;

			  copyPorts((Service)savedServiceItems.get(2), serviceName);

              // Refreshes again because copyPorts changed the definition after setNewService
              // already pushed it.
              editor.setNewDocument(definition);
              servicePage.setPageData();

              // correct non-existent service selection
              for (int i=0; i<serviceList.getItemCount(); i++) {
                  if (serviceList.getItem(i).equals(serviceName)) {
                    serviceList.select(i);
                    serviceList.setTopIndex(i);
                  }
              }

              if (docText.getData(serviceName) != null)
                  docText.setText(docText.getData(serviceName).toString());
              else
                  docText.setText("");

              servicePage.setButtonActivation();
              viewer.setPort();

		  }
	  }

	  /**
	   * Each port of the saved service is added as a new Port built by copyPort.
	   * Nothing happens if the target service is missing or the saved one has no ports.
	   */
	  private void copyPorts(Service copiedService, String serviceName) {

		  // Ports of the source service are walked by their keys, which are port names passed to
		  // copyPort as the new names.
		  Map ports = copiedService.getPorts();
          QName qName = new QName(targetNamespace, serviceName);

		  if (definition.getService(qName) == null)
			 return;

		  if (ports.isEmpty())
			  return;

		  Service newService = definition.getService(qName);

		  String bindingName = "";
		  String httpAddress = "";
		  String soapAddress = "";
		  String documentation = "";

		  Object key;
		  Iterator it = ports.keySet().iterator();

		  while (it.hasNext()) {
		      key = it.next();
		      if (key != null) {

		    	  Port port = copiedService.getPort(key.toString());
		    	  copyPort(newService, port, key.toString());
		      }
		  }
	  }

	  /**
	   * listModel is matched by identity against serviceList; any Map is checked by key. Any other
	   * object gives false.
	   */
	  private boolean containsItem(Object listModel, String value) {

	      int n=0;

	      if (listModel == serviceList) {
	          for (n=0; n<serviceList.getItemCount(); n++) {
	                if (value.equals(serviceList.getItem(n))) {
	                	return true;
				}
	          }
	          return false;

	      } else if (listModel instanceof Map) {
	    	  if (((Map)listModel).containsKey(value))
	    		  return true;
	    	  else
	    		  return false;
	      }

	      return false;

	  }

	  /**
	   * Pastes into the selected service, or the first service when none is selected. The saved
	   * port's own name is the starting point for the collision counter.
	   */
	  public void pasteTableItem() {

		  if (savedPortItems.size() < 1)
			 return;

		  if (getSelectedItem() == null)
			 return;

		  String serviceName = getSelectedItem();
          QName qName = new QName(targetNamespace, serviceName);

		  if (definition.getService(qName) == null)
			 return;

		  Service service = definition.getService(qName);
		  Port port = (Port)savedPortItems.get(0);
		  String oldPortName = port.getName();

		  pastePortItem(service, serviceName, port, oldPortName, 0);

	  }

	  /**
	   * Same naming scheme as pasteServiceItem, checked against the keys of the target service's
	   * port map: P, then P(1), then P(2).
	   */
	  private void pastePortItem(Service service, String serviceName, Port port, String portName, int n) {

		  if (containsItem(service.getPorts(), portName)) {
		      n++;

		      if (n == 1) {
		          portName = portName + "(" + n + ")";
		          pastePortItem(service, serviceName, port, portName, n);
		      } else {
		          String newPortName = portName.substring(0, portName.indexOf("(")+1);
		          newPortName = newPortName + n + ")";
		          pastePortItem(service, serviceName, port, newPortName, n);
		      }
		  } else {

			  // copyPort builds a new Port under the free name; the refresh below then reselects
			  // the service and redraws its ports.
			  copyPort(service, port, portName);

              editor.setNewDocument(definition);
              servicePage.setPageData();

              // correct non-existent service selection
              for (int i=0; i<serviceList.getItemCount(); i++) {
                  if (serviceList.getItem(i).equals(serviceName)) {
                    serviceList.select(i);
                    serviceList.setTopIndex(i);
                  }
              }

              if (docText.getData(serviceName) != null)
                  docText.setText(docText.getData(serviceName).toString());
              else
                  docText.setText("");

              servicePage.setButtonActivation();
              viewer.setPort();

		  }
	  }

	  /**
	   * The new port shares the source's Binding, first extensibility element and documentation
	   * element as the same objects, not duplicates. Only that first extensibility element,
	   * normally the address, is carried over.
	   */
	  private void copyPort(Service service, Port copyPort, String copyPortName) {

		  PortImpl port = new PortImpl();
		  port.setName(copyPortName);

		  if (copyPort.getBinding() != null) {
			  Binding binding = copyPort.getBinding();
		  	  port.setBinding(binding);
		  }

		  if (copyPort.getExtensibilityElements() != null) {
			java.util.List list = copyPort.getExtensibilityElements();
			if (!list.isEmpty()) {
				port.addExtensibilityElement((ExtensibilityElement)list.get(0));
			}
		  }

		  if (copyPort.getDocumentationElement() != null) {
			  port.setDocumentationElement(copyPort.getDocumentationElement());
		  }

		  service.addPort(port);

	  }

	  /**
	   * Opens the add dialog for the current service with no row index and the HTTP address type
	   * preselected.
	   */
	  public void newPort() {

		  if (getSelectedItem() == null)
			 return;

		  String serviceName = getSelectedItem();

		  new PortDialog(servicePage, serviceName, DialogConstants.ADD_DIALOG, -1, this.httpType);
	  }

	  /**
	   * index may run from 0 to tableItems.length inclusive; anything else throws SWTError(SWT.ERROR_INVALID_ARGUMENT).
	   * Example: with 3 items and index 1, the result has 4 items: old 0, the new item, then old 1
	   * and 2.
	   */
	  public void addTableItem(TableItem item, int index) {

		    if (index < 0 || index > tableItems.length) {
		        throw new SWTError(SWT.ERROR_INVALID_ARGUMENT);
		      } else {
		        TableItem[] newItems = new TableItem[tableItems.length + 1];
		        System.arraycopy(tableItems, 0, newItems, 0, index);
		        newItems[index] = item;
		        System.arraycopy(tableItems, index, newItems, index + 1, tableItems.length - index);
		        tableItems = newItems;
		    }

	  }

	  /**
	   * The SWT TableItem constructor without an index appends the row at the end of portTable;
	   * index only sets the item's position in tableItems. type is stored as item data and read
	   * back by getAddressType.
	   */
	  public void createTableItem(String portName, String bindingName, String addressName, String documentation, String type, int index) {

		    TableItem item = new TableItem(portTable, SWT.NONE);
		    item.setText(0, portName);
		    item.setText(1, bindingName);
		    item.setText(2, addressName);
		    item.setText(3, documentation);

		    if (type != null)
		    	item.setData(type);

		    addTableItem(item, index);

	  }

	  /**
	   * Edits a row by deleting the port named portName and recreating it from the item's four
	   * column texts.
	   */
	  public void editTable(TableItem item, String portName, int n) {

	      if (portTable.getSelectionIndex() < 0 )
	         return;

		  if (getSelectedItem() == null)
			 return;

		  String serviceName = getSelectedItem();
          QName qName = new QName(targetNamespace, serviceName);

          if (definition.getService(qName) == null)
			 return;

		  Service service = definition.getService(qName);

		  int selectedIndex = portTable.getSelectionIndex();

		  String newPortName = item.getText(0);
		  String bindingName = item.getText(1);
		  String addressName = item.getText(2);
		  String documentation = item.getText(3);
		  String oldPortName  = "";

		  // The value from getBindingTypeOf is lowered by one before being used as an address type
		  // code. A -1 failure becomes -2, which matches neither code, so the port is recreated
		  // without an address and setNewPort adds no table row for it.
		  int addressType = getBindingTypeOf(bindingName);

		  removePort(service, serviceName, portName);
		  setNewPort(serviceName, newPortName, bindingName, addressName, documentation, (addressType-1));

	  }

	  /**
	   * Expects prefix:localName. For tns:MyBinding, the prefix tns is resolved through
	   * definitionPage, and the binding found under that namespace and MyBinding is passed to the
	   * viewer. A name with no colon, or a binding the viewer can't find, gives -1.
	   */
	  private int getBindingTypeOf(String bindingName) {

		  int n = bindingName.indexOf(":");

		  if (n < 0)
			 return -1;

		  String prefix = bindingName.substring(0, n);
		  String localName = bindingName.substring(n+1);

		  String bindingNS = definitionPage.getURI(prefix);

		  QName qNameOfBinding = new QName(bindingNS, localName);

		  if (qNameOfBinding == null)
			  return -1;

		  Binding binding = viewer.getBinding(qNameOfBinding);

		  if (binding == null)
			  return -1;

		  return viewer.getBindingType(binding);
	  }

	  /**
	   * Opens the edit dialog for the selected row, passing its index and the address type stored
	   * on that row.
	   */
	  public void editPort() {

		  if (getSelectedItem() == null)
			 return;

	      if (portTable.getSelectionIndex() < 0 )
	         return;

	      int n = portTable.getSelectionIndex();
		  String serviceName = getSelectedItem();
		  String portName = portTable.getItem(n).getText(0);

		  new PortDialog(servicePage, serviceName, DialogConstants.EDIT_DIALOG, n, getAddressType(portName));
	  }

	  /**
	   * The type comes from the selected row's data: http gives httpType (0), soap gives soapType
	   * (1), and anything else, including no table, no selection or no data, gives -1.
	   */
	  public int getAddressType(String portName) {

		  if (portTable == null)
			 return -1;

	      int n = portTable.getSelectionIndex();

	      if (n < 0)
	    	  return -1;

		  TableItem tableItem = portTable.getItem(n);

		  if (tableItem == null)
			 return -1;

		  Object data = tableItem.getData();

		  if (data == null)
			 return -1;

		  String type = data.toString();

		  if (type.equals("http"))
			 return httpType;

		  if (type.equals("soap"))
			 return soapType;

		  return -1;
	  }

	  public boolean hasSavedServiceItem() {

		  if (savedServiceItems.size() < 3)
			  return false;
		  else
			  return true;

	  }

	  public boolean hasSavedPortItem() {

		  if (savedPortItems.size() < 1)
			  return false;
		  else
			  return true;

	  }

	  /**
	   * With no selection, index 0 is used, so the first service is returned. null comes back only
	   * when the list is empty: 0 is not less than an item count of 0. Each non-null result is
	   * also kept in selectedItemName.
	   */
	  public String getSelectedItem() {

	      int n;

    	  if (serviceList.getSelectionIndex() < 0 )
    		  n = 0;
    	  else
         	  n = serviceList.getSelectionIndex();

    	  if (n < serviceList.getItemCount()) {

    		  selectedItemName = serviceList.getItem(n);
	          return selectedItemName;
    	  }

    	  return null;
	  }

	  /**
	   * The definition is changed first by createService, then the list and docText data; the new
	   * item is appended at the end of the list.
	   */
	  public void setNewService(String serviceName, String documentation) {

		  createService(serviceName, documentation);

		  serviceList.add(serviceName, serviceList.getItemCount());
		  docText.setData(serviceName, documentation);

		  editor.setNewDocument(definition);
		  servicePage.setPageData();

		  // correct non-existent service selection
		  for (int i=0; i<serviceList.getItemCount(); i++) {
			  if (serviceList.getItem(i).equals(serviceName)) {
			  	serviceList.select(i);
			    serviceList.setTopIndex(i);
			  }
		  }

	      if (docText.getData(serviceName) != null)
			  docText.setText(docText.getData(serviceName).toString());
	      else
			  docText.setText("");

	      viewer.setPort(serviceName);
		  servicePage.setButtonActivation();

	  }

	  /**
	   * Builds the service under targetNamespace. setDocumentation skips an empty documentation
	   * string, so such a service gets no documentation element.
	   */
	  private void createService(String serviceName, String documentation) {

		  Service service = definition.createService();
		  service.setQName(new QName(targetNamespace, serviceName));
		  setDocumentation(service, documentation);

		  definition.addService(service);

	  }

	  /**
	   * Clears the stored documentation and empties the service's cached port Vector in place,
	   * then clears the selection, text and table before pushing the definition.
	   */
	  private void removeService(String serviceName) {

		  QName qName = new QName(targetNamespace, serviceName);

	      if (definition.getService(qName) == null)
		 	 return;

		  definition.removeService(qName);
		  docText.setData(serviceName, "");
		  Vector v = (Vector)portTable.getData(serviceName);
		  v.removeAllElements();

		  serviceList.deselectAll();
		  servicePage.setButtonActivation();

		  docText.setText("");
		  portTable.removeAll();

		  editor.setNewDocument(definition);
		  servicePage.setPageData();

	  }

	  /**
	   * For each port, five entries are appended to the service's Vector in portTable data: name,
	   * binding, address, documentation, then http or soap. With any other addressType only the
	   * first four are added and no row is created.
	   */
	  public void setNewPort(String serviceName, String portName, String bindingName, String addressName, String documentation, int addressType) {

		  createPort(serviceName, portName, bindingName, addressName, documentation, addressType);

	      Vector v;
	      if (portTable.getData(serviceName) != null) {
	    	  v = (Vector)portTable.getData(serviceName);
		  	  v.add(portName);
		  	  v.add(bindingName);
	  	  	  v.add(addressName);
	  	      v.add(documentation);

		  	  if (addressType == 0) {
		   		  v.add("http");
		   		  // When the service already has a Vector, the row index is the current row count.
		   		  // For a new Vector it is 0.
		   		  createTableItem(portName, bindingName, addressName, documentation, "http", portTable.getItemCount());
		  	  }
		  	  if (addressType == 1) {
		   		  v.add("soap");
		   		  createTableItem(portName, bindingName, addressName, documentation, "soap", portTable.getItemCount());
		  	  }

	      } else {
	    	  v = new Vector();
		  	  v.add(portName);
		  	  v.add(bindingName);
	  	  	  v.add(addressName);
	  	      v.add(documentation);
	  	      portTable.setData(serviceName, v);

		  	  if (addressType == 0) {
		   		  v.add("http");
		   		  createTableItem(portName, bindingName, addressName, documentation, "http", 0);
		  	  }
		  	  if (addressType == 1) {
		   		  v.add("soap");
		   		  createTableItem(portName, bindingName, addressName, documentation, "soap", 0);
		  	  }
	      }

		  editor.setNewDocument(definition);
		  servicePage.setPageData();

		  // correct non-existent service selection
		  for (int i=0; i<serviceList.getItemCount(); i++) {
			  if (serviceList.getItem(i).equals(serviceName)) {
			  	serviceList.select(i);
			    serviceList.setTopIndex(i);
			  }
		  }

	      if (docText.getData(serviceName) != null)
			  docText.setText(docText.getData(serviceName).toString());
	      else
			  docText.setText("");

	      viewer.setPort(serviceName);
		  servicePage.setButtonActivation();

	  }

	  /**
	   * An edit is a removal of portName followed by creation of newPortName, so the edited port
	   * is a new Port object. The row index n is not used.
	   */
	  public void editPort(String serviceName, int n, String portName, String newPortName, String bindingName, String addressName, String documentation, int addressType) {

          QName qName = new QName(targetNamespace, serviceName);

          if (definition.getService(qName) == null)
				 return;

		  Service service = definition.getService(qName);

		  removePort(service, serviceName, portName);
		  setNewPort(serviceName, newPortName, bindingName, addressName, documentation, addressType);

	  }

	  /**
	   * Does nothing if the service is missing. An empty bindingName leaves the port without a
	   * binding. A name without a colon is looked up in the target namespace; otherwise its prefix
	   * is resolved to a namespace through definitionPage.
	   */
	  private void createPort(String serviceName, String portName, String bindingName, String addressName, String documentation, int addressType) {

          QName qName = new QName(targetNamespace, serviceName);

          String elementName = "";
          String elementNS = "";

          if (definition.getService(qName) == null)
			 return;

		  Service service = definition.getService(qName);

		  Port port = definition.createPort();
		  port.setName(portName);

		  if (bindingName.length() > 0) {
		      int n = bindingName.indexOf(":");
		      if (n < 0) {
				   setPortBinding(port, bindingName);	// no binding NS specified
			  } else {
		  		   String prefix = bindingName.substring(0, n);
		  		   String localName = bindingName.substring(n+1);

			  	   String bindingNS = definitionPage.getURI(prefix);
			  	   setPortBindingByName(port, new QName(bindingNS, localName));
			  }
		  }

		  // At most one address is added. An addressType equal to neither code leaves the port
		  // without an address.
		  if (addressType == this.httpType)
			  addHttpAddress(port, addressName);

		  if (addressType == this.soapType)
			  addSoapAddress(port, addressName);

	      setDocumentation(port, documentation);

		  service.addPort(port);

	  }

	  private boolean hasBinding(String bindingName) {

		  QName qName = new QName(targetNamespace, bindingName);

		  if (definition.getBinding(qName) == null)
			  return false;
		  else
			  return true;

	  }

	  /**
	   * Resolution order: a binding in this definition, then one in an imported definition, else a
	   * new binding marked undefined. That binding is attached only to the port; this code never
	   * adds it to the definition.
	   */
	  private void setPortBinding(Port port, String bindingName) {

		  QName qName = new QName(targetNamespace, bindingName);

		  if (definition.getBinding(qName) == null) {

			  // check for imported definitions
			  Binding b = findImportedBinding(qName);

			  if (b != null) {
				  port.setBinding(b);
				  return;
			  }

	  		  Binding binding = definition.createBinding();
	  		  binding.setQName(qName);
	  		  binding.setUndefined(true);

	  		  port.setBinding(binding);

		  } else {

	  		  Binding binding = definition.getBinding(qName);
	  		  port.setBinding(binding);

		  }

	  }

	  /**
	   * Rebinds the port in the selected row of the selected service to a binding in the target
	   * namespace, then redraws the page for that service.
	   */
	  public void setBinding(String bindingName) {

          if (portTable.getSelectionIndex() < 0 )
        	 return;

		  if (getSelectedItem() == null)
			 return;
		  String serviceName = getSelectedItem();
		  int n = portTable.getSelectionIndex();

		  QName qName = new QName(targetNamespace, serviceName);

		  if (definition.getService(qName) == null)
			 return;

		  Service service = definition.getService(qName);
		  String portName = portTable.getItem(n).getText(0);
		  Port port = service.getPort(portName);

		  setPortBinding(port, bindingName);

		  editor.setNewDocument(definition);
		  servicePage.setPageData();

		  // correct non-existent service selection
		  for (int i=0; i<serviceList.getItemCount(); i++) {
			  if (serviceList.getItem(i).equals(serviceName)) {
			  	serviceList.select(i);
			    serviceList.setTopIndex(i);
			  }
		  }

	      if (docText.getData(serviceName) != null)
			  docText.setText(docText.getData(serviceName).toString());
	      else
			  docText.setText("");

	      viewer.setPort(serviceName);
		  servicePage.setButtonActivation();

	  }

	  /**
	   * Same resolution order as setPortBinding, but with a namespace already resolved by the
	   * caller.
	   */
	  private void setPortBindingByName(Port port, QName bindingName) {

		  if (definition.getBinding(bindingName) == null) {

			  // check for imported definitions
			  Binding b = findImportedBinding(bindingName);

			  if (b != null) {
				  port.setBinding(b);
				  return;
			  }

	  		  Binding binding = definition.createBinding();
	  		  binding.setQName(bindingName);
	  		  binding.setUndefined(true);

	  		  port.setBinding(binding);

		  } else {

	  		  Binding binding = definition.getBinding(bindingName);
	  		  port.setBinding(binding);

		  }
	  }

	  /**
	   * The binding's namespace is mapped to its prefix, and that prefix is what gets passed to
	   * getImportedDefByTns. null means no imported definition was found or it has no such
	   * binding.
	   */
	  private Binding findImportedBinding(QName bindingName) {

		  Definition def = null;
		  String namespace = bindingName.getNamespaceURI();
		  String prefix = definitionPage.getNamespacePrefix(namespace);

		  def = importPage.getImportedDefByTns(prefix);

		  if (def == null)
			  return null;

		  return def.getBinding(bindingName);

	  }

	  private void updateHttpAddress(Port port, String location) {

		  DefinitionPage defPage = editor.getDefinitionPage();
	      ExtensibilityElement addressElement;

	      if (defPage.getHttpAddressNS() == null)
	    	  return;

	      QName qName1 = new QName(defPage.getHttpAddressNS(), "address");
 	      QName qName2 = defPage.getSoapAddressNS() != null ? new QName(defPage.getSoapAddressNS(), "address") : null;

	      if (port.getExtensibilityElements() == null)
	    	  addHttpAddress(port, location);

	      java.util.List list = port.getExtensibilityElements();

	      if (!list.isEmpty()) {
			 addressElement = (ExtensibilityElement)list.get(0);

			 if (addressElement.getElementType() != null) {
				QName q = addressElement.getElementType();

				if (q.equals(qName2)) {
					list.remove(0);
					HTTPAddressImpl a = new HTTPAddressImpl();
					a.setLocationURI(location);
					a.setRequired(null);
					list.add(0, a);
			    }

				if (q.equals(qName1))
					((HTTPAddress)addressElement).setLocationURI(location);

			  }
		  }

	  }

	  private void updateSoapAddress(Port port, String location) {

		  DefinitionPage defPage = editor.getDefinitionPage();
	      ExtensibilityElement addressElement;

	      if (defPage.getSoapAddressNS() == null)
	    	  return;

	      QName qName1 = new QName(defPage.getSoapAddressNS(), "address");
 	      QName qName2 = defPage.getHttpAddressNS() != null ? new QName(defPage.getHttpAddressNS(), "address") : null;

	      if (port.getExtensibilityElements() == null)
	    	  addSoapAddress(port, location);

	      java.util.List list = port.getExtensibilityElements();

	      if (list != null) {
	 		  addressElement = (ExtensibilityElement)list.get(0);

	 		  if (addressElement.getElementType() != null) {
				QName q = addressElement.getElementType();

				if (q.equals(qName2)) {
					list.remove(0);
				    SOAPAddressImpl a = new SOAPAddressImpl();
				    a.setLocationURI(location);
				    a.setRequired(null);
				    list.add(0, a);
				}

				if (q.equals(qName1))
					((SOAPAddress)addressElement).setLocationURI(location);

			  }
	      }
	  }

	  /**
	   * The value passed in as portName becomes the location URI; createPort passes the address
	   * text here. The required flag is left unset.
	   */
	  private void addHttpAddress(Port port, String portName) {

		  HTTPAddressImpl address = new HTTPAddressImpl();
		  address.setLocationURI(portName);
		  address.setRequired(null);
		  port.addExtensibilityElement(address);
	  }

	  private void addSoapAddress(Port port, String portName) {

		  SOAPAddressImpl address = new SOAPAddressImpl();
		  address.setLocationURI(portName);
		  address.setRequired(null);
		  port.addExtensibilityElement(address);
	  }


	  /**
	   * An empty doc adds nothing, so an existing documentation element is neither replaced nor
	   * cleared. For a Service, the text is also stored in docText data under the service's local
	   * name; objects other than a Service or Port get nothing.
	   */
	  private void setDocumentation(Object o, String doc) {

		  if (doc.length() <= 0)
			 return;

          Element e = document.createElementNS("", "documentation");
          e.appendChild(document.createTextNode(doc));

	      if (o instanceof Service) {

	    	  Service service = (Service)o;

	    	  if (service.getQName() != null) {

	    		  if (service.getQName().getLocalPart() != null)
	    			  docText.setData(service.getQName().getLocalPart(), doc);
	    	  }

	    	  service.setDocumentationElement(e);
	      }

	      if (o instanceof Port) {
	    	  Port port = (Port)o;

	    	  port.setDocumentationElement(e);
	      }

	  }

  	  /**
  	   * getSelectedItem must run first because it sets selectedItemName, which is then used to
  	   * restore the stored text; the edit and reset buttons are turned off afterwards.
  	   */
  	  public void resetDocumentation() {

		 if (getSelectedItem() == null)
			 return;

		 if (docText.getData(selectedItemName) == null)
			 docText.setText("");
		 else
			 docText.setText(docText.getData(selectedItemName).toString());

		 docEdit.setEnabled(false);
		 docReset.setEnabled(false);
  	  }

      /**
       * The text is stored in docText data before the definition is touched, so it is kept even
       * when no matching service exists. A new documentation element is created only if the
       * service has none.
       */
      public void editDocumentation() {

  		 if (getSelectedItem() == null)
  			 return;

  		 String serviceName = getSelectedItem();
 		 String doc = docText.getText();

		 docText.setData(serviceName, doc);

		 QName qName = new QName(targetNamespace, serviceName);
		 if (definition.getService(qName) != null) {
    	     Service service = definition.getService(qName);

    	     if (service.getDocumentationElement() == null)
    	    	setDocumentation(service, doc);
    	     else
  	    		updateDocumentation(service, doc);
		 }

  	     editor.setNewDocument(definition);

 		 docEdit.setEnabled(false);
		 docReset.setEnabled(false);

      }

	  /**
	   * Overwrites the value of the documentation element's first child, or appends a text node
	   * when there is none. Example: an element holding old text gets doc as that text's new
	   * value. Missing elements are created through setDocumentation.
	   */
	  private void updateDocumentation(Object o, String doc) {

	      if (o instanceof Service) {

	    	  Service service = (Service)o;

	    	  if (service.getDocumentationElement() == null) {
	    		  setDocumentation(service, doc);
	    	  } else {

	    		  Element e = service.getDocumentationElement();

	    		  if (e.getChildNodes()!= null) {
		    		  if (e.getChildNodes().item(0)!=null)
		   				  e.getChildNodes().item(0).setNodeValue(doc);
		  		      else
				          e.appendChild(document.createTextNode(doc));
	    		  } else {
		    	      e.appendChild(document.createTextNode(doc));
	    		  }
	    	  }
	      }

	      if (o instanceof Port) {
	    	  Port port = (Port)o;

	    	  if (port.getDocumentationElement() == null) {
	    		  setDocumentation(port, doc);
	    	  } else {

	    		  Element e = port.getDocumentationElement();

	    		  if (e.getChildNodes()!= null) {

			  		  if (e.getChildNodes().item(0)!=null)
			  			  e.getChildNodes().item(0).setNodeValue(doc);
			  		  else
		    		      e.appendChild(document.createTextNode(doc));
	    		  } else {
	    			  e.appendChild(document.createTextNode(doc));
	    		  }
	    	  }
	      }

		  // Pushes the definition itself; editDocumentation then pushes it again.
		  editor.setNewDocument(definition);
	  }

	  /**
	   * Removes the entry under portName from the map returned by getPorts, then refreshes. Unlike
	   * the other refreshes, docText keeps its current text when no documentation is stored under
	   * serviceName.
	   */
	  private void removePort(Service service, String serviceName, String portName) {

		  service.getPorts().remove(portName);

		  editor.setNewDocument(definition);
		  servicePage.setPageData();

		  // correct non-existent service selection
		  for (int i=0; i<serviceList.getItemCount(); i++) {
			  if (serviceList.getItem(i).equals(serviceName)) {
			    serviceList.select(i);
			    serviceList.setTopIndex(i);
			  }
		  }

	  	  if (docText.getData(serviceName) != null)
	  		  docText.setText(docText.getData(serviceName).toString());

	      viewer.setPort(serviceName);

	  }

	  /**
	   * Runs when a binding is renamed: every port in every service whose binding's local name
	   * equals oldName is rebound to newName.
	   */
	  public void changeReferingItems(String oldName, QName newName) {

          if (definition.getServices()==null)
        	  return;

		  Object key;
		  Iterator it = definition.getServices().keySet().iterator();

		  while (it.hasNext()) {

		      key = it.next();

		      if (key != null) {
		    	  // Service map keys are QNames, so each key is cast back to look the service up.
		    	  Service service = definition.getService((QName)key);
		    	  updateReferingItems(service, oldName, newName);
			  }
		  }

	  }

	  /**
	   * Rebinds matching ports through setPortBindingByName, so a newName that isn't found gets an
	   * undefined placeholder binding. The definition is pushed once per service.
	   */
	  private void updateReferingItems(Service service, String oldName, QName newName) {

		  Object key;
		  Iterator it = service.getPorts().keySet().iterator();
		  Vector deletedPorts = new Vector();

		  while (it.hasNext()) {

		      key = it.next();

		      if (key != null) {
		    	  Port port = service.getPort(key.toString());
		    	  if (usesBinding(port, oldName))
		    		  setPortBindingByName(port, newName);
		      }
		  }

		  editor.setNewDocument(definition);
	  }

	  /**
	   * Collects every port whose binding's local name matches bindingName and clears its binding.
	   * Returns null only if the definition has no services map, otherwise a possibly empty
	   * Vector.
	   */
	  public Vector removeReferingItems(String bindingName) {

          if (definition.getServices()==null)
        	  return null;

		  Object key;
		  Iterator it = definition.getServices().keySet().iterator();
		  Vector portsOfBinding = new Vector();

		  while (it.hasNext()) {

		      key = it.next();

		      if (key != null) {
		    	  Service service = definition.getService((QName)key);
		    	  collectPortsOfBinding(service, bindingName, portsOfBinding);
			  }
		  }

		  return portsOfBinding;
	  }

	  private void collectPortsOfBinding(Service service, String bindingName, Vector v) {

		  Object key;
		  Iterator it = service.getPorts().keySet().iterator();
		  Vector deletedPorts = new Vector();

		  while (it.hasNext()) {

		      key = it.next();

		      if (key != null) {
		    	  Port port = service.getPort(key.toString());
		    	  if (usesBinding(port, bindingName)) {
		    		  v.add(port);
		    		  port.setBinding(null);
		    	  }
		      }
		  }

		  editor.setNewDocument(definition);
	  }

	  /**
	   * Only local names are compared, so bindings named B in two different namespaces both match
	   * bindingName B. A port with no binding or no binding QName never matches.
	   */
	  private boolean usesBinding(Port port, String bindingName) {

		  if (port.getBinding() == null)
			 return false;

      	  Binding binding = port.getBinding();

      	  if (binding.getQName() == null)
      		 return false;

      	  QName bindingQName = binding.getQName();

      	  if (bindingQName.getLocalPart() != null && bindingName.equals(bindingQName.getLocalPart()))
			 return true;

		  return false;

	  }

  	  public List getServiceList() {
	      return serviceList;
	  }


}
