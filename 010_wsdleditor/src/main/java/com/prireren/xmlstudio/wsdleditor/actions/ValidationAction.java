package com.prireren.xmlstudio.wsdleditor.actions;

import com.prireren.xmlstudio.wsdleditor.document.WsdlDocument;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses the input into a namespace-aware DOM and wraps it in a WsdlDocument. All of this work
 * happens in the constructor.
 */
public class ValidationAction {

	private InputStream inputStream;
	private DocumentBuilder documentBuilder;
	private Document document;
	private WsdlDocument wsdlDocument;
	private WsdlEditor editor;

	// from InputStream
	public ValidationAction(WsdlEditor editor, InputStream in,
			boolean validating, boolean intoEditor) {

		this.editor = editor;
		// A null stream is not checked here. parse catches the resulting exception, and an empty
		// document is built instead.
		inputStream = in;
		// parse as ns aware
		parse(validating);
		// build underling wsdl document
		buildWsdlDocument(this.editor, intoEditor);
	}
	
	// from InputSource
	public ValidationAction(WsdlEditor editor, InputSource in,
			boolean validating, boolean intoEditor) {

		this.editor = editor;
		// A null source skips parsing, leaving both the document and the WsdlDocument null.
		if (in != null){
			// parse as ns aware
			parse(in, validating);
			// build underling wsdl document
			buildWsdlDocument(this.editor, intoEditor);
		}
	}		

	// from File
	public ValidationAction(WsdlEditor editor, File in,
			boolean validating, boolean intoEditor) {

		this.editor = editor;
		if (in != null){
			// parse as ns aware
			parse(in, validating);
			// build underling wsdl document	
			buildWsdlDocument(this.editor, intoEditor);
		}
	}	

	// keeps the parser from resolving external entities
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		// A parser lacking these features throws ParserConfigurationException, which is ignored,
		// and parsing then proceeds with the parser's defaults.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ex) {
		}
	}
	
	public void parse(boolean validating) {

		// init document factory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// ide need access to namespace
		factory.setNamespaceAware(true);
		// setValidating turns on DTD validation only. Its errors go to ParseErrorHandler, which
		// ignores them.
		factory.setValidating(validating);
		disableExternalEntities(factory);

		try {
			// init document builder
			documentBuilder = factory.newDocumentBuilder();
			// With this handler in place, only the SAXParseException thrown by parse and I/O
			// errors reach the editor. Any other failure leaves document null and records nothing.
			documentBuilder.setErrorHandler(new ParseErrorHandler());
			// parse inputStream
			document = documentBuilder.parse(inputStream);

		} catch (SAXParseException saxParse) {
			// Records the message and line number with the editor. document stays null in this
			// case.
			editor.appendError(saxParse.getMessage(), saxParse.getLineNumber());
		} catch (SAXException saxEx) {
		} catch (IOException ioEx) {
			editor.appendError(ioEx.toString(), -1);
		} catch (Exception ex) {
		}
	}

	public void parse(File input, boolean validating) {

		// init document factory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// ide need access to namespace
		factory.setNamespaceAware(true);
		factory.setValidating(validating);
		disableExternalEntities(factory);

		try {
			// init document builder
			documentBuilder = factory.newDocumentBuilder();
			documentBuilder.setErrorHandler(new ParseErrorHandler());
			// parse file
			document = documentBuilder.parse(input);

		} catch (SAXParseException saxParse) {
			editor.appendError(saxParse.getMessage(), saxParse.getLineNumber());
		} catch (SAXException saxEx) {
		} catch (IOException ioEx) {
			editor.appendError(ioEx.toString(), -1);
		} catch (Exception ex) {
		}

	}

	
	public void parse(InputSource input, boolean validating) {

		// init document factory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// ide need access to namespace
		factory.setNamespaceAware(true);
		factory.setValidating(validating);
		disableExternalEntities(factory);

		try {
			// init document builder
			documentBuilder = factory.newDocumentBuilder();
			documentBuilder.setErrorHandler(new ParseErrorHandler());
			// parse input source
			document = documentBuilder.parse(input);

		} catch (SAXParseException saxParse) {
			editor.appendError(saxParse.getMessage(), saxParse.getLineNumber());
		} catch (SAXException saxEx) {
		} catch (IOException ioEx) {
			editor.appendError(ioEx.toString(), -1);
		} catch (Exception ex) {
		}

	}	


	public WsdlDocument buildWsdlDocument(WsdlEditor editor, boolean intoEditor) {

		// no errors at parse stage
		if (document != null) {
			wsdlDocument = new WsdlDocument(editor, document, intoEditor);
		} else { // there are parse errors
			// After a failed parse an empty DOM stands in, so WsdlDocument receives a document
			// either way.
			document = documentBuilder.newDocument();
			wsdlDocument = new WsdlDocument(editor, document, intoEditor);
		}

		return wsdlDocument;
	}
}
