package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.ErrorConstants;
import com.prireren.xmlstudio.wsdleditor.dialogs.BindingDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.HttpOperationDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.NoticeDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.RemoveDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.RenameDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.SoapOperationDialog;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.ibm.wsdl.BindingFaultImpl;
import com.ibm.wsdl.BindingInputImpl;
import com.ibm.wsdl.BindingOperationImpl;
import com.ibm.wsdl.BindingOutputImpl;
import com.ibm.wsdl.extensions.http.HTTPBindingImpl;
import com.ibm.wsdl.extensions.http.HTTPOperationImpl;
import com.ibm.wsdl.extensions.http.HTTPUrlEncodedImpl;
import com.ibm.wsdl.extensions.http.HTTPUrlReplacementImpl;
import com.ibm.wsdl.extensions.mime.MIMEContentImpl;
import com.ibm.wsdl.extensions.mime.MIMEMimeXmlImpl;
import com.ibm.wsdl.extensions.mime.MIMEMultipartRelatedImpl;
import com.ibm.wsdl.extensions.mime.MIMEPartImpl;
import com.ibm.wsdl.extensions.soap.SOAPBindingImpl;
import com.ibm.wsdl.extensions.soap.SOAPBodyImpl;
import com.ibm.wsdl.extensions.soap.SOAPOperationImpl;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.PortType;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.http.HTTPBinding;
import javax.wsdl.extensions.http.HTTPOperation;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is for editing Bind Page elements.
 */
public class BindingPageEditor {

	/**
	 * @param bindingPage
	 */
	public BindingPageEditor(BindingPage bindingPage){
		// init runs at once, so every widget and page reference is taken from the page at
		// construction time and reused by all later actions.
		this.bindingPage=bindingPage;		
		init();
	}
	
	/**
	 * Initializing this class.
	 */
	public void init(){
		// References are cached once. targetNamespace is read only here, so every QName this class
		// builds uses the namespace the definition had at init time, while the definition field
		// itself can later be replaced by checkNamespaceExist.
		bindingPageViewer=bindingPage.getViewer();
		wsdlEditor = bindingPage.getWSDLEditor();
		definitionPage = wsdlEditor.getDefinitionPage();
		importPage = wsdlEditor.getImportPage();
		definition = bindingPage.getDefinition();
		document = wsdlEditor.getDocument();
		bindingList = bindingPage.getBindingList();
		opList = bindingPage.getOpList();
		docText = bindingPage.getDocText();
		docEdit = bindingPage.getDocEdit();
		transportText = bindingPage.getTransText();
		transportEdit = bindingPage.getTransEdit();
		styleCombo = bindingPage.getStyleCombo();
		portTypeCombo = bindingPage.getPTypeCombo();
		bindingTypeCombo = bindingPage.getBTypeCombo();
		bindingStyleLabel = bindingPage.getBindingStyleLabel();
		bindingTransportLabel = bindingPage.getBidningTransLabel();
		usedItems = bindingPage.getUsedVector();
		targetNamespace = definition.getTargetNamespace();
		wsdlEditor.getServicePage();
	}
	
	/**
	 * New binding item.
	 */
	public void newBindingListItem(){
		// No binding is created here; the dialog receives only the page.
		new BindingDialog(bindingPage);
	}
	
	/**
	 * Removing binding item.
	 */
	public void removeBindingListItem(boolean confirm){
		String localName;
		
		// getSelectedItem falls back to the first list item when nothing is selected, so null here
		// only means the binding list is empty.
		if(getSelectedItem()==null){
			return;
		}
		
		localName = getSelectedItem();
		
		/**
		 * Items used in the Service Page are removed through the RemoveDialog.
		 */
		if(!isUsedItem(localName)){
			// With confirm false the page's checkDeletable decides whether removal goes ahead;
			// passing true skips that check.
			if(!confirm){
				if(!bindingPage.checkDeletable()){
					return;						
				}
			}
			
			removeBinding(localName);
		}else{
			// A binding named in usedItems is not removed here; the RemoveDialog receives this
			// editor instead, and removeUsedItem is the method that removes such a binding
			// together with its usedItems entry and service page references.
			new RemoveDialog(this,bindingPage.getShell());
		}	
	}

	/**
	 * Cutting binding item.
	 */
	public void cutBindingListItem(){
		String localName;
		String documentation = "";
		QName qName;
		Binding binding;
		
		// The buffer is cleared first, so a cut with no selection or an unknown binding leaves
		// nothing pasteable rather than an older entry.
		savedBindingItems.clear();
		
		if(getSelectedItem()==null){
			return;
		}
		
		localName = getSelectedItem();
		
		if(docText.getData(localName)!=null){
			documentation = docText.getData(localName).toString();
		}
		
		// Buffer layout, read by addBindingItemAt: entry 0 the name, 1 the documentation text, 2
		// the Binding, 3 its extensibility list or the string "null", 4 its operation list or
		// "null".
		savedBindingItems.add(localName);
		savedBindingItems.add(documentation);
		
		qName = new QName(targetNamespace,localName);
		
		// If the binding is missing, the buffer keeps only two entries, below the five that
		// pasteBindingListItem and hasSavedBindingItem require.
		if(definition.getBinding(qName)==null){
			MessageDialog.openError(
				bindingPage.getShell(),ErrorConstants.ERROR,ErrorConstants.ERROR_NO_BINDING);
			return;
		}
		
		binding = definition.getBinding(qName);
		
		savedBindingItems.add(binding);
		
		if(binding.getExtensibilityElements()!=null){
			savedBindingItems.add(binding.getExtensibilityElements());
		}else{
			// The string "null" marks an absent list; addBindingItemAt tests for it with equals
			// before casting entry 3 or 4 to a List.
			savedBindingItems.add("null");
		}
		
		if(binding.getBindingOperations()!=null){
			savedBindingItems.add(binding.getBindingOperations());
		}else{
			savedBindingItems.add("null");			
		}
		
		// The binding is taken out only after the buffer holds it and its lists, so a paste can
		// rebuild it; removeBinding also clears the name's widget data and refreshes the page.
		removeBinding(localName);	
	}

	/**
	 * Copying binding item.
	 */
	public void copyBindingListItem(){
		String localName;
		String documentation = "";
		QName qName;
		Binding binding;
		
		// Same buffer layout as cutBindingListItem, but the binding stays in the definition.
		savedBindingItems.clear();

		if(getSelectedItem()==null){
			return;
		}
		
		localName = getSelectedItem();

		if(docText.getData(localName)!=null){
			documentation = docText.getData(localName).toString();
		}
		
		savedBindingItems.add(localName);
		savedBindingItems.add(documentation);
		
		qName = new QName(targetNamespace,localName);
		
		if(definition.getBinding(qName)==null){
			MessageDialog.openError(
				bindingPage.getShell(),ErrorConstants.ERROR,ErrorConstants.ERROR_NO_BINDING);
			return;
		}
		
		binding = definition.getBinding(qName);
		
		savedBindingItems.add(binding);
		
		if(binding.getExtensibilityElements()!=null){
			savedBindingItems.add(binding.getExtensibilityElements());
		}else{
			savedBindingItems.add("null");
		}
		
		if(binding.getBindingOperations()!=null){
			savedBindingItems.add(binding.getBindingOperations());
		}else{
			savedBindingItems.add("null");			
		}
	}

	/**
	 * Pasting binding item.
	 */
	public void pasteBindingListItem(){		
		String name;
		
		// Fewer than five entries means no complete binding was buffered. Paste starts at count 0
		// with the buffered name; addBindingItemAt appends a number if that name is already
		// listed.
		if(savedBindingItems.size()<5){
			return;
		}else{
			name = savedBindingItems.get(0).toString();
			addBindingItemAt(name,0);
		}
	}

	/**
	 * Adding the binding item to the binding list with the given name and the index.
	 */
	private void addBindingItemAt(String bindingName,int count){
		// localName keeps the name this call received. Each recursive call receives the next
		// candidate, so in the call that finally adds the binding localName equals bindingName and
		// the QName matches the new list item.
		String localName = bindingName;		
		int index=count;	
		String documentation="";
		Binding savedBinding;
		Binding binding;
		QName qName;
		PortType portType;
		
		// Worked naming: pasting "Order" while "Order" is listed gives index 1 and tries
		// "Order(1)"; if that is listed too, index 2 cuts the name after the first "(" and tries
		// "Order(2)", and so on until a free name is found.
		if(containsItem(bindingList,bindingName)){					
			++index;
			
			if(index==1){				
				bindingName = bindingName+"("+index+")";
				addBindingItemAt(bindingName,index);
			}else{
				int mark = 0;
				String compName = "";			
				mark = bindingName.indexOf("(");
				// mark+1 keeps everything up to and including the first "(", so only the number is
				// replaced; a name that already held a "(" before the suffix is cut at that
				// earlier bracket.
				compName = bindingName.substring(0,mark+1);
				bindingName = compName+index+")";
				addBindingItemAt(bindingName,index);
			}
		}else{
			documentation = savedBindingItems.get(1).toString();
			savedBinding = (Binding)savedBindingItems.get(2);
			
			// A new Binding is built; the buffered port type is attached as it is and the
			// operations are copied. Protocol elements are rebuilt by addExtensibilityElements.
			binding = definition.createBinding();
			qName = new QName(targetNamespace,localName);			
			binding.setQName(qName);
			bindingList.add(bindingName);
			
			portType = savedBinding.getPortType();
			binding.setPortType(portType);
			
			if(portType!=null && portType.getQName()!=null && portType.getQName().getLocalPart()!=null){
				// Only the local part is stored in the combo data here, without a prefix, while
				// applyPortType and changePortType store the full prefixed name.
				portTypeCombo.setData(bindingName,portType.getQName().getLocalPart());
			}
			
			// equals("null") is safe on both kinds of entry: a List never equals that string, so
			// only the marker skips the copy.
			if(!savedBindingItems.get(3).equals("null")){
				addExtensibilityElements(binding,bindingName,(java.util.List)savedBindingItems.get(3));
			}
						
			if(!savedBindingItems.get(4).equals("null")){
				addBindingOperations(binding,(java.util.List)savedBindingItems.get(4));
			}
			
			if(documentation.length()>0){
				createDocumentation(binding,documentation);	
			}
			
			binding.setUndefined(false);
			definition.addBinding(binding);			
			// The definition is pushed to the editor before setPageData, and the pasted name is
			// then searched in the list and selected so the viewer setters below show the new
			// binding.
			wsdlEditor.setNewDocument(definition);
			
			bindingPage.setPageData();
			
			for(int i=0; i<bindingList.getItemCount(); i++){
				if(bindingList.getItem(i).equals(bindingName)){					
					bindingList.select(i);	
					bindingList.setTopIndex(i);					
				}
			}
			
			bindingPageViewer.setBindingOperation();
			bindingPageViewer.setDocumentation();
			bindingPageViewer.setBindingPortType();
			bindingPageViewer.setStyle();
			bindingPageViewer.setBindingOperation();
			bindingPageViewer.setTransport();			
		}		
	}
	
