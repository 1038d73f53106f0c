package com.prireren.smartnode.mimetypes;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/*
 * Repository of information associated with mime types, shared through
 * getDefault(). A mime type is identified by its <code>type/subtype</code>
 * string form; XML-based subtypes use the <code>text/xml+name</code> form
 * and have <code>text/xml</code> as their parent type.
 *
 * Besides the mime type descriptors, the registry keeps namespace prefix and
 * document type declarations, group-arranged parameters per mime type and
 * library bundle descriptors.
 */
public class MimeTypeRegistry implements IMimeTypeManager {

    /**
     * Group ID for accessing all resources with specific mimeType
     */
    public static final String GROUP_MIME_RESOURCES = "grp.resources";
    /**
     * Group ID for navigation nodes
     */
    public static final String  GROUP_NAVIGATION_NODE = "grp.nav";
    /**
     * Group ID for bundles
     */
    public static final String  GROUP_BUNDLES = "grp.icons";
    /**
     * Slot for access to main document repositories: the property-slot contain single repo-paths
    * for mimeType
    */
    public static final String SLOT_RES_REPO =  "xmlstudio:xmlrepo";
    /**
     * gui:include means the real include childs, the included node is generated from external source.
     *
     *<p> gui:link: indicate the node refers to other node in same tree
     */
    public static final String SLOT_RES_INCLUDE = "gui:include";
    public static final String SLOT_RES_LINK = "gui:link";

    /**
     * icon symbol used for GUIs.
     */
    public static final String SLOT_GUI_ICON = "gui:icon";
    public static final String SLOT_GUI_LABEL = "gui:label";

    /**
     * Pattern matching any resource name; both pattern arrays below end with it as the catch-all
     * entry.
     */
    public static final String PATTERN_RESOURCES_ALL = "*.*";
    /**
     * The array containing the pattern for all resources
     */
    public static final String PATTERN_RESOURCES_ALL_ARRAY[] = new String[]{PATTERN_RESOURCES_ALL};
    /**
     * pattern on XML grammars with default entries
     */
    public static final String PATTERN_XML_GRAMMAR[] = new String[]{"*.xsd" , "*.dtd", PATTERN_RESOURCES_ALL };
    /**
     * Descriptor property holding extension patterns as one ';'-separated string, e.g.
     * "*.xsl;*.xslt"; getResourceMimeType and getResourceNameExtension parse it in that form.
     */
    protected static final String PROPERTY_MAP_EXTENSION = "map.extension";

   /**
    * default instance
    */
   private static MimeTypeRegistry defaultInstance;


   /**
    * The instance is created on the first call only, and init() adds the base entries before that
    * call returns it.
    */
   public static MimeTypeRegistry getDefault() {
     if (defaultInstance == null) {
       defaultInstance = new MimeTypeRegistry();
       defaultInstance.init();
     }
     return defaultInstance;
   }

    /**
     * Main table containing  infos and properties associated with mime types
     */
    private java.util.List mimeTypeDescriptors;
    /**
     * Registered library bundle descriptors
     */
    private java.util.List libraryBundleDescriptors;
    /**
     * Namespaces and their declarations; descriptor type 1 holds namespace
     * prefixes, descriptor type 2 holds document types
     */
    private java.util.List  documentTypeDescriptors = new ArrayList(20);

    private java.util.Map parameterMaps;

    /**
     * Manager for semantic registry
     */
    private NodeSemanticRegistry semanticRegistry;

   public NodeSemanticRegistry getSemanticRegistry() { return semanticRegistry; }

    public MimeTypeRegistry() {
        super();
        mimeTypeDescriptors = new java.util.ArrayList(30);
        parameterMaps = new java.util.HashMap(19);
        semanticRegistry = new NodeSemanticRegistry();
        libraryBundleDescriptors = new ArrayList();
    }

