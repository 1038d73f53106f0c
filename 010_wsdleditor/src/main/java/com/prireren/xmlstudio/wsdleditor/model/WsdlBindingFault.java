/*
 * Wraps a WSDL binding fault together with the WsdlBindingOperation that contains it. The binding
 * operation and the binding are not stored here; each call fetches them through that parent, so a
 * null parent makes those calls fail.
 */
package com.prireren.xmlstudio.wsdleditor.model;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingOperation;

public class WsdlBindingFault {
	private BindingFault bindingFault;
	private WsdlBindingOperation parent;
	public WsdlBindingFault(BindingFault bindingFault, WsdlBindingOperation parent){
		this.bindingFault=bindingFault;
		this.parent=parent;
	}
	/**
	 * Returns the bindingFault.
	 * @return BindingFault
	 */
	public BindingFault getBindingFault() {
		return bindingFault;
	}

	

	/**
	 * Returns the binding operation of the parent.
	 * @return BindingOperation
	 */
	public BindingOperation getBindingOperation() {
		return parent.getBindingOperation();
	}
	


	public WsdlBindingOperation getParent() {
		return parent;
	}
	
	


	public Binding getBinding() {
		return parent.getBinding();
	}
	
	public String getName() {
		return bindingFault.getName();
	}

}
