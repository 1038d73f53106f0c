/*
 * Static helpers that clear a menu or add an action to one, with null inputs ignored. When given a
 * SubMenuManager whose parent is a menu manager, both act on that parent directly.
 */
package com.prireren.xmlstudio.swtutils;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubMenuManager;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * MenuManager utils
 */
public class MenuManagerUtils 
{
	public static void removeAll(IMenuManager manager)
	{
		if (manager == null) return;
		if (manager instanceof SubMenuManager &&
		    ((SubMenuManager)manager).getParent() instanceof IMenuManager)
		{
			((IMenuManager)((SubMenuManager)manager).getParent()).removeAll();
		}else{
			manager.removeAll();
		}
	}
	
	public static void addMenuAction(IMenuManager manager, IAction action)
	{
		if (manager == null || action==null) return;
		// Actions implementing IUpdate refresh their state before being added, so the menu shows
		// the current enablement.
		if (action instanceof IUpdate)
		{
			((IUpdate)action).update();
		}
		if (manager instanceof SubMenuManager &&
		    ((SubMenuManager)manager).getParent() instanceof IMenuManager)
		{
			((IMenuManager)((SubMenuManager)manager).getParent()).add(action);
		}else{
			manager.add(action);
		}
	}
}
