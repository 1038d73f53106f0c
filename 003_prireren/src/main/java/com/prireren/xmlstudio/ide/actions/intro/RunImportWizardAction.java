/*
 * Opens Eclipse's FileSystemImportWizard in a wizard dialog under the active shell, initialised
 * with the workbench and a selection obtained for the project named MyImportedData.
 */
package com.prireren.xmlstudio.ide.actions.intro;

import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.datatransfer.FileSystemImportWizard;

/**
 * Action used to show the file system import wizard
 */
public class RunImportWizardAction extends AbstractIntroAction {


	public void run() {
		super.run();
		ISelection is = getProjectSelection("MyImportedData"); //$NON-NLS-1$
		// Nothing opens when that selection is null or empty.
		if(is==null||is.isEmpty()) return;

		try {
			 FileSystemImportWizard wizard = new FileSystemImportWizard();
			 // The wizard's init takes an IStructuredSelection, hence the conversion.
			 wizard.init(PlatformUI.getWorkbench(), SelectionUtils.toStructuredSelection(is));
			 WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), wizard);
			dialog.open();
		} catch (Exception ex) {
			// Any failure is reported with its message and printed, not rethrown.
			MessageManager.getDefault().showErrorMessage(ex.getMessage());
			ex.printStackTrace();
		}

	}

}
