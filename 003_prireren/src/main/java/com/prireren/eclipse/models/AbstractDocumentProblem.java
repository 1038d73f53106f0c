package com.prireren.eclipse.models;

/**
 * The implementation of the IProblem interface class to serve problems
 */
public abstract class AbstractDocumentProblem implements IProblem {

	/**
	 * The problem message
	 */
	private String message;

	/**
	 * The start absolutePosition of problem in the document
	 */
	private int sourceStart;
	
	/**
	 * The end absolutePosition of problem in the document
	 */
	private int sourceEnd;

	/**
	 * The line number of document the caret is absolutePosition of problem in
	 */
	private int lineNumber;

	/**
	 * The column position of document the caret is absolutePosition of problem
	 * in
	 */
	private int columnNumber;
	
	/**
	 * Holds one of the PROBLEM_ constants below. Any other value makes isError, isWarning and
	 * isInfo all return false.
	 */
	private int severity;

	/**
	 * Severities
	 */
	public final static int PROBLEM_INFO = 1;
	public final static int PROBLEM_WARNING = 2;
	public final static int PROBLEM_ERROR = 3;
	public final static int PROBLEM_FATAL_ERROR = 4;
	
	public String getMessage() {
		return message;
	}

	public int getSourceEnd() {
		return sourceEnd;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public int getSourceStart() {
		return sourceStart;
	}

	/**
	 * Both ERROR and FATAL_ERROR count as errors.
	 */
	public boolean isError() {
		return getSeverity() == PROBLEM_ERROR || getSeverity() == PROBLEM_FATAL_ERROR;
	}
	
	public boolean isWarning() {
		return getSeverity() == PROBLEM_WARNING;
	}

	public boolean isInfo() {
		return getSeverity() == PROBLEM_INFO;
	}

	/**
	 * The absolute offsets are reset to -1, meaning unknown, until updateAbsolutePosition is
	 * called.
	 */
	protected void initialize(int line, int column, String message, int severity) {
		lineNumber = line;
		columnNumber = column;
		this.message = message;
		this.severity = severity;
		sourceStart = -1;
		sourceEnd = -1;
	}

	public int getColumnNumber() {
		return columnNumber;
	}

	public void updateAbsolutePosition(int start, int end) {
		sourceStart = start;
		sourceEnd = end;
	}

	public void updateLinePosition(int line, int column) {
		lineNumber = line;
		columnNumber = column;
	}
	
	public void updateProblemPosition(int start, int end, int line, int column) {
		updateAbsolutePosition(start, end);
		updateLinePosition(line, column);
	}

	/**
	 * Debug form. A problem at line 4, column 7 with no offsets gives "PROBLEM: 4:7 abs(-1--1)".
	 */
	public String toString() {
		StringBuffer retVal = new StringBuffer();
		retVal.append("PROBLEM: ");
		retVal.append(lineNumber);
		retVal.append(':');
		retVal.append(columnNumber);
		retVal.append(" abs(");
		retVal.append(sourceStart);
		retVal.append('-');
		retVal.append(sourceEnd);
		retVal.append(')');
		return retVal.toString();
	}
	
	public int getSeverity() {
		return severity;
	}
}
