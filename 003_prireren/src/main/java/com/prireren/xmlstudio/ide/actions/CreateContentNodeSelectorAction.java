/*
 * A drop-down action that offers commands to create text, comment or CDATA nodes, or to load
 * external content, at the selected XML node. createAction turns each command into a menu action:
 * load commands become an OpenExternalDocumentAction bound to the active workbench window,
 * create-content commands become the inner CreateNodeInternalAction, and any other command yields
 * no action. On a selection change, the single selected node is handed to every command as its
 * context or related node, and the whole action is disabled when that node is read-only.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.commands.CreateContentNodeCommand;
import com.prireren.eclipse.models.commands.IModelCommand;
import com.prireren.eclipse.models.commands.LoadNodeCommand;
import com.prireren.xmlstudio.ide.DOMModelImages;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IUpdate;
import org.w3c.dom.Node;

/**
 * CreateNodeSelectorAction. An action would be used to provide select of commands
 *  which is used to create a tree node (XML Node).
 */
public class CreateContentNodeSelectorAction extends AbstractDropDownCommandAction {
	/**
	 * Static, so the list is shared by every instance of this class.
	 */
	private static List /* <IModelCommand> */ commands = new ArrayList();
	
	public CreateContentNodeSelectorAction() {
		super () ;
		
		MultiPagePartFactory.getDefault().initModelAction(this, 
				IDEConstants.XML_DOCUMENT_IMPORT_ACTION_ID);
		
		DOMModelImages.getDefault().getImageDescriptor(Node.TEXT_NODE);
	}
	
	/**
	 * Returns null for a null command or an unsupported command type. For example, a
	 * LoadNodeCommand yields an OpenExternalDocumentAction, and a CreateContentNodeCommand yields
	 * a CreateNodeInternalAction.
	 */
	protected IAction createAction(IModelCommand command) {
		if(command == null) {
			return null ;
		} else if(command instanceof LoadNodeCommand) {
			OpenExternalDocumentAction action = new OpenExternalDocumentAction() ;
			action.setCommand(command);
			((IWorkbenchWindowActionDelegate)action).init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			return action ;
		} else if(!(command instanceof CreateContentNodeCommand)) {
			return null ;
		}
		
		CreateContentNodeCommand createCmd = (CreateContentNodeCommand)command ;
		
		CreateNodeInternalAction action = new CreateNodeInternalAction(this, createCmd);
		return action ;
	}
	
	/**
	 * The window toolbar's copy: the commands the Tree page adds to its copy (text, comment and
	 * CDATA nodes, then the two load modes); the selected node follows the window's selection.
	 */
	public void init(IWorkbenchWindow activeWindow) {
		super.init(activeWindow);
		addCommnad(new CreateContentNodeCommand(Node.TEXT_NODE));
		addCommnad(new CreateContentNodeCommand(Node.COMMENT_NODE));
		addCommnad(new CreateContentNodeCommand(Node.CDATA_SECTION_NODE));
		addLoadNodeCommands();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// setNode runs first so that isEnabled already reflects the read-only check when it is
		// copied onto the delegate's proxy action.
		setNode(EditorModelProvider.getDefault().getSingeltonNodeSelection(selection));
		action.setEnabled(isEnabled());
	}

	/**
	 * A null node is passed on to each command unchanged. Commands of any other type are skipped.
	 */
	public void setNode(Node node) {
		for(int i = 0 ; i < getCommands().size(); i ++ ) {
			IModelCommand command = (IModelCommand)getCommands().get(i);
			if(command instanceof CreateContentNodeCommand) {
				((CreateContentNodeCommand)command).setContext(node);			
			} else if(command instanceof LoadNodeCommand) {
				((LoadNodeCommand)command).setRelatedNode(node);
			}
		}
		
		// read-only nodes disable the action
		super.setEnabled(!SimpleNodeSelectionValidator.getDefault().isReadOnlyNode(node));
	}
	
	/**
	 * Menu entry for one create command. Its title, image and enablement are read from the command
	 * in the constructor and again on every call to update.
	 */
	static class CreateNodeInternalAction extends Action implements IUpdate {
		protected CreateContentNodeCommand command;
		private final CreateContentNodeSelectorAction owner;
		
		public CreateNodeInternalAction(CreateContentNodeSelectorAction delegate, 
				CreateContentNodeCommand command) {
			super () ;
			this.owner = delegate ;
			this.command =  command ;
			update();
		}
		
		public void run() {
			// Validity is checked again at run time because the node context may have changed
			// since the menu entry was last updated.
			if(!command.isValid()) 
				return ; 
			command.execute();	
		}
		
		public void update() {
			 setText(command.getTitle());
			 setImageDescriptor(DOMModelImages.getDefault().getImageDescriptor(command.getNodeType()));
			 setEnabled(command.isValid());
		}
	}
}
