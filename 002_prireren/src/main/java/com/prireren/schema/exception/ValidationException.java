/*
 * Model exception for a validation failure, keeping the object being checked for getObject.
 */
package com.prireren.schema.exception;

public class ValidationException extends ModelException {

	protected Object m_object; // the object under consideration
	
	public ValidationException( Object obj, String m) {
		super(m);
		m_object = obj;
	}
	
    public Object getObject() {
        return m_object;
    }

}