	/**
	 * Adding extensibility elements to the binding.
	 */
	private void addExtensibilityElements(Binding binding,String bindingName,java.util.List extensibilityList){
		java.util.List extensibilities = extensibilityList;

		if(extensibilities.isEmpty()){
			return;
		}
				
		// Only SOAP and HTTP binding elements are rebuilt; elements from any other namespace are
		// dropped from the pasted binding. A null entry ends the loop, so no element after it is
		// copied.
		ListIterator iter = extensibilities.listIterator();
		
		while(true){
			if(!iter.hasNext()){
				break;
			}
			
			Object obj = iter.next();
			
			if(obj==null){				
				break;
			}
			
			ExtensibilityElement element = (ExtensibilityElement)obj;			
			QName elementType = element.getElementType();
			
			// The element type's namespace chooses the protocol; these are the same namespace
			// strings that checkNamespaceExist registers with the definition page.
			if(elementType.getNamespaceURI()!=null){
				String namespaceURI = elementType.getNamespaceURI();
				
				if(namespaceURI.equals("http://schemas.xmlsoap.org/wsdl/soap/")){
					SOAPBindingImpl soapBinding = new SOAPBindingImpl();
					// The cast assumes an element in the SOAP namespace is a SOAPBinding; only
					// element type, style and transport URI are carried over.
					SOAPBinding savedBinding = (SOAPBinding)element;
					
					if(savedBinding.getElementType()!=null){
						soapBinding.setElementType(savedBinding.getElementType());
					}
					
					if(savedBinding.getStyle()!=null){
						soapBinding.setStyle(savedBinding.getStyle());
					}
					
					if(savedBinding.getTransportURI()!=null){
						soapBinding.setTransportURI(savedBinding.getTransportURI());
					}

					binding.addExtensibilityElement(soapBinding);
					// The binding list's data records the protocol as the text of SOAP_TYPE or
					// HTTP_TYPE, which addOperation reads to pick the operation dialog. If both
					// kinds occur, the later one in the list decides the stored type.
					bindingList.setData(bindingName,String.valueOf(SOAP_TYPE));
				}
						
				if(namespaceURI.equals("http://schemas.xmlsoap.org/wsdl/http/")){
					HTTPBindingImpl httpBinding = new HTTPBindingImpl();
					HTTPBinding savedBinding = (HTTPBinding)element;
					
					if(savedBinding.getElementType()!=null){
						httpBinding.setElementType(savedBinding.getElementType());
					}
					
					if(savedBinding.getVerb()!=null){
						// Only the verb and element type of an HTTP binding are carried over.
						httpBinding.setVerb(savedBinding.getVerb());
					}					

					binding.addExtensibilityElement(httpBinding);
					bindingList.setData(bindingName,String.valueOf(HTTP_TYPE));				
				}
				
			}		
		}
	}
	
	/**
	 * Adding binding operations to the binding.
	 */
	private void addBindingOperations(Binding binding,java.util.List bindingOperationList){
		java.util.List bindingOperations = bindingOperationList;
		BindingOperation bindingOperation;
		
		if(bindingOperations.isEmpty()){
			return;
		}
		
		ListIterator iter = bindingOperations.listIterator();
		
		while(true){
			if(!iter.hasNext()){
				break;
			}
			
			Object obj = iter.next();
			
			// Unlike addExtensibilityElements, a null entry is skipped here and copying continues.
			// Each operation is added as a new copy, so the pasted binding does not share it with
			// the buffered one.
			if(obj==null){				
				continue;
			}
			
			bindingOperation = (BindingOperation)obj;
			BindingOperationImpl newOp = new BindingOperationImpl();
			newOp.setName(bindingOperation.getName());
			// Unlike addOperationAt and renameOpListItem, the abstract Operation reference is
			// carried over here as well as the name.
			newOp.setOperation(bindingOperation.getOperation());
			copyOperationContents(newOp,bindingOperation);
			binding.addBindingOperation(newOp);
		}
	}

	/**
	 * Searching if the Binding List or Operation List contains the name.
	 */
	private boolean containsItem(Object list,String name){		
		// Lists are matched by identity with the two fields; any other object, or a name missing
		// from the list, gives false.
		if(list == bindingList){
			for(int i=0; i<bindingList.getItemCount();++i){
				if(name.equals(bindingList.getItem(i))){
					return true;
				}
			}
			
			return false;
		}
		
		if(list == opList){
			for(int i=0; i<opList.getItemCount();++i){
				if(name.equals(opList.getItem(i))){
					return true;
				}
			}
			
			return false;
		}
		
		return false;	
	}
				
	/**
	 * Adding operation to the binding.
	 */
	public void addOperation(){
		String bindingName;
		
		if(getSelectedItem()==null){
			return;
		}
		
		bindingName = getSelectedItem();
		
		// A binding type must be chosen in the combo before an operation can be added, even when
		// the stored type would decide the dialog.
		if(bindingTypeCombo.getSelectionIndex()<0){
			new NoticeDialog(bindingPage.getShell(),ErrorConstants.NO_BINDING_TYPE,DialogConstants.CLOSE);
			return;
		}
		
		// The stored type string is checked first; the page's isHttpBinding and isSoapBinding are
		// consulted only when it is neither type. toString needs data stored for this name, as
		// setNewHttpBinding, setNewSoapBinding and addExtensibilityElements store it.
		String bindingType = bindingList.getData(bindingName).toString();		
				    
		if(bindingType.equals(String.valueOf(HTTP_TYPE))){
			openHttpOperationDialog(bindingName);
			return;
		}

		if(bindingType.equals(String.valueOf(SOAP_TYPE))){
			openSoapOperationDialog(bindingName);
			return;
		}

		if(bindingPage.isHttpBinding()){
			openHttpOperationDialog(bindingName);
			return;
		}

		if(bindingPage.isSoapBinding()){
			openSoapOperationDialog(bindingName);
			return;
		}
		
		new NoticeDialog(bindingPage.getShell(),ErrorConstants.NO_OP_TYPE,DialogConstants.CLOSE);					
	}
	
	/**
	 * Rename binding
	 */
	public void renameBindingListItem(){
		// The last argument tells the dialog which rename it serves: 0 here for a binding, 1 in
		// renameOpListItem for an operation.
		new RenameDialog(bindingPage.getShell(), this, 0);
	}
	
	/**
	 * Rename operation
	 */
	public void renameOpListItem(){
		new RenameDialog(bindingPage.getShell(), this, 1);
	}

	/**
	 * Rename binding
	 */
	public void renameBindingListItem(String newName){
		String localName;
		QName bindingQName;
		Binding binding;
		QName newQName;
		
		// The service page is fetched lazily and its editor re-read on every call; without a
		// service page editor the rename is abandoned before any change.
		if(servicePage==null){
			servicePage = wsdlEditor.getServicePage();
		}
		
		servicePageEditor = servicePage.getPageEditor();
		
		if(servicePageEditor==null){
			return;
		}
		
		if(getSelectedItem()==null){
			return;
		}
		
		localName = getSelectedItem();
		bindingQName = new QName(targetNamespace,localName);
		
		if(definition.getBinding(bindingQName)==null){
			MessageDialog.openError(
				bindingPage.getShell(),ErrorConstants.ERROR,ErrorConstants.ERROR_NO_BINDING);
			return;
		}

		binding = definition.getBinding(bindingQName);
		newQName = new QName(targetNamespace,newName);
		// Only the binding's QName changes here; the selection loop below then looks for newName
		// in the binding list.
		binding.setQName(newQName);
		wsdlEditor.setNewDocument(definition);
		wsdlEditor.pageChange(6);
		
		// Service page references are changed only when the old name is in usedItems; the new
		// QName keeps the same target namespace.
		if(usedItems.contains(localName)){
			servicePageEditor.changeReferingItems(localName, newQName);
		}
			
		for(int i=0; i<bindingList.getItemCount(); i++){
			if(bindingList.getItem(i).equals(newName)){					
				bindingList.select(i);	
				bindingList.setTopIndex(i);
			}
		}
		
		bindingPageViewer.setBindingOperation();
		bindingPageViewer.setDocumentation();
		bindingPageViewer.setBindingPortType();
		bindingPageViewer.setBindingOperation();
		bindingPageViewer.setType();
		bindingPageViewer.setStyle();
		bindingPageViewer.setTransport();
	}
	
	/**
	 * Rename operation
	 */
	public void renameOpListItem(String newName){		
		String bindingName;
		String opName;
		
		if(getSelectedOp()==null){
			return;
		}
		
		if(getSelectedItem()==null){
			return;
		}
		
		bindingName = getSelectedItem();
		opName = getSelectedOp();
		
		QName qName = new QName(targetNamespace,bindingName);
		
		if(definition.getBinding(qName)==null){
			return;
		}
		
		Binding binding = definition.getBinding(qName);
		
		if(binding.getBindingOperations()==null){
			return;
		}
		
		java.util.List bindingOperations = binding.getBindingOperations();
		
		if(bindingOperations.isEmpty()){
			return;
		}
		
		BindingOperation op = null;
		ListIterator iter = bindingOperations.listIterator();
		
		// The loop has no break, so when several operations share the name the last one becomes
		// op; a null entry ends the method without renaming.
		while(true){
			if(!iter.hasNext()){
				break;
			}
			
			Object obj = iter.next();
			
			if(obj==null){
				return;
			}
			
			BindingOperation bindingOperation = (BindingOperation)obj;
			
			if(bindingOperation.getName()!=null && opName.equals(bindingOperation.getName())){
				op = bindingOperation;
			}
		}
		
		// The new operation carries the new name. Contents are handed over before removeOperation
		// takes out the operation selected in the viewer; the new one then takes its place.
		BindingOperationImpl newOp = new BindingOperationImpl();
		newOp.setName(newName);
		copyOperationContents(newOp,op);
		// index is taken before removeOperation changes the list. Example: operations [a, b, c]
		// with b selected and renamed to x give index 1, removal leaves [a, c], and add(1, newOp)
		// yields [a, x, c].
		int index = bindingOperations.indexOf(op);
		removeOperation(bindingName);
		
		bindingOperations.add(index,newOp);
		binding.setUndefined(false);
		wsdlEditor.setNewDocument(definition);
		
		bindingPage.setPageData();
		
		for(int i=0; i<bindingList.getItemCount(); i++){
			if(bindingList.getItem(i).equals(bindingName)){					
				bindingList.select(i);	
				bindingList.setTopIndex(i);					
			}
		}
		
		bindingPageViewer.setBindingOperation();
		bindingPageViewer.setDocumentation();
		bindingPageViewer.setBindingPortType();
		bindingPageViewer.setStyle();
		bindingPageViewer.setBindingOperation();
		bindingPageViewer.setTransport();
	}
	
