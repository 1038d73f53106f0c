package com.prireren.eclipse.xmleditor.actions.resources;

import com.prireren.xmlstudio.ide.actions.resources.AbstractBulkResourceAction;
import com.prireren.xmlstudio.ide.actions.resources.AbstractBulkResourceOperation;

public class CheckSelectedResourcesAction extends AbstractBulkResourceAction {
	
	protected AbstractBulkResourceOperation createOperation()
	{
		ResourceValidatorOperation ouvation = new ResourceValidatorOperation();
		// Mode 1 is also the constructor default, so this call only makes the choice explicit.
		ouvation.setValidatorMode(1);
		return ouvation;		
	}	
	
}
