/*
 * Opens a byte stream as text. The charset comes from a UTF-16 byte order mark when one is
 * present, else from the caller's default, else from the platform default. At most two bytes are
 * peeked through a PushbackInputStream; the mark itself is consumed, and any other bytes are
 * pushed back for the decoder. The encoding field records only a charset found from the mark, so
 * it stays null when a default was used.
 */
package com.prireren.xmlstudio.wsdleditor.document;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;

public class UTF16Reader extends EncodedReader {

    public static final String UTF_16_BIG = "UTF-16BE";
    public static final String UTF_16_LITTLE = "UTF-16LE";
    
    protected UTF16Reader() {
    }
    
    
    public UTF16Reader(InputStream in) throws IOException {
        this(in, null, DEFAULT_BUFFER_SIZE);
    }
    
    public UTF16Reader(InputStream in, String defaultEncoding) throws IOException {
        this(in, defaultEncoding, DEFAULT_BUFFER_SIZE);
    }
    
    public UTF16Reader(InputStream in, int size) throws IOException {
        this(in, null, size);
    }
    
    public UTF16Reader(InputStream in, String defaultEncoding, int size) throws IOException {
        super();
        if (in == null) {
            throw new NullPointerException();
	}
	PushbackInputStream pin;
	InputStreamReader reader;
        pin = new PushbackInputStream(in, 2);
        encoding = detectEncoding( pin );
        if (encoding != null) {
	    //has an encoding
            reader = new InputStreamReader(pin, encoding);
	} else if (defaultEncoding != null) {
            reader = new InputStreamReader(pin, defaultEncoding);
	} else {
	    //no BOM code and no default encoding provided
            reader = new InputStreamReader(pin);
	}

	// Reader's no-argument constructor made this object the lock; switching it to the decoder
	// matches the public NewLineReader constructors and has to happen before any read.
	lock = reader; //super needs a lock object, the reader will be locked
        init(reader, size);
    }
    
    /** Detect the encoding of the given input stream by sniffing the BOM code */
    protected String detectEncoding( PushbackInputStream pin ) throws IOException {
        int ch1, ch2;
        ch1 = pin.read();
        switch ( ch1 ) {
            case -1 : return null;

            case 0xFF:
                ch2 = pin.read();
                if ( ch2 == 0xFE ) {
                    return UTF_16_LITTLE;
		}
                if (ch2 != -1) {
                    // Non-mark bytes are unread in reverse, ch2 then ch1, because pushback returns
                    // the last unread byte first; e.g. FF 41 is read back as FF then 41.
                    pin.unread(ch2);
		}
                pin.unread(ch1);
                return null;

            case 0xFE:
                ch2 = pin.read();
                if ( ch2 == 0xFF ) {
                    return UTF_16_BIG;
		}
                if (ch2 != -1) {
                    pin.unread(ch2);
		}
                pin.unread(ch1);
                return null;

            default:
                pin.unread(ch1);
                return null;
	}
	
    }
    
}
