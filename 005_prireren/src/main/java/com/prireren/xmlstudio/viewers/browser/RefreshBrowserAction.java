package com.prireren.xmlstudio.viewers.browser;

import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;

/**
 * The action that refreshes the content of the attached viewer.
 * <p>
 */

public class RefreshBrowserAction extends Action implements ISelectionChangedListener {

	private Viewer viewer;

	/**
	 * Creates the refresh action
	 */
	public RefreshBrowserAction() {
		setId(IDEConstants.XML_VIEWER_REFRESH_ACTION_ID);
		MultiPagePartFactory.getDefault().initModelAction(this, getId());
		setEnabled(true);
		// The action ends up disabled until setViewer supplies a valid viewer.
		setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// Guards against a viewer that was never set or is no longer valid.
		if (!hasValidViewer()) return;
		viewer.refresh();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
	}

	/**
	 * Sets the viewer to be refreshed
	 * @param viewer the compatible viewer
	 */
	public void setViewer(Viewer viewer) {
		// Any Viewer is accepted. Validity alone decides whether the action is enabled.
		this.viewer = viewer;
		setEnabled(hasValidViewer());
	}

	/**
	 * Tests if the viewer is valid for the use of this action
	 * @return the viewer is valid, false otherwise
	 */
	protected boolean hasValidViewer() {
		return SWTViewerUtils.isViewerValid(viewer);
	}

}
