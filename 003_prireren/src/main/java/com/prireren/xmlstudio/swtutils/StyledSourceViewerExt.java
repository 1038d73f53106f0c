/*
 * Builds a projection (folding) source viewer with its own right-click menu on the text widget.
 * Construction creates cut, copy, paste, undo and redo actions and stores them in a registry by
 * their workbench ids. The menu manager empties the menu each time it is shown. ViewerMenuListener
 * then rebuilds it by looking up MENU_ACTION_IDS in that registry. dispose releases both the menu
 * and the registry.
 */
package com.prireren.xmlstudio.swtutils;

import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.SimpleActionRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.actions.ActionFactory;

/**
 * <code>StyledSourceViewer<code> with support for code folding
 * (displays project nodes vertical and overview rulers )
 */

public class StyledSourceViewerExt extends ProjectionViewer {

	/**
	 * Menu order, with null marking a separator: undo, redo, separator, cut, copy, paste. An id
	 * with no registered action is skipped by addMenuAction.
	 */
	protected static final String[] MENU_ACTION_IDS = {
			ActionFactory.UNDO.getId(), ActionFactory.REDO.getId(), null,  
			ActionFactory.CUT.getId(), ActionFactory.COPY.getId(), ActionFactory.PASTE.getId()};

	private SimpleActionRegistry actionRegistry = new SimpleActionRegistry();
	private Menu contextMenu;
	private ViewerMenuListener menuListener = new ViewerMenuListener();

	/**
	 * @param parent
	 * @param ruler
	 * @param overviewRuler
	 * @param showAnnotationsOverview
	 * @param styles
	 */
    public StyledSourceViewerExt(Composite parent, IVerticalRuler ruler,
			IOverviewRuler overviewRuler, boolean showAnnotationsOverview,
			int styles) {
		super(parent, ruler, overviewRuler, showAnnotationsOverview, styles);
		// Field initializers have already run at this point, so menuListener and actionRegistry
		// exist when the overridable initContextMenu is called.
		initContextMenu();
	}

	protected void initContextMenu() {
		final MenuManager manager = new MenuManager();
		// Clearing the menu on every show, and refilling it, keeps it free of duplicates and
		// refreshes the enabled state of IUpdate actions each time.
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(menuListener);
		// The menu belongs to the styled text widget, so it opens only on right-clicks inside the
		// text area.
		contextMenu = manager.createContextMenu(this.getTextWidget());
		this.getTextWidget().setMenu(contextMenu);
		createActions();
	}

	/**
	 * registers an action under the given id
	 */
	protected void registerAction(Action action, String actionId,
			String definitionId) {
		action.setId(actionId);
		action.setActionDefinitionId(definitionId);
		// The action is passed to the factory before registration, so the registry holds it only
		// after that initialization.
		MultiPagePartFactory.getDefault().initModelAction(action, actionId);
		actionRegistry.registerAction(action);
	}

	/**
	 * creates actions
	 */
	protected void createActions() {
		String actionId;
		Action action;
		// edit operations
		action = new TextViewerAction(this, ITextOperationTarget.CUT);
		actionId = ActionFactory.CUT.getId();
		registerAction(action, actionId, null);
		action = new TextViewerAction(this, ITextOperationTarget.COPY);
		actionId = ActionFactory.COPY.getId();
		registerAction(action, actionId, null);
		action = new TextViewerAction(this, ITextOperationTarget.PASTE);
		actionId = ActionFactory.PASTE.getId();
		registerAction(action, actionId, null);
		action = new TextViewerAction(this, ITextOperationTarget.UNDO);
		actionId = ActionFactory.UNDO.getId();
		registerAction(action, actionId, null);
		action = new TextViewerAction(this, ITextOperationTarget.REDO);
		actionId = ActionFactory.REDO.getId();
		registerAction(action, actionId, null);
	}

	/**
	 * dispose viewer resources
	 */
	public void dispose() {
		// The check guards against a second dispose call and against a menu already disposed along
		// with the text widget.
		if (contextMenu != null && !contextMenu.isDisposed()) {
			contextMenu.dispose();
			contextMenu = null;
		}
		actionRegistry.dispose();
	}

	/**
	 * fills context menu
	 * 
	 * @param menuManager
	 */
	protected void fillContextMenu(IMenuManager menuManager) {
		// Entries are added in array order, so reordering MENU_ACTION_IDS reorders the menu.
		for (int i = 0; i < MENU_ACTION_IDS.length; i++)
			if (MENU_ACTION_IDS[i] == null)
				menuManager.add(new Separator());
			else
				SWTViewerUtils.addMenuAction(menuManager, 
						actionRegistry.getAction(MENU_ACTION_IDS[i]));
	}

	/**
	 * Deletes the contents of the undo history. After this method has been
	 * called, no undo is possible until another text change occurs.
	 */
	protected void resetUndoHistory() {
		// The undo manager is set on the viewer from outside, and no history exists until one is
		// configured.
		if (fUndoManager == null)
			return;
		fUndoManager.reset();
	}

	/**
	 * fills the context menu before it is shown
	 */

	class ViewerMenuListener implements IMenuListener {

		public void menuAboutToShow(IMenuManager manager) {
			// The manager is empty at this point because of setRemoveAllWhenShown.
			fillContextMenu(manager);
		}
	}
}
