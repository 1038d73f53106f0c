/*
 * Fills a MimeTypeRegistry from XML configuration files read with one reused SAX reader. The
 * nested handler dispatches each element by local name to a register method (prefix, doctype, map,
 * declare, define, sub-registry, bundle), and keeps the current document's directory URI and
 * latest xml:base so relative URIs in attributes resolve against them. loadProfile parses each
 * .xml file in a directory, then the sub-registry directories those files named, then sorts the
 * semantic registry. The base-URI state is cleared when the parser supplies a locator and after
 * each file of a directory.
 */
package com.prireren.smartnode.mimetypes;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.TypeDataUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.factories.DefaultHandlerExt;
import com.prireren.xml.factories.JAXPFactoryProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MimeRegistryLoader {
    private MimeTypeRegistry registry;
	private DocumentParserHanlder documentHandler;
	private XMLReader xmlReader;
    /**
     * Resolved sub-registry URIs gathered while parsing; kept across loadProfile calls, so a later
     * call loads earlier entries again.
     */
    private List subRegistryURIs;
	
    // attributes
	public static final String ATTR_SINGLETON 	= "singleton";
	public static final String ATTR_NAME 	= "name";
	public static final String ATTR_URI 	= "uri";
	public static final String ATTR_MIME_TYPE 	= "mimeType";
	public static final String ATTR_INPUT 	= "input";
	public static final String ATTR_OUTPUT 	= "output";
	public static final String ATTR_DESC 	= "desc";
	
	public static final String ATTR_PUBLIC_ID 	= "publicId";
	public static final String ATTR_SYSTEM_ID 	= "systemId";
	public static final String ATTR_CLASSPATH 	= "classpath";
	public static final String ATTR_VALUE 		= "value";
	public static final String ATTR_ID 		= "id";
	public static final String ATTR_TYPE 		= "type";
	public static final String ATTR_CLASS 		= "class";
	
	public static final String ATTR_SLOT 		= "slot";
	public static final String ATTR_SELECT 		= "select";
	public static final String ATTR_USE_PREFIX 	= "usePrefix";
	public static final String ATTR_VALUE_TYPE 	= "valueType";
	public static final String ATTR_RESOURCE_MASK 	= "resourceMask";
	
	public static final String ATTR_DOC_TYPE 	= "docType";
    public static final String ATTR_DEFAULT_ROOT 	= "defaultRoot";

    // elements

	public static final String ELEMENT_NAME_BUNDLE	= "bundle";
    public static final String ELEMENT_NAME_DECLARE	= "declare";
    public static final String ELEMENT_NAME_DEFINE	= "define";
    public static final String ELEMENT_NAME_MAP	= "map";
    public static final String ELEMENT_NAME_PREFIX	= "prefix";
    public static final String ELEMENT_NAME_DOCTYPE	= "doctype";
    public static final String ELEMENT_NAME_SUB_REGISTRY	= "sub-registry";

	/**
	 * Creates a loader that fills the given registry.
	 * => Input implemented via SAX parser.
	 */
	public MimeRegistryLoader(MimeTypeRegistry registry)
	{
		this.registry = registry;
		documentHandler = new DocumentParserHanlder(this);
        subRegistryURIs = new ArrayList();
	}

	
	/**
	 * Created once; the same handler receives content and errors, and its base-URI state is what
	 * the register methods resolve against.
	 */
	protected XMLReader getXMLReader() throws SAXException {
		if (xmlReader == null) {
			xmlReader = JAXPFactoryProvider.getDefault().createXMLReader(false);
			xmlReader.setErrorHandler(documentHandler);
			xmlReader.setContentHandler(documentHandler);
		}
		return (xmlReader);
	}

    public void loadProfile(String uri) {
        if (uri == null) return;
        loadDirectory(uri);
        // The list is copied after the first directory is parsed, so sub-registries declared
        // inside sub-registry files are recorded but not loaded by this call.
        String[] subURIs = StringUtils.toStringArray(subRegistryURIs);
        int i=0;
        int len=subURIs.length;
        for (;i < len; i++) loadDirectory(subURIs[i]);
        // Sorting comes last, after every directory has added its entries.
        registry.getSemanticRegistry().ensureSorted();
    }
    	
	protected void loadDirectory(String docURI) {
		String filePath = docURI;
		File file = LocationManager.getDefault().resolveFile(filePath);
		// A path that does not resolve to a directory is ignored silently.
		if ((file == null) || !file.isDirectory())
			return;
		File[] files = file.listFiles();
        if (files == null) return;
		int i=0; int len=files.length;
		for (; i < len; i++) {
			// Only .xml files directly in the directory are parsed; subdirectories are not
			// entered, and the order follows File.listFiles, which is unspecified.
			if (files[i].isDirectory() || !files[i].getName().endsWith(".xml"))
				continue;
			try {
			 	filePath = LocationManager.getDefault().getURI(files[i].getAbsolutePath());
				if (filePath == null) continue;
				getXMLReader().parse(filePath);
			} catch(Exception ex) {
				// A failing file is reported and the loop goes on with the next one.
				ex.printStackTrace();
				reportError(ex.getMessage());
			} finally {
				// Clears the base state so the next file cannot inherit this file's xml:base or
				// directory.
				documentHandler.xmlBase = null;
				documentHandler.documentURI = null;
			}
		}
	}

	protected void reportError(String message) {
		System.err.println("RegistryLoader Error: " + message);
	}

    public void loadGlobals(String uri) throws SAXException, IOException {
        // Unlike loadDirectory, exceptions reach the caller here.
        getXMLReader().parse(uri);
    }
    public void loadMimeTypeDeclaration(String uri) throws SAXException, IOException {
        getXMLReader().parse(uri);
    }

	/**
	 * Both name and uri are required; the pair is registered as a global prefix.
	 */
	protected void registerPrefix(Attributes attrs) {
		if ((registry == null) || (attrs == null))
			return;
		String prefix = attrs.getValue(ATTR_NAME);
		String namespaceURI = attrs.getValue(ATTR_URI);
		if ((prefix == null) || (namespaceURI == null))
			return;
		registry.registerGlobalPrefix(prefix, namespaceURI);
	}
	
	protected void registerDocumentType(Attributes attrs) {
		if ((registry == null) || (attrs == null))
			return;
        String docTypeName = attrs.getValue(ATTR_NAME);
		if (docTypeName == null)
			return;
		// Only the name is required; absent IDs reach the registry as null.
		String publicId 	= attrs.getValue(ATTR_PUBLIC_ID);
		String systemId 	= attrs.getValue(ATTR_SYSTEM_ID);
		DocumentTypeDescriptor desc = registry.registerDocumentType(docTypeName, publicId, systemId);
		desc.setDescription(attrs.getValue(ATTR_DESC));
	}

	protected void declareMimeType(Attributes attrs) {
		if (registry == null)
			return;
		String mimeType = attrs.getValue(ATTR_MIME_TYPE);
        if (mimeType == null)
			return;
		// Creates and registers the descriptor when the type is new; a present desc overwrites the
		// description, an absent one leaves it.
		MimeTypeDescriptor descriptor = registry.getMimeTypeDescriptor(mimeType, true, true);
		String desc = attrs.getValue(ATTR_DESC);
		if (desc != null)
			descriptor.setDescription(desc);
        String resourceNameMask = attrs.getValue(ATTR_RESOURCE_MASK);
        if (resourceNameMask != null)
            registry.registerResourceMimeType(mimeType, resourceNameMask);
        // Passed even when the attribute is absent, so null is handed to the descriptor.
        descriptor.setDefaultResourceNameExtension(attrs.getValue("defaultResourceNameExtension"));
	}
	
	protected void defineParameter(Attributes attrs) {
		if (registry == null)
			return;
		String slot = attrs.getValue(ATTR_SLOT);
		if (slot == null)
			return;
		String mimeType = attrs.getValue(ATTR_MIME_TYPE);
		String select = attrs.getValue(ATTR_SELECT);
		String value = attrs.getValue(ATTR_VALUE);
		String valueType = attrs.getValue(ATTR_VALUE_TYPE);
		// slot, select and value are required; mimeType may be null.
		if ((select == null) || (value == null))
			return;
        // Icons are resolved against the document base and go only to the semantic registry, not
        // to the mime-type parameters.
        if ("gui:icon".equals(slot)) {
            value = documentHandler.resolveURI(value);
            registry.getSemanticRegistry().register(slot, select, value);
            return;
        }
		
        // Schema locations resolve each location in the pairs; xsd:URI values resolve as one URI;
        // any other value is stored as written.
        if ("xsi:schemaLocation".equals(valueType)) {
    		value = resolveURIPairs(value);
        }
		if ("xsd:URI".equals(valueType))
			value = documentHandler.resolveURI(value);
		// Stored both as a mime-type parameter and in the semantic registry.
		registry.setMimeTypeParameter(slot, mimeType, select, value);	
		registry.getSemanticRegistry().register(slot, select, value);
		
	}

    protected void loadBundle(Attributes attrs) {
        String type = attrs.getValue(ATTR_TYPE);
        String className = attrs.getValue(ATTR_CLASS);
        if ((type == null) || (className == null))
            return;
        String id = attrs.getValue(ATTR_ID);
        String name = attrs.getValue(ATTR_NAME);
        String classpath = attrs.getValue(ATTR_CLASSPATH);
        // Classpath entries are converted by TypeDataUtils against the current base URI before the
        // descriptor stores them.
        classpath = TypeDataUtils.toAbsloluteURIEnumeration(classpath, documentHandler.getBaseURI(), ';', true);
        String inputMimeTypes = attrs.getValue(ATTR_INPUT);
        String outputMimeTypes = attrs.getValue(ATTR_OUTPUT);
        MimeLibraryBundleDescriptor descriptor = new MimeLibraryBundleDescriptor();
		descriptor.setUniqueID(id);
		descriptor.setDescriptorName(name);
        // singleton defaults to false, and the type attribute becomes the category.
        descriptor.setSingletonMode(TypeDataUtils.toBoolean(attrs.getValue(ATTR_SINGLETON), false));
		descriptor.setClassName(className);
		descriptor.setClasspath(classpath);
		descriptor.setInputDocumentMimeTypes(inputMimeTypes);
		descriptor.setOutputDocumentMimeTypes(outputMimeTypes);
		descriptor.setDescriptorCategory(type);
		registry.registerLibraryBundleDescriptor(descriptor);
    }

    /**
     * Resolves the locations of a whitespace separated list of
     * namespace / location pairs; an incomplete trailing pair is dropped.
     */
    protected String resolveURIPairs(String rawString) {
        if (rawString == null) return rawString;
        // Splits on the space character only, so tabs or line breaks stay inside a token. Example:
        // "urn:a a.xsd urn:b" yields "urn:a" followed by a space and the resolved, encoded a.xsd
        // location; urn:b has no location and is dropped.
        StringTokenizer tokens = new StringTokenizer(rawString, " ");
        StringBuffer preprocessedContent = new StringBuffer(300);
        String string;
        String location;
        while (tokens.hasMoreTokens()) {
            string = tokens.nextToken();
            if (tokens.hasMoreTokens()) location = documentHandler.resolveURI(tokens.nextToken());
            else break;
            try {
                // If encoding fails the resolved location is kept unencoded.
                location = LocationManager.encodeURI(location);
            } catch(Exception ex) {}
            if (preprocessedContent.length() > 0) preprocessedContent.append(' ');
            preprocessedContent.append(string);
            preprocessedContent.append(' ');
            preprocessedContent.append(location);
        }
        // A null or empty input, or one with only a single token, gives null.
        return preprocessedContent.length() == 0 ? null : preprocessedContent.toString();
    }
    

    protected void mapDocument(Attributes attrs) {
        if ((registry == null) || (attrs == null))
            return;
        String id = attrs.getValue("docId");
        if (id != null) {
            DocumentTypeDescriptor docTypeDesc = registry.getDocumentTypeDescriptor(id);
            // An unknown docId ends the whole mapping, skipping the mime-type part below as well.
            if (docTypeDesc == null)
                return;
            docTypeDesc.setDefaultElementName(attrs.getValue("defaultElementName"));
            docTypeDesc.appendSupportedMimeType(attrs.getValue("docTypes"));
        }
        String mimeType = attrs.getValue(ATTR_MIME_TYPE);
        String prefix = attrs.getValue("element");
        String docElementName = attrs.getValue(ATTR_DEFAULT_ROOT);
        // only the local part of the root element name is kept
        docElementName = DOMOperations.getLocalName(docElementName);
        String namespaceURI = registry.resolveNamespace(prefix);
        
		MimeTypeDescriptor descriptor = null;
        // The mime descriptor is created only when the element attribute resolves to a namespace;
        // otherwise descriptor stays null and the method returns.
        if ((mimeType != null) && (namespaceURI != null)) {
            descriptor = registry.getMimeTypeDescriptor(mimeType, true, true);
            if (descriptor instanceof XMLMimeDescriptor) {
                ((XMLMimeDescriptor)descriptor).setNamespaceURI(namespaceURI);
                if (docElementName != null)
                    ((XMLMimeDescriptor)descriptor).setRootElementName(docElementName);
            }
        }
        if (!(descriptor instanceof XMLMimeDescriptor))
            return;
        String declaredPrefixes = attrs.getValue("declaredNamespaces");
        if ((declaredPrefixes != null) && (descriptor instanceof XMLMimeDescriptor)) {
                String[] tokens = StringUtils.parseArray(declaredPrefixes, ',', true);
                int i=0; int len=tokens.length;
                for (; i < len; i++) {
                    // Each listed prefix is given a placeholder local part before
                    // resolveNamespace; prefixes that do not resolve are skipped.
                    namespaceURI = registry.resolveNamespace(tokens[i] + ":dummy");
                    if (namespaceURI != null)
                        ((XMLMimeDescriptor)descriptor).addNamespaceDeclaration(namespaceURI);
                }
        }		
        
        String docType = attrs.getValue(ATTR_DOC_TYPE);
        // The system and public IDs come from the registry's defaults for the doc type, and
        // usePrefix defaults to true.
        if ((docType != null) && (descriptor instanceof XMLMimeDescriptor)) {
			((XMLMimeDescriptor)descriptor).setSystemId(registry.getDefaultSystemID(docType));
			((XMLMimeDescriptor)descriptor).setPublicId(registry.getDefaultPublicID(docType));
            boolean usePrefix = TypeDataUtils.toBoolean(attrs.getValue(ATTR_USE_PREFIX), true);
            ((XMLMimeDescriptor)descriptor).setUseDocumentElementPrefix(usePrefix);
        }
	}


    protected void addSubRegistry(Attributes attrs) {
        String rulesGroupName = attrs.getValue(ATTR_NAME);
        String rulesGroupURI = attrs.getValue(ATTR_URI);
        if ((rulesGroupName == null) || (rulesGroupURI == null))
            return;
        // Resolved against the current base first, so duplicates are detected on the resolved
        // form.
        rulesGroupURI = documentHandler.resolveURI(rulesGroupURI);
        if (subRegistryURIs.contains(rulesGroupURI))
            return;
        subRegistryURIs.add(rulesGroupURI);
    }

    protected void ignoreElement(Attributes attrs) {
        
    }


	/**
	 * Handles SAX events for the loader; its documentURI and xmlBase fields are package-visible so
	 * loadDirectory can clear them after each file.
	 */
	static class DocumentParserHanlder extends DefaultHandlerExt {
		 String documentURI;
         String xmlBase;
         private final MimeRegistryLoader loader;
		
		DocumentParserHanlder(MimeRegistryLoader loader) {
			super();
            this.loader = loader;
            xmlBase = null;
		}
		
		/**
		 * Without xml:base the document's directory is the base; otherwise xml:base is resolved
		 * against that directory.
		 */
		protected String getBaseURI() {
            if (xmlBase == null)
                return documentURI;
			return LocationManager.getDefault().resolveResourceURI(documentURI, xmlBase, false);			
		}
		
		protected String resolveURI(String refUri) {
			return LocationManager.getDefault().resolveResourceURI(getBaseURI(), refUri, false);			
		}
		
		// Locator: ContentHandler interface
		public void setDocumentLocator(Locator locator) {
            xmlBase = null;
			documentURI = null;
			if (locator == null)
				return;
			// Runs at the start of each parse and clears state from the previous document; a null
			// locator leaves the document URI null.
			documentURI = LocationManager.getDefault().getDocumentBaseURI(locator.getSystemId());
			documentURI = LocationManager.convertToDirectoryURI(documentURI);
		}
		
        public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
            // Read before dispatch, so an element's own xml:base applies to its attributes; the
            // value is not restored when the element ends, so it holds for every later element of
            // the document.
            String orientatonAttr = attrs.getValue("xml:base");
            if ((orientatonAttr != null) && (orientatonAttr.length() != 0))
                xmlBase = orientatonAttr;
            // Elements with any other local name are ignored.
            if (ELEMENT_NAME_PREFIX.equals(localName)) {
				loader.registerPrefix(attrs);
			}
			else if (ELEMENT_NAME_DOCTYPE.equals(localName)) {
				loader.registerDocumentType(attrs);
			}
            else if (ELEMENT_NAME_MAP.equals(localName)) {
				loader.mapDocument(attrs);
			}
            else if (ELEMENT_NAME_DECLARE.equals(localName)) {
				loader.declareMimeType(attrs);
			}
            else if (ELEMENT_NAME_DEFINE.equals(localName)) {
				loader.defineParameter(attrs);
			}
            else if (ELEMENT_NAME_SUB_REGISTRY.equals(localName)) {
				loader.addSubRegistry(attrs);
			}
            else if (ELEMENT_NAME_BUNDLE.equals(localName)) {
				loader.loadBundle(attrs);
			}
        }
        
	}

}
