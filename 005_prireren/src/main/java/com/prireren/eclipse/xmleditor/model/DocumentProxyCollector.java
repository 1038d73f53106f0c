/*
 * Wraps a DocumentProblemCollector bound to the given buffer and exposes it as its problem
 * collector; setting the encoding and clearing do nothing, and the system id is always null.
 */
package com.prireren.eclipse.xmleditor.model;

import com.prireren.eclipse.models.IProblemCollector;

public class DocumentProxyCollector implements IDocumentCollector {

	private DocumentProblemCollector problemCollector;
	
	public DocumentProxyCollector(IDocumentBuffer buffer)
	{
		problemCollector = new DocumentProblemCollector();
		problemCollector.setDocumentBuffer(buffer);
	}
	
	public IProblemCollector getProblemCollector()
	{
		return problemCollector;
	}
	
	public void setEncoding(String charset)
	{
	}
	
	public void clear()
	{
		
	}
	
	public String getSystemID()
	{
		return null;
	}	
}
