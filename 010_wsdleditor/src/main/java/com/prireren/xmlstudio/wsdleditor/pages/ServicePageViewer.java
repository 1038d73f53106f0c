/*
 * Drives the service page of a WSDL editor. On init it takes the parsed javax.wsdl Definition and
 * the page widgets, gathers binding names from this document and its imports, then scans every
 * service to cache its documentation and port rows. The caches live on the widgets themselves: the
 * doc Text holds one string per service local name, and the port Table holds, per service name, a
 * flat Vector of five strings per port. Selecting a service in the list redraws the doc text and
 * port rows from those caches instead of re-reading the Definition, while problems found during
 * the scan go to the editor as warnings. init must run before the other methods, since it sets the
 * widget and page fields they use.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.document.WriteDocument;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Iterator;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wsdl Service Page Viewer.  
 * 
 */
public class ServicePageViewer {

	private ServicePage servicePage;
	private ServicePageEditor pageEditor;
	private BindingPageViewer bindingViewer;
	private BindingPage bindingPage;
	private ImportPage importPage;
    private DefinitionPage definitionPage;
	private Definition definition;
	private Document document;
	private List serviceList;
    /**
     * Besides its visible rows, Table data keyed by service name caches a Vector of five strings
     * per port (name, binding, address, documentation, type), written by collectPortData and read
     * back by both setPort methods.
     */
    private Table portTable;
    /**
     * Text data keyed by service local name caches that service's documentation string, which
     * showSelectedDoc reads back on each selection.
     */
    private Text docText;
    /**
     * Last name returned by getSelectedService.
     */
    private String selectedService;
    private WsdlEditor wsdlEditor;
    private WriteDocument writeDocument;
    /**
     * Binding names written as prefix:localPart from this document and its imports, sorted once
     * filled and handed out by getBindingVector.
     */
    private Vector bindingNames = new Vector();
	
	public ServicePageViewer(ServicePage servicePage){
		this.servicePage = servicePage;
	}
	
	/**
	 * Initialization.
	 */
	public void init(){
	    
        // Order matters: the page references and definition are set before collectBindingNames and
        // populateServices, which read definitionPage, importPage and definition.
        wsdlEditor =  servicePage.getWSDLEditor();
        importPage = wsdlEditor.getImportPage();
        bindingPage = wsdlEditor.getBindingPage();
        this.bindingViewer = bindingPage.getViewer();
        this.definitionPage = wsdlEditor.getDefinitionPage();
		this.document = wsdlEditor.getDocument();
		definition = servicePage.getDefinition();
		this.serviceList = servicePage.getServiceList();
		// On each selection the listener only redraws from the caches that populateServices
		// filled; it does no parsing.
		serviceList.addListener(SWT.Selection, new Listener()
		{
		    /**
		     * Run when the selected service is changed.
		     */
		    public void handleEvent(Event e)
		    {
		        showSelectedDoc();
		        setPort();
		    }
        });
		this.portTable = servicePage.getPortTable();
        this.docText = servicePage.getDocText();
		pageEditor = servicePage.getPageEditor();
        writeDocument = new WriteDocument(wsdlEditor);
        
        // The return value is dropped here; the collected names stay in the bindingNames field.
        collectBindingNames();
        
		// Fills the service list and both caches, then shows the first or selected service.
		populateServices();
	}
	
