package com.prireren.xml.sax;

/** 
 * Throw this exception anywhere to stop the SAX parser.
 * 
 */
public class StopParsingException extends RuntimeException {
    /**
     * 
     * Constructs a new StopParsingException 
     * 
     */
    public StopParsingException() {
        // The exception is unchecked, so it can be thrown from handler callbacks that declare only
        // SAXException and still pass out of parse().
        super();
    }

    /**
     * 
     * Constructs a new StopParsingException 
     * 
     */    
    public StopParsingException( String message ) {
        super(message);
    }

    /**
     * 
     * Constructs a new StopParsingException.
     * 
     */
    public StopParsingException(String message,Throwable cause) {
        super(message, cause);
    }

    /**
     * 
     * Constructs a new StopParsingException.
     * 
     */
    public StopParsingException(Throwable cause) {
        super(cause);
    }
}
