/*
 * Adapts a byte stream to a Reader that accepts only 7-bit ASCII. Each byte maps directly to the
 * char of the same value, and any byte above 127 raises an IOException whose message names its
 * value. Both read methods check the bytes, while skip, mark, reset and close pass straight to the
 * stream.
 */
package com.prireren.schema.net;

import com.prireren.schema.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Locale;

public class ASCIIReader extends Reader
{
	/** default buffer size for ascii-reading operations. */
	public final static int DEFAULT_BUFFER_SIZE = 2048;
	
	/** read-buffer */
	protected byte[] buffer;
	/** inputstream */
	protected InputStream input;
	
	/** the native locale */
	private Locale locale = null;

	public ASCIIReader(InputStream in)
	{
		this(in, DEFAULT_BUFFER_SIZE, Locale.getDefault());
	}

	public ASCIIReader(InputStream in, Locale loc)
	{
		this(in, DEFAULT_BUFFER_SIZE, loc);
	}

	public ASCIIReader(InputStream in, int bufferSize, Locale loc)
	{
		input = in;
		buffer = new byte[bufferSize];
		locale = loc;
	}
	
	public int read() throws IOException
	{
		int res = input.read();
		// End of stream returns -1, which passes this check unchanged.
		if (res > 127)
		{
			String err = Messages.getString("err.ascii.invalid");
			err = Messages.setInternalVariable(err, "%byte", Integer.toString(res));
			throw new IOException(err);
		}
		return res;
	}
	
	public int read(char[] cbuf, int off, int len) throws IOException
	{
		// At most one buffer-full is read per call, so callers may get fewer chars than they asked
		// for even before end of stream.
		if (len > buffer.length)
		{
			len = buffer.length;
		}
		int res = input.read(buffer, 0, len);
		// A result of -1 at end of stream skips the loop and is returned as is.
		for (int lpg=0; lpg<res; lpg++)
		{
			byte b = buffer[lpg];
			// bytes are signed, so every non-ascii value is negative
			if (b < 0)
			{
				String err = Messages.getString("err.ascii.invalid");
				err = Messages.setInternalVariable(err, "%byte", Integer.toString(b & 0xFF));
				throw new IOException(err);
			}
			cbuf[off + lpg] = (char)b;
		}
		return res;
	}
	
	public long skip(long len) throws IOException
	{
		return input.skip(len);
	}

	public boolean ready() throws IOException
	{
		// Always reports not ready, so callers cannot rely on ready to avoid blocking.
		return false;
	}
	
	public boolean markSupported()
	{
		return input.markSupported();
	}

	public void mark(int readAhead) throws IOException
	{
		input.mark(readAhead);
	}

	public void reset() throws IOException
	{
		input.reset();
	}
	
	public void close() throws IOException
	{
		input.close();
	}

}
