package com.prireren.xmlstudio.viewers.providers;

import com.prireren.xmlstudio.ide.actions.resources.OpenRepositoryResourceAction;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Menu;

/**
 * Provides popup menus for repository viewers.
 */
public class RepositoryMenuProvider {
	private static RepositoryMenuProvider instance;

	public static RepositoryMenuProvider getDefault() {
		if (instance == null)
			instance = new RepositoryMenuProvider();
		return instance;
	}

	/**
	 * Creates popup menu for repository viewer and installs it.
	 * @param viewer Viewer which needs popup menu installed.
	 */
	public void createRepositoryViewerMenu(Viewer viewer) {
		// A viewer failing isViewerValid gets no menu at all.
		if (!SWTViewerUtils.isViewerValid(viewer))
			return;
		MenuManager mgr = new MenuManager("#PopupMenu");
		final OpenRepositoryResourceAction action = new OpenRepositoryResourceAction();
		action.setViewer(viewer);
		mgr.add(action);
		final Menu menu = mgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}

}
