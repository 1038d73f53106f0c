package com.prireren.xmlstudio.wsdleditor.model;

import java.util.List;

import javax.wsdl.Binding;

/**
 * Pairs a binding's operation list with the Binding that owns it, so each WsdlBindingOperation can
 * return that Binding.
 */
public class BindingOperations {
	private List operations;
	private Binding owner;
	public BindingOperations(List list, Binding owner){
		this.operations=list;
		this.owner=owner;
	}

	/**
	 * Returns the operations.
	 * @return List
	 */
	public List getList() {
		return operations;
	}

	/**
	 * Returns the owner to the operations .
	 * @return Binding
	 */
	public Binding getOwner() {
		return owner;
	}

}
