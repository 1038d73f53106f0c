package com.prireren.xml.xerces.validator;

import com.prireren.xml.factories.JAXPFactoryProvider;
import com.prireren.xml.xerces.xsd.IPSVISchemaAdapterHandler;
import com.prireren.xml.xerces.xsd.XercesPSVIAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;

/**
 * Creates {@link XMLReader} instances set up for schema validation and drives
 * the SAX parse of a document with them.
 * <p>
 * A handler passed to {@link #parseDocument(InputSource, XMLReader, ContentHandler)} is also
 * registered as error handler, entity resolver or PSVI adapter handler when it implements
 * the matching interface.
 * </p>
 */
public abstract class AbstractDOMReaderFactory {

	
	/** Whether a DTD handler is used. */
	public static final boolean USE_DTD_HANDLER = true;

	/* some hard coded features of this parser */
	/** Features applied to every reader created by {@link #createDOMBuilder()}. */
	private Map features = new HashMap(10);
	
	{
		// Every reader built by createDOMBuilder gets these settings, applied in HashMap order.
		// Only the Boolean.TRUE and Boolean.FALSE entries take effect; see applyFeatures.
		features.put("http://xml.org/sax/features/namespace-prefixes", Boolean.TRUE);
		features.put("http://xml.org/sax/features/validation", Boolean.TRUE);
		features.put("http://apache.org/xml/features/validation/schema/normalized-value", Boolean.TRUE);
		features.put("http://apache.org/xml/features/validation/dynamic", Boolean.TRUE);
		features.put("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", Boolean.FALSE);
		features.put("http://apache.org/xml/features/nonvalidating/load-external-dtd", Boolean.TRUE);
		features.put("http://apache.org/xml/features/validation/schema", Boolean.TRUE);
		features.put("http://apache.org/xml/features/continue-after-fatal-error", Boolean.TRUE);
		// Readers from this factory do not resolve external general or external parameter
		// entities.
		features.put("http://xml.org/sax/features/external-general-entities", Boolean.FALSE);
		features.put("http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE);
	};

	/** External schema location property. */
	public static final String XERCES_SAX_PROPERTY_SCHEMA_LOCATION =
		"http://apache.org/xml/properties/schema/external-schemaLocation";

	/**
	 * Constructor.
	 */
	public AbstractDOMReaderFactory() {
	}

	/**
	 * Applies the configured features to the reader. Nothing is done for a
	 * <code>null</code> reader or when no features are configured.
	 * @param xmlReader the reader to configure.
	 */
	private void applyFeatures(XMLReader xmlReader) throws SAXException  {
		if (xmlReader == null || features.isEmpty()) {
			return;
		}
			
		/* set the features we might need */
		Iterator it = features.keySet().iterator();
		String feature;
		Object attr;
		while(it.hasNext()) {
			feature = (String) it.next();
			attr = features.get(feature);
			// This is an identity comparison. A separately created Boolean, or any other value,
			// leaves the feature at the reader's default.
			if (attr == Boolean.TRUE) {
				// If the reader does not know a feature, setFeature throws a SAXException
				// subclass, and createDOMBuilder fails with it.
				xmlReader.setFeature(feature, true);
			} else if (attr == Boolean.FALSE) {
				xmlReader.setFeature(feature, false);
			}
		}
	}
	
	/**
	 * Returns the schema location known to this factory.
	 */
	protected abstract String getSchemaLocation();

	/**
	 * Subclasses inform the assembly process of external schemas to map namespaces to.
	 * The returned value is set as the external schema location property of the reader.
	 * @return the external schema location or <code>null</code> if 
	 * the builder should not set that property.
	 */
	protected abstract String getExternalSchemaLocation();

	/**
	 * Creates and configures an {@link XMLReader} for general use. 
	 * <p>
	 * Subclasses may override this method to do some initial setup and properly
	 * configure the reader.
	 * </p>
	 * @return the configured {@link XMLReader}.
	 */
	public XMLReader createDOMBuilder() throws SAXException {
		// Each call creates a new reader, and the factory keeps no reference to it.
		XMLReader xmlReader = JAXPFactoryProvider.getDefault().getXMLParser().getXMLReader();
		applyFeatures(xmlReader);
		/* some parsers can not deal with null values */
		final String externalSchema = getExternalSchemaLocation();
		// Without a location the property is not set, so the reader keeps its own default.
		if (externalSchema != null) {
			xmlReader.setProperty(XERCES_SAX_PROPERTY_SCHEMA_LOCATION, externalSchema);
		}		
		return xmlReader;
	}

	/**
	 * @see #parseDocument(InputSource, XMLReader, ContentHandler)
	 */
	public void parseDocument(InputSource src, XMLReader xmlReader, ContentHandler handler, DTDHandler dtdHandler) throws SAXException, IOException {
		xmlReader.setDTDHandler(dtdHandler);
		// The DTD handler receives comments, CDATA and entity boundaries only when it also
		// implements LexicalHandler.
		if ( dtdHandler instanceof LexicalHandler) {
			xmlReader.setProperty("http://xml.org/sax/properties/lexical-handler", (LexicalHandler)dtdHandler);
		}
		
		parseDocument(src, xmlReader, handler);
	}

	/**
	 * Primary SAX driver method. The {@link ContentHandler} is registered with the reader,
	 * together with the error handler, entity resolver and PSVI adapter it may implement,
	 * and the {@link InputSource} is parsed.
	 * <p>
	 * {@link #afterParse(InputSource, ContentHandler, ErrorHandler)} is always called
	 * once the parse has finished, also when it failed.
	 * </p>
	 * @param input the SAX2 {@link InputSource}
	 * @param xmlReader the reader used for parsing
	 * @param handler the SAX2 {@link ContentHandler}
	 * @throws SAXException if any <code>SAXException</code> is detected
	 * @throws IOException if any <code>IOException</code> is detected.
	 */
	public void parseDocument(InputSource input, XMLReader xmlReader, ContentHandler handler) throws SAXException, IOException {
		// This stays null unless the handler implements ErrorHandler, and afterParse then receives
		// null.
		ErrorHandler saxErrorHandler = null;
		try {
			xmlReader.setContentHandler(handler);
			// Handlers are only set here, never cleared. A reused reader keeps the error handler
			// and entity resolver from an earlier parse when this handler lacks those interfaces.
			if (handler instanceof ErrorHandler) {
				saxErrorHandler = (ErrorHandler)handler;
				xmlReader.setErrorHandler(saxErrorHandler);
			}
			if (handler instanceof EntityResolver ) {
				xmlReader.setEntityResolver( wrapEntityResolver( (EntityResolver) handler ));
			}
			// The adapter is bound before parsing, so the handler can query schema information
			// while events arrive.
			if (handler instanceof IPSVISchemaAdapterHandler) {
				((IPSVISchemaAdapterHandler)handler).setPSVIAdapter(new XercesPSVIAdapter(xmlReader));
			}
			xmlReader.parse(input);
		} finally {
			// This runs after normal completion and after an exception from parse. An exception
			// thrown here replaces the one from parse.
			afterParse(input, handler, saxErrorHandler);
		}
	}

	/**
	 * Subclasses may override if it is necessary to wrap SAX2's {@link EntityResolver} into a 
	 * builder specific implementation.
	 * @param resolver the handler's {@link EntityResolver}
	 * @return an {@link EntityResolver} suitable to use with this type of reader.
	 */
	protected EntityResolver wrapEntityResolver(EntityResolver resolver) {
		return resolver;
	}

	/**
	 * Called after every parse, successful or not. The ContentHandler
	 * as well the InputSource are known and may be used for checks and clean up.
	 * @param input the SAX2 {@link InputSource}
	 * @param handler the SAX2 {@link ContentHandler}
	 * @param saxErrorHandler the SAX2 {@link ErrorHandler} that was used during the current assembly
	 * if any.
	 */
	protected abstract void afterParse(InputSource input, ContentHandler handler, ErrorHandler saxErrorHandler);
}