	/**
	 * Removing the selected operation from the operation list.
	 */
	public void removeOpListItem(boolean confirm){
		String bindingName;
		
		// With confirm true, as cutOpListItem passes, the page's checkDeletable prompt is skipped.
		if(!confirm && !bindingPage.checkDeletable()){
			return;
		}
		
		if(getSelectedItem()==null){
			return;
		}
		
		if(opList.getSelectionIndex()<0){
			return;
		}
		
		if(opList.getItem(opList.getSelectionIndex())==null){
			return;
		}
		
		opList.getItem(opList.getSelectionIndex());
		bindingName = getSelectedItem();
		// removeOperation removes the operation the viewer reports as selected, not one looked up
		// by name; bindingName only identifies the binding.
		removeOperation(bindingName);		
	}

	/**
	 * Cutting the selected operation from the operation list.
	 */
	public void cutOpListItem(){
		String bindingName;
		String opName;		
		
		// Clearing first means a failed cut leaves the operation buffer empty, and hasSavedOpItem
		// then reports nothing to paste.
		savedOperations.clear();
		
		if(getSelectedOp()==null){
			return;
		}
		
		if(getSelectedItem()==null){
			return;
		}
		
		bindingName = getSelectedItem();
		opName = getSelectedOp();
		
		QName qName = new QName(targetNamespace,bindingName);
		
		/*
		 * Returning if there is no binding in the definition.
		 */
		if(definition.getBinding(qName)==null){
			return;
		}
		
		Binding binding = definition.getBinding(qName);
			
		/*
		 * Returning if there is no binding operation in the element.
		 */
		if(binding.getBindingOperations()==null){
			return;
		}
		
		java.util.List bindingOperations = binding.getBindingOperations();
		
		if(bindingOperations.isEmpty()){
			return;
		}
		
		ListIterator iter = bindingOperations.listIterator();
		BindingOperation bindingOperation;
		
		while(true){
			if(!iter.hasNext()){
				break;
			}
			
			Object obj = iter.next();
			
			// A null entry ends the search; entries without a name are skipped.
			if(obj==null){				
				break;
			}
			
			bindingOperation = (BindingOperation)obj;
			
			if(bindingOperation.getName()==null){
				continue;
			}

			if(opName.equals(bindingOperation.getName())){
				// The buffered object is the operation itself, saved before removeOpListItem takes
				// it out of the binding; pasting later copies its contents into a new operation.
				savedOperations.add(bindingOperation);
				removeOpListItem(true);
				break;
			}
		}		
	}

	/**
	 * Copying the selected operation from the operation list.
	 */
	public void copyOpListItem(){
		String bindingName;
		String opName;		
		
		// Same search as cutOpListItem, but the operation stays in the binding.
		savedOperations.clear();
		
		if(getSelectedOp()==null){
			return;
		}
		
		if(getSelectedItem()==null){
			return;
		}
		
		bindingName = getSelectedItem();
		opName = getSelectedOp();
		
		QName qName = new QName(targetNamespace,bindingName);
		
		/*
		 * Returning if there is no binding in the definition.
		 */
		if(definition.getBinding(qName)==null){
			return;
		}
		
		Binding binding = definition.getBinding(qName);
			
		/*
		 * Returning if there is no binding operation in the element.
		 */
		if(binding.getBindingOperations()==null){
			return;
		}
		
		java.util.List bindingOperations = binding.getBindingOperations();
		
		if(bindingOperations.isEmpty()){
			return;
		}
		
		ListIterator iter = bindingOperations.listIterator();
		BindingOperation bindingOperation;
		
		while(true){
			if(!iter.hasNext()){
				break;
			}
			
			Object obj = iter.next();
			
			if(obj==null){				
				break;
			}
			
			bindingOperation = (BindingOperation)obj;
			
			if(bindingOperation.getName()==null){
				continue;
			}

			if(opName.equals(bindingOperation.getName())){
				savedOperations.add(bindingOperation);
				break;
			}
		}		
	}

	/**
	 * Pasting the saved operation.
	 */
	public void pasteOpListItem(){
		BindingOperation bindingOperation;
		String opName="";
		
		// An operation without a name is pasted under the empty string, which is then numbered
		// like any other clash.
		if(savedOperations.size()<1){
			return;
		}else{
			bindingOperation = (BindingOperation)savedOperations.get(0);
			
			if(bindingOperation.getName()!=null){
				opName = bindingOperation.getName();
			}
			
			addOperationAt(opName,0);
		}		
	}

	/**
	 * Adding selected operation to the operation list index place.
	 */
	private void addOperationAt(String opName,int index){
		BindingOperationImpl bindingOperation;
		int count = index;
		
		// Same numbering as addBindingItemAt: "getQuote" clashing becomes "getQuote(1)", then
		// "getQuote(2)" if that is listed too.
		if(containsItem(opList,opName)){					
			++count;
			
			if(count==1){				
				opName = opName+"("+count+")";
				addOperationAt(opName,count);
			}else{
				int mark = 0;
				String compName = "";			
				mark = opName.indexOf("(");
				compName = opName.substring(0,mark+1);
				opName = compName+count+")";
				addOperationAt(opName,count);
			}
		}else{
			// The paste target is the binding selected now, which can differ from the one the
			// operation was cut or copied from.
			if(getSelectedItem()==null){
				return;
			}
			
			String bindingName = getSelectedItem();			
			QName qName = new QName(targetNamespace,bindingName);
			
			if(definition.getBinding(qName)==null){
				return;
			}

			Binding binding = definition.getBinding(qName);
			// The new operation gets only the new name and copied contents; its abstract Operation
			// reference is not set here.
			bindingOperation = new BindingOperationImpl();
			bindingOperation.setName(opName);
			// The buffer entry stays in place after pasting, so the same operation can be pasted
			// again, and a name already listed gets the next number.
			copyOperationContents(bindingOperation,(BindingOperation)savedOperations.get(0));
			
			binding.addBindingOperation(bindingOperation);
			binding.setUndefined(false);
			wsdlEditor.setNewDocument(definition);
			
			bindingPage.setPageData();
			
			for(int i=0; i<bindingList.getItemCount(); i++){
				if(bindingList.getItem(i).equals(bindingName)){					
					bindingList.select(i);	
					bindingList.setTopIndex(i);					
				}
			}
			
			bindingPageViewer.setBindingOperation();
			bindingPageViewer.setDocumentation();
			bindingPageViewer.setBindingPortType();
			bindingPageViewer.setStyle();
			bindingPageViewer.setBindingOperation();
			bindingPageViewer.setTransport();		
		}
	}
	
	/**
	 * Copying the contents of a selected operation.
	 * @param newOp
	 * @param op
	 */
	private void copyOperationContents(BindingOperationImpl newOp,BindingOperation op){
		// Input, output, faults, documentation and SOAP and HTTP operation elements are rebuilt
		// for newOp; the other extensibility objects are handed over as they are.
		if(op.getBindingInput()!=null){
			// Input and output are new objects, but their documentation element and extensibility
			// elements are the same objects as in op.
			BindingInputImpl bindingInput = new BindingInputImpl();
			bindingInput.setName(op.getBindingInput().getName());
			bindingInput.setDocumentationElement(op.getBindingInput().getDocumentationElement());
			bindingInput.getExtensibilityElements().addAll(op.getBindingInput().getExtensibilityElements());
			newOp.setBindingInput(bindingInput);
		}
		
		if(op.getBindingOutput()!=null){
			BindingOutputImpl bindingOutput = new BindingOutputImpl();
			bindingOutput.setName(op.getBindingOutput().getName());
			bindingOutput.setDocumentationElement(op.getBindingOutput().getDocumentationElement());
			bindingOutput.getExtensibilityElements().addAll(op.getBindingOutput().getExtensibilityElements());
			newOp.setBindingOutput(bindingOutput);
		}
		
		if(op.getBindingFaults()!=null){
			// Faults are copied one by one through copyBindingFault; a null key is looked up with
			// getBindingFault(null) instead of its text.
			Set keys = op.getBindingFaults().keySet();
			Iterator iterator = keys.iterator();
			
			while(true){
				if(!iterator.hasNext()){
					break;
				}
				
				Object obj = iterator.next();
				
				if(obj != null){
					if(op.getBindingFault(obj.toString())!=null){
						newOp.addBindingFault(copyBindingFault(op.getBindingFault(obj.toString())));						
					}
				}else{
					if(op.getBindingFault(null)!=null){
						newOp.addBindingFault(copyBindingFault(op.getBindingFault(null)));								
					}
				}
			}		
		}
		
		if(op.getDocumentationElement()!=null){
			// The operation's own documentation is deep-cloned with cloneNode(true), so editing
			// its text on one operation leaves the other unchanged.
			newOp.setDocumentationElement((Element)op.getDocumentationElement().cloneNode(true));
		}
		
		if(op.getExtensibilityElements()!=null){
			java.util.List extensibilityElements = op.getExtensibilityElements();			
			
			for(Iterator iter = extensibilityElements.iterator(); iter.hasNext();){
				Object obj = iter.next();
				
				if(obj==null){
					continue;
				}
				
				// HTTP and SOAP operation elements are rebuilt field by field, so a later location
				// change through updateHttpOperation on one copy does not reach the other.
				if(obj instanceof HTTPOperation){
					HTTPOperationImpl httpOperation = new HTTPOperationImpl();
					httpOperation.setElementType(((HTTPOperation)obj).getElementType());
					httpOperation.setRequired(((HTTPOperation)obj).getRequired());
					httpOperation.setLocationURI(((HTTPOperation)obj).getLocationURI());
					newOp.addExtensibilityElement(httpOperation);
					continue;
				}
				
				if(obj instanceof SOAPOperation){
					SOAPOperationImpl soapOperation = new SOAPOperationImpl();
					soapOperation.setElementType(((SOAPOperation)obj).getElementType());
					soapOperation.setRequired(((SOAPOperation)obj).getRequired());
					soapOperation.setStyle(((SOAPOperation)obj).getStyle());
					soapOperation.setSoapActionURI(((SOAPOperation)obj).getSoapActionURI());
					newOp.addExtensibilityElement(soapOperation);
					continue;
				}
				
				// Any other non-null element is added to newOp as the same object.
				newOp.addExtensibilityElement((ExtensibilityElement)obj);
			}
		}
	}
	
