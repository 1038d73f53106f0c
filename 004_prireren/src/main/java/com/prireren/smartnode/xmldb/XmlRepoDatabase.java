/*
 * Serves as the XML:DB Database for a repository kept under a local folder, handing out an index
 * collection and a data root collection and running XPath queries for them. Construction checks
 * the folder, creates its storage subfolders and builds both collections. open creates the
 * in-memory collection set and marks the database active. getCollection returns null until open
 * has run, and opens each collection lazily on first request. XPath queries use the resolver held
 * by ResourceStorageManager, so the "repo" prefix works in every expression.
 */
package com.prireren.smartnode.xmldb;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.xml.NodeListProxy;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.xpath.XPathEvaluationEngine;

import java.io.File;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.XMLDBException;

/**
 * This is main entry point for the Smart Node database. The basic roles allow
 * perform main actions with the given resource.
 * 
 */
public class XmlRepoDatabase extends AbstractXMLDBComponent implements Database {

    public final static String COLLECTION_RESOURCE_INDEX = "#smartnode.collection.index";
    public final static String COLLECTION_RESOURCE_DATA = "#smartnode.collection.data";
    public final static String COLLECTION_ROOT = "/";

    public final static String RESOURCE_INDEX_SERVICE = "#smartnode.collection.index.service";
    public final static String RESOURCE_GRAMMAR_SERVICE = "#smartnode.collection.grammar.service";
    public final static String RESOURCE_LOCATION_SERVICE = "#smartnode.collection.location.service";

    public static final String SERVICE_VERSION = "1.0";

    public final static String ATTR_LOCATION = "loc";
    public final static String ATTR_MIME_TYPE = "mimeType";
    public final static String ATTR_TNS = "tns";

    public final static String SMARTNODE_COLLECTION_NS = "urn:ados:smartnode:repo.1.0";

    public final static String STORAGE_COLLECTIONS = "collections";
    public final static String STORAGE_META = "meta";
    public final static String STORAGE_LOG = "log";
    public final static String STORAGE_OPTIONS = "options";
    public final static String STORAGE_CACHE = "cache";
    public final static String STORAGE_INDEXES = "indexes";
    /**
     * These are the subfolders createStorageFolders makes and the only names getInternalStorage
     * accepts. STORAGE_LOG is not among them, so asking for it throws.
     */
    private final static String[] storageNames = new String[] {
            STORAGE_COLLECTIONS, STORAGE_CACHE, STORAGE_INDEXES, STORAGE_META,
            STORAGE_OPTIONS };

    private String location = null;
    private String path;
    private File dir;
    private Node collectionSet;
    private boolean active;
    private IndexCollection indexCollection;
    private DataRootCollection dataCollection;

    /**
     * The location of the newly created database. It additionally prepare the
     * individual root collection and index-collection.
     * 
     * @param location
     *            java.lang.String
     */
    public XmlRepoDatabase(String location) throws XMLDBException {
        // Folders are set up before the collections are built, so a missing database folder fails
        // construction before either collection exists.
        this.location = location;
        createStorageFolders(location);
        indexCollection = new IndexCollection(this);
        dataCollection = new DataRootCollection(this);
    }

    protected void createStorageFolders(String path) throws XMLDBException {
        dir = LocationManager.getDefault().resolveFile(path);
        // The database folder itself must already exist; only its subfolders are created here.
        if ((dir == null) || (!dir.exists()) || (!dir.isDirectory())) {
            throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR,
                    "The database folder could not be created: " + path);
        }
        for (int i = 0; i < storageNames.length; i++) {
            File subDir = new File(dir, storageNames[i]);
            // Existing subfolders are kept, so an existing location can be reused. A plain file
            // bearing a storage name stops construction.
            if ((subDir.exists()) && (subDir.isDirectory())) {
                continue;
            }
            if (subDir.exists()) {
                throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR,
                        "The resource with the given name has already exists: "
                                + subDir);
            }
            if (!subDir.mkdir()) {
                throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR,
                        "The directory could not be created: " + subDir);
            }
        }
    }

    public void open() throws XMLDBException {
        // Each call replaces the collection set with a new, empty one.
        collectionSet = ResourceStorageManager.getInstance()
                .createIndexCollectionSet();
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public boolean acceptsURI(String uri) throws XMLDBException {
        // well, this is not a remote URL
        return false;
    }

    public Collection getCollection(String type, String user, String password)
            throws XMLDBException {
        if (!isActive()) {
            return null;
        }
        // The index collection is opened on every successful call, whichever collection is asked
        // for.
        if (!indexCollection.isOpen()) {
            indexCollection.open();
        }
        // Null and "/" both mean the data root, and the index constant gives the index collection
        // as is. Any other value is looked up as a child of the opened data root.
        if ((COLLECTION_ROOT.equals(type)) || (type == null)) {
            if (!dataCollection.isOpen()) {
                dataCollection.open();
            }
            return dataCollection;
        } else if (COLLECTION_RESOURCE_INDEX.equals(type)) {
            return indexCollection;
        } else {
            // lookup for the given collection
            if (!dataCollection.isOpen()) {
                dataCollection.open();
            }
            return dataCollection.getChildCollection(type);
        }
    }

    public String getConformanceLevel() throws XMLDBException {
        return null;
    }

    public String[] getNames() throws XMLDBException {
        return StringUtils.EMPTY_ARRAY;
    }

    public Node getCollectionSet() {
        return collectionSet;
    }

    /**
     * Returns a File under the database folder without checking that it still exists.
     */
    public File getInternalStorage(String name) throws XMLDBException {
        for (int i = 0; i < storageNames.length; i++) {
            if (storageNames[i].equals(name)) {
                return new File(dir, name);
            }
        }
        throw new XMLDBException(ErrorCodes.UNKNOWN_ERROR, "Undefined SmartDB storage");
    }

    public INamespaceResolver getDatabaseNamespaceResolver() {
        return ResourceStorageManager.getInstance().getNamespaceResolver();
    }

    /**
     * Failures are printed and turned into an empty list, so callers cannot tell a bad expression
     * from an expression with no matches.
     */
    public NodeList executeXPath(Node context, String xpath) {
        try {
            return XPathEvaluationEngine.getDefault().selectNodeList(context,
                    xpath, getDatabaseNamespaceResolver());
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return NodeListProxy.EMPTY;
    }

}
