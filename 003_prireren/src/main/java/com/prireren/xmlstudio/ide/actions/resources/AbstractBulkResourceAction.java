package com.prireren.xmlstudio.ide.actions.resources;

import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Abstract class to implement resource operations on single or multiple
 * resources
 */
public abstract class AbstractBulkResourceAction implements
		IActionDelegate {

	/**
	 * The last selection passed to selectionChanged. It is null until the first change, and run
	 * then does nothing.
	 */
	private ISelection selection;

	public AbstractBulkResourceAction() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * This method is called before the createOperation method called to allow
	 * additional operations before the run operation
	 */
	protected void beforeRun() {
	}

	/**
	 * This method create an instance of the resource operation that will be
	 * used and executed by the action
	 * 
	 * @return an AbstractBulkResourceOperation
	 */
	protected abstract AbstractBulkResourceOperation createOperation();

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		//retrieve a structured selection
		List list = SelectionUtils.toList(selection, IResource.class, false);
		// An empty or null resource list ends the action before beforeRun or createOperation is
		// called.
		if (list == null || list.isEmpty())
			return;
		Shell sh = PlatformUI.getWorkbench().getDisplay().getActiveShell();

		// Without a live active shell nothing runs, not even beforeRun.
		if (sh != null && !sh.isDisposed()) {
			//create the multiple operation executor.
			beforeRun();

			AbstractBulkResourceOperation op = createOperation();
			// A subclass may return null from createOperation to stop the action after beforeRun.
			if (op == null)
				return;
			op.setResources(list);
			//execute the operation using a dialog
			try {
				// The operation is forked and cancelable. Any failure, including cancellation, is
				// only logged.
				new ProgressMonitorDialog(sh).run(true, true, op);
			} catch (Exception ex) {
				EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), ex);
			}

		}

	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection ssel) {
		selection = ssel;
		if (action==null)
			return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#dispose()
	 */
	public void dispose() {
	}

}
