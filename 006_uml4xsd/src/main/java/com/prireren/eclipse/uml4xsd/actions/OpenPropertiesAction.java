/*
 * Shows the workbench property sheet: run reuses an open sheet by bringing it to the top, and
 * opens a new one only when none exists.
 */
package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.eclipse.uml4xsd.UmlMessages;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Open the Property Sheet
 */
public class OpenPropertiesAction extends DiagramAction {

	protected static final String PROPERTY_SHEET_ID = "org.eclipse.ui.views.PropertySheet";

	public OpenPropertiesAction() {
		super();
		setText(UmlMessages.getString("menu.props.title"));
		setId("com.prireren.eclipse.uml4xsd.actions.props");
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		showPropertySheet();
	}

	/**
	 * Brings the property sheet to top, opening it if needed.
	 */
	protected void showPropertySheet() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Without an active page there is nowhere to show the view, so nothing happens.
		if (page == null)
			return;
		IViewPart part = page.findView(PROPERTY_SHEET_ID);
		if (part != null) {
			page.bringToTop(part);
			return;
		}

		try {
			// A PartInitException is ignored, so the sheet stays unopened and no message is shown.
			page.showView(PROPERTY_SHEET_ID);
		}
		catch (PartInitException exc1) {
		}
	}

}
