/*
 * Removes one DOM node. setContext keeps the context when it is a Node, isValid checks its type,
 * and execute hands it to runUpdate.
 */
package com.prireren.eclipse.models.commands;

import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xmlstudio.ide.IDEErrorMessages;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Command to remove a node from the model
 */
public class RemoveNodeCommand extends DocumentUpdateCommand
{
	private Node node;

	public void execute()
	{
		this.runUpdate(node);
	}

	public String getTitle()
	{
		return "Delete";
	}
	
	public boolean isValid()
	{
		if (node == null) return false;
		
		// Attributes count only while they are attached to an element, and a document node is
		// rejected. Any other type, such as a document fragment, reaches showError, which throws
		// instead of returning false.
		switch (node.getNodeType()) {
                    case Node.ENTITY_REFERENCE_NODE:
                    case Node.ELEMENT_NODE        :
                    case Node.CDATA_SECTION_NODE  : 
					case Node.TEXT_NODE           : 
					case Node.PROCESSING_INSTRUCTION_NODE:
					case Node.COMMENT_NODE        : return true;
                    case Node.ATTRIBUTE_NODE      : return (((Attr)node).getOwnerElement() != null);
                    case Node.DOCUMENT_NODE       : return false;
                    default:
                        this.showError(IDEErrorMessages.getErrorMessage(31) + node.getNodeType());
                        return false;
		} 
	}
	
	protected void doUpdate(Object objRef)
	{
		// The second argument is true only when this runs as a standalone command, not as a sub
		// command.
		DOMNodeUpdateProvider.getDefault().removeNode((Node)objRef, !isSubCommand());
	}
    
	public void setContext(Object context)
	{
		super.setContext(context);
		
		// Cleared first so that a non-Node context leaves no node from an earlier call.
		this.node = null;
		if (context == null) return;
		if ((context instanceof Node) == false) return;
        
		node = (Node)context;
	}
	
}
