/*
 * Defines the attribute editor's remove action. It configures the inherited remove action with a
 * RemoveNodeCommand and a delete mode, and registers it under the standard delete action id. Each
 * incoming viewer selection is filtered so that only DOM nodes reach the superclass.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.dom.pview.DOMNodeValuePropertyDescriptorProxy;
import com.prireren.eclipse.models.commands.DocumentUpdateCommand;
import com.prireren.eclipse.models.commands.RemoveNodeCommand;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.actions.ActionFactory;
import org.w3c.dom.Node;

/**
 * Attribute editor remove attribute action.
 */
public class AttributeRemoveAction extends NodeRemoveAction{
			
	/**
	 * The command and mode are set after the superclass constructor returns.
	 */
	public AttributeRemoveAction(){
		super();
		setModelCommand(new RemoveNodeCommand());
		setActionMode(DocumentUpdateCommand.MODE_CLIPBOARD_DELETE_NODE);
	}

	/**
	 * Registers under the workbench delete id, then passes an empty selection so the action starts
	 * from an empty selection.
	 */
	protected void initAction(){
		MultiPagePartFactory.getDefault().initModelAction(this, ActionFactory.DELETE.getId());
		selectionChanged(StructuredSelection.EMPTY);		
	}

	protected void execute(){
		executeAction();
	}

	/**
	 * Set viewer selection. The selection can contains objects which can be converted to DOM node.
	 * @param selection Attribute editor selection.
	 */
	public void selectionChanged(ISelection selection){
		// Each element must convert to a DOM node. One failure empties the whole list, so a
		// selection of an attribute and a non-node item becomes an empty selection rather than a
		// partial one.
		List list = SelectionUtils.toList(selection);
		List validatedList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Node node = DOMNodeValuePropertyDescriptorProxy.toCompartibleObject(list.get(i));
			if(node == null){
				validatedList.clear();
				break;
			}
			validatedList.add(node);
		}
		// The superclass always receives a StructuredSelection, possibly empty, never the raw
		// viewer selection.
		super.selectionChanged(new StructuredSelection(validatedList));
	}

}
