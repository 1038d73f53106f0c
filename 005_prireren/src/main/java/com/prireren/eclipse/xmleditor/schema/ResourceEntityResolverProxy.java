/*
 * Resolves external entities by asking the location manager to resolve each system ID against the
 * parent path of the parsed document, computed once from its system ID.
 */
package com.prireren.eclipse.xmleditor.schema;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class ResourceEntityResolverProxy implements EntityResolver {
            	
	private String parentPath;
	
	public ResourceEntityResolverProxy(String systemID) {
		this.parentPath = EclipseResourceUtils.extractParentPath(systemID);
	}
	
	/**
	 * Returns null when nothing resolves, which under SAX lets the parser open the system ID
	 * itself.
	 */
	public InputSource resolveEntity(String publicID, String systemID) throws SAXException {
		
		String resolved = LocationManager.getDefault().resolveResourceURI(systemID, parentPath, false);
		return resolved == null ? null : new InputSource(resolved);
	}
}
