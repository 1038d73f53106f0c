/*
 * Turns arrays of model commands into JFace menu entries, either appended to a named group of an
 * existing menu or packed into a new submenu, and keeps their selection current. Each non-null
 * command becomes a CommandBasedAction titled by the command, and node-creating commands also get
 * selection support. contributeToElementContentMenu appends the element commands and then pushes
 * the selection into the top-level CommandBasedActions, so the items just added receive it.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.models.commands.CreateAttributeCommand;
import com.prireren.eclipse.models.commands.CreateContentNodeCommand2;
import com.prireren.eclipse.models.commands.CreateElementCommand;
import com.prireren.eclipse.models.commands.CreateNodeCommand;
import com.prireren.eclipse.models.commands.IModelCommand;
import com.prireren.xmlstudio.ide.actions.viewer.CollapseAllAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;

/**
 * Builds XML menus from model commands. A null command entry puts ComponentMenuProvider.separator at
 * that position.
 */
class ModelMenuProvider {
	
	public static final String MENU_LABEL = "&XML";
	
	 /*
	  * ElementContent insert menu command list 
	  * (tag and content for insert mode 2, tag and content for insert mode 1, attribute)
	  */
	public IModelCommand ELEMENT_MENU_ID[] = new IModelCommand[] {
			new CreateElementCommand(CreateNodeCommand.COMMAND_MODE_SIBLING),
			new CreateContentNodeCommand2(CreateNodeCommand.COMMAND_MODE_SIBLING),
			
			new CreateElementCommand(CreateNodeCommand.COMMAND_MODE_CHILD),
			new CreateContentNodeCommand2(CreateNodeCommand.COMMAND_MODE_CHILD),
			
			new CreateAttributeCommand()
	};
	

	protected void appendCommands(IMenuManager menuMgr, String groupId, IModelCommand[] commands) {
		if (menuMgr == null) {
			return ;
		}
		
		// Each call creates fresh action objects, so calling this twice on the same menu adds
		// every entry twice.
		for (int i = 0; i < commands.length; i ++) {
			if (commands[i] == null) {
				menuMgr.appendToGroup(groupId, ComponentMenuProvider.separator);
				continue;
			}
			
			CommandBasedAction mAction = new CommandBasedAction();
			mAction.setCommand(commands[i]);
			// Only commands that are CreateNodeCommand instances are flagged to follow the
			// selection.
			if (commands[i] instanceof CreateNodeCommand) {
				mAction.setSupportSelection(true);
			}
			mAction.setText(commands[i].getTitle());
			menuMgr.appendToGroup(groupId, mAction);
		}
	}
	
	
	protected MenuManager createCommandMenu(String cmdSGroup, IModelCommand[] commands) {
		
		// Wraps commands the same way as appendCommands, but into a new MenuManager labelled
		// cmdSGroup that the caller must add to a parent menu.
		MenuManager mgr = new MenuManager(cmdSGroup);
		
		for (int i = 0; i < commands.length; i ++) {
			if (commands[i] == null) {
				mgr.add(ComponentMenuProvider.separator);
				continue;
			}
			CommandBasedAction mAction = new CommandBasedAction();
			mAction.setCommand(commands[i]);
			if (commands[i] instanceof CreateNodeCommand) {
				mAction.setSupportSelection(true);
			}
			mAction.setText(commands[i].getTitle());
			mgr.add(mAction);
		}
		return mgr;
	}
	

   /*
	* cmdTitles = new String[] {groupTitle, title, ....., null};
	*/	
	protected MenuManager createCollapseMenu(String[] cmdTitles) {
		// create menu
		MenuManager mgr = new MenuManager(cmdTitles[0]);
		
		for (int i = 1; i < cmdTitles.length; i ++) {
			if (cmdTitles[i] == null) {
				mgr.add(ComponentMenuProvider.separator);
				continue;
			}
			Action mAction = new CollapseAllAction();
			mAction.setText(cmdTitles[i]);
			mgr.add(mAction);
		}
		return mgr;
	}
	
	

	public void contributeToElementContentMenu(IMenuManager menuMgr,
			ISelection sel) {
		// The xml.edit.source group must already exist in menuMgr, because JFace rejects appending
		// to an unknown group; the selection update comes after the append so the new actions
		// receive it.
		appendCommands(menuMgr, "xml.edit.source", ELEMENT_MENU_ID);
		updateContributionItems(menuMgr, sel);
	}

	
	
   /*
	* update Model menu items
	*/
	public void updateContributionItems(IMenuManager menuMgr, ISelection selection) {
		
		IContributionItem[] itemlist = menuMgr.getItems();
		
		// Only top-level items are visited; actions inside a submenu built by createCommandMenu
		// are reached only when that submenu itself is passed in.
		for (int i = 0; i < itemlist.length; i ++) {
			if (itemlist[i] instanceof ActionContributionItem) {
				IAction action = ((ActionContributionItem) itemlist[i]).getAction();
				if (action instanceof CommandBasedAction) {
					((CommandBasedAction)action).setSelection(selection);
				}
			}
		}
	}
}
