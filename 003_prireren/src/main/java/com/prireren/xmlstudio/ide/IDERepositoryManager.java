/*
 * Keeps one shared manager that opens an embedded XML repository database under the plugin's state
 * folder and keeps its collection indexes current. The first call to getDefaultGlobal builds the
 * instance and runs updateRepositoryAsyncUI. That call moves to the display thread when needed and
 * runs refreshRepository under the workbench progress service. refreshRepository in turn calls
 * rebuildIndexes, which gathers collection locations from per-MIME-type preferences through
 * getRepositoryCollections and hands them to the database's collection index service. The database
 * field stays null when opening failed, and the methods that query the database check for that
 * first. The static preference methods seed and reset per-MIME-type grammar defaults, including a
 * default list of repository locations built from the workspace projects.
 */
package com.prireren.xmlstudio.ide;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.smartnode.xmldb.CollectionIndexService;
import com.prireren.smartnode.xmldb.ResourceAccessService;
import com.prireren.smartnode.xmldb.XmlRepoDatabase;
import com.prireren.xmlstudio.ide.preferences.GrammarSupportOptions;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.xml.dom.SAXReaderFactory;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Service;
import org.xmldb.api.base.XMLDBException;

/**
 * The top level class that manages the Semanti Repositories.
 * 
 */

public class IDERepositoryManager {
    
    /**
     * Created lazily by getDefaultGlobal. updateRepositoryAsyncUI refreshes this object rather
     * than the receiver, and isReady asks whether this object is registered.
     */
    private static IDERepositoryManager instance = null;

    /**
     * An internal messages access.
     */
    public static final String REPO_MSG_ACCESS_REMOTE_TITLE = IDEUserResources.getIDEGlobalMessage("access_remote_repo");

    /**
     * An internal messages access.
     */
    public static final String REPO_MSG_ACCESS_LOCAL_TITLE = IDEUserResources.getIDEGlobalMessage("access_local_repo");

    /**
     * An internal messages access.
     */
    public static final String REPO_MSG_RESOLVE_NAMESPACES = IDEUserResources.getIDEGlobalMessage("resolve_ns");

    /**
     * An internal messages access.
     */
    public static final String REPO_MSG_CHECK_REPO = IDEUserResources.getIDEGlobalMessage("repocheck");

    /**
     * An internal database pointer table.
     */
    private XmlRepoDatabase database = null;
    
    /**
     * Constructs the Manager for the Semantic Repositories.
     */
    private IDERepositoryManager() {
        // Database files live in a smartnode-internal folder inside the plugin's state location,
        // and the folder is created when it is missing.
        File rootf = XmlStudioPlugin.getDefault().getStateLocation().toFile();
        File smartNodeFile = new File(rootf, "smartnode-internal");
        if(!smartNodeFile.exists()) {
            smartNodeFile.mkdir();
        }
        try {
            // LocationManager turns the absolute folder path into a URI, and the database is
            // opened on that URI.
            String smartNodeFileUri = LocationManager.getDefault().getURI(smartNodeFile.getAbsolutePath());
            database = new XmlRepoDatabase(smartNodeFileUri);
            database.open();
        }
        catch(Exception exc) {
            // Any failure while building or opening leaves database null. getSmartNodeDatabase
            // then returns null, and the index and service lookups return early instead of
            // failing.
            database = null;
        }

    }
    
    /**
     * Resolves the Smart Node Database.
     */
    public XmlRepoDatabase getSmartNodeDatabase() {
        // Returns null when the constructor could not open the database.
        return database;
    }

    /**
     * Just wait for the state to get loaded.
     * @param maxTimeout The maximum time to wait, in milliseconds.
     */
    protected static void waitForBundleActive(int maxTimeout) {
        int tn = 0;
        int acc = 0;
        // Polling only happens when the bundle is neither ACTIVE nor STOPPING. The loop re-reads
        // the state after each 100 ms sleep and stops once maxTimeout milliseconds are counted.
        // For example, 50000 allows at most 500 sleeps.
        int bunbs = XmlStudioPlugin.getDefault().getBundle().getState();
        
        if(bunbs != Bundle.ACTIVE && bunbs != Bundle.STOPPING) {
            while(XmlStudioPlugin.getDefault().getBundle().getState() != Bundle.ACTIVE && acc < maxTimeout) {
                try {
                    Thread.sleep(100);
                    acc += 100;
                }
                catch(Exception exc) {}
            }
        }
    }
    
