/*
 * Buffers characters from a source Reader and tracks the line number of the last char consumed and
 * its position within that line. read, the array read and readLine all refill the shared buffer
 * through fill and update lineNumber, linePointer and atLineStart by one rule: a line is counted
 * when its first char is read, and a '\r' directly followed by '\n' ends only one line. Reads and
 * close synchronize on lock, which the public constructors set to the source.
 */
package com.prireren.xmlstudio.wsdleditor.document;

import java.io.IOException;
import java.io.Reader;

public class NewLineReader extends Reader {

    
    public static final int DEFAULT_BUFFER_SIZE = 8192;		//The size of the buffer
    public static final int DEFAULT_LINE_LENGTH = 80;
    
    private Reader source;
    private char[] buffer;			//Read buffer
    private int pos;				//Current position in the buffer
    private int limit; 			//Number of chars held in the buffer
    private int lineNumber;		//Current line number
    /**
     * Chars consumed on the current line, terminator included; after reading "a\r\n" it is 3.
     */
    private int linePointer;
    private boolean atLineStart;	//True while at start of line
    
    //Constructor
    protected NewLineReader() {
	super();
    }
    
    //Constructor
    public NewLineReader(Reader newSource) {
        this(newSource, DEFAULT_BUFFER_SIZE);
    }
    
    //Constructor
    public NewLineReader(Reader newSource, int sz) {
        super(newSource);
        init(newSource, sz);
    }
    
    //Setup buffer and positions
    protected void init(Reader newSource, int sz) {
	// Non-positive sizes fall back to 8192, so the buffer always holds at least one char.
	if (sz <= 0) {
	    sz = DEFAULT_BUFFER_SIZE;
	}
	buffer = new char[sz];
	pos = 0;
	limit = 0;
	source = newSource;
	lineNumber = 0;
	linePointer = 0;
	atLineStart = true;
    }
    
    //Fail if the reader has been closed
    private void ensureOpen() throws IOException {
        if (source == null) {
            throw new IOException("Reader closed.");
	}
    }
    
    //Refill the buffer, retrying while the source delivers no chars
    private int fill() throws IOException {
        synchronized (lock) {
            ensureOpen();
            do {
                // At end of stream limit becomes -1; with pos at 0, pos >= limit stays true and
                // every later read calls fill again.
                limit = source.read(buffer);
	    }
	    while (limit == 0);
            pos = 0;
            return limit;
        }
    }

    public int read() throws IOException {
        synchronized (lock) {
            if (pos >= limit) {
                if (fill() < 0)
                    return -1;
	    }
            // A line is counted on its first char rather than on its terminator, so getLineNumber
            // gives the line of the last char read, and 0 before any read.
            if (atLineStart) {
                lineNumber++;
                linePointer = 0;
                atLineStart = false;
	    }
            char c = buffer[pos++];
            linePointer++;
            switch (c) {
            case '\n':
                atLineStart = true;
                break;
            case '\r':
                // A '\r' at the buffer end needs a refill to peek at the next char without
                // consuming it; at end of stream the '\r' closes the line.
                if(pos >= limit) {
                    if(fill() < 0) {
                        atLineStart = true;
                        break;
                    }
		}
                // For "\r\n" the line stays open so that the '\n' read next ends it; marking both
                // would count an empty line between them.
                if(buffer[pos] == '\n') {
                    break;
		}
                atLineStart = true;
                break;
	    }
            return c;
	}
	
    }
    
    /**
     * Copies until maxLen chars are taken or the stream ends, refilling as the buffer drains, and
     * returns -1 only when nothing was available at entry; line tracking runs afterwards over the
     * copied chars.
     */
    public int read(char[] cbuf, int offset, int maxLen) throws IOException, ArrayIndexOutOfBoundsException {
        synchronized (lock) {
            if (offset >= 0 && maxLen >= 0 && cbuf.length >= offset + maxLen) {     //Check the requested range fits the array
                if (pos >= limit) {
                    if (fill() < 0)
                        return -1;
		}
                int copyPointer = 0;
                while (maxLen > 0) {
                    int copyLen = 0;
                    int avail = limit - pos;
                    if (avail >= maxLen) {
                        copyLen = maxLen;
		    }
		    else {
                        copyLen = avail;
		    }
                    if (copyLen <= 0)
                        break;
                    System.arraycopy(buffer, pos, cbuf, offset + copyPointer, copyLen);
                    copyPointer += copyLen;
                    pos += copyLen;
                    maxLen -= copyLen;
                    if (pos >= limit) {
                        if (fill() < 0)
                            break;
		    }
		}
                // Same line rules as read(); e.g. on a fresh reader, copying "ab\ncd" leaves
                // lineNumber 2 and linePointer 2.
                for (int i = 0; i < copyPointer; i++) {
                    if (atLineStart) {
                        lineNumber++;
                        linePointer = 0;
                        atLineStart = false;
		    }
                    char c = cbuf[offset + i];
                    linePointer++;
                    switch (c) {
                    case '\n':
                        atLineStart = true;
                        break;
                    case '\r':
                        if (i == copyPointer - 1) { 		//If at the last copied char, look ahead in the buffer
                            if (pos >= limit && fill() < 0) {
                                atLineStart = true;
                                break;
                            }
                            if (buffer[pos] == '\n')
                                break;
                            atLineStart = true;
                            break;
			}
                        if (cbuf[offset + i + 1] == '\n') {	//Otherwise look at the next copied char
                            break;
			}
                        atLineStart = true;
                        break;
		    }
		}

                return copyPointer;	//return count of chars
	    }
	    // Reached for a negative offset or length, or for a range running past the end of cbuf.
	    throw new ArrayIndexOutOfBoundsException();
	}
	
    }
    
    
    public String readLine() throws IOException {
        // The default keeps the terminator chars in the returned line.
        return readLine(true);
    }
    
