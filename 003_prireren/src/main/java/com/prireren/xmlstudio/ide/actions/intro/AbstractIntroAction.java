package com.prireren.xmlstudio.ide.actions.intro;

import com.prireren.xmlstudio.ide.MessageManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.intro.IIntroPart;

/**
 * Base of the welcome actions: running one closes the welcome page, and the action may ask for a
 * workspace project to work in. They are contributed to the workbench window as action delegates.
 */
public abstract class AbstractIntroAction extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * Closes the welcome page when one is showing.
	 */
	public void run() {
		IIntroManager introManager = PlatformUI.getWorkbench().getIntroManager();
		IIntroPart intro = introManager.getIntro();
		if (intro != null)
			introManager.closeIntro(intro);
	}

	/**
	 * Returns the workspace project of the given name as a selection, creating and opening it
	 * when needed; null when the workspace refuses.
	 */
	protected ISelection getProjectSelection(String projectName) {
		try {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			if (!project.exists())
				project.create(null);
			if (!project.isOpen())
				project.open(null);
			return new StructuredSelection(project);
		} catch (CoreException e) {
			MessageManager.getDefault().showErrorMessage(e.getMessage());
			return null;
		}
	}

	public void run(IAction action) {
		run();
	}

	public void init(IWorkbenchWindow window) {
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}
}
