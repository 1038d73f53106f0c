package com.prireren.xmlstudio.viewers.propertypage;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;

/**
 * Property sheet page that shows DOM properties without the categories or filter actions.
 */
public class DOMPropertySheetPage extends AbstractDOMPropertySheetPage {


	/**
	 * Lets the superclass make its contributions, then removes all menu and
	 * tool bar items again.
	 */
	public void makeContributions(IMenuManager menuManager,
			IToolBarManager toolBarManager, IStatusLineManager statusLineManager) {
		// The super call still runs, so the viewer gets the status line manager. removeAll then
		// clears every item in both managers, not only the ones added here.
		super.makeContributions(menuManager, toolBarManager, statusLineManager);
		//we dont want any categories filter actions
		menuManager.removeAll();
		toolBarManager.removeAll();
	}

}
