/*
 * Creates the bulk resource operation in PARSER_VALIDATE mode in place of the default
 * well-formedness mode, so each parser bundle is asked for its validation command.
 */
package com.prireren.eclipse.xmleditor.actions.resources;

import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.xmlstudio.ide.actions.resources.AbstractBulkResourceAction;
import com.prireren.xmlstudio.ide.actions.resources.AbstractBulkResourceOperation;

public class ValidateSelectedResourcesAction extends AbstractBulkResourceAction {

	protected AbstractBulkResourceOperation createOperation()
	{
	  ResourceValidatorOperation operation = new ResourceValidatorOperation();
	  operation.setValidatorMode(ParserFactoryConstants.PARSER_VALIDATE);
	  return operation;		
	}	
	
}
