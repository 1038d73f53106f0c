/*
 * Builds and persists the DOM trees that describe repository collections: the collection set root,
 * empty collection elements, per-resource description elements and the resources index gathered by
 * ResourceAnnotationCollector. All element names use the "repo" prefix, which the resolver built
 * in the constructor binds to the repository namespace. XPath node creation here and later queries
 * through getNamespaceResolver therefore share one mapping. The class also loads stored XML files,
 * deletes collection storage, derives hashed file names for collections and writes nodes back to
 * disk as UTF-8 documents.
 */
package com.prireren.smartnode.xmldb;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.serializer.DOMNodeWriter;
import com.prireren.xml.factories.JAXPFactoryProvider;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.namespaces.SimpleNamespaceResolver;
import com.prireren.xml.providers.NodeGeneratorException;
import com.prireren.xml.xpath.XPathEvaluationEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;

public class ResourceStorageManager {

    /**
     * Created on the first getInstance call; the public constructor can still make separate
     * instances, each with its own resolver.
     */
    private static ResourceStorageManager instance;

    private SimpleNamespaceResolver namespaceResolver = new SimpleNamespaceResolver();

    public static ResourceStorageManager getInstance() {
        if (instance == null) {
            instance = new ResourceStorageManager();
        }
        return instance;
    }

    public ResourceStorageManager() {
        // default SmartNode namespace
        this.namespaceResolver.addNamespaceDeclaration("repo",
                "urn:ados:smartnode:repo.1.0");
    }