    /**
     * Init the default main mapper type with minimal mapping
     */
    protected void init() {
        //base entries
        getMimeTypeDescriptor("application/*",true,true);
        getMimeTypeDescriptor("text/*",true,true);
        getMimeTypeDescriptor("audio/*",true,true);
        getMimeTypeDescriptor("video/*",true,true);
        getMimeTypeDescriptor("message/*",true,true);
        getMimeTypeDescriptor("image/*",true,true);
        getMimeTypeDescriptor("text/dtd",true,true);
        getMimeTypeDescriptor("text/csv",true,true);
        getMimeTypeDescriptor("text/css",true,true);
        getMimeTypeDescriptor("image/jpg",true,true);
        getMimeTypeDescriptor("image/png",true,true);
        getMimeTypeDescriptor("image/gif",true,true);
        // "image/png" is already registered above, so this call only finds the existing
        // descriptor.
        getMimeTypeDescriptor("image/png",true,true);
        getMimeTypeDescriptor("text/xml",true,true);


        //commonly used xml subtypes
        getMimeTypeDescriptor("text/xml+xsd",true,true);
        getMimeTypeDescriptor("text/xml+xsl",true,true);
        getMimeTypeDescriptor("text/xml+wsdl",true,true);
        getMimeTypeDescriptor("text/xml+rss",true,true);
        getMimeTypeDescriptor("text/xml+rdf",true,true);
        getMimeTypeDescriptor("text/xml+svg",true,true);
        getMimeTypeDescriptor("text/xml+fo",true,true);
        getMimeTypeDescriptor("text/xml+html",true,true);


        //basic descriptors
        MimeTypeDescriptor desc;
        String ext;
        for (int i = 0; i<this.mimeTypeDescriptors.size(); i++) {
            desc = (MimeTypeDescriptor)mimeTypeDescriptors.get(i);
            // The mime string itself serves as the default description.
            desc.setDescription(desc.getMimeType());
            //register all
            ext = desc.getDefaultResourceNameExtension();
            if (ext !=null) {
                // Stored in "*.ext" pattern form so getResourceMimeType can match it, e.g. an
                // extension "css" gives "*.css".
                desc.setDescriptorProperty(PROPERTY_MAP_EXTENSION,"*."+ext);
            }
        }
    }

    /**
     * Find a tagPrefix -- here used in XPath terminology, it is the local name associated
     * with particular namespace
     * @param rootns
     * @return the prefix, or <code>null</code> if none is declared
     */
    public String getXMLPrefix(String rootns) {
        if (rootns == null) {
            return null;
        }
        DocumentTypeDescriptor desc;
        // Only type 1 (prefix) descriptors are searched. The first one declaring rootns wins, and
        // its ID is the prefix.
        for (int i = 0; i<documentTypeDescriptors.size(); i++) {
            desc = (DocumentTypeDescriptor)documentTypeDescriptors.get(i);
            if (desc.getDescriptorType() != DocumentTypeDescriptor.TYPE_PREFIX_ID) {
                continue;
            }
            if (desc.isDeclared(rootns)) {
                return desc.getDescriptorID();
            }
        }
        return null;
    }


    public String resolveNamespace(String tagName) {
        if (tagName == null) {
            return null;
        }
        int prefix = tagName.indexOf(':');
        DocumentTypeDescriptor desc;
        // No colon, or a colon at index 0, means there is no prefix: "xsl:template" gives "xsl",
        // while "a" and ":a" give null.
        if (prefix <= 0) {
            return null;
        }
        String ns = tagName.substring(0, prefix);
        // The first prefix descriptor whose ID equals the prefix supplies its default namespace.
        for (int i = 0; i<documentTypeDescriptors.size(); i++) {
            desc = (DocumentTypeDescriptor)documentTypeDescriptors.get(i);
            if (desc.getDescriptorType() != DocumentTypeDescriptor.TYPE_PREFIX_ID) {
                continue;
            }
            if (ns.equals(desc.getDescriptorID())) {
                return desc.getDefaultNamespace();
            }
        }
        return null;
    }


    /**
     * Retrieve the parameters map of the specified group, creating it
     * if it does not exist yet.
     *
     * @param group
     * @return the group map, <code>null</code> for a <code>null</code> group
     */
    protected Map getTypeParameters(String group) {
        if (group == null) {
            return null;
        }
        // Any non-null group name gets an empty map on first use, even from a plain lookup.
        Object params = parameterMaps.get(group);
        Map maps;
        if (params != null) {
            return (java.util.Map)params;
        }
        maps = new HashMap();
        parameterMaps.put(group, maps);
        return maps;
    }