	/**
	 * To populate services to the service list. 
	 */  
	 private void populateServices()
	 {       
		 // Old names are cleared first; if the Definition has no services map, the list stays
		 // empty and no caches are filled.
		 serviceList.removeAll();
		 
		 if (definition.getServices() == null) return;
		 
         // get name of service
	        Iterator serviceIterator = definition.getServices().keySet().iterator();
	        Vector names = new Vector();
	        while (serviceIterator.hasNext()) {
	            // A null local part is listed as an empty string, but loadServiceDoc returns early
	            // for such a service, so it gets no cached doc or ports.
	            QName serviceQname = (QName) serviceIterator.next();
	            if (serviceQname == null) continue;
	            if (serviceQname.getLocalPart() != null)
	                names.add(serviceQname.getLocalPart());
	            else 
	                names.add("");
	            
	            // To load service documentation.
	            loadServiceDoc(serviceQname);
	        }
	        // Caching above ran in map order while the list shows sorted order; both caches are
	        // keyed by name, so the order does not affect them.
	        wsdlEditor.sort(names);
	        // To fill into the service list.
            fillServiceList(names);

            // With nothing selected yet, getSelectedService falls back to index 0, so the first
            // sorted service's doc and ports appear.
            showSelectedDoc();
	        // Display the ports of the selected service.
	        setPort();
	 }
	 
	    /**
	     * Fill the service names into the service list.
	     * @param names The vector holding the names.
	     */ 
	    private void fillServiceList(Vector names) {
	        // Clears again so it works when called on its own; a null vector leaves the list
	        // empty.
	        serviceList.removeAll();
	        
	        if (names == null) return;
	        for (int i=0; i<names.size(); i++) {
	        	serviceList.add(names.get(i).toString());
	        }
	    }
	 
		 /**
		   * To load service documentation.
		   * @param serviceQname
		   */
		 private void loadServiceDoc(QName serviceQname){
			 String docStr = "";
			 
			 // Ports are cached before documentation, and both caches use the local part as key.
			 // Two services whose QNames share a local part in different namespaces therefore
			 // overwrite each other's entries.
			 if (serviceQname == null) return;
			 
	        // Get service by its QName
	        Service service = definition.getService(serviceQname);

	        // Returns before any caching when the local part is null.
	        if (serviceQname.getLocalPart() == null) return;
	        
	        String serviceName = serviceQname.getLocalPart();
	        // Display ports of the selected service.
	        populatePorts(service, serviceName);
	        
	        // Display the documentation.
	        showServiceDoc(service, serviceName);
		 }
		 
		  /**
		   * Only the first child node's value is used: <documentation>Stock quotes</documentation>
		   * caches "Stock quotes". A documentation element without a first-child value caches
		   * nothing, so showSelectedDoc later shows an empty box.
		   */
		  private void showServiceDoc(Service service, String serviceName){
		    	Element docEle;
		        String docStr;
		        
		        if (service.getDocumentationElement() != null) {
		            docEle = service.getDocumentationElement();
		            // Does the element have children?
		            if (docEle.getChildNodes() != null) {
		                // Does this element have at least 1 child?
		                if (docEle.getChildNodes().item(0) != null && docEle.getChildNodes().item(0).getNodeValue() != null) {
		                    docStr = docEle.getChildNodes().item(0).getNodeValue();
		                    docText.setData(serviceName, docStr);
		                    
		                    // This text is provisional: populateServices then calls
		                    // showSelectedDoc, which clears it and shows the selected service's
		                    // entry.
		                    docText.setText(docStr);
		                }
		            }
		        }
		        else {
		        	docText.setData(serviceName, "");
		        }
		    }
		  
		    /**
		     * Display service documentation.
		     */ 
		    protected void showSelectedDoc() {
		    	// Cleared first so a service without cached doc shows an empty box, not the
		    	// previous service's text.
		    	docText.setText("");
		        if (getSelectedService() == null) return;
		    
		        String serviceName = getSelectedService();
		        // SWT getData returns null when nothing was stored under the key.
		        if (docText.getData(serviceName) != null) {
		        	String docData = docText.getData(serviceName).toString();
		        	docText.setText(docData);
		        }
		    }
		 
