package com.prireren.eclipse.xmleditor.actions.resources;

import com.prireren.eclipse.xmleditor.jaxp.ParserFactoryConstants;
import com.prireren.xmlstudio.ide.actions.resources.AbstractBulkResourceAction;
import com.prireren.xmlstudio.ide.actions.resources.AbstractBulkResourceOperation;

public class CheckSelectedResourcesAction extends AbstractBulkResourceAction {
	
	protected AbstractBulkResourceOperation createOperation()
	{
		ResourceValidatorOperation operation = new ResourceValidatorOperation();
		// PARSER_WELLFORMED is also the constructor default, so this call only makes the choice explicit.
		operation.setValidatorMode(ParserFactoryConstants.PARSER_WELLFORMED);
		return operation;		
	}	
	
}
