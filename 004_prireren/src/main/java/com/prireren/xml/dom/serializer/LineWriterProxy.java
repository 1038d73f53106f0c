/*
 * A Writer that passes all output to a wrapped, non-null Writer. Every write overload ends in the
 * char-array write, which hands the data straight on. close only flushes the wrapped writer and
 * leaves it open.
 */
package com.prireren.xml.dom.serializer;

import com.prireren.core.utils.log.Assert;

import java.io.IOException;
import java.io.Writer;

public class LineWriterProxy extends Writer {

    private static final char LF[] = { '\n' };

    private static final char CR[] = { '\r' };

    private static final char CRLF[] = { '\r', '\n' };
    private static final char LF_COPY[] = { '\n' };

    private Writer out;

    public LineWriterProxy(Writer out) {
        Assert.assertNotNull(out);
        this.out = out;
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        out.write(cbuf, off, len);
    }

    public void write(char[] str) throws IOException {
        write(str, 0, str.length);
    }

    public void write(int c) throws IOException {

        write(new char[] { (char) c }, 0, 1);
    }

    public void write(String str, int off, int len) throws IOException {
        // The substring call makes off and len follow String bounds rules before the characters
        // are copied.
        write(str.substring(off, off + len).toCharArray());
    }

    public void write(String str) throws IOException {
        write(str, 0, str.length());
    }

    public void close() throws IOException {
        out.flush();
    }

    public void flush() throws IOException {
        out.flush();
    }
}
