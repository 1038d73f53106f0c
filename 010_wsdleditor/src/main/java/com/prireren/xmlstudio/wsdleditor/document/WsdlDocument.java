/*
 * Builds a javax.wsdl Definition from an already parsed DOM document, reports failures to the
 * editor and keeps both the document and the definition. The definition is read once in the
 * constructor, and getDefinition falls back to an empty one when reading produced none.
 */
package com.prireren.xmlstudio.wsdleditor.document;

import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.xml.WSDLWriter;

import org.w3c.dom.Document;

public class WsdlDocument {
    
    private Document document;
    private Definition definition;
    private WSDLFactory factory;
    private WSDLWriter writer;
    private WsdlEditor editor;

    private int state;
	
    public WsdlDocument(WsdlEditor wsdlEditor, Document doc, boolean importDocuments) {
	this.editor = wsdlEditor;
	this.document = doc;
	readDefinition(importDocuments);
    }	//Contructor
    //read in the DOM document
    private void readDefinition(boolean importDocuments) {

	WSDLReader reader;

	if (document == null) {
	    editor.appendError("Can not read file", 0);
	} else {
	    try {

		this.factory = WSDLFactory.newInstance();
		reader = this.factory.newWSDLReader();
		// Verbose output is on, and importDocuments decides whether imported WSDL documents are
		// also fetched and read.
		reader.setFeature("javax.wsdl.verbose", true);
		reader.setFeature("javax.wsdl.importDocuments", importDocuments);

		// readWSDL runs twice here: the first result is only tested for null, and the second is
		// stored.
		if (reader.readWSDL(null, this.document) != null) {
		    this.definition = reader.readWSDL(null, this.document);
		}
	    } catch (WSDLException ex) {
		if (editor != null) {
		    editor.appendWsdlError(ex.getMessage());
		}
	    }
			catch (Exception ex) {
			    // The empty stand-in for a source that did not parse has no root; its parse
			    // error is already reported.
			    if (editor != null && document.getDocumentElement() != null) {
				editor.appendWsdlError(ex.toString());
			    }
			}
	    }
    }

    public Definition getDefinition() {

	// When reading failed, a new empty Definition is created once and cached; null comes back only
	// if no factory can be made.
	if (definition == null) {
	    if (factory == null) {
		try {
		    factory = WSDLFactory.newInstance();
		} catch (WSDLException ex) {
		    if (editor != null) {
			editor.appendWsdlError(ex.getMessage());
		    }
		    return null;
		}
	    }
	    definition = factory.newDefinition();
	}

	return definition;
    }

    public Document getDocument() {
	return document;
    }
}
