/*
 * Pairs a port type operation's WSDL input with its WsdlOperation. The name and message are read
 * from the input, while the port type is resolved through the operation's parent list.
 */
package com.prireren.xmlstudio.wsdleditor.model;

import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.PortType;

public class WsdlInput {
	private Input input;
	private WsdlOperation operation;
	public WsdlInput(Input input, WsdlOperation operation){
		this.input=input;
		this.operation=operation;
	}
	/**
	 * Returns the operation.
	 * @return WsdlOperation
	 */
	public WsdlOperation getOperation() {
		return operation;
	}

	public String getName() {
		return input.getName();
	}

	public PortType getPortType() {
		return operation.getPortType();
	}

	public Message getMessage() {
		return input.getMessage();
	}

}
