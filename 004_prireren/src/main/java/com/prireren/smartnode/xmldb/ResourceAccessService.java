package com.prireren.smartnode.xmldb;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.xpath.XPathBuilder;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.XMLDBException;

public class ResourceAccessService extends AbstractService {

    public void execute(Object ctx) throws XMLDBException {
    }

    /**
     * The namespace check is made on the element form of the node, while the loc attribute is read
     * from the node as given and then resolved relative to that element.
     */
    public String getResourceAbsoluteLocation(Node node) {
        Node element = DOMOperations.toElement(node);
        if ((element != null)
                && (XmlRepoDatabase.SMARTNODE_COLLECTION_NS.equals(element
                        .getNamespaceURI()))) {
            // absolute location of the parent repository
            return DOMOperations.resolveLocationURI(element,
                    DOMOperations.getAttributeAsString(node,
                            XmlRepoDatabase.ATTR_LOCATION, null));
        }
        return null;
    }

    public String getResourceMimeType(Node node) {
        Node element = DOMOperations.toElement(node);
        if ((element != null)
                && (XmlRepoDatabase.SMARTNODE_COLLECTION_NS.equals(element
                        .getNamespaceURI()))) {
            return DOMOperations.getAttributeAsString(node,
                    XmlRepoDatabase.ATTR_MIME_TYPE, "*/*");
        }
        return "*/*";
    }

    /**
     * A non-null smPath always yields an empty array; only a null smPath runs the index query.
     */
    public String[] getSmartNodeDatabaseResources(String smPath, String mimeType) {
        if (smPath != null) {
            // TODO not yet processed smart path
            return StringUtils.EMPTY_ARRAY;
        }
        try {
            Collection indexRoot = getDatabase().getCollection("/", null, null);
            // Only a DataRootCollection carries the global index node. Any other root, including
            // null from a database that is not yet open, gives an empty result.
            if (!(indexRoot instanceof DataRootCollection)) {
                return StringUtils.EMPTY_ARRAY;
            }
            // Now access to the global index node
            Node index = ((DataRootCollection) indexRoot).getGlobalIndexNode();
            StringBuffer buffer = new StringBuffer();
            buffer.append("repo:collection/repo:resources/repo:resource");
            if ((mimeType != null) && (!"*/*".equals(mimeType))) {
                XPathBuilder.getDefault().appendAttribute(
                        XmlRepoDatabase.ATTR_MIME_TYPE, mimeType, true, buffer);
            }
            buffer.append("/@loc");
            NodeList list = getDatabase().executeXPath(index, buffer.toString());
            List collection = new ArrayList(list.getLength());

            for (int i = 0; i < list.getLength(); i++) {
                String location = list.item(i).getNodeValue();
                location = DOMOperations.resolveLocationURI(list.item(i),
                        location);
                // Locations that fail to resolve are dropped, so the array can be shorter than the
                // number of matched attributes.
                if (location != null) {
                    collection.add(location);
                }
            }
            return StringUtils.toStringArray(collection);
        } catch (Exception exc) {
            // any exception means the service is unable to answer
            // this request
            return StringUtils.EMPTY_ARRAY;
        }
    }

}