    /**
     *Internal method for retrieving the map and create the <code>mime-type</code>
     * if it does not exist
     * @param group
     * @return
     */
    protected Map getOrCreateParameters(String group, String mime) {
        Map maps = getTypeParameters(group);
        if (maps == null) {
            return null;
        }
        if (mime == null) {
            mime = "*/*";
        } else {
            // Side effect: reading or writing a parameter adds a missing mime type to the
            // registry.
            getMimeTypeDescriptor(mime,true,true);//registerMime type
        }
        Object objmap = maps.get(mime);
        if (objmap != null) {
            return (java.util.Map)objmap;
        }
        //create default parameters
        Map md = createParameterMap(group,mime);
        maps.put(mime, md);
        return md;
    }
    /**
     * retrieve the required parameter

     *@param group
     * @param mime  the main mime type, can be <code>null</code> what means "generic type"
    @param key
     */
    public Object getParameterValue(String group, String mime, String key) {
        if ((group == null) || (key == null)) {
            return null;
        }
        // md is never null here because group is non-null. Even a lookup creates the group and
        // mime entries.
        Map md = getOrCreateParameters(group,mime);
        return md.get(key);
    }


    /**
     * retrieve the main parameter for type, either the local property or
     * by inheritance mechanism

     */
    public Object getMimeTypeParameterInherited(String group, String mime, String key) {
        Object obj = getParameterValue(group,mime,key);
        if (obj != null) {
            return obj;
        }
        if (mime == null) {
            return null;
        }
        // Only one level is inherited: the parent's own value is returned, not its parent's. This
        // call also creates the descriptor for mime if it is missing.
        String mimeType = this.getMimeTypeDescriptor(mime,true, true).getParentMimeType();
        if (mimeType == null)  {
            return null;
        }
        return getParameterValue(group,mimeType,key);
    }
    /**
     * Assign mime type parameter possibly containing both
     * parameters of basic type as <code>String</code> or <code>java.util.List</code>, the later
     * allow a definition of multiple values.
     *@return  the assigned value
     */
    public Object setMimeTypeParameter(String group, String mime, String key, Object val) {
        // Replaces any previous value, including a list built by addMimeTypeParameterValue.
        Map mimeMap = getOrCreateParameters(group,mime);
        mimeMap.put(key, val);
        return val;
    }


    /**
     * Add mime groups parameters, each time by the same given <code>key</code>, and by
     * multivalue possible handles.
     * Currently that method is not synch, multiply thread (dual) access must be handled at statement level
     *
     * @param group
     * @param mime 
     * @param key
     * @param val
     */
    public void addMimeTypeParameterValue(String group, String mime, String key, Object val) {
        Map mimeMap = getOrCreateParameters(group , mime);
        Object prev = mimeMap.get(key);
        java.util.List list;
        // A single earlier value becomes the first list element. For example, "a" then adding "b"
        // gives ["a","b"]. A List stored through setMimeTypeParameter is extended in place.
        if (!(prev instanceof java.util.List)) {
            list = new java.util.ArrayList(2);
            mimeMap.put(key, list);
            if (prev != null) {
                list.add(prev);  //keep the previous single value
            }
            prev = list;
        }
        list = (java.util.List)prev;
        // Values already present by equals are not added again, so adding "a" to ["a","b"] leaves
        // it unchanged.
        if (list.contains(val)) {
            return;
        }
        list.add(val);
    }


    /**
     * Create the new default parameters map, discriminated by
     * stated <code>group</code> and optional <code>mime</code> parameters.
     * @param group
     * @param mime 
     * @return 
     */
    protected Map createParameterMap(String group, String mime) {
        // Hook for subclasses; the default is an empty map.
        return new HashMap();
    }

