package com.prireren.eclipse.xmleditor.model;

import org.eclipse.core.resources.IResource;
import org.xml.sax.InputSource;

/**
 * This definition is used to gain access to files and buffers when parsing.
 * Because some parsing occurs on a document or a file, this helper class is needed to have an access.
 * This is also the simplest way to recognize somes positions, so it learns to get textual views of files
 */
public interface IDocumentBuffer {

	/**
	 * @return the Eclipse resource that may describe this XML view model
	 */
	public IResource getUnderlyingResource();
	
	/**
	 * @return the corresponding InputSource assuming IDocument usage
	 */
	public InputSource getInputSource();
		
	/**
	 * @return the system id of this document buffer
	 */
	public String getSystemID();
	
	/**
	 * @return true if this buffer is available on Document
	 */
	public boolean isAvailable();
	
	/**
     * @param line the line (starting from 1 to the maximum of lines)
	 * @param position the position within the line
	 * @return the absolute position of the position if possible. -1 if out of bound or failed.
	 */
	public int getAbsoluteLinePosition(int line, int position);
	
    /**
     * @param line the line (starting from 1 to the maximum of lines)
     * @return the line data located at the given line
     */
    public String getLineData(int line);
    
}
