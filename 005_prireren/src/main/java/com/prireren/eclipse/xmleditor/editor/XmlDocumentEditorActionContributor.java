/*
 * Adds an XML toolbar group and an XML menu to the editor's action bars, with an owned
 * XmlActionsPool supplying the actual items. The toolbar group goes into "additions" and the pool
 * fills it. The menu is inserted after the host menu's "additions", given its separator groups,
 * and then filled by the pool. Every editor activation refreshes the pool's items against the
 * current action bars, and dispose releases the pool before the inherited teardown.
 */
package com.prireren.eclipse.xmleditor.editor;

import com.prireren.eclipse.xmleditor.XmlUIHelper;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;

public class XmlDocumentEditorActionContributor
	extends BasicEditorActionContributor {

	private XmlActionsPool actionsPool = new XmlActionsPool();

	/** 
	 * Add XML item action to toolbar
	 */
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		super.contributeToToolBar(toolBarManager);
		toolBarManager.appendToGroup(
			"additions",
			new Separator("#xmlgroup"));
		actionsPool.contributeToToolBar(
			toolBarManager,
			"#xmlgroup");
		// Forces the toolbar to rebuild so that the appended group and its items appear.
		toolBarManager.update(true);
	}

	public void contributeToMenu(IMenuManager menuManager) {
        super.contributeToMenu(menuManager);
		IMenuManager viewMenu =
			new MenuManager(XmlUIHelper.XML_MENU_LABEL, ".xmlmenu");
		menuManager.insertAfter("additions", viewMenu);
		// These named groups are created before addXmlMenu runs, so they already exist when the
		// pool adds its items.
		viewMenu.add(new Separator("validators"));
		viewMenu.add(new Separator("settings"));
		viewMenu.add(new Separator("additions"));
		addXmlMenu(viewMenu);
	}

	/**
	 * add the xml menu items to the xml menu
	 * @param viewMenu menu
	 */
	protected void addXmlMenu(IMenuManager viewMenu) {
		if (viewMenu == null)
			return;
		actionsPool.contributeToXmlMenu(viewMenu);
		return;
	}
	
	protected void updateXmlItems(IEditorPart part) {
    actionsPool.updateItems(part, getActionBars());
	}

	public void setActiveEditor(IEditorPart part) {
		super.setActiveEditor(part);
		updateXmlItems(part);
	}
  
  public void dispose(){
  	actionsPool.dispose();
    super.dispose();
	}
}