    /**
     * Register a namespace for the given tag prefix
     *
     * @param tagPrefix the prefix
     * @param namespace the namespace associated with prefix
     * @return the descriptor, <code>null</code> if any parameter is <code>null</code>
     */
    public DocumentTypeDescriptor registerGlobalPrefix(String tagPrefix, String namespace) {
        if ((tagPrefix == null)  || (namespace == null)) {
            return null;
        }
        DocumentTypeDescriptor desc;
        // Registering a known prefix again adds the namespace to its existing descriptor instead
        // of creating a second descriptor.
        for (int i=0; i<documentTypeDescriptors.size(); i++) {
            desc = (DocumentTypeDescriptor)documentTypeDescriptors.get(i);
            if (desc.getDescriptorType() != DocumentTypeDescriptor.TYPE_PREFIX_ID) {
                continue;
            }
            if (tagPrefix.equals(desc.getDescriptorID())) {
                desc.addNamespace(namespace);
                return desc;
            }
        }
        desc = new DocumentTypeDescriptor(tagPrefix,namespace);
        this.documentTypeDescriptors.add(desc);
        return desc;
    }

    /**
     * Method for retrieval of the registered system-identifier for document type ID
     * associated with specific namespace.
     */
    public String  getDefaultSystemID(String namespace) {
       // Looks up the document type descriptor whose ID equals the namespace exactly.
       DocumentTypeDescriptor desc = findDocumentTypeDescriptor(namespace, DocumentTypeDescriptor.TYPE_DOCUMENT_ID);
       return (desc == null)? null: desc.getDefaultSystemID();
    }
    /**
     * @see getDefaultSystemID
     */
     public String  getDefaultPublicID(String IDorUri) {
        DocumentTypeDescriptor desc = findDocumentTypeDescriptor(IDorUri,DocumentTypeDescriptor.TYPE_DOCUMENT_ID);
        return (desc == null)? null: desc.getDefaultPublicID();
    }
    /**
     * 
     * Method for retrieval of document type
     * associated with specific namespace for Document Type.
     * @param type the URI of the document type, not mime type coding.
     */
    public DocumentTypeDescriptor getDocumentTypeDescriptor(String type) {
        return findDocumentTypeDescriptor(type,DocumentTypeDescriptor.TYPE_DOCUMENT_ID);
    }

    /**
     * Delivers the DocumentTypeDescriptor declared by both
     * systemID and public ID parameters.
     *
     */
    public DocumentTypeDescriptor getDocumentTypeDescriptor(String systemID, String publicID) {
        // Either ID may be null, but not both. The first document type descriptor declaring them
        // wins.
        if ((systemID == null) && (publicID == null)) {
                return null;//no matching can be found
        }
        DocumentTypeDescriptor desc;
        for (int i = 0; i<documentTypeDescriptors.size(); i++) {
            desc = (DocumentTypeDescriptor)documentTypeDescriptors.get(i);
            if (desc.getDescriptorType() != DocumentTypeDescriptor.TYPE_DOCUMENT_ID) {
                continue;
            }
            if (desc.isDeclared(systemID, publicID)) {
                return desc;
            }
        }
        return null;
    }

    /**
     * internal default method for retrieval document descriptors by
     * namespace ID ( e.g. prefix) or by document uri-type.
     */
    protected DocumentTypeDescriptor findDocumentTypeDescriptor(String namespaceOrDocumentURI, int type) {
        if (namespaceOrDocumentURI == null) {
            return null;
        }
        DocumentTypeDescriptor desc;
        for (int i = 0; i<documentTypeDescriptors.size(); i++) {
            desc = (DocumentTypeDescriptor)documentTypeDescriptors.get(i);
            // Type 1 searches prefix descriptors, type 2 document types. IDs must match exactly,
            // including case.
            if (desc.getDescriptorType() != type) {
                continue;
            }
            if (namespaceOrDocumentURI.equals(desc.getDescriptorID())) {
                return desc;
            }
        }
        return null;

    }

