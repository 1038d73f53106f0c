/*
 * Creates or overwrites a schema file in a workspace container from a message-bundle template,
 * then tries to select the file in the workbench. performFinish reads the container and file names
 * from the page and runs createFile as a forked operation that cannot be cancelled. A
 * CoreException raised there is wrapped, logged through DesignerPlugin.traceError and turned into
 * a false result, which leaves the wizard open. createFile writes the template and then hands
 * selection of the file to the display thread.
 */
package com.prireren.eclipse.xsd.designer.wizards;

import com.prireren.eclipse.xsd.designer.DesignerPlugin;
import com.prireren.eclipse.xsd.designer.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.wizards.newresource.BasicNewFileResourceWizard;

public class SchemaDocumentWizard2 extends BasicNewFileResourceWizard implements INewWizard {

	/**
	 * Created in addPages and read again by createTemplateStream for the namespace URI, so
	 * addPages must run before finishing.
	 */
	private SchemaDocumentWizardPage page;
	
	public SchemaDocumentWizard2() {
		super();
		// Makes the dialog supply the progress monitor that getContainer().run passes to the
		// operation.
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		page = new SchemaDocumentWizardPage(selection);
		addPage(page);
		initializeDefaultPageImageDescriptor();
	}

	public boolean performFinish() {
		// The names are read here on the UI thread because the operation below runs on another
		// thread.
		final String containerName = page.getContainerName();
		final String fileName = page.getFileName();
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					createFile(containerName, fileName, monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};

		try {
			// fork true runs the operation off the UI thread; cancelable false means the user
			// cannot cancel it.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			DesignerPlugin.traceError(e.getTargetException().getMessage());
			return false;
		}
		return true;
	}

	private void createFile(String containerName, String fileName, IProgressMonitor monitor) throws CoreException {
		// Two units of work: one for writing the file and one for scheduling its selection.
		monitor.beginTask(Messages.setInternalVariable(Messages.getString("wizard.progress.create.label"), "%name", fileName), 2);
	
		IResource resource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(containerName));
		// throwError always throws, so the cast below is reached only for an existing container.
		if (resource == null || !resource.exists() || !(resource instanceof IContainer)) {
			throwError(Messages.setInternalVariable(Messages.getString("wizard.err.container"), "%name", containerName));
		}
		final IContainer container = (IContainer)resource;
		final IFile file = container.getFile(new Path(fileName));
		

		try {
			InputStream stream = createTemplateStream();
			// An existing file is overwritten in place, with force and keep-history set, instead
			// of failing.
			if (file.exists()) {
				file.setContents(stream, true, true, monitor);
			} else {
				file.create(stream, true, monitor);
			}
			stream.close();
		} catch (IOException e) {
		}
		monitor.worked(1);
		monitor.setTaskName(Messages.getString("wizard.progress.open.label"));
		
		// asyncExec moves the workbench access onto the display thread, so the selection happens
		// after createFile has returned.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				StructuredSelection structuredSelection = new StructuredSelection(file);
				IWorkbenchPart part = page.getActivePart();
				if (part instanceof ISetSelectionTarget) {
					ISetSelectionTarget target = (ISetSelectionTarget)part;
					target.selectReveal(structuredSelection);
				} else {
					IViewReference[] vrefs = page.getViewReferences();
					for (int i = 0; i < vrefs.length; i ++) {
						// Fallback to the Resource Navigator view; getPart(false) does not restore
						// the view, so only an instantiated one is used, and the loop stops at the
						// first match.
						if (vrefs[i].getId().equals("org.eclipse.ui.views.ResourceNavigator")) {
							IWorkbenchPart ipart = vrefs[i].getPart(false);
							if (ipart != null && ipart instanceof ISetSelectionTarget) {
								ISetSelectionTarget target = (ISetSelectionTarget)ipart;
								target.selectReveal(structuredSelection);
								break;
							}
						}
					}
				}
			}
		});
		monitor.worked(1);
	}

	private InputStream createTemplateStream() {
		String template = Messages.getString("wizard.schema.template");
		// fill the %info placeholder with the namespace declaration, or leave it empty when no URI is given
		final String namespaceURI = page.getURI();
		// A null URI leaves %info empty; otherwise %info gets the namespace template with %uri
		// replaced by the URI.
		template = (namespaceURI == null) ? 
					Messages.setInternalVariable(template, "%info", "")
				: Messages.setInternalVariable(template, "%info", Messages.setInternalVariable(Messages.getString("wizard.schema.nms.template"), "%uri", namespaceURI));
		// getBytes encodes the template with the platform default charset.
		return new ByteArrayInputStream(template.getBytes());
	}

	private void throwError(String text) throws CoreException {
		Status status = new Status(IStatus.ERROR, "com.prireren.eclipse.xsd.designer", IStatus.OK, text, null);
		throw new CoreException(status);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Stored in the inherited field so that addPages can pass it to the page.
		this.selection = selection;
	}
}
