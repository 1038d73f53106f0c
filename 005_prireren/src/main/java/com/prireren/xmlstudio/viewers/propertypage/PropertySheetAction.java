package com.prireren.xmlstudio.viewers.propertypage;

import org.eclipse.jface.action.Action;

/**
 * Base of the actions working on a DOM property sheet viewer; the action's name is its id.
 */
abstract class PropertySheetAction extends Action {

	private DOMPropertySheetViewer viewer;

	protected PropertySheetAction(DOMPropertySheetViewer viewer, String name) {
		super(name);
		setId(name);
		this.viewer = viewer;
	}

	public DOMPropertySheetViewer getPropertySheet() {
		return viewer;
	}
}
