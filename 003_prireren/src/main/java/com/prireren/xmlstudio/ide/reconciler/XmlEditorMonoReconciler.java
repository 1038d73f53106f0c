/*
 * Reconciler that gives every content type the same strategy and runs it either on a dirty region
 * or on the whole document. scheduleImmediately drops the delay to 1 ms, and process afterward
 * restores the delay last passed to setDelay, so a forced run shortens only one cycle.
 */
package com.prireren.xmlstudio.ide.reconciler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.reconciler.AbstractReconciler;
import org.eclipse.jface.text.reconciler.DirtyRegion;
import org.eclipse.jface.text.reconciler.IReconcilingStrategy;
import org.eclipse.jface.text.reconciler.IReconcilingStrategyExtension;

public class XmlEditorMonoReconciler extends AbstractReconciler {

	/**
	 * Holds -1 until setDelay is first called; process passes this value back to setDelay after
	 * each run.
	 */
	private int delay = -1;
	private IReconcilingStrategy strategy;

	public XmlEditorMonoReconciler(final IReconcilingStrategy strategy,
			final boolean isIncremental) {
		super();
		Assert.isNotNull(strategy);
		this.strategy = strategy;
		setIsIncrementalReconciler(isIncremental);
		
		// Links the strategy back to this reconciler so that its forceReconciling can reach
		// scheduleImmediately.
		if(this.strategy instanceof AbstractXmlReconcilingStrategy) {
			((AbstractXmlReconcilingStrategy)this.strategy).setReconciler(this);
		}
	}

	public IReconcilingStrategy getReconcilingStrategy(final String contentType) {
		Assert.isNotNull(contentType);
		return strategy;
	}

	public void setDelay(final int delay) {
		super.setDelay(delay);
		this.delay = delay;
	}

	protected void scheduleImmediately() {
		super.setDelay(1);
	}

	protected void process(final DirtyRegion dirtyRegion) {
		try {
			if (dirtyRegion != null) {
				// A DirtyRegion is also an IRegion, so it serves both as the dirty region and as
				// the subregion to reconcile.
				strategy.reconcile(dirtyRegion, dirtyRegion);
			} else {
				final IDocument document = getDocument();
				if (document != null)
					strategy.reconcile(new Region(0, document.getLength()));
			}
		} finally {
			setDelay(delay);
		}
	}
	
	protected void reconcilerDocumentChanged (final IDocument newDocument) {
		strategy.setDocument(newDocument);
	}
	
	public void setProgressMonitor(final IProgressMonitor monitor) {
		super.setProgressMonitor(monitor);
		if (strategy instanceof IReconcilingStrategyExtension)
			((IReconcilingStrategyExtension) strategy).setProgressMonitor(monitor);
	}
	
	protected void initialProcess() {
		if (strategy instanceof IReconcilingStrategyExtension)
			((IReconcilingStrategyExtension)strategy).initialReconcile();
		
	}
}
