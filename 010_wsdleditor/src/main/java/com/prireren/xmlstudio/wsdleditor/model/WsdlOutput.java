/*
 * Pairs a port type operation's WSDL output with its WsdlOperation. The name and message are read
 * from the output, while the port type is resolved through the operation's parent list.
 */
package com.prireren.xmlstudio.wsdleditor.model;

import javax.wsdl.Message;
import javax.wsdl.Output;
import javax.wsdl.PortType;

public class WsdlOutput {
	private Output output;
	private WsdlOperation operation;
	public WsdlOutput(Output output, WsdlOperation operation){
		this.output=output;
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
		return output.getName();
	}

	public PortType getPortType() {
		return operation.getPortType();
	}

	public Message getMessage() {
		return output.getMessage();
	}

}
