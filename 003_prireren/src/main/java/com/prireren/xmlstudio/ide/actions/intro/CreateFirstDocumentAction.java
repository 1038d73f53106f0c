/*
 * Opens XmlDocumentWizard2 in a wizard dialog under the active shell, initialised with the
 * workbench and with a selection obtained for the project named MyFirstProject.
 */
package com.prireren.xmlstudio.ide.actions.intro;

import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.ide.wizards.XmlDocumentWizard2;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Action used to show the new XML document wizard
 */
public class CreateFirstDocumentAction extends AbstractIntroAction {

	public void run() {
		super.run();
		ISelection is = getProjectSelection("MyFirstProject"); //$NON-NLS-1$
		// A null or empty selection ends the action before any wizard is built.
		if(is==null||is.isEmpty()) return;

		try {
			XmlDocumentWizard2 wizard = new XmlDocumentWizard2();
			wizard.init(
				    PlatformUI.getWorkbench(), 	    
					SelectionUtils.toStructuredSelection(is));
			WizardDialog dialog = new WizardDialog(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), wizard);
			dialog.open();
		} catch (Exception ex) {
			// Failures are shown to the user with the exception message and printed, never
			// propagated.
			MessageManager.getDefault().showErrorMessage(ex.getMessage());
			ex.printStackTrace();
		}
	}
}
