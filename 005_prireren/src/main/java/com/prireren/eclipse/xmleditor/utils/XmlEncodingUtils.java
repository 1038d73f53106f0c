package com.prireren.eclipse.xmleditor.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class XmlEncodingUtils {

	private static final int MAX_SCAN_LENGTH = 1000;

	public static final String XML_PROCESSOR_TEMPLATE = "<?xml ";

	public static final String XML_PROCESSOR_ENCODING = "encoding";

	public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"\"?>";

	/**
	 * Signed byte value of 0xFF.
	 */
	static final byte BOM_FF = -1;

	/**
	 * Signed byte value of 0xFE.
	 */
	static final byte BOM_FE = -2;

	public static final int PREREAD_BUFFER = 200;

	public static final int XML_ENCODING = 1;

	public static final int DEFAULT_CHARSET = 2;

	public static final int UTF8_CHARSET = 4;

	public static final int[] XML_UTF16BE_HEADER = new int[] { '\0', '<', '\0', '?' };

	public static final int[] XML_UTF16LE_HEADER = new int[] { '<', '\0', '?', '\0' };

	/**
	 * Leading byte patterns, index-aligned with XML_CHARSET, so entry i of one names entry i of
	 * the other. Values are 0..255 because they are compared with masked bytes.
	 */
	public static final int[][] XML_HEADERS = new int[][] { { 0xFE, 0xFF }, /*
																			 * 0xFE 0xFF 0x00
																			 * '<'
																			 */
	{ 0xFF, 0xFE }, /* 0xFF 0xFE '<' 0x00 */
	{ 0xEF, 0xBB, 0xBF }, /* 0xEF 0xBB 0xBF */
	{ 0x00, 0x00, 0x00, '<' }, /* 0x00 0x00 0x00 '<' */
	{ '<', 0x00, 0x00, 0x00 }, /* UCS-4, little endian machine (4321) */
	{ 0x00, 0x00, '<', 0x00 }, /* UCS-4, unusual octet order (2143) */
	{ 0x00, '<', 0x00, 0x00 }, /* UCS-4, unusual octet order (3412) */
	XML_UTF16BE_HEADER, XML_UTF16LE_HEADER, { 'L', 'o', 0xA7, 0x94 }, /* EBCDIC (in code page 037) */
	};

	public static final String[] XML_CHARSET = new String[] { "UTF-16BE", "UTF-16LE", "UTF-8",
			"ISO-10646-UCS-4", /* UCS-4, big endian machine (1234 order) */
			"ISO-10646-UCS-4", /* UCS-4, little endian machine (4321 order) */
			"ISO-10646-UCS-4", /* UCS-4, unusual octet order (2143) */
			"ISO-10646-UCS-4", /* UCS-4, unusual octet order (3412) */
			"UTF-16BE", "UTF-16LE", "CP037" };

	public static int skipXmlHeder(byte[] bytes) {
		if (bytes == null)
			return 0;
		for (int i = 0; i < XML_HEADERS.length; i++) {
			if (matchesHeader(bytes, XML_HEADERS[i], XML_HEADERS[i].length)) {
				// The two UTF-16 entries without a byte order mark are the same array objects as
				// XML_UTF16BE_HEADER and XML_UTF16LE_HEADER, so array equals, which compares
				// identity, finds them. Their bytes, like those of every pattern after the three
				// byte order marks, are part of the text, so nothing is skipped.
				if (i > 2 || XML_HEADERS[i].equals(XML_UTF16BE_HEADER) || XML_HEADERS[i].equals(XML_UTF16LE_HEADER))
					return 0;
				return XML_HEADERS[i].length;
			}
		}
		return 0;
	}

	private static boolean matchesHeader(byte[] bytes, int[] header, int length) {
		if (bytes.length < length || header.length < length)
			return false;
		for (int i = 0; i < length; i++) {
			// Bytes are signed, so they are masked before being compared with the 0..255 table
			// values; 0xFE reads as -2 and becomes 254.
			if ((bytes[i] & 0xFF) != header[i])
				return false;
		}
		return true;
	}

	public static String getMultipleXMLEncoding(byte[] bytes, int length) {
		int zero;
		int elem;
		int eleml;
		int o;
		String encoding;
		zero = 0;
		elem = 0;
		eleml = 0;
		o = 0;
		/*
		 * Detect the encoding from the leading bytes: 1 UTF-16BE byte order mark,
		 * 2 UTF-16LE byte order mark, 3 UTF-8 byte order mark, 4-7 UCS-4 in its
		 * four octet orders, 8 EBCDIC '<?xm', 9 UTF-16BE '<?' without byte order
		 * mark, 10 UTF-16LE '<?' without byte order mark. Otherwise the declared
		 * encoding is searched by decoding with each candidate charset.
		 */
		if (bytes == null)
			return null;

		// eleml and o are read only when more than three bytes exist; any byte not present stays
		// 0.
		if (bytes.length > 1) {
			zero = bytes[0] & 0xFF;
			elem = bytes[1] & 0xFF;
			if (bytes.length > 3) {
				eleml = bytes[2] & 0xFF;
				o = bytes[3] & 0xFF;
			}
		}
		// The byte order marks are tested before the length check, so two bytes are enough for
		// them.
		if (zero == 0xFE && elem == 0xFF)
			return "UTF-16BE"; // 1
		if (zero == 0xFF && elem == 0xFE)
			return "UTF-16LE"; // 2
		if (bytes.length < 3)
			return null;
		if (zero == 0xEF && elem == 0xBB && eleml == 0xBF)
			return "UTF-8"; // 3
		if (bytes.length < 3)
			return null;
		if (zero == 0 && elem == 0 && eleml == 0 && o == 0x3C)
			return "ISO-10646-UCS-4"; // 4
		if (zero == 0x3C && elem == 0 && eleml == 0 && o == 0)
			return "ISO-10646-UCS-4"; // 5
		if (zero == 0 && elem == 0 && eleml == 0x3C && o == 0)
			return "ISO-10646-UCS-4";// 6
		if (zero == 0 && elem == 0x3C && eleml == 0 && o == 0)
			return "ISO-10646-UCS-4";// 7

		if (zero == 0 && elem == 0x3C && eleml == 0 && o == 0x3F)
			return "UTF-16BE"; // 9
		if (zero == 0x3C && elem == 0 && eleml == 0x3F && o == 0)
			return "UTF-16LE"; // 10

		if (zero == 0x4C && elem == 0x6F && eleml == 0xA7 && o == 0x94)
			return "CP037"; // 8

		String str;
		int e;
		// No byte pattern matched: decode the first length bytes with each charset of
		// XmlTextConverter.candidateEncodings and return the first declared encoding found. Unsupported charsets
		// are skipped. A negative length, or one past the array, can throw
		// IndexOutOfBoundsException out of this method.
		for (e = 0; e < XmlTextConverter.candidateEncodings.length; e++) {
			try {
				str = new String(bytes, 0, length, XmlTextConverter.candidateEncodings[e]);
				encoding = getXMLEncoding(str);
				if (encoding != null)
					return encoding;
			} catch (UnsupportedEncodingException use) {
			}
		}
		return null;
	}

	/**
	 * Returns null when there is no "<?xml " declaration, no encoding after it, no closing
	 * delimiter, or s is null.
	 */
	public static String getXMLEncoding(final String s) {
		try {
			int xml_start = s.indexOf(XML_PROCESSOR_TEMPLATE);
			if (xml_start == -1)
				return null;
			int encoding_start = s.indexOf(XML_PROCESSOR_ENCODING, xml_start);
			if (encoding_start == -1)
				return null;
			encoding_start += XML_PROCESSOR_ENCODING.length();
			boolean found_equal = false;
			for (int i = encoding_start; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '=') {
					found_equal = true;
					continue;
				}
				// The first non-whitespace character after '=' is taken as the opening quote, and
				// the value runs to its next occurrence; encoding="UTF-8" gives UTF-8.
				if (found_equal && Character.isWhitespace(c)) {
					continue;
				}
				if (found_equal || c == '\"' || c == '\'' || i + 2 >= s.length()) {
					int valueEnd = s.indexOf(c, i + 1);
					if (valueEnd == -1)
						return null;
					return s.substring(i + 1, valueEnd);
				}
			}

			return null;
		} catch (Exception ex) {
			return null;
		}
	}

	public static boolean isUnicode(byte[] bytes) {
		// Needs more than two bytes; either byte order of the mark counts.
		if (bytes.length > 2 && (bytes[0] == BOM_FE && bytes[1] == BOM_FF || bytes[0] == BOM_FF && bytes[1] == BOM_FE))
			return true;
		return false;
	}

	public static void saveDocumentContent(OutputStream outputstream, String content, String encoding)
			throws IOException {
		byte data[] = null;

		String newEncoding = getXMLEncoding(content);
		// An encoding declared in the content wins over the argument when the runtime supports it.
		// If encoding still fails, the platform default charset is used.
		encoding = checkValidEncoding(newEncoding) ? newEncoding : encoding;

		try {
			data = content.getBytes(encoding);
		}
		catch (Exception e) {
			data = content.getBytes();
		}
		outputstream.write(data);
	}

	/**
	 * Any exception, including one for a null or unknown name, counts as unsupported.
	 */
	public static boolean checkValidEncoding(String encoding) {
		byte data[] = {'A'};
		try {
			new String(data, encoding);
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Reads a single chunk of at most PREREAD_BUFFER bytes. If no usable encoding is declared, the
	 * answer is UTF-16 after a byte order mark and UTF-8 otherwise. An empty stream ends in UTF-8.
	 */
	public static String getXMLEncoding(InputStream inputstream, boolean close) {
		byte[] bytes = new byte[PREREAD_BUFFER];
		boolean unicode = false;
		int read_bytes = 0;
		try {
			read_bytes = inputstream.read(bytes);
			if (close) {
				inputstream.close();
			}
			unicode = isUnicode(bytes);
			String encoding = getMultipleXMLEncoding(bytes, read_bytes);
			boolean vencoding = checkValidEncoding(encoding);
			int code = vencoding ? XML_ENCODING : DEFAULT_CHARSET;
			return vencoding ? encoding : unicode ? "UTF-16" : "UTF-8";
		}
		catch (Exception e) {
			if (close) {
				try {
					inputstream.close();
				}
				catch (IOException ioe) {
				}
			}
			return unicode ? "UTF-16" : "UTF-8";
		}
	}

	public static InputStream createEncodedXmlStream(String xml) {
		byte[] bytes = XmlTextConverter.getEncodedContent(xml);
		return new ByteArrayInputStream(bytes);
	}

	/*	Modification Procedure :
	 * 
	 *	1.check <?xml header
	 *	2.1. there is <?xml header, update required encoding attribute.
	 *	2.2. else : build header + insert request
	 */

	public static String updateEncodingDeclartion(String content, String encoding) {

		// Only a declaration at the very start of the trimmed text is updated; otherwise a fresh
		// header is prepended.
		int xmlDeclarationOffset = content.trim().indexOf("<?xml");

		//<?xml may not be at the start

		if (xmlDeclarationOffset == 0)	//TODO: need to build better <?xml finder
			content = content.substring(ObjectHelper.leftTrimOffset(content));
		else
			xmlDeclarationOffset = -1;

		int xmlDeclarationEnd = -1;

		if (xmlDeclarationOffset != -1) {

			xmlDeclarationEnd = content.indexOf("?>", xmlDeclarationOffset + 1);

			int nextTagStart = content.indexOf("<", xmlDeclarationOffset + 1);

			// A missing "?>", or another '<' before it, means the declaration is unterminated, so
			// a new header is prepended instead.
			if (xmlDeclarationEnd == -1 || (nextTagStart > 0 && xmlDeclarationEnd > nextTagStart)) {
				xmlDeclarationEnd = -1;
			}
			else {
				// End now points just past "?>".
				xmlDeclarationEnd += 2;
			}
		}

		String content_start = "<?xml version=\"1.0\" encoding=\"\"?>";

		StringBuffer str = new StringBuffer();

		if (xmlDeclarationOffset == -1 || xmlDeclarationEnd == -1) {
			str.append(content_start);
			updateEncodingDeclartion(str, encoding, 0, content_start.length() - 1);
			if (!content.startsWith("\n")) {
				str.append("\n");
			}
			str.append(content);
		}
		else {
			str.append(content);
			updateEncodingDeclartion(str, encoding, xmlDeclarationOffset, xmlDeclarationEnd);
		}
		return str.toString();
	}

	public static boolean updateEncodingDeclartion(StringBuffer content, String encoding, int offset, int end) {

		// Skip the five characters of "<?xml".
		int pos = offset + 5;
		int endPos = end;

		String str = content.toString();
		TagTokensScanner.XmlTokenInfo info;

		try {
			while (pos <= endPos) {
				int tpos = TagTokensScanner.skipWhitespaces(str, pos);
				if (tpos == pos || tpos == -1) {
					throw new Exception("Bad Header");
				}
				pos = tpos;
				info = TagTokensScanner.scanAttribute(str, pos);
				// TOKEN_ATTRIBUTE_VALUE_END is the attribute token id
				if (info.tokenid != TagTokensScanner.TOKEN_ATTRIBUTE_VALUE_END) {
					throw new Exception("Bad Header");
				}
				info.buildName(str);

				if ("version".equals(info.buildName(str))) {
					pos = info.tokenStart;
				}
				else if ("encoding".equals(info.buildName(str))) {
					if (info.buildValue(str) == null) {
						throw new Exception("Bad Header");
					}
					content.replace(info.content_start, info.content_end + 1, encoding);
					return true;
				}
				pos++;
			}
			throw new Exception("Bad Header");
		}
		catch (Exception e) {
			// Any failure replaces the range from offset to end with a new version 1.0
			// declaration, so this method always returns true.
			content.replace(offset, end, buildEncodingDeclaration(encoding));
			return true;
		}

	}

	private static String attribute(String name, String value) {
		StringBuffer str = new StringBuffer();
		str.append(name).append("=").append("\"").append(value).append("\"");
		return str.toString();
	}

	private static String buildEncodingDeclaration(String encoding) {
		StringBuffer str = new StringBuffer();

		str.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>");
		return str.toString();
	}
}
