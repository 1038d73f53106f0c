/*
 * Problem record produced by a document transformation, optionally tied to a workspace resource
 * path that getUnderlyingResource resolves. PROBLEM_TRANSFORMATION_COMPLETE_SUCCESSFULLY is a
 * shared info-level record, with line and column -1, that reports a successful run.
 */
package com.prireren.eclipse.models;

import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.resources.IResource;

public class DocumentTransformationProblem extends AbstractDocumentProblem {
	public final static String TRANSFORMATION_COMPLETE_SUCCESSFULLY_STR = IDEErrorMessages.getErrorMessage(102);

	/**
	 * One shared instance, so any position update made on it is seen by every user.
	 */
	public final static DocumentTransformationProblem PROBLEM_TRANSFORMATION_COMPLETE_SUCCESSFULLY = 
		new DocumentTransformationProblem(TRANSFORMATION_COMPLETE_SUCCESSFULLY_STR, -1, -1, PROBLEM_INFO);

	private String resourcePath;

	public DocumentTransformationProblem(String message, int line, int column, int severity) {
		initialize(line, column, message, severity);
	}
	
	public DocumentTransformationProblem(String message, String resourcePath, int line, int column, int severity) {
		initialize(line, column, message, severity);
		this.resourcePath = resourcePath;
	}
	
	/**
	 * Sets only the absolute offsets and severity. The message stays null, and the line and column stay 0.
	 */
	public DocumentTransformationProblem(int startPosition, int endPosition, int severity) {
		initialize(0, 0, null, severity);
		// initialize resets both offsets to -1, so the offsets must be set after it.
		updateAbsolutePosition(startPosition, endPosition);
	}

	protected void initialize(int line, int column, String message, int severity) {
		super.initialize(line, column, message, severity);
	}
		
	public IResource getUnderlyingResource() {		
		// A null path gives null without calling the resource lookup.
		return resourcePath == null ? null : EclipseResourceUtils.toResource(getResourcePath());
	}

	public String getResourcePath() {
		return resourcePath;
	}
}
