/*
 * Locates and opens schema text: system IDs are tried as URLs, then joined to a base, then treated
 * as file paths, and getReader wraps the resulting stream in a Reader chosen from its first four
 * bytes. detectEncoding and createReader form the encoding step, while getDocumentBase,
 * getRelativeURI, resolveAsString and toFileURI split or rebuild identifiers without opening
 * anything. Every member is static and they share only constant fields.
 */
package com.prireren.schema.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xerces.util.EncodingMap;
import org.apache.xml.utils.XMLChar;

public class URIUtils
{
	private static final String FILE_URI_PREFIX = "file:///";
	
	private static final char SLASH = '/';

	private static final char PIPE = '|';
	
	/*************************************************************************************************
	 * Public
	 *************************************************************************************************/
	
	public static InputStream getInputStream(String systemId, String baseSystemId) throws FileNotFoundException, IOException
	{
		InputStream input = null;
		try
		{
			// An ID that parses as a URL is opened directly; IOExceptions other than a malformed
			// URL propagate to the caller.
			input = new URL(systemId).openStream();
		}
		catch (MalformedURLException ex)
		{
			String url = null;
			if (baseSystemId != null && baseSystemId.length() > 0)
			{
				// The base and ID are joined with exactly one slash: base "dir" or "dir/" with
				// "a.xsd" both give "dir/a.xsd".
				if (baseSystemId.lastIndexOf(SLASH) == baseSystemId.length() - 1)
				{
					url = baseSystemId + systemId;
				}
				else
				{
					url = baseSystemId + SLASH + systemId;
				}
			}
			else
			{
				url = systemId;
			}
			try
			{
				input = new URL(url).openStream();
			}
			catch (MalformedURLException exx)
			{
				// When neither form is a URL, an absolute ID is opened as a file on its own,
				// otherwise the joined string is used as the file path; a missing file throws
				// FileNotFoundException.
				File file = new File(systemId);
				if (file.isAbsolute())
				{
					input = new FileInputStream(file);
					return input;
				}
				file = new File(url);
				input = new FileInputStream(file);
				return input;
			}
		}
		
		return input;
	}
	
	/**
	 * Returns the encoding name and an endian flag (TRUE big-endian, FALSE little-endian, null
	 * when not set) from the first bytes; too few bytes or no match give UTF-8 with null.
	 */
	protected static Object[] detectEncoding(byte[] data, int length)
	{
		if (length < 2)
		{
			return new Object[] { "UTF-8", null };
		}
		int byte0 = data[0] & 0xff;
		int byte1 = data[1] & 0xff;
		
		// The two-byte marks are checked before the length is tested again, so a two-byte input
		// beginning FE FF still yields UTF-16BE.
		if (byte0 == 0xFE && byte1 == 0xFF)
		{
			return new Object[] { "UTF-16BE", new Boolean(true) };
		}
		else if (byte0 == 0xFF && byte1 == 0xFE)
		{
			return new Object[] { "UTF-16LE", new Boolean(false) };
		}
		
		if (length < 3)
		{
			return new Object[] { "UTF-8", null };
		}
		
		int byte2 = data[2] & 0xff;
		if (byte0 == 0xEF && byte1 == 0xBB && byte2 == 0xBF)
		{
			return new Object[] { "UTF-8", null };
		}
		
		if (length < 4)
		{
			return new Object[] { "UTF-8", null };
		}
		
		int byte3 = data[3] & 0xff;
		if (byte0 == 0x00 && byte1 == 0x00)
		{
			if (byte2 == 0x00 && byte3 == 0x3C)
			{
				return new Object[] { "ISO-10646-UCS-4", new Boolean(true) };
			}
			else if (byte2 == 0x3C && byte3 == 0x00)
			{
				return new Object[] { "ISO-10646-UCS-4", null };
			}
		}
		if (byte0 == 0x00 && byte1 == 0x3C && byte2 == 0x00 && byte3 == 0x00)
		{
			return new Object[] { "ISO-10646-UCS-4", null };
		}
		if (byte0 == 0x3C && byte1 == 0x00 && byte2 == 0x00 && byte3 == 0x00)
		{
			return new Object[] { "ISO-10646-UCS-4", new Boolean(false) };
		}
		if (byte0 == 0x00 && byte1 == 0x3C && byte2 == 0x00 && byte3 == 0x3F)
		{
			return new Object[] { "UTF-16BE", new Boolean(true) };
		}
		else if (byte0 == 0x3C && byte1 == 0x00 && byte2 == 0x3F && byte3 == 0x00)
		{
			return new Object[] { "UTF-16LE", new Boolean(false) };
		}
		
		if (byte0 == 0x4C && byte1 == 0x6F && byte2 == 0xA7 && byte3 == 0x94)
		{
			return new Object[] { "CP037", null };
		}
		return new Object[] { "UTF-8", null };
	}
	
