/*
 * Defines a base workbench action whose button opens a drop-down menu built from a list of model
 * commands. Subclasses register commands through addCommnad and turn each one into a menu action
 * through createAction. Every getMenu call disposes the previous menu and fills a new one from the
 * current list. dispose drops the window, the menu and the commands.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.eclipse.models.commands.DocumentUpdateCommand;
import com.prireren.eclipse.models.commands.IModelCommand;
import com.prireren.eclipse.models.commands.LoadNodeCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;

public abstract class AbstractDropDownCommandAction extends Action
	implements IWorkbenchWindowActionDelegate, IWorkbenchWindowPulldownDelegate2, IMenuCreator {

	/**
	 * Workbench window handed in by init; dispose resets it to null.
	 */
	private IWorkbenchWindow window;
	/**
	 * Raw list of IModelCommand items, kept in insertion order, which becomes the menu entries; it
	 * is created by initCommands.
	 */
	private List commands;
	protected Menu dropDownMenu;

	
	
	public AbstractDropDownCommandAction(){
		super();
		initCommands();
	}
	
	public AbstractDropDownCommandAction(String text){
		super(text);
		initCommands();
	}
	
	public AbstractDropDownCommandAction(String text, int style){
		super(text, style);
		initCommands();
	}


	public AbstractDropDownCommandAction(String text, ImageDescriptor image){
		super(text, image);
		initCommands();
	}

	/**
	 * Every constructor calls this, so an override runs before subclass field initializers; the
	 * list must exist before addCommnad, fillMenu or dispose use it.
	 */
	protected void initCommands(){
		commands = new ArrayList();
	}
	
	public void dispose() {
		window = null;
		disposeMenu();
		commands.clear();
	}
	
	/**
	 * Rebuilding on every request means commands added after an earlier opening show up the next
	 * time the drop-down opens.
	 */
	public Menu getMenu(Menu parent) {
		disposeMenu();
		dropDownMenu = new Menu(parent);
		fillMenu(dropDownMenu);
		return dropDownMenu;
	}

	public Menu getMenu(Control parent) {
		disposeMenu();
		dropDownMenu = new Menu(parent);
		fillMenu(dropDownMenu);
		return dropDownMenu;
	}
	
	protected void disposeMenu(){
		if(dropDownMenu == null)
			return;
		dropDownMenu.dispose();
		dropDownMenu = null;
	}

	/**
	 * Null commands and commands already in the list (by equals) are ignored, so each command
	 * appears at most once in the menu.
	 */
	public void addCommnad(IModelCommand command){
		if(command == null)
			return;
		if(commands.contains(command))
			return;
		commands.add(command);
	}
	
	/**
	 * Adds the Tree page's two load commands: import as a node, then import and replace the node.
	 */
	protected void addLoadNodeCommands() {
		int[] loadableModes = { DocumentUpdateCommand.MODE_CLIPBOARD_COPY_NODE, DocumentUpdateCommand.MODE_CLIPBOARD_DELETE_NODE };
		for (int i = 0; i < loadableModes.length; i++) {
			LoadNodeCommand command = new LoadNodeCommand();
			command.setLoadableMode(loadableModes[i]);
			addCommnad(command);
		}
	}
	
	public int getStyle() {
		return Action.AS_DROP_DOWN_MENU;
	}
	
	/**
	 * Returning this makes the action supply its own menu through the getMenu methods.
	 */
	public IMenuCreator getMenuCreator() {
		return this;
	}

	public void init(IWorkbenchWindow activeWindow) {
		this.window = activeWindow;
	}

	/**
	 * The delegate entry point forwards to run(), which does nothing here, so pressing the button
	 * itself has no effect unless a subclass overrides run.
	 */
	public void run(IAction action) {
		run();
	}

	public void run() {
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	
	protected abstract IAction createAction(IModelCommand command);
	

	protected void fillMenu(Menu menu){
		// createAction is called for every command on every fill, so each new menu gets new action
		// instances; index -1 appends each item at the end.
		for (int i = 0; i < commands.size(); i++) {
			IAction action = createAction((IModelCommand)commands.get(i));
			(new ActionContributionItem(action)).fill(menu, -1);
		}
	}

	protected List getCommands(){
		return commands;
	}

}
