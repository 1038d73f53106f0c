package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.dialogs.HttpOperationDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.SoapOperationDialog;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.http.HTTPBinding;
import javax.wsdl.extensions.http.HTTPOperation;
import javax.wsdl.extensions.http.HTTPUrlEncoded;
import javax.wsdl.extensions.http.HTTPUrlReplacement;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMimeXml;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

/**
 * Original Design :
 * 
 * 		$$$ BINDING $$$
 * 		   @type@
 * 			@binding
 * 			==>name="" (one item)
 * 		   @type@
 *  		
 *  		           @style = document , rpc
 *  		==>type = SOAPBinding/@style =
 * 				   @transport = URI
 * 				 @operation(iterate)
 * 					@...
 * 		
 * 			@methode = GET/POST
 *		==>type = HTTPBinding/@verb =
 * 				 @operation(iterate)
 * 					@...
 *
 */

public class BindingPageViewer {

	/* The BindingPage instance */
	private BindingPage bindingPage;
	/* Binding page editor */
	private BindingPageEditor bindingPageEditor;
	/* PortType Viewer */
	private PortTypePage portTypePage;
	/* Definition instance of the wsdl model */
	private Definition definition;
	/* Definintion page */
	private DefinitionPage definitionPage; 
	/* ImportPage */
	private ImportPage importPage;
	/* The binding list control */
	private List bindingList;
	/* The operation list control */
	private List opList;
	/* The documentation for a binding */
	private Text docText;
	/* The transport attribute if a binding contains SOAPBinding element */
	private Text transText;	
	/* Label '<Binding>using <Target Namespace>' */
	private Label bindingStyleLabel;
	/* Label 'Using <Transport>' */
	private Label bindingTransLabel;
	/* PortType in a Binding */
	private Combo portTypeCombo;
	/* Style/verb attribute of a binding */
	private Combo styleCombo;
	/* Using SOAP/HTTP Binding */
	private Combo bindingTypeCombo;
	/* Field Transport attribute of Binding  Edit Button */
	private Button transEdit;
	/* Field documentation for a binding Edit Button */
	private Button docEdit;
	/* the select binding name */
	private String selectedBinding;
	/* The value may be 1(for HTTP Binding) or 2 (for SOAP Binding) */
	private int protocolType = 0;
	/* Binding-operation of the select binding */
	private Vector bindingOperations;
	/* WSDLEditor instance */
	private WsdlEditor wsdlEditor;
	/* All invalid binding names in a WSDL File */
	private Vector invalidBindings = new Vector();
	/* HTTPBinding type */
	static final int HTTP_TYPE = 1;
	/* SOAPBinding type */
	static final int SOAP_TYPE = 2;
	
	/**
	 * Creates a new BindingPageViewer instance
	 */
	public BindingPageViewer(BindingPage bindingPage) {
		this.bindingPage = bindingPage;
	}
	
