/*
 * Status line adapter that shows error or normal messages through a status line manager. While a
 * non-blank message is shown, it keeps exactly one selection listener registered; that listener
 * clears the error message on the next selection change and then unregisters itself. A null or
 * blank message removes the listener instead, and the clearer field records the listener currently
 * registered, so repeated adds or removes do nothing extra.
 */
package com.prireren.eclipse.xmleditor.editor;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.texteditor.IEditorStatusLine;

class XmlEditorStatusLine implements IEditorStatusLine {

	private final IStatusLineManager statusLineManager;
	private final ISelectionProvider selectionProvider;
	private StatusLineClearer clearer;

	public XmlEditorStatusLine(
		IStatusLineManager statusLineManager,
		ISelectionProvider selectionProvider) {
		Assert.isNotNull(statusLineManager);
		Assert.isNotNull(selectionProvider);
		this.statusLineManager= statusLineManager;
		this.selectionProvider= selectionProvider;
	}

	public IStatusLineManager getStatusLineManager() {
		return this.statusLineManager;
	}

	public ISelectionProvider getSelectionProvider() {
		return this.selectionProvider;
	}

	public void setMessage(boolean error, String message, Image image) {
		if (error)
			statusLineManager.setErrorMessage(image, message);
		else
			statusLineManager.setMessage(image, message);
	    // A message of only whitespace, such as "   ", counts as empty and removes the clearer.
	    if (isEmptyMessage(message))
			removeClearer();
		else
			addClearer();
	}

	private static boolean isEmptyMessage(String message) {
		return message == null || message.trim().length() == 0;
	}

	private void removeClearer() {
		if (clearer == null)
			return;
		selectionProvider.removeSelectionChangedListener(clearer);
		clearer= null;
	}

	private void addClearer() {
		if (clearer != null)
			return;
		StatusLineClearer newClearer= new StatusLineClearer();
		selectionProvider.addSelectionChangedListener(newClearer);
		clearer= newClearer;
	}

	private class StatusLineClearer implements ISelectionChangedListener {
		public void selectionChanged(SelectionChangedEvent event) {
			// Clears only the error message; a normal message set through setMessage is left in
			// place.
			statusLineManager.setErrorMessage(null);
			// Holds because at most one clearer is registered at a time and it is always the one
			// stored in the field.
			Assert.isTrue(this == clearer);
			removeClearer();
		}
	}
}
