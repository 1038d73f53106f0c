/*
 * Checked exception type that carries a message, a cause, or both.
 */
package com.prireren.xml.providers;

public class NodeGeneratorException extends Exception
{
    public NodeGeneratorException(String message)
    {
        super(message);
    }
    
    public NodeGeneratorException(String message,Throwable t)
    {
        super(message,t);
    }     
    
    public NodeGeneratorException(Throwable t)
    {
        super(t);
    }         
}