	/**
	 * Copies a binding fault with its own list of extensibility elements.
	 */
	private BindingFault copyBindingFault(BindingFault fault){
		BindingFaultImpl newFault = new BindingFaultImpl();
		// The documentation element is shared with the source fault rather than cloned.
		newFault.setName(fault.getName());
		newFault.setDocumentationElement(fault.getDocumentationElement());
		newFault.getExtensibilityElements().addAll(fault.getExtensibilityElements());
		return newFault;
	}
	
	/**
	 * @return true/false if there is any saved binding item or not.
	 */
	public boolean hasSavedBindingItem(){
		// Five entries is the full layout written by cut or copy; a lookup that failed after two
		// entries reports false.
		if(savedBindingItems.size()<5){
			return false;
		}
		
		return true;
	}
	
	/**
	 * @return true/false if there is any saved operation item or not.
	 */	
	public boolean hasSavedOpItem(){
		if(savedOperations.size()<1){
			return false;
		}
		
		return true;
	}
	
	/**
	 * @return the selected item.
	 */
	public String getSelectedItem(){
		int index;
		
		// No selection falls back to index 0, so the first binding counts as selected; only an
		// empty list returns null. Each successful call also updates selectedBindingName, which
		// resetDocumentation reads.
		if(bindingList.getSelectionIndex()<0){
			index = 0;
		}else{
			index = bindingList.getSelectionIndex();
		}		
		
		if(index< bindingList.getItemCount()){
			selectedBindingName = bindingList.getItem(index);
			return selectedBindingName;
		}
				
		return null;
	}
	
	/**
	 * @return the selected operation item
	 */
	public String getSelectedOp(){
		String opName = "";
		
		// The empty string, never null, is returned when no operation is selected.
		if(opList.getSelectionIndex()>=0){
			opName = opList.getItem(opList.getSelectionIndex());
		}
		
		return opName;		
	}
	
	/**
	 * Editing the binding type.
	 */
	public void editBindingType(){
		String bindingName;
		QName qName;
		Binding binding;
		
		bindingName = getSelectedItem();
		
		if(bindingName == null){
			return;
		}
			
		qName = new QName(targetNamespace,bindingName);
		binding = definition.getBinding(qName);
		// A binding without a protocol element gets type -1, which no combo index can match in
		// updateBindingType, so that method always goes on to apply the combo's type.
		ExtensibilityElement element = bindingPageViewer.findProtocolElement(binding,bindingName);
		
		if(element==null){
			updateBindingType(binding,bindingName,-1);
		}else{
			int type = bindingPageViewer.getProtocolType(element,bindingName);
			updateBindingType(binding,bindingName,type);
		}	
	}
	
	
	/**
	 * Updating the binding type.
	 * @param binding
	 */
	private void updateBindingType(Binding binding,String bindingName,int type){
		int index = bindingTypeCombo.getSelectionIndex();		
		
		// Combo index 0 stands for HTTP and 1 for SOAP, so index+1 lines up with HTTP_TYPE and
		// SOAP_TYPE. Example: a SOAP binding (type 2) with index 1 selected returns unchanged;
		// choosing index 0 gives 1, unequal, so the binding's elements are replaced with an HTTP
		// binding using GET.
		if((index + 1)==type){
			return;
		}
		
		java.util.List list = binding.getExtensibilityElements();		
		
		if(list==null){
			applyBindingType(binding,bindingName,index);
			return;
		}		
		
		if(list.isEmpty()){
			applyBindingType(binding,bindingName,index);
			return;
		}else{
			// Every extensibility element of the binding is cleared, not only the protocol
			// element, before the new type is added.
			list.clear();
		}
		
		applyBindingType(binding,bindingName,index);		
	}
	
	/**
	 * Applying the selected binding type.
	 * @param binding
	 */
	private void applyBindingType(Binding binding,String bindingName,int index){
		// If checkNamespaceExist returns false, nothing is added and no document update happens
		// here.
		if(!checkNamespaceExist(index)){
			return;
		}
		
		if(index==0){
			// A new HTTP type starts with verb GET, and a new SOAP type with document style and
			// the SOAP over HTTP transport URI.
			setHttpVerb(binding,"GET");
			bindingPageViewer.setBindingType(binding,bindingName);
		}
	
		if(index==1){
			addSoapBindingElement(binding,"document","http://schemas.xmlsoap.org/soap/http");
			bindingPageViewer.setBindingType(binding,bindingName);
		}
			
		wsdlEditor.setNewDocument(definition);
	}
	
	
	/**
	 * Chekcing if namespace for binding type exist or not.
	 * @param index
	 */
	public boolean checkNamespaceExist(int index){
		// A missing namespace is created with prefix "http" or "soap". After createNS succeeds,
		// the document is rebuilt and definition is reloaded from the editor, so later lookups
		// here use the editor's current Definition. Any index other than 0 or 1 returns false.
		if(definitionPage==null){
			return false;
		}
		
		if(index==0){
			if(definitionPage.getNamespacePrefix("http://schemas.xmlsoap.org/wsdl/http/")!=null){
				return true;
			}else{
				
				if(definitionPage.createNS("http","http://schemas.xmlsoap.org/wsdl/http/")){
					wsdlEditor.setNewDocument(definition);
					definition = wsdlEditor.getDefinition();
					return true;
				}				
			}			
		}
		
		if(index==1){
			if(definitionPage.getNamespacePrefix("http://schemas.xmlsoap.org/wsdl/soap/")!=null){
				return true;
			}else{
				if(definitionPage.createNS("soap","http://schemas.xmlsoap.org/wsdl/soap/")){
					wsdlEditor.setNewDocument(definition);
					definition = wsdlEditor.getDefinition();
					return true;
				}				
			}						
		}
		
		return false;
	}
	
	/**
	 * Setting new HttpBinding. 
	 */
	public void setNewHttpBinding(String name,String portType,String verb,String docText){
		// Order: list item and combos first, then port type, verb and documentation on the new
		// Binding, which joins the definition before the editor document is replaced; the type
		// marker is stored afterwards and the new name is reselected and shown with
		// setBindingData.
		Binding binding = definition.createBinding();
		QName qName = new QName(targetNamespace,name);			
		binding.setQName(qName);
		bindingList.add(name);
		bindingPageViewer.initPortTypeCombo(portTypeCombo);
		bindingPageViewer.initVerbCombo(styleCombo);
		applyPortType(name,binding,portType);	
		// The verb is added as an HTTP binding element whatever its value; createDocumentation
		// ignores empty text.
		setHttpVerb(binding,verb);	
		createDocumentation(binding,docText);
		
		binding.setUndefined(false);
		definition.addBinding(binding);			
		wsdlEditor.setNewDocument(definition);
		bindingList.setData(name,String.valueOf(HTTP_TYPE));	
		
		bindingPage.setPageData();
		
		for(int i=0; i<bindingList.getItemCount(); i++){
			if(bindingList.getItem(i).equals(name)){					
				bindingList.select(i);	
				bindingList.setTopIndex(i);					
			}
		}
				
		bindingPageViewer.setBindingData(name);
		bindingPage.setActivation();
	}
	
	/**
	 * Setting the SOAP Binding.
	 */
	public void setNewSoapBinding(String name,String portType,String style,String transport,String docText){
		Binding binding = definition.createBinding();
		QName qName = new QName(targetNamespace,name);			
		binding.setQName(qName);
		bindingList.add(name);
		bindingPageViewer.initPortTypeCombo(portTypeCombo);
		// The same styleCombo is filled by initStyleCombo here and by initVerbCombo for HTTP
		// bindings; changeStyle writes its value as a style or a verb depending on the protocol
		// element.
		bindingPageViewer.initStyleCombo(styleCombo);
		applyPortType(name,binding,portType);		
		addSoapBindingElement(binding,style,transport);
		createDocumentation(binding,docText);
		
		binding.setUndefined(false);
		definition.addBinding(binding);			
		wsdlEditor.setNewDocument(definition);
		bindingList.setData(name,String.valueOf(SOAP_TYPE));	
		
		bindingPage.setPageData();
		
		for(int i=0; i<bindingList.getItemCount(); i++){
			if(bindingList.getItem(i).equals(name)){					
				bindingList.select(i);	
				bindingList.setTopIndex(i);					
			}
		}
				
		bindingPageViewer.setBindingData(name);
		bindingPage.setActivation();		
	}

	/**
	 * Applying the portType of the binding.
	 * @param name
	 * @param binding
	 * @param portTypeName
	 */
	private void applyPortType(String name,Binding binding,String portTypeName){
		// portTypeName is expected as prefix:localName, for example "tns:QuotePT". Without a colon
		// nothing is applied. The prefix becomes a namespace URI through the definition page; if
		// that is the target namespace the port type comes from this definition, otherwise from
		// the imported definition found for the prefix.
		int index = portTypeName.indexOf(":");
		PortType portType = null;
		String portTypes = "";
		String tns = "";
		String nsURI = "";		
		QName portTypeQName;		
		
		if(index<0){
			return;
		}
		
		tns = portTypeName.substring(0,index);
		portTypes = portTypeName.substring(index+1);
		nsURI = definitionPage.getURI(tns);
		portTypeQName = new QName(nsURI,portTypes);		
		
		if(nsURI.equals(targetNamespace)){
			portType = definition.getPortType(portTypeQName);
		}else{
			portType = findPortType(tns,portTypeQName);
		}	
			
		// An unknown port type changes nothing, neither the binding nor the combo data.
		if(portType==null){
			return;
		}
		
		if(name != null){
			// The combo data keeps the full prefixed name, which editPType compares with the
			// selected combo item.
			portTypeCombo.setData(name,portTypeName);
		}		
		
		binding.setPortType(portType);
		binding.setUndefined(false);		
	}
	
