package com.prireren.core.utils.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class MaxLineXmlFormattedReader extends Reader {

	/**
	 * currentLineLength carries over between read calls.
	 */
	int maxLineLength = 1000;
	int currentLineLength = 0;
	
	private BufferedReader r ;
	
	public MaxLineXmlFormattedReader( Reader r, int maxLineLength ){
		this.r = new BufferedReader(r);
		this.maxLineLength = maxLineLength;
	}
	
	public int read() throws IOException {
		char[] buf = new char[1];
		return read( buf ) <=0 ? -1 : buf[0];
	}
	/**
	  * Reads characters into the given buffer. Once the current line has reached
	  * maxLineLength characters, the next '<' is returned as a line break and the
	  * read stops there, so the '<' itself is delivered by the following read.
	  */
	public int read(char[] buffer, int offset, int length) throws IOException {
		// A limit below 10 turns line breaking off.
		if( maxLineLength < 10 ) // limit too small: pass data through unchanged
			return r.read(buffer, offset, length);
		// Marking the whole request lets reset rewind to the start of this chunk.
		r.mark(length);
		int ret = r.read(buffer, offset, length);
		if( ret <= 0 )
			return ret;
		
		for(int i=0; i<ret; i++ ){
			char c = buffer[offset + i]; 
			currentLineLength++;
			// A newline restarts the count. Past the limit, the next '<' is replaced by a newline.
			if( c=='\n')
				currentLineLength = 0;
			if( currentLineLength>=maxLineLength ){
				if( c=='\n')
					currentLineLength = 0;
				else{
					if( c == '<' ){
						currentLineLength = 0;
						// Rewinding and skipping i chars leaves the '<' unread for the next read.
						// Example: with limit 10 and a fresh line, a chunk whose tenth char is '<'
						// returns 10 chars, the last being '\n'.
						r.reset();
						r.skip(i);
						buffer[offset + i] = '\n';
						return i+1;
					}
				}
			}			
		}
		
		return ret;
	}

	public boolean markSupported() {
		return false;
	}

	public void close() throws IOException {
		r.close();
	}

	public boolean ready() throws IOException {
		return r.ready();
	}

	public void reset() throws IOException {
		r.reset();
	}

	public long skip(long n) throws IOException {
		return r.skip(n);
	}

}
