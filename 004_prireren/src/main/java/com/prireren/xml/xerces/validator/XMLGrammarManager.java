package com.prireren.xml.xerces.validator;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.factories.DefaultHandlerExt;
import com.prireren.xml.factories.JAXPFactoryProvider;
import com.prireren.xml.xerces.dtd.DTDInformationProvider;
import com.prireren.xml.xerces.xsd.XNIUtils;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.impl.Constants;
import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.XSAnnotationImpl;
import org.apache.xerces.impl.xs.XSGrammarBucket;
import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

/**
 * This manager loads grammars by grammar location.
 * The class uses Xerces parser to load DTD and Schema grammars.
 * It also allows to convert grammars to schema notation.
 */
public class XMLGrammarManager {
	private static XMLGrammarManager instance;

	public final static String DTD_EXTENSION = ".dtd";

	/**
	 * Return a default instance of the loader
	 * @return a default instance
	 */
	public static XMLGrammarManager getDefault() {
		// Created lazily on the first call and shared after that.
		if (instance == null) {
			instance = new XMLGrammarManager();
		}
		return instance;
	}

	/**
	 * Creates an input source from given reader and its external Id
	 * @param reader a document reader
	 * @param externalId an external id
	 * @return a created input source
	 */
	public InputSource createInputSource(Reader reader, String externalId) {
		// A reader takes precedence; the external id then only becomes its system id, which
		// relative references are resolved against.
		if ((externalId == null) && (reader == null)) {
			return null;
		}
		if (reader == null) {
			return new InputSource(externalId);
		}
		InputSource source = new InputSource(reader);
		if (externalId != null) {
			source.setSystemId(externalId);
		}
		return source;
	}

	/**
	 * Puts a schema grammar to the bucket
	 * @param bucket grammar bucket
	 * @param grammar a grammar
	 * @param allowModify if modification is allowed
	 */
	public void putGrammar(XSGrammarBucket bucket, XSGrammar grammar, boolean allowModify) {
		// Anything that is not a Xerces SchemaGrammar is ignored, as is a null bucket.
		if ((bucket == null) || !(grammar instanceof SchemaGrammar)) {
			return;
		}
		bucket.putGrammar((SchemaGrammar)grammar);
	}

	/**
	 * Returns the error handler, which is used by default.
	 * @return an error handler, which is used by default.
	 */
	public XMLErrorHandler getDefaultErrorHandler() {
		return DefaultHandlerExt.DEFAULT_ERROR_HANDLER;
	}

	/**
	 * Loads a schema grammar from a location using an error handler
	 * @param gramLocation grammar location
	 * @param handler error handler, may be null
	 * @return XML Grammar.
	 * @see #loadDocumentSchemaGrammar
	 * @throws IOException in case of I/O errors
	 */
	public Grammar loadSchemaGrammar(InputSource gramLocation, XMLErrorHandler handler)
	throws IOException
	{
		return loadSchemaGrammar(gramLocation, handler, null);
	}

	/**
	 * Loads a schema grammar from a grammar description and an error handler
	 * using estimated grammar document location
	 * @param gramDesc grammar description
	 * @param handler error handler
	 * @return XML Grammar.
	 * @see #loadDocumentSchemaGrammar
	 * @throws IOException in case of I/O errors
	 */
	public Grammar loadSchemaGrammar(
			XMLGrammarDescription gramDesc,
			XMLErrorHandler handler) throws IOException
	{
		// Only the expanded system id is used as the location; literal and base ids are ignored.
		if ((gramDesc == null) || (gramDesc.getExpandedSystemId() == null)) {
			return null;
		}

		return loadSchemaGrammar(new InputSource(gramDesc.getExpandedSystemId()), handler, null);
	}

