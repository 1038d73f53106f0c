package com.prireren.eclipse.models.commands;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * command to remove all attributes
 * of the selected elements
 */
public class RemoveAllAttributeCommand extends CreateNodeCommand
{
	protected SelectionDialog createDialog()
	{ return null; /* no dialog is used here */ }

	protected String getNewNodeName()
	{ return null; }

	protected boolean isValidNodeType(int type)
	{ return (type == Node.ATTRIBUTE_NODE); }

	protected String getNewNodeValue()
	{ return ""; /* assign the default empty value to the node value  */ }

	public boolean isValid()
	{ return SimpleNodeSelectionValidator.getDefault().isSetAttributesAllowed(this.getSelection());}

	public String getTitle()
	{ return "model.command.prop.title"; }
    
	protected Object getDialogInput()
	{ return Collections.EMPTY_LIST; }
    
	protected void doUpdate(Object objRef)
	{
		if (objRef == null) {
			// execute passes getCommonParent(false), which is null for an empty selection. That
			// case ends here with error message 29.
			throw new RuntimeException(IDEErrorMessages.getErrorMessage(29));
		}
        
		// removing
		for (Node nRef : (List<Node>) SelectionUtils.toList(this.getSelection())) {
			// Attributes are removed from every selected node, followed by a single change
			// notification on the common parent.
			DOMOperations.removeAllAttributes(nRef);
		}
		
		DOMNodeUpdateProvider.getDefault().notifyNodeChanges((Node)objRef);
	}
    
	/**
	 * common parent node of selection
	 * @param strict for null parent when selection has node(s) which has/have different parent
	 * @return a node or null
	 */
	public Node getCommonParent(boolean strict)
	{
		if (this.getSelection().isEmpty()) return null;
		
		// A selection holding a single Element is its own common parent.
		Node node = (Node) SelectionUtils.toSingletonSelection(this.getSelection(), Element.class);
		if (node != null) return node;
		
		// the same model node
		if (strict == true) return null;
		
		// find common parent node
		return SimpleNodeSelectionValidator.getDefault().findCommonParent(this.getSelection());
	}

	public void setContext(Object context)
	{
		// If any selected element has no attributes, the whole selection becomes empty, so the
		// command acts on nothing.
		List fromList = SelectionUtils.toList(SelectionUtils.toStructuredSelection(context, Element.class));
		for (int n=0; n < fromList.size(); n++) {
			
			// has attribute(s)
			if (DOMOperations.hasAttributes((Node)fromList.get(n)) == false) { 
				super.setContext(StructuredSelection.EMPTY);
				return;
			}
			
		}
		
		super.setContext(context);
	}
	
	/**
	 * Non-strict mode falls back to the common parent of a mixed selection.
	 */
	public void execute()
	{ this.runUpdate(this.getCommonParent(false)); }
	
}