	/**
	 * Setting the HTTP Verb for the binding.
	 * @param binding
	 */
	private void setHttpVerb(Binding binding,String value){
		// A new HTTP binding element is appended each time and existing elements stay; callers
		// that change the type clear the list first, as updateBindingType does.
		HTTPBindingImpl httpBinding = new HTTPBindingImpl();
		httpBinding.setVerb(value);
		binding.addExtensibilityElement(httpBinding);		
	}
	
	/**
	 * Setting the extensibility element of SOAP Binding.
	 * @param binding
	 * @param style
	 * @param transport
	 */
	private void addSoapBindingElement(Binding binding,String style,String transport){
		SOAPBindingImpl soapBinding = new SOAPBindingImpl();
		soapBinding.setStyle(style);
		soapBinding.setTransportURI(transport);		
		binding.addExtensibilityElement(soapBinding);		
	}
	
	/**
	 * @param bindingObject
	 * Creating documentation for the element.
	 */
	public void createDocumentation(Object bindingObject,String docString){
		String text = docString;
		Element docElement;
		
		// Empty text creates no element and leaves any existing documentation in place.
		if(text.length()<=0){
			return;
		}
				
		// The element is created in the editor's DOM document with an empty namespace URI and
		// local name documentation.
		docElement = document.createElementNS("","documentation");
		docElement.appendChild(document.createTextNode(text));

		if(bindingObject instanceof Binding){
			Binding binding = (Binding)bindingObject;
			binding.setDocumentationElement(docElement);
			
			if(binding.getQName()!=null && binding.getQName().getLocalPart()!=null){				
				// For bindings the text is also cached in docText's data under the local name,
				// where cut, copy and resetDocumentation read it.
				docText.setData(binding.getQName().getLocalPart(),text);
			}
		}

		if(bindingObject instanceof BindingOperation){
			BindingOperation bindingOperation = (BindingOperation)bindingObject;
			bindingOperation.setDocumentationElement(docElement);

		}
		
		if(bindingObject instanceof BindingFault){
			BindingFault bindingFault = (BindingFault)bindingObject;
			bindingFault.setDocumentationElement(docElement);

		}		  
	}

	/*
	 * Reset documentation.
	 */
	public void resetDocumentation(){
		// getSelectedItem is called partly for its side effect: it refreshes selectedBindingName,
		// which the lines below use as the key.
		if(getSelectedItem()==null){
			return;
		}
		
		if(docText.getData(selectedBindingName)==null){
			docText.setText("");												
		}else{
			docText.setText(docText.getData(selectedBindingName).toString());												
		}
		
		docEdit.setEnabled(false);
	}
		
	/**
	 * Editting documentation.
	 */
	public void editDocumentation(){
		String bindingName;
		String text;
		QName qName;
		Binding binding;
		
		if(getSelectedItem()==null){
			return;
		}
		
		bindingName=getSelectedItem();
		text = docText.getText();
		// The cache is updated before the model, so the text stays in docText's data even when no
		// matching binding exists.
		docText.setData(bindingName,text);
		
		qName = new QName(targetNamespace,bindingName);
		binding = definition.getBinding(qName);
			
		if(binding != null){
			if(binding.getDocumentationElement()==null){
				// Empty text with no existing element creates nothing; with an existing element
				// its first child is overwritten, possibly with an empty string.
				createDocumentation(binding,text);
			}else{
				editDocumentation(binding,text);
			}			
		}
		wsdlEditor.setNewDocument(definition);
			
		docEdit.setEnabled(false);
	}

	/**
	 * Editing transport.
	 */
	public void editTransport(){
		String bindingName;
		String text;
		QName qName;
		Binding binding;
		
		if(getSelectedItem()==null){
			return;
		}
		
		bindingName=getSelectedItem();
		text = transportText.getText();
		// The transport text is cached for any binding, but updateTransportUri writes it into the
		// model only for SOAP bindings.
		transportText.setData(bindingName,text);
		
		qName = new QName(targetNamespace,bindingName);
		binding = definition.getBinding(qName);
			
		if(binding == null){
			return;
		}
		
		ExtensibilityElement extensibilityElement = bindingPageViewer.findProtocolElement(binding,bindingName);
		updateTransportUri(extensibilityElement,bindingName);
		transportEdit.setEnabled(false);
	}
	
	/**
	 * Updating transport Uri.
	 * @param element
	 */
	private void updateTransportUri(ExtensibilityElement element,String bindingName){
		int type = bindingPageViewer.getProtocolType(element,bindingName);
		String transportUri = transportText.getText();
		
		// The document is regenerated only when the SOAP branch runs.
		if(type==SOAP_TYPE){
			SOAPBinding soapBinding = (SOAPBinding)element;
			soapBinding.setTransportURI(transportUri);
			wsdlEditor.setNewDocument(definition);
		}		
	}
	
	/**
	 * @param bindingObject
	 * @param docString
	 * Editting documentation for the binding.
	 */
	public void editDocumentation(Object bindingObject,String docString){
		String text = docString;
		Element docElement;
		
		if(bindingObject instanceof Binding){
			Binding binding = (Binding)bindingObject;
			
			if(binding.getDocumentationElement()==null){
				createDocumentation(binding,text);					
			}else{
				// The first child node is taken to be the text and its value is replaced in place;
				// an element with no children gets a new text node instead.
				docElement = binding.getDocumentationElement();
				
				if(docElement.getChildNodes()!=null){
					if(docElement.getChildNodes().item(0)!=null){
						docElement.getChildNodes().item(0).setNodeValue(text);
					}else{
						docElement.appendChild(document.createTextNode(text));						
					}				
				}else{
					docElement.appendChild(document.createTextNode(text));	
				}
			}
			
			wsdlEditor.setNewDocument(definition);
		}
		
		if(bindingObject instanceof BindingOperation){
			BindingOperation bindingOperation = (BindingOperation)bindingObject;
			// For operations the documentation element must already exist, as updateHttpOperation
			// calls this only when it does; no setNewDocument runs in this branch, and the
			// operation editing methods push the document themselves.
			docElement = bindingOperation.getDocumentationElement();
	
			if(docElement.getChildNodes()!=null){
				if(docElement.getChildNodes().item(0)!=null){
					docElement.getChildNodes().item(0).setNodeValue(text);
				}else{
					docElement.appendChild(document.createTextNode(text));						
				}				
			}else{
				docElement.appendChild(document.createTextNode(text));	
			}
			
		}
		
	}
	
	/**
	 * Editting PortType
	 */
	public void editPType(){		
		String bindingName;
		String portTypeName;
		String beforePortName;
		
		
		if(getSelectedItem()==null){
			return;
		}
				
		if(portTypeCombo.getSelectionIndex()<0){
			return;
		}
		
		bindingName=getSelectedItem();
		
		// Without stored combo data for this binding there is no previous value to compare, and
		// the edit is ignored.
		if(portTypeCombo.getData(bindingName)==null){
			return;
		}
		
		beforePortName = portTypeCombo.getData(bindingName).toString();
		portTypeName = portTypeCombo.getItem(portTypeCombo.getSelectionIndex());
				
		if (portTypeName==null){
			return;
		}
				
		// Only a real change reaches changePortType, which updates the combo data only after the
		// port type is found.
		if(!portTypeName.equals(beforePortName)){
			changePortType(bindingName,portTypeName);
		}		
	}

	/**
	 * Changing port type.
	 */
	private void changePortType(String bindingName,String portTypeName){
		PortType portType=null;
		QName qName;
		Binding binding;
		String nsUri = "";
		String tns = "";
		String portTypes = "";	
		QName portTypeQName;		
		
		qName = new QName(targetNamespace,bindingName);
		
		/*
		 * Returning if there is no binding in the definition.
		 */
		if(definition.getBinding(qName)==null){
			return;
		}
		
		binding = definition.getBinding(qName);
		// Same prefix:localName parsing as applyPortType, but unknown bindings are refused and the
		// new document is pushed here.
		int index = portTypeName.indexOf(":");		
		
		if(index<0){
			return;
		}		
		
		tns = portTypeName.substring(0,index);
		portTypes = portTypeName.substring(index+1);
		nsUri = definitionPage.getURI(tns);		
		portTypeQName = new QName(nsUri,portTypes);		
		
		if(nsUri.equals(targetNamespace)){
			portType = definition.getPortType(portTypeQName);
		}else{
			portType = findPortType(tns,portTypeQName);
		}	
				
		if(portType==null){			
			return;
		}
					
		portTypeCombo.setData(bindingName,portTypeName);
		binding.setPortType(portType);
		binding.setUndefined(false);	
		wsdlEditor.setNewDocument(definition);	
	}
	
	/**
	 * Searching imported definition.
	 */
	protected PortType findPortType(String name, QName portTypeQName) {
		// name is the prefix part of the combo item, passed to getImportedDefByTns; null means no
		// imported definition matches it.
		Definition importedDef = importPage.getImportedDefByTns(name);
		PortType importedPortType = null;
		
		if(importedDef==null){
			return null;
		}		
		
		importedPortType = importedDef.getPortType(portTypeQName);
		
		return importedPortType;		
	}
	
	/**
	 * Editting style
	 */
	public void editStyle(){		
		String bindingName;
		String style;
		String beforeStyle;
		
		
		if(getSelectedItem()==null){
			return;
		}
				
		if(styleCombo.getSelectionIndex()<0){
			return;
		}
		
		bindingName=getSelectedItem();
		
		// styleCombo's data holds the binding's current style or verb; with none stored the edit
		// is ignored.
		if(styleCombo.getData(bindingName)==null){
			return;
		}
		
		// getSelectedStyle maps the stored value to a combo item, so a stored value not among the
		// items compares as the first item.
		beforeStyle =getSelectedStyle(bindingName);
		style = styleCombo.getItem(styleCombo.getSelectionIndex());
				
		if(!style.equals(beforeStyle)){
			changeStyle(bindingName,style);
		}		
	}