	/**
	 * Loads an schema grammar from an input source and an error handler using a grammar pool
	 * @param gramLocation grammar location
	 * @param handler error handler
	 * @param pool a grammar pool, which is used to resolve grammar dependencies
	 * @return XML Grammar
	 * @see #loadDocumentSchemaGrammar
	 * @throws IOException in case of I/O errors
	 */
	public Grammar loadSchemaGrammar(InputSource gramLocation, XMLErrorHandler handler, XMLGrammarPool pool)
	throws IOException
	{
		if (gramLocation == null) {
			return null;
		}

		XMLInputSource xin = XNIUtils.is2xin(gramLocation);
		// The schema preparser also registers DTD, so the same parser can handle both grammar
		// types.
		XMLGrammarPreparser parser = createSchemaPreparser();
		// Without a pool, imported and included schemas are resolved only through their locations.
		if (pool != null) {
			parser.setGrammarPool(pool);
		}
		// A null handler keeps the default handler set by the preparser factory.
		if (handler != null) {
			parser.setErrorHandler(handler);
		}
		return parser.preparseGrammar(Constants.NS_XMLSCHEMA, xin);
	}

	/**
	 * Loads a DTD grammar from an input source using an error handler
	 * @param gramLocation grammar location
	 * @param handler error handler, may be null
	 * @return XML Grammar.
	 * @see #loadDocumentSchemaGrammar
	 * @throws IOException in case of I/O errors
	 */
	public Grammar loadDTDGrammar(InputSource gramLocation, XMLErrorHandler handler)
	throws IOException
	{
		if (gramLocation == null) {
			return null;
		}
		XMLInputSource xin = XNIUtils.is2xin(gramLocation);
		XMLGrammarPreparser parser = createDtdPreparser();
		if (handler != null) {
			parser.setErrorHandler(handler);
		}
		return parser.preparseGrammar(Constants.NS_DTD, xin);
	}

	/**
	 * Creates a schema preparser
	 * @return a schema preparser
	 */
	protected XMLGrammarPreparser createSchemaPreparser() {
		XMLGrammarPreparser parser = new XMLGrammarPreparser();
		// register dtd and schema grammars
		parser.registerPreparser(Constants.NS_XMLSCHEMA, null);
		parser.registerPreparser(Constants.NS_DTD, null);
		// set a default error handler
		parser.setErrorHandler(getDefaultErrorHandler());
		return parser;
	}

	/**
	 * Creates a DTD preparser
	 * @return a semi-configured DTD parser
	 */
	protected XMLGrammarPreparser createDtdPreparser() {
		XMLGrammarPreparser parser = new XMLGrammarPreparser();
		// register dtd grammar only
		parser.registerPreparser(Constants.NS_DTD, null);
		// set a default error handler
		parser.setErrorHandler(getDefaultErrorHandler());
		return parser;
	}

	/**
	 * Copies grammar description to target grammar
	 * @param gramDesc source description
	 * @param gram target grammar
	 */
	public static void copyGrammarDescriptor(XMLGrammarDescription gramDesc, Grammar gram) {
		// Only the system and public ids are copied; the namespace and grammar type stay those of
		// the loaded grammar.
		if ((gramDesc == null) || (gram == null) || (gram.getGrammarDescription() == null)) {
			return;
		}
		XMLGrammarDescription targetDesc = gram.getGrammarDescription();

		targetDesc.setExpandedSystemId(gramDesc.getExpandedSystemId());
		targetDesc.setBaseSystemId(gramDesc.getBaseSystemId());
		targetDesc.setLiteralSystemId(gramDesc.getLiteralSystemId());
		targetDesc.setPublicId(gramDesc.getPublicId());
	}

    /**
     * Validates a given document as XML Schema
     * @param source a source document
     * @param handler an error handler
     * @return an appropriate schema grammar
     * @throws Exception in case of I/O errors
     * @see #parseSchemaDocument(InputSource, ErrorHandler)
     */
    public Grammar parseSchemaDocument(InputSource source, XMLErrorHandler handler) throws Exception {
    	return loadSchemaGrammar(source, handler);
    }

