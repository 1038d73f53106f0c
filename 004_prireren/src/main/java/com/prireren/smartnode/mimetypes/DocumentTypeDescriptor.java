/*
 * Identifies a document class in one of two ways, chosen by the constructor: a prefix with
 * namespace URIs, or a list of public/system ID pairs. Both lists are created on first add, so a
 * null list means empty and every reader checks for it. The isDeclared overloads test a namespace,
 * an ID pair or an entity resolver against these lists, and the default getters return the first
 * entry added. Supported mime types are kept as one ';'-joined string.
 */
package com.prireren.smartnode.mimetypes;

import com.prireren.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Describes a document class. A document class is identified either
 * by a prefix with one or several namespace URIs, or by one or several
 * alternative document type declarations (public-id + system-id tuples).
 */


public class DocumentTypeDescriptor 
	extends AbstractDescriptor
{
    public static final DocumentTypeDescriptor[] EMPTY = new DocumentTypeDescriptor[0];
    
	public static final short TYPE_PREFIX_ID 	= 0x0001;
	public static final short TYPE_DOCUMENT_ID	= 0x0002;

	private String descriptorID;
	private short descriptorType;
	private List documentIDs;			// list of pairs of Public-ID / System-ID strings
	private List namespaces;
	
	private String supportedMimeTypes;
    
    private String defaultElementName;
    
	/**
	 * Rejects a null prefix or URI; the URI becomes the first namespace and so the default one.
	 */
	public DocumentTypeDescriptor(String prefix, String docUri)
	{
		if ((prefix == null) || 
			(docUri == null))
			throw new RuntimeException("Neither prefix nor uri sghould not be null for this descriptor");
		descriptorType = TYPE_PREFIX_ID;
		descriptorID = prefix;
		addNamespace(docUri);
	}
	
	/**
	 * Null IDs are accepted, but addDocumentIDs then stores no pair, leaving the descriptor with
	 * no declaration.
	 */
	public DocumentTypeDescriptor(String id, String systemId, String publicId)
	{
		descriptorType = TYPE_DOCUMENT_ID;
		descriptorID = id;
		addDocumentIDs(systemId, publicId);
	}

	public String getDescriptorID()
	{
		return (descriptorID);
	}
	
	public short getDescriptorType()
	{
		return (descriptorType);
	}

	public void addDocumentIDs(String systemId, String publicId)
	{
		if ((systemId == null) || 
		 	(publicId == null))
		 	return;
		if (documentIDs == null)
			documentIDs = new ArrayList();
		// The first argument goes to slot 0 and the second to slot 1; every reader below treats
		// slot 0 as the public id and slot 1 as the system id.
		String docIDs[] = {systemId, publicId};
		documentIDs.add(docIDs);
	}
	
	public void addNamespace(String namespaceURI)
	{
		if (namespaceURI == null)
			return;
		if (namespaces == null)
			namespaces = new ArrayList();
		// Keeps namespaces unique and in insertion order, so the first one added stays the
		// default.
		if (namespaces.contains(namespaceURI))
			return;
		namespaces.add(namespaceURI);
	}
		
	public boolean isDeclared(String namespaceURI) {
		if ((namespaceURI == null) || (namespaces == null) || (namespaces.isEmpty()))
			return (false);
		return (namespaces.contains(namespaceURI));
	}
	
	public boolean isDeclared(String strSystemId, String strPublicId) {
		if ((strPublicId == null) && (strSystemId == null))
			return false;
		if ((documentIDs == null) || documentIDs.isEmpty())
			return false;
		int iCurrent = 0;
		String[] declared;
		for (;iCurrent < documentIDs.size(); iCurrent++) {
			declared = (String[])documentIDs.get(iCurrent);
			// A non-null public id decides alone and the system id is then never compared.
			// Example: with the pair {"P1","S1"}, a call with (S1, P2) gives false and (S1, null)
			// gives true.
			if ((strPublicId != null && (strPublicId.equals(declared[0]))))
				return true;
			else if (strPublicId != null)
				continue;
			// Reached only with a null public id, so the check at the top guarantees the system id
			// is non-null here.
			if (strSystemId.equals(declared[1]))
				return true;
		}
		return false;
	}

    public InputSource isDeclared(EntityResolver resolver) {
        if (resolver == null) return null;
		if ((documentIDs == null) || documentIDs.isEmpty())
			return null;
		int iCurrent = 0;
		String[] declared;
        InputSource input;
        try {
            for (;iCurrent < documentIDs.size(); iCurrent++) {
                declared = (String[])documentIDs.get(iCurrent);
                // Pairs are tried in order and the first non-null source wins; an exception from
                // any attempt ends the search with null, skipping later pairs.
                input = resolver.resolveEntity(declared[0], declared[1]);
                if (input == null) continue;
                return input;
            }
        } catch (Exception ex) {
            return null;
        }
		return null;
    }
	
	public String[] getDeclaredNamespaces() {
		if ((namespaces == null) || (namespaces.isEmpty()))
			return (StringUtils.EMPTY_ARRAY);
		return (StringUtils.toStringArray(namespaces));
	}
	
	/**
	 * the first registered namespace
	 */
	public String getDefaultNamespace()
	{
		if ((namespaces == null) || (namespaces.isEmpty()))
			return (null);
		return ((String)namespaces.get(0));
	}
	/**
	 * the system id of the first registered declaration
	 */
	public String getDefaultSystemID()
	{
		if ((documentIDs == null) || (documentIDs.isEmpty()))
			return (null);
		String[] arrIDs = (String[])documentIDs.get(0);
		return (arrIDs[1]);
	}
	/**
	 * the public id of the first registered declaration
	 */
	public String getDefaultPublicID()
	{
		if ((documentIDs == null) || (documentIDs.isEmpty()))
			return (null);
		String[] arrIDs = (String[])documentIDs.get(0);
		return (arrIDs[0]);
	}

	public String getSupportedMimeTypes()
	{
		return (supportedMimeTypes);
	}
	
	public boolean isCompartibleWithMimeType(String userMimeType) {
		return StringUtils.contains(supportedMimeTypes, userMimeType, ';');
	}

	public void appendSupportedMimeType(String mimeType)
	{
		if (mimeType == null)
			return;
		if (supportedMimeTypes == null) {
			supportedMimeTypes = mimeType;
			return;
		}
		// Skips a type already in the list, so appending text/xml, then application/xml, then
		// text/xml again leaves "text/xml;application/xml".
		if (isCompartibleWithMimeType(mimeType))
			return;
		supportedMimeTypes = supportedMimeTypes + ';' + mimeType;
	}
	
    public String getDefaultElementName() {
        return defaultElementName;
    }
    public void setDefaultElementName(String name) {
        defaultElementName = name;
    }
	
	public String toString()	{
		StringBuffer buff = new StringBuffer(100);
		buff.append("DocTypeDesc id=" + getDescriptorID());
		buff.append(" mimeTypes=" + getSupportedMimeTypes());
		return (buff.toString());
	}
}
