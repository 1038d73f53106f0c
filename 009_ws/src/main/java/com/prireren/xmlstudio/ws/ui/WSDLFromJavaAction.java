/*
 * Opens NewWSDLFromJavaWizard in a dialog on the active workbench window, passing the selection
 * last reported through selectionChanged.
 */
package com.prireren.xmlstudio.ws.ui;

import com.prireren.xmlstudio.ws.ui.wizards.NewWSDLFromJavaWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class WSDLFromJavaAction implements IWorkbenchWindowActionDelegate
{
	/**
	 * Stays null until selectionChanged first runs, and the wizard then receives the empty
	 * selection.
	 */
	private ISelection selection = null;
	public void init(IWorkbenchWindow window){}

	public void run(IAction action) 
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// With no active window, nothing opens.
		if (window == null) 
			return;

		NewWSDLFromJavaWizard wizard = new NewWSDLFromJavaWizard();
		// Only an IStructuredSelection is passed on. Any other selection type is replaced
		// by an empty structured selection.
		wizard.init(PlatformUI.getWorkbench(), selection instanceof IStructuredSelection ? (IStructuredSelection)selection : StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		// The dialog is modal, and its return code is not used.
		dialog.open();
	}

	public void selectionChanged(IAction action, ISelection selection){this.selection = selection;}
	public void dispose(){}
}
