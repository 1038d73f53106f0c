/*
 * Document problem raised during validation, with shared constant problems built from localized
 * messages and an optional resource path that maps a problem back to a workspace resource.
 */
package com.prireren.eclipse.xmleditor.schema;

import com.prireren.eclipse.models.AbstractDocumentProblem;
import com.prireren.eclipse.xmleditor.XmlUIHelper;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.core.resources.IResource;

public class ValidationProblem extends AbstractDocumentProblem {

    public static final String PARSER_UNKNOWN_ERROR = XmlUIHelper.ERROR_UNKNOWN_PARSER;
    
    public static final String VALIDATOR_MESSAGE1 = XmlUIMessages.getString("validator.message1"); //$NON-NLS-1$
    public static final String VALIDATOR_MESSAGE2 = XmlUIMessages.getString("validator.message2"); //$NON-NLS-1$
    public static final String VALIDATOR_MESSAGE3 = XmlUIMessages.getString("validator.message3"); //$NON-NLS-1$

    public static final String VALIDATOR_MESSAGE4 = IDEErrorMessages.getErrorMessage(99);
        
    /**
     * The shared instances carry no location, so row and column are -1.
     */
    public static final AbstractDocumentProblem VALIDATOR_SUCCESS_INFO = new ValidationProblem(VALIDATOR_MESSAGE1,-1, -1, PROBLEM_INFO);
    public static final AbstractDocumentProblem PARSER_CONFIGURATION_ERROR = new ValidationProblem(VALIDATOR_MESSAGE2,-1, -1, PROBLEM_ERROR);
    public static final AbstractDocumentProblem PARSER_SUCCESS_INFO = new ValidationProblem(VALIDATOR_MESSAGE3,-1, -1, PROBLEM_INFO);
    public static final AbstractDocumentProblem PARSER_LICENSE_ERROR = new ValidationProblem(VALIDATOR_MESSAGE4,-1, -1, 3);
    	
	private String resourcePath;
    
    public ValidationProblem(String message, int row, int column, int severity) {
        initializeProblem(row, column, message, severity);
    }
    
    /**
     * The only constructor that keeps systemId as the resource path.
     */
    public ValidationProblem(String message, String systemId, int row, int column, int severity) {
        initializeProblem(row, column, message, severity);
        this.resourcePath = systemId;
    }

    /**
     * Positioned by absolute offset and length only; this constructor sets no message or severity.
     */
    public ValidationProblem(int offset, int length, int severity) {
        updateAbsolutePosition(offset, length);
    }

    protected void initializeProblem(int row, int column, String message, int severity) {
    	super.initialize(row, column, message, severity);
	}

	public String getResourcePath() {
        return resourcePath;
    }
    
    /**
     * Returns null when the problem was built without a system ID; otherwise converts the path to
     * a resource.
     */
    public IResource getUnderlyingResource() {
    	String resourcePath = getResourcePath();
    	return resourcePath == null ? null : EclipseResourceUtils.toResource(resourcePath);        
    }
    
}
