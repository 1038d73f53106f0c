/*
 * Writes the contents of a SOAP operation dialog back into the javax.wsdl binding model. The
 * constructor uses loadFields to copy references to the dialog's definition, editors, widgets and
 * tables, so later methods read the live widget values. saveOperation is the entry point: it
 * detaches the edited BindingOperation from the binding named by the page editor's selection and
 * packs the request and response fields into vectors. Their size, 4 for a soap:body and 1 for a
 * MIME multipart, picks the element that is built. addOperation then rewrites the name,
 * soap:operation, documentation, input, output, headers and faults, and reattaches the operation.
 * Pending header-fault and SOAP-fault additions and removals are Vectors stored on the add and
 * remove buttons, keyed by the table row index as a string.
 */
package com.prireren.xmlstudio.wsdleditor.dialogs;

import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPageEditor;
import com.ibm.wsdl.BindingInputImpl;
import com.ibm.wsdl.BindingOutputImpl;
import com.ibm.wsdl.extensions.mime.MIMEMultipartRelatedImpl;
import com.ibm.wsdl.extensions.soap.SOAPBodyImpl;
import com.ibm.wsdl.extensions.soap.SOAPOperationImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPHeaderFault;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Applies the values entered in the SOAP operation dialog to the WSDL binding model
 */

public class SoapOperationDialogEditor {

	private Definition definition;

	private SoapOperationDialog dialog;

	private WsdlEditor editor;

	private BindingPageEditor pageEditor;

	private BindingOperation operation;

	private SOAPOperation soapOperation;

	/**
	 * Each table row holds a model object (SOAPHeader or BindingFault) as its data, and rows
	 * without data are skipped when saving.
	 */
	private Table reqHeaderTable, resHeaderTable;

	private Table faultTable, soapFaultTable;

	private Combo nameCombo, typeCombo;

	private Combo reqTypeCombo, resTypeCombo;

	private Combo reqUseCombo, resUseCombo;

	/**
	 * These buttons also serve as storage: getData(rowIndex) returns a Vector of faults that were
	 * added or removed for that row.
	 */
	private Button  reqHeaderFaultAdd, resHeaderFaultAdd;

	private Button  reqHeaderFaultRemove, resHeaderFaultRemove;

	private Button soapFaultAdd, soapFaultRemove;
	
	private Text actionText, documentationText;

	private Text reqPartText, resPartText;

	private Text reqElementText, resElementText;

	private Text reqNamespaceText, resNamespaceText;

	private StyledText reqMultiPartText, resMultiPartText;

	/**
	 * Overwritten in loadFields with the definition's target namespace, and used to build the
	 * binding's QName.
	 */
	private String targetNamespace = "";

	

	/**
	 * The widgets are fetched once here, so the dialog must have built them before this object is
	 * constructed.
	 */
	public SoapOperationDialogEditor(SoapOperationDialog dialog) {

		this.dialog = dialog;
		loadFields();

	}
	
