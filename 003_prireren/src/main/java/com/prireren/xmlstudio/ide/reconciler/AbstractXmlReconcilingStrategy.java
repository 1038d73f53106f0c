/*
 * Base for reconciling strategies tied to one editor part. Each instance creates a
 * DOMTextSynchronizerAdapter that points back to it and keeps the reconciler that drives it, so it
 * can ask that reconciler to run soon. XmlEditorMonoReconciler registers itself through
 * setReconciler when it is built with such a strategy.
 */
package com.prireren.xmlstudio.ide.reconciler;

import com.prireren.core.utils.log.Assert;
import com.prireren.xmlstudio.ide.editors.DOMTextSynchronizerAdapter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.IReconcilingStrategyExtension;
import org.eclipse.ui.IEditorPart;

public abstract class AbstractXmlReconcilingStrategy implements IReconcilingStrategy,IReconcilingStrategyExtension {

	private IEditorPart editorPart;
	private IReconciler reconciler;

	protected DOMTextSynchronizerAdapter synchronizer;

	public AbstractXmlReconcilingStrategy(final IEditorPart editorPart,
			final IReconciler reconciler) {
		super();

		this.editorPart = editorPart;
		Assert.assertNotNull(this.editorPart);
		setReconciler(reconciler);

		synchronizer = new DOMTextSynchronizerAdapter();
		synchronizer.setReconcilingStrategy(this);
	}

	protected DOMTextSynchronizerAdapter getSynchronizer() {
		return synchronizer;
	}

	public void setProgressMonitor(final IProgressMonitor m) {
	}

	public void setReconciler(final IReconciler reconciler) {
		this.reconciler = reconciler;
	}

	public void dispose() {
		editorPart = null;
		// The null check makes a second dispose call do nothing.
		if (synchronizer != null) {
			synchronizer.dispose();
			synchronizer = null;
		}
	}

	protected IEditorPart getEditorPart() {
		return editorPart;
	}

	public void forceReconciling() {
		// Only an XmlEditorMonoReconciler can be made to run sooner; with any other reconciler, or
		// none, the call does nothing.
		if (!(reconciler instanceof XmlEditorMonoReconciler))
			return;

		((XmlEditorMonoReconciler) reconciler).scheduleImmediately();
	}
}
