package com.prireren.xmlstudio.xml.dom;

import com.prireren.eclipse.models.InternalValidationProblem;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

/**
 * This is a simple implementation of the SAX ErrorHandler
 * interface, that produces a list of InternalValidationProblem objects.
 */
public class SimpleSAXErrorHandler        extends AbstractSAXErrorHandler
{

	/**
	 * The maximum number of problems the handler records.
	 */
	public static final int MAX_ERROR_NUMBER=20;

	/** The list to hold the errors.  */
	protected List problems=new ArrayList(MAX_ERROR_NUMBER);

	/** The node to which the processed errors refer to.	*/
	protected Node currentNode=null;
	
	
	/**
	 * Once MAX_ERROR_NUMBER problems are held, later ones are dropped before any object is built,
	 * so the list never exceeds 20.
	 */
	protected void addProblem(SAXParseException exception, int level)
	{
        // do not create parse objects, numbers, lines num etc 
        if(this.problems.size()>=MAX_ERROR_NUMBER)
            return;
        
        // extract from exception
	    String source=exception.getSystemId();
		int line=exception.getLineNumber();
		int column=exception.getColumnNumber();
	    String message=getErrorMessage(exception);
	    
        InternalValidationProblem problem=new InternalValidationProblem(message,source,line,column,level);
	    problems.add(problem);
	}


	/** 
	 * Returns the list of errors detected. 
	 * 
	 * @return The list of errors detected.
	 */
	public List getProblemList()
	{
		// This is the live list. Later problems and reset() change what callers hold.
		return problems;
	}


	/** Sets up the error handler to be reused.  */
	public void reset()
	{
		this.currentNode=null;
		// Clears this handler's state and then the inherited position tracking.
		this.problems.clear();
		super.reset();
	}
	

	/** 
	 * Returns the error message from a parse exception. 
	 * 
	 * @param exception The parse exception.
	 * @return The error message.
	 */
	public static String getErrorMessage(SAXParseException exception)
	{
		String message=exception.getMessage();
		// A null or empty message falls back to the parser's unknown-error text.
		if(message!=null && message.length()!=0)
			return message;
			
		return InternalValidationProblem.PARSER_UNKNOWN_ERROR;
	}
}
