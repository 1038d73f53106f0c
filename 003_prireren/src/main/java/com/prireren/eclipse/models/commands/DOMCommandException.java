package com.prireren.eclipse.models.commands;

import com.prireren.xmlstudio.ide.IDEErrorMessages;

import org.w3c.dom.Node;

/**
 * Command Exception Class 
 * support some command specific message methods
 */
public class DOMCommandException extends Exception 
{
	public static final String MSG_COMMAND_INVALID            = IDEErrorMessages.getErrorMessage(19);
	public static final String MSG_INVALID_URI                = IDEErrorMessages.getErrorMessage(20);
	/**
	 * The trailing newline lets a detail text appended to this message start on its own line.
	 */
	public static final String MSG_INVALID_URI2               = IDEErrorMessages.getErrorMessage(21) + "\n";
	public static final String MSG_HUGE_FILESIZE              = IDEErrorMessages.getErrorMessage(22);
	public static final String MSG_UNKNOWN_MODE_COMMAND       = IDEErrorMessages.getErrorMessage(23);
	public static final String MSG_UNKNOWN_EXCEPTION_REASON   = IDEErrorMessages.getErrorMessage(24);
	public static final String MSG_MODEL_UPDATE_ERROR         = IDEErrorMessages.getErrorMessage(25);
	public static final String MSG_INVALID_LOADED_XML         = IDEErrorMessages.getErrorMessage(26);
	public static final String MSG_INVALID_XMLCONTENT         = IDEErrorMessages.getErrorMessage(27);
	
	/**
	 * Constructs a new Exception with null as its detail message. 
	 */
	public DOMCommandException()                           {}
    
	/**
	 * Constructs a new Exception with the specified detail message. 
	 * @param message the detail message
	 */
	public DOMCommandException(String message)             {super(message);}

	/**
	 * Constructs a new Exception with the specified detail message and
	 * containing node. 
	 * @param message the detail message
	 * @param node the node that caused the error
	 */
	public DOMCommandException(String message, Node node) 
	{
		this(message);
		
	}
	/**
	 * Constructs a new Exception with the specified detail message and
	 * cause. 
	 * @param message the detail message
	 * @param cause   the cause of the error
	 */
	public DOMCommandException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public DOMCommandException(Throwable cause)
	{
		super(cause);
	}
    
	/**
	 * Creates an error message <code>pre-message \n Reliable Exception Reason</code>
	 * @param pre_message first message part
	 * @param exception exception reason
	 * @return a string message
	 */
	public static String createErrorMessage(String pre_message, Exception exception)
	{
		// exception must not be null; an exception without a message falls back to the
		// unknown-reason text. Example: "Load failed" with an exception saying "disk full" gives
		// "Load failed\ndisk full".
		String exceptionMessage = exception.getMessage();
		if (exceptionMessage == null)
			exceptionMessage = IDEErrorMessages.getErrorMessage(24);
		return pre_message + "\n" + exceptionMessage;
	}
    
	/**
	 * Creates an exception message <code>pre_message SUB exception.getMessage</code>
	 * @param pre_message a string message containing <code>%s</code>
	 * @param sub_string   a string to replace <code>%s</code>
	 * @param exception reliable exception or null
	 * @return an exception string
	 */
	public static String createErrorMessage(String pre_message, Object sub_string, Exception exception)
	{
		// A null template yields the generic message 2 instead of a built one.
		if (pre_message == null) 
			return IDEErrorMessages.getErrorMessage(2);

		// create message
		int place_holder = pre_message.indexOf("%s");
		// Without a placeholder the template is returned unchanged, and no exception reason is
		// appended.
		if(place_holder==-1) return pre_message;
		// The extra 100 characters are only an initial capacity; the buffer grows as needed.
		StringBuffer message = new StringBuffer(pre_message.length()+ 100);
		message.append(pre_message.substring(0, place_holder));
		message.append(sub_string == null ? "" : sub_string.toString());
		message.append(pre_message.substring(place_holder+2));

		// add exception reason
		String ex_message = convertExceptionMessage(exception);
		if (ex_message != null) 
			message.append("\n").append(ex_message);
		
		return message.toString();
	}
    
	/**
	 * convert an exception into a message string
	 */
	public static String convertExceptionMessage(Exception exception)
	{
		// A null exception returns null, so callers append nothing.
		if (exception == null) return null;
		if (exception.getMessage() == null) return DOMCommandException.MSG_UNKNOWN_EXCEPTION_REASON;
		return exception.getMessage();
	}
    
}
