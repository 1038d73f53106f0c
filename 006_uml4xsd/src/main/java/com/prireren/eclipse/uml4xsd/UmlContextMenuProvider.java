/*
 * Builds the diagram editor's right-click menu. When the viewer's diagram model reports no last
 * error, it adds style, layout, filter and properties groups. It fills them with one action per
 * element style, a filter submenu from the model's visual filter, a submenu with one action per
 * registered layout, a route action and the registry's properties action. If the model cannot be
 * read, that counts as an error and only the standard GEF groups are added. New DiagramAction
 * objects are created on each build, bound to the viewer and to the registry's outline-reload
 * action.
 */
package com.prireren.eclipse.uml4xsd;

import com.prireren.eclipse.uml4xsd.actions.DiagramAction;
import com.prireren.eclipse.uml4xsd.actions.LayoutDiagramAction;
import com.prireren.eclipse.uml4xsd.actions.RouteDiagramAction;
import com.prireren.eclipse.uml4xsd.actions.UpdateStyleAction;
import com.prireren.eclipse.uml4xsd.eviewer.ModelVisualFilter;
import com.prireren.eclipse.uml4xsd.eviewer.UmlDiagramEditPart;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

public class UmlContextMenuProvider extends ContextMenuProvider {

	public static String MENU_GROUP_PROPERTIES = "menu.group.props";

	public static String MENU_GROUP_LAYOUT = "menu.group.layout";

	public static String MENU_GROUP_FILTERMNG = "menu.group.filter.mng";

	public static String MENU_GROUP_FILTER = "menu.group.filter";

	public static String MENU_GROUP_LAYOUTS = "menu.group.layouts";

	public static String MENU_GROUP_STYLE = "menu.group.style";

	private ActionRegistry actionRegistry;

	public UmlContextMenuProvider(EditPartViewer viewer, ActionRegistry registry) {
		super(viewer);
		setActionRegistry(registry);
	}

	public void buildContextMenu(IMenuManager menu) {
		// The standard groups are added before the error check, so they remain in the menu even
		// when the early return below is taken.
		GEFActionConstants.addStandardActionGroups(menu);

		if (!hasNoError())
			return;

		// Each Separator creates a named group, and appendToGroup below needs the group to exist
		// first; the order of these lines sets the order of the groups in the menu.
		menu.add(new Separator(MENU_GROUP_STYLE));
		menu.add(new Separator(MENU_GROUP_LAYOUT));
		menu.add(new Separator(MENU_GROUP_FILTER));
		menu.add(new Separator(MENU_GROUP_PROPERTIES));
		// This may be null when no action with this id is registered; it is passed on to the
		// actions unchanged.
		IAction ounaction = actionRegistry.getAction("com.prireren.eclipse.uml4xsd.actions.outline-reload");

		// Empty here; it runs after the groups exist, so an override can append to any of them.
		addContributions(menu);

		DiagramAction styleActions[] = new DiagramAction[UIUtils.ELSTYLES.length];
		for (int xi = 0; xi < styleActions.length; xi++) {
			styleActions[xi] = new UpdateStyleAction(UIUtils.STYLE_TITLES[xi], UIUtils.ELSTYLES[xi]);
			styleActions[xi].setEditPartViewer(getViewer());
			styleActions[xi].isValid();
			styleActions[xi].setOutlineReloadAction(ounaction);

			menu.appendToGroup(MENU_GROUP_STYLE, styleActions[xi]);
		}

		ModelVisualFilter filter = getVisualFilter();
		// The filter submenu is added only when the filter has a proxy action; the proxy is bound
		// to the viewer, while the submenu entries are built from the filter's action labels.
		if (filter != null && (filter.getProxyAction() != null)) {
			((DiagramAction) filter.getProxyAction()).setEditPartViewer(getViewer());
			((DiagramAction) filter.getProxyAction()).setOutlineReloadAction(ounaction);
			addSubMenu(menu, UmlMessages.getString("UmlContextMenuProvider.menu.group.filter"), MENU_GROUP_FILTERMNG,
					MENU_GROUP_FILTER, filter.getActions());
		}

		String layoutIds[] = UIUtils.getLayoutManager().getLayoutIds();
		DiagramAction layoutActions[] = new DiagramAction[layoutIds.length];
		for (int xi = 0; xi < layoutActions.length; xi++) {
			if (layoutIds == null) {
				layoutActions[xi] = null;
			} else {
				layoutActions[xi] = new LayoutDiagramAction(layoutIds[xi]);
				layoutActions[xi].setEditPartViewer(getViewer());
				layoutActions[xi].isValid();
				layoutActions[xi].setOutlineReloadAction(ounaction);
			}
		}
		// The layout submenu goes into the filter group, next to the filter submenu, and not into
		// the layout group used by the route action.
		addSubMenu(menu, UmlMessages.getString("UmlContextMenuProvider.menu.group.layouts"), MENU_GROUP_LAYOUTS,
				MENU_GROUP_FILTER, layoutActions);

		DiagramAction routeAction = new RouteDiagramAction();
		routeAction.setEditPartViewer(getViewer());
		menu.appendToGroup(MENU_GROUP_LAYOUT, routeAction);
		IAction propsAction = actionRegistry.getAction(UmlEViewer.DIAGRAM_OPEN_PROPERTIES_ID);
		if (propsAction != null)
			menu.appendToGroup(MENU_GROUP_PROPERTIES, propsAction);
	}

	private ActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	private void setActionRegistry(ActionRegistry registry) {
		actionRegistry = registry;
	}

	protected void addContributions(IMenuManager menu) {

	}

	/**
	 * Each label becomes a plain DiagramAction carrying only its text, and each null entry becomes
	 * a separator; for example, {"A", null, "B"} gives A, a separator, then B.
	 */
	protected void addSubMenu(IMenuManager menu, String title, String menuGroupID, String rootGroupID, String actions[]) 
	{
		IAction jactions[] = new IAction[actions.length];
		for (int xi = 0; xi < actions.length; xi++) 
		{
			if (actions[xi] == null) {
				jactions[xi] = null;
			} else {
				DiagramAction ua = new DiagramAction();
				ua.setText(actions[xi]);
				jactions[xi] = ua;
			}
		}
		addSubMenu(menu, title, menuGroupID, rootGroupID, jactions);
	}

	protected void addSubMenu(IMenuManager menu, String title, String menuGroupID, String rootGroupID, IAction actions[]) 
	{
		MenuManager subMenu = new MenuManager(title, menuGroupID);
		for (int xi = 0; xi < actions.length; xi++) {
			if (actions[xi] == null)
				subMenu.add(new Separator());
			else
				subMenu.add(actions[xi]);
		}
		menu.appendToGroup(rootGroupID, subMenu);
	}

	/**
	 * Any exception while reading the model, such as contents that are not a UmlDiagramEditPart,
	 * is logged and null is returned, which skips the filter submenu.
	 */
	protected ModelVisualFilter getVisualFilter() {
		try {
			UmlDiagram diagram = (UmlDiagram) ((UmlDiagramEditPart) (getViewer().getContents())).getModel();
			return diagram.getVisualFilter();
		} catch (Exception ex) {
			EclipseResourceUtils.log(Uml4XsdPlugin.getDefault(), ex);
		}
		return null;
	}

	/**
	 * Returns true only when the model's getLastError is null; any exception while reading the
	 * model gives false without logging.
	 */
	protected boolean hasNoError() {
		try {
			return ((UmlDiagram) ((UmlDiagramEditPart) (getViewer().getContents())).getModel()).getLastError() == null;
		} catch (Exception ex) {
		}
		return false;
	}
}
