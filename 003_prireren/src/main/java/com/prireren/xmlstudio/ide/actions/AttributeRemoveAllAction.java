package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.dom.pview.DOMNodeValuePropertyDescriptorProxy;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.w3c.dom.Node;

/**
 * Attribute editor remove all attributes action.
 */
public class AttributeRemoveAllAction extends CommandBasedAction{

	/**
	 * Set viewer selection. The selection can contains objects which can be converted to DOM node.
	 * @param selection Attribute editor selection.
	 */
	public void setSelection(ISelection selection){
		List list = SelectionUtils.toList(selection);
		List validatedList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Node node = DOMNodeValuePropertyDescriptorProxy.toCompartibleObject(list.get(i));
			// An item that cannot be converted to a DOM node, or a duplicate, empties the whole
			// list, so the action gets all nodes or none.
			if(node == null || validatedList.contains(node)){
				validatedList.clear();
				break;
			}
			validatedList.add(node);
		}
		super.setSelection(SelectionUtils.toElementSelection(validatedList));
	}

}
