/*
 * Xerces element that can load its children lazily. When Xerces asks it to synchronize its
 * children, it builds a moniker through DOMLoaderUtils and passes it to its owning XDocumentImpl
 * to reload the content. It also routes one custom load event to that document, and it keeps an
 * opaque PSVI object and an int of status bits for each node.
 */
package com.prireren.xml.dom.ext;

import com.prireren.xml.dom.builder.DOMLoaderUtils;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.events.Event;

public class XElementImpl extends ElementNSImpl {
    
    public static final boolean USE_DEFFERED = true;    
    private Object psviObject;
    private int status;

    public XElementImpl() {
    }

    public XElementImpl(CoreDocumentImpl ownerDocument, String name) {
        super(ownerDocument, name);
    }

    public XElementImpl(CoreDocumentImpl ownerDocument, String namespaceURI, String qualifiedName) throws DOMException{
        super(ownerDocument, namespaceURI, qualifiedName);
    }

    public XElementImpl(CoreDocumentImpl ownerDocument, String namespaceURI, String qualifiedName, String localName) throws DOMException{
        super(ownerDocument, namespaceURI, qualifiedName,localName);
    }
    
    @Override
	protected void synchronizeChildren() {
		synchronizeChildren(false);
	}

    /**
     * Builds the moniker first, and reloads only when the owner is an XDocumentImpl; under any
     * other owner nothing is loaded. The no-argument override passes false for skip.
     */
    public void synchronizeChildren(boolean skip){
        ExternalElementMoniker extEle;
        extEle = DOMLoaderUtils.createMoniker(this, skip);
        Document ownerDoc = this.getOwnerDocument();
        
        if(!(ownerDoc instanceof XDocumentImpl))
            return;
        
        XDocumentImpl xdoc = (XDocumentImpl)ownerDoc;
        
        xdoc.reloadNode(extEle);

    }
    
    public boolean hasDefferedContent(){
        // bit 4 of the node flags marks deferred content
        return (flags & SYNCCHILDREN) != 0; 
    }

    public boolean dispatchEvent(final Event evt) {
        // Only events of type event.load.contentAll go to the owner's two-argument dispatchEvent,
        // with this element as target, so the owner must then be an XDocumentImpl; every other
        // event takes the normal Xerces path.
        if("event.load.contentAll".equals(evt.getType())) {
            return ((XDocumentImpl)this.getOwnerDocument()).dispatchEvent(this, evt);
        }
            
        return super.dispatchEvent(evt);
    }

    public Object getPSVIInfo() {
        return psviObject;
    }

    public void setPSVIInfo(Object psviobject) {
        psviObject = psviobject;
    }
    
    public int getNodeStatus(){
        return status;
    }

    /**
     * ORs bits in, so bits already set stay set: status 0b0100 after appendStatus(0b0001) is
     * 0b0101.
     */
    public void appendStatus(int newStatus) {
        this.status |= newStatus;
    }
    
    /**
     * ANDs with the mask, so only bits also set in the argument survive: status 0b0101 after
     * resetStatus(0b0100) is 0b0100, and an argument of 0 clears all bits.
     */
    public void resetStatus(int newOrblockStatus) {
        this.status &= newOrblockStatus;    
    }

}
