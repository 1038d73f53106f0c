/*
 * Buffers characters over an OutputStreamWriter that encodes them with the platform default
 * charset or a named one, remembering the name given, or null for the default.
 */
package com.prireren.xmlstudio.wsdleditor.document;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class EncodedWriter extends BufferedWriter {
    
    private String encoding;

    public EncodedWriter(OutputStream os) throws IOException {
        super(new OutputStreamWriter(os));
        encoding = null;
    }
    
    public EncodedWriter(OutputStream os, int size) throws IOException {
        super(new OutputStreamWriter(os), size);
        encoding = null;
    }
    
    public EncodedWriter(OutputStream os, String encoding) throws IOException {
        super(new OutputStreamWriter(os, encoding));
        this.encoding = encoding;
    }
    
    /**
     * A name the platform does not support makes OutputStreamWriter throw
     * UnsupportedEncodingException, which is an IOException; size sets the BufferedWriter buffer.
     */
    public EncodedWriter(OutputStream os, String encoding, int size) throws IOException {
        super(new OutputStreamWriter(os, encoding), size);
        this.encoding = encoding;
    }
    
    public String getEncoding() {
        return encoding;
    }
    
}