	/**
	 * Changing style.
	 */
	private void changeStyle(String bindingName, String style){
		QName qName;
		Binding binding;
		
		qName = new QName(targetNamespace,bindingName);
		
		/*
		 * Returning if there is no binding in the definition.
		 */
		if(definition.getBinding(qName)==null){
			return;
		}
		
		binding = definition.getBinding(qName);
		// The combo data is updated even when the binding has no extensibility elements and
		// nothing else changes.
		styleCombo.setData(bindingName,style);			
		java.util.List extensibilityElement = binding.getExtensibilityElements();
		
		if(extensibilityElement.isEmpty()){
			return;
		}
				
		// Only the first extensibility element is examined; it takes the value as an HTTP verb or
		// a SOAP style depending on its type. Example: choosing POST on an HTTP binding whose
		// first element is its HTTP binding sets that verb to POST.
		ExtensibilityElement element  = (ExtensibilityElement)extensibilityElement.get(0);
		
		if(element instanceof HTTPBinding){
			HTTPBinding httpBinding = (HTTPBinding)element;
			httpBinding.setVerb(style);			
		}
		
		if(element instanceof SOAPBinding){
			SOAPBinding soapBinding = (SOAPBinding)element;
			soapBinding.setStyle(style);		
		}			
			
		binding.setUndefined(false);
		wsdlEditor.setNewDocument(definition);
	}
	
	/**
	 * @return selected style.
	 */
	private String getSelectedStyle(String bindingName){
		String selectedStyle = "";
		int number = 0;
		String selectedItem = "";
			
		// With no stored value, or one matching no item, the first item is returned; a match
		// returns that item's text.
		if(styleCombo.getData(bindingName)==null){
			return styleCombo.getItem(0);
		}
		
		selectedItem = styleCombo.getData(bindingName).toString();

		while(number<styleCombo.getItemCount()){	
			if(selectedItem.equals(styleCombo.getItem(number))){
				selectedStyle = styleCombo.getItem(number);											
			}
			++number;				
		}

		if(selectedStyle.length()>0){
			return selectedStyle;
		}

		return styleCombo.getItem(0);
	}
	
	/**
	 * @param name
	 * Removing binding item from the list.
	 */
	private void removeBinding(String name){
		QName qName;
		
		qName = new QName(targetNamespace,name);
		
		if(definition.getBinding(qName)==null){
			return;
		}
		
		// All widget data keyed by this name is cleared too, so a later binding with the same name
		// starts without old protocol, documentation, port type, style or transport values.
		definition.removeBinding(qName);		
		bindingList.setData(name,null);
		docText.setData(name,null);					
		portTypeCombo.setData(name,null);				
		styleCombo.setData(name,null);
		transportText.setData(name,null);
		wsdlEditor.setNewDocument(definition);
		bindingPage.setPageData();
	}

	/**
	 * @param name
	 * Removing the selected operation.
	 */
	private void removeOperation(String name){
		QName qName;
		
		qName = new QName(targetNamespace,name);
		
		/*
		 * Returning if there is no binding in the definition.
		 */
		if(definition.getBinding(qName)==null){
			return;
		}
		
		// opList's data under the binding name must hold the backup vector that
		// removeBindingOperation rebuilds from; without it nothing is removed.
		if(opList.getData(name)==null){
			return;
		}
		
		Binding binding = definition.getBinding(qName);
			
		/*
		 * Returning if there is no binding operation in the element.
		 */
		if(binding.getBindingOperations()==null){
			return;
		}
		
		// The removed operation is the viewer's selected one; name only identifies the binding.
		BindingOperation bindingOperation = bindingPageViewer.getSelectedOperation();		
		
		if(bindingOperation==null){
			return;
		}
		
		removeBindingOperation(binding,bindingOperation,name);	
		binding.setUndefined(false);
		// The viewer is refreshed for this binding before the selection is cleared and the page's
		// activation state is updated.
		bindingPageViewer.setBindingOperation(binding, name);
		opList.deselectAll();
		bindingPage.setActivation();
		wsdlEditor.setNewDocument(definition);
	}

	
	/**
	 * Searching and removing binding operation.
	 * @param binding
	 * @param bindingOperation
	 * @param bindingName
	 */
	public void removeBindingOperation(Binding binding,BindingOperation bindingOperation,String bindingName){	
		// The binding's list is emptied and refilled from the backup vector, skipping null entries
		// and every entry equal to the removed operation; the backup is then emptied, and
		// removeOperation refreshes the viewer right after. Example: backup [a, b, c] removing b
		// leaves the binding with [a, c] and an empty backup.
		Vector backupOperations = (Vector) opList.getData(bindingName);
		java.util.List bindingOperations = binding.getBindingOperations();
		bindingOperations.clear();
		
		for(int i=0; i<backupOperations.size(); ++i){
			Object obj = backupOperations.get(i);
			
			if(obj==null){
				continue;
			}
			
			BindingOperation newbo = (BindingOperation)obj;
			
			if(!bindingOperation.equals(newbo)){
				bindingOperations.add(newbo);
			}			
		}
		
		backupOperations.removeAllElements();
	}

	/**
	 * Remove used items
	 */
	public void removeUsedItem(){
		String bindingName;
			
		// As in renameBindingListItem, nothing happens without a service page editor.
		if(servicePage==null){
			servicePage = wsdlEditor.getServicePage();
		}
			
		servicePageEditor = servicePage.getPageEditor();
		
		if(servicePageEditor==null){
			return;
		}
				
		if(getSelectedItem()==null){
			return;
		}	
		
		bindingName = getSelectedItem();
		
		// The binding leaves the definition first; then its name is dropped from usedItems and the
		// service page editor removes its references to it.
		removeBinding(bindingName);
		
		if(usedItems.contains(bindingName)){
			usedItems.remove(bindingName);
		}
		servicePageEditor.removeReferingItems(bindingName);
				
	}
	
	/**
	 * @param item
	 * @param newItem
	 * Changing refering items.
	 */
	public void changeReferingItems(String item,String newItem){
		// item is compared with the trimmed local name of each binding's port type; newItem goes
		// to applyPortType and must be in prefix:localName form, otherwise that binding is left
		// unchanged.
		if(definition.getBindings() == null){
			return;
		}
		
		Map bindings = definition.getBindings();
		Iterator iter = bindings.keySet().iterator();
		
		while(true){
			if(!iter.hasNext()){
				break;
			}
			
			QName qName = (QName)iter.next();			
			
			if(qName==null){
				continue;
			}
			
			Binding binding = definition.getBinding(qName);
			String localName = qName.getLocalPart();			
			changePortTypeName(localName,binding,item,newItem);					
		}
	}
	
		
	/**
	 * @param localName
	 * @param b
	 * @param item
	 * @param newItem
	 */
	private void changePortTypeName(String localName,Binding b,String item,String newItem){
		if(b.getPortType()!=null){
			PortType pt = b.getPortType();
			
			if(pt.getQName()!=null && pt.getQName().getLocalPart()!=null){
				String ptLocalName;
				ptLocalName = wsdlEditor.stringTrim(pt.getQName().getLocalPart());		
				
				if(ptLocalName.equals(item)){
					applyPortType(localName,b,newItem);
				}
			}
		}
		
		// setNewDocument runs for every binding visited, matched or not.
		wsdlEditor.setNewDocument(definition);
	}
	
	/**
	 * @param item
	 * Removing refering items.
	 */
	public void removeReferingItems(String item){
		// Every binding whose port type's trimmed local name equals item loses its port type, and
		// its combo entry under the binding's local name becomes the empty string; the document is
		// regenerated once after the loop.
		if(definition.getBindings() == null){
			return;
		}
		
		String ptName;
		Map bindings = definition.getBindings();
		Iterator iter = bindings.keySet().iterator();
		
		while(true){
			if(!iter.hasNext()){
				break;
			}
			
			QName qName = (QName)iter.next();
			
			if(qName==null){
				continue;
			}

			Binding binding = definition.getBinding(qName);
			
			if(searchBinding(binding,item)){
				binding.setPortType(null);	
				ptName = qName.getLocalPart();
				
				if(ptName!=null){
					portTypeCombo.setData(ptName,"");
				}		
			}				
		}
		
		wsdlEditor.setNewDocument(definition);
	}
	
	/**
	 * @param binding
	 * @param item
	 * Searching binding items.
	 */
	private boolean searchBinding(Binding binding,String item){
		if(binding.getPortType()==null){
			return false;
		}
			
		PortType pt = binding.getPortType();
			
		if(pt.getQName()==null || pt.getQName().getLocalPart()==null){
			return false;
		}
			
		String localName;
		localName = wsdlEditor.stringTrim(pt.getQName().getLocalPart());		
			
		if(localName.equals(item)){
			return true;
		}
		
		return false;		
	}
	
	/**
	 * Editing a http operaiton.
	 */
	public void editHttpOperaton(String oldName,String bindingName,String loationURI,String docString,
		String inputType,String outputType,String inputUrlPart,String inputUrlType,String inputMimePart,
		String outputUrlPart,String outputUrlType,String outputMimePart,Vector newBindingFault){		
		BindingOperation bindingOperation;
		String selectedName="";
		QName qName;
		Binding binding;
		
		if(getSelectedItem()==null){
			return;
		}
		
		if(getSelectedOp()==null){
			return;						
		}
		
		selectedName = getSelectedItem();
		qName = new QName(targetNamespace,selectedName);
		
		if(definition.getBinding(qName)==null){
			return;
		}
		
		binding = definition.getBinding(qName);
		
		// The operation is looked up by oldName alone, with null input and output names; an
		// unknown name ends the edit without change.
		if(binding.getBindingOperation(oldName,null,null)==null){			
			return;
		}
		
		bindingOperation = binding.getBindingOperation(oldName,null,null);		
		
		updateHttpOperation(binding,bindingOperation,bindingName,loationURI,
			docString,inputType,outputType,inputUrlPart,inputUrlType,
			inputMimePart,outputUrlPart,outputUrlType,outputMimePart,newBindingFault);

		binding.setUndefined(false);
		wsdlEditor.setNewDocument(definition);		
		
		for(int i=0; i<bindingList.getItemCount(); i++){
			if(selectedName.equals(bindingList.getItem(i))){
				bindingList.select(i);
				bindingList.setTopIndex(i);					
				bindingPageViewer.setBindingData(selectedName);
			}
		}
				
		bindingPage.setActivation();
	}
	
