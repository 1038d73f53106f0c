/*
 * Wraps a character reader as a byte stream in the encoding named by the XML prolog. The
 * constructor peeks at up to 80 chars, hands them as UTF-8 bytes to an XmlStreamReader to get the
 * encoding name, then rewinds. Each read pulls chars from the reader and passes them through
 * unicode2xml, which turns any char the target encoding cannot round-trip into a numeric reference
 * such as &#233;. One long-lived writer then encodes them. Bytes that do not fit the caller's
 * array are kept in buffer at bufferPos and served first on the next read.
 */
package com.prireren.core.utils.io;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Input stream that reads characters from a reader and encodes them in the
 * encoding declared by the XML prolog, escaping unmappable characters as
 * numeric character references.
 */
public class XmlEncodedPipelinedStream extends InputStream {

    /**
     * Chars tested per string by unicode2xml; a block that fails the round-trip test is escaped
     * code point by code point, so a smaller block limits how much text takes that slower path.
     */
    public final static int BLOCK_SIZE = 69; // chars converted per block
    /**
     * Serves as both the BufferedReader size and the mark limit, so reading the peeked chars never
     * invalidates the mark before reset.
     */
    public final static int PRE_READ_BUFFER_SIZE = 80; // long enough to hold the xml prolog char buffer

    /**
     * The peeked chars go to XmlStreamReader in this encoding; UTF-8 can represent any char, so
     * nothing from the prolog is lost.
     */
    public final static String PRE_READ_ENCODING = "UTF-8"; // will accept all unicode

    private Reader source;

    private String encoding;

    private boolean useDefault;

    private byte[] buffer;

    /**
     * -1 means no pending bytes; otherwise it is the index of the next unsent byte in buffer.
     */
    private int bufferPos = -1;

    /**
     * Sink for encoder; it is emptied after each block so buffer holds only the newest bytes.
     */
    private ByteArrayOutputStream encoded;

    /**
     * Created on the first readAndEncode and kept, so encoder state such as a UTF-16 byte order
     * mark carries across blocks instead of being repeated.
     */
    private Writer encoder;

    public XmlEncodedPipelinedStream(Reader in) throws IOException  {
        super();

        this.source = new BufferedReader(in, PRE_READ_BUFFER_SIZE);

        final Reader source = this.source;
        char[] prolog = new char[PRE_READ_BUFFER_SIZE];

        source.mark(PRE_READ_BUFFER_SIZE);
        int count = source.read(prolog);

        // On an empty source, encoding stays null and the reader is not reset; a later read still
        // returns -1, because readAndEncode stops at end of stream before it builds the encoder.
        if (count <= 0)  {
            return;
        }

        InputStream tmpProlog = new ByteArrayInputStream(
                new String(prolog, 0, count).getBytes(PRE_READ_ENCODING)
                );

        XmlStreamReader xmlProlog = new XmlStreamReader(tmpProlog);
        encoding = xmlProlog.getEncoding();
        useDefault = xmlProlog.useDefaultEncoding();

        // ok go back to head;
        source.reset();
    }

    /**
     * @see java.io.InputStream#close()
     */
    public void close() throws IOException {
        this.source.close();
        super.close();

        this.buffer = null;
        this.bufferPos = -1;

    }

    /**
     * @see java.io.InputStream#markSupported()
     */
    public boolean markSupported() {
        return false;
    }

    /**
     * @see java.io.InputStream#reset()
     */
    public synchronized void reset() throws IOException {
        this.source.reset();
        super.reset();
        this.buffer = null;
    }

    /**
     * @see java.io.InputStream#read()
     */
    public int read() throws IOException {
        byte b[] = new byte[1];
        // Masks to 0..255 so a byte such as 0xFF returns 255 rather than -1, which would signal
        // end of stream.
        return (read(b, 0, 1) == -1)?
            -1:
            b[0] & 0xFF;
    }

    /**
     * @see java.io.InputStream#read(byte[], int, int)
     */
    public int read(byte[] b, int off, int len) throws IOException {
        int delta,toCopy;

        if(hasNoBufferedData()) {
            // Takes care of EOS situations
            return readAndEncode(b,off,len,encoding);
        } else {
            // try first to read whatever is buffered
            delta = this.buffer.length - this.bufferPos;
            // Example: with a 10-byte buffer, bufferPos 4 and len 3, delta is 6, so 3 bytes are
            // copied and bufferPos becomes 7.
            if (delta >= len) {
                copyFromBuffer(b, off, len);
                return len;
            } else {
                toCopy = delta;
                copyFromBuffer(b, off, toCopy);
                // The buffer is now drained, so the rest comes from a fresh block; if the source
                // is at its end, the pending bytes alone are returned rather than -1.
                int more = readAndEncode(b,off+toCopy,len-toCopy,encoding);
                return (more < 0) ? delta : delta + more;
            }
        }
    }