    /**
     *  Assign "named" namespace IDs for document Types.
     *
     * @return null, if the namespace is <code>null</code>; otherwise the new or
     * the existing descriptor extended by the given IDs
     */
    public DocumentTypeDescriptor registerDocumentType(String namespace, String systemID, String publicID) {
        if (namespace == null) {
            return null;
        }
        // Registering a namespace again adds the IDs to the existing descriptor.
        DocumentTypeDescriptor descr = findDocumentTypeDescriptor(namespace, DocumentTypeDescriptor.TYPE_DOCUMENT_ID);
        if (descr == null) {
            descr = new DocumentTypeDescriptor(namespace,systemID, publicID);
            this.documentTypeDescriptors.add(descr);
        } else {
            descr.addDocumentIDs(systemID, publicID);
       }
        return descr;
    }

    /**
     * Register the extension mappings for the specified mime type
     * @param     mime  MIME Type code
     * @param     ext extension mime file type,  <code>*.ext;*.ext;</code>
     */
    public void registerResourceMimeType( String mime, String ext) {
        if ((mime == null) || (ext == null)) {
            return;
        }
        MimeTypeDescriptor mimeresource = this.getMimeTypeDescriptor(mime,true,true);
        // Patterns accumulate with ';' and repeats are not filtered: "*.xsl" plus "*.xslt" gives
        // "*.xsl;*.xslt". ext must use the "*.ext" form, since lookups search for "*." plus the
        // extension.
        String pattern = (String) mimeresource.getDescriptorProperty(PROPERTY_MAP_EXTENSION);

        mimeresource.setDescriptorProperty(PROPERTY_MAP_EXTENSION, (pattern == null)?ext:(pattern+";"+ext));
    }
    /**
     * Return the main mime type of the resource
     * @param   resourcePaths the path to decide from the extension

     */
    public String getResourceMimeType(String resourcePaths) {
        if ((resourcePaths == null) || (resourcePaths.length() == 0)) {
            return null;
        }
        // A trailing '/' or '\' denotes a directory.
        char ch = resourcePaths.charAt(resourcePaths.length()-1);
        if ((ch == '/') || (ch == '\\')) {
            return null;//no file specified (directory)
        }
        String ext = LocationManager.getDefault().getResourceTypeExtension(resourcePaths);

        if (ext == null) {
            return null;
        }
        String ext2 = "*."+ext;
        MimeTypeDescriptor mimeresource;
        int ind;
        // Descriptors are scanned in list order. Specific types are found before the wildcards
        // appended after them, and later-created specific types before earlier ones.
        for (int j =0; j<mimeTypeDescriptors.size(); j++) {
            mimeresource = (MimeTypeDescriptor)mimeTypeDescriptors.get(j);

            if (mimeresource.getDefaultResourceNameExtension() != null) {
                // Suffix test of the whole path against the default extension preceded by a dot.
                if (resourcePaths.endsWith("." + mimeresource.getDefaultResourceNameExtension())) {
                    return mimeresource.getMimeType();
                }
            }
            String ext3 = (String)mimeresource.getDescriptorProperty(PROPERTY_MAP_EXTENSION);
            if (ext3 != null) {
                ind = ext3.indexOf(ext2);
                while (ind != -1) {
                    // The found pattern must end at ';' or at the end of the list. For example,
                    // with "*.xsl;*.xslt", "xsl" matches but "xs" does not.
                    ind += ext2.length();
                    //the pattern must end the list or be followed by a separator
                    if (ind < ext3.length()) {
                        if (ext3.charAt(ind) == ';') {
                            return mimeresource.getMimeType();
                        }
                    } else { //ind
                        return mimeresource.getMimeType();
                    }
                    ind = ext3.indexOf(ext2, ind);
                }
            }
        }

        return null;
    }

