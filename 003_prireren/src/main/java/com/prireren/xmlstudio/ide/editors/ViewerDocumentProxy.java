package com.prireren.xmlstudio.ide.editors;

import com.prireren.core.utils.log.Debug;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextViewer;

/**
 * Instances of this class wrap a document and return a portion of its whole buffer: this portion is limited
 * to MAX_BUFFER_CHUNK characters in order to prevent memory outages with very large files.
 * 
 */
public class ViewerDocumentProxy extends StandardDocumentProxy {

	/**
	 * Shared by all instances and not final, so changing it changes every proxy at once.
	 */
	public static int MAX_BUFFER_CHUNK=200000;
	private boolean fetched=false;
	private TextViewer viewer;
	
	int chunk=0;
	
	public ViewerDocumentProxy(IDocument doc,TextViewer viewer) {
		super(doc);
		this.viewer=viewer;
	}
	
	/* (non-Javadoc)
	 * @see com.prireren.xmlstudio.ide.editors.StandardDocumentProxy#get()
	 */
	public String get() {
		if (getLength() == 0) {
			return super.get();
		}		
		getNumberOfLines();
		// Example: a 500000-character document gives a slice ending on the last whole line
		// within 200000 characters, while a 150000-character one is returned whole.
		final int theBufferLength=getLength();
		String result=null;
		try {
			result = get(0,theBufferLength);
		} catch (BadLocationException e) {
			result=super.get();
		}
		return result;
	}
	
	public String get(int offset, int length) throws BadLocationException {
		if (!fetched) {
			fetched=true;
		}
		return super.get(offset, length);
	}
	
	public int getTruncatedChunkLength(int length) {
		int theBufferLength=0;	
		if (length < MAX_BUFFER_CHUNK ) {
			theBufferLength=length;
		} else {
			theBufferLength=MAX_BUFFER_CHUNK;
		}
		return theBufferLength;
	}
	
	/**
	 * 
	 * @return the last line fitting in the max buffer chunk 
	 * @throws BadLocationException
	 */
	protected int getMaxChunkLine() throws BadLocationException {
		// Example: if offset 200000 falls on line 5000, line 4999 is the last whole line reported.
		// A document shorter than the chunk throws here.
		final int offset=getLineOfOffset(MAX_BUFFER_CHUNK);
		return ((offset==0)? 0 : offset-1);
	}
	
	public int getNumberOfLines() {
		try {
			return getMaxChunkLine()+1;
		} catch (BadLocationException e) {
			e.getMessage();
			// Shorter documents end up here and report their real line count.
			return super.getNumberOfLines();
		}
	}
	public int getLength() {
		final int overallLength=super.getLength();
		final int theBufferLength=getTruncatedChunkLength(overallLength);
		if (theBufferLength==overallLength) {
			return theBufferLength;
		}
		final int maxChunkLine=getNumberOfLines()-1;
		try {
			// Ends the reported length on the last whole line. For example, offset 199950 plus
			// length 40 minus 1 gives 199989.
			return getLineOffset(maxChunkLine)+getLineLength(maxChunkLine)-1;
		} catch (BadLocationException e) {
			Debug.printLog(e);
		}
		return super.getLength();
	}
	
	public IRegion getLineInformation(int line) throws BadLocationException {
		IRegion result=super.getLineInformation(line);
		// A single line spanning the whole original is cut to the truncated length.
		if (result.getOffset()==0 && result.getLength()==super.getLength()) {
			return new Region(0,getLength());
		}
		return result;
	}
}
