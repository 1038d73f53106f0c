/*
 * Pairs a WSDL binding input with its enclosing WsdlBindingOperation. The name comes from the
 * input itself, while the binding is looked up through the parent operation on each call.
 */
package com.prireren.xmlstudio.wsdleditor.model;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;

public class WsdlBindingInput {
	private BindingInput bindingInput;
	private WsdlBindingOperation parent;
	public WsdlBindingInput(BindingInput bindingInput, WsdlBindingOperation parent){
		this.bindingInput=bindingInput;
		this.parent=parent;
	}
	/**
	 * Returns the parent.
	 * @return WsdlBindingOperation
	 */
	public WsdlBindingOperation getBindingOperation() {
		return parent;
	}


	public String getName() {
		return bindingInput.getName();

	}

	public Binding getBinding() {
		return parent.getBinding();
	}
}
