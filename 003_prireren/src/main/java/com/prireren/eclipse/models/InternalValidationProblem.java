/*
 * Validation problem tied to a resource path, with a state flag marking it as added, updated or
 * removed; new records start as added. equals compares against any IProblem by line, column,
 * severity, path and message.
 */
package com.prireren.eclipse.models;

import com.prireren.xmlstudio.ide.IDEErrorMessages;

/**
 * The internal validation problem holder implementing IProblem interface.
 */
public class InternalValidationProblem extends AbstractDocumentProblem {

	public final static int STATE_REMOVED = 1;
	public final static int STATE_UPDATED = 2;
	public final static int STATE_ADDED = 3;
	
	public final static String PARSER_UNKNOWN_ERROR = IDEErrorMessages.getErrorMessage(2);

	private String resourcePath;
	private int state = STATE_ADDED;

	public InternalValidationProblem(String message, String path, int line, int column, int severity) {
		super();
		initialize(line, column, message, severity);
		resourcePath = path;
	}

	public void setProblemState(int state) {
		this.state = state;
	}
	
	public int getProblemState() {
		return state;
	}
	
	protected void initialize(int line, int column, String message, int severity) {
		super.initialize(line, column, message, severity);
	}

	public String getResourcePath() {
		return resourcePath;		
	}
	
	/**
	 * State and absolute offsets are left out, so two records at the same line and column with the
	 * same severity, path and text are equal even if their states differ.
	 */
	public boolean equals(Object object) {
		if(!(object instanceof IProblem)) return false;
		
		IProblem problem = (IProblem)object;
		if(problem.getLineNumber() != getLineNumber()) return false;
		if(problem.getColumnNumber() != getColumnNumber()) return false;
		if(problem.getSeverity() != getSeverity()) return false;
		if(!equalStrings(problem.getResourcePath(), getResourcePath())) return false;
		if(!equalStrings(problem.getMessage(), getMessage())) return false;
		
		return true;
	}
	
	protected static boolean equalStrings(String s1, String s2) {
		// True when both strings are null or the same object, or when s1 equals s2; for example,
		// (null, "a") and ("a", null) both give false.
		return !(s1 != s2 && (s1 == null || !s1.equals(s2))); 
	}
	
	public String toString() {
		return "VALIDATION PROBLEM: " + getMessage() + "   [" + getLineNumber() + ":" + getColumnNumber() + "]"; 
	}
}