	private void loadFields()
	{
		
		this.definition = this.dialog.getDefinition();
		this.editor = this.dialog.getEditor();
		this.pageEditor = this.dialog.getPageEditor();
		this.operation = this.dialog.getOperation();
		
		this.soapOperation = this.dialog.getSoapOperation();
		this.reqHeaderTable = this.dialog.getReqHeaderTable();
		this.resHeaderTable = this.dialog.getResHeaderTable();
		this.faultTable = this.dialog.getFaultTable();
		this.soapFaultTable = this.dialog.getSoapFaultTable();
		
		this.nameCombo = this.dialog.getNameCombo();
		this.typeCombo = this.dialog.getTypeCombo();
		this.reqTypeCombo = this.dialog.getReqTypeCombo();
		this.resTypeCombo = this.dialog.getResTypeCombo();
		this.reqUseCombo = this.dialog.getReqUseCombo();
		this.resUseCombo = this.dialog.getResUseCombo();
		this.reqHeaderFaultAdd = this.dialog.getReqHeaderFaultAdd();
		this.resHeaderFaultAdd = this.dialog.getResHeaderFaultAdd();
		this.reqHeaderFaultRemove = this.dialog.getReqHeaderFaultRemove();
		this.resHeaderFaultRemove = this.dialog.getResHeaderFaultRevmoe();
		this.soapFaultAdd = this.dialog.getSoapFaultAdd();
		this.soapFaultRemove = this.dialog.getSoapFaultRemove();
		
		this.actionText = this.dialog.getActionText();
		this.documentationText = this.dialog.getDocText();
		this.reqPartText = this.dialog.getReqPartText();
		this.resPartText = this.dialog.getResPartText();
		this.reqElementText = this.dialog.getReqETypeText();
		this.resElementText = this.dialog.getResETypeText();
		this.reqNamespaceText = this.dialog.getReqNSText();
		
		this.resNamespaceText = this.dialog.getResNSText();
		this.reqMultiPartText = this.dialog.getReqMultiPartText();
		this.resMultiPartText = this.dialog.getResMultiPartText();
		
		// The namespace is read once, so findBinding builds every lookup from this value.
		this.targetNamespace = definition.getTargetNamespace();

	}

	/**
	 * @return this is the binding to which this operation will be added
	 */

	private Binding findBinding() {

		// Builds the binding name from the target namespace and the page editor's selected item:
		// namespace "urn:x" with selection "MyBinding" looks up {urn:x}MyBinding. It returns null
		// when nothing is selected or the definition has no such binding.
		if (this.pageEditor.getSelectedItem() == null)
			return null;
		
		QName tempQname = new QName(this.targetNamespace, this.pageEditor
				.getSelectedItem());

		if (this.definition.getBinding(tempQname) == null)
			return null;

		return this.definition.getBinding(tempQname);

	}
	
