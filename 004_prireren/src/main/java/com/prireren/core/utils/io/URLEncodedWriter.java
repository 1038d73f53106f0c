/*
 * Percent-encodes written characters into a wrapped writer. Letters, digits, '/ : $ - _ . *', '?'
 * and '%' pass straight through. Runs of other characters are collected in a lazily created
 * encoder using the file.encoding charset. They are emitted as %xx when the next pass-through
 * character arrives, or on flush or close.
 */
package com.prireren.core.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writer that percent-encodes reserved characters before passing them to the wrapped writer.
 */
public class URLEncodedWriter extends AbstractProxyWriter {

	  public URLEncodedWriter(Writer encapsulatedWriter) {

	    out = encapsulatedWriter;
	  }

	  protected Writer getEncoder() throws IOException {

	    if (encoder == null) {

	      bytes = new ByteArrayOutputStream(10);
	      encoder = new OutputStreamWriter(bytes, encoding);

	    }

	    return encoder;

	  }

	  private Writer out;
	  private ByteArrayOutputStream bytes = null;
	  private OutputStreamWriter encoder = null;
	  private static String encoding = null;

	  static {
	    encoding = System.getProperty("file.encoding");
	  }

	  public void write(char[] c, int off, int len) throws IOException {

	    for (int i = off; i < off + len; i++) {
	      char c1 = c[i];

	      // Letting '%' pass keeps existing %xx sequences as they are.
	      if (!isUnreserved(c1) && c1 != '?' && c1 != '%') {

	        getEncoder().write(c1); // write the current char to the encoder
	      } else {
	        flush(); // push any encoded chars to the buffer
	        out.write(c1); // write the current unescaped char directly
	      }
	    }
	  }

	  public void close() throws IOException {

	    flush(); // flushes bytes, then buffer

	    out.flush(); // flush the wrapped writer without closing it

	    bytes = null;
	    encoder = null;
	  }

	  public void flush() throws IOException {

	    if ((bytes == null) || (encoder == null))
	      return;

	    encoder.flush();
	    encoder.close();

	    byte[] b = bytes.toByteArray();
	    for (int i = 0; i < b.length; i++) {

	      out.write('%');

	      // The mask removes sign extension for bytes above 0x7F: 0xC3 is -61, shifting by 4 gives
	      // -4, and masking gives 0xC, written as 'c'.
	      char c = Character.forDigit((b[i] >> 4) & 0x0F, 16);
	      out.write(c);

	      c = Character.forDigit(b[i] & 0x0F, 16);
	      out.write(c);
	    }

	    // Clearing both makes the next reserved character start a fresh encoder through
	    // getEncoder.
	    bytes = null;
	    encoder = null;
	  }

	  private static boolean isUnreserved(char ch) {

	    if ((ch >= 97) && (ch <= 122)) {
	      return true;
	    }
	    if ((ch >= 65) && (ch <= 90)) {
	      return true;
	    }
	    if ((ch >= 48) && (ch <= 57)) {
	      return true;
	    }

	    switch (ch) {
	    case '/':  // 47
	    case ':':  // 58
	    case '$':  // 36
	    case '-':  // 45
	    case '_':  // 95
	    case '.':  // 46
	    case '*':  // 42
	      return true;

	    default:
	      return false;
	    }
	  }

}
