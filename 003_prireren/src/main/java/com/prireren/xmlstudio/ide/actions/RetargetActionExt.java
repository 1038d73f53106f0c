/*
 * A RetargetAction that logs rather than propagates exceptions raised while a handler is being
 * set. It can also pass a selection to the current handler when that handler implements
 * ISelectionChangedListener.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.core.utils.log.Debug;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.actions.RetargetAction;

/**
 * RetargetActionExt
 */
public class RetargetActionExt extends RetargetAction {

	public RetargetActionExt(String actionId, String label) {
		super(actionId, label);
	}


	public void setActionHandler(IAction handler) {
		try {
			// Any exception is logged through Debug and swallowed, so the caller continues.
			super.setActionHandler(handler);
		} catch (Exception e) {
			Debug.printLog(e);
		}
	}

	/**
	 * Forwards the given selection to the action handler if it listens for selections.
	 */
	public void setActionSelection(ISelectionProvider provider, ISelection selection) {
		// A null provider is ignored, since SelectionChangedEvent needs a non-null source.
		if (provider == null) { return; }

		// Handlers that do not listen for selections are left untouched.
		if (getActionHandler() instanceof ISelectionChangedListener) {
			ISelectionChangedListener l = (ISelectionChangedListener)getActionHandler();

			l.selectionChanged(new SelectionChangedEvent(provider, selection));

		}
	}

}