	/**
	 * Removes the edited binding operation from the selected binding
	 */
	private void removeOperation()
	{
		
		// Does nothing when no binding is selected or the binding has no operations.
		if (findBinding() == null)
			return;
		
		Binding tempBinding = findBinding();
		if (tempBinding.getBindingOperations() == null)
			return;
		
		List operationList = tempBinding.getBindingOperations();
		
		if (operationList.isEmpty())
			return;
		
		// The operation is found by equals in the list the binding returns, and this.operation is
		// removed from it so that addOperation can append it again without leaving a second entry.
		if (operationList.contains(this.operation)) 
				operationList.remove(this.operation);
	}
	/**
	 * Collects the dialog values and adds the operation to the selected binding
	 */

	
	protected void saveOperation() {

		// Removal runs first because addOperation appends the same operation object to the binding
		// again.
		removeOperation();
		String operationName = "";
		String actionUri = "";
		String operationStyle = null;
		String operationDoc = "";
		Vector requestVector = new Vector();
		Vector responseVector = new Vector();

		if (this.nameCombo.getText() != null)
			operationName = (this.nameCombo.getText());
		if (this.actionText.getText() != null)
			actionUri = (this.actionText.getText());
		// With no style chosen, the soap:operation gets no style attribute.
		if (this.typeCombo.getText().length() > 0)
			operationStyle = (this.typeCombo.getText());
		if (this.documentationText.getText() != null)
			operationDoc = (this.documentationText.getText());

		// Request type index 0 gives four entries in the order part, use, the reqElementText value
		// and namespace. Index 1 gives the single multipart text. Any other index, such as -1 when
		// nothing is selected, leaves the vector empty, and updateInput then removes the binding
		// input.
		if (this.reqTypeCombo.getSelectionIndex() == 0) {
			requestVector.add(this.reqPartText.getText());
			requestVector.add(this.reqUseCombo.getText());
			requestVector.add(this.reqElementText.getText());
			requestVector.add(this.reqNamespaceText.getText());
		}

		if (this.reqTypeCombo.getSelectionIndex() == 1)
			requestVector.add(this.reqMultiPartText.getText());

		// Same packing as the request, using the response widgets.
		if (this.resTypeCombo.getSelectionIndex() == 0) {
			responseVector.add(this.resPartText.getText());
			responseVector.add(this.resUseCombo.getText());
			responseVector.add(this.resElementText.getText());
			responseVector.add(this.resNamespaceText.getText());
		}
		if (this.resTypeCombo.getSelectionIndex() == 1)
			responseVector.add(this.resMultiPartText.getText());

		// Passes this.operation, the object removeOperation just detached, so its model object is
		// updated in place rather than replaced.
		addOperation(this.operation, operationName, actionUri,
				operationStyle, operationDoc, requestVector, responseVector);

	}

	
	/**
	 * Updates the operation with the given values, adds it to the selected
	 * binding, marks the binding as defined and passes it to the Binding Page
	 * Editor
	 * 
	 * @param bindingOperation
	 * @param operationName
	 * @param actionUri
	 * @param operationStyle
	 * @param operationDoc
	 * @param requestControl
	 * @param responseControl
	 */
	private void addOperation(BindingOperation bindingOperation,
			String operationName, String actionUri, String operationStyle,
			String operationDoc, Vector requestControl, Vector responseControl) {
		
		// Nothing is saved when no binding is selected; removeOperation also skipped its work in
		// that case.
		if (findBinding() == null)
			return;
		
		String tempName = "";
		Binding tempBinding = findBinding();
		
		// The binding's local name, or an empty string when it has no QName, is handed to the page
		// editor together with the updated binding.
		if (tempBinding.getQName() != null) {
			
			QName bindingQName = tempBinding.getQName();
			if (bindingQName.getLocalPart() != null)
				tempName = bindingQName.getLocalPart();
		}
	
		// The operation is fully updated before it is appended, then the binding is marked as
		// defined and handed back to the page editor.
		updateOperation(tempBinding, bindingOperation,
				operationName, actionUri, operationStyle, operationDoc,
				requestControl, responseControl);
		
		tempBinding.addBindingOperation(bindingOperation);
		tempBinding.setUndefined(false);
		this.pageEditor.addSoapOperation(this.definition, tempBinding, tempName);



	}

