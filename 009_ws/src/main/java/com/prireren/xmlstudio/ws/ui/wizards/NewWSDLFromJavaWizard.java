/*
 * Eclipse new-resource wizard that lets the user generate a WSDL from a selected Java class. When
 * it is created from an extension, setInitializationData stores the descriptor before addPages
 * runs. addPages then builds one page per "projectsetup" child of that descriptor, or a single
 * default page when there is no descriptor. performFinish runs NewWSDLFromJavaCreateOperation
 * inside a workspace-modify wrapper and shows any failure in a dialog. The inner overwrite query
 * asks the user through a modal dialog on the UI thread.
 */
package com.prireren.xmlstudio.ws.ui.wizards;

import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ws.core.AxisPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Wizard that generates a WSDL file from a selected Java class.
 */
public class NewWSDLFromJavaWizard extends BasicNewResourceWizard implements INewWizard, IExecutableExtension {
	/**
	 * Created in addPages and passed as a whole to the operation; it stays null when the
	 * descriptor has no projectsetup children.
	 */
	private NewWSDLFromJavaWizardPage pages[];
	/**
	 * Set by setInitializationData; null when the wizard is built without an extension descriptor.
	 */
	private IConfigurationElement configElement;
	
	/**
	 * <p>
	 * Creates a new NewWSDLFromJavaWizard object.
	 * </p>
	 * 
	 */
	public NewWSDLFromJavaWizard() {
		super();
		// Page settings are stored in the plugin's dialog settings, so values persist between
		// wizard runs.
		setDialogSettings(AxisPlugin.getDefault().getDialogSettings());
		setWindowTitle(Messages.getString("NewWSDLFromJavaWizard.title"));
		setNeedsProgressMonitor(true);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.wizards.newresource.BasicNewResourceWizard#initializeDefaultPageImageDescriptor()
	 */
	protected void initializeDefaultPageImageDescriptor() {
		// The banner image comes from the descriptor's "banner" attribute, resolved through the
		// plugin; with no descriptor or no attribute the inherited default stays.
		if(configElement != null){
			String banner = configElement.getAttribute("banner");
	
			if (banner != null) {
				setDefaultPageImageDescriptor(AxisPlugin.getDefault().getImageDescriptor(banner));
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		super.addPages();
		
		// No descriptor means a single page with index 0 and no configuration element.
		if(configElement == null){
			pages = new NewWSDLFromJavaWizardPage[1];
			pages[0] = new NewWSDLFromJavaWizardPage(0, null);
			pages[0].setSelection(getSelection());
			addPage(pages[0]);
		}else{
			// One page per projectsetup child, indexed by position; each page receives the current
			// workbench selection.
			IConfigurationElement[] children = configElement.getChildren("projectsetup");
			
			if(children == null || children.length == 0){
				// A descriptor without projectsetup children is logged as an error and no page is
				// added.
				EclipseResourceUtils.logErrorMessage(AxisPlugin.getDefault(), "descriptor must contain one ore more projectsetup tags");
			}else{
				pages = new NewWSDLFromJavaWizardPage[children.length];
	
				for(int i=0;i<children.length;i++){
					IConfigurationElement element = children[i];
					pages[i] =   new NewWSDLFromJavaWizardPage(i, children[i]);
					pages[i].setSelection(getSelection());
					addPage(pages[i]);
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		NewWSDLFromJavaCreateOperation op = new NewWSDLFromJavaCreateOperation(pages, new ImportOverwriteQuery());
		// The wrapper runs the operation as a single workspace modification, so resource changes
		// are batched.
		IRunnableWithProgress progressOp = new WorkspaceModifyDelegatingOperation(op);
		
		try {
			// Not forked, so the operation runs on the UI thread; cancellation is allowed.
			getContainer().run(false, true, progressOp);
		} catch (InvocationTargetException e) {
			// The wrapped cause is shown, and the wizard still closes because true is returned.
			this.showError(e.getTargetException());
		} catch (InterruptedException e) {
			// Returning false keeps the wizard open after an interruption.
			return false;
		}
		return true;
	}
	
	/**
	 * Show the error.
	 */
	private void showError(Throwable exception){
		String title = Messages.getString("NewWSDLFromJavaWizard.op_error.title"); //$NON-NLS-1$
		String message = Messages.getString("NewWSDLFromJavaWizard.op_error.message"); //$NON-NLS-1$
		
		// A CoreException's status is shown in an error dialog. Other exceptions get a message
		// dialog only when they have a message, and are always logged.
		if(exception instanceof CoreException){
			IStatus status = ((CoreException) exception).getStatus();
			ErrorDialog.openError(getShell(), title, message, status);
			EclipseResourceUtils.log(AxisPlugin.getDefault(), status);
		}else{
			if(exception.getMessage() != null){
				MessageDialog.openError(getShell(), title, exception.getMessage());
			}
			EclipseResourceUtils.log(AxisPlugin.getDefault(), exception);
		}		
	}
	
	/**
	 * Opens the given file in an editor and selects it.
	 */
	private void openResource(final IResource resource) {
		// Only files can be opened in an editor; other resource types are ignored.
		if (resource.getType() != IResource.FILE) {
			return;
		}

		final IWorkbenchWindow activeWorkbenchWindow = AxisPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
		
		if(activeWorkbenchWindow == null){
			return;
		}		

		final IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();		
		
		if (activePage != null) {
			final Display display = getShell().getDisplay();
			
			// The editor is opened asynchronously on the display thread, while selectAndReveal
			// runs at once.
			display.asyncExec(new Runnable() {
				public void run() {
					try {
						IDE.openEditor(activePage, (IFile)resource);
					} catch (PartInitException e) {
						EclipseResourceUtils.log(AxisPlugin.getDefault(), e);
					}
				}
			});
			this.selectAndReveal(resource);
		}
	}

	/**
	 * Store/keep config element for later processing.
	 * 
	 * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement, java.lang.String, java.lang.Object)
	 * 
	 */
	public void setInitializationData(IConfigurationElement configurationElement, String propertyName, Object data) {
		configElement = configurationElement;
	}
	
	/**
	 * Maps the dialog's button index to an overwrite code. The options YES, NO, ALL and CANCEL sit
	 * in the same order as the labels, e.g. button 2 ("Yes to All") gives ALL, and a negative
	 * index gives CANCEL.
	 */
	private class ImportOverwriteQuery implements IOverwriteQuery {
		/* (non-Javadoc)
		 * Method declared on IOverwriteQuery.
		 */
		public String queryOverwrite(String pathString) {
			String[] returnCodes = { IOverwriteQuery.YES,
				IOverwriteQuery.NO,
				IOverwriteQuery.ALL,
				IOverwriteQuery.CANCEL };
			int returnVal = askUser(pathString);
			return returnVal < 0 ? IOverwriteQuery.CANCEL
					: returnCodes[returnVal];
		}

		/**
		 * Opens the dialog to ask the user.
		 */
		private int askUser(final String pathString) {
			// A one-element array lets the anonymous Runnable hand back the choice; it defaults to
			// 1 (No). syncExec blocks until the dialog closes, so the value is final when it is
			// read.
			final int result[] = { 1 };
			final Display display = getShell().getDisplay();
			display.syncExec(new Runnable() {
				public void run() {
					String title = Messages.getString("NewWSDLFromJavaWizardPage.overwritequery.title"); //$NON-NLS-1$
					String msg = Messages.getFormattedString("NewWSDLFromJavaWizardPage.overwritequery.message",  pathString); //$NON-NLS-1$
					String[] options = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.CANCEL_LABEL };
					// Modal question dialog whose default button is index 0, "Yes".
					MessageDialog dialog =  new MessageDialog(
							getShell(),
							title,
							null,
							msg,
							MessageDialog.QUESTION, 
							options, 
							0);
					result[0] = dialog.open();
				}
			});
			return result[0];
		}
	}
}
