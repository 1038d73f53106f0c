/*
 * Wraps one port type operation together with the PortTypeOperations list that holds it. Its name,
 * input, output and faults are read from the wrapped operation on each call. The port type is the
 * owner of the parent list, and WsdlInput and WsdlOutput reach it through this class.
 */
package com.prireren.xmlstudio.wsdleditor.model;

import java.util.Map;

import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.PortType;

public class WsdlOperation {
	private PortTypeOperations parent;
	private Operation operation;
	public WsdlOperation(Operation operation, PortTypeOperations parent){
		this.parent=parent;
		this.operation=operation;
	}
	/**
	 * Returns the parent.
	 * @return PortTypeOperations
	 */
	public PortTypeOperations getParent() {
		return parent;
	}
	/**
	 * Returns the operation.
	 * @return Operation
	 */
	public Operation getOperation() {
		return operation;
	}
	public String getName() {
		return operation.getName();
	}
	public PortType getPortType() {
		return parent.getOwner();
	}
	public Input getInput() {
		return operation.getInput();
	}
	public Output getOutput() {
		return operation.getOutput();
	}
	public Map getFaults() {
		return operation.getFaults();
	}
}
