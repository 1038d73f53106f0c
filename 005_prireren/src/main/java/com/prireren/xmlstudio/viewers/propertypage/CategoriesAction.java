package com.prireren.xmlstudio.viewers.propertypage;

import org.eclipse.ui.PlatformUI;

/**
 * Action bar action for showing the properties view in categories mode.
 */
class CategoriesAction extends PropertySheetAction {

	/**
	 * Create an action for showing the properties view in categories mode.
	 * 
	 * @param propertySheet
	 *            with which this action is associated
	 * @param id
	 *            to be assigned to the action
	 */
	public CategoriesAction(DOMPropertySheetViewer propertySheet,
			String id) {
		super(propertySheet, id);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "org.eclipse.ui.properties_categories_action_context");
	}

	/**
	 * Turn categories mode on if this action is checked and off if unchecked.
	 */
	public void run() {
		DOMPropertySheetViewer propertySheet = getPropertySheet();
		// Any open cell editor is closed before the mode switches, so no edit stays open across
		// the change.
		propertySheet.deactivateCellEditor();

		// The checked state decides the mode: checked shows categories, unchecked hides them.
		if (isChecked()) {
			propertySheet.showCategories();
		} else {
			propertySheet.hideCategories();
		}

	}

}