	/**
	 * Updating the http operation.
	 */
	private void updateHttpOperation(Binding binding,BindingOperation bindingOperation,
		String bindingName,String locationURI,String docString,String inputType,String outputType,
		String inputUrlPart,String inputUrlType,String inputMimePart,String outputUrlPart,
		String outputUrlType,String outputMimePart,Vector newBindingFault){
		
		// The value passed as bindingName becomes the operation's new name; the binding itself is
		// the selected one.
		bindingOperation.setName(bindingName);	
		java.util.List extensibilities = null;
		HTTPOperation httpOperation = null;
		
		if(bindingOperation.getExtensibilityElements()!=null){
			extensibilities = bindingOperation.getExtensibilityElements();
			
			if(!extensibilities.isEmpty()){
				// If the operation holds several HTTP operation elements, the last one gets the
				// location; with none, a new element is added.
				for(int i=0; i<extensibilities.size(); ++i){
					Object obj = extensibilities.get(i);
					
					if(obj instanceof HTTPOperation){
						httpOperation = (HTTPOperation)obj;
					}
				}
			}					
		}
		
		if(httpOperation != null){
			httpOperation.setLocationURI(locationURI);
		}else{
			httpOperation = new HTTPOperationImpl();
			httpOperation.setLocationURI(locationURI);
			bindingOperation.addExtensibilityElement(httpOperation);
		}
		
		// Documentation is created only for non-empty text, but an existing element is always
		// edited, so clearing the text empties it rather than removing it.
		if(bindingOperation.getDocumentationElement()==null){
			if(docString.length()>0){
				createDocumentation(bindingOperation,docString);
			}
		}else{
			editDocumentation(bindingOperation,docString);
		}
		
		// Input, output and faults are rebuilt from the dialog values on every call, replacing
		// what the operation had.
		setBindingInput(bindingOperation,inputType,inputUrlPart,inputUrlType,inputMimePart);	
		setBindingOutput(bindingOperation,outputType,outputUrlPart,outputUrlType,outputMimePart);	
		addBindingFaults(bindingOperation,newBindingFault);	
	}
	
	/**
	 * Setting binding input
	 */
	private void setBindingInput(BindingOperation bindingOperation,
		String type,String urlpart,String urltype,String mmp){
		BindingInput bindingInput = null;
		java.util.List extensibilityElements = null;
				
		// An empty type removes the input entirely.
		if(type.length()==0){
			if(bindingOperation.getBindingInput() != null){
				bindingOperation.setBindingInput(null);
			}
			return;
		}
		
		if(bindingOperation.getBindingInput()==null){				
			bindingInput = new BindingInputImpl();
			extensibilityElements = bindingInput.getExtensibilityElements();
			bindingOperation.setBindingInput(bindingInput);
		}else{
			bindingInput = bindingOperation.getBindingInput();
			extensibilityElements=bindingInput.getExtensibilityElements();
			// An existing input keeps its object but loses all extensibility elements before the
			// chosen one is added.
			extensibilityElements.clear();
		}
			
		if(bindingInput==null){
			return;
		}
		
		if(extensibilityElements==null){
			return;
		}

		/*
		 * Setting BindingInput.
		 */
		if(type.equals("http:urlEncoded")){				
			// Each type adds exactly one element; an unrecognised type leaves the input with no
			// extensibility elements. urlpart is used only by the MIME content and mimeXml types,
			// urltype only by MIME content.
			extensibilityElements.add(new HTTPUrlEncodedImpl());
			return;
		}
		
		if(type.equals("http:urlReplacement")){				
			extensibilityElements.add(new HTTPUrlReplacementImpl());
			return;
		}
		
		if(type.equals("mime:content")){
			MIMEContentImpl mimecontent = new MIMEContentImpl();
			mimecontent.setPart(urlpart);
			mimecontent.setType(urltype);			
			extensibilityElements.add(mimecontent);
			return;
		}
		
		if(type.equals("mime:mimeXml")){
			MIMEMimeXmlImpl mimexml = new MIMEMimeXmlImpl();
			mimexml.setPart(urlpart);
			extensibilityElements.add(mimexml);
			return;				
		}				

		if(type.equals("mime:multipartRelated")){
			MIMEMultipartRelatedImpl mimemultipartrelated = new MIMEMultipartRelatedImpl();				
			// The multipart text is trimmed before setMimePart splits it into parts.
			String mime = wsdlEditor.stringTrim(mmp);				
			setMimePart(mimemultipartrelated, mime);
			extensibilityElements.add(mimemultipartrelated);
			return;												 
		}		
	}
	
	/**
	 * Setting binding output
	 */
	private void setBindingOutput(BindingOperation bindingOperation, 
		String type,String urlpart,String urltype,String mmp){
		
		BindingOutput bindingOutput = null;
		java.util.List extensibilityElements = null;
		
		
		// Mirrors setBindingInput step for step, acting on the operation's output.
		if(type.length()==0){
			if(bindingOperation.getBindingOutput() != null){
				bindingOperation.setBindingOutput(null);
			}
			return;
		}
		
		if(bindingOperation.getBindingOutput()==null){				
			bindingOutput = new BindingOutputImpl();
			extensibilityElements = bindingOutput.getExtensibilityElements();
			bindingOperation.setBindingOutput(bindingOutput);
		}else{
			bindingOutput = bindingOperation.getBindingOutput();
			extensibilityElements=bindingOutput.getExtensibilityElements();
			extensibilityElements.clear();
		}
		
		if(bindingOutput==null){
			return;
		}
		
		if(extensibilityElements==null){
			return;
		}

		/*
		 * Setting BindingOutput.
		 */
		if(type.equals("http:urlEncoded")){				
			extensibilityElements.add(new HTTPUrlEncodedImpl());
			return;
		}
		
		if(type.equals("http:urlReplacement")){				
			extensibilityElements.add(new HTTPUrlReplacementImpl());
			return;
		}
		
		if(type.equals("mime:content")){
			MIMEContentImpl mimecontent = new MIMEContentImpl();
			mimecontent.setPart(urlpart);
			mimecontent.setType(urltype);			
			extensibilityElements.add(mimecontent);
			return;
		}
		
		if(type.equals("mime:mimeXml")){
			MIMEMimeXmlImpl mimexml = new MIMEMimeXmlImpl();
			mimexml.setPart(urlpart);
			extensibilityElements.add(mimexml);
			return;				
		}				

		if(type.equals("mime:multipartRelated")){
			MIMEMultipartRelatedImpl mimemultipartrelated = new MIMEMultipartRelatedImpl();				
			String mime = wsdlEditor.stringTrim(mmp);				
			setMimePart(mimemultipartrelated, mime);
			extensibilityElements.add(mimemultipartrelated);
			return;												 
		}		
	}
	
	/**
	 * Adding binding faults.
	 */
	private void addBindingFaults(BindingOperation bindingOperation,Vector newBindingFault){
		// Existing faults are cleared first, so the vector defines the complete fault set.
		bindingOperation.getBindingFaults().clear();
		
		// newBindingFault holds pairs, name then documentation; the loop reads i and i+1 and moves
		// on by two. Example with [f1, d1, f2, d2]: i=0 adds f1, 3>=4 is false so i goes to 2 and
		// adds f2, then 5>=4 ends the loop. A null name or documentation stops it.
		for(int i=0; i<newBindingFault.size(); ++i){
			String name = "";
			String doc = "";
			
			if(newBindingFault.get(i)==null){
				break;
			}else{
				name = newBindingFault.get(i).toString();
			}
			
			if(newBindingFault.get(i+1)==null){
				break;
			}else{
				doc = newBindingFault.get(i+1).toString();
			}
					
			addBindingFault(bindingOperation,name,doc);
			
			if(i+3>=newBindingFault.size()){
				break;
			}
			
			++i;
		}
	}
	
	/**
	 * Adding binding fault.
	 */
	private void addBindingFault(BindingOperation bindingOperation,String name, String docString){
		BindingFaultImpl bindingFault;				
		
		if(bindingOperation==null){
			return;
		}				
		
		bindingFault = new BindingFaultImpl();
		bindingFault.setName(name);
		bindingOperation.addBindingFault(bindingFault);
		// The fault is added before its documentation is created; empty documentation creates
		// none.
		if(docString.length()>0){
			createDocumentation(bindingFault,docString);	
		}
		
	}
	
