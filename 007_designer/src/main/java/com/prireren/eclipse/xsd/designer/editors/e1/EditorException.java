/*
 * Adapts a ModelException raised for an editor document into an IProblem whose severity is always
 * error. Line and column are resolved against the IDocument. The end of the object's span is tried
 * first, then the exception's own line or column, then the span start. When none of these
 * resolves, the result is -1.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.models.AbstractDocumentProblem;
import com.prireren.eclipse.models.IProblem;
import com.prireren.schema.exception.ModelException;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Problem wrapping a model exception raised for an editor document
 *
 */
public class EditorException implements IProblem {	
	protected IDocument document;
	protected ModelException exception;

	/**
	 * constructor
	 * @param document Document
	 * @param exception Exception
	 */
	public EditorException(IDocument document, ModelException exception) {
		this.document = document;
		this.exception = exception;
	}
	
	public String getMessage() {
		return this.exception.getMessage();
	}
	
	public String getResourcePath() {
		return this.exception.getSystemID();
	}
	
	public int getLineNumber() {
		if (getSourceEnd() > 0) {			
			int offset = getSourceEnd();
			try {
				return this.document.getLineOfOffset(offset) + 1;
			}
			catch (BadLocationException e) {}
		}
		
		if (this.exception.getLineNumber() > 0) {
			return this.exception.getLineNumber();
		}

		int offset = getSourceStart();
		if (offset < 0) {
			return -1;
		}
		
		try {
			return this.document.getLineOfOffset(offset) + 1;
		}
		catch (BadLocationException e) {}
		return -1;
	}
	
	public int getColumnNumber() {
		if (getSourceEnd() > 0) {			
			int offset = getSourceEnd();
			try {
				int line = this.document.getLineOfOffset(offset);
				// Column is the offset minus the start offset of its line, plus one. For a line
				// starting at 12 and offset 15, this gives column 4.
				return offset - document.getLineOffset(line) + 1;
			}
			catch (BadLocationException e) {}
		}

		if (this.exception.getColumnNumber() > 0) {
			return this.exception.getColumnNumber();
		}
		
		int offset = getSourceStart();
		if (offset < 0) {
			return -1;
		}
		
		try {
			int line = this.document.getLineOfOffset(offset);
			return offset - document.getLineOffset(line) + 1;
		} 
		catch (BadLocationException e) {}
		
		return -1;
	}
	
	public int getSourceStart() {
		return this.exception.getObjectOffset();
	}
	
	/**
	 * Returns -1 when there is no object offset; otherwise returns offset plus length, which is
	 * the position just past the span.
	 */
	public int getSourceEnd() {
		if (this.exception.getObjectOffset() < 0) {
			return -1;
		}
		return this.exception.getObjectOffset() + this.exception.getObjectLength();
	}

	public boolean isError() {
		return true;
	}
	
	public boolean isWarning() {
		return false;
	}

	public boolean isInfo() {			
		return false;
	}

	public int getSeverity() {
		return AbstractDocumentProblem.PROBLEM_ERROR;
	}
}
