/*
 * Opens the selected workspace file in the UML viewer from a view's action: selectionChanged
 * stores the current selection, and run resolves the file's URI and hands it to
 * UIUtils.loadFromURL.
 */
package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.eclipse.uml4xsd.UIUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Open the UML Viewer from the File View
 */
public class OpenDiagramViewerDelegate implements IViewActionDelegate {

	ISelection selection;

	public OpenDiagramViewerDelegate() {
		super();
	}

	/**
	 * @see IViewActionDelegate#init(IViewPart)
	 */
	public void init(IViewPart view) {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// The action acts only on a structured selection of exactly one IFile; empty selections,
		// several items or other objects do nothing.
		if (selection == null)
			return;
		if (selection.isEmpty())
			return;
		if (!(selection instanceof IStructuredSelection))
			return;
		IStructuredSelection sel = (IStructuredSelection) selection;
		List list = sel.toList();
		if (list.size() > 1)
			return;
		Object obj = list.get(0);
		if (!(obj instanceof IFile))
			return;

		UIUtils.loadFromURL(EclipseResourceUtils.resolveResourceURI((IFile) obj));
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Stored for the next run; it stays null until the first selection change.
		this.selection = selection;
	}

}
