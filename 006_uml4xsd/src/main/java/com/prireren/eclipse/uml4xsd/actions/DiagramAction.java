package com.prireren.eclipse.uml4xsd.actions;

import com.prireren.eclipse.uml4xsd.eviewer.UmlDiagramEditPart;
import com.prireren.xmlstudio.swtutils.BusyIndicatorRunnableContext;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Base for viewer actions. The viewer and the outline reload action come through setters and may
 * stay null, so every use checks them first.
 */
public class DiagramAction extends Action {

	protected EditPartViewer viewer;

	protected IAction outlineReloadAction;

	public DiagramAction() {
		super();
	}

	/**
	 * @param action
	 */
	public void setOutlineReloadAction(IAction action) {
		outlineReloadAction = action;
	}

	/**
	 * @param viewer
	 */
	public void setEditPartViewer(EditPartViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Always valid here; subclasses override to disable or check themselves.
	 */
	public boolean isValid() {
		return true;
	}

	/**
	 * @return the viewer contents if they are a UML diagram, otherwise null
	 */
	protected UmlDiagramEditPart getDiagramEditPart() {
		if (viewer == null)
			return null;

		if (viewer.getContents() == null)
			return null;

		if (!(viewer.getContents() instanceof UmlDiagramEditPart))
			return null;

		return (UmlDiagramEditPart) viewer.getContents();
	}

	/**
	 * @return the figure of the diagram edit part, or null
	 */
	protected IFigure getDiagramFigure() {
		UmlDiagramEditPart epart = getDiagramEditPart();
		if (epart == null)
			return null;
		return epart.getFigure();
	}

	/**
	 * Hook for subclasses that executeAsync calls under a busy indicator; it does nothing here.
	 */
	public void runAsync() {
	}

	/**
	 * Does nothing when no outline reload action has been set.
	 */
	public void updateOutline() {
		if (outlineReloadAction == null)
			return;
		outlineReloadAction.run();
	}

	/**
	 * Runs runAsync() under a busy indicator; its errors reach the caller wrapped in an
	 * InvocationTargetException.
	 * 
	 * @throws Exception
	 */
	protected void executeAsync() throws Exception {
		BusyIndicatorRunnableContext bl = new BusyIndicatorRunnableContext();
		// Exceptions from runAsync reach the caller, because they are wrapped inside the
		// runnable.
		bl.run(false, true, new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					runAsync();
				} catch (Exception exc1) {
					throw new InvocationTargetException(exc1);
				}
			}
		});
	}
}
