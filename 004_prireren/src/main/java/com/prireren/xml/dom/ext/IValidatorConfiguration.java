package com.prireren.xml.dom.ext;

import com.prireren.xml.xerces.validator.DynamicGrammarPool;

import java.io.Reader;

import org.apache.xerces.util.SymbolTable;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Also contracts a grammar pool.
 */
public interface IValidatorConfiguration {

    /** Must be used to create XMLReader for sub(tree) validation. */
    public XMLReader getDOMValidator(Document document, boolean schemaValidation) throws SAXException;

    /** Creates input source from reader, URI. Used for creating
     * input source for subtree validation */
    public InputSource createInputSource(Reader reader, String documentURI);

    /** For new nodes you can use this table <b>ONLY</b> in order to search for symbol table */
    public SymbolTable getSymbolTable();

    /**
     * Reader for parsing whole documents, as opposed to getDOMValidator, which the contract
     * reserves for subtree validation.
     */
    public XMLReader getDocumentXMLReader() throws SAXException;

    /** This is one overall grammar pool. */
    public DynamicGrammarPool getGrammarPool();

    /** Releases the configuration. */
    public void dispose();

}
