package com.prireren.eclipse.xmleditor.model;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.xmlstudio.ide.utils.EDocumentReader;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.xml.sax.InputSource;

/**
 * a document buffer that is read directly from the wrapped document
 */
public class DirectDocumentBuffer implements IDocumentBuffer{

	/**
	 * A null document makes the buffer unavailable: the position helpers then return -1,
	 * getInputSource returns null and getLength returns 0.
	 */
	private IDocument document;
	/**
	 * Filled only by setResourceSystemID; getSystemID is derived from the resource this maps to,
	 * not from the string itself.
	 */
	private String resourceSystemId;
	
	public DirectDocumentBuffer(IDocument document)
	{
		this.document = document;
	}
	
	public IDocument getDocument() {
		return document;
	}

	/**
	 * @return the corresponding InputSource assuming IDocument usage
	 */
	public InputSource getInputSource()
	{
		// Callers must handle a null InputSource when there is no document to read.
		if (!isAvailable())
		{
			return null;
		}
		EDocumentReader reader = new EDocumentReader(document);
		DocumentInputSource source = new DocumentInputSource(reader);
		//specify now the system id using the getSystemID method
		source.setDocumentBuffer(this);
		// Null whenever no underlying resource is found for the stored system id.
		source.setSystemId(getSystemID());	
		return source;
	}	
	
	/**
	 * @return the corresponding resource (can be null if the buffer never come from a file based resource)
	 */
	public IResource getUnderlyingResource()
	{
		return EclipseResourceUtils.toResource(resourceSystemId);
	}
	
	public boolean isAvailable()
	{
		return document!=null;
	}
	
	public boolean isReadOnly()
	{
		return isAvailable();
	}

	public void setResourceSystemID(String systemID)
	{
		this.resourceSystemId = systemID;
	}	
	
	//=== helper methods ========
	
	/**
	 * @param line the line (starting from 1 to the maximum of lines)
	 * @return the absolute position of the position if possible. -1 if out of bound or failed.
	 */
	public int getAbsoluteLinePosition(int line)
	{
		if (isAvailable() && line>=1)
		{
			try
			{
				// Lines are 1-based here but 0-based in IDocument; an index past the last line
				// returns -1 instead of letting getLineOffset throw.
				if (line-1 >= document.getNumberOfLines()) return -1;
				return document.getLineOffset(line-1);
			}
			catch (BadLocationException ble)
			{
				logError(ble);
			}
			
		}
		return -1;
	}
	
	/**
	 * @param line the line (starting from 1 to the maximum of lines)
	 * @param position the position within the line (starting from 1 to the maximum of characters within the line)
	 * @return the absolute position of the position if possible. -1 if out of bound or failed.
	 */
	public int getAbsoluteLinePosition(int line, int position)
	{
		if (isAvailable() && line>=1)
		{
			int absLinePos = getAbsoluteLinePosition(line);
			// position is 1-based: line offset 40 with position 1 gives 40 and position 5 gives
			// 44, while position 0 gives 39, one before the line start.
			return absLinePos == -1 ? -1: absLinePos+position-1; 
		}
		return -1;
	}	
	
	/**
	 * @param offset
	 * @return the line number for the given offset
	 */
	public int getLinePosition(int offset)
	{
		if (!isAvailable())
		{
			return -1;
		}
		try
		{
			// Turns IDocument's 0-based line index back into a 1-based line.
			return document.getLineOfOffset(offset) + 1;
		}
		catch (BadLocationException bad)
		{
			logError(bad);
			return -1; 
		}
	}	
	
    /**
     * @param line the line (starting from 1 to the maximum of lines)
     * @return the line data located at the given line
     */
    public String getLineData(int line)
    {
    	if (!isAvailable())
    	{
    		return null;
    	}
    	try
    	{
			// The region excludes the line delimiter; a line outside the document returns null
			// after logging.
			IRegion r = document.getLineInformation(line - 1);
			return document.get(r.getOffset(),r.getLength());
    	} catch (BadLocationException ble)
    	{
    		logError(ble);
    		return null;
    	}
    }

	public String getSystemID()
	{
		return getUnderlyingResource()!=null ? EclipseResourceUtils.resolveResourceURI(getUnderlyingResource()) : null;
	}	
	
	protected int getLength() {		
		return document == null ? 0 : document.getLength();
	}

	protected void logError(Exception e)
	{
		EclipseResourceUtils.log(XmlPlugin.getDefault(),e);
	}	
}