    /**
     * Validates a given document as XML Schema
     * @param source a source document
     * @param handler an error handler
     * @return an appropriate schema grammar
     * @throws Exception in case of I/O errors
     * @see #parseSchemaDocument(InputSource, XMLErrorHandler)
     */
    public Grammar parseSchemaDocument(InputSource source, ErrorHandler handler) throws Exception {
    	// Null falls back to the default handler; a handler that is already XNI is used directly,
    	// any other is wrapped.
    	if (handler == null) {
    		return parseSchemaDocument(source, (XMLErrorHandler) null);
    	}
    	if (handler instanceof XMLErrorHandler) {
    		return parseSchemaDocument(source, (XMLErrorHandler) handler);
    	}
    	return parseSchemaDocument(source, new XMLErrorHandlerAdapter(handler));
    }

    /**
     * Loads schema from DTD or Schema by its URI
     * @param xsdLocation schema location
     * @return created schema grammar
     * @throws Exception in case of I/O errors
     * @see #loadSchemaGrammar(InputSource, XMLErrorHandler, XMLGrammarPool)
     */
    public XSGrammar loadDocumentSchemaGrammar(String xsdLocation) throws Exception {
    	return loadDocumentSchemaGrammar(xsdLocation, null, null);
    }

    /**
     * Loads schema from DTD or Schema by its URI and an error handler
     * @param xsdLocation schema location
     * @param handler error handler. May be null.
     * @param pool grammar pool
     * @return created schema grammar
     * @throws Exception in case of I/O errors
     */
    public XSGrammar loadDocumentSchemaGrammar(String xsdLocation, XMLErrorHandler handler, XMLGrammarPool pool) throws Exception {
    	// A null or blank location is an error here, not a null result.
    	if ((xsdLocation == null) || (xsdLocation.trim().length() == 0)) {
    		throw new IOException("The resource location is undefined");
    	}
    	InputSource source = new InputSource(xsdLocation);
    	Grammar gram = null;

    	// try to check that the file is a schema or not
    	if (!xsdLocation.endsWith(DTD_EXTENSION)) {
    		try {
    			gram = loadSchemaGrammar(source, handler, pool);
    			// All three system ids are set to the location string as given.
    			if ((gram != null) && Constants.NS_XMLSCHEMA.equals(gram.getGrammarDescription().getGrammarType())) {
    				gram.getGrammarDescription().setBaseSystemId(xsdLocation);
    				gram.getGrammarDescription().setExpandedSystemId(xsdLocation);
    				gram.getGrammarDescription().setLiteralSystemId(xsdLocation);
    				return (SchemaGrammar)gram;
    			}
    		}
    		catch (Exception e) {
    			// catch exception and keep gram = null
    		}
    		// reset error handler to prevent dublications in list of errors
    		if (handler instanceof DefaultHandlerExt) {
    			((DefaultHandlerExt)handler).reset();
    		}
    	}

    	// A schema parse that failed or gave no Schema grammar falls through to DTD loading and
    	// conversion to schema text.
    	gram = loadDTDGrammar(source, handler);
    	Reader reader = DTDInformationProvider.getDefault().convertDTD2SchemaDocument(
    			(DTDGrammar)gram
    	);
    	source = new InputSource(reader);
    	// The system id lets relative references in the converted schema resolve against the
    	// original location.
    	source.setSystemId(xsdLocation);
    	return (SchemaGrammar)loadSchemaGrammar(source, handler, pool);
    }
    /**
     * Extracts namespace value of the grammar
     * @param gram an target grammar
     * @return a grammar namespace
     */
    public String getGrammaNamespace(XSGrammar gram) {
    	if (!(gram instanceof SchemaGrammar)) {
    		return null;
    	}
    	return ((SchemaGrammar)gram).getTargetNamespace();
    }

