package com.prireren.eclipse.models;

/**
 * Interface to return parsing problem issues
 */
public interface IProblem {

	/**
	 * Return error message
	 * 
	 * @return error message
	 */
	String getMessage();

	/**
	 * End position problem ( whether error or warning ) occurred
	 * 
	 * @return end position in elements from the document start
	 */
	int getSourceEnd();

	/**
	 * Line number in the source document associated which the problem has been pointed out
	 * 
	 * @return line number
	 */
	int getLineNumber();

	/**
	 * Start position problem ( whether error or warning ) occurred
	 * 
	 * @return start position in elements from the document start
	 */
	int getSourceStart();

	/**
	 * Determines whether problem is an error
	 * 
	 * @return true if problem is an error
	 */
	boolean isError();

	/**
	 * Determines whether problem is a warning
	 * 
	 * @return true if problem is a warning
	 */
	boolean isWarning();

	/**
	 * Determines whether problem is an information message
	 * 
	 * @return true if problem is information message
	 */
	boolean isInfo();

	/**
	 * Path to the resource the problem has been pointed to
	 * 
	 * @return path to resource
	 */
	String getResourcePath();
	
	/**
	 * The column in the source line the problem occurred at
	 * 
	 * @return column number
	 */
	int getColumnNumber();
	
	/**
	 * One of the PROBLEM_ constants. In the base class, isError, isWarning and isInfo are derived
	 * from it, and the source offsets are -1 until a position is set.
	 */
	int getSeverity();
}