		 /**
		   *  Populate the port data.
		   *  
		   *  @param service The service
		   *  @param serviceName The service's name.
		   */ 
		  private void populatePorts(Service service, String serviceName) {
		        // Display ports name in the ports list.
		    	portTable.removeAll();
		    	
		    	// initiate port data placeholders
		    	Vector portData = new Vector();
		        String portName = "";
		        String portBinding = "";
		        String portAddress = "";
		        String portDoc = "";
		        
		        // Port names come from the keys of the service's ports map; null keys are skipped
		        // and the rest are sorted with the editor's sort.
		        Iterator portIterator = service.getPorts().keySet().iterator();
		        // using the vector to hold the ports' name in order to sort.
		        Vector names = new Vector();
		        while (portIterator.hasNext()) {
		            Object objPort =  portIterator.next();
		            if (objPort == null) continue;
		            names.add(objPort.toString());
		        }
		        // sort names
		        wsdlEditor.sort(names);
		        // collectPortData only caches the rows under serviceName; nothing is drawn into
		        // the table here.
		        collectPortData(names,service,serviceName);
		    }   
		  
		  
		   /**
		     * Collect port data and store it in portTable.
		     * 
		     * @param ports The port vector.
		     * @param service The port's service element.
		     * @param serviceName The service's name.
		     */ 
		    private void collectPortData(Vector ports, Service service, String serviceName) {
		    	// The cached Vector is built fresh per call, so rescanning a service replaces its
		    	// old entry.
		    	portTable.removeAll();
		    	
		        if (ports == null) return;
		         // initiate the port parameter holder
		        Vector portData = new Vector();
		        String portName = "";
		        String portBinding = "";
		        String portAddress = "";
		        String portDoc = "";
		        String portType = "";
		        
		       // prefix, tns and localPart carry across loop iterations; only portType and
		       // portAddress are reset for each port.
		       String prefix = "";
		       String tns = "";
		       String localPart ="";
		       Element documentation = null;
		        
		        // Each port adds exactly five entries in fixed order, which setPort relies on when
		        // stepping through the Vector.
		        for (int i=0; i<ports.size(); i++) {
		        	Object obj = ports.get(i);
		        	// Get the selected port
		            Port port =  service.getPort(obj.toString());
		            portType = "";
		            portAddress = "";
		            
		            if (port.getName() != null)
		            	portName = port.getName();
		            else 
		            	portName ="";
		            
		            if (port.getBinding() != null) {
		            	Binding binding = port.getBinding();
		            	
		            	// The binding is shown with this document's prefix for its namespace: a
		            	// namespace bound to tns with local name StockBinding gives
		            	// tns:StockBinding.
		            	QName qname = binding.getQName();
		            	if (qname != null) {
		            		tns = qname.getNamespaceURI();
		            		prefix = definitionPage.getNamespacePrefix(tns);
		            		localPart = qname.getLocalPart();
		            		portBinding = prefix+":"+localPart;
		            		// display the binding in the corresponding combo box.
		            		bindingPage.setBindingUsed(localPart);
		            		
		                    // Get the binding type (1 = http, 2 = soap).
			            	int bindingType = getBindingType(binding); 
			                // getBindingType gives -1 when the protocol cannot be found, which
			                // leaves portType empty.
			                if (bindingType == BindingPageViewer.HTTP_TYPE)
			                	portType = "http";
			                if (bindingType == BindingPageViewer.SOAP_TYPE)
			                	portType = "soap";
		            	}
		            	
		                // Report error when the binding is not well-defined.
		                if (binding.isUndefined()) {
		                	// An undefined binding is referenced but not declared here; no warning
		                	// is raised when an imported definition supplies it.
		                	if (findImportedBinding(qname) == null)
		                	reportWarning("Binding <" + portBinding + "> which referred by" +
		                			"Port <" + portName + "> in Service <" + serviceName +
		                			"> is not defined");
		                }
		            } 
		            else {
		            	// A port without a binding gets an empty binding cell and a warning.
		            	portBinding = "";
		                // Record error.
		                reportWarning("Port <" + portName + "> in Service <" + serviceName +
		                		"> needs binding attribute");
		            }
		            
		            // Documentation is the first child's node value; a missing element, child or
		            // value yields an empty string.
		            if (port.getDocumentationElement() != null) {
		                // Does this element have any children?
		                if (port.getDocumentationElement().getChildNodes() != null) {
		                    // Does this element have at least 1 child?
		                    if (port.getDocumentationElement().getChildNodes().item(0) != null && port.getDocumentationElement().getChildNodes().item(0).getNodeValue() != null) {
		                        documentation = port.getDocumentationElement();
		                        portDoc = documentation.getChildNodes().item(0).getNodeValue();
		                    }
		                    else
		                    	portDoc = "";
		                }
		                else
		                	portDoc = "";
		            }
		            else 
		            	portDoc = ""; 
		            
		            // Only the first extensibility element is treated as the address, and an empty
		            // list reports a missing address.
		            if (port.getExtensibilityElements() != null) {
		                java.util.List eeList = port.getExtensibilityElements();

		                if (eeList != null) {
		                    if (!eeList.isEmpty()) {
		                        // obj is reused: until here it holds the port name, so with an
		                        // empty list it stays a String and neither address branch below
		                        // matches.
		                        obj = eeList.get(0);
		                    }
		                    else {
		                        // Record error.
		                    	portAddress = "";
		                        reportMissingAddress(portName, serviceName);
		                    }
		                }
		                    
                        if (obj == null) {
                            // Record error.
                        	portAddress = "";
                        	reportMissingAddress(portName, serviceName);
                        }

                        // Get HTTP type of the port.
		                if (obj instanceof HTTPAddress ) {
		                    // The address kind decides the stored type after any mismatch warning:
		                    // a soap binding with an http:address is cached as http.
		                    HTTPAddress address = (HTTPAddress) obj;
		                    
		                    if (address.getLocationURI() != null) {
		                        portAddress = address.getLocationURI();
		                    } else {
		                        // Record error.
		                        reportMissingAddress(portName, serviceName);
		                    }
		                    
		                    // Set the http name space used.
		                    setHttpNamespaceUsed();
		                    
		                    // Check if the Address type of the port corresponds to its binding.
		                    if (!portType.equals("http"))
		                        reportWarning("Port <"+portName+"> in Service <"+serviceName+
				                    	">'s Address type doesn't match its Binding type");

		                    portType = "http";
		                }

		                // To store soapAddress location in Address table.
		                if (obj instanceof SOAPAddress ) {
		                    // Same handling as the HTTP case, for SOAP addresses.
		                    SOAPAddress address = (SOAPAddress) obj;
		                    
		                    if (address.getLocationURI() != null) {
		                        portAddress = address.getLocationURI();
		                    }
		                    else {
		                        // Record error
		                        reportMissingAddress(portName, serviceName);
		                    }
		                    
		                    // Set the soap name space used.
		                    setSoapNamespaceUsed();
		                    
		                    // Check if the Address type of the port corresponds to its binding.
		                    if (!portType.equals("soap"))
		                        reportWarning("Port <"+portName+"> in Service <"+serviceName+
				                    	">'s Address type doesn't match its Binding type");
		                    
		                    portType = "soap";
		                }
		            }
		            else {
		            	// A port with no extensibility element list also counts as missing its
		            	// address.
		            	portAddress = "";
		                // Record error
		                reportMissingAddress(portName, serviceName);
		            }
		             
		            // populate port data
		            portData.add(portName);
		            portData.add(portBinding);
		            portData.add(portAddress);
		            portData.add(portDoc);
		            portData.add(portType);
		        }
		            // Stored even when empty, so a service with no ports yields an empty Vector
		            // rather than null.
		            portTable.setData(serviceName, portData);
	        }
		    
