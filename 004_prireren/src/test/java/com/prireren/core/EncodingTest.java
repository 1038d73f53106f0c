/*
 * Checks that XmlStreamReader picks its charset from a byte order mark or the XML declaration,
 * that InputSourceFactory does the same on raw streams, how LocationManager encodes and resolves
 * file URIs, and how XmlEncodedPipelinedStream writes characters outside the BMP. The save helper
 * drains that stream through a fixed-size buffer so chunk edges fall at different places.
 */
package com.prireren.core;

import static org.junit.jupiter.api.Assertions.*;

import com.prireren.core.utils.io.InputSourceFactory;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.io.XmlEncodedPipelinedStream;
import com.prireren.core.utils.io.XmlStreamReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * Reading documents in the encoding they declare, and encoding locations as URIs.
 */
class EncodingTest
{
	static XmlStreamReader read(byte[] bytes) throws Exception
	{
		return new XmlStreamReader(new ByteArrayInputStream(bytes));
	}

	@Test
	void documentsAreDecodedInTheEncodingTheyDeclare() throws Exception
	{
		// é is one byte in ISO-8859-1 and not valid UTF-8 on its own, so reading it back intact
		// shows the declared encoding was used, not the default.
		XmlStreamReader latin = read("<?xml version='1.0' encoding='ISO-8859-1'?><a>\u00e9</a>".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals("ISO-8859-1", latin.getEncoding());
		assertFalse(latin.useDefaultEncoding());
		assertTrue(new BufferedReader(latin).readLine().endsWith("<a>\u00e9</a>"));

		byte[] text = "<a>\u20ac</a>".getBytes(StandardCharsets.UTF_16LE);
		byte[] bom = new byte[text.length + 2];
		// FF FE is the UTF-16 little-endian byte order mark; it is added by hand because getBytes
		// with UTF_16LE writes none.
		bom[0] = (byte)0xFF;
		bom[1] = (byte)0xFE;
		System.arraycopy(text, 0, bom, 2, text.length);
		XmlStreamReader utf16 = read(bom);
		assertEquals("UTF-16LE", utf16.getEncoding());
		assertEquals("<a>\u20ac</a>", new BufferedReader(utf16).readLine());

		XmlStreamReader plain = read("<a/>".getBytes(StandardCharsets.UTF_8));
		assertEquals("UTF-8", plain.getEncoding());
		// With neither declaration nor mark the reader falls back to UTF-8 and reports it through
		// useDefaultEncoding.
		assertTrue(plain.useDefaultEncoding());

		// The declaration says only UTF-16 and the bytes are big-endian with no mark; the source
		// is expected to report UTF-16BE.
		InputSource source = InputSourceFactory.createFromRowStream("file:/x.xml",
			new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-16\"?>".getBytes(StandardCharsets.UTF_16BE)));
		assertEquals("UTF-16BE", source.getEncoding());
	}

	@Test
	void locationsAreEncodedAsUris() throws Exception
	{
		// Space becomes %20 and plus %2b, so the plus cannot later be read back as a space.
		assertEquals("file:/my%20docs/a%2bb.xml", LocationManager.encodeURI("file:/my docs/a+b.xml"));
	}

	@Test
	void locationsWithPlusOrPercentResolveToTheirFile() throws Exception
	{
		LocationManager locations = LocationManager.getDefault();
		assertEquals(new File("/docs/a+b.xml"), locations.resolveFile("file:/docs/a+b.xml"));
		// A bare % that starts no valid escape must still resolve to the literal file name.
		assertEquals(new File("/docs/100%.xml"), locations.resolveFile("file:/docs/100%.xml"));
		assertEquals(new File("/my docs/a+b.xml"), locations.resolveFile(LocationManager.encodeURI("file:/my docs/a+b.xml")));
	}

	static String save(String document, int chunk, String encoding) throws Exception
	{
		InputStream in = new XmlEncodedPipelinedStream(new StringReader(document));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[chunk];
		for (int n; (n = in.read(buffer, 0, chunk)) != -1; )
			out.write(buffer, 0, n);
		return out.toString(encoding);
	}

	@Test
	void charactersBeyondTheBmpAreSavedWhole() throws Exception
	{
		// wherever its two UTF-16 halves fall, U+1F600 is saved as one character, or as one
		// reference where the declared encoding lacks it
		for (int n = 0; n < 80; n++)
		{
			// n from 0 to 79 shifts the surrogate pair across positions, so with 16-byte chunks
			// its two halves are split by a chunk edge for some n.
			String body = "<a>" + "x".repeat(n) + "\uD83D\uDE00</a>";
			String utf8 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body;
			String latin = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + body;
			for (int chunk : new int[] { 16, 8192 })
			{
				assertEquals(utf8, save(utf8, chunk, "UTF-8"));
				assertEquals(latin.replace("\uD83D\uDE00", "&#128512;"), save(latin, chunk, "ISO-8859-1"));
			}
		}
	}
}
