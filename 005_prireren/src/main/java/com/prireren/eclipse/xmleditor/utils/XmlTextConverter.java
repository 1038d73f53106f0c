package com.prireren.eclipse.xmleditor.utils;

import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Converter between Unicode text and XML character references.
 **/
public class XmlTextConverter
{
	final static String[] candidateEncodings = 
		{
			"UTF-16", "UTF-16LE", "UTF-16BE", "Shift_JIS","ISO-10646-UCS", ResourcesPlugin.getEncoding(), "UTF-8"
		};

	/** characters allowed in a numeric character reference besides letters and digits */
	public static final String DEFINED_BASIC_ENTITIES = "#x";
		
	/**
	 * Converts text to bytes-safe XML by working on chunks of 100 chars: a chunk that round-trips
	 * through the encoding unchanged is copied as is, otherwise each of its chars is checked
	 * alone. For 250 chars, the chunks are [0,100), [100,200) and [200,250).
	 */
	static public String unicode2xml (String instr, String encoding)
	{
		String _instr;
		int CHUNK_SIZE = 100;
		StringBuffer outbuff = new StringBuffer (instr.length());
		
		for (int i = 0, borne; i < instr.length(); i = borne) {
			borne = i + CHUNK_SIZE;
			if (borne >= instr.length())
				borne = instr.length();
			else if (Character.isHighSurrogate(instr.charAt(borne - 1)))
				borne++;
			_instr = instr.substring(i, borne);
			try {
				byte[] _converted;
				String _reconverted = null;
				// An encoding name the JVM does not know also throws UnsupportedEncodingException,
				// so every char of the chunk then becomes a reference.
				_converted = _instr.getBytes (encoding);
				_reconverted = new String(_converted, encoding);
				if (!_reconverted.equals(_instr))
					// Here, we test that the encoding functions won't change any of the original chars
					throw new  UnsupportedEncodingException();
			} catch (java.io.UnsupportedEncodingException e1) {
				_instr = (encodeUnsupportedChars (_instr, encoding));
			}
			outbuff.append(_instr);
		}
		return  outbuff.toString();
	}