	/**
	 * Dispatches on the upper-cased name, so "utf-8" picks the UTF-8 reader; the UCS-4 and UCS-2
	 * readers need a non-null endian flag and throw IOException without one, which is what an
	 * ISO-10646-UCS-4 result with null endian from detectEncoding leads to.
	 */
	protected static Reader createReader(InputStream inputStream, String encoding, Boolean endian) throws IOException
	{
		if (encoding == null)
		{
			encoding = "UTF-8";
		}
		
		String ENCODING = encoding.toUpperCase();
		if (ENCODING.equals("UTF-8"))
		{
			return (new org.apache.xerces.impl.io.UTF8Reader(inputStream));
		}
		else if (ENCODING.equals("US-ASCII"))
		{
			return (new com.prireren.schema.net.ASCIIReader(inputStream));
		}
		else if (ENCODING.equals("ISO-10646-UCS-4"))
		{
			if (endian != null)
			{
				return endian ? (new org.apache.xerces.impl.io.UCSReader(inputStream, org.apache.xerces.impl.io.UCSReader.UCS4BE))
						: (new org.apache.xerces.impl.io.UCSReader(inputStream, org.apache.xerces.impl.io.UCSReader.UCS4LE));
			}
			else
			{
				throw new IOException("Encoding not supported");
			}
		}
		else if (ENCODING.equals("ISO-10646-UCS-2"))
		{
			if (endian != null)
			{
				return endian ? (new org.apache.xerces.impl.io.UCSReader(inputStream, org.apache.xerces.impl.io.UCSReader.UCS2BE))
						: (new org.apache.xerces.impl.io.UCSReader(inputStream, org.apache.xerces.impl.io.UCSReader.UCS2LE));
			}
			else
			{
				throw new IOException("Encoding not supported");
			}
		}
		// Names not valid for IANA fall back to ISO-8859-1, but the Java mapping is still looked
		// up with the original upper-cased name; only when that lookup is null is the possibly
		// replaced name passed to InputStreamReader.
		boolean validIANA = XMLChar.isValidIANAEncoding(encoding);
		boolean validJava = XMLChar.isValidJavaEncoding(encoding);
		if (!validIANA)
		{
			encoding = "ISO-8859-1";
		}
		
		String javaEncoding = EncodingMap.getIANA2JavaMapping(ENCODING);
		if (javaEncoding == null)
		{
			javaEncoding = encoding;
		}
		return new java.io.InputStreamReader(inputStream, javaEncoding);
	}	
	