		    /**
		     * Find out type of binding such as soap, http and mime.
		     * @param binding <code>javax.wsdl.Binding</code>The binding nede be tested.
		     * @return <code>int</code>The value of binding type.
		     */ 
		    public int getBindingType(Binding binding){
		        // Returns -1 when no BindingPageViewer is set, the binding has no QName or local
		        // part, or no protocol element is found. Otherwise it returns getProtocolType's
		        // value, which callers compare with BindingPageViewer.HTTP_TYPE and SOAP_TYPE.
		        if (bindingViewer == null) return -1;

		        QName qname = binding.getQName();
		        if (qname == null) return -1;
		        String bindingName = qname.getLocalPart();
		        if (bindingName == null) return -1;
       
	            ExtensibilityElement eleBinding  = bindingViewer.findProtocolElement(binding, bindingName);
	            if (eleBinding !=null)
	        	    return bindingViewer.getProtocolType(eleBinding, bindingName);
                
	            return -1;
		    }  
		
		
	/**
	 * Redraws the table for the selected service from its cached Vector; with an empty service
	 * list it only clears the table.
	 */
	public void setPort(){
		portTable.removeAll();
		
	    if (getSelectedService() == null) return;
	    
	    String portName ="";
	    String portBinding = "";
	    String portAddress = "";
	    String portDoc = "";
	    String portType = "";
	    
	    String serviceName = getSelectedService();
        if (portTable.getData(serviceName) != null) {
        	Vector portData = (Vector) portTable.getData(serviceName);
        	
    		// Five entries per port: the body reads i to i+4, adds 4, and the loop header adds 1,
    		// landing on the next record at i+5. The i+8 < size test checks that the next record
    		// is complete. Two ports give size 10: at i=0, 8<10 so i moves to 5; at i=5, 13<10
    		// fails and the loop stops.
    		for (int i=0; i < portData.size(); i++) {
                
                portName = portData.get(i).toString();
                portBinding = portData.get(i+1).toString();
                portAddress = portData.get(i+2).toString();
                portDoc = portData.get(i+3).toString();
                portType = portData.get(i+4).toString();               
                
                int index = 0;
                pageEditor.createTableItem(portName, portBinding, portAddress,
                		portDoc, portType, index);
                
                // step forward for next port
                if (i+8 < portData.size()) {
                	i++;
                	i++;
                	i++;
                	i++;
                	index++;
                	
                }
                else 
                	break; 				
    		}
            
        }
	}
	
