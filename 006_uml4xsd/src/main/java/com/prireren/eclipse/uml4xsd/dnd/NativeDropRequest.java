/*
 * A GEF request that carries an arbitrary payload for a drop. The no-argument constructor types it
 * with ID, and data stays null until setData is called.
 */
package com.prireren.eclipse.uml4xsd.dnd;

import org.eclipse.gef.Request;

public class NativeDropRequest extends Request {
    
    public static final String ID = "$Native Drop Request";

    private Object data;

    public NativeDropRequest() {
        super(ID);
    }

    public NativeDropRequest(Object type) {
        super(type);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object object) {
        data = object;
    }
}
