/*
 * Builds XSD fragments in a DOM document by creating nodes from XPath-style paths.
 * generateSchemaHeader makes the xsd:schema node with its annotation and namespace attributes.
 * createElementDefinition turns one element model into an xsd:element definition, passing each
 * child reference and attribute to createComponentNode. createComponentNode relies on
 * isLocalComponent to decide whether an attribute belongs to the default namespace.
 * compileNamespaceDecl renders the resolver's mappings as xmlns declarations for both the header
 * and the query builder, and no method keeps state between calls.
 */
package com.prireren.xml.transformers;

import com.prireren.core.utils.StringUtils;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.INamespaceResolver;
import com.prireren.xml.providers.NodeGeneratorException;
import com.prireren.xml.xerces.types.ElementModelInfo;
import com.prireren.xml.xpath.XPathEvaluationEngine;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	Helper class used for schema generation
 */
public class SchemaGeneratorUtils {
	/**
	 *		Creates the XPath query for schema creation
	 */
	public static void compileSchemaCreationQuery( INamespaceResolver namespaceResolver, List list) {
		// A null resolver adds nothing to the list.
		if( namespaceResolver == null)
			return;
		// Collect info about the list of output namespaces
		StringBuffer creationBuffer = new StringBuffer( 2000);
		String[] namespaces = namespaceResolver.getNamespaces();
		// Writes one xsd:schema step per namespace plus one, comma separated; with two namespaces
		// the first list entry is "xsd:schema,xsd:schema,xsd:schema".
		for( int i=0; i<namespaces.length +1; i++) {
			if( i > 0)
				creationBuffer.append( ",");
			creationBuffer.append( "xsd:schema");
		}
		list.add( creationBuffer.toString());

		// For each namespace this appends an indexed schema step with its targetNamespace test, a
		// semicolon and the full declaration string, so the declaration text repeats once per
		// namespace.
		for( int i=0; i<namespaces.length; i++) {
			creationBuffer.append( "xsd:schema[");
			creationBuffer.append( i);
			creationBuffer.append( "]");
			creationBuffer.append( "@targetNamespace='" + namespaces[ i] + "'");
			creationBuffer.append( ';');
			creationBuffer.append( compileNamespaceDecl( namespaceResolver));
		}		
		list.add( creationBuffer.toString());
	}
	
	/**
	 *	Generates a dummy schema header according to the output namespace rules
	 */
	public static Node generateSchemaHeader( Document schemaDocument, INamespaceResolver namespaceResolver, String defaultTargetNamespace) throws NodeGeneratorException {
		// Generate and header schema content
		NodeList nodes = XPathEvaluationEngine.getDefault().getXPathUpdateManager().createNodeContent( schemaDocument, "xsd:schema/xsd:annotation/xsd:documentation/'XML Studio Model generator ver 0.1'", namespaceResolver);
		// Exactly one node is expected back, and only the first is used below; any other count
		// fails the call, so no partial header is returned.
		if( nodes.getLength() != 1)
			throw new NodeGeneratorException( "Could not generate schema template");
		// Find and configure the schema element
		StringBuffer attributeSetupBuffer = new StringBuffer( "/@elementFormDefault='qualified'" +
															" attributeFormDefault='unqualified'");
		
		// Construct the namespace processing setting
		if( defaultTargetNamespace != null)
			attributeSetupBuffer.append( " targetNamespace='" + defaultTargetNamespace + "'");
		// The xmlns declarations follow a space, so they form one attribute list with the form
		// defaults and the optional targetNamespace, applied to the schema node in a single
		// updateNodeAttributes call.
		attributeSetupBuffer.append( " ");
		attributeSetupBuffer.append( compileNamespaceDecl( namespaceResolver));
		XPathEvaluationEngine.getDefault().getXPathUpdateManager().updateNodeAttributes( nodes.item( 0), attributeSetupBuffer.toString(), namespaceResolver);
		
		return nodes.item( 0);
	}
	
