package com.prireren.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * This class expose an internal buffer to read or write information.
 * <br>Provides reader and writer objects to access the buffer info.
 * <br>User can retrieve content information by getContent() operation.
 * 
 */
public class InternalBuffer
{
	
StringBuffer buffer;
InternalReader reader;
InternalWriter writer;
String encoding;
	/**
	 * Read offset shared by the reader. Writes always append at the end, so reading and writing
	 * can interleave.
	 */
	int position = 0;


	
public InternalBuffer()
	{
	buffer = new StringBuffer(1000);
	reader = new InternalReader(this);
	writer = new InternalWriter(this);
	encoding = "UTF-8";
	}


public Reader getReader()
	{
	return reader;
	}

public Writer getWriter()
	{
	return writer;
	}

public String getContent()
	{
	return buffer.toString();
	}

public void dispose()
	{
	// After dispose the reader and writer still point to this owner, and any later call hits a
	// null buffer.
	buffer = null;
	reader = null;
	writer = null;
	}

/**
 * Set the reading position to zero.
 */
public void reset()
	{
	// Only the read offset is rewound; the buffer content is kept.
	position = 0;
	}

private static class InternalReader extends Reader
	{
	
	private final InternalBuffer owner;

		private InternalReader(InternalBuffer owner)
			{
        this.owner = owner;
			}

		/* (non-Javadoc)
		 * @see java.io.Reader#close()
		 */
		public void close() 
			{
			}

		/* (non-Javadoc)
		 * @see java.io.Reader#read(char[])
		 */
		public int read(char[] cbuf) throws IOException
			{
			return read(cbuf, 0, cbuf.length);
			}

		/* (non-Javadoc)
		 * @see java.io.Reader#read(char[], int, int)
		 */
		public int read(char[] cbuf, int off, int len) throws IOException
			{
			// Returns -1 once every character has been read, and at once for an empty buffer.
			if(owner.position > owner.buffer.length() - 1)
				return -1;
			
			// Clamps to the remaining characters: length 10, position 7 and len 5 copy 3, leaving
			// position 10.
			if(len > owner.buffer.length() - owner.position)
				len = owner.buffer.length() - owner.position;
			owner.buffer.getChars(owner.position, owner.position + len, cbuf, off);
			owner.position += len;
			return len;
			}
	}

private static class InternalWriter extends Writer
	{
	
	private final InternalBuffer owner;

		private InternalWriter(InternalBuffer owner)
			{
        this.owner = owner;
			}
		/* (non-Javadoc)
		 * @see java.io.Writer#close()
		 */
		public void close()
			{
			}

		/* (non-Javadoc)
		 * @see java.io.Writer#flush()
		 */
		public void flush()
			{
			}

		/* (non-Javadoc)
		 * @see java.io.Writer#write(char[], int, int)
		 */
		public void write(char[] cbuf, int off, int len)
			{
			// The read position is not moved, so the next read sees the appended text.
			owner.buffer.append(cbuf, off, len);
			}

		
	}

private static abstract class InternalInputStream extends InputStream
	{
	
	private final InternalBuffer owner;

		private InternalInputStream(InternalBuffer owner)
			{
        this.owner = owner;
			}
	}
}
