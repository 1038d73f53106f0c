/*
 * Extends the SAX InputSource so that reader stages can be stacked over its character stream.
 * addPipelineReader appends a stage only while a base reader is set and no chaining is running,
 * and getCharacterStream then links each stage's source to the previous stage's target, feeding
 * the first stage from the base reader and returning the last stage's target. reset rewinds the
 * base stream and drops every stage.
 */
package com.prireren.eclipse.xmleditor.model;

import com.prireren.core.utils.io.IPipelineReader;
import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * this special inputsource can chain pipeline readers on top of its character stream
 *
 */
public class DocumentInputSource extends InputSource{
	/**
	 * True only while getCharacterStream is linking the stages, so isIncorporatedReaderSupported
	 * reports false during that time.
	 */
	private boolean reading;

	public DocumentInputSource()
	{
		
	}		
	
	public DocumentInputSource(String systemID)
	{
		super(systemID);
	}
	
	
	public DocumentInputSource(InputStream inputStream)
	{
		super(inputStream);
	}	
	
	public DocumentInputSource(Reader reader)
	{
		super(reader);
	}
	
	public boolean isIncorporatedReaderSupported()
	{
		return super.getCharacterStream() != null && !reading;
	}
	
	/**
	 * Stages in chaining order; stays null until addPipelineReader first accepts a reader.
	 */
	private List pipelineReaders;
	
	/* (non-Javadoc)
	 * @see org.xml.sax.InputSource#getCharacterStream()
	 */
	public Reader getCharacterStream() {
		if (pipelineReaders == null || pipelineReaders.isEmpty())
			return super.getCharacterStream();
		reading = true;	
		try
		{
			((IPipelineReader)pipelineReaders.get(0)).setSource(super.getCharacterStream());
			// With three stages A, B and C, A reads the base reader, B reads A's target, C reads
			// B's target, and C's target is returned.
			for (int i = 1; i < pipelineReaders.size(); i++)
			{
				((IPipelineReader)pipelineReaders.get(i)).setSource(((IPipelineReader)pipelineReaders.get(i-1)).getTarget());
			}			
		}finally
		{
			reading = false;
		}
		
		return ((IPipelineReader)pipelineReaders.get(pipelineReaders.size()-1)).getTarget();
	}

	public boolean addPipelineReader(IPipelineReader reader)
	{
		Assert.assertNotNull(reader);
		// Refused when there is no base character stream or while chaining is running; the caller
		// gets false and the list is left unchanged.
		if (!isIncorporatedReaderSupported())
		{
			return false;
		}
		if (pipelineReaders == null)
			pipelineReaders = new ArrayList();
		pipelineReaders.add(reader);
		return true;
	}

	public void setDocumentBuffer(IDocumentBuffer buffer)
	{
	}	

	public void reset()
	{
		if (getCharacterStream()!=null)
		{
			try
			{
				getCharacterStream().reset();
			} catch (IOException e)
			{
				EclipseResourceUtils.log(XmlPlugin.getDefault(),e);
			}
		}
		this.reading = false;
		this.pipelineReaders = null;
	}
}
