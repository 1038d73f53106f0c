/*
 * Wraps one WSDL binding operation together with the BindingOperations list it belongs to. Its
 * name, input, output and faults are read from the wrapped operation on every call, so they always
 * reflect the current WSDL model. The fault, input and output wrappers reach their binding through
 * this class.
 */
package com.prireren.xmlstudio.wsdleditor.model;

import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;

public class WsdlBindingOperation {
	private BindingOperation bindingOperation;
	private BindingOperations parent;
	public WsdlBindingOperation(BindingOperation bindingOperation, BindingOperations parent){
		this.bindingOperation=bindingOperation;
		this.parent=parent;
	}

	/**
	 * Returns the parent.
	 * @return BindingOperations
	 */
	public BindingOperations getParent() {
		return parent;
	}
	/**
	 * Returns the bindingOperation.
	 * @return BindingOperation
	 */
	public BindingOperation getBindingOperation() {
		return bindingOperation;
	}
	
	public String getName() {
		return bindingOperation.getName();
	}


	public Binding getBinding() {
		// The binding is the owner held by the parent list, so every operation wrapped with the
		// same list reports the same Binding.
		return parent.getOwner();
	}


	/**
	 * Method getBindingInput.
	 * @return BindingInput
	 */
	public BindingInput getBindingInput() {
		return bindingOperation.getBindingInput();
	}

	/**
	 * Method getBindingOutput.
	 * @return BindingOutput
	 */
	public BindingOutput getBindingOutput() {
		return bindingOperation.getBindingOutput();
	}

	/**
	 * Method getBindingFaults.
	 * @return Map
	 */
	public Map getBindingFaults() {
		return bindingOperation.getBindingFaults();
	}

}
