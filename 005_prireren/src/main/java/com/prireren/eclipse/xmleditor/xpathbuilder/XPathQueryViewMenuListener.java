/*
 * Lets an XPathQueryView fill a menu just before the menu is shown by calling its fillMenu, which
 * in XPathQueryView adds nothing.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

class XPathQueryViewMenuListener implements IMenuListener {
	private final XPathQueryView queryView;

	/**
	 * Constructor for XPathQueryViewMenuListener.
	 */
	XPathQueryViewMenuListener(XPathQueryView queryView) {
		super();
		this.queryView = queryView;
	}

	public void menuAboutToShow(IMenuManager manager) {
		queryView.fillMenu(manager);
	}
}
