/*
 * Builds a new-project wizard whose pages come from the "projectsetup" children of the extension
 * element the platform passes to setInitializationData, which must therefore run before addPages.
 * On finish, one create operation takes all the pages and runs inside a workspace operation. Only
 * after it succeeds does each page save its widget values, and the resource the operation names is
 * then revealed and, if it is a file, opened in an editor.
 */
package com.prireren.xmlstudio.ws.ui.wizards;

import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ws.core.AxisPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Wizard that creates a Java project from a WSDL document: one page per "projectsetup" element
 * of its extension, each run by NewProjectFromWSDLCreateOperation.
 */
public class NewProjectFromWSDLWizard extends BasicNewResourceWizard implements IExecutableExtension {
	private NewProjectFromWSDLWizardPage pages[];
	private IConfigurationElement configElement;

	public NewProjectFromWSDLWizard() {
		super();
		// The plug-in's dialog settings are what the pages' saveWidgetValues writes into, so
		// values persist across runs of the wizard.
		setDialogSettings(AxisPlugin.getDefault().getDialogSettings());
		setWindowTitle(Messages.getString("NewProjectFromWSDLWizard.title"));
		// Without this the container gives no progress monitor to the operation run in
		// performFinish.
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		super.addPages();
		// configElement stays null when setInitializationData was never called; that case is
		// treated like an element without "projectsetup" children.
		IConfigurationElement[] children = configElement == null ? null : configElement.getChildren("projectsetup");
		if (children == null || children.length == 0) {
			// In that case the error is logged, pages stays null and no page of this wizard is
			// added.
			EclipseResourceUtils.logErrorMessage(AxisPlugin.getDefault(), "descriptor must contain one or more projectsetup tags");
			return;
		}
		pages = new NewProjectFromWSDLWizardPage[children.length];
		for (int i = 0; i < children.length; i++) {
			// Each page gets its index and its own "projectsetup" element, in the order the
			// descriptor lists them.
			pages[i] = new NewProjectFromWSDLWizardPage(i, children[i]);
			addPage(pages[i]);
		}
	}

	public boolean performFinish() {
		NewProjectFromWSDLCreateOperation op = new NewProjectFromWSDLCreateOperation(pages, null);
		try {
			// fork is false, so the operation runs on the UI thread, and cancelable is true; the
			// delegating operation wraps the create operation so that its resource changes run as
			// one workspace modification.
			getContainer().run(false, true, new WorkspaceModifyDelegatingOperation(op));
		} catch (InvocationTargetException e) {
			// The target exception is the real failure; String.valueOf shows "null" rather than
			// throwing when it has no message.
			Throwable cause = e.getTargetException();
			MessageDialog.openError(getShell(), Messages.getString("NewProjectFromWSDLWizard.op_error.title"), String.valueOf(cause.getMessage()));
			EclipseResourceUtils.log(AxisPlugin.getDefault(), cause);
			return false;
		} catch (InterruptedException e) {
			// A cancelled operation returns false, which keeps the wizard open.
			return false;
		}
		// Widget values are saved only after a successful run, so a failed or cancelled finish
		// leaves the stored settings as they were.
		for (int i = 0; i < pages.length; i++) {
			pages[i].saveWidgetValues();
		}
		// The operation may name nothing to open, in which case nothing is revealed.
		IResource resource = op.getElementToOpen();
		if (resource != null) {
			selectAndReveal(resource);
			IWorkbenchPage page = getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// Folders and projects are only selected in the workbench; only a file is opened, and
			// only when there is an active page.
			if (resource.getType() == IResource.FILE && page != null) {
				try {
					IDE.openEditor(page, (IFile) resource);
				} catch (PartInitException e) {
					// A failing editor is logged and the finish still succeeds, since the
					// resources have already been created.
					EclipseResourceUtils.log(AxisPlugin.getDefault(), e);
				}
			}
		}
		return true;
	}

	/**
	 * The platform hands in the wizard's extension element, whose "projectsetup" children give
	 * the pages.
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		configElement = config;
	}
}