	/**
	 * Setting Mime Part. 
	 */
	public void setMimePart(MIMEMultipartRelated multiRelate,String mime){
		// Splits the text into <mime:part>...</mime:part> segments, one recursive call per
		// segment; 11 and 12 are the lengths of the opening and closing tags. Example: for
		// "<mime:part>A</mime:part><mime:part>B</mime:part>" A is added, then the text after the
		// first closing tag is handled alike and B is added. Text lacking either tag adds nothing.
		int index = mime.indexOf("<mime:part>");
		
		if(index<0){
			return;
		}
		
		int lastIndex = mime.indexOf("</mime:part>");
		
		if(lastIndex<0){
			return;
		}
		
		String part = mime.substring(index+11,lastIndex);		
		addMimePart(multiRelate,part);
		// Recursion continues only when text remains after the closing tag.
		if(mime.length()>lastIndex+12){
			String newMime = mime.substring(lastIndex+12);
			setMimePart(multiRelate,newMime);
		}			
	}
	
		
	/**
	 * @param part
	 * Adding Mime Part. 
	 */
	private void addMimePart(MIMEMultipartRelated multiRelate,String part){
		MIMEPart mimePart;
		
		if(multiRelate==null){
			return;
		}
		
		// An empty segment still adds a MIME part with no element; non-empty text must contain
		// "/>" and one of mime:content, mime:mimeXml or soap:body, otherwise nothing is added.
		mimePart = new MIMEPartImpl();
		String newPart = part;
		newPart = wsdlEditor.stringTrim(newPart);
		
		if(newPart!=null){
			if(newPart.length()>0){
				if(newPart.indexOf("/>")<0){
					return;
				}
				
				// rest is the text before the first "/>", so attributes are searched only in the
				// first self-closing element of the segment.
				String rest = newPart.substring(0,newPart.indexOf("/>"));
				
				// mime:content is tested first, so a segment naming both it and another type is
				// treated as MIME content.
				if(rest.indexOf("mime:content")>=0){
					MIMEContentImpl mimecontent = new MIMEContentImpl();

					int partIndex = -1;
					int typeIndex = -1;					
					// The 6 is the length of `part="` and `type="`. When both are given, each value
					// runs up to its next quote. A lone value ends one character before the end of
					// rest, so that attribute is expected to come last, with its
					// closing quote directly before "/>". For `<mime:content type="text/xml"/>`,
					// rest is `<mime:content type="text/xml"` and typeName is "text/xml".
					partIndex = rest.indexOf("part=\"");
					typeIndex = rest.indexOf("type=\"");

					String partName = "";
					String typeName = "";
					
					if(partIndex>=0){
						if(typeIndex>=0){
							partName = rest.substring(partIndex+6,rest.indexOf("\"",partIndex+6));
							typeName = rest.substring(typeIndex+6,rest.indexOf("\"",typeIndex+6));
						}else{
							partName = rest.substring(partIndex+6,rest.length()-1);
						}
					}else{
						if(typeIndex>=0){
							typeName = rest.substring(typeIndex+6,rest.length()-1);
						}
					}
					
					if(partName.length()>0){
						mimecontent.setPart(partName);
					}
					
					if(typeName.length()>0){
						mimecontent.setType(typeName);
					}
					
					mimePart.addExtensibilityElement(mimecontent);
					multiRelate.addMIMEPart(mimePart);
					return;
				}
				
				if(rest.indexOf("mime:mimeXml")>=0){
					MIMEMimeXmlImpl mimemimexml = new MIMEMimeXmlImpl();
					
					int partIndex = -1;
					partIndex = rest.indexOf("part=\"");
					
					if(partIndex>=0){
						String partName = "";
						// As with a lone part on mime:content, the value runs to one character
						// before the end of rest.
						partName = rest.substring(partIndex+6,rest.length()-1);
						mimemimexml.setPart(partName);
					}
					
					mimePart.addExtensibilityElement(mimemimexml);
					multiRelate.addMIMEPart(mimePart);
					return;
				}
				
				if(rest.indexOf("soap:body")>=0){
					SOAPBodyImpl soapBody = new SOAPBodyImpl();
					
					int parts = -1;
					int use = -1;
					int encodingStyle = -1;
					int namespace = -1;
					
					// Each value runs from after its opening quote to the next quote; 7, 5, 15 and
					// 11 are the lengths of parts=", use=", encodingStyle=" and namespace=".
					// Example: `<soap:body parts="body" use="literal"` sets parts to [body] and
					// use to literal.
					parts = rest.indexOf("parts=\"");
					use = rest.indexOf("use=\"");
					encodingStyle = rest.indexOf("encodingStyle=\"");
					namespace = rest.indexOf("namespace=\"");
					
					String name = "";
					
					if(parts>=0){
						name = rest.substring(parts+7);						
						int index = name.indexOf("\"");
						
						if(index>=0){
							String vStr = name.substring(0,index);
							// parts and encodingStyle each take a single value here, wrapped in a
							// one-element Vector.
							Vector partsVector = new Vector();
							partsVector.add(vStr);
							soapBody.setParts(partsVector);
						}					
					}
					
					if(use>=0){
						name = rest.substring(use+5);						
						int index = name.indexOf("\"");
						
						if(index>=0){
							String vStr = name.substring(0,index);
							soapBody.setUse(vStr);
						}						
					}

					if(encodingStyle>=0){
						name = rest.substring(encodingStyle+15);						
						int index = name.indexOf("\"");
						
						if(index>=0){
							String vStr = name.substring(0,index);
							Vector encodingVector = new Vector();
							encodingVector.add(vStr);
							soapBody.setEncodingStyles(encodingVector);
						}						
					}
					
					if(namespace>=0){
						name = rest.substring(namespace+11);						
						int index = name.indexOf("\"");
						
						if(index>=0){
							String vStr = name.substring(0,index);
							soapBody.setNamespaceURI(vStr);
						}						
					}
									
					mimePart.addExtensibilityElement(soapBody);
					multiRelate.addMIMEPart(mimePart);
					return;
				}				
				
				
				// Non-empty text naming none of the three types adds no MIME part.
				return;
			}
		}
		
		multiRelate.addMIMEPart(mimePart);		
	}

	
	/**
	 * @param bindingName
	 * Opening a dialog form for inserting an new http operation.
	 */
	private void openHttpOperationDialog(String bindingName){
		BindingOperation bindingOperation;
		
		// A blank operation is created from the definition but added to no binding; the dialog
		// receives it with the page. The binding check comes after creation, so an unknown binding
		// leaves the new object unused.
		bindingOperation = definition.createBindingOperation();
		
		QName qName = new QName(targetNamespace, bindingName);
		
		if(definition.getBinding(qName)==null){
			return;
		}
		
		definition.getBinding(qName);
		
		new HttpOperationDialog(bindingOperation,bindingPage);
	}
	
	/**
	 * @param bindingName
	 * Opening a dialog form for inserting a new SOAP operation. 
	 */
	private void openSoapOperationDialog(String bindingName){
		BindingOperation bindingOperation;
		
		// Same flow as openHttpOperationDialog, ending in the SOAP operation dialog.
		bindingOperation = definition.createBindingOperation();
		
		QName qName = new QName(targetNamespace, bindingName);
		
		if(definition.getBinding(qName)==null){
			return;
		}
		
		definition.getBinding(qName);
		
		new SoapOperationDialog(bindingOperation,bindingPage);
	}

	/**
	 * Add operation
	 */
	public void addHttpOperaton(BindingOperation bindingOperation,String bindingName,String loationURI,String docString,
		String inputType,String outputType,String inputUrlPart,String inputUrlType,String inputMimePart,
		String outputUrlPart,String outputUrlType,String outputMimePart,Vector newBindingFault){		
		String selectedName="";
		QName qName;
		Binding binding;
		
		if(getSelectedItem()==null){
			return;
		}
		
		if(getSelectedOp()==null){
			return;						
		}
		
		selectedName = getSelectedItem();
		qName = new QName(targetNamespace,selectedName);
		
		if(definition.getBinding(qName)==null){
			return;
		}
		
		binding = definition.getBinding(qName);
		
		// The operation joins the selected binding before updateHttpOperation fills in its name,
		// location, documentation, input, output and faults.
		binding.addBindingOperation(bindingOperation);
		
		updateHttpOperation(binding,bindingOperation,bindingName,loationURI,
			docString,inputType,outputType,inputUrlPart,inputUrlType,
			inputMimePart,outputUrlPart,outputUrlType,outputMimePart,newBindingFault);

		binding.setUndefined(false);
		wsdlEditor.setNewDocument(definition);				
		
		for(int i=0; i<bindingList.getItemCount(); i++){
			if(selectedName.equals(bindingList.getItem(i))){
				bindingList.select(i);
				bindingList.setTopIndex(i);					
				bindingPageViewer.setBindingData(selectedName);
			}
		}

		bindingPage.setActivation();
	}
	
	
	/**
	 * @param definition
	 * @param binding
	 * @param selectedBindingName
	 * Adding a soap operaiton.
	 */
	public void addSoapOperation(Definition definition, Binding binding,String selectedBindingName){
		// Only refreshes: the definition passed in, which shadows the field, is pushed to the
		// editor, and the named binding is reselected and shown.
		wsdlEditor.setNewDocument(definition);
		
		for(int i=0; i<bindingList.getItemCount(); i++){
			if(selectedBindingName.equals(bindingList.getItem(i))){					
				bindingList.select(i);
				bindingList.setTopIndex(i);					
				bindingPageViewer.setBindingData(selectedBindingName);
			}
		}
		bindingPage.setActivation();		
	}	
	
	
	/**
	 * @param name
	 * Searching used item in the Vector.
	 */
	private boolean isUsedItem(String name){
		// A null usedItems counts as no item being used; names are compared with equals.
		if(usedItems==null){
			return false;
		}
		
		for(int i=0; i<usedItems.size(); ++i){
			if(name.equals(usedItems.get(i))){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * @return bindingList
	 */
	public List getBindingList(){
		return bindingList;
	}
	
	/**
	 * @return opList
	 */
	public List getOpList(){
		return opList;
	}	
	
	//Variables
	
	private Definition definition;
	private BindingPage bindingPage;
	private DefinitionPage definitionPage;
	private ImportPage importPage;
	private WsdlEditor wsdlEditor;
	private BindingPageViewer bindingPageViewer;
	/**
	 * Fetched lazily from the editor by renameBindingListItem and removeUsedItem.
	 */
	private ServicePage servicePage;
	private ServicePageEditor servicePageEditor;
	private Document document;
	private Label bindingStyleLabel;
	private Label bindingTransportLabel;
	
	private List bindingList;
	private List opList;
	private Combo portTypeCombo;
	private Combo styleCombo;
	private Combo bindingTypeCombo;
	private Text transportText;
	private Text docText;
	private Button docEdit;
	private Button transportEdit;
	/**
	 * Last name returned by getSelectedItem; resetDocumentation uses it as its data key.
	 */
	private String selectedBindingName;
	/**
	 * Set once by init and used in every QName built to look up a binding.
	 */
	private String targetNamespace = "";
	/**
	 * Names of bindings referenced from the service page, taken from the page's getUsedVector;
	 * removeBindingListItem consults it and removeUsedItem removes from it.
	 */
	private Vector usedItems;
	
	/**
	 * Binding clipboard, five entries when full; cutBindingListItem shows the layout.
	 */
	private Vector savedBindingItems=new Vector();
	/**
	 * Operation clipboard; entry 0 is the BindingOperation last cut or copied.
	 */
	private Vector savedOperations=new Vector();
	
	/**
	 * Protocol markers stored as strings in bindingList's data; updateBindingType compares them
	 * with the combo index plus one, and updateTransportUri with the viewer's protocol type.
	 */
	static final int HTTP_TYPE = 1;
	static final int SOAP_TYPE = 2;
		
}