	/**
	 * Update the values for the wsdl model objects using the data from the 
	 * user interface 
	 * 
	 * @param binding
	 * @param operation
	 * @param operationName
	 * @param actionUri
	 * @param opStyle
	 * @param operationDoc
	 * @param request
	 * @param response
	 */
	private void updateOperation(Binding binding,
			BindingOperation operation, String operationName,
			String actionUri, String opStyle, String operationDoc,
			Vector request, Vector response) {

		operation.setName(operationName);
		List tempList;
		SOAPOperation tempExtension = null;
		if (operation.getExtensibilityElements() != null) {
			
			tempList = operation.getExtensibilityElements();
			if (!tempList.isEmpty()) {
			// Scans every extensibility element; if more than one is a SOAPOperation, the last one
			// found is updated.
			for (int i = 0; i < tempList.size(); i++) {
				Object extension = tempList.get(i);
				if (extension instanceof SOAPOperation)
					tempExtension = (SOAPOperation) extension;
			  }
			}
		}
		
		// An existing soap:operation is reused; otherwise a new one is created and attached. A
		// null style leaves the style unset.
		if (tempExtension != null) {
           tempExtension.setStyle(opStyle);
       	   tempExtension.setSoapActionURI(actionUri); 

		} else {
			SOAPOperation newOperation = new SOAPOperationImpl();
			newOperation.setStyle(opStyle);
			newOperation.setSoapActionURI(actionUri); 
			operation.addExtensibilityElement(newOperation);
		}
		
		// Documentation is created only for non-empty text, but an existing documentation element
		// is edited even when the new text is empty.
		if (operation.getDocumentationElement() == null) {
			if (operationDoc.length() > 0)
				this.pageEditor.createDocumentation(operation, operationDoc);
		}
		else {
		    
			this.pageEditor.editDocumentation(operation, operationDoc);
		}

		// Input and output are rebuilt from the request and response vectors, then faults are
		// rebuilt from the fault table.
		updateInput(operation, request);
		updateOutput(operation, response);
		updateFaults(operation);

	}
	/**
	 * updates the request values of the wsdl model elements
	 * 
	 * @param operation
	 * @param request
	 */
	private void updateInput(BindingOperation operation, Vector request) {

		BindingInput input = null;
		List elementList = null;

		// A missing input is created and attached; an existing one has its extensibility list
		// cleared so that the body, multipart and headers are rebuilt from scratch.
		if (operation.getBindingInput() == null) {
			input = new BindingInputImpl();
			elementList = input.getExtensibilityElements();

			operation.setBindingInput(input);

		} else {
			input = operation.getBindingInput();
			elementList = input.getExtensibilityElements();
			elementList.clear();
		}

		if (input == null)
			return;
		if (elementList == null)
			return;

		if (request == null) {
			operation.setBindingInput(null);
			return;
		}

		// An empty request detaches the input, but the method goes on, and the header loop below
		// then adds headers to the list of the detached input.
		if (request.size() == 0)

			operation.setBindingInput(null);

		// Four entries build a soap:body. Each attribute is set only when its string is non-empty:
		// an empty part string leaves parts unset, even though partVector always holds it.
		if (request.size() == 4) {
			SOAPBodyImpl bodyObject = new SOAPBodyImpl();
			String partString = request.get(0).toString();
			String useString = request.get(1).toString();
			String encodingString = request.get(2).toString();
			String namespaceString = request.get(3).toString();
			Vector partVector = new Vector();


			// An empty field leaves its attribute out.
			partVector.add(partString);
			// An empty field leaves its attribute out.
			if (partString.length() > 0)
				bodyObject.setParts(partVector);
			if (useString.length() > 0)
				bodyObject.setUse(useString);
			Vector encodeVector = new Vector();
			encodeVector.add(encodingString);
			if (encodingString.length() > 0)
				bodyObject.setEncodingStyles(encodeVector);
			if (namespaceString.length() > 0)
				bodyObject.setNamespaceURI(namespaceString);
			elementList.add(bodyObject);

		}
		// One entry builds a multipart element: the text is trimmed by the editor and applied
		// through the page editor's setMimePart.
		if (request.size() == 1) {

			MIMEMultipartRelatedImpl object = new MIMEMultipartRelatedImpl();
			String mimeString = request.get(0).toString();
			this.pageEditor.setMimePart(object, editor.stringTrim(mimeString));
			elementList.add(object);

		}
		// Each header row is appended after the body. Its row index becomes the key for its
		// pending header faults: row 2 uses the key "2".
		for (int i = 0; i < this.reqHeaderTable.getItemCount(); i++) {
			TableItem item = this.reqHeaderTable.getItem(i);
			if (item.getData() != null) {
				SOAPHeader header = (SOAPHeader) item.getData();
				elementList.add(header);
				updateHeaderFaults(header, String.valueOf(i));

			}
		}
	}

	
	/**
	 * updates the response values of the wsdl model elements
	 * 
	 * @param operation
	 * @param response
	 */
	
