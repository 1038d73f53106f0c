/*
 * Supplies the GEF zoom combo box for the diagram editor, passing every constructor argument to
 * the superclass unchanged and only adding a help context to the control once it is built.
 */
package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.eclipse.uml4xsd.UIUtils;

import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IPartService;

public class ZoomComboContributionItemProxy extends ZoomComboContributionItem {

	public ZoomComboContributionItemProxy(IPartService partService) {
		super(partService);
	}

	public ZoomComboContributionItemProxy(IPartService partService, String id) {
		super(partService, id);
	}

	public ZoomComboContributionItemProxy(IPartService partService, String[] values) {
		super(partService, values);
	}

	protected Control createControl(Composite parent) {
		Control control = super.createControl(parent);
		// The control has to exist before the help context can be attached to it.
		UIUtils.setHELPContext(control,"com.prireren.axep.help.umlviewer_editor_context");
		return control;
	}
}
