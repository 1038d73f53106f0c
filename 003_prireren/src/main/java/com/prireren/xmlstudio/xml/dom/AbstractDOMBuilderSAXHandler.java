/*
 * Carries SAX element events and Xerces post-schema-validation info (PSVI) into the DOM nodes this
 * builder creates. startElement ignores elements inside entities, exposes the SAX attributes
 * through a shared proxy that also holds the current PSVI adapter, and hands off to
 * doStartElement. A subclass then calls updatePSVIInfo on a new element. That call copies the
 * element's declaration or type, and each attribute's PSVI, onto XElementImpl and XAttributeImpl
 * nodes, and flags grammar errors. The stub adapter stands in until setPSVIAdapter supplies a real
 * one.
 */
package com.prireren.xmlstudio.xml.dom;

import com.prireren.core.utils.log.Debug;
import com.prireren.xml.dom.builder.AbstractDOMFragmentBuilder;
import com.prireren.xml.dom.ext.XAttributeImpl;
import com.prireren.xml.dom.ext.XDocumentImpl;
import com.prireren.xml.dom.ext.XElementImpl;
import com.prireren.xml.xerces.xsd.DocumentAttributesProxy;
import com.prireren.xml.xerces.xsd.IPSVISchemaAdapter;
import com.prireren.xml.xerces.xsd.IPSVISchemaAdapterHandler;
import com.prireren.xml.xerces.xsd.SchemaComponentProvider;
import com.prireren.xml.xerces.xsd.XercesPSVIAdapter;

import org.apache.xerces.xs.AttributePSVI;
import org.apache.xerces.xs.ElementPSVI;
import org.apache.xerces.xs.StringList;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class AbstractDOMBuilderSAXHandler        extends AbstractDOMFragmentBuilder        implements IPSVISchemaAdapterHandler
{
    /**
     * The only assignments are the stub on reset, a non-null adapter, or the stub when null is
     * passed, so updatePSVIInfo never calls through a null adapter.
     */
    private IPSVISchemaAdapter psviAdapter=XercesPSVIAdapter.STUB_ADAPTER;
    
    private DocumentAttributesProxy attributesProxy=new DocumentAttributesProxy();
    
    private static final boolean ENABLE_PSVI_ATTRIBUTES=true;
    private static final boolean ENABLE_SCHEMA_CHECK=true;
    private static final boolean ENABLE_VALIDATION=true;
    
    
    /**
     * Clears the superclass builder state and drops the PSVI adapter, so the next parse starts
     * with the stub until setPSVIAdapter is called again.
     */
    public void reset()
    {
        super.reset();
        psviAdapter=XercesPSVIAdapter.STUB_ADAPTER;
    }
    
	/**
	 * Elements are skipped while getEntityDepth() is positive. The shared attributes proxy wraps the SAX
	 * attributes only for the length of doStartElement.
	 */
	public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		if (getEntityDepth() > 0)
			return;

		try {
			attributesProxy.setAttributes(atts);
			doStartElement(namespaceURI, localName, qName, attributesProxy);
		} finally {
			attributesProxy.reset();
		}
	}

    public void setPSVIAdapter(IPSVISchemaAdapter aPsviAdapter) {
        // The proxy is given the same adapter, so attribute lookups made through it during
        // doStartElement read the same PSVI source as updatePSVIInfo.
        this.psviAdapter = aPsviAdapter == null ? XercesPSVIAdapter.STUB_ADAPTER : aPsviAdapter;
        
        this.attributesProxy.setPSVISchemaAdapter(this.psviAdapter);
    }
    
    protected final IPSVISchemaAdapter getPSVIAdapter()
    {
        return psviAdapter;
    }
    
    
    /**
     * Sets the psvi information of the node, or NULL psvi info if none is available,
     * and marks the node when the psvi information reports errors.
     * 
     * Only node of type XElementImpl will be updated.
     */
    protected void updatePSVIInfo(Node node)
    {
        if(!(node instanceof XElementImpl))
            return;


        XElementImpl nodePsvi=((XElementImpl)node);
        
        // Clearing the status first drops a grammar-error mark from an earlier pass unless this
        // pass's PSVI reports errors again.
        nodePsvi.resetStatus(0);

        
        ElementPSVI psviElement=(ElementPSVI ) psviAdapter.getPSVIElement();

        // With no element PSVI, the node's info is cleared and its attributes are not touched.
        if(psviElement==null)
        {
            nodePsvi.setPSVIInfo(null);
        }
        else
        {
            Object psviNode=psviElement.getElementDeclaration();
            
            // for invalid element use the simple type
            if(psviNode==null)
                psviNode=psviElement.getMemberTypeDefinition();

            
            nodePsvi.setPSVIInfo(psviNode);
            
            // obtain attributes PSVI
            if(ENABLE_PSVI_ATTRIBUTES)
                applyAttributePSVI(node.getAttributes());
            
            
            // if there are errors mark the node
            StringList errorCodes=psviElement.getErrorCodes();
            // A null or empty error list leaves the status cleared above; only a non-empty list
            // marks the node.
            if(errorCodes!=null && errorCodes.getLength()>0)
                updateStatus(node, XDocumentImpl.NODE_STATUS_GRAMMAR_ERROR);
        }
    }
    
    
    private void applyAttributePSVI(NamedNodeMap attributes)                 
    {
        // A failure on one attribute is logged and the loop goes on to the remaining attributes.
        for(int index=0;index<attributes.getLength();index++)
        {
            Node attribute=attributes.item(index);
            
            if(!(attribute instanceof XAttributeImpl))
                continue;
            
            String attrNamespaceURI=attribute.getNamespaceURI();
            
            
            // Attributes with no namespace are always looked up. Those in a namespace accepted by
            // SchemaComponentProvider.isReservedNamespace are skipped.
            if(attrNamespaceURI==null ||
                    !SchemaComponentProvider.isReservedNamespace(attrNamespaceURI))
            {
                try
                {
                    AttributePSVI attributePsvi=(AttributePSVI) psviAdapter.getPSVIAttribute(attrNamespaceURI,attribute.getLocalName());
                    
                    // A null result leaves the attribute's earlier PSVI info in place.
                    if(attributePsvi!=null)
                        ((XAttributeImpl)attribute).setPSVIInfo(attributePsvi);
                }
                catch(Exception e)
                {
                    Debug.print("#Exception at Node"+attribute.getNamespaceURI()+":"+attribute.getLocalName());
                    Debug.printLog(e);
                }
            }
        }
    }
    
    
    
}