	/**
	 *	Creates an element definition in the XSD namespace
	 */
	public static Node createElementDefinition( Document document, ElementModelInfo elementInfo, INamespaceResolver namespaceResolver, String schemaNamespace) throws NodeGeneratorException {
		String defaultNamespace = namespaceResolver.getAnyNamespacePrefix( schemaNamespace);
		String qualifiedElementName = DOMOperations.getPrefixName( elementInfo.getDeclaredQName());
		try {
			// Only elements whose declared prefix equals the prefix the resolver gives for
			// schemaNamespace get a definition; the rest return null, which the serializer treats
			// as nothing to append.
			if(( !StringUtils.isEqual( qualifiedElementName, defaultNamespace)))
				return null;
			String[] elementContent;
			Node wrapperElementNode = null;
			// Generate the element wrapper content
			if( elementInfo.isSimpleType()) {
				// Simple type: the wrapper is the xsd:element, because the restriction is then
				// selected relative to it and given base xsd:string.
				String creationPath = "xsd:element/xsd:simpleType/xsd:restriction";
				wrapperElementNode = XPathEvaluationEngine.getDefault().getXPathUpdateManager().createSingleNodeContent( document, creationPath, namespaceResolver);
				// Set the default simple type base
				DOMOperations.addAttribute( XPathEvaluationEngine.getDefault().selectNode( wrapperElementNode, "xsd:simpleType/xsd:restriction", namespaceResolver), null, "base", "xsd:string");
			}
			else {
				// Complex type: the sequence and its nested choice are both made optional and
				// unbounded below, so the listed children may appear in any order and number.
				String creationPath = "xsd:element/xsd:complexType/xsd:sequence/xsd:choice";
				wrapperElementNode = XPathEvaluationEngine.getDefault().getXPathUpdateManager().createSingleNodeContent( document, creationPath, namespaceResolver);
			}
			// Only the local part is used as the name; the prefix was already checked against the
			// schema namespace.
			DOMOperations.addAttribute( wrapperElementNode, null, "name", elementInfo.getElementLocalName());
			// Simple-type elements take no child references or attributes, so they are complete
			// here.
			if( elementInfo.isSimpleType())
				return wrapperElementNode;
			if( elementInfo.hasMixedContent())
				DOMOperations.addAttribute( XPathEvaluationEngine.getDefault().selectNode( wrapperElementNode, "xsd:complexType", namespaceResolver), null, "mixed", "true");
			Node childNode = XPathEvaluationEngine.getDefault().selectNode( wrapperElementNode, "xsd:complexType/xsd:sequence", namespaceResolver);
			DOMOperations.addAttribute( childNode, null, "minOccurs", "0");
			DOMOperations.addAttribute( childNode, null, "maxOccurs", "unbounded");
			
			Node sequenceChoiceNode = XPathEvaluationEngine.getDefault().selectNode( wrapperElementNode, "xsd:complexType/xsd:sequence/xsd:choice", namespaceResolver);
			DOMOperations.addAttribute( sequenceChoiceNode, null, "minOccurs", "0");
			DOMOperations.addAttribute( sequenceChoiceNode, null, "maxOccurs", "unbounded");
			// The content description is split on ';' and each name becomes an xsd:element ref
			// inside the choice; for example, "a:b;a:c" gives two refs.
			elementContent = StringUtils.parseArray( elementInfo.getSchemaCompatibleContentDescription(), ';', true);
			for( int i=0; i<elementContent.length; i++) {
				// 1 - element reference
				Node componentNode = createComponentNode( document, 1, elementContent[ i], namespaceResolver, schemaNamespace);
				if( componentNode != null)
					sequenceChoiceNode.appendChild( componentNode);
			}
			// Attribute definitions go directly under xsd:complexType, after the sequence;
			// createComponentNode returns null for xmlns and xml names and for non-local
			// attributes, and those are skipped.
			String[] attributeContent = elementInfo.getAttributeNames( false);
			Node complexTypeNode = XPathEvaluationEngine.getDefault().selectNode( wrapperElementNode, "xsd:complexType", namespaceResolver);
			for( int i=0; i<attributeContent.length; i++) {
				// 2 - attribute definition
				Node componentNode = createComponentNode( document, 2, attributeContent[ i], namespaceResolver, schemaNamespace);
				if( componentNode != null)
					complexTypeNode.appendChild( componentNode);
			}
			return wrapperElementNode;
		}
		catch ( Exception exc) {
			// Every failure, including a NodeGeneratorException raised by the helpers, is
			// rewrapped in a new NodeGeneratorException.
			throw new NodeGeneratorException( exc);
		}
	}
	