    /**
     * Retrieve the selected mime descriptor
     * @param    mimeTypes the mime-type identifier FULLY formed from type e.g. <code>text/xml</code>, <code>image/gif</code>.
     * @param matchSubType subtype matching flag
     * @param createNonExistent, if the one is missing, a new one is created
     * @return corresponding  descriptor or <code>null</code> if it is not defined.
     */
    public MimeTypeDescriptor getMimeTypeDescriptor(String mimeTypes, boolean matchSubType, boolean createNonExistent) {
        MimeTypeDescriptor mimeres;
        if (mimeTypes == null) {
            return null;
        }

        for (int j =0; j<mimeTypeDescriptors.size(); j++) {
            mimeres = (MimeTypeDescriptor)mimeTypeDescriptors.get(j);
            if (mimeres.isEqual(mimeTypes)) {
               return mimeres;
            }
        }
        if (!createNonExistent) {
            return null;
        }
        // Types with XML content get the XMLMimeDescriptor subclass.
        if (XMLMimeDescriptor.hasXMLContent(mimeTypes)) {
            mimeres = new XMLMimeDescriptor(mimeTypes);
        } else {
            mimeres = new MimeTypeDescriptor(mimeTypes);
        }
        //add generic mime type AFTER any specific pattern: We want search "text-xml" before generic "*/*" or "text/*"
        if (mimeres.isAnySubType()) {
            mimeTypeDescriptors.add(mimeres);
        }   else {
           // Inserting at index 0 also puts a newly created specific type ahead of all earlier
           // ones.
           mimeTypeDescriptors.add(0,mimeres);
        }
        return mimeres;
    }

    /**
     * Return the file extension of the  resource (the base type pattern).
     *
     * @param mime the mime type
     * @return the extension
     */
    public String getResourceNameExtension(String mime) {
        if (mime == null) {
            return null;
        }
        // Both lookups here create the descriptor if it is missing.
        String ext = this.getMimeTypeDescriptor(mime,true,true).getDefaultResourceNameExtension();
        if (ext != null) {
            return ext;
        }

        ext = (String)this.getMimeTypeDescriptor(mime,true,true).getDescriptorProperty(PROPERTY_MAP_EXTENSION);
        if (ext == null) {
            return null;
        }

        String mimes[] = com.prireren.core.utils.StringUtils.parseArray(ext,';',true);
        for (int i = 0; i<mimes.length; i++) {

            // Returns the text after "*." of the first usable entry: "*.xsl;*.xslt" gives "xsl". A
            // bare "*." is skipped, and "*.*" gives "*".
            if (mimes[i].startsWith("*.")) {
                if (mimes[i].length() <= 2) {
                    continue;
                }
                return mimes[i].substring(2);
            }
        }
        return null;
    }


    /**
     * Return the MimeType from namespace URI specific mime descriptor , if such exists
     * @param namespaceURI the namespace URI associated with MIME descriptor
     * @return the mimeType of xml-typed namespace if such delivery is possible
     */
    public String getNamespaceMimeType(String namespaceURI) {
        if (namespaceURI == null) {
            return null;
        }
        MimeTypeDescriptor mimeres;
         for (int j =0; j<mimeTypeDescriptors.size(); j++) {
            mimeres = (MimeTypeDescriptor)mimeTypeDescriptors.get(j);
            if (!(mimeres instanceof XMLMimeDescriptor)) {
                continue;
            }
            // The first XML descriptor in list order with an equal namespace URI wins.
            if (namespaceURI.equals(((XMLMimeDescriptor)mimeres).getNamespaceURI())) {
                return mimeres.getMimeType();
            }
        }
         return null;
    }

    public String[] getRegisteredNamespaces() {
        java.util.List array = new ArrayList(20);
        DocumentTypeDescriptor desc;
        String ns;
        for (int j =0; j<documentTypeDescriptors.size(); j++) {
            desc = (DocumentTypeDescriptor)documentTypeDescriptors.get(j);
            if (desc.getDescriptorType() != DocumentTypeDescriptor.TYPE_PREFIX_ID) {
                continue;
            }
            // Collects the distinct default namespaces of prefix descriptors in registration
            // order, skipping nulls.
            ns = desc.getDefaultNamespace();
            if (ns == null) {
                continue;
            } else
            if (array.contains(ns)) {
                continue;
            }  else {
                array.add(ns);
            }
        }
        return StringUtils.toStringArray(array);
    }

