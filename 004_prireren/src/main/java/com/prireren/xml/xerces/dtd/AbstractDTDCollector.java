/*
 * Base for collectors that gather DTD components and write them out. It holds a namespace resolver
 * plus public and system identifiers. Subclasses supply component storage and serialize(Writer),
 * and the string, reader and file variants all route through that one method.
 */
package com.prireren.xml.xerces.dtd;

import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.namespaces.SimpleNamespaceResolver;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

public abstract class AbstractDTDCollector {
	/**
	 * Delimiters for splitting a DTD content model into names, used by subclasses with a
	 * StringTokenizer.
	 */
	public static final String DTD_CONTENT_RULES_SEPARATORS = ",|+()*?";
	private String publicID;
	private String systemID;
	private SimpleNamespaceResolver namespaceResolver = new SimpleNamespaceResolver();
	
	
	protected void addNamespace( String prefix, String url) {
		namespaceResolver.addNamespaceDeclaration( prefix, url);
	}
	
	public INamespaceResolver getNamespaceResolver() {
		return namespaceResolver;
	}
	
	public void clear() {
		namespaceResolver.clear();
	}
	
	public void setSystemID( String systemID) {
		this.systemID = systemID;
	}
	
	public String getSystemID() {
		return systemID;
	}
	
	public void setPublicID( String publicID) {
		this.publicID = publicID;
	}
	
	public String getPublicID() {
		return publicID;
	}
	
	public abstract void addDTDComponent( DTDComponent newComponent);
	public abstract DTDComponent[] dumpDTDComponents();
	protected void reportError( String errorStr) {
		System.err.println( "DTDCollector error: " + errorStr);
	}
	
	/**
	 * Serializes into an in-memory buffer and returns its text; serializeToReader wraps the same
	 * text in a StringReader.
	 */
	public String	serializeToString() throws IOException {
		CharArrayWriter charWriter = new CharArrayWriter();
		serialize( charWriter);
		return charWriter.toString();
	}
	
	public Reader serializeToReader() throws IOException {
		CharArrayWriter charWriter = new CharArrayWriter();
		serialize( charWriter);
		return new StringReader( charWriter.toString());
	}
	
	public abstract void serialize( Writer writer) throws IOException;
	public void serializeToFile( String fileName) throws IOException {
		// A null file name writes nothing.
		if( fileName == null)
			return;
		File dtdFileHandle;
		int newSchemaCount = 0;
		String schemaFileName = fileName;
		// Find the first file name that is not taken yet
		while( true) {
			String newName;
			if( newSchemaCount == 0)
				newName = fileName;
			else
				newName = fileName + "_" + newSchemaCount  + ".xsd";
			dtdFileHandle = new File( newName);
			if( dtdFileHandle.exists()) {
				newSchemaCount++;
				continue;
			}
			else
				break;
		}
		FileWriter schemaWriter = new FileWriter( dtdFileHandle);
		serialize( schemaWriter);
		schemaWriter.close();
	}
}
