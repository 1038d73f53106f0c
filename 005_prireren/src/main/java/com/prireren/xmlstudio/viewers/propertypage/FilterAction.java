package com.prireren.xmlstudio.viewers.propertypage;

/**
 * Action bar action that shows or hides the expert properties.
 */
class FilterAction extends PropertySheetAction {

	public FilterAction(DOMPropertySheetViewer propertySheet, String id) {
		super(propertySheet, id);
	}

	/**
	 * Checked shows the expert properties, unchecked hides them.
	 */
	public void run() {
		DOMPropertySheetViewer propertySheet = getPropertySheet();
		propertySheet.deactivateCellEditor();
		if (isChecked()) {
			propertySheet.showExpert();
		} else {
			propertySheet.hideExpert();
		}
	}
}
