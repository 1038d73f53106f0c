package com.prireren.core.utils.io;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reader of an XML byte stream that decodes it in the encoding the stream itself names: a byte
 * order mark first, then the encoding of the XML declaration, else UTF-8.
 */
public class XmlStreamReader extends Reader
{
	public static final String DEFAULT_ENCODING = "UTF-8";

	private static final int PROLOG_SIZE = 1024;

	private static final Pattern ENCODING_PATTERN =
		Pattern.compile("<\\?xml[^>]*?encoding\\s*=\\s*[\"']([A-Za-z][A-Za-z0-9._\\-]*)[\"']");

	private final Reader reader;

	private String encoding;

	private boolean defaultEncoding;

	public XmlStreamReader(InputStream in) throws IOException
	{
		BufferedInputStream stream = new BufferedInputStream(in, PROLOG_SIZE);
		stream.mark(PROLOG_SIZE);
		byte[] head = new byte[PROLOG_SIZE];
		int count = 0;
		int read;
		while (count < head.length && (read = stream.read(head, count, head.length - count)) > 0)
			count += read;
		stream.reset();
		int bom = detectEncoding(head, count);
		// the byte order mark is not part of the text
		for (int i = 0; i < bom; i++)
			stream.read();
		reader = new InputStreamReader(stream, encoding);
	}

	/**
	 * Sets encoding and defaultEncoding from the first bytes and returns the length of the byte
	 * order mark found there.
	 */
	protected int detectEncoding(byte[] head, int count)
	{
		defaultEncoding = false;
		if (count >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF)
		{
			encoding = "UTF-8";
			return 3;
		}
		if (count >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF)
		{
			encoding = "UTF-16BE";
			return 2;
		}
		if (count >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE)
		{
			encoding = "UTF-16LE";
			return 2;
		}
		if (count >= 4 && head[0] == 0 && head[1] == '<' && head[2] == 0 && head[3] == '?')
		{
			encoding = "UTF-16BE";
			return 0;
		}
		if (count >= 4 && head[0] == '<' && head[1] == 0 && head[2] == '?' && head[3] == 0)
		{
			encoding = "UTF-16LE";
			return 0;
		}
		// ASCII compatible: read the declaration
		String prolog = new String(head, 0, count, Charset.forName("ISO-8859-1"));
		int end = prolog.indexOf("?>");
		Matcher matcher = ENCODING_PATTERN.matcher(end < 0 ? prolog : prolog.substring(0, end + 2));
		if (matcher.find() && Charset.isSupported(matcher.group(1)))
		{
			encoding = matcher.group(1);
			return 0;
		}
		encoding = DEFAULT_ENCODING;
		defaultEncoding = true;
		return 0;
	}

	/**
	 * The encoding the stream is decoded with.
	 */
	public String getEncoding()
	{
		return encoding;
	}

	/**
	 * True when the stream names no encoding and UTF-8 is used.
	 */
	public boolean useDefaultEncoding()
	{
		return defaultEncoding;
	}

	public int read(char[] buffer, int offset, int length) throws IOException
	{
		return reader.read(buffer, offset, length);
	}

	public void close() throws IOException
	{
		reader.close();
	}
}