	private void updateOutput(BindingOperation operation, Vector response) {

		BindingOutput output = null;
		List elementList = null;

		// Mirrors updateInput for the response side, using the response widgets and the response
		// header table.
		if (operation.getBindingOutput() == null) {
			output = new BindingOutputImpl();
			elementList = output.getExtensibilityElements();

			operation.setBindingOutput(output);

		} else {
			output = operation.getBindingOutput();
			elementList = output.getExtensibilityElements();
			elementList.clear();
		}

		if (output == null)
			return;
		if (elementList == null)
			return;

		if (response == null) {
			operation.setBindingOutput(null);
			return;
		}

		// An empty response detaches the output, but the header loop below still runs on the
		// detached output's list.
		if (response.size() == 0)

			operation.setBindingOutput(null);

		if (response.size() == 4) {
			SOAPBodyImpl bodyObject = new SOAPBodyImpl();
			String partString = response.get(0).toString();
			String useString = response.get(1).toString();
			String encodingString = response.get(2).toString();
			String namespaceString = response.get(3).toString();
			Vector partVector = new Vector();

			// An empty field leaves its attribute out.
			partVector.add(partString);
			// An empty field leaves its attribute out.
			if (partString.length() > 0)
				bodyObject.setParts(partVector);
			if (useString.length() > 0)
				bodyObject.setUse(useString);
			Vector encodeVector = new Vector();
			encodeVector.add(encodingString);
			if (encodingString.length() > 0)
				bodyObject.setEncodingStyles(encodeVector);
			if (namespaceString.length() > 0)
				bodyObject.setNamespaceURI(namespaceString);
			elementList.add(bodyObject);

		}
		if (response.size() == 1) {

			MIMEMultipartRelatedImpl object = new MIMEMultipartRelatedImpl();
			String mimeString = response.get(0).toString();
			this.pageEditor.setMimePart(object, editor.stringTrim(mimeString));
			elementList.add(object);

		}
		// Response header rows use resHeaderFaultAdd and resHeaderFaultRemove under their own
		// row-index keys.
		for (int i = 0; i < this.resHeaderTable.getItemCount(); i++) {
			TableItem item = this.resHeaderTable.getItem(i);
			if (item.getData() != null) {
				SOAPHeader header = (SOAPHeader) item.getData();
				elementList.add(header);
				updateResHeaderFaults(header, String.valueOf(i));

			}
		}
	}

	
	
	/**
	 * updates the header fault values of the wsdl model elements
	 * 
	 * @param header
	 * @param index
	 */
	private void updateHeaderFaults(SOAPHeader header, String index) {
		
		// A header with no fault list and nothing pending for its row is left as it is.
		if (header.getSOAPHeaderFaults() == null) {
			if (this.reqHeaderFaultAdd.getData(index) == null)
				return;
		}
		else {
			List headerFaultList = header.getSOAPHeaderFaults();
			if (!headerFaultList.isEmpty()) {
				
				// Survivors are first gathered into a separate Vector because the list is cleared
				// and refilled through addSOAPHeaderFault. Faults listed for removal under the
				// same key are dropped, and the rest keep their order.
				Iterator it = headerFaultList.iterator();
				Vector vector = new Vector();
				
				while (it.hasNext()) {
					Object headerObject = it.next();
					if (headerObject != null) {
						if (!containsFault(reqHeaderFaultRemove, index,
								headerObject))  {
							vector.add(headerObject);
						}
					}
				}
				headerFaultList.clear();
				
				for (int j = 0; j < vector.size(); j++) {
					SOAPHeaderFault faultObject = (SOAPHeaderFault) vector
					.get(j);
					header.addSOAPHeaderFault(faultObject);
				}
                
			}

		}     
	
		
		// Pending additions are appended unless the same key also lists them for removal. Example
		// for key "0": existing [f1, f2], remove {f2}, add {f3} gives [f1, f3].
		if (this.reqHeaderFaultAdd.getData(index) == null)
			return;

		
		Vector tempVector = (Vector) this.reqHeaderFaultAdd.getData(index);
		for (int j = 0; j < tempVector.size(); j++) {
			SOAPHeaderFault fault = (SOAPHeaderFault) tempVector
					.get(j);
			if (!containsFault(reqHeaderFaultRemove, index,
					fault))
				header.addSOAPHeaderFault(fault);
		}

	}
    
	
	/**
	 * Same filter-then-append steps as updateHeaderFaults, but it reads the response add and
	 * remove buttons.
	 */
	private void updateResHeaderFaults(SOAPHeader header, String index) {
		if (header.getSOAPHeaderFaults() == null){
			if (this.resHeaderFaultAdd.getData(index) == null)
				return;
	}
		else {
				List headerFaultList = header.getSOAPHeaderFaults();
			if (!headerFaultList.isEmpty()) {
				
				Iterator it = headerFaultList.iterator();
				Vector vector = new Vector();
				
				while (it.hasNext()) {
					Object headerObject = it.next();
					if (headerObject != null) {
						if (!containsFault(resHeaderFaultRemove, index,
								headerObject))  {
							vector.add(headerObject);
						}
					}
				}
				headerFaultList.clear();
				
				for (int j = 0; j < vector.size(); j++) {
					SOAPHeaderFault faultObject = (SOAPHeaderFault) vector
					.get(j);
					header.addSOAPHeaderFault(faultObject);
				}
			}
				
		}
				
		if (this.resHeaderFaultAdd.getData(index) == null)
					return;

		Vector tempVector = (Vector) this.resHeaderFaultAdd.getData(index);
		for (int j = 0; j < tempVector.size(); j++) {
			SOAPHeaderFault fault = (SOAPHeaderFault) tempVector.get(j);
			if (!containsFault(resHeaderFaultRemove, index, fault))
				header.addSOAPHeaderFault(fault);
		}
	}

	
	
