package com.prireren.schema.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Location of a schema document: its system id, resolved against a base, and the stream or
 * reader it is read from when the caller has one open already.
 */
public class URILocation
{
	protected String systemId = null;

	protected String absoluteURI = null;

	protected String baseSystemId = null;

	protected Reader reader = null;

	protected InputStream stream = null;

	public URILocation(String systemId)
	{
		this(systemId, null);
	}

	/**
	 * A null systemId throws a RuntimeException.
	 */
	public URILocation(String systemId, String baseSystemId)
	{
		this.systemId = systemId;
		this.baseSystemId = baseSystemId;
		absoluteURI = URIUtils.resolveAsString(systemId, baseSystemId);
	}

	public URILocation(Reader reader, String systemId)
	{
		this.reader = reader;
		setSystemId(systemId);
	}

	public URILocation(InputStream stream, String systemId)
	{
		this.stream = stream;
		setSystemId(systemId);
	}

	protected void setSystemId(String systemId)
	{
		this.systemId = systemId;
		if (systemId != null)
		{
			absoluteURI = URIUtils.resolveAsString(systemId, null);
		}
	}

	/**
	 * The resolved system id, or null when the location has only a stream or reader.
	 */
	public String getAbsoluteURI()
	{
		return absoluteURI;
	}

	/**
	 * The reader given, else a reader of the given byte stream in the encoding its first bytes
	 * show, else a reader of the document the system id names.
	 */
	public Reader getReader() throws IOException
	{
		if (reader != null)
		{
			return reader;
		}
		if (stream == null)
		{
			return URIUtils.getReader(systemId, baseSystemId);
		}
		RewindableInputStream input = new RewindableInputStream(stream);
		byte[] b = new byte[4];
		int count = 0;
		while (count < 4)
		{
			int c = input.read();
			if (c < 0)
			{
				break;
			}
			b[count++] = (byte) c;
		}
		Object[] encodingDesc = URIUtils.detectEncoding(b, count);
		input.reset();
		// skip the UTF-8 byte order mark
		if (count > 2 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF)
		{
			input.skip(3);
		}
		return URIUtils.createReader(input, (String) encodingDesc[0], (Boolean) encodingDesc[1]);
	}
}