	/**
	 * Initialize attributes
	 */
	protected void initialize(){
		this.wsdlEditor = this.bindingPage.getWSDLEditor();
		this.bindingPageEditor = this.bindingPage.getPageEditor();
		this.definitionPage = this.wsdlEditor.getDefinitionPage(); 
		this.importPage = this.wsdlEditor.getImportPage();
		this.portTypePage = this.wsdlEditor.getPortTypePage();
		this.definition = this.bindingPage.getDefinition();
		this.bindingList = this.bindingPage.getBindingList();
		// The handler rebuilds type and style from the model, but takes documentation, port type,
		// operations and transport from the per-binding values cached by loadBindings. Handlers
		// run only on later user selection, so every widget field below is assigned by then.
		this.bindingList.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				setType();
				setStyle();
				setDocumentation();
				setBindingPortType();
				setBindingOperation();
				setTransport();
			}
		});
		this.opList = this.bindingPage.getOpList();
		this.docText = this.bindingPage.getDocText();
		this.transText = this.bindingPage.getTransText();
		this.portTypeCombo = this.bindingPage.getPTypeCombo();
		this.styleCombo = this.bindingPage.getStyleCombo();
		this.bindingTypeCombo = this.bindingPage.getBTypeCombo();
		this.bindingStyleLabel = this.bindingPage.getBindingStyleLabel();
		this.bindingTransLabel = this.bindingPage.getBidningTransLabel();
		this.transEdit = this.bindingPage.getTransEdit();
		this.docEdit = this.bindingPage.getDocEdit();
		// Bindings must be loaded before setCombo, so that the per-binding widget data is filled
		// when the page sets up its combos.
		this.loadBindings();
		this.bindingPage.setCombo();
	}

	/**
	 * Load all bindings
	 */
	private void loadBindings() {
		this.bindingList.removeAll();
		this.opList.removeAll();		
		if(this.definition.getBindings() == null) return;
		Iterator it = this.definition.getBindings().keySet().iterator();
		Vector bindings = new Vector();
		// Prepare input data then forward it to another method to process
		while(it.hasNext()){
			QName qname = (QName)it.next();
			// Undefined bindings are only referenced from elsewhere in the model, so they get no
			// list entry.
			if(this.definition.getBinding(qname).isUndefined()) continue;
			if(qname == null) continue;
			if(qname.getLocalPart() != null) 
				bindings.add(qname.getLocalPart());
			else
				bindings.add("");			
		}
		this.wsdlEditor.sort(bindings);
		// Each name is listed and its data cached before the refreshers below read that cache.
		// With no selection they use the first list item.
		this.loadBindingList(bindings);
		setDocumentation();
		setBindingPortType();
		setType();
		setStyle();
		setBindingOperation();
		setTransport();
	}
	
	/**
	 * Add a list of the bindings to the BindingPageEditor's List control
	 * @param vector	names of the binding
	 */
	private void loadBindingList(Vector vector){
		// Every listed binding is processed in turn, so all validation warnings for the whole file
		// come out here, not just for the selected binding.
		this.bindingList.removeAll();
		if(vector == null) return;
		for(int i=0; i<vector.size(); i++){
			Object object = vector.get(i);
			this.bindingList.add(object.toString());
			this.setBindingData(object.toString());			
		}
		
	}

	/**
	 * Sets data of the selected binding with the 'binding' name.
	 * portType
	 * documentation
	 * style
	 */
	public void setBindingData(String binding) {
		this.portTypeCombo.removeAll();
		this.styleCombo.removeAll();
		// A null target namespace is looked up as "", so the lookup key matches bindings created
		// without a namespace.
		String tns = "";
		if(this.definition.getTargetNamespace() != null){
			tns = this.definition.getTargetNamespace();
		}
		QName qname = new QName(tns,binding);
		Binding binn = this.definition.getBinding(qname);
		String prop = "";
		if(qname.getLocalPart() == null) {
			prop = "";
		}
		else {
			prop = qname.getLocalPart();
			// Port type data must be set before operations: setPortTypeData records bindings
			// without a type in invalidBindings, and setBindingOperation reads that set to
			// suppress the per-operation warnings.
			this.setDocumentationData(binn,prop);
			this.setPortTypeData(binn,prop);
			this.setBindingType(binn,prop);
			this.setBindingOperation(binn,prop);
		}
	}
	
	/**
	 * Set PortType for Binding
	 * @param binn
	 * @param property
	 */
	private void setPortTypeData(Binding binn,String property){
		String portTypeName = null;
		PortType pType = null;
		this.portTypeCombo.removeAll();
		this.initPortTypeCombo(this.portTypeCombo);
		// A binding without a port type caches "" for itself. No combo item equals "", so
		// setBindingPortType later deselects the combo.
		if(binn.getPortType() == null) {
			/*
			 * PortType attribute is required, if this attribute is not defined
			 *  we must clear the PortType Combo and set the data for this combo.
			 */
			String info = "Binding <"+property+"> needs type attribute";
			this.showWarning(info);
			// Names recorded here stay in invalidBindings for the life of this viewer. Operations
			// of these bindings are then not reported as missing from a port type.
			this.invalidBindings.add(property);
			portTypeName = "";
		}
		else{
			pType = binn.getPortType();
			QName qn = pType.getQName();
			if(qn != null){
				String localpart = qn.getLocalPart();
				this.portTypePage.setPortTypeUsed(localpart);
			}
			portTypeName = this.getPortTypeName(pType);
		}
		if(portTypeName == null){
			return;
		}
		// The cached value uses the same "prefix:local" form as the combo items, so the later
		// string comparison can match them.
		this.portTypeCombo.setData(property, portTypeName);
		for(int i=0; i<this.portTypeCombo.getItemCount();i++){
			String nameItem = this.portTypeCombo.getItem(i);
			if(portTypeName.equals(nameItem)){
				this.portTypeCombo.select(i);
			}
		}
		// Before this warning is shown, the port type is also looked up through the page editor by
		// its prefix. An undefined port type that this lookup finds gives no warning.
		if(pType != null && pType.isUndefined() &&
				!this.hasPortTypeDefinition(pType.getQName())){
			//PortType is undefined
			String ms = "PortType <"+portTypeName+"> which referred by Binding <"
			+property+"> is not defined";
			this.showWarning(ms);
		}
	}
	
	/**
	 * Sets data for PortType of Combo in BindingPageEditor
	 * Sets data of the selected binding (PortType) with the property name
	 */
	public void setBindingPortType(){
		// With an empty binding list nothing can be shown, so any old selection is cleared.
		if(this.getSelectedBindingName() == null) {
			this.portTypeCombo.deselectAll();
			return;
		}
		String property = this.getSelectedBindingName();		
		
		if(this.portTypeCombo.getData(property) != null){
			String tmp = this.portTypeCombo.getData(property).toString();
			// Both sides are trimmed, so stray whitespace in a cached name or a combo item does
			// not block the match.
			tmp = this.wsdlEditor.stringTrim(tmp);
			for(int i=0; i<this.portTypeCombo.getItemCount(); i++){
				String it = this.portTypeCombo.getItem(i);
				it = it.trim();
				
				if(tmp.equals(it)){
					this.portTypeCombo.select(i);
					return;
				}
			}
			this.portTypeCombo.deselectAll();
		}else{
			this.portTypeCombo.deselectAll();
		}
	}

	/**
	 * Set BindingType Combo,Binding type, and Style Combo for a Binding
	 * @param binding
	 * @param property
	 */
	protected void setBindingType(Binding binn,String property){
		this.styleCombo.removeAll();
		// Only the first SOAP or HTTP element decides the binding's type. Any other extension
		// element is skipped.
		ExtensibilityElement element = this.findProtocolElement(binn,property);
		if(element != null){
			int type = this.getProtocolType(element,property);
			if(type == SOAP_TYPE){
				// Combo index 1 is SOAP and index 0 is HTTP. The binding list caches the type as
				// the string "2" or "1" under the binding name.
				this.bindingTypeCombo.select(1);// SOAP Binding
				this.useSoapNamespace();
				this.setSoapStyle(element,property);
				this.bindingList.setData(property,String.valueOf(SOAP_TYPE));
				this.setProtocolType(SOAP_TYPE);
				return;
			}
			else if(type == HTTP_TYPE){
				this.bindingTypeCombo.select(0);
				this.useHttpNamespace();
				this.setHttpVerb(element,property);
				this.bindingList.setData(property,String.valueOf(HTTP_TYPE));
				this.setProtocolType(HTTP_TYPE);
				return;
			}
			else{
				this.bindingTypeCombo.deselectAll();
				this.bindingTypeCombo.setText("");
			}
		}
		// No protocol element, or one from an unknown namespace, leaves the type combo blank.
		this.bindingTypeCombo.deselectAll();
		this.bindingTypeCombo.setText("");
	}

	/**
	 * Find the first protocol ExtensibilityElement for a Binding if it has at least one
	 * @param binn
	 * @param property
	 * @return
	 */
	protected ExtensibilityElement findProtocolElement(Binding binn,String property){
		if(binn.getExtensibilityElements() != null){
			java.util.List list = binn.getExtensibilityElements();
			Iterator it = list.iterator();
			int numProt = 0;
			if(list.size() < 1) return null;
			for(int i=0; i<list.size(); i++){
				Object obj = list.get(i); 
				if(obj != null){
					// getProtocolType is called again in the second loop, so each element's
					// namespace side effects run twice per call of this method.
					int type = this.getProtocolType((ExtensibilityElement)obj,property);				
					if(type == SOAP_TYPE || type == HTTP_TYPE )
						numProt ++;				
				}
			}
			// This warning is shown on every call. checkOperationProtocol calls this method once
			// per operation, so the warning repeats for each operation.
			if(numProt > 1){
				String mess = "Binding can not specify more than one Protocol : " +
					"at Binding <"+property+">";
				this.showWarning(mess);
			}
			for(int i=0; i<list.size(); i++){
				Object obj = list.get(i); 
				if(obj != null){
					ExtensibilityElement exe = (ExtensibilityElement)obj;
					int type = this.getProtocolType(exe,property);				
					if(type == SOAP_TYPE || type == HTTP_TYPE )
						return exe;				
				}
			}
		}
		return null;
	}

	/**
	 * Return protocol type from element
	 * @param element
	 * @return
	 */
	protected int getProtocolType(ExtensibilityElement element,String property){
		// -1 means neither SOAP nor HTTP. Only the namespace URI of the element type is checked;
		// its local name is ignored.
		int type = -1;
		if(element.getElementType() != null){
			QName name = element.getElementType();
			if(name.getNamespaceURI() != null){
				String url = name.getNamespaceURI();
				if(url.equals("http://schemas.xmlsoap.org/wsdl/soap/")){
					type = SOAP_TYPE;
				}
				else if(url.equals("http://schemas.xmlsoap.org/wsdl/http/")){
					type = HTTP_TYPE;
				}
				else{
					// Any other namespace is still marked as used, or reported as undeclared.
					// Every call has this side effect, even when the caller only wants the type.
					this.useNamespace(url);
				}
			}
		}
		return type;
	}

	/**
	 * Set SOAPBinding for a Binding with the soap binding
	 * we set Combo Style, Transport, if the transport field is empty
	 * So we must set data or data has been set as "" for field Transport
	 * to clear data in field Transport, if this field is empty if we select
	 * another Binding 
	 * @param soapBinding
	 */
	private void setSoapStyle(ExtensibilityElement element,String property){
		// The style combo is shared by SOAP and HTTP, so the label and the transport widgets are
		// switched to the SOAP form before the combo is refilled.
		this.setProtocolType(SOAP_TYPE);
		this.styleCombo.removeAll();
		this.bindingStyleLabel.setText(PageConstants.STYLE_LABEL);
		this.bindingTransLabel.setVisible(true);
		this.transText.setVisible(true);
		this.transEdit.setVisible(true);
		this.initStyleCombo(this.styleCombo);
		try{
			// A soap-namespace element that is not a SOAPBinding fails this cast. The exception is
			// caught below, and style and transport are then left as they are.
			SOAPBinding soapBinding = (SOAPBinding)element;
			if(soapBinding.getStyle() != null){
				// The style is lowercased and trimmed before matching: " RPC " selects "rpc". A
				// non-empty style matching no item selects nothing, caches nothing and shows no
				// warning.
				String style = soapBinding.getStyle().toLowerCase();
				style = this.wsdlEditor.stringTrim(style);
				for(int i=0; i<this.styleCombo.getItemCount(); i++){
					String itemStyle = this.styleCombo.getItem(i);
					if(style.equals(itemStyle)){
						this.styleCombo.select(i);
						this.styleCombo.setData(property,
								this.styleCombo.getItem(i));
					}
				}
				if(style.length() == 0){
					String info = 
						"Binding <"+property+">" +
						"'s style attribute is empty";
					this.showWarning(info);
				}
			}
			else{
				// default style is document
				this.styleCombo.select(0);
				this.styleCombo.setData(property,
						this.styleCombo.getItem(0));
				String info = 
					"Binding <"+property+">" +
					"'s style attribute is empty";
				this.showWarning(info);
			}
			String trans = soapBinding.getTransportURI();
			if(trans != null){
				// An empty transport is still cached so that switching back to this binding shows
				// the empty value.
				if(trans.length() == 0){
					String infor = 
						"Binding <"+property+">" +
						" transport attribute is not defined or empty";
					this.showWarning(infor);
				}
				this.transText.setText(trans);
				this.transText.setData(property,trans);
				
			}
			else{
				// "" is cached, not nothing, so setTransport clears the field instead of keeping
				// text from the last binding shown.
				this.transText.setText("");
				this.transText.setData(property,"");
				String infor = 
					"Binding <"+property+">" +
					" transport attribute is not defined or empty";
				this.showWarning(infor);
			}				
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Initialize for the style combo (Initialize for document and rpc)
	 * @param combo
	 */
	public void initStyleCombo(Combo combo){
		combo.removeAll();
		// The indexes matter: setSoapStyle selects index 0 as the default "document".
		combo.add("document",0);
		combo.add("rpc",1);
		combo.add("rpc|document",2);
	}
	
	/**
	 * Loads all PortType
	 * @param combo
	 */
	public void initPortTypeCombo(Combo combo){
		combo.removeAll();
		if(this.definition.getPortTypes() == null) return;
		String tns = null;
		tns = this.definition.getTargetNamespace();
		if(tns == null) return;
		// If the definition has no target namespace, the method returns above, so neither local
		// nor imported port types are listed.
		Iterator it = this.definition.getPortTypes().keySet().iterator();
		while(it.hasNext()){
			QName qname = (QName)it.next();
			String uri = qname.getNamespaceURI();
			String prefix = this.definitionPage.getNamespacePrefix(uri);
			if(qname != null){ 
				if(qname.getLocalPart() != null){
					String name = qname.getLocalPart();
					name = this.wsdlEditor.stringTrim(name);
					// The item text is "prefix:local", for example "tns:Quote" for local part
					// "Quote" in a namespace bound to prefix "tns". It must match what
					// getPortTypeName builds.
					name = prefix + ":" + name;
					if(!this.containsItem(name,combo))
						combo.add(name);
				}
			}
		}
		this.addImportedPortTypes(combo);
	}

	/**
	 * All PortType of imported WSDL files will be added
	 * @param combo
	 */
	private void addImportedPortTypes(Combo combo){
		if(this.importPage == null) return;
		List imList = this.importPage.getImportList();
		if(imList == null) return;
		// Each import location is resolved through the import page. Imports that do not resolve,
		// or have no target namespace, add nothing.
		if(imList.getItemCount() <= 0) return;
		for(int i=0; i<imList.getItemCount(); i++){
			String loc = imList.getItem(i);
			Definition imported_def = this.importPage.getImportedDefinition(loc);
			if(imported_def != null){
				String uri = this.importPage.getImportedDefTns(imported_def);
				if(uri != null){
					this.addPortTypesFrom(uri,imported_def,combo);
				}
			}
		}
	}
	
	/**
	 * Finds all prefix and adds the corresponding with prefix defined
	 * in importPartsList
	 * @param uri
	 * @param imported_def
	 * @param combo
	 */
	private void addPortTypesFrom(String uri,Definition imported_def, Combo combo){
		Map portTypes = imported_def.getPortTypes();
		if(portTypes == null) return;
		if(portTypes.isEmpty()) return;
		Iterator it = portTypes.keySet().iterator();
		while(it.hasNext()){
			QName qname = (QName)it.next();
			if(qname != null){
				// Unlike the local listing, undefined port types of an imported definition are
				// left out.
				if(!imported_def.getPortType(qname).isUndefined()){
					String nsURI = qname.getNamespaceURI();
					String nsPrefix = this.definitionPage.getNamespacePrefix(nsURI);
					if(qname.getLocalPart() != null){
						String name = this.wsdlEditor.stringTrim(qname.getLocalPart());
						name = nsPrefix + ":" + name;
						if(!this.containsItem(name,combo))
							combo.add(name);
					}
				}
			}
		}
	}
	
	/**
	 * Test is the binding 'item' which contains in a Combo (or not)
	 * @param item
	 * @param combo
	 * @return
	 */
	private boolean containsItem(String item, Combo combo){
		if(combo == null) return false;
		for(int i = 0; i<combo.getItemCount(); i++){
			if(combo.getItem(i).equals(item))
				return true;
		}
		return false;
	}

	/**
	 * Initialize for the verb combo (Initialize for GET ans POST)
	 * @param combo
	 */
	public void initVerbCombo(Combo combo){
		combo.removeAll();
		// Index 0 must be GET: setHttpVerb selects it as the default when the verb is missing.
		combo.add("GET",0);
		combo.add("POST",1);
	}

	/**
	 * Set HTTPBinding for a Binding with the http binding
	 * @param element
	 */
	private void setHttpVerb(ExtensibilityElement element,String property){
		this.setProtocolType(HTTP_TYPE);
		this.styleCombo.removeAll();
		// The label is switched and the transport widgets are hidden, because HTTP bindings have
		// no transport attribute.
		this.bindingStyleLabel.setText(CommonConstants.WSDL_MODEL_METHOD_TITLE);
		this.bindingTransLabel.setVisible(false);
		this.transText.setVisible(false);
		this.transEdit.setVisible(false);
		this.initVerbCombo(this.styleCombo);
		try{
			HTTPBinding httpBinding = (HTTPBinding)element;
			if(httpBinding.getVerb() != null){
				// The verb is uppercased and trimmed before matching, so "post" selects "POST". A
				// match returns at once. A non-empty verb that matches nothing is neither cached
				// nor reported.
				String verb = httpBinding.getVerb().toUpperCase();
				verb = this.wsdlEditor.stringTrim(verb);
				for(int i=0; i<this.styleCombo.getItemCount(); i++){
					String itemVerb = this.styleCombo.getItem(i);
					if(verb.equals(itemVerb)){
						this.styleCombo.select(i);
						this.styleCombo.setData(property,verb);						
						return;
					}
				}
				if(verb.length() == 0){
					String info = "Binding <"+property+">" +
							"'s verb attribute is empty";
					this.showWarning(info);
				}
			}
			else{
				// A missing verb is shown and cached as GET, with a warning.
				this.styleCombo.select(0);
				this.styleCombo.setData(property,this.styleCombo.getItem(0));
				String info =
					"Binding <"+property+">" +
					"'s verb attribute is empty";
				this.showWarning(info);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Set the operation list
	 * @param binn
	 * @param property
	 */
	public void setBindingOperation(Binding binn,String property){
		this.bindingOperations = new Vector();
		this.opList.removeAll();
		PortType portType = binn.getPortType();
		String portTypeName = this.getPortTypeName(portType);
		if(binn.getBindingOperations() != null){
			// Warnings here use the binding's own QName local part, not the list name passed in.
			QName qname = binn.getQName();
			String name = "";
			if(qname.getLocalPart() != null) {
				name = qname.getLocalPart();
			}
			Iterator it = binn.getBindingOperations().iterator();
			Vector operations = new Vector();
			while(it.hasNext()){
				BindingOperation op = (BindingOperation)it.next();
				operations.add(op);
				/*
				 * Mark the namespaces used by the input and output
				 * elements of the operation
				 */
				this.processOperation(op);
				// Operations are matched to the port type by name only. A null port type counts as
				// not defined, but those bindings were recorded in invalidBindings beforehand, so
				// no warning is shown for them.
				if(!this.isOperationDefined(portType,op)){
					if(!this.invalidBindings.contains(name)){
						String oldName = op.getName();
						String mess =
							"Operation <"+oldName+">" +
							" in Binding <"+name+">" +
							" is not defined in PortType "+portTypeName;
						this.showWarning(mess);
					}
				}
				this.checkOperationProtocol(binn,op,name);
			}
			// opList keeps two kinds of data: the binding name maps to the whole operation Vector,
			// and the binding name followed by the index maps to a single operation.
			this.opList.setData(name,operations);
			this.addOperationItems(name,operations);
		}		
	}
	
	/**
	 * Set operations with data has been stored in the Binding List
	 * Event Selection on Binding List control
	 */
	public void setBindingOperation(){
		if(this.getSelectedBindingName() == null) return;
		String prop= this.getSelectedBindingName();		
		if(this.opList.getData(prop) != null){
			// The cached Vector is copied, so addOperationItems does not work on the cached
			// instance.
			Vector opers = (Vector)this.opList.getData(prop);
			Vector data = new Vector();
			for(int i=0; i<opers.size(); i++){
				BindingOperation op = (BindingOperation)opers.get(i);
				data.add(op);
			}
				this.addOperationItems(prop,data);
		}
	}

	/**
	 * Set items for Operation List of the selected Binding
	 * @param prop
	 * @param operations
	 */
	private void addOperationItems(String prop,Vector opers){
		this.opList.removeAll();
		if(opers == null) return;
		for(int i=0; i<opers.size(); i++){
			BindingOperation op = (BindingOperation)opers.get(i);
			if(op.getName() != null)
				this.opList.add(op.getName());
			// The key is the binding name, '#' and the position, e.g. "QuoteBinding#0".
			// getSelectedOperation builds the same key from the selected index.
			this.opList.setData(prop+"#"+String.valueOf(i),op);
		}		
	}

	/**
	 * Set Transport if selected binding is a SOAP Binding
	 * we must remove current data and will be loaded with new selected
	 * binding
	 */
	public void setTransport(){
		// Cleared first, so a binding with no cached transport, such as an HTTP binding, shows an
		// empty field.
		this.transText.setText("");
		if(this.getSelectedBindingName() == null) return;
		String property = this.getSelectedBindingName();
		if(this.transText.getData(property) != null){
			String trans = this.transText.getData(property).toString();
			this.transText.setText(trans);
		}
	}
	/**
	 * Sets data for BindingType Combo in BindingPageEditor
	 * Set data for the selected binding with property name
	 * choose binding type: SOAP or HTTP
	 */
	public void setType(){
		if(this.getSelectedBindingName() == null) {
			this.bindingTypeCombo.setText("");
			this.bindingTypeCombo.deselectAll();
			return;
		}
		String property = this.getSelectedBindingName();
		String tns = this.definition.getTargetNamespace();
		QName qname = new QName(tns,property);
		Binding binn = this.definition.getBinding(qname);
		if(binn == null) return;
		// Unlike the cached setters, this re-reads the model, so the warnings from setBindingType
		// and getProtocolType are shown again on each selection.
		setBindingType(binn,property);
	}

	/**
	 * Sets data for Style Combo in BindingPageEditor
	 * Set data for the selected binding with property name
	 */
	public void setStyle(){
		if(this.getSelectedBindingName() == null) {
			if(this.styleCombo != null)
				this.styleCombo.deselectAll();
			return;
		}
		String property = this.getSelectedBindingName();
		String tns = this.definition.getTargetNamespace();
		QName qname = new QName(tns,property);
		Binding binn = this.definition.getBinding(qname);
		if(binn == null) return;
		// This is the same call as in setType. Style and type are set together by setBindingType.
		setBindingType(binn,property);
	}

	/**
	 * Show the selected operation
	 */
	public void showOperation(){
		if(this.getSelectedBindingName() == null) return;
		if(this.getSelectedOperation() == null) return;
		this.getSelectedBindingName();
		BindingOperation op = this.getSelectedOperation();
		// Type -1, meaning an operation with neither SOAPOperation nor HTTPOperation, opens no
		// dialog.
		int type = this.getOperationType(op);
		if(type < 0) type = this.getOperationType(op);
		if(type == SOAP_TYPE){
			new SoapOperationDialog(op,this.bindingPage);
		}
		else if(type == HTTP_TYPE){
			new HttpOperationDialog(op,this.bindingPage);
		}
	}
	
	/**
	 * Sets data of the selected binding with the property name
	 * @param binding
	 * @param property
	 */
	private void setDocumentationData(Binding binn,String property){
		this.docText.setText("");		
		String binding = this.getSelectedBindingName();
		if(binn.getDocumentationElement() != null){
			Element ele = binn.getDocumentationElement();
			// Only the first child node is read. If that node is an element, its DOM node value is
			// null and an empty string is used instead, so the field shows empty.
			if(ele.getChildNodes() != null){
				if(ele.getChildNodes().item(0) != null){
					String docString = 
						ele.getChildNodes().item(0).getNodeValue();
					if(docString == null) docString = "";
					this.docText.setData(property,docString);
					this.docText.setText(docString);
				}else{
					this.docText.setData(property,"");
					this.docText.setText("");
				}
			}else{
				this.docText.setData(property,"");
				this.docText.setText("");
			}
		}else{
			this.docText.setData(property,"");
			this.docText.setText("");
		}
	}

	/**
	 * Set data for documentation textfield when we select a binding
	 * Event Selection on a Binding List control
	 */
	public void setDocumentation(){
		// Cleared first so a binding without cached documentation does not keep the text of the
		// one shown before.
		this.docText.setText("");
		if(this.getSelectedBindingName() == null) return;
		String property = this.getSelectedBindingName();
		if(this.docText.getData(property) != null){
			String docString = this.docText.getData(property).toString();
			this.docText.setText(docString);
		}
	}

	/**
	 * Return the name of a binding which has been selected
	 * @return
	 */
	private String getSelectedBindingName(){
		int i = 0 ;
		// With no selection, the first list item is treated as selected. null comes back only when
		// the list is empty.
		if(this.bindingList.getSelectionIndex() < 0) i = 0;
		else i = this.bindingList.getSelectionIndex();
		// The returned name is also stored in selectedBinding on every call.
		if(i < this.bindingList.getItemCount()){
			this.selectedBinding = this.bindingList.getItem(i);
			return this.selectedBinding;
		}
		return null;

	}

	/**
	 * Return the BindingOperation which currently selected
	 * @return
	 */
	protected BindingOperation getSelectedOperation(){
		if(this.getSelectedBindingName() == null) return null;
		if(this.opList.getSelectionIndex() < 0) return null;
		String binding = this.getSelectedBindingName();
		int index = this.opList.getSelectionIndex();
		// The name plus the index must match the key written by addOperationItems.
		String name = binding + "#" + String.valueOf(index);
		if(this.opList.getData(name) != null)
			return (BindingOperation)this.opList.getData(name);
		else
			return null;
	}
	
	/**
	 * Set the type of the current selected binding
	 * @param index
	 */
	protected void setProtocolType(int index){
		// Only the binding last handled by setBindingType sets this value. During loadBindingList
		// that is the last binding in sorted order, until a selection re-runs it.
		this.protocolType = index;
	}
	
	/**
	 * Return value which has been set for a binding
	 * @return
	 */
	private int getProtocolTypeValue(){
		return this.protocolType;
	}

	/**
	 * Return type of an operation (HTTP_TYPE or SOAP_TYPE)
	 * @param op
	 * @return
	 */
	public int getOperationType(BindingOperation op){
		if(op == null) return -1;
		java.util.List opExs = op.getExtensibilityElements();
		if(opExs != null){
			for(int i=0; i<opExs.size(); i++){
				Object not = opExs.get(i);
				// The first HTTPOperation or SOAPOperation element in list order decides the type.
				// Other extension elements are skipped.
				if(not instanceof HTTPOperation) return HTTP_TYPE;
				if(not instanceof SOAPOperation) return SOAP_TYPE;
			}
		}
		return -1;
	}

	/**
	 * Check was defined a PortType(name) or not
	 * @param name
	 * @return
	 */
	private boolean hasPortTypeDefinition(QName qname){
		if(qname == null) return false;
		String nsURI = qname.getNamespaceURI();
		String nsPrefix = this.definitionPage.getNamespacePrefix(nsURI);
		// A port type whose namespace has no declared prefix is always treated as not defined.
		if(nsPrefix != null){			
			if(this.bindingPageEditor.findPortType(nsPrefix,qname) != null)
				return true;			
		}
		return false;
	}

	/**
	 * Test is the namespace 'uri' has been declared or not
	 * @param uri : Namespace
	 * @return true if 'uri' has been declared otherwise false.
	 */
	public boolean isNSExist(String uri){
		String prefix = this.definitionPage.getNamespacePrefix(uri);
		if(prefix != null) return true;
		return false;
	}
	
	/**
	 * Add the http namespace to WSDL file : 
	 */
	private void useHttpNamespace(){
		if(this.definitionPage == null) return;
		// The prefix is looked up on each call. Marking an already-used prefix is repeated and not
		// checked for.
		String namespacePrefix = 
			this.definitionPage.getNamespacePrefix("http://schemas.xmlsoap.org/wsdl/http/");
		if(namespacePrefix != null)			
			this.definitionPage.setNSUse(namespacePrefix);
		else
			this.showWarning(
				"HTTP NS 'http://schemas.xmlsoap.org/wsdl/http/' is required");
	}
	
	/**
	 * Add the soap namespace to WSDL file
	 */
	private void useSoapNamespace(){
		if(this.definitionPage == null) return;
		String namespacePrefix = 
			this.definitionPage.getNamespacePrefix("http://schemas.xmlsoap.org/wsdl/soap/");
		if(namespacePrefix != null)
			this.definitionPage.setNSUse(namespacePrefix);
		else
			this.showWarning(
				"SOAP NS 'http://schemas.xmlsoap.org/wsdl/soap/' is required");
	}
	
	/**
	 * Add the mime namespace to WSDL file
	 */
	private void useMimeNamespace(){
		if(this.definitionPage == null) return;
		String namespacePrefix = 
			this.definitionPage.getNamespacePrefix("http://schemas.xmlsoap.org/wsdl/mime/");
		if(namespacePrefix != null)
			this.definitionPage.setNSUse(namespacePrefix);
		else
			this.showWarning("MIME NS 'http://schemas.xmlsoap.org/wsdl/mime/' is required");
	}
	
	/**
	 * Use namespce nsURI to a XML element in WSDL source
	 * @param namespaceURI
	 */
	private void useNamespace(String nsURI){
		if(this.definitionPage == null) return;
		String namespacePrefix = this.definitionPage.getNamespacePrefix(nsURI);
		if(namespacePrefix != null)
			this.definitionPage.setNSUse(namespacePrefix);
		else
			this.showWarning("Namespace <"+nsURI+"> is not defined");
	}

	/**
	 * Process a BindingOperation :
	 * Will be call the methods checkInputElements, checkOutputElements
	 * for all input and output elements
	 * @param bindingOperation
	 */
	private void processOperation(BindingOperation bindingOperation){
		BindingInput bIn = bindingOperation.getBindingInput();
		BindingOutput bOut = bindingOperation.getBindingOutput();
		if(bIn != null){
			this.checkInputElements(bIn);
		}		
		if(bOut != null){
			this.checkOutputElements(bOut);
		}	
	}

	/**
	 * Check the ExtensibilityElements of a BindingInput and mark the
	 * namespace of the first HTTP, MIME or SOAP body element as used
	 * @param input
	 */
	private void checkInputElements(BindingInput input){
		if(input.getExtensibilityElements() == null) return;
		for(Iterator var = input.getExtensibilityElements().iterator(); var.hasNext();) {
			Object element = var.next();
			if(element == null) continue;
			if(element instanceof HTTPUrlEncoded){
        		this.useHttpNamespace();
        		// Only the first recognized element marks a namespace. The loop then stops, so a
        		// MIME element after a SOAP body is not marked.
        		break;
        	}
        	else if(element instanceof HTTPUrlReplacement){
				this.useHttpNamespace();
        		break;
        	}
        	else if(element instanceof MIMEContent){
        		this.useMimeNamespace();
        		break;
        	}
        	else if(element instanceof MIMEMimeXml){
        		this.useMimeNamespace();
        		break;
        	}
        	else if(element instanceof MIMEMultipartRelated){
        		this.useMimeNamespace();
        		break;
        	}
			else if(element instanceof SOAPBody){
        		this.useSoapNamespace();        	
        		break;
        	}   	
        	
		}
	}

	/**
	 * Check the ExtensibilityElements of a BindingOutput and mark the
	 * namespace of the first HTTP, MIME or SOAP body element as used
	 * @param output
	 */
	private void checkOutputElements(BindingOutput output){
		if(output.getExtensibilityElements() == null) return;
		for(Iterator var = output.getExtensibilityElements().iterator(); var.hasNext();) {
			Object element = var.next();
			if(element == null) continue;
			if(element instanceof HTTPUrlEncoded){
        		this.useHttpNamespace();
        		// Same rule as for inputs: only the first recognized element is marked.
        		break;
        	}
        	else if(element instanceof HTTPUrlReplacement){
				this.useHttpNamespace();
        		break;
        	}
        	else if(element instanceof MIMEContent){
        		this.useMimeNamespace();
        		break;
        	}
        	else if(element instanceof MIMEMimeXml){
        		this.useMimeNamespace();
        		break;
        	}
        	else if(element instanceof MIMEMultipartRelated){
        		this.useMimeNamespace();
        		break;
        	}
			else if(element instanceof SOAPBody){
        		this.useSoapNamespace();        	
        		break;
        	}     	
		}
	}

	/**
	 * Check is the BindingOperation 'bindingOperation' defined in PortType : 'portType'
	 * or not
	 * @param portType
	 * @param bindingOperation
	 * @return true if the operation 'bindingOperation' is defined in
	 * 'portType' otherwise false.
	 */
	private boolean isOperationDefined(PortType portType,
			BindingOperation bindingOperation){
		if(portType == null) return false;
		if(bindingOperation == null) return false;
		java.util.List operations = portType.getOperations();
		String operName = bindingOperation.getName();
		if(operName == null) return false;
		if(operations == null || operations.isEmpty()) return false;
		for(int i=0; i<operations.size(); i++){
			Operation operation = (Operation)operations.get(i);
			// Undefined operations of the port type never count as a match.
			if(!operation.isUndefined() && operation.getName().equals(operName))
				return true;
		}
		return false;
	}

	/**
	 * Check the operation 'operation' of the Binding can use for this operation.
	 * We must know what ExtensibilityElement
	 * of the binding <SOAPBinding> or <HTTPBinding>. After that we know this 
	 * operation uses soap or http.
	 * @param operation
	 * @param property
	 */
	private void checkOperationProtocol(Binding binding,
			BindingOperation operation, String property){
		if(binding == null || operation == null) return;
		ExtensibilityElement bindingProtocol = this.findProtocolElement(binding,property);
		if(bindingProtocol == null) return;
		int type = this.getProtocolType(bindingProtocol,property);
		int operationType = this.getOperationType(operation);
		// An operation without SOAPOperation or HTTPOperation has type -1, so it differs from
		// either binding type and is reported.
		if(type != operationType){
			if(type == SOAP_TYPE) {//SOAP Binding 
				String string = 
					"you can only use SOAPOperation in SOAPBinding : " +
					"<"+property+">";
				this.showWarning(string);
			}
			if(type == HTTP_TYPE){ //HTTP Binding
				String string = 
					"you can only use HTTPOperation in HTTPBinding : " +
					"<"+property+">";
				this.showWarning(string);
			}
		}
	}

	/**
	 * Return the string : prefix:localname of a PortType, or null if the
	 * PortType has no name.
	 * @param portType
	 * @return
	 */
	private String getPortTypeName(PortType portType){
		if(portType == null) return null;
		String portTypeName = null;
		QName qn = portType.getQName();
		if(qn != null){
			String namespace = qn.getNamespaceURI();
			// The prefix comes from the definition page's declarations, so the name has the same
			// "prefix:local" form as the combo items.
			String prefix = this.definitionPage.getNamespacePrefix(namespace);
			if(qn.getLocalPart() != null)
				portTypeName = prefix + ":" + qn.getLocalPart();
		}
		return portTypeName;
	}
	
	/**
	 * Show warning
	 * @param info
	 */
	private void showWarning(String info){
		this.wsdlEditor.appendWarning(info,"wsdl.page.binding");		
	}
}
