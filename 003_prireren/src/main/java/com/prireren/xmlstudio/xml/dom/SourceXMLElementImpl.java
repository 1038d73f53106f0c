/*
 * Element node created by SourceXMLDocumentImpl for namespace-aware elements, adding a source
 * position field exposed through INodeInformationExtension; the constructors only pass their
 * arguments to XElementImpl.
 */
package com.prireren.xmlstudio.xml.dom;

import com.prireren.xml.dom.ext.XElementImpl;
import com.prireren.xml.providers.INodeInformationExtension;
import com.prireren.xml.providers.NodePositionInfo;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.w3c.dom.DOMException;

class SourceXMLElementImpl extends XElementImpl implements INodeInformationExtension
{
	/**
	 * Held apart from the node's user data; stays null until setPositionInfo is called.
	 */
	private NodePositionInfo nodeInfo;

	public SourceXMLElementImpl()
	{
		super();
	}

	public SourceXMLElementImpl(CoreDocumentImpl d, String name)
	{
		super(d, name);
	}

	public SourceXMLElementImpl(CoreDocumentImpl d, String namespaceURI, String qualifiedName) throws DOMException
	{
		super(d, namespaceURI, qualifiedName);
	}

	public SourceXMLElementImpl(CoreDocumentImpl d, String namespaceURI, String qualifiedName, String localName) throws DOMException
	{
		super(d, namespaceURI, qualifiedName, localName);
	}

	public NodePositionInfo getPositionInfo()
	{
		return nodeInfo;
	}
	
	public void setPositionInfo(NodePositionInfo newValue)
	{
		this.nodeInfo = newValue;
	}
}
