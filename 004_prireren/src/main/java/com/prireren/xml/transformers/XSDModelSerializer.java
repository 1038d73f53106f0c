/*
 * Writes element models as XSD element definitions into a DOM schema tree. start() must run first:
 * it creates a document when no root was given, then appends a generator comment and the schema
 * header node, leaving the header as the root's last child. Each later serializeComponent call
 * builds a definition through SchemaGeneratorUtils and appends it inside that last child. Failures
 * in either step go to handleException, which rethrows them unchecked.
 */
package com.prireren.xml.transformers;

import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.factories.JAXPFactoryProvider;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.xerces.types.ElementModelInfo;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *	Provides a serializer for the XSD schema model
 */
public class XSDModelSerializer extends AbstractModelSerializer {
	// Node receiving the generated schema content
	private Node schemaRoot = null;
	// Content of the generated target namespace attribute
	private String targetNamespace = null;
	private INamespaceResolver namespaceResolver;
	
	public XSDModelSerializer( INamespaceResolver namespaceResolver, String targetNamespace) {
		this( namespaceResolver, targetNamespace, null);
	}
	
	/**
	 * schemaRoot may be null; start() then creates a new DOM document to act as the root.
	 */
	public XSDModelSerializer( INamespaceResolver namespaceResolver, String targetNamespace, Node schemaRoot) {
		this.namespaceResolver = namespaceResolver;
		this.targetNamespace = targetNamespace;
		this.schemaRoot = schemaRoot;
	}
	
	public void serializeComponent( Object component) {
		if ( !( component instanceof ElementModelInfo))
			return;
		// Error prevention
		if(( namespaceResolver == null) || ( schemaRoot == null))
			return;
		ElementModelInfo elementComponent = ( ElementModelInfo) component;
		Document ownerDocument = DOMOperations.toDocument( schemaRoot);
		try {
			Node node = SchemaGeneratorUtils.createElementDefinition( ownerDocument, elementComponent, getNamespaceResolver(), getTargetNamespace());
			if( node == null)
				return;
			// The root's last child is the schema node appended by start(), so definitions are
			// placed inside it.
			schemaRoot.getLastChild().appendChild( node);
		}
		catch( Exception anyExc) {
			handleException( anyExc);
		}
	}
	
	public void serializeComponentAttributes( Object component, Object attributeValue) {}
	
	public void serializeComponentContent( Object component, Object contentValue) {}
	
	public void start() {
		try {
			if( schemaRoot == null)
				schemaRoot = JAXPFactoryProvider.getDefault().createDOMDocument();
			Document ownerDocument = DOMOperations.toDocument( schemaRoot);
			Node node = SchemaGeneratorUtils.generateSchemaHeader( ownerDocument, getNamespaceResolver(), getTargetNamespace());
			// Do not join the strings - carriage returns should appear
			StringBuffer infoBuffer = new StringBuffer( 1000);
			infoBuffer.append( "\nGenerated on  " + new Date() + " \n");
			infoBuffer.append( "with ADOS XML Studio 2.0.1 Content Generator \n");
			infoBuffer.append( "Document to XSD Generator ver 0.1.0 \n");
			// The comment goes in before the header so that the header stays the last child, which
			// serializeComponent depends on.
			schemaRoot.appendChild( ownerDocument.createComment( infoBuffer.toString()));
			schemaRoot.appendChild( node);
		}
		catch ( Exception anyExc) {
			handleException( anyExc);
		}
	}
	
	/**
	 * Wraps any failure in a RuntimeException; since this method is protected, a subclass can
	 * replace the behaviour.
	 */
	protected void handleException( Exception exception) {
		throw new RuntimeException( exception);
	}
	
	/**
	 * Returns the single root whatever namespace is passed.
	 */
	public Node getSchemaRoot( String targetNamespace) {
		return schemaRoot;
	}
	
	public String getTargetNamespace() {
		return targetNamespace;
	}
	
	public INamespaceResolver getNamespaceResolver() {
		return namespaceResolver;
	}
}