    /**
     * Each call creates a fresh document whose root is repo:collectionSet, with the prefix also
     * declared on that root.
     */
    public Node createIndexCollectionSet() throws XMLDBException {
        try {
            Document document = JAXPFactoryProvider.getDefault()
                    .createDOMDocument();
            Node node = XPathEvaluationEngine.getDefault()
                    .getXPathUpdateManager().createSingleNodeContent(document,
                            "repo:collectionSet", namespaceResolver);
            DOMOperations.declareNamespaceAttribute((Element) node,
                    "urn:ados:smartnode:repo.1.0", "repo");
            document.appendChild(node);
            return node;
        } catch (Exception exc) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, exc);
        }
    }

    /**
     * The id is required, and tstamp starts at "-1". The root lives in its own new document, so
     * callers must import it before placing it into another tree.
     */
    public Node createEmptyCollection(String id, String name)
            throws XMLDBException {
        if (id == null) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR,
                    "Could not create collection with unknown id");
        }
        try {
            Document document = JAXPFactoryProvider.getDefault()
                    .createDOMDocument();
            Node node = XPathEvaluationEngine.getDefault()
                    .getXPathUpdateManager().createSingleNodeContent(document,
                            "repo:collection", namespaceResolver);
            DOMOperations.declareNamespaceAttribute((Element) node,
                    "urn:ados:smartnode:repo.1.0", "repo");
            DOMOperations.addAttribute(node, null, "tstamp", "-1");
            DOMOperations.addAttribute(node, null, "id", id);
            document.appendChild(node);
            return node;
        } catch (Exception exc) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, exc);
        }
    }

    /**
     * Parses every entry of the folder behind indexPath and copies each root element into a new
     * unnamespaced resource element owned by contextNode's document. That wrapper is returned
     * without being attached to the document. Files that fail to parse are deleted and skipped; a
     * path that is not local, or not a folder, throws.
     */
    public Element loadNodeList(Node contextNode, String indexPath)
            throws XMLDBException {
        Document document = DOMOperations.toDocument(contextNode);
        if (document == null) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR,
                    "The target document factory is null");
        }
        Element element = document.createElementNS(null, "resource");

        File physicalRoot = LocationManager.getDefault().resolveFile(indexPath);
        if (physicalRoot == null) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, "The given uri is not a local resource");
        }
        File list[] = physicalRoot.listFiles();
        if (list == null) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, "The given uri is not a folder");
        }
        Node node;
        for (int i = 0; i < list.length; i++) {
            node = loadNode(LocationManager.getDefault().getURI(
                    list[i].getAbsolutePath()), true, true);
            if (node != null) {
                element.appendChild(document.importNode(node, true));
            }
        }
        return element;
    }

    /**
     * Loads the root element of the given document. On failure the file is
     * removed if requested, and either null is returned or an exception is
     * thrown.
     */
    protected Node loadNode(String systemId, boolean select, boolean delete)
            throws XMLDBException {
        if (systemId == null) {
            return null;
        }
        try {
            Document xmlDocument = JAXPFactoryProvider.getDefault()
                    .loadDocument(systemId);
            DOMOperations.toRootElement(xmlDocument);
            return DOMOperations.toRootElement(xmlDocument);
        } catch (Exception exc) {
            // The file is removed before choosing between returning null (select) and throwing, so
            // when delete is set a rejected file is gone either way.
            if (delete) {

                File contentFile = LocationManager.getDefault().resolveFile(
                        systemId);
                if (contentFile != null) {
                    contentFile.delete();
                }
            }
            if (!select) {
                throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, exc);
            } else {
                return null;
            }
        }
    }

    /**
     * The description element is created in collectionElement's document but returned unattached,
     * so the caller appends it. Its mime type comes from the registry lookup on the location
     * string.
     */
    public Node createResourceXMLDescription(Node collectionElement,
            String location) throws XMLDBException {
        Document document = DOMOperations.toDocument(collectionElement);
        if ((document == null) || (location == null)) {
            return null;
        }
        String mimeType = MimeTypeRegistry.getDefault().getResourceMimeType(
                location);
        try {
            Node element = XPathEvaluationEngine.getDefault()
                    .getXPathUpdateManager().createSingleNodeContent(document,
                            "repo:resource", namespaceResolver);
            DOMOperations.addAttribute(element, null,
                    XmlRepoDatabase.ATTR_LOCATION, location);
            DOMOperations.addAttribute(element, null,
                    XmlRepoDatabase.ATTR_MIME_TYPE, mimeType);
            return element;
        } catch (NodeGeneratorException exc) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, exc);
        }
    }

    /**
     * Builds a repo:resources element whose xml:base is baseUri in compatible form, then lists
     * matching files beneath it and appends one repo:resource per entry. Entries are made relative
     * to the base directory, except jar: URIs, which stay absolute. A null baseUri or document
     * gives null; an unresolvable base throws.
     */
    public Node indexResources(Node collectionElement, String baseUri,
            String resourceMask, boolean zipFiles) throws XMLDBException {
        Document document = DOMOperations.toDocument(collectionElement);
        String xmlBase = null;
        if ((document == null) || (baseUri == null)) {
            return null;
        }
        Node resources = null;
        xmlBase = LocationManager.getCompatibleURI(baseUri);
        try {
            resources = XPathEvaluationEngine.getDefault()
                    .getXPathUpdateManager().createSingleNodeContent(document,
                            "repo:resources", namespaceResolver);
            DOMOperations.addAttribute(resources,
                    DOMOperations.XML_URI, "xml:base", xmlBase);
            // The stamp attribute is always the fixed value 10000.
            DOMOperations.addAttribute(resources, null, "stamp", 10000L);
        } catch (NodeGeneratorException exc) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, exc);
        }

        // Collects the resources of the given mask, or the XML-related ones without a mask.
        ResourceAnnotationCollector collector = new ResourceAnnotationCollector(
                resourceMask != null ? resourceMask : "text/xml", zipFiles);
        // The directory form of xmlBase is the reference for convertToRelatedURI, while the File
        // form is what the collector walks.
        String directoryUri = LocationManager.convertToDirectoryURI(xmlBase);
        File indexRoot = LocationManager.getDefault().resolveFile(xmlBase);
        if (indexRoot == null) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, "Could not resolve file "
                    + xmlBase);
        }
        collector.browse(indexRoot);
        List entries = collector.getCollector();

        Node entryNode;
        String entry;
        for (int i = 0; i < entries.size(); i++) {
            entry = entries.get(i).toString();
            if ((entry != null) && (!entry.startsWith("jar:"))) {
                entry = LocationManager.convertToRelatedURI(directoryUri, entry,
                        true);
            }
            entryNode = createResourceXMLDescription(resources, entry);
            if (entryNode != null) {
                resources.appendChild(entryNode);
            }
        }
        return resources;
    }

    /**
     * Returns quietly only for a list of exactly one node. Null, empty and multi-node lists each
     * throw, with a message naming the case.
     */
    public void validateSingeltonSelection(NodeList list) throws XMLDBException {
        if (list == null) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR,
                    "The nodelist should contains exactly one node, but its value is null.");
        }
        if (list.getLength() == 0) {
            throw new XMLDBException(
                    0,
                    "The nodelist should contains exactly one node, but it contains nothing.");
        }
        if (list.getLength() > 1) {
            throw new XMLDBException(
                    0,
                    "The nodelist should contains exactly one node, but it contains of "
                            + list.getLength() + " nodes.");
        }
    }

    /**
     * A missing or unresolvable target is ignored, and a file target is itself deleted. A folder
     * stays and loses its direct children, or only its plain files when onlyFiles is set;
     * File.delete leaves non-empty subfolders in place.
     */
    public void clearCollectionContent(String uri, boolean onlyFiles)
            throws XMLDBException {
        File collectionFile = LocationManager.getDefault().resolveFile(uri);
        if (collectionFile == null) {
            return;
        }
        if (!collectionFile.exists()) {
            return;
        }
        File nodes[];
        if (collectionFile.isFile()) {
            collectionFile.delete();
        } else {
            nodes = collectionFile.listFiles();
            for (int i = 0; i < nodes.length; i++) {
                if ((!onlyFiles) || (nodes[i].isFile())) {
                    nodes[i].delete();
                }
            }
        }
    }

    public File createCollectionRelatedFile(String id, File folder,
            String prefix, String extension) {
        if ((id == null) || (folder == null)) {
            return null;
        }
        if (prefix == null) {
            prefix = "";
        }
        if (extension == null) {
            extension = "";
        }
        // The name is prefix, then nine hex characters from the id's hash code, then extension.
        // Hash 255 gives "00000000ff", cut to "0000000ff"; a negative hash has eight hex digits,
        // so its name part starts with "0". Ids with equal hash codes map to the same file.
        long l = id.hashCode();
        String h = (new StringBuffer().append("00000000").append(
                Integer.toHexString((int) l))).toString();
        h = h.substring(h.length() - 9);
        StringBuffer buf = new StringBuffer(100);
        buf.append(prefix);
        buf.append(h);
        buf.append(extension);
        return new File(folder, buf.toString());
    }

    /**
     * Checks whether the node is an element of the SmartNode repository
     * namespace with the given local name.
     */
    public static boolean isCollectionIndexNode(Node node, String indexType) {
        // getLocalName is null for nodes created without namespace support, so such nodes never
        // match.
        if ((indexType == null) || (node == null)
                || (node.getNodeType() != Node.ELEMENT_NODE)) {
            return false;
        }

        if (!indexType.equals(node.getLocalName())) {
            return false;
        }
        return XmlRepoDatabase.SMARTNODE_COLLECTION_NS.equals(node
                .getNamespaceURI());
    }

    /**
     * Writes node as a whole UTF-8 document into target, replacing any existing file. The stream
     * is closed again in finally, so it is released even when writing throws.
     */
    public void dumpNodeContent(File target, Node node) throws XMLDBException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            DOMNodeWriter writer = new DOMNodeWriter(out, "UTF-8");
            writer.writeNodeAsDocument(node, 0, 0);
            writer.flush();
            writer.close();

        } catch (IOException ioExc) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, ioExc);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException exc) {
                }
            }
        }
    }

    /**
     * Returns the resolver used for node creation here, which XmlRepoDatabase also uses for its
     * XPath queries.
     */
    public INamespaceResolver getNamespaceResolver() {
        return namespaceResolver;
    }
}
