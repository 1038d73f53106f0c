/*
 * Validate-document action for WSDL that reuses the generic validate action and supplies the
 * shared WSDL validator as its parser bundle.
 */
package com.prireren.xmlstudio.wsdleditor.actions;

import com.prireren.eclipse.xmleditor.actions.ValidateDocumentAction;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;

import org.eclipse.ui.IEditorPart;

public class WSDLDocumentValidateAction extends ValidateDocumentAction 
{

	protected IPlugableParserBundle getParserBundle() 
	{
		return WSDLDocumentValidator.getInstance();
	}
	
	public WSDLDocumentValidateAction(IEditorPart targetEditor) 
	{
		super(targetEditor);
	}
}