    /**
     * Initializes the Manager.
     */
    public static void initialize() {
        // Outside the STARTING state the manager is built at once. While the bundle is starting,
        // creation is queued on the display thread with asyncExec, so this method returns without
        // waiting.
        if(XmlStudioPlugin.getDefault().getBundle().getState() != Bundle.STARTING) {
            getDefaultGlobal();
            return;
        }

        // Enforces the internal initialization once the bundle has started.
        final Runnable runnable = new Runnable() {
            public void run() {
                // Waits up to 50 seconds for ACTIVE. The instance is created afterwards even if
                // that time runs out.
                waitForBundleActive(50000);
                getDefaultGlobal();
            }
        };
        PlatformUI.getWorkbench().getDisplay().asyncExec(runnable);
    }

    /**
     * Replies back if the infastructre is ready.
     */
    public boolean isReady() {
        // Passes the shared instance and the value 2 to the user manager and returns its answer.
        return XmlStudioUserManager.getDefault().isRegistered(instance, 2);
    }
    
    /**
     * Finds or creates a Default Repositories Manager
     */
    public static IDERepositoryManager getDefault(String path) {
        // Returns the same shared instance as getDefaultGlobal whatever path is given.
        return getDefaultGlobal();
    }

    /**
     * Finds or creates a Default Repositories Manager
     */
    public static IDERepositoryManager getDefaultGlobal() {
        // The first call constructs the manager and then refreshes the indexes without clearing
        // them. Later calls return the stored object without refreshing again.
        if(instance == null) {
            instance = new IDERepositoryManager();
            instance.updateRepositoryAsyncUI(false);
        }
        return instance;
    }
    
