/*
 * Attribute node that also carries source position information through INodeInformationExtension;
 * each constructor passes its arguments straight to XAttributeImpl.
 */
package com.prireren.xmlstudio.xml.dom;

import com.prireren.xml.dom.ext.XAttributeImpl;
import com.prireren.xml.providers.INodeInformationExtension;
import com.prireren.xml.providers.NodePositionInfo;

import org.apache.xerces.dom.CoreDocumentImpl;

class SourceXMLAttributeImpl extends XAttributeImpl implements INodeInformationExtension 
{
    /**
     * Null until setPositionInfo is called; getPositionInfo returns whatever was set last, null
     * included.
     */
    private NodePositionInfo nodeInfo;

    public SourceXMLAttributeImpl() 
    {
        super();
    }

    public SourceXMLAttributeImpl(CoreDocumentImpl theOwnerDocument, String theName, String theValue, String theNamespaceURI) 
    {
        super(theOwnerDocument, theName, theValue, theNamespaceURI);
    }

    public SourceXMLAttributeImpl(CoreDocumentImpl theOwnerDocument, String theName, String theValue) 
    {
        super(theOwnerDocument, theName, theValue);
    }

    public SourceXMLAttributeImpl(CoreDocumentImpl theOwnerDocument, String theName) 
    {
        super(theOwnerDocument, theName);
    }


    // Getters

    public NodePositionInfo getPositionInfo() 
    {
        return nodeInfo;
    }

    // Setters

    public void setPositionInfo(NodePositionInfo thePositionInfo) 
    {
        nodeInfo = thePositionInfo;
    }



}
