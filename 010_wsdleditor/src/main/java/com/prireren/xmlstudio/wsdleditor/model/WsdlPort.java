/*
 * Pairs a WSDL port with the PortMap it came from. The name and binding are read from the port
 * itself, while the service is the owner recorded on that map.
 */
package com.prireren.xmlstudio.wsdleditor.model;

import javax.wsdl.Binding;
import javax.wsdl.Port;
import javax.wsdl.Service;

public class WsdlPort {
	private Port port;
	private PortMap parent;
	public WsdlPort(Port port, PortMap parent){
		this.port=port;
		this.parent=parent;
	}
	/**
	 * Returns the parent.
	 * @return PortMap
	 */
	public PortMap getParent() {
		return parent;
	}
	/**
	 * Method getName.
	 * @return String
	 */
	public String getName() {
		return port.getName();
	}
	/**
	 * @return Binding
	 */
	public Binding getBinding() {
		return port.getBinding();
	}
	public Service getService() {
		return parent.getOwner();
	}
}