    /**
     * Sets schema information in the DOM node tree. The method uses grammar to correctly identify namespace and location values.
     * @param owner a DOM node, which is queried to set schema namespace and location
     * @param gram a schema grammar, which defines schema namespace and schema location values
     */
    public void setSchemaLocation(
    		Node owner,
    		XSGrammar gram)
    {
    	if (gram == null) {
    		return;
    	}
    	Element root = DOMOperations.toElement(owner);
    	if (root == null) {
    		return;
    	}
    	String namespace = getGrammaNamespace(gram);
    	// The base system id is written into the document; with none, the tree is left unchanged.
    	String grammarLoc = gram.getGrammarDescription().getBaseSystemId();
    	if (grammarLoc == null) {
    		return;
    	}
    	grammarLoc = getRelatedLocation(owner, grammarLoc);

    	DOMOperations.declareNamespaceAttribute(root, "http://www.w3.org/2001/XMLSchema-instance", "xsi");
    	// A grammar without a target namespace gets noNamespaceSchemaLocation, with the location
    	// not encoded.
    	if (namespace == null) {
    		DOMOperations.addAttribute(root,
    				"http://www.w3.org/2001/XMLSchema-instance",
    				"noNamespaceSchemaLocation",
    				grammarLoc).setPrefix("xsi");
    		return;
    	}

    	// schemaLocation holds a whitespace-separated namespace and location pair, so the location
    	// is encoded before the two are joined.
    	grammarLoc = LocationManager.encodeURISafe(grammarLoc);
    	DOMOperations.addAttribute(root,
    			"http://www.w3.org/2001/XMLSchema-instance",
    			"schemaLocation",
    			namespace + " " + grammarLoc).setPrefix("xsi");
    }

    /**
     * Sets the DTD location information into a DOM-document
     * @param rootElementName root element name
     * @param owner node, which is used for comparision
     * @param root root DOM-element
     */
    public void setDTDLocation(String rootElementName, Node owner, Element root) {
    	if ((rootElementName == null) || (root == null)) {
    		return;
    	}
    	// Only roots whose provider attribute equals this literal exactly are handled.
    	if (!"xmlstudio2:dtd2xsd:0.5d".equals(
    			root.getAttributeNS(null, "provider")))
    	{
    		return;
    	}
    	// select proper Xerces DOM Document implementation
    	if (!(owner instanceof DocumentImpl)) {
    		return;
    	}
    	DocumentImpl doc = (DocumentImpl)owner;
    	// A DOCTYPE must come before the root element, so only a document with no children yet
    	// gets one.
    	if (doc.getChildNodes().getLength() > 0) {
    		return;
    	}
    	String namespace = root.getAttributeNS(null, "publicID");
    	String dtdLocation = root.getAttributeNS(null, "systemID");
    	// both custom DTD location and namespace is empty, skip
    	if (((namespace == null) || (namespace.length() == 0)) && ((dtdLocation == null) || (dtdLocation.length() == 0))) {
    		return;
    	}
    	dtdLocation = getRelatedLocation(owner, dtdLocation);

    	// The document type gets no public id; its system id is the location relative to the
    	// document.
    	DocumentType dt = doc.createDocumentType(rootElementName, null, dtdLocation);
    	doc.appendChild(dt);
    }

    /**
     * Creates document type from a DOM Document
     * @param owner node, which is used for comparision
     * @param rootName name of the document
     * @param namespace document namespace
     * @param systemId document system id
     * @return created document type or null
     */
    public DocumentType createDocumentType(Document owner, String rootName, String namespace, String systemId) {
    	if ((owner == null) || (rootName == null)) {
    		return null;
    	}
    	// Only the Xerces DocumentImpl is handled; any other Document yields null.
    	if (!(owner instanceof DocumentImpl)) {
    		return null;
    	}
    	return ((DocumentImpl)owner).createDocumentType(rootName, namespace, systemId);
    }

