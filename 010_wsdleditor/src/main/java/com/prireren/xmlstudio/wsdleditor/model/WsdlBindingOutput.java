/*
 * Pairs a WSDL binding output with its enclosing WsdlBindingOperation. The name comes from the
 * output itself, while the binding is resolved through the parent operation on each call.
 */
package com.prireren.xmlstudio.wsdleditor.model;

import javax.wsdl.Binding;
import javax.wsdl.BindingOutput;

public class WsdlBindingOutput {
	private BindingOutput bindingOutput;
	private WsdlBindingOperation parent;
	public WsdlBindingOutput(BindingOutput bindingOutput, WsdlBindingOperation parent){
		this.bindingOutput=bindingOutput;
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
		return bindingOutput.getName();
	}

	public Binding getBinding() {
		return parent.getBinding();
	}

}