    /**
     * Called to asynchronously refresh the Current Semantic Repository.
     */
    private void refreshRepository(final IDERepositoryManager repo, final boolean rebuild) {
        
        // The work runs inside the progress service. Exceptions are printed and not rethrown, and
        // the SAX reader factories are refreshed in finally whether or not indexing succeeded.
        final IRunnableWithProgress irwp = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) {
                try {
                    // Locks on the plugin class loader, so refreshes started from different
                    // threads run one at a time.
                    ClassLoader loader = XmlStudioPlugin.getDefault().getClass().getClassLoader();
                    synchronized(loader) {
                        repo.rebuildIndexes(repo, rebuild, monitor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } 
                finally {
                    SAXReaderFactory.refreshAllFactories();
                }
            }
        };
        try {
            // The first argument forks the work to another thread and the second makes it
            // non-cancelable. Any failure to start the work is logged and printed.
            PlatformUI.getWorkbench().getProgressService().run(true, false, irwp);
        }
        catch(Exception exc) {
            EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), exc);
            exc.printStackTrace();
        }
    }

    /**
     * Called to refresh the Current Semantic Repository to the current latest state.
     */
    public void updateRepositoryAsyncUI(final boolean rebuild) {
        // Off the UI thread the refresh is run synchronously on the display thread, so the
        // progress service is always called from that thread. On the UI thread it runs directly.
        if(PlatformUI.getWorkbench().getDisplay() != null && PlatformUI.getWorkbench().getDisplay().getThread() != Thread.currentThread()) {
            PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
                public void run() {
                    // Refreshes the shared instance. It is already assigned when getDefaultGlobal
                    // reaches this call, so it is the same object as this.
                    IDERepositoryManager.this.refreshRepository(instance, rebuild);
                }
            });
            return;
        }
        refreshRepository(instance, rebuild);
    }
    
    /**
     * Queries a Document Registry for it actual Repository Location.
     * @param documentType The type of the document that the repository query will execute onto.
     */
    public String []getRepositoryCollections(String documentType) {
        // A null or blank type gives an empty array. Otherwise the type's userepository flag,
        // defaulting to false, gates the lookup. The type's data string is then split on commas by
        // StringUtils.parseArray.
        if(documentType != null && documentType.trim().length() != 0) {
            boolean use = MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(XmlStudioPlugin.getDefault().getPreferenceStore(), "GrammarSupportPreferencePage.repository.userepository", documentType, false);
            if(use == false) {
                return StringUtils.EMPTY_ARRAY;
            }
            String collections = MimePreferenceStoreManager.getDefault().getPreferenceStoreValue(XmlStudioPlugin.getDefault().getPreferenceStore(), "GrammarSupportPreferencePage.repository.data", documentType, false);
            return StringUtils.parseArray(collections, ',', true);
        }
        return StringUtils.EMPTY_ARRAY;
    }

    /**
     * Queries a Document Registry for it actual Repository Location.
     */
    public String []getRepositoryCollections() {
        try {
            // Joins the collection strings of every type registered under text/xml whose
            // repository flag is set. The store is read directly with the key
            // 'GrammarSupportPreferencePage.repository.data#' plus the type. The joined string is
            // split again and duplicates are dropped through a HashSet, so the result has no
            // defined order. For example, types holding "a,b" and "b,c" yield a, b and c.
            String extMneumonics[] = MimeTypeRegistry.getDefault().queryMimeTypes("text/xml");
            
            StringBuffer finalCollections = new StringBuffer(1000);
            
            for(int i = 0; i < extMneumonics.length; i++) {
                String documentType = extMneumonics[i].toString();
                if(documentType != null && documentType.trim().length() != 0) {
                    boolean use = MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(XmlStudioPlugin.getDefault().getPreferenceStore(), "GrammarSupportPreferencePage.repository.userepository", documentType, false);
                    if(use) {
                        String optionString = "GrammarSupportPreferencePage.repository.data#" + documentType;
                        String collections = XmlStudioPlugin.getDefault().getPreferenceStore().getString(optionString);
                        // Empty or whitespace-only values are skipped, so no empty pieces are
                        // joined.
                        collections = collections != null ? collections.trim() : null;
                        if(collections != null && collections.length() != 0) {
                            // A comma goes in only between pieces, never before the first one.
                            if(finalCollections.length() > 0) {
                                finalCollections.append(',');
                            }
                            finalCollections.append(collections);
                        }
                    }
                }
            }
            
            List<String> repositoryArray = Arrays.asList(StringUtils.parseArray(finalCollections.toString(), ',', true));
            Set<String> uniqueRepositoryItems = new HashSet<String>(repositoryArray);

            
            return StringUtils.toStringArray(uniqueRepositoryItems);
        }
        catch(Exception exc) {
            // Any failure is printed, and the method returns an empty array.
            exc.printStackTrace();
        }
        return StringUtils.EMPTY_ARRAY;
    }
    
    /**
     * Clears the Collection Index.
     */
    protected static void clearCollectionIndexes(XmlRepoDatabase db) {
        // Does nothing when there is no database, no index collection, or a service of another
        // type. Exceptions are also swallowed here.
        if(db == null) {
            return;
        }
        try {
            Collection coll = db.getCollection("#smartnode.collection.index", null, null);
            if(coll == null) {
                return;
            }
            Service serv = coll.getService("#smartnode.collection.index.service", null);
            if(serv instanceof CollectionIndexService == false) {
                return;
            }
            CollectionIndexService indexService = (CollectionIndexService)serv;
            indexService.clearAllIndexes();
            return;
        }
        catch(Exception exc) {
        }
    }

    /**
     * Refreshes the collection indexes, clearing them first when the entire collection is rebuilt.
     */
    protected void rebuildIndexes(IDERepositoryManager mgr, boolean entireCollection, IProgressMonitor monitor) {
        // Clearing happens only on a full rebuild and before the collection list is read. The
        // index service then refreshes the current list with the same flag. Any exception during
        // the lookup or refresh is logged rather than thrown.
        if(mgr.getSmartNodeDatabase() == null) {
            return;
        }
        if(entireCollection) {
            clearCollectionIndexes(mgr.getSmartNodeDatabase());
        }
        String[] colls = mgr.getRepositoryCollections();
        try {
            Collection coll = mgr.getSmartNodeDatabase().getCollection("#smartnode.collection.index", null, null);
            Service serv = coll.getService("#smartnode.collection.index.service", null);
            if(serv instanceof CollectionIndexService) {
                CollectionIndexService indexService = (CollectionIndexService)serv;
                indexService.refreshCollectionIndexes(colls, entireCollection);
            }
        }
        catch(XMLDBException exc) {
            EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), exc);
        }
        catch(Exception exc) {
            EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), exc);
        }
    }
    
    /**
     * Resolves the matching Resource Access Service, if present.
     */
    public ResourceAccessService getResourceAccessService() {
        
        // Looks up the location service on the root collection "/". Returns null when there is no
        // database, no collection, a service of another type, or an XMLDBException.
        try {
            XmlRepoDatabase db = getSmartNodeDatabase();
            if(db == null) {
                return null;
            }
            Collection coll = db.getCollection("/", null, null);
            if(coll == null) {
                return null;
            }
            Service service = coll.getService("#smartnode.collection.location.service", null);
            if(service instanceof ResourceAccessService == false) {
                return null;
            }
            ResourceAccessService resolved = (ResourceAccessService)service;
            return resolved;
        }
        catch(XMLDBException exc) {
            return null;
        }
    }
    
    /**
     * Builds the default repository list. The registry's xmlstudio:xmlrepo value for text/xml
     * comes first, if it is set. Then each workspace project with a resolvable URI is added,
     * skipping duplicates and keeping insertion order.
     */
    public static String []getDefaultRepositoryCollections() {
        String master = (String)MimeTypeRegistry.getDefault().getSemanticRegistry().getValue("xmlstudio:xmlrepo", "text/xml");
        List<String> collections = new ArrayList<String>(10);
        if(master != null) {
            collections.add(master);
        }
        
        IProject projects[] = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        for(int i = 0; i < projects.length; i++) {
            String projectLocationURI = EclipseResourceUtils.resolveResourceURI(projects[i]);
            if(collections.contains(projectLocationURI) == false && projectLocationURI != null) {
                collections.add(projectLocationURI);
            }
        }
        
        return StringUtils.toStringArray(collections);
    }
    
    /**
     * Validates in a user friendly way a remote location.
     * @param location The collection location.
     * @param ignorable Replies false instead of throwing when the location is not valid.
     */
    public boolean validateCollectionLocation(String location, boolean ignorable) throws IOException {
        // A null location returns false when ignorable is set and throws otherwise.
        if(location == null) {
            if(ignorable) {
                return false;
            }
            throw new IOException("The collection location is null");
        }
        try {
            // A location that LocationManager cannot map to a file is treated as a URL, which must
            // parse and open a connection. A MalformedURLException is an IOException, so it
            // reaches the catch below. A file location only has to exist.
            File target = LocationManager.getDefault().resolveFile(location);
            if(target == null) {
                URL access = new URL(location);
                access.openConnection();
                return true;
            }
            else if(target.exists()) {
                return true;
            }
            else {
                if(ignorable) {
                    return false;
                }
                else {
                    throw new IOException("The collection on " + location + " does not exist");
                }
            }
        }
        catch(IOException exc) {
            // With ignorable set, an IO failure becomes false. Otherwise it is rethrown unchanged.
            if(ignorable) {
                return false;
            }
            throw exc;
        }
    }
    
    /**
     * Called when a Workbench is created to initialize default values of the content preferences.
     */
    public static void initializeDefaultPreferences(IPreferenceStore storeRef) {
        // A null store is ignored.
        if(storeRef == null) {
            return;
        }
        
        // For each type registered under text/xml, the def flag defaults to false and each grammar
        // preference id defaults to an empty string. text/xml, text/xml+xsd and text/xml+xsl then
        // override those values from their default arrays, using the same index as
        // GRAMMAR_PREFERNCES_IDS, and set def to true.
        String extMneumonics[] = MimeTypeRegistry.getDefault().queryMimeTypes("text/xml");
        
        for(int i = 0; i < extMneumonics.length; i++) {
            String documentType = extMneumonics[i].toString();
            
            //
            // Adds default information on the DTD mappings.
            //
            MimePreferenceStoreManager.getDefault().setPreferenceStoreDefaultValue(storeRef, documentType, "xmlstudio.pref.mimetype.def", Boolean.FALSE.toString());
            for(int o = 0; o < GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS.length; o++) {
                MimePreferenceStoreManager.getDefault().setPreferenceStoreDefaultValue(storeRef, documentType, GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS[o], "");
                // The text/xml branch also sets the default repository data to the comma-joined
                // default collections. That list is recomputed on each pass of the inner loop.
                if("text/xml".equals(documentType)) {
                    MimePreferenceStoreManager.getDefault().setPreferenceStoreDefaultValue(storeRef, documentType, GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS[o], GrammarSupportOptions.GRAMMAR_PREFERNCE_DEAFULT_XML_VALUES[o]);
                    MimePreferenceStoreManager.getDefault().setPreferenceStoreDefaultValue(storeRef, documentType, "xmlstudio.pref.mimetype.def", Boolean.TRUE.toString());
                    String tdimporters = StringUtils.toStringArray(getDefaultRepositoryCollections(), ',');
                    MimePreferenceStoreManager.getDefault().setPreferenceStoreDefaultValue(storeRef, documentType, "GrammarSupportPreferencePage.repository.data", tdimporters);
                }
                if("text/xml+xsd".equals(documentType)) {
                    MimePreferenceStoreManager.getDefault().setPreferenceStoreDefaultValue(storeRef, documentType, GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS[o], GrammarSupportOptions.GRAMMAR_PREFERNCE_DEAFULT_XSD_VALUES[o]);
                    MimePreferenceStoreManager.getDefault().setPreferenceStoreDefaultValue(storeRef, documentType, "xmlstudio.pref.mimetype.def", Boolean.TRUE.toString());
                }
                if("text/xml+xsl".equals(documentType)) {
                    MimePreferenceStoreManager.getDefault().setPreferenceStoreDefaultValue(storeRef, documentType, GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS[o], GrammarSupportOptions.GRAMMAR_PREFERNCE_DEAFULT_XSL_VALUES[o]);
                    MimePreferenceStoreManager.getDefault().setPreferenceStoreDefaultValue(storeRef, documentType, "xmlstudio.pref.mimetype.def", Boolean.TRUE.toString());
                }
            }
        }
        // After the defaults are registered, parameters for the three base types are propagated in
        // the plugin's preference store, not in storeRef.
        MimePreferenceStoreManager.getDefault().propagateMIMEParamaters(XmlStudioPlugin.getDefault().getPreferenceStore(), "text/xml", GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS);
        MimePreferenceStoreManager.getDefault().propagateMIMEParamaters(XmlStudioPlugin.getDefault().getPreferenceStore(), "text/xml+xsl", GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS);
        MimePreferenceStoreManager.getDefault().propagateMIMEParamaters(XmlStudioPlugin.getDefault().getPreferenceStore(), "text/xml+xsd", GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS);
    }
    
    /**
     * Forcibly Initializes the MIME Type Preferences.
     */
    public static void forceInitializeDefaultPreferences(IPreferenceStore storeRef) {
        // A null store is ignored.
        if(storeRef == null) {
            return;
        }

        String extMneumonics[] = MimeTypeRegistry.getDefault().queryMimeTypes("text/xml");

        for(int i = 0; i < extMneumonics.length; i++) {
            String documentType = extMneumonics[i].toString();
            
            // A type is reset only when its def preference is currently true. Then that flag and
            // every grammar preference for the type return to their defaults. For text/xml, the
            // repository data is also overwritten with a freshly computed default list, so
            // projects added since the defaults were registered are included.
            boolean userModified = storeRef.getBoolean(MimePreferenceStoreManager.getDefault().getMIMEParameter("xmlstudio.pref.mimetype.def", documentType));
            if(userModified) {
                storeRef.setToDefault(MimePreferenceStoreManager.getDefault().getMIMEParameter("xmlstudio.pref.mimetype.def", documentType));
                for(int o = 0; o < GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS.length; o++) {
                    storeRef.setToDefault(MimePreferenceStoreManager.getDefault().getMIMEParameter(GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS[o], documentType));
                }
                if("text/xml".equals(documentType)) {
                    String tdimporters = StringUtils.toStringArray(getDefaultRepositoryCollections(), ',');
                    MimePreferenceStoreManager.getDefault().setPreferenceStoreValue(storeRef, documentType, "GrammarSupportPreferencePage.repository.data", tdimporters);
                }
            }
        }
    }
}
