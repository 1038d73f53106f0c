/*
 * Funnels error callbacks from three APIs into one reporting path: JAXP transformation errors
 * (ErrorListener), SAX parse errors (DefaultHandler) and Xerces XNI errors (XMLErrorHandler). Each
 * callback tags its exception with a level constant and hands it to reportTransformer, reportSax
 * or reportXni. Those pull out the message, URI and line/column and call report, which calls emit,
 * which calls formatProblem. Subclasses change where problems go by overriding report or emit. As
 * written here, no callback rethrows the exception it receives, so parsing or transforming carries
 * on after warnings, errors and fatal errors alike.
 */
package com.prireren.xml.factories;

import java.io.Writer;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.TransformerException;

import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class DefaultHandlerExt extends DefaultHandler implements ErrorListener, XMLErrorHandler{

	/**
	 * Level codes passed down the report chain; levelName turns 2 into "fatal", 3 into "warning",
	 * and every other value, including 1, into "error".
	 */
	public static final int PROBLEM_ERROR=1;
	public static final int PROBLEM_FATAL_ERROR=2;
	public static final int PROBLEM_WARNING=3;
	/**
	 * Shared handler instance; it is static but not final, so any code can replace it for every
	 * later user.
	 */
	public static DefaultHandlerExt DEFAULT_ERROR_HANDLER=new DefaultHandlerExt();

	/**
	 * The single point all nine callbacks reach; overriding it intercepts every problem before it
	 * is formatted.
	 */
	protected void report(int level, String problem,
			String documentURI, String publicID, 
			int lineNumber, int columnNumber, Exception e){
		emit(level, problem, documentURI, publicID, lineNumber, columnNumber, e);
	}

	protected void reportSax(SAXParseException e, int level){
		report(level, e.getMessage(), e.getSystemId(), e.getPublicId(), e.getLineNumber(), e.getColumnNumber(), e);
	}

	/**
	 * Uses the expanded (resolved) system id, so the URI reported for XNI problems is the absolute
	 * one, not the literal text from the document.
	 */
	protected void reportXni(XMLParseException e, int level){
		report(level, e.getMessage(), e.getExpandedSystemId(), e.getPublicId(), e.getLineNumber(), e.getColumnNumber(), e);
	}

	protected void reportTransformer(TransformerException e, int level){
		SourceLocator loc=e.getLocator();
		// A transformer exception may carry no locator; the problem is then reported with null URI
		// and ids and position -1:-1, which formatProblem renders as "[-1:-1]".
		if(loc==null){
			report(level, e.getMessage(), null, null, -1, -1, e);
			return;
		}
		report(level, e.getMessage(), loc.getSystemId(), loc.getPublicId(), loc.getLineNumber(), loc.getColumnNumber(), e);
	}


	/** Receive notification of a recoverable error. */
	public void error (TransformerException exception) throws TransformerException{
		reportTransformer(exception, PROBLEM_ERROR);
	}

	/** Receive notification of a non-recoverable error. */
	public void fatalError (TransformerException exception) throws TransformerException{
		reportTransformer(exception, PROBLEM_FATAL_ERROR);
	}

	/** Receive notification of a warning. */
	public void warning (TransformerException exception) throws TransformerException{
		reportTransformer(exception,PROBLEM_WARNING);
	}


	/** Receive notification of a recoverable error. */
	public void error (SAXParseException exception) throws SAXException{
		reportSax(exception, PROBLEM_ERROR);
	}

	/** Receive notification of a non-recoverable error. */
	public void fatalError (SAXParseException exception) throws SAXException {
		reportSax(exception, PROBLEM_FATAL_ERROR);
	}

	/** Receive notification of a warning. */
	public void warning (SAXParseException exception) throws SAXException {
		reportSax(exception, PROBLEM_WARNING);
	}

	/** Receive notification of a recoverable error. */
	public void error(String domain, String key, XMLParseException ex) throws XNIException {
		reportXni(ex, PROBLEM_ERROR);
	}

	/** Receive notification of a non-recoverable error. */
	public void fatalError(String domain, String key, XMLParseException ex) throws XNIException {
		reportXni(ex, PROBLEM_FATAL_ERROR);
	}

	/** Receive notification of a warning. */
	public void warning(String domain, String key, XMLParseException ex) throws XNIException {
		reportXni(ex, PROBLEM_WARNING);
	}

	/**
	 * Default behaviour only builds the text through formatProblem; a subclass that needs the
	 * message delivered somewhere overrides this method.
	 */
	protected void emit(int level, String problem,
			String documentURI, String publicID, 
			int lineNumber, int columnNumber, Exception e){
		formatProblem(level, problem, documentURI, publicID, lineNumber, columnNumber, e);
	}

	/**
	 * Writes the whole message in one call; any I/O failure is printed to standard error instead
	 * of reaching the caller.
	 */
	protected void writeText(Writer writer, String msg){
		try{
			writer.write(msg.toCharArray());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected String formatProblem(int level, String problem,
			String documentURI, String publicID, 
			int lineNumber, int columnNumber, Exception e){
		String levelName=levelName(level);
		StringBuffer ret=new StringBuffer(1000);

		ret.append(levelName);
		ret.append("["+lineNumber+':'+columnNumber+"]");
		ret.append(" "+e.getMessage());
		ret.append(" ("+documentURI+")");
		return ret.toString();
	}

	/**
	 * Later checks overwrite the "error" default, so unknown level codes fall back to "error".
	 */
	protected String levelName(int level){
		String name="error";
		if(level==PROBLEM_WARNING){
			name="warning";
		}
		if(level==PROBLEM_FATAL_ERROR){
			name="fatal";
		}
		return name;
	}



	/**
	 * Part of XMLErrorHandler-style reuse; there is no per-run state to clear.
	 */
	public void reset(){
	}



}