    /**
     * Queries the XMLSchema Grammar annotations for the resource element
     * @param gram grammar that must be fixed
     * @return the resource element or null
     */
    public Element getDTDBasedSchemaGrammar(XSGrammar gram) {
    	// Returns the first "resource" element under the first "xsd:documentation" element of the
    	// first annotation that has both.
    	if (!(gram instanceof SchemaGrammar)) {
    		return null;
    	}
    	XSObjectList annotations = ((SchemaGrammar)gram).getAnnotations();
    	if (annotations == null) {
    		return null;
    	}
    	for (int i = 0; i < annotations.getLength(); i++) {
    		XSObject annot = annotations.item(i);
    		if (!(annot instanceof XSAnnotation)) {
    			continue;
    		}
    		XSAnnotationImpl annotImpl = (XSAnnotationImpl) annot;
    		if (annotImpl.getAnnotationString() == null) {
    			continue;
    		}

    		// Annotations that fail to parse are skipped rather than ending the search.
    		try {
    			Document doc = JAXPFactoryProvider.getDefault().loadXMLDocumentFragment(annotImpl.getAnnotationString());
    			if ((doc == null) || (doc.getDocumentElement() == null)) {
    				continue;
    			}
    			// Elements are matched by qualified tag name, so documentation written with a
    			// prefix other than "xsd" is not found.
    			NodeList docs = doc.getDocumentElement().getElementsByTagName("xsd:documentation");
    			if (docs.getLength() == 0) {
    				continue;
    			}
    			Element documentation = (Element)docs.item(0);
    			NodeList resources = documentation.getElementsByTagName("resource");
    			if (resources.getLength() == 0) {
    				continue;
    			}
    			return (Element) resources.item(0);
    		}
    		catch (Exception e) {
				continue;
			}
    	}
    	return null;
    }

    /**
     * Returns URL of the docment, if docuemnt has defined location.
     * @param owner a node or document
     * @return location or null, if the location is undefined
     */
    public URL getDocumentLocation(Node owner) {
    	Document doc = DOMOperations.toDocument(owner);
    	if (!(doc instanceof DocumentImpl)) {
    		return null;
    	}
    	// The stored document URI is decoded before the URL is built; a malformed result gives
    	// null.
    	String path = ((DocumentImpl)doc).getDocumentURI();
    	if (path == null) {
    		return null;
    	}
    	try {
        	return new URL(LocationManager.decodeURI(path));
		} catch (MalformedURLException e) {
			return null;
		}
    }

    /**
     * Returns URL location of the node, if the node or its owner document has defined location.
     * @param owner node or document owner
     * @return location or null, it location is undefined
     */
    public String getDocumentLocationString(Node owner) {
       	URL url = getDocumentLocation(owner);
    	return (url == null) ? null : url.toString();
    }

    /**
     * Returns relative URL location of the node and the given location, if node or its owner document has defined location.
     * @param owner node or document owner, which is used for comparision
     * @param location location to be queried
     * @return nested location string
     */
    public String getRelatedLocation(Node owner, String location) {
    	// The location is first normalized by LocationManager; a null result stays null.
    	location = LocationManager.getDefault().getURI(location);
    	// null location must not be converted
    	if (location == null) {
    		return null;
    	}

    	String docLocation = getDocumentLocationString(owner);
    	// if the original document has no location, return the patched value
    	if (docLocation == null) {
    		// Without a document location, the normalized absolute form is returned unchanged.
    		return location;
    	}
    	return LocationManager.convertToRelatedURI(docLocation, location, true);
    }

    public static boolean isSchemaGrammar(Grammar grammar) {
    	if ((grammar == null) || (grammar.getGrammarDescription() == null)) {
    		return false;
    	}
    	return Constants.NS_XMLSCHEMA.equals(grammar.getGrammarDescription().getGrammarType());
    }

    public static boolean isDTDGrammar(Grammar grammar) {
    	if ((grammar == null) || (grammar.getGrammarDescription() == null)) {
    		return false;
    	}
    	return Constants.NS_DTD.equals(grammar.getGrammarDescription().getGrammarType());
    }

    /**
     * Converts XML DTD grammar given URI of the DTD to codded XMLSchema document.
     * @param dtdLoc and URI of the target DTD
     * @return a string reader containing the XMLSchema
     * @throws IOException if grammar cannot be loaded
     */
    public Reader convertDTD2SchemaDocument(InputSource dtdLoc) throws IOException {
    	// Loads with the default error handler and converts the result to schema text.
    	if (dtdLoc == null) {
    		return null;
    	}
    	Grammar gram = loadDTDGrammar(dtdLoc, null);
    	if (gram == null) {
    		return null;
    	}
    	return DTDInformationProvider.getDefault().convertDTD2SchemaDocument((DTDGrammar)gram);
    }
}