	/**
	 * Opens the stream, probes four bytes for the encoding, then builds the reader over the same
	 * wrapped stream so probing and reading share one source.
	 */
	public static Reader getReader(String systemId, String baseSystemId) throws FileNotFoundException, IOException
	{
		InputStream input = getInputStream(systemId, baseSystemId);
		com.prireren.schema.net.RewindableInputStream stream = new com.prireren.schema.net.RewindableInputStream(input);
		
		Reader reader = null;
		String encoding = null;
		Boolean endian = null;
		
		byte[] b = new byte[4];        
		int count = 0;
		for (; count < 4; count++)
		{
			b[count] = (byte) stream.read();
		}
		
		if (count == 4)
		{
			Object[] encodingDesc = detectEncoding(b, count);
			encoding = (String) encodingDesc[0];
			endian = (Boolean) encodingDesc[1];
			
			// The stream is reset after probing, and only for a UTF-8 result whose first bytes are
			// EF BB BF are three bytes skipped, so the reader starts after that mark.
			stream.reset();
			int offset = 0;
			if (count > 2 && encoding.equals("UTF-8"))
			{
				int b0 = b[0] & 0xFF;
				int b1 = b[1] & 0xFF;
				int b2 = b[2] & 0xFF;
				if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF)
				{
					// skip the UTF-8 byte order mark
					stream.skip(3);
				}
			}
			reader = createReader(stream, encoding, endian);
		}
		else
		{
			reader = createReader(stream, encoding, endian);
		}
		return reader;
	}
	
	/**
	 * Returns everything before the last separator, without the separator itself, or an empty
	 * string for null or when none is found.
	 */
	public static String getDocumentBase(String documentURI)
	{
		String base = "";
	    if (documentURI == null)
	    {
	        return base;
	    }

	    int pos = -1;
	    try
	    {
	        new URL(documentURI);
	        pos = documentURI.lastIndexOf(SLASH);
	    }
	    catch (MalformedURLException ex)
	    {
	        // For non-URLs the later of '/' and the platform separator wins: on Windows
	        // "C:\dir\a.xsd" gives "C:\dir".
	        pos = documentURI.lastIndexOf(SLASH);
	        int p = documentURI.lastIndexOf(java.io.File.separator);
	        if (pos > p)
	        {
	            
	        }
	        else
	        {
	            pos = p;
	        }
	    }
	    if (pos >= 0)
	    {
	        base = documentURI.substring(0, pos);
	    }
	    
	    return base;
	}
	
    public static String getRelativeURI(String documentURI)
    {
        if (documentURI == null)
        {
            return documentURI;
        }

        int pos = -1;
        try
        {
            new URL(documentURI);
            pos = documentURI.lastIndexOf(SLASH);
        }
        catch (MalformedURLException ex)
        {
            pos = documentURI.lastIndexOf(SLASH);
            int p = documentURI.lastIndexOf(java.io.File.separator);
            if (pos > p)
            {
                
            }
            else
            {
                pos = p;
            }
        }
        if (pos >= 0)
        {
            return documentURI.substring(pos + 1);
        }
        else
        {
            return documentURI;
        }
    }
	
	/**
	 * Returns the first form that java.net.URL accepts: the ID itself, the ID joined to the base,
	 * or a file URI built from the absolute file path; if that file URI is rejected too, the
	 * joined string is returned.
	 */
	public static String resolveAsString(String systemId, String baseSystemId)
	{
		try
		{
			new URL(systemId);
			return systemId;
		}
		catch (MalformedURLException ex)
		{
			// Ignore it
		}
		
		String url = null;
		if (baseSystemId != null && baseSystemId.length() > 0)
		{
			if (baseSystemId.lastIndexOf(SLASH) == baseSystemId.length() - 1)
			{
				url = baseSystemId + systemId;
			}
			else
			{
				url = baseSystemId + SLASH + systemId;
			}
		}
		else
		{
			url = systemId;
		}
		
		try
		{
			new URL(url);
			return url;
		}
		catch (MalformedURLException ex)
		{
			// java.net.URL reports a scheme with no handler as "unknown protocol: " plus the
			// scheme, and such a joined string is kept as is rather than turned into a file URI.
			String protocol = "unknown protocol: ";
			int p = url.indexOf(':');
			if (p >= 0)
			{
				protocol += url.substring(0, p);
				if (protocol.equals(ex.getMessage()))
				{
					return url;
				}
			}
		}
	    
		java.io.File file = new java.io.File(systemId);
		String path = null;
		if (file.isAbsolute())
		{
			path = toFileURI(file.getAbsolutePath());
		}
		else
		{
			file = new java.io.File(url);
			path = toFileURI(file.getAbsolutePath());
		}

		try
		{
			new URL(path);
			return path;
		}
		catch (MalformedURLException ex2)
		{
			return url;
		}
	}
	
	private static String toFileURI(String filename)
	{
		if (filename == null)
		{
			return FILE_URI_PREFIX;
		}
		int size = FILE_URI_PREFIX.length() + filename.length();
		StringBuffer buffer = new StringBuffer(size);
		buffer.append(FILE_URI_PREFIX);
		char[] characters = filename.toCharArray();
		int start = (characters.length > 0 && characters[0] == SLASH) ? 1 : 0;
		for (int index = start; index < characters.length; index++)
		{
			char character = characters[index];
			switch (character)
			{
				case '\\':
				{
					buffer.append('/');
					break;
				}
				default:
				{
					buffer.append(character);
				}
			}
		}
		
		return buffer.toString();
	}

}
