/*
 * Decodes an InputStream with the platform default charset or a named one and hands the result to
 * NewLineReader, recording the name, or null when none was given.
 */
package com.prireren.xmlstudio.wsdleditor.document;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EncodedReader extends NewLineReader {

    
    protected String encoding;

    
    /**
     * Builds no source, so a subclass must call init before reading, as UTF16Reader does after
     * setting lock.
     */
    protected EncodedReader() {
	encoding = null;	
    }

    
    public EncodedReader(InputStream in) throws IOException {
        super(new InputStreamReader(in));
        encoding = null;
    }

    
    public EncodedReader(InputStream in, int sz) throws IOException {
        super(new InputStreamReader(in), sz);
        encoding = null;
    }
    
    
    public EncodedReader(InputStream in, String encoding) throws IOException {
        super(new InputStreamReader(in, encoding));
        this.encoding = encoding;
    }

   
    public EncodedReader(InputStream in, String encoding, int sz) throws IOException {
        super(new InputStreamReader(in, encoding), sz);
        this.encoding = encoding;
    }

    public String getEncoding() {
	return encoding;
    }

}
