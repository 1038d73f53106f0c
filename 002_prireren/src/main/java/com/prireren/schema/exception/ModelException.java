/*
 * Abstract checked base for the schema-model exceptions, carrying optional source-position data
 * that callers fill in through setters after construction. Each numeric position starts at -1 and
 * the system ID at null, both meaning unknown.
 */
package com.prireren.schema.exception;

public abstract class ModelException extends Exception {
	
	protected int m_line = -1;
	protected int m_column = -1;
	
	protected String m_systemID = null;
	
	/**
	 * Offset and length together mark the offending object's text span in the file.
	 */
	protected int m_objectOffset = -1; // position of the object in file		
	protected int m_objectLength = -1;



    public int getLineNumber() {
        return m_line;
    }
    
    public void setLineNumber( int line) {
        m_line = line;
    }

    public int getColumnNumber() {
        return m_column;
    }
    
    public void setColumnNumber( int column) {
        m_column = column;
    }
	
    public int getObjectOffset() {
        return m_objectOffset;
    }
    
    public void setObjectOffset( int o) {
        m_objectOffset = o;
    }
    
	public int getObjectLength() {
		return m_objectLength;
	}
	
	public void setObjectLength( int l) {
		m_objectLength = l;
	}
		
    public String getSystemID() {
        return m_systemID;
    }
    
    public void setSystemID(String x) {
        m_systemID = x;
    }
    
	public ModelException(String m) {
       super(m);       
	}	
	
}
