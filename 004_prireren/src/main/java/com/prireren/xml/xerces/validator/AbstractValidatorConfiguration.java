package com.prireren.xml.xerces.validator;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.dom.builder.DOMValidationConfiguration;
import com.prireren.xml.dom.ext.IValidatorConfiguration;
import com.prireren.xml.factories.JAXPFactoryProvider;

import java.io.Reader;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.util.SymbolTable;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Provides Apache Xerces-J specific readers for validation.
 * The document reader and the DOM validator share the same grammar pool and symbol table.
 * To customize parsing behaviour one may override {@link #createReader(String)}, and / or 
 * {@link #createDOMValidatorReader()}. The document reader is recreated whenever
 * the mime type is reset, so these methods may be called several times.
 */
public abstract class AbstractValidatorConfiguration implements IValidatorConfiguration {

	/**
	 * The document reader gets the pool through this property. The DOM validator gets it through
	 * its configuration object.
	 */
	public static final String GRAMMAR_POOL_PROPERTY 
		= "http://apache.org/xml/properties/internal/grammar-pool";

	/**
	 * Generic buffer sizes
	 */
	public static final Integer BUFFER_SIZE_TINY = new Integer(1000);
	public static final Integer BUFFER_SIZE_SMALL = new Integer(5000);
	public static final Integer BUFFER_SIZE_NORMAL = new Integer(15000);
	public static final Integer BUFFER_SIZE_BIG = new Integer(50000);
	public static final Integer BUFFER_SIZE_HUGE = new Integer(100000);

	/** Reader for the document, created on demand */
	private XMLReader documentReader;
	
	/** Input buffer size of the document reader */
	private Integer inputBufferSize = AbstractValidatorConfiguration.BUFFER_SIZE_BIG;
	/**
	 * resetForMimeType sets this to null, and the next getGrammarPool creates a new pool. The DOM
	 * validator is dropped at the same time, so it is rebuilt with the new pool.
	 */
	private DynamicGrammarPool grammarPool = null;
	
	/** Symbol table for this set */
	private SymbolTable symbolTable = null; 

	/** Current mime type */
	private String mimeType;

	private XMLReader domValidator = null;

	/**
	 * @see IValidatorConfiguration#setMimeType(java.lang.String, boolean)
	 */
	public final void setMimeType(String mimeType, boolean alwaysRefreshGrammarPool) {
		// An unchanged mime type keeps the current reader and grammar pool, unless a refresh is
		// forced.
		if (!alwaysRefreshGrammarPool 
			&& StringUtils.isEqual(mimeType, this.mimeType)) {
			return;
		}
		
		resetForMimeType(mimeType);
	}

	/**
	 * Template method. Stores the mime type and drops the document reader, the DOM validator and
	 * the grammar pool, so that all are created again on next access.
	 */
	protected void resetForMimeType(String mimeType) {
		this.mimeType = mimeType;
		// The next getDocumentXMLReader builds a reader for the new mime type.
		this.documentReader = null;
		this.domValidator = null;
		this.grammarPool = null;
	}

	/**
	 * @see IValidatorConfiguration#setDocumentSize(int)
	 */
	public void setDocumentSize(int documentSize) {
		// not used
	}

	/**
	 * @see IValidatorConfiguration#getDocumentXMLReader()
	 */
	public XMLReader getDocumentXMLReader() throws SAXException {
		if ( this.documentReader == null) {
			this.documentReader = createDocumentXMLReader();
		}
		return this.documentReader;
	}

	/**
	 * Creates the base reader for the given mime type.
	 * @param mimeType the current mime type
	 * @return the reader
	 * @throws SAXException
	 */
	protected abstract XMLReader createReader(String mimeType ) throws SAXException;

	/**
	 * Creates the reader used to verify the integrity of the retrieved document.
	 * The reader gets the input buffer size, the shared grammar pool and the shared symbol table.
	 * @return the configured reader
	 * @throws SAXException
	 */
	protected XMLReader createDocumentXMLReader() throws SAXException {
		// The subclass picks the base reader. The settings below override anything it set for the
		// same keys.
		XMLReader xmlReader = createReader(mimeType);

		xmlReader.setProperty("http://apache.org/xml/properties/input-buffer-size", inputBufferSize);
		xmlReader.setFeature("http://apache.org/xml/features/validation/schema/normalized-value", true);
		// Default element values from the schema are not inserted into the reported content.
		xmlReader.setFeature("http://apache.org/xml/features/validation/schema/element-default", false);
		// External entities stay unresolved even if the subclass reader enables them.
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		/* Apache extensions */
		xmlReader.setProperty(GRAMMAR_POOL_PROPERTY, getGrammarPool());
		// The symbol table is never reset by a mime type change or by dispose, so all readers of
		// this configuration keep sharing it.
		xmlReader.setProperty("http://apache.org/xml/properties/internal/symbol-table", getSymbolTable() );
		return xmlReader;
	}
	
	/**
	 * Create a XMLReader in a configuration suitable for a DOM validator.
	 * These configurations differ slightly from the settings of the 
	 * document reader above. This reader is reused until the mime type is reset.
	 * @return the configured parser
	 * @throws SAXException
	 */
	protected XMLReader createDOMValidatorReader() throws SAXException {

		DOMValidationConfiguration config 
			= new DOMValidationConfiguration(getSymbolTable(), getGrammarPool());

		SAXParser parser = new SAXParser(config);
		
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", true);
		parser.setFeature("http://apache.org/xml/features/validation/dynamic", true);
		parser.setFeature("http://apache.org/xml/features/validation/schema", true);
		parser.setFeature("http://xml.org/sax/features/validation", true);
		parser.setFeature("http://xml.org/sax/features/namespaces", true);
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		parser.setProperty("http://apache.org/xml/properties/internal/symbol-table", getSymbolTable() );
		
		return parser;
	}

	/**
	 * @see IValidatorConfiguration#dispose()
	 */
	public void dispose() {
		// The pool, the symbol table and the DOM validator are kept. Only the document reader is
		// rebuilt, and its mime type is null until one is set.
		documentReader = null;
		mimeType = null;
	}

	/**
	 * 
	 * @see IValidatorConfiguration#createInputSource(java.io.Reader, java.lang.String)
	 */
	public InputSource createInputSource(Reader in, String encoding) {
		return JAXPFactoryProvider.getDefault().createInputSource(in, encoding);
	}

	/**
	 * Returns the DOM validator reader, bound to the given document.
	 */
	public XMLReader getDOMValidator(Document doc, boolean forceLoad) throws SAXException {
		// One instance serves all callers. Each call rebinds the document and the load flag,
		// replacing those of the previous caller.
		if (domValidator == null) {
			domValidator = createDOMValidatorReader();
		}
		domValidator.setProperty("dom.property.ext.dom", doc);
		domValidator.setFeature("dom.validate.loaded.nodes", forceLoad);
		return domValidator;
	}

	/**
	 * Returns the grammar pool, creating it on first access or after a reset.
	 */
	public final DynamicGrammarPool getGrammarPool() {
		if (grammarPool == null) {
			grammarPool = createGrammarPool();
		}
		return grammarPool;
	}

	/**
	 * Called when first accessing a grammar pool instance, or after the pool has been reset.
	 * May be overridden to provide a subclass specific pool.
	 * @return a new grammar pool
	 */
	protected DynamicGrammarPool createGrammarPool() {
		return new DynamicGrammarPool();
	}

	
	/**
	 * Returns the symbol table, creating it on first access.
	 */
	public SymbolTable getSymbolTable() {
		if (this.symbolTable == null) {
			// With the default size of 50000, the initial capacity is 50000 / 8 = 6250.
			// inputBufferSize is assigned only at its declaration.
			this.symbolTable = new SymbolTable(inputBufferSize.intValue() / 8);
		}
		return this.symbolTable;
	}

	/**
	 * @see IValidatorConfiguration#getMimeType()
	 */
	public String getMimeType() {
		return mimeType;
	}

}