	/**
	 * Same redraw for a named service, ignoring the list selection; a name with no cached Vector
	 * only clears the table.
	 */
	public void setPort(String serviceName){
		portTable.removeAll();
		
	    String portName ="";
	    String portBinding = "";
	    String portAddress = "";
	    String portDoc = "";
	    String portType = "";
	    
        if (portTable.getData(serviceName) != null) {
        	Vector portData = (Vector) portTable.getData(serviceName);
        	
    		for (int i=0; i < portData.size(); i++) {
                portName = portData.get(i).toString();
                portBinding = portData.get(i+1).toString();
                portAddress = portData.get(i+2).toString();
                portDoc = portData.get(i+3).toString();
                portType = portData.get(i+4).toString();               
                
                int index = 0;
                pageEditor.createTableItem(portName, portBinding, portAddress,
                		portDoc, portType, index);
                
                // step forward for next port
                if (i+8 < portData.size()) {
                	i++;
                	i++;
                	i++;
                	i++;
                	index++;
                	
                }
                else 
                	break; 				
    		}
            
        }
	}
	
	   /**
	    * Falls back to the first item when nothing is selected, and returns null only when the
	    * list is empty. The result is also kept in selectedService.
	    */
	   private String getSelectedService() {
	        int serviceIndex = 0;

	        if (serviceList.getSelectionIndex() < 0) serviceIndex = 0;
	        else 
    	        serviceIndex = serviceList.getSelectionIndex();

	        if (serviceIndex < serviceList.getItemCount()) {
	        	selectedService = serviceList.getItem(serviceIndex);
	            return selectedService;
	        } 
	        else
	        	return null;
	    }
		  
