/*
 * Describes an XML-based mime type: the namespace URI and root element name of its documents,
 * optional DOCTYPE public and system ids, and extra namespace declarations. Values are set one by
 * one after construction. clear resets all of them except the prefix flag and the inherited mime
 * type data. createQName uses the namespace URI and the prefix flag to decide whether element
 * names carry a prefix.
 */
package com.prireren.smartnode.mimetypes;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.dom.ext.DOMOperations;

import java.util.ArrayList;
import java.util.List;

public class XMLMimeDescriptor extends MimeTypeDescriptor {
    private String namespaceURI;
    private String rootElementName;
    /**
     * Created lazily on the first declaration, so it is null until then and again after clear.
     */
    private List declaredNamespaces;
    private String systemId = null;
    private String publicId = null;
    /**
     * Defaults to true, so createQName prefixes names whenever a namespace URI is set, until
     * setUseDocumentElementPrefix(false) is called.
     */
    private boolean useRootElementPrefix = true;

    public XMLMimeDescriptor(String mimeType) {
        super(mimeType);
    }

    public String getNamespaceURI() {
        return this.namespaceURI;
    }

    public void setNamespaceURI(String namespaceURI) {
        this.namespaceURI = namespaceURI;
    }

    public void setRootElementName(String rootElementName) {
        this.rootElementName = rootElementName;
    }

    public String getSystemID() {
        return this.systemId;
    }

    public String getPublicID() {
        return this.publicId;
    }


    public void addNamespaceDeclaration(String namespaceDecl) {
        if (namespaceDecl == null) return;
        if (declaredNamespaces == null) declaredNamespaces = new ArrayList(3);
        // Keeps declarations unique while preserving the order in which they were first added.
        if (declaredNamespaces.contains(namespaceDecl)) return;
        declaredNamespaces.add(namespaceDecl);
    }

    public String[] getDeclaredNamespaces() {
        // The list may still be null here; what that yields depends on StringUtils.toStringArray.
        return StringUtils.toStringArray(declaredNamespaces);
    }

    /**
     * Leaves useRootElementPrefix and the inherited state untouched.
     */
    public void clear() {
        declaredNamespaces = null;
        rootElementName = null;
        namespaceURI = null;
        systemId = null;
        publicId = null;
    }

    public String getRootElementName() {
        return this.rootElementName;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append(getMimeType());
        buffer.append("[ " + getDescription() + "]");
        buffer.append("  sysid=" + getSystemID());
        buffer.append("  pubid=" + getPublicID());
        buffer.append("  nsuri=" + getNamespaceURI());
        buffer.append("  root=" + getRootElementName());
        return buffer.toString();
    }

    /**
     * Set SystemId value of the DOCTYPE declaration
     */
    public void setSystemId(String sys) {
        systemId = sys;
    }

    /**
     * Set PublicId value of the DOCTYPE declaration
     */
    public void setPublicId(String pub) {
        publicId = pub;
    }

    public boolean useRootElementPrefix() {
        return useRootElementPrefix;
    }

    public void setUseDocumentElementPrefix(boolean useRootElementPrefix) {
        this.useRootElementPrefix = useRootElementPrefix;
    }

    /**
     * Create tag name for an element. The prefix is used only when a namespace
     * URI is set and the root element prefix is enabled.
     */
    public String createQName(String prefix, String localName) {
        if (localName == null) return null;
        // Without a namespace URI, or with prefixing disabled, the bare local name is returned and
        // the prefix argument is ignored.
        if (localName == null || namespaceURI == null || !useRootElementPrefix()) {
            return localName;
        }
        // Joining the prefix and the local name is left to DOMOperations.createQName.
        return DOMOperations.createQName(prefix, localName);
    }
}
