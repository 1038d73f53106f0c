package com.prireren.xmlstudio.wsdleditor.model;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

/**
 * Wraps a message Part. getMessage comes from the PartMap owner, and the type and element names
 * are read from the Part on each call.
 */
public class WsdlPart {
	private Part part;
	private PartMap parent;
	public WsdlPart(Part part, PartMap parent){
		this.part=part;
		this.parent=parent;
	}
	/**
	 * Returns the parent.
	 * @return PartMap
	 */
	public PartMap getParent() {
		return parent;
	}
	/**
	 * Method getName.
	 * @return String
	 */
	public String getName() {
		return part.getName();
	}

	/**
	 * Method getTypeName.
	 * @return QName
	 */
	public QName getTypeName() {
		return part.getTypeName();
	}

	/**
	 * Method getElementName.
	 * @return QName
	 */
	public QName getElementName() {
		return part.getElementName();
	}
	
	public Message getMessage() {
		return parent.getOwner();
	}

}
