package com.prireren.xmlstudio.wsdleditor.model;

import java.util.List;

import javax.wsdl.PortType;

/**
 * Pairs a port type's operation list with its owning PortType; WsdlOperation.getPortType reads the
 * owner from here.
 */
public class PortTypeOperations {
	private List operations;
	private PortType owner;
	public PortTypeOperations(List list, PortType owner){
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
	 * @return PortType
	 */
	public PortType getOwner() {
		return owner;
	}

}
