/*
 * Exposes a repository index element as an XML:DB resource, reading its type, id, namespace and
 * parsing hints from attributes on the wrapped node. Every getter goes through getAttribute, so a
 * missing or blank attribute, or a null or non-element node, yields the null default instead of an
 * error. getDocumentId is the exception and throws. getInputSource also queries the node's
 * repo:doctype child through the owning database's XPath support.
 */
package com.prireren.smartnode.xmldb;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

/**
 * This is the XMLResource pattern, which also contains a node.
 */
public class IndexedNodeResource extends AbstractXMLResourceImpl implements
        XMLResource {

    private Node node;

    public static final String ATTR_MIME_TYPE = XmlRepoDatabase.ATTR_MIME_TYPE;
    public static final String ATTR_RESOURCE_ID = "id";
    public static final String ATTR_NAMESPACE_ID = XmlRepoDatabase.ATTR_TNS;

    public IndexedNodeResource(Collection parent, Node node) {
        super(parent);
        this.node = node;
    }

    /**
     * Reads the attribute with no namespace. An absent or empty value gives defVal; anything else
     * is returned trimmed, so "  a.xml " becomes "a.xml".
     */
    protected String getAttribute(Node node, String attr, String defVal) {
        if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
            Element element = (Element) node;
            String value = element.getAttributeNS(null, attr);
            return (value == null || value.length() == 0) ? defVal : value
                    .trim();
        }
        return defVal;
    }

    public String getResourceType() throws XMLDBException {
        return getAttribute(node, ATTR_MIME_TYPE, null);
    }

    public String getId() throws XMLDBException {
        return getAttribute(node, ATTR_RESOURCE_ID, null);
    }

    /**
     * Same lookup as getId, but a missing id becomes an XMLDBException instead of null.
     */
    public String getDocumentId() throws XMLDBException {
        String value = getAttribute(node, ATTR_RESOURCE_ID, null);
        if (value == null) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, "The resource has no its location");
        }
        return value;
    }

    public String getDocumentNamespace() {
        return getAttribute(node, ATTR_NAMESPACE_ID, null);
    }

    /**
     * Only the encoding comes from the node itself. systemId and publicId come from the first
     * repo:doctype match, and with no match the source carries just the encoding.
     */
    public InputSource getInputSource() throws XMLDBException {
        InputSource source = new InputSource();
        source.setEncoding(getAttribute(node, "enc", null));
        NodeList list = getResourceDatabase().executeXPath(node,
                "repo:doctype");
        if (list.getLength() < 1) {
            return source;
        }
        source.setSystemId(getAttribute(list.item(0), "systemId", null));
        source.setPublicId(getAttribute(list.item(0), "publicId", null));
        return source;
    }
}