	/**
	   * Collect all binding names in this WSDL document.
	   * @return <code>Vector</code>The vector to hold the binding names.
	   */ 
	   private Vector collectBindingNames(){
		    // Without a bindings map, the field is returned unchanged, and imports and sorting are
		    // skipped.
		    if (definition.getBindings() == null) return bindingNames;
	        Binding binding;
	        QName qname;
	        String prefix = "";
	        String tns = "";
	        String localPart = "";
	 
	        Iterator bindIterator = definition.getBindings().keySet().iterator();
	        
	        // get the available bindings
	        while (bindIterator.hasNext()) {
	            Object next = bindIterator.next();
	            if (next == null) continue;
	            
	            qname = (QName) next;
	            if (qname == null) return null;
	            
	            binding = definition.getBinding(qname);  
	            // A key without a binding aborts with null before imports are added or the vector
	            // is sorted; names added so far stay in the field.
	            if (binding == null) return null;
	            
	            // Ignore the binding if it is not defined in this document.
	            if (binding.isUndefined()) continue;  
	            
	            // A binding without a QName is listed as an empty string.
	            qname = binding.getQName();
	            String bindingName = "";
	            if (qname != null) {
	        	    tns = qname.getNamespaceURI();
	        	    prefix = definitionPage.getNamespacePrefix(tns);
	        	    localPart = qname.getLocalPart();
	        	    bindingName = prefix+":"+localPart;
	            }

	            // Local names are de-duplicated; the imported names appended next are not checked.
	            if (!bindingNames.contains(bindingName))
	        	    bindingNames.add(bindingName);
	        }
	        
	        // To get bindings' name containing in the import elements
	        addImportedBindings(bindingNames);
	        
	        // Sorting after imports merges local and imported names into one order.
	        wsdlEditor.sort(bindingNames);	        
	        return bindingNames;
	  }
	  

	  /**
	   *  Collect names of bindings from the imported definitions.
	   *  @param bindings The vector used to hold the binding names.
	   */ 
	  private void addImportedBindings(Vector bindings){
		    // Walks the import page's list items and resolves each to its Definition; items with
		    // no definition or no target namespace are skipped.
		    if (importPage == null) return;
		    
		    List impList = importPage.getImportList();
		    if (impList == null) return;
		    
		    if (impList.getItemCount() <= 0) return;
		    for (int i=0; i < impList.getItemCount(); i++) {
		        String impValue = impList.getItem(i);
		        Definition def = importPage.getImportedDefinition(impValue);
		        if (def == null) continue;
		        
		        String tns = importPage.getImportedDefTns(def);
                if (tns != null)
                    addBindingsFrom(tns, def, bindings);
	        } 
	    }
	  
	  /**
	     * Collect the binding names defined in an imported definition.
	     * 
	     * @param ns The target name space
	     * @param def The target definition
	     * @param bindings The vector to hold the binding names.
	     */
	    private void addBindingsFrom(String ns, Definition def,             
	                            Vector bindings) {
	        // Prefixes come from this document's declarations through definitionPage, so an
	        // imported binding is named with the prefix this document binds to its namespace.
	        if (def.getBindings() == null) return;
	        
	        QName qname;
	        String prefix = "";
	        String tns = "";
	        String localPart = "";

	        Iterator bindIterator = def.getBindings().keySet().iterator();

	        while (bindIterator.hasNext()) {
	            qname = (QName) bindIterator.next();
	            
	            // Ignore the binding if it is not defined in this document.
	            if (def.getBinding(qname).isUndefined()) continue;
	            
	            if (qname != null) {
                    tns = qname.getNamespaceURI();
                    prefix = definitionPage.getNamespacePrefix(tns);
                    localPart = qname.getLocalPart();

                    bindings.add(prefix+":"+localPart);
	            }
	        }
	    }
	    
