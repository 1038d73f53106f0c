/*
 * Reads a whole byte stream into memory when constructed and serves it as one byte array or as a
 * decoded string. The constructor reads up to four bytes, drops the leading count that
 * XmlEncodingUtils.skipXmlHeder reports, pulls the rest in CHUNK_SIZE pieces, and joins everything
 * into data while clearing the chunk list. Afterwards read(byte[],int,int) copies slices of data,
 * and getAsString decodes it either with a named charset or byte by byte with '?' for bytes that
 * do not survive a round trip; reading chars throws.
 */
package com.prireren.eclipse.xmleditor.utils;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class XmlBufferedReader extends Reader
{

	private InputStream input;

	/** list of byte[] chunks */
	private List chunks = new ArrayList();

	private boolean allRead;

	/**
	 * Sum of the lengths of all chunks, used to size data.
	 */
	private int totalLength;

	public static final int CHUNK_SIZE = 2000;

	/**
	 * data decoded - null if not initialized
	 */
	private byte[] data;

	/**
	 * Only readAll == true is accepted; false throws before anything is read.
	 */
	public XmlBufferedReader(InputStream input, boolean readAll) throws IOException
	{
		this.input = input;
		if (!readAll)
		{
			throw new IOException(
			"Unsupported parameter readall");
		}

		byte b[] = new byte[4];
		int length = input.read(b);
		if (length != -1)
		{
			// Clamped to the number of bytes actually read, so a stream shorter than the header
			// length never gives a negative array size; the skipped bytes are left out of data.
			int skip = Math.min(XmlEncodingUtils.skipXmlHeder(b), length);
			byte[] cb = new byte[length - skip];
			for (int i = skip; i < length; i++)
			{
				cb[i - skip] = b[i];
			}
			chunks.add(cb);
			totalLength += (length - skip);
		}
		if (readAll)
		{
			readAll();
		}

		// Joins all chunks into data and nulls the list entries, so afterwards only the joined
		// array holds the bytes.
		this.data = copyChunks(chunks, totalLength, true);

	}

	static final byte[] UTF8_BOM =
	{
	(byte) 0xef, (byte) 0xbb, (byte) 0xbf
	};

	/**
	 * off is an offset into data, not into cbuf: bytes always land at the start of cbuf, and len
	 * is cut to what remains, so with 10 bytes, off 8 and len 5 it copies and returns 2; -1 once
	 * off reaches the end.
	 */
	public int read(byte[] cbuf, int off, int len)
	{
		if (data == null)
		{
			return -1;
		}
		if (data.length <= off)
		{
			return -1;
		}

		if (off + len >= data.length)
		{
			len = (data.length - off);
		}
		System.arraycopy(data, off, cbuf, 0, len);
		return len;
	}

	protected static String decodeString(byte[] bytes, String encoding)
			throws UnsupportedEncodingException
	{
		if (bytes == null)
		{
			return null;
		}
		InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(
				bytes), encoding);
		// Reads chars in CHUNK_SIZE blocks until the reader returns 0 or -1; an IOException while
		// decoding is reported as UnsupportedEncodingException.
		StringBuffer buffer = new StringBuffer(bytes.length);
		char[] buf = new char[CHUNK_SIZE];
		int t;
		try
		{
			while ((t = reader.read(buf)) > 0)
			{
				buffer.append(buf, 0, t);
			}
		}
		catch (IOException e)
		{
			throw new UnsupportedEncodingException();
		}
		return buffer.toString();
	}

	public void close()
	{

	}

	public void setEncoding(String encoding)
	{

	}

	public void reset()
	{

	}

	public int read(char[] cbuf, int off, int len) throws IOException
	{
		throw new IOException("Method not implemented");
	}

	public StringBuffer getAsStringBuffer(String encoding)
			throws UnsupportedEncodingException
	{
		String res = getAsString(encoding);
		if (res == null)
		{
			return null;
		}
		return new StringBuffer(res);
	}

	public String getAsString(String encoding)
			throws UnsupportedEncodingException
	{
		String rval = null;
		if (data == null)
		{
			return null;
		}
		if (encoding == null)
		{
			// Without a charset the bytes are decoded one at a time by decodeSafeAll.
			return decodeSafeAll(data, 0, data.length);
		}
		try
		{
			rval = decodeString(data, encoding);

		}
		catch (UnsupportedEncodingException e)
		{
			throw new UnsupportedEncodingException();
		}
		catch (Exception e)
		{
			// Any other failure is logged and null is returned.
			EclipseResourceUtils.log(XmlPlugin.getDefault() ,e);
		}

		return rval;
	}

	/**
	 * read all bytes from stream into buffer
	 * 
	 * @throws IOException
	 */
	private void readAll() throws IOException
	{
		if (allRead)
		{
			return;
		}

		byte cbuf[] = new byte[CHUNK_SIZE];
		if (chunks == null)
		{
			chunks = new ArrayList();
		}
		int read = input.read(cbuf);
		// Each chunk is an array of exactly the bytes read, so totalLength stays the sum of chunk
		// lengths; reading stops when read returns 0 or -1.
		while (read > 0)
		{
			totalLength += read;
			byte[] chunk = new byte[read];
			System.arraycopy(cbuf, 0, chunk, 0, read);
			chunks.add(chunk);
			cbuf = new byte[CHUNK_SIZE];
			read = input.read(cbuf);
		}
		allRead = true;
	}

	/**
	 * joins the chunks into one array of the given size
	 */
	private byte[] copyChunks(List chunks, int size, boolean clear)
	{
		if (chunks == null)
		{
			return null;
		}
		int current = 0;
		byte[] buffer = new byte[size];
		for (int i = 0; i < chunks.size(); i++)
		{
			byte[] bs = (byte[]) chunks.get(i);
			if (bs == null)
			{
				continue; // already read within buff
			}
			int length = bs.length;
			// Cuts the last copy so the total never passes totalLength, the size of buffer.
			if (current + bs.length >= totalLength)
			{
				length = totalLength - current;
			}
			System.arraycopy(bs, 0, buffer, current, length);
			if (clear)
			{
				chunks.set(i, null); // remove reference
			}
			current += length;
		}

		return buffer;
	}

	private static String decodeSafe(byte[] buffer, int offset, int length, char replacement)
	{

		StringBuffer sb = new StringBuffer();
		for (int i = offset; i < offset + length; i++)
		{
			// Each byte is decoded alone with the platform default charset and re-encoded; if the
			// first byte differs, replacement is appended. Under a UTF-8 default 0x41 stays 'A',
			// while a lone 0xC3 decodes to U+FFFD, re-encodes starting with 0xEF and becomes the
			// replacement.
			String res = new String(buffer, i, 1);
			// dekoduj a porovnaj ret
			byte cur = res.getBytes().length > 0 ? res.getBytes()[0] : (byte) 0;
			if (cur != buffer[i])
			{
				sb.append(replacement);
			}
			else
			{
				sb.append(res);
			}

		}
		return sb.toString();
	}

	private static String decodeSafeAll(byte[] buffer, int offset, int length)
	{

		// Decodes the whole buffer, whatever offset and length are passed.
		return decodeSafe(buffer, 0, buffer.length, '?');
	}

}
