package com.prireren.xmlstudio.viewers.browser;

import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * A drag and drop adapter for the browser viewer that loads the
 * resource being dropped to the browser.
 *
 * This class can be fully replaced by your custom
 * viewer.
 * <p>
 */
public final class BrowserDropAdapter extends DropTargetAdapter {

	private LoadTransformerDataAction substitutedAction;

	/**
	 * Sets the action that loads the dropped resource
	 * @param substitutedAction the action to be substituted
	 */
	public void setSubstitutedAction(LoadTransformerDataAction substitutedAction) {
		this.substitutedAction = substitutedAction;
	}

 	/**
 	 * Handles the drop: passes the dropped location to the substituted action and runs it
 	 */
	public void drop(final DropTargetEvent event) {
		// Lets the base adapter handle the drop first. Only a single String payload is acted on;
		// any other data ends the drop here.
		super.drop(event);
		Object object = SelectionUtils.toSingletonSelection(event.data);
		if (!(object instanceof String))
			return;

		// A missing or disabled action makes the drop a no-op, and the system id is set only when
		// the action will run.
		if (substitutedAction != null && substitutedAction.isEnabled()) {
			substitutedAction.setSystemID((String) object);
			// Runs the load synchronously with a busy cursor. A null display means the current
			// display.
			BusyIndicator.showWhile(null, new Runnable() {
				public void run() {
					// Re-reads the field, so the load is skipped if the action was cleared.
					if (substitutedAction == null)
						return;
					substitutedAction.run();
				}
			});
			return;
		}
	}

}
