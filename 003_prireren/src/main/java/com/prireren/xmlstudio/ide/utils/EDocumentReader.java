/*
 * Reads an IDocument's characters one after another as a java.io.Reader. A single position index,
 * starting at -1 before anything is read, is advanced by both read methods and by skip. Both close
 * and reset set it back to -1, and marks are refused.
 */
package com.prireren.xmlstudio.ide.utils;

import java.io.IOException;
import java.io.Reader;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Reader over the contents of an open IDocument.
 * Do not implement this class for other utility/IO purposes
 */
public class EDocumentReader extends Reader {

	private IDocument document;
	/**
	 * Index of the last character returned; the next one read is at position+1.
	 */
	private int position;
	
	public EDocumentReader(IDocument document) {
		this.document = document;
		position=-1;
	}
	
	
	public void close() throws IOException {
		position=-1;
	}

	
	public void mark(int readAheadLimit) throws IOException {
		throw new IOException("Unsupported mark operations");
	}

	
	public boolean markSupported() {
		return false;
	}

	public int read() throws IOException {
		try {
			// End of input is reported when the next position would reach the document length.
			if (position + 1 >= document.getLength())
				return -1;
			position++;
			return document.getChar(position);
		} catch (BadLocationException e) {
			throw new IOException(e.getMessage());
		}
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		int start = position+1;
		int doclength = document.getLength();
		if (start == doclength) {
			return -1;
		}
		if (start > doclength) {
			throw new IOException("The end of the document has been reached");
		}
		
		int rangeEnds = start+len;
		// Clamps len to the characters left: with length 10, start 8 and len 5, len becomes 2,
		// position ends at 9, and the next call returns -1.
		if (rangeEnds > doclength) {
			len = doclength-start;
		}
		try {
			char[] data = document.get(start, len).toCharArray();
			System.arraycopy(data,0,cbuf,off,len);
			position += len;
			return len;
	    } catch(BadLocationException e) {
	    	throw new IOException(e.getMessage());
	    }
	}

	public int read(char[] cbuf) throws IOException {
		return read(cbuf, 0,  cbuf.length);
	}

	
	public boolean ready() throws IOException {
		return super.ready();
	}

	
	public void reset() throws IOException {
		// Rewinds to the document start, since no mark can exist.
		position=-1;
	}

	
	public long skip(long n) throws IOException {
		// With length 10, position -1 and n 20, this skips 10 and leaves position at 9.
		long skipped = Math.min(n, document.getLength() - 1 - position);
		position += skipped;
		return skipped;
	}

}
