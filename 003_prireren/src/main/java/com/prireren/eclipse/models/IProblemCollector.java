package com.prireren.eclipse.models;

/**
 * Accept problems correspondent to the source.
 */
public interface IProblemCollector {
	/**
	 * Accepts problem information notified by the source.
	 * @param problem the problem description.
	 */
	void acceptProblem(IProblem problem);
	
	/**
	 * Determines whether collector contains problem record for the source.
	 * @return <code>true</code> if collector has problems reported.
	 */
	boolean hasProblems();
}
