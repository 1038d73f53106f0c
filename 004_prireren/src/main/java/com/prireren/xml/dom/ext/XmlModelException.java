/*
 * Unchecked exception for XML model errors; each constructor only forwards its message and cause
 * to RuntimeException.
 */
package com.prireren.xml.dom.ext;

/**
 * This class represent unchecked XML runtime exception
 *
 */
public class XmlModelException extends RuntimeException {

	public XmlModelException() {
		super();
	}

	public XmlModelException(String message) {
		super(message);
	}

	public XmlModelException(String message, Throwable cause) {
		super(message, cause);
	}

	public XmlModelException(Throwable cause) {
		super(cause);
    }
}
