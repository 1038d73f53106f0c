package com.prireren.xmlstudio.viewers.browser;

import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.action.Action;

/**
 * The browser action to go to the home page.
 */
public class GoHomeBrowserAction extends Action {

	/**
	 * Always enabled. There is no run override, so running it uses the inherited Action.run.
	 */
	public GoHomeBrowserAction() {
		setId(IDEConstants.XML_VIEWER_GOHOME_ACTION_ID);
		MultiPagePartFactory.getDefault().initModelAction(this, getId());
		setEnabled(true);
	}

}
