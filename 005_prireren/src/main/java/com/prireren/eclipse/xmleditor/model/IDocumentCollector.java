package com.prireren.eclipse.xmleditor.model;

import com.prireren.eclipse.models.IProblemCollector;

/**
 * This collector is used to retrieve XML model or XML elements. This is a customizable interface
 * so some other can implement such a collector, for some optimized purposes.
 */
public interface IDocumentCollector {

	/**
	 * Receives the problems found while parsing.
	 */
	public IProblemCollector getProblemCollector();

	/**
	 * the encoding should be set before final parsing. When using an InputStream, charset must be known
	 * before return of the data stream.
	 * @param charset
	 */
	public void setEncoding(String charset);
	
	/**
	 * clear the implementation data and reuse it at the next parsing
	 */
	public void clear();
	
	/**
	 * May return null, as DocumentProxyCollector always does.
	 */
	public String getSystemID();	
	
}
