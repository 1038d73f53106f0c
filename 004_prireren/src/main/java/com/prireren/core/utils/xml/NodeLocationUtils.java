/*
 * Resolves DOM nodes to prefixed reference strings, reads literal or attribute values from
 * reference expressions, and determines a document's MIME type, looking up prefixes, namespaces
 * and types through the default MimeTypeRegistry. resolveLocation feeds resolveNodeValue into
 * LocationManager to turn such a value into a resource URI. The MIME type overloads fall back from
 * the root namespace to the doctype and then to a default.
 */
package com.prireren.core.utils.xml;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.smartnode.mimetypes.DocumentTypeDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xml.dom.ext.DOMOperations;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The node manipulation handy functions
 * 
 */
public class NodeLocationUtils {
	
	/*
	 * @return a reference to this node, built from its prefix and local name
	 */
	public static String resolveNodeRef(final Node node) {
		if (node == null) {
			return null;
		}
		final String namespace = node.getNamespaceURI();
		final String localName = node.getLocalName();
		final String prefix = namespace == null ? null : MimeTypeRegistry.getDefault().getXMLPrefix(namespace);
		StringBuffer buffer = null;
		// Only elements and attributes produce a reference; any other node type yields null.
		switch (node.getNodeType()) {
			case Node.ATTRIBUTE_NODE:
				final Element ownerElement = ((Attr) node).getOwnerElement();
				if (ownerElement == null) {
					return null;
				}
				// Attribute references extend their owner element's reference, so an attribute
				// href with no namespace, on an element a whose namespace maps to prefix x, gives
				// x:a@href.
				final String ownerRef = resolveNodeRef(ownerElement);
				buffer = new StringBuffer(200);
				buffer.append(ownerRef);
				buffer.append('@');
				if (namespace == null) {
					buffer.append(localName);
					return buffer.toString();
				}
				// A namespace with no registered prefix is written as the wildcard *.
				buffer.append(prefix == null ? "*" : prefix); 
				buffer.append(':');
				buffer.append(localName);
				return buffer.toString();
			case Node.ELEMENT_NODE:
				if (namespace == null) {
					return localName;
				}
				buffer = new StringBuffer(200);
				buffer.append(prefix == null ? "*" : prefix); 
				buffer.append(':');
				buffer.append(localName);
				return buffer.toString();
			default:
				;
		}
		return null;
	}

	/**
	 * Resolve node reference
	 * @param node
	 * @param value
	 * @return
	 */
	public static String resolveNodeValue(final Node node, final String value) {
		if (value == null || value.length() == 0) {
			return null;
		}
		// A value wrapped in single quotes is a literal and the quotes are stripped, so '' yields
		// an empty string rather than null.
		if (value.length() >= 2 && value.charAt(0) == '\'' && value.charAt(value.length() - 1) == '\'') {
				return value.substring(1, value.length() - 1);
		}
		if (value.length() == 1 && value.charAt(0) == '/') {
			return value;
		}
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
			return null;
		}
		
		// Apart from literals and the lone slash, only attribute paths of the form /@name on an
		// element are supported.
		if (value.startsWith("/@") == false || value.length() == 2) {
			return null; // unsupported
		}
		
		final String ref = value.substring(2);
		final String name = DOMOperations.getLocalName(ref);
		final String namespace = MimeTypeRegistry.getDefault().resolveNamespace(ref);
		if (name == null) {
			return null;
		}
		final Element ownerElement = (Element) node; 
		// getAttributeNS returns an empty string for a missing attribute, so both missing and
		// empty values map to null.
		final String result = ownerElement.getAttributeNS(namespace, name);
		return result == null || result.length() == 0 ? null : result;
	}
	
	/**
	 * 
	 * @param baseUri
	 * @param node
	 * @param htmlRef
	 * @return
	 */
	public static String resolveLocation(final String baseUri, final Node node, final String htmlRef) {
		String link = resolveNodeValue(node, htmlRef);
		if (link == null) {
			return null;
		}
		return LocationManager.getDefault().resolveResourceURI(baseUri, link, false);
	}
	
	/**
	 * Return MIME type of this document
	 * @return String
	 */
	public static String getDocumentMimeType(final Node node) {
		return getDocumentMimeType(node, "text/xml");
	}

	/**
	 * Return MIME type of this document
	 * @return String
	 */
	public static String getDocumentMimeType(final Node node, final String defaultMimeType) {
		if (node == null || node.getNodeType() != Node.DOCUMENT_NODE) {
			return null;
		}
		final Document doc = (Document) node;
		final Element root = doc.getDocumentElement();
		if (root == null) {
			return defaultMimeType;
		}
		String mimeType = MimeTypeRegistry.getDefault().getNamespaceMimeType(root.getNamespaceURI());
		// A namespace type equal to the default is not taken as final; the doctype is consulted so
		// that a more specific type can win.
		if (mimeType == null || defaultMimeType != null && defaultMimeType.equals(mimeType)) {
			// The doctype overload returns text/xml rather than null when nothing is found, so a
			// root with an unmapped namespace and no doctype yields text/xml even when another
			// default was passed.
			mimeType = getDocumentMimeType(doc.getDoctype());
		}
		return mimeType == null ? defaultMimeType : mimeType;
	}

	public static String getDocumentMimeType(final DocumentType docType) {
		if (docType == null) {
			return "text/xml";
		}
		final DocumentTypeDescriptor doctypeDesc = MimeTypeRegistry.getDefault().getDocumentTypeDescriptor(
				docType.getSystemId(), docType.getPublicId());
		if (doctypeDesc == null) {
			return "text/xml";
		}
		final String mimeTypes = doctypeDesc.getSupportedMimeTypes();
		if (mimeTypes == null) {
			return "text/xml";
		}
		final String[] mimeType = StringUtils.parseArray(mimeTypes, ';', true);
		// Only the first entry of the semicolon-separated list is used.
		return mimeType.length == 0 ? "text/xml" : mimeType[0];
	}

	public static String getDocumentMimeType(final Source xmlSource) {
		if (xmlSource == null) {
			return null;
		}
		if (xmlSource instanceof DOMSource) {
			// For a DOM source whose node is not a Document, the node overload returns null.
			return getDocumentMimeType(((DOMSource) xmlSource).getNode());
		}
		final String uri = xmlSource.getSystemId();
		if (uri == null) {
			return null;
		}
		return MimeTypeRegistry.getDefault().getResourceMimeType(uri);
	}

}
