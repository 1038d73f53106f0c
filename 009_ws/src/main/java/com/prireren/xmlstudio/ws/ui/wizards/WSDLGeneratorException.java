/*
 * Checked exception type that adds no state or behaviour of its own; each constructor hands its
 * message and cause straight to Exception.
 */
package com.prireren.xmlstudio.ws.ui.wizards;

public class WSDLGeneratorException extends Exception {
    public WSDLGeneratorException() {
        super();
    }

    public WSDLGeneratorException(String message) {
        super(message);
    }

    public WSDLGeneratorException(String message, Throwable cause) {
        super(message, cause);
    }

    public WSDLGeneratorException(Throwable cause) {
        super(cause);
    }

}
