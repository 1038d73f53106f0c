/*
 * Presents the document named by a system id as a buffer for bulk validation: the parser input and
 * the IResource are both derived from that id.
 */
package com.prireren.eclipse.xmleditor.actions.resources;

import com.prireren.eclipse.xmleditor.model.IDocumentBuffer;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.resources.IResource;
import org.xml.sax.InputSource;

public class ResourceDocumentBuffer implements IDocumentBuffer {

	private String systemId;
	
	public ResourceDocumentBuffer(String systemId){
		this.systemId = systemId;
	}	
	
	public int getAbsoluteLinePosition(int line, int column) {
		return 0;
	}

	public InputSource getInputSource() {
		// An InputSource holding only the system id, so the SAX parser opens the content from that
		// id itself.
		return new InputSource(getSystemID());
	}

	public String getLineData(int line) {
		return null;
	}

	public String getSystemID() {
		return systemId;
	}

	public IResource getUnderlyingResource() {
		return EclipseResourceUtils.toResource(systemId);
	}

	public boolean isAvailable() {
		return true;
	}

}
