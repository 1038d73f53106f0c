/*
 * Clears an element's content. execute passes the context node to runUpdate, doUpdate calls
 * setNodeContent with null content, and afterUpdate then resynchronizes the editor model. Only
 * element nodes pass isValidNodeType, so setContext leaves no context for attributes.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.eclipse.models.dom.DOMModelLabelProvider;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xmlstudio.ide.IDEErrorMessages;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.w3c.dom.Node;

/**
 * command to clear the content
 * of an element
 */
public class RemoveElementContentCommand extends DOMDocumentUpdateCommand
{
	private String contentName = null;

    protected ITreeContentProvider getContentProvider()
    {
	// showError throws CommandRuntimeException, so callers get that exception instead of the null
	// below.
	this.showError(IDEErrorMessages.getErrorMessage(30));
	return null;
    }	

	protected boolean isValidNodeType(int type)
	{ return type == Node.ELEMENT_NODE; }
    
    protected ILabelProvider getLabelProvider()
    {
	return DOMModelLabelProvider.getDefault();
    }
    
	public void execute()
	{
		this.runUpdate(this.getContextNode()); 
	}
	
	public String getTitle()
	{ return "Remove Content"; }
	
	protected Object getDialogInput()
	{ return null; }
	
	protected void doUpdate(Object objRef)
	{ DOMNodeUpdateProvider.getDefault().setNodeContent((Node)objRef, null, true, true);}
	
	/**
	 * provide a text string when this command
	 * uses the dialog
	 */
	protected String getGeneratorName()
	{ return "Element Content Generator";}
	
}
