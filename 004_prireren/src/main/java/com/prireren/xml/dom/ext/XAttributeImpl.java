package com.prireren.xml.dom.ext;

import org.apache.xerces.dom.AttrNSImpl;
import org.apache.xerces.dom.CoreDocumentImpl;

/**
 * Namespace-aware attribute which can hold additional PSVI information.
 *
 */
public class XAttributeImpl extends AttrNSImpl {

    /**
     * PSVI info, null if not initialized.
     */
    private Object psviObject;

    /**
     * In every constructor the PSVI info starts as null; only setPSVIInfo sets it.
     */
    public XAttributeImpl() {
        super();
    }

    public XAttributeImpl(CoreDocumentImpl ownerDocument, String name) {
        super(ownerDocument, name);
    }

    public XAttributeImpl(
        CoreDocumentImpl ownerDocument,
        String namespaceURI,
        String qualifiedName) {
        super(ownerDocument, namespaceURI, qualifiedName);
    }

    public XAttributeImpl(
        CoreDocumentImpl ownerDocument,
        String namespaceURI,
        String qualifiedName,
        String localName) {
        super(ownerDocument, namespaceURI, qualifiedName, localName);
    }

    ////////////  added methods /////

    /**
     * Returns additional information associated with this node.
     * 
     * @return information associated with this node, or null if no
     *         information has been associated yet.
     */
    public Object getPSVIInfo() {
        return this.psviObject;
    }

    /** Associates the specified information with this PSVI node. */
    public void setPSVIInfo(Object psviInfo) {
        // Passing null returns the attribute to the uninitialized state.
        this.psviObject = psviInfo;
    }

}
