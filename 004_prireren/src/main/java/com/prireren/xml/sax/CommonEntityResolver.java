package com.prireren.xml.sax;

import com.prireren.smartnode.mimetypes.DocumentTypeDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves the external entities of document types that the MIME registry declares to the system
 * id the registry holds for them, so that known DTDs are read from their registered copies.
 * Anything else is left to the parser.
 */
public class CommonEntityResolver implements EntityResolver
{
	private static CommonEntityResolver instance;

	public static CommonEntityResolver getDefault()
	{
		if (instance == null)
			instance = new CommonEntityResolver();
		return instance;
	}

	public InputSource resolveEntity(String publicId, String systemId)
	{
		DocumentTypeDescriptor descriptor = MimeTypeRegistry.getDefault().getDocumentTypeDescriptor(systemId, publicId);
		if (descriptor == null)
			return null;
		String location = descriptor.getDefaultSystemID();
		if (location == null || location.equals(systemId))
			return null;
		InputSource source = new InputSource(location);
		source.setPublicId(publicId);
		return source;
	}
}