    /**
     *
     * @param mime
     * @return the list of resourcePatterns searched by type, such as *.xsl;*.xslt;
     */
    public String[] getResourcePatterns(String mime) {
        if (mime == null) {
            return null; //nothing to do
        }
        // No descriptor is created here. An unknown type yields an empty array, while a null mime
        // yields null.
        MimeTypeDescriptor desc = this.getMimeTypeDescriptor(mime,true,false);
        if (desc == null) {
            return StringUtils.EMPTY_ARRAY; //nothing to do
        }
        return desc.getResourcePatterns();
    }
    /**
     * Prints the string representation of all mime objects -- for test purpose
     */
    public  void printManagerInfo() {
        StringBuffer buff = new StringBuffer(100);
        buff.append("MimeTypeManager:");
        buff.append("\n\t Types: ");
        MimeTypeDescriptor mim;
        for (int i = 0 ;i<mimeTypeDescriptors.size(); i++ ) {
            mim = (MimeTypeDescriptor)mimeTypeDescriptors.get(i);
            buff.append(mim.getMimeType() + ",");
        }
        buff.append("\n");
        for (int i = 0; i<mimeTypeDescriptors.size(); i++) {
            mim = (MimeTypeDescriptor)mimeTypeDescriptors.get(i);
            buff.append("Resource " + mim.getMimeType()+" :["+mim.getDescriptorProperty(PROPERTY_MAP_EXTENSION)+"] \n");
        }
        System.out.println(buff);
    }
    public boolean isSupportedMime(String list, String mime, boolean flag) {
        // Membership test on a ';'-separated list.
        return StringUtils.contains(list,mime,';');
    }

    /**
     *
     * Returns the registered mime types compatible with the search pattern.
     *
     * @param matches     the search pattern, e,g, <code>text/*</code>,
     *     <code>application/zip</code>.

     * @return list of MIME Codes, empty array if nothing matches
     */
    public String[] queryMimeTypes(String matches) {
        MimeTypeDescriptor desc;
        java.util.ArrayList array = new java.util.ArrayList(this.mimeTypeDescriptors.size());
        // Results follow list order, so specific types come before wildcards.
        for (int i = 0; i<mimeTypeDescriptors.size(); i++) {
            desc = (MimeTypeDescriptor)mimeTypeDescriptors.get(i);
            if (desc.isCompatibleMimeType(matches)) {
                array.add(desc.getMimeType());
            }
        }
        return StringUtils.toStringArray(array);
    }