	/**
	 * Compares the prefix of qName with what the resolver's getNamespace returns for
	 * defaultNamespace. A null name is never local. With no default namespace, a prefixed name is
	 * never local, while an unprefixed one still goes through the comparison.
	 */
	public static boolean isLocalComponent( String qName, String defaultNamespace, INamespaceResolver namespaceResolver) {
		if( qName == null)
			return false;
		String componentPrefix = DOMOperations.getPrefixName( qName);
		// A prefixed component is never local in the absence of default namespace
		if(( defaultNamespace == null) && ( componentPrefix != null) && ( componentPrefix.length() > 0))
			return false;
		String defaultPrefix = namespaceResolver.getNamespace( defaultNamespace);
		return StringUtils.isEqual( componentPrefix, defaultPrefix);
	}
	
	/**
	 * Builds one xsd:element ref (componentKind 1) or one local xsd:attribute (componentKind 2); a
	 * null document or name, or any other kind, yields null.
	 */
	protected static Node createComponentNode( Document document, int componentKind, String qualifiedName, INamespaceResolver namespaceResolver, String defaultNamespace) throws NodeGeneratorException {
		// componentKind: 1 - element, 2 - attribute
		if(( document == null) || (( 1 != componentKind) && ( 2 != componentKind)) || ( qualifiedName == null))
			return null;
		if( componentKind == 1) {
			Node newElementNode = XPathEvaluationEngine.getDefault().getXPathUpdateManager().createSingleNodeContent( document, "xsd:element", namespaceResolver);
			DOMOperations.addAttribute( newElementNode, null, "ref", qualifiedName);
			return newElementNode;
		}
		else {
			// Namespace declarations and xml: attributes are never declared in the schema.
			if(( "xmlns".equals( qualifiedName)) || ( qualifiedName.startsWith( "xmlns:") || ( qualifiedName.startsWith( "xml:"))))
				return null;
			else {
				// A local attribute is declared by its local name; for example, "a:size" with a
				// matching prefix gives name="size".
				if( isLocalComponent( qualifiedName, defaultNamespace, namespaceResolver)) {
					Node attributeNode = XPathEvaluationEngine.getDefault().getXPathUpdateManager().createSingleNodeContent( document, "xsd:attribute", namespaceResolver);
					DOMOperations.addAttribute( attributeNode, null, "name", DOMOperations.getLocalName( qualifiedName));
					return attributeNode;
				}
				// Not a local attribute - no definition is returned
				XPathEvaluationEngine.getDefault().getXPathUpdateManager().createSingleNodeContent( document, "xsd:attribute", namespaceResolver);
				return null;
			}
		}
	}
	
	/**
	 *	Creates a compatible namespace declaration.
	 *	The mappings are delivered as attributes of the root XSD node
	 */
	public static String compileNamespaceDecl( INamespaceResolver namespaceResolver) {
		// A null resolver yields null rather than an empty string.
		if( namespaceResolver == null)
			return null;
		String[] namespaces = namespaceResolver.getNamespaces();
		StringBuffer namespaceDeclarations = new StringBuffer( 2000);
		// Produces space-separated entries of the form xmlns:p="uri", with the prefix from
		// getAnyNamespacePrefix, such as xmlns:a="urn:a" xmlns:b="urn:b"; the XMLNS and XML
		// namespace URIs are left out.
		for( int i=0; i<namespaces.length; i++) {
			// Explicitly skip xmlns and xml namespaces
			if(( DOMOperations.XMLNS_URI.equals( namespaces[ i])) || ( DOMOperations.XML_URI.equals( namespaces[ i])))	{
				// skipped
			}
			else { // The namespace is either mapped to prefix or occupies the default position
				if( i > 0)
					namespaceDeclarations.append( ' ');
				namespaceDeclarations.append( "xmlns:");
				namespaceDeclarations.append( namespaceResolver.getAnyNamespacePrefix( namespaces[ i]));
				namespaceDeclarations.append( '=');
				namespaceDeclarations.append( '"');
				namespaceDeclarations.append( namespaces[ i]);
				namespaceDeclarations.append( '"');
			}
		}
		return namespaceDeclarations.toString();
	}
}