	/**
	 * Clears the operation's fault map and re-adds each table row's BindingFault after its
	 * soap:fault elements are updated, so faults whose rows have no data are dropped. A null map
	 * leaves the faults untouched.
	 */
	private void updateFaults(BindingOperation operation) {
		Map tempMap = operation.getBindingFaults();
		if (tempMap == null)
			return;
		
		tempMap.clear();
		
		if (this.faultTable.getItemCount() > 0) {
			for (int i = 0; i < this.faultTable.getItemCount(); i++) {
				TableItem item = this.faultTable.getItem(i);
				if (item.getData() != null) {
					BindingFault tempFault = (BindingFault) item.getData();
					updateFault(tempFault, String.valueOf(i));
	                operation.addBindingFault(tempFault);
				}
			}
		}
	}
	
	
	
	/**
	 * Applies the same remove-then-add steps to a binding fault's extensibility elements, keyed by
	 * the fault table row. Every surviving element is cast to SOAPFault.
	 */
	private void updateFault(BindingFault fault, String index) {
		if (fault.getExtensibilityElements() == null){
			if (this.soapFaultAdd.getData(index) == null)
				return;
	}
		else {
				List headerFaultList = fault.getExtensibilityElements();
			if (!headerFaultList.isEmpty()) {
				
				Iterator it = headerFaultList.iterator();
				Vector vector = new Vector();
				
				while (it.hasNext()) {
					Object headerObject = it.next();
					if (headerObject != null) {
						if (!containsFault(soapFaultRemove, index,
								headerObject))  {
							vector.add(headerObject);
						}
					}
				}
				headerFaultList.clear();
				
				for (int j = 0; j < vector.size(); j++) {
					SOAPFault faultObject = (SOAPFault) vector
					.get(j);
					fault.addExtensibilityElement(faultObject);
				}
			}
				
		}
				
		if (this.soapFaultAdd.getData(index) == null)
					return;

		Vector tempVector = (Vector) this.soapFaultAdd.getData(index);
		for (int j = 0; j < tempVector.size(); j++) {
			SOAPFault tempFault = (SOAPFault) tempVector.get(j);
			if (!containsFault(soapFaultRemove, index, tempFault))
				fault.addExtensibilityElement(tempFault);
		}
		
	}

	/**
	 * Returns true only when the button holds a Vector under this key and that Vector contains the
	 * object by equals; a key with nothing stored counts as not removed.
	 */
	private boolean containsFault(Button button, String index, Object temp) {

		if (button.getData(index) == null)
			return false;

		else {

			Vector tempVector = (Vector) button.getData(index);
			if (tempVector.contains(temp))
				return true;

		}
		return false;

	}

	
}