    protected void copyFromBuffer(byte[] b, int off, int len) {
        System.arraycopy(this.buffer,this.bufferPos,b,off,len);
        this.bufferPos += len;
    }

    protected boolean hasNoBufferedData() {
        return this.buffer == null ||
               this.buffer.length == 0 ||
               this.bufferPos >= this.buffer.length ||
               this.bufferPos == -1; // force a read (for EOS)
    }

    protected int readAndEncode(byte[] b, int off, int len, String enc) throws IOException {
        if (len == 0) return 0;

        // Reads at most len chars for len requested bytes; encoding or escaping can yield more
        // than len bytes, and the surplus is buffered.
        char cb[] = new char[len];
        int rb = this.source.read(cb);

        if (rb <= 0) {
            return -1; // EOStream
        }
        // a surrogate pair cut by the read is completed, so that it is encoded as one character
        if (Character.isHighSurrogate(cb[rb - 1])) {
            int low = this.source.read();
            if (low != -1) {
                cb = java.util.Arrays.copyOf(cb, rb + 1);
                cb[rb++] = (char) low;
            }
        }

        // One writer encodes the whole stream: a byte order mark (UTF-16) is written once, at the head.
        if (this.encoder == null) {
            this.encoded = new ByteArrayOutputStream();
            this.encoder = new OutputStreamWriter(this.encoded, enc);
        }
        this.encoder.write(unicode2xml(cb,rb,enc));
        this.encoder.flush();
        // toByteArray returns a copy, so resetting encoded right after leaves buffer intact.
        this.buffer = this.encoded.toByteArray();
        this.encoded.reset();

        if (this.buffer == null || this.buffer.length == 0) {
            return 0; // no buffer (or better, no more)
        }

        this.bufferPos = 0;

        // The whole block fits, so it is copied and bufferPos is set to -1, sending the next read
        // straight to the source.
        if (this.buffer.length <= len) {
            System.arraycopy(this.buffer,0,b,off,this.buffer.length);
            len = this.buffer.length;
            this.buffer = null;
            this.bufferPos = -1;
            return len;
        } else {
            // Otherwise the first len bytes go out, and bufferPos = len keeps the rest for later
            // reads.
            copyFromBuffer(b,off,len);
            return len;
        }
    }

    /**
     * Keeps each block of up to BLOCK_SIZE chars as is if encoding and then decoding it gives back
     * the same text; otherwise it rebuilds the block through escapeUnmappable.
     */
    public static String unicode2xml(char []outcb, int rb, String encoding) {
        StringBuffer inbuffer = new StringBuffer(rb);

        String hack = new String();
        int endIndex,startIndex;

        for (startIndex = 0; startIndex < rb; startIndex += endIndex) {
            // to high or equals accounted for
            endIndex = ((startIndex + BLOCK_SIZE) < rb)? BLOCK_SIZE:rb-startIndex;
            // A block that would end on a high surrogate, with a char still after it, grows by one
            // so the pair is tested whole; endIndex, which is also the loop step, then becomes 70.
            if (endIndex < rb - startIndex && Character.isHighSurrogate(outcb[startIndex + endIndex - 1])) {
                endIndex++;
            }
            hack = new String(outcb,startIndex,endIndex);
            try {
                byte [] outhack = hack.getBytes(encoding);
                // Round-trip test: encoding replaces unmappable chars, so the decoded text differs
                // from the block.
                if (!new String(outhack,encoding).equals(hack)) {
                    throw new UnsupportedEncodingException();
                }

                inbuffer.append(hack);
            } catch (UnsupportedEncodingException e) {
                inbuffer.append(escapeUnmappable(hack, encoding));
            }
        }

        return inbuffer.toString();
    }

    /**
     * Applies the same round-trip test to each code point; a failing one becomes &# plus its
     * decimal code point, so U+00E9 gives &#233;.
     */
    private static String escapeUnmappable(String value, String encoding)
    {
        StringBuffer tmpValue = new StringBuffer(value.length());
        for (int idx = 0; idx < value.length(); ++idx)
        {
            int c = value.codePointAt(idx);
            try
            {
                String s = new String(Character.toChars(c));
                byte b[] = s.getBytes(encoding);
                if (!s.equals(new String(b, encoding)))
                {
                    throw new UnsupportedEncodingException();
                }
                tmpValue.append(s);
            }
            catch (UnsupportedEncodingException uee)
            {
                int charCode = c;
                tmpValue.append("&#")
                        .append(String.valueOf(charCode))
                        .append(";");
            }
            // Skips the low half of a surrogate pair, since codePointAt already read both chars.
            idx += Character.charCount(c) - 1;
        }
        return tmpValue.toString();
    }

    /**
     * Returns null if the constructor saw an empty source.
     */
    public String getEncoding() {
        return encoding;
    }

    public boolean useDefaultEncoding() {
        return useDefault;
    }
}
