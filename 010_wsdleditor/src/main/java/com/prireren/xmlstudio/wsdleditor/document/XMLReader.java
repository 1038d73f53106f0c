/*
 * Opens an XML byte stream as text. The charset comes from a UTF-16 byte order mark, else from the
 * encoding in the XML declaration, else from the system property named by DEFAULT_ENCODING, else
 * from the platform default. Up to 1024 bytes are peeked through a PushbackInputStream and pushed
 * back, so the declaration stays in the decoded text.
 */
package com.prireren.xmlstudio.wsdleditor.document;

import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;

public class XMLReader extends UTF16Reader {

    private String xmlHeader;
    private WsdlEditor editor;

    static final public String DEFAULT_ENCODING = "com.prireren.xml.DefaultEncoding";
    
    public static final int PUSHBACK_BUFFER_SIZE = 1024;
    
    public static final String ENCODING = "encoding";
    
	
    public XMLReader(InputStream in) throws IOException {
	this(in, DEFAULT_BUFFER_SIZE);
    }
    
	
    public XMLReader(InputStream in, int size) throws IOException {
        super();
        if (in == null) {
	    throw new NullPointerException();
	}
	
        PushbackInputStream pin = new PushbackInputStream(in, PUSHBACK_BUFFER_SIZE);
	
        // Unlike in UTF16Reader, the field also records the property fallback, so getEncoding
        // returns null only when the platform default is used.
        encoding = detectEncoding( pin );
        if ( encoding == null ) {
            encoding = getDefaultEncoding();
	}
		
	    final InputStreamReader inputstreamreader;

            if (encoding != null) {
                inputstreamreader = new InputStreamReader(pin, encoding);
            } else {
                inputstreamreader = new InputStreamReader(pin);
            }

        lock = inputstreamreader;
        init(inputstreamreader, size);
    }
    
    private String stripEncoding(String info) {
	int s = info.indexOf(ENCODING);
	if (s < 0) {
	    return null;
	}
	// E.g. for  version="1.0" encoding = "UTF-8" this skips the blanks around '=', takes the
	// opening quote and returns UTF-8; any missing piece gives null.
	s += ENCODING.length();
	
	char c;
	do {
	    if (s >= info.length()) {
		return null;
	    }
	    c = info.charAt(s++);
	} while (c==' ' || c=='\t' || c=='\r' || c=='\n');
	
	if (c != '=') {
	    return null;
	}
	
	char quote;
	do {
	    if (s >= info.length()) {
		return null;
	    }
	    quote = info.charAt(s++);
	} while ( quote == ' ' || quote == '\t' || quote == '\r' || quote == '\n' );
	
	if ( quote != '\'' && quote != '"' ) {
	    return null;
	}
	
	int e = info.indexOf(quote, s);
	
	if (e < 0) {
	    return null;
	}
	
	return info.substring(s, e);
    }

    //Without a BOM, look for the encoding in the XML declaration
    protected String detectEncoding( PushbackInputStream pin ) throws IOException {

	String encoding = super.detectEncoding(pin);
	if (encoding != null) {
	    return encoding;
	}

        byte[] buffer = new byte[PUSHBACK_BUFFER_SIZE];

        // The 5 bytes are decoded with the platform charset and must spell "<?xml" exactly; a
        // short read also fails and is pushed back.
        int count = pin.read(buffer, 0, 5);
        if (count == -1) {
            return null;
	}

        String possibleHeader = new String( buffer, 0, count );
        if ( ! possibleHeader.equals("<?xml") ) {
            pin.unread(buffer, 0, count);
            return null;
	}
        
        // One read takes at most the remaining 1019 bytes, so the 5 + count bytes pushed back fit
        // the 1024-byte pushback buffer; a declaration not closed by "?>" within what this read
        // returns gives no encoding.
        count = pin.read(buffer, 5, PUSHBACK_BUFFER_SIZE-5);
        if (count == -1) {
            pin.unread(buffer, 0, 5 );
            return null;
	}

        pin.unread(buffer, 0, count+5);

        possibleHeader = new String( buffer, 5, count );

        int endDecl = possibleHeader.indexOf("?>");
        if (endDecl < 0) {
            return null;
	}
        
        // xmlHeader is the text between "<?xml" and "?>", set only when no byte order mark was
        // found.
        xmlHeader = possibleHeader.substring(0, endDecl);
        encoding = stripEncoding(xmlHeader);
	

        return encoding;
    }

    
    public String getDefaultEncoding() {
        return System.getProperty( DEFAULT_ENCODING );
    }
    public String getEncoding() {
        return encoding;
    }
    
    public String getXMLHeader() {
        return xmlHeader;
    }
}