    public String readLine(boolean ignoreBlankLine) throws IOException {
        return readLine(ignoreBlankLine, null);
    }
    
    public String readLine(boolean ignoreBlankLine, char newLineChar) throws IOException {
        char[] nl = new char[1];
	nl[0] = newLineChar;
	return readLine(ignoreBlankLine, nl);
    }
    
    //Read a line; the line terminator is dropped, replaced by the given chars or kept
    public String readLine(boolean ignoreBlankLine, char[] newLineChar) throws IOException {
	synchronized(lock) {
            StringBuffer textBuffer;
            if (pos >= limit) {
                if (fill() < 0)
                    return null;
	    }
            if (atLineStart) {
                lineNumber++;
                linePointer = 0;
                atLineStart = false;
          }
            // posStart marks the first line char not yet copied into textBuffer; it resets to 0
            // after a refill because the earlier chars were appended first.
            int posStart = pos;
            char c;
            textBuffer = new StringBuffer(DEFAULT_LINE_LENGTH);
            do {
                c = buffer[pos++];
                linePointer++;
                switch (c) {
                // ignoreBlankLine false drops the terminator, true with newLineChar replaces it,
                // and true with null keeps it; for "ab\r\ncd" these give "ab", "ab|" with '|', and
                // "ab\r\n".
                case '\r':
                    atLineStart = true;
                    if (!ignoreBlankLine) {
                        textBuffer.append(buffer, posStart, pos - posStart - 1);
		    }
		    else if (newLineChar != null) {
                        textBuffer.append(buffer, posStart, pos - posStart - 1);
                        textBuffer.append(newLineChar);
		    }
		    else {
                        textBuffer.append(buffer, posStart, pos - posStart);
		    }
                    if (pos >= limit) {
                        if (fill() < 0) {
                            return textBuffer.toString();
			}
                        posStart = 0;
		    }
                    // A '\n' after '\r' is consumed and counted as part of the same terminator,
                    // and it is appended only when terminators are kept.
                    if(buffer[pos] == '\n') {
                        pos++;
                        linePointer++;
                        if (ignoreBlankLine && newLineChar == null) {
                            textBuffer.append('\n');
			}
		    }
                    return textBuffer.toString();
                case '\n':
                    atLineStart = true;
                    if (!ignoreBlankLine) {
                        textBuffer.append(buffer, posStart, pos - posStart - 1);
		    }
		    else if (newLineChar != null) {
                        textBuffer.append(buffer, posStart, pos - posStart - 1);
                        textBuffer.append(newLineChar);
		    }
		    else {
                        textBuffer.append(buffer, posStart, pos - posStart);
		    }
                    return textBuffer.toString();
		}
                // With no terminator yet, the chars so far are saved before fill overwrites the
                // buffer; end of stream returns the unterminated last line.
                if (pos >= limit) {
                    textBuffer.append(buffer, posStart, pos - posStart);
                    if (fill() < 0) {
                        return textBuffer.toString();
		    }
                    posStart = 0;
		}
	    }
	    while (true);
	}
    }
    
    
    
    /**
     * After close the next refill throws "Reader closed."; a second close does nothing more.
     */
    public void close() throws IOException {
        synchronized (lock) {
            if (source != null) {
                source.close();
	    }
            source = null;
            buffer = null;
	}
	
    }
    
    public int getLineNumber() {
        return lineNumber;
    }
    
    public int getLinePointer() {
        return this.linePointer;
    }
}
