/*
 * Drop-down toolbar action that offers one OpenExternalDocumentAction for each load command held
 * by its superclass. The window's selection reaches setNode, which points each LoadNodeCommand at
 * the selected node and enables the drop-down only when that node is not read-only. setDocument
 * gives the document to LoadNodeContentCommand instances and rebuilds the menu.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.commands.IModelCommand;
import com.prireren.eclipse.models.commands.LoadNodeCommand;
import com.prireren.eclipse.models.commands.LoadNodeContentCommand;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Node;

/**
 * ”Open External Document“ Action.
 */
public class OpenExternalDocumentSelectorAction extends AbstractDropDownCommandAction {	
	
	public OpenExternalDocumentSelectorAction() {
		MultiPagePartFactory.getDefault().initModelAction(this, IDEConstants.XML_DOCUMENT_IMPORT_ACTION_ID);
	}
	
	

	
	/**
	 * The window toolbar's copy imports an external document into the selected element, with the
	 * load modes of the Tree page's drop-down; the selected node follows the window's selection.
	 */
	public void init(IWorkbenchWindow activeWindow) {
		super.init(activeWindow);
		addLoadNodeCommands();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		setNode(EditorModelProvider.getDefault().getSingeltonNodeSelection(selection));
		// The delegate's proxy action takes the state computed by setNode, so the toolbar button
		// follows the selection.
		action.setEnabled(isEnabled());
	}

	protected IAction createAction(IModelCommand command) {
		if (command == null) {
			return null;
		}
		
		OpenExternalDocumentAction action = new OpenExternalDocumentAction();
		action.setCommand(command);
		((IWorkbenchWindowActionDelegate)action).init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		
		return action;
	}



	public void setDocument(IDocument document) {
		for (int i = 0; i < getCommands().size(); i ++) {
			IModelCommand command = (IModelCommand) getCommands().get(i);
			if (command instanceof LoadNodeContentCommand) {
				((LoadNodeContentCommand)command).setDocument(document);
			}
		}
		// The drop-down is refilled after the commands change, so its entries reflect the new
		// document.
		fillMenu(dropDownMenu);
	}



	public void setNode(Node selectedRoot) {
		for (int i = 0; i < getCommands().size(); i ++) {
			IModelCommand command = (IModelCommand) getCommands().get(i);
			if (command instanceof LoadNodeCommand) {
				((LoadNodeCommand)command).setRelatedNode(selectedRoot);
			}
		}
		// Enablement depends only on whether the validator sees the selected node as read-only.
		super.setEnabled(! SimpleNodeSelectionValidator.getDefault().isReadOnlyNode(selectedRoot));
	}
	
}