    /**
     * Retrieve the list of DocumentTypeDescriptor
     * matched (compatible) with specified mime type
     *
     * @param mimetype
     * @return
     */
     public DocumentTypeDescriptor[] getSupportedTypeDescriptors(String mimetype) {
          if (mimetype == null) {
              return DocumentTypeDescriptor.EMPTY;
          }
          java.util.List list = new ArrayList(this.documentTypeDescriptors.size());
          DocumentTypeDescriptor desc;
          for (int i = 0; i<documentTypeDescriptors.size(); i++) {
               desc = (DocumentTypeDescriptor)this.documentTypeDescriptors.get(i);
               if (desc.isCompartibleWithMimeType(mimetype)) {
                   list.add(desc);
               }
          }
         // The shared EMPTY array is returned when nothing matches.
         if (list.isEmpty()) {
            return DocumentTypeDescriptor.EMPTY;
        } else {
           return (DocumentTypeDescriptor[]) list.toArray(new DocumentTypeDescriptor[list.size()]);
        }
    }
    /**
     * Retrieve the matched MimeLibraryBundleDescriptor of the given <code>category</code>.
     *<p>
     * @param category
     * @param uniqueID
     * @param  inputMimeType mime type of resource that MUST be compatible with input mime type of bundle
     * @param  outputMimeType mime type of resource that MUST be compatible with output Doc Mime Type of bundle
     * @return the library bundle conforming to category and mime types
     */
    public  MimeLibraryBundleDescriptor getLibraryBundleDescriptor(String category, String uniqueID,String inputMimeType, String outputMimeType) {
          if (category == null) {
              return null;
          }
          MimeLibraryBundleDescriptor desc;
          for (int i = 0; i<libraryBundleDescriptors.size(); i++) {
               desc = (MimeLibraryBundleDescriptor)this.libraryBundleDescriptors.get(i);
               if (!category.equals(desc.getDescriptorCategory())) {
                   continue;
               }
               // A matching uniqueID returns at once, skipping the mime checks. A non-matching
               // uniqueID does not exclude the bundle, which can still be returned below.
               if ((uniqueID != null) && (uniqueID.equals(desc.getUniqueID())) ) {
                 return desc;
               }

               if (  (inputMimeType != null) && !MimeLibraryBundleDescriptor.isSupportedMimeType(desc.getInputDocumentMimeTypes(),inputMimeType,';')) {
                     continue;
               }
               // A null mime type skips its check; the first bundle passing both checks is
               // returned.
               if (outputMimeType != null) {
                   if (MimeLibraryBundleDescriptor.isSupportedMimeType(desc.getOutputDocumentMimeTypes(),outputMimeType,';')) {
                       return desc;
                   }
               } else {
                	return desc;
               }
          }
          //not found
          return null;
    }
    /**
     * Retrieve all MimeLibraryBundleDescriptors of the given <code>category</code>.
     *<p>
     * @param category
     * @param  inputMimeType mime type of resource that MUST be compatible with input mime type of bundle
     * @param  outputMimeType mime type of resource that MUST be compatible with output Doc Mime Type of bundle
     * @return the library bundles conforming to category and mime types
     */
    public  MimeLibraryBundleDescriptor[] getLibraryBundleDescriptors(String category, String inputMimeType, String outputMimeType) {
            // Returns null only for a null category. No matches give an empty array.
            if (category == null) {
                return null;
            }
          MimeLibraryBundleDescriptor desc;
          java.util.List array = new ArrayList();

          for (int i = 0; i<libraryBundleDescriptors.size(); i++) {
               desc = (MimeLibraryBundleDescriptor)this.libraryBundleDescriptors.get(i);

               if (!category.equals(desc.getDescriptorCategory())) {
                   continue;
               }
               if ((inputMimeType != null) && !MimeLibraryBundleDescriptor.isSupportedMimeType(desc.getInputDocumentMimeTypes(),inputMimeType,';')) {
                     continue;
               }
               if ((outputMimeType != null) && !MimeLibraryBundleDescriptor.isSupportedMimeType(desc.getOutputDocumentMimeTypes(),outputMimeType,';')) {
                     continue;
               }
                array.add(desc);
          }

        return (MimeLibraryBundleDescriptor[] ) array.toArray(new MimeLibraryBundleDescriptor[array.size()]);

    }

    /**
     * Register the MimeBundle descriptor
     * @param filter
     */
    public void registerLibraryBundleDescriptor(MimeLibraryBundleDescriptor filter) {
        if (filter == null) {
            return;
        }
        // There is no duplicate check, and registration order decides which bundle
        // getLibraryBundleDescriptor finds first.
        libraryBundleDescriptors.add(filter);

    }


   public String getParentContentType(String childmime) {
        if (childmime == null) {
            return null;
        }
        // Wildcard types have no parent.
        if (childmime.endsWith("/*")) {
            return null;
        }
        if (childmime.startsWith("text/xml+")) {
            return "text/xml";
        }
        if (childmime.startsWith("text/xml")) {
           return "text/*";
        }
        if (childmime.startsWith("image/")) {
            return "image/*";
        }
        if (childmime.startsWith("audio/")) {
            return "audio/*";
        }
        if (childmime.startsWith("text/")) {
            return "text/*";
        }
        return null;
   }
   /**
    *
    * @param resolver the entity resolver
    * @return the input source of the first registered document type which is
    * resolvable through the resolver, <code>null</code> if none
    *@see DocumentTypeDescriptor.isDeclared
    */
    public InputSource resolveDocumentDescriptor(EntityResolver resolver) {
        if (resolver == null) {
            return null;
        }
        DocumentTypeDescriptor desc;
        InputSource isrc;
        for (int j = 0; j<documentTypeDescriptors.size(); j++) {
            desc = (DocumentTypeDescriptor)documentTypeDescriptors.get(j);
            // Only document type descriptors are tried; the first one for which the resolver
            // yields a source wins.
            if (desc.getDescriptorType() != DocumentTypeDescriptor.TYPE_DOCUMENT_ID) {
                continue;
            }
            isrc = desc.isDeclared(resolver);
            if (isrc != null) {
                return isrc;
            }
        }
        return null;
    }

}
