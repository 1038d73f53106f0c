/*
 * Sends parse problems from both the SAX ErrorHandler and the Xerces XNI XMLErrorHandler callbacks
 * to one abstract addProblem, tagged with a warning, error or fatal-error level. XNI exceptions
 * are first converted to SAXParseException and then follow the SAX path. Errors and fatal errors
 * share one record of the last position and message, and by default they throw a RuntimeException
 * when the same problem repeats back to back. Warnings keep a separate position record and only
 * print a stack trace when a position repeats. reset clears both records so the handler can be
 * reused.
 */
package com.prireren.xmlstudio.xml.dom;

import com.prireren.eclipse.models.AbstractDocumentProblem;
import com.prireren.xmlstudio.ide.IDEErrorMessages;

import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/** 
 * Simple SAXHandler which include support for translating XNI errors to SAXParseException
 */
public abstract class AbstractSAXErrorHandler implements ErrorHandler, XMLErrorHandler
{
    /**
     * Last error or fatal error seen by checkDuplicate; -1 means no position has been recorded
     * yet.
     */
    private int lastColumn;
    private int lastLine;
    private String lastMessage;

    /**
     * Position of the previous warning, read only by printRepeatedStackTrace.
     */
    private int prevColumn;
    private int prevLine;
    
    public AbstractSAXErrorHandler()
    {
        super();
        this.lastColumn=-1;
        this.lastLine=-1;
        this.prevColumn=-1;
        this.prevLine=-1;
    }
    
 	public void reset()
    {
        lastColumn=-1;
        lastLine=-1;
        lastMessage=null;
        prevColumn=-1;
        prevLine=-1;
    }


    public void error(org.xml.sax.SAXParseException exception,boolean checkDuplicates)
    {
        // addProblem runs before the duplicate check, so a repeated error is still recorded even
        // when checkDuplicate then throws.
        addProblem(exception, AbstractDocumentProblem.PROBLEM_ERROR);
        
        if(checkDuplicates)
            checkDuplicate(exception);
    }

    protected boolean checkDuplicate(SAXParseException exception)
    {
        if(exception==null)
            return false;

        int ecolumn=exception.getColumnNumber();
        int eline=exception.getLineNumber();

        if(eline!=lastLine || ecolumn!=lastColumn || (lastMessage!=exception.getMessage() && (lastMessage==null || !lastMessage.equals(exception.getMessage()))))
        {
            this.lastColumn=ecolumn;
            this.lastLine=eline;
            this.lastMessage=exception.getMessage();

            return false;
        }
        else
            throw new RuntimeException(IDEErrorMessages.getErrorMessage(62)+"\n"+exception.getMessage());
    }
   
    
    protected abstract void addProblem(SAXParseException exception, int level);
    
    

    public void fatalError(org.xml.sax.SAXParseException exception,boolean checkDuplicates)
    {
        addProblem(exception, AbstractDocumentProblem.PROBLEM_FATAL_ERROR);
        
        if(checkDuplicates)
            checkDuplicate(exception);
    }

    
    public void warning(org.xml.sax.SAXParseException exception)
    {
        addProblem(exception, AbstractDocumentProblem.PROBLEM_WARNING);
        
        printRepeatedStackTrace(exception);
    }

    public void error(org.xml.sax.SAXParseException exception)
    {
        error(exception,true);
    }

    public void fatalError(org.xml.sax.SAXParseException exception)
    {
        fatalError(exception,true);
    }

    protected  void printRepeatedStackTrace(SAXParseException exception)
    {
        if(exception==null)
            return;

        int ecolumn=exception.getColumnNumber();
        int eline=exception.getLineNumber();
        
        // A trace prints only for consecutive warnings at the same known line and column; -1 on
        // either coordinate never prints.
        if(prevColumn==ecolumn && prevLine==eline && ecolumn!=-1 && eline!=-1)
            exception.printStackTrace();
        
        this.prevColumn=ecolumn;
        this.prevLine=eline;
    }


    // implements XMLErrorHandler ====================================================================

    public void error(String domain, String key, XMLParseException exception) throws XNIException
    {
        error(toSAXException(exception));
    }

    public void fatalError(String domain, String key, XMLParseException exception) throws XNIException
    {
        fatalError(toSAXException(exception));
    }


    public void warning(String domain, String key, XMLParseException exception) throws XNIException
    {
        warning(toSAXException(exception));
    }

    // HELPERS ================================================================================================

    protected SAXParseException toSAXException(XMLParseException exception)
    {
        // The XNI base system ID becomes the SAX system ID, and line and column are kept as they
        // are.
        return new SAXParseException(exception.getMessage(), exception.getPublicId(), exception.getBaseSystemId(), exception.getLineNumber(), exception.getColumnNumber());
    }

    
}