	    /**
	     * Appends in the Vector's order without clearing the combo, so repeated calls add
	     * duplicates.
	     */
	    public void addBindingToCombo(Combo bindCombo, Vector bindings){
	    	for (int i=0; i<bindings.size(); i++) {
	    		bindCombo.add(bindings.get(i).toString());
	    	}
	    	
	    }
		  
		  /**
		   * Each getter reads one column of the selected row. With no selection, getSelectionIndex
		   * is -1 and Table.getItem throws IllegalArgumentException, so a row must be selected
		   * first.
		   */
		  public String getPortName(){
		    	return portTable.getItem(portTable.getSelectionIndex()).getText(0);
		  }
		  
		    public String getPortBinding(){
		    	return portTable.getItem(portTable.getSelectionIndex()).getText(1);
		    }
		    
		    public String getPortAddress(){
		    	return portTable.getItem(portTable.getSelectionIndex()).getText(2);
		    }
		    
		   public String getPortDoc(){
		    	return portTable.getItem(portTable.getSelectionIndex()).getText(3);
		    }
		    
		   public Definition getDefinition(){
			   return definition;
		   }
	    
		   public Vector getBindingVector(){
			   return bindingNames;
		   }
		   
		   /**
		    * Set http name space used.
		    */ 
		   private void setHttpNamespaceUsed(){
			    // Marks the prefix bound to the WSDL HTTP binding namespace as in use; nothing
			    // happens when the document declares no prefix for it.
			    if (definitionPage.getNamespacePrefix("http://schemas.xmlsoap.org/wsdl/http/") != null) {
				    String prefix = definitionPage.getNamespacePrefix("http://schemas.xmlsoap.org/wsdl/http/");
				    definitionPage.setNSUse(prefix);
			    }
		   }
		   
		   /**
		    * Maps the binding's namespace to this document's prefix and asks the import page for
		    * the definition stored under that prefix. bindingQName must be non-null, and the
		    * result is null when no definition matches.
		    */
		   private Binding findImportedBinding(QName bindingQName) {
	            String tns = bindingQName.getNamespaceURI();
	            String prefix = definitionPage.getNamespacePrefix(tns);
	            Definition def = importPage.getImportedDefByTns(prefix);
	            if (def  == null) return null;

                return def.getBinding(bindingQName);
		   }
		   
		   /**
		    * Set soap name space used.
		    */ 
		   private void setSoapNamespaceUsed(){
			    // Marks the prefix bound to the WSDL SOAP binding namespace as in use, under the
			    // same rule as the HTTP case.
			    if (definitionPage.getNamespacePrefix("http://schemas.xmlsoap.org/wsdl/soap/") != null) {
				    String prefix = definitionPage.getNamespacePrefix("http://schemas.xmlsoap.org/wsdl/soap/");
				    definitionPage.setNSUse(prefix);
			    }
		   }
		   
		    /**
		     * Report missing address error.
		     * @param portName
		     * @param serviceName
		     */ 
		    private void reportMissingAddress(String portName, String serviceName){
		        // Shared wording for every missing-address case found while scanning ports.
		        reportWarning("Port <" + portName + "> in Service <" + serviceName +
        		              "> needs address attribute");
		    }
		    
		    private void reportWarning(String error){
		    	// All warnings from this page go to the editor under the wsdl.page.service key.
		    	wsdlEditor.appendWarning(error, "wsdl.page.service");
		    }
		    
		    /**
		     * Get the binding of the selected port.
		     * 
		     * @param qname <code>javax.xml.namespace.QName</code> The QName of the binding
		     * 
		     * @return <code>Binding</code> The binding instance.
		     */ 
		    public Binding getBinding(QName qname) {
	            // Falls back to imported definitions only when this document returns no binding;
	            // the result is null if neither has it.
	            Binding bind = definition.getBinding(qname);
	            if (bind == null) 
	                bind = findImportedBinding(qname);
		    	
		    	return bind;
		    }
}