	private static String encodeUnsupportedChars(String _instr, String encoding) {
		// Here, we encode char one by one, for both "no encoding" and "wrong 
		// encoding cases", in order to encode only unsupported char.
		byte[] _converted;
		String _reconverted;
		StringBuffer buffer = new StringBuffer (_instr.length());
		for (int j = 0; j < _instr.length(); j += Character.charCount(_instr.codePointAt(j))) {
			int tmpchar = _instr.codePointAt(j);
			try {
				String str = new String(Character.toChars(tmpchar));
				_converted = str.getBytes (encoding);
				_reconverted = new String(_converted, encoding);
					if (!str.equals(_reconverted))
					// Here, we test that the encoding functions won't change any of the original chars
					throw new  UnsupportedEncodingException();
				buffer.append(str);
			} catch (UnsupportedEncodingException e) {
				// A character the encoding cannot hold becomes a decimal reference to its code
				// point, e.g. 'é' (233) gives "&#233;".
				buffer.append( "&#" + String.valueOf(tmpchar) + ";");
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns the same buffer instance, not a copy, when iSearchReferences is false. Otherwise it
	 * decodes numeric references through code2char, and all other text is copied as is.
	 */
	static public  StringBuffer xml2unicode (StringBuffer instr,
		String encoding,
		boolean iSearchReferences)
	{
		// encoding is currently ignored.
		final char ENTITY_BEGIN = '&';
		final char ENTITY_END = ';';
		final int STATUS_OUT_OF_ENTITY = 0;
		final int STATUS_IN_ENTITY =	1;
		int status = STATUS_OUT_OF_ENTITY;
		StringBuffer outbuff = new StringBuffer (instr.length());
		int entitycountpos = -1;
		if (!iSearchReferences) 
			return instr; // quick escape
		for (int i = 0; i < instr.length(); i++) {
			if ((status == STATUS_OUT_OF_ENTITY) && (instr.charAt(i) == ENTITY_BEGIN)) {
				status = STATUS_IN_ENTITY;
				entitycountpos = i;
				continue;
			}
			if (status == STATUS_OUT_OF_ENTITY) {
				outbuff.append(instr.charAt(i));
				continue;
			}
			if ((entitycountpos != -1) && (instr.charAt(i) != ENTITY_END)) {
				// A candidate broken by a char that is not a letter, digit, '#' or 'x', or one
				// still open at the last char, is written out verbatim. "&a b" gives "&a " and
				// then "b".
				if ((i >= instr.length() - 1 )|| (!(Character.isLetterOrDigit(instr.charAt(i)) 
					|| (DEFINED_BASIC_ENTITIES.indexOf(instr.charAt(i)) != -1)))) {
					outbuff.append(instr.substring(entitycountpos,i+1));
					entitycountpos = -1;
					status = STATUS_OUT_OF_ENTITY;
				}
				continue;
			}
			// Only reached on ';'. Named references such as "&amp;" come back unchanged from
			// code2char.
			outbuff.append(code2char(instr.substring(entitycountpos,i+ 1))); 
			entitycountpos = -1;
			status = STATUS_OUT_OF_ENTITY;
		}
		if (status == STATUS_IN_ENTITY)
			outbuff.append(instr.substring(entitycountpos));
		return outbuff;
	}

	/* Converts a numeric character reference (decimal or hexadecimal) to its character */
	public static String code2char(String str) {
		// Accepts "&#65;" (decimal) or "&#x41;" (hex, lowercase x only); both give "A". Any other
		// input, or a value outside 0..0xFFFF, is returned unchanged.
		final int DECIMAL = 10;
		final int HEX = 16;
		int form = DECIMAL;
		int digitbegin = 2;
		if (str.length() < digitbegin)
			return str;
		if (str.charAt (digitbegin - 1) != '#')
			return str;
		if (str.charAt (digitbegin) == 'x') {
			form = HEX;
			digitbegin = 3;
		}
		try {
			String code =  str.substring(digitbegin, str.length() - 1);
			int res = Integer.parseInt(code, form);
			// Values above 0xFFFF do not fit in one char, so the reference stays as text.
			if (res > 0xffff || res < 0 )
				throw new NumberFormatException();
			return String.valueOf((char)res);
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * Appends to buff without clearing it; a null encoding means the platform default charset. The
	 * stream is not closed here. On IOException, buff may already hold part of the data.
	 */
	public static boolean loadDocumentData (BufferedInputStream is, StringBuffer buff, String encoding)
	{				
		Reader reader = null;
		try {
			if (encoding != null) {
				reader = new InputStreamReader(is, encoding);
			} else {
				reader = new InputStreamReader(is);
			}
			char [] data = new char [2048];
			int nbbytes;
			nbbytes = reader.read(data);
			// read returns -1 at end of stream, which ends the loop.
			while (nbbytes > 0) {
				buff.append (data, 0, nbbytes);
				nbbytes = reader.read(data); 
			}
			return true;
		}	catch(IOException e) 
 		{
 			EclipseResourceUtils.log(XmlPlugin.getDefault(), e);  
 			return false;
 		}
	}
	
	/**
	 * Encode XML file with correct encoding declared in main XML header
	 * @param source
	 * @return byte[] to save as new file content
	 */
	static public byte[] getEncodedContent(String source)
	{
		String encodedIn = XmlEncodingUtils.getXMLEncoding(source); 
		if(!XmlEncodingUtils.checkValidEncoding(encodedIn)) 
			encodedIn = XmlIDEUtils.getDocumentDefaultEncoding();
		byte[] result = null;

		try {
			// Chars the declared encoding cannot hold are first turned into references, so the
			// bytes can be written in that encoding. If that fails, the platform default encoding
			// is used without references.
			result = XmlTextConverter.unicode2xml(source, encodedIn).getBytes(encodedIn);
		} catch(Exception e) {
			EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
			result = source.getBytes();
		}
		return result;
	}
}
