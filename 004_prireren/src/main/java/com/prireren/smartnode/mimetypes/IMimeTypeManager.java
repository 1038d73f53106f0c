/*
 * Lookups a mime-type manager provides: descriptors by mime type, prefixes by namespace URI and
 * parameter values by slot.
 */
package com.prireren.smartnode.mimetypes;

public interface IMimeTypeManager
{
	public MimeTypeDescriptor getMimeTypeDescriptor(String mimeType, boolean createNew, boolean registerNew);
	
	public String getXMLPrefix(String namespaceURI);
	
	public Object getParameterValue(String mimeType, String slot, String id);
}
