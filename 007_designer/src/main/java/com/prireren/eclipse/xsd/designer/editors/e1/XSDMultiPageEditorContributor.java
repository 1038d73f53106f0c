/*
 * Manages the designer's toolbar items for the XSD multi-page editor. contributeToToolBar adds two
 * empty group markers once. Whenever the active nested editor changes, updateActionItems fills
 * those groups with the diagram's navigation and model actions and a zoom control, or removes them
 * all when a non-diagram page is active. Separators it creates are tracked so removal takes out
 * exactly those items.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xmleditor.editor.XmlActionsPool;
import com.prireren.eclipse.xmleditor.multipage.XmlMultiPageEditorContributor;
import com.prireren.eclipse.xsd.designer.actions.a1.Navigate;
import com.prireren.eclipse.xsd.designer.actions.a1.SwitchLayout;
import com.prireren.eclipse.xsd.designer.actions.a1.Zoom;
import com.prireren.xmlstudio.ide.IDEUserResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;

public class XSDMultiPageEditorContributor extends XmlMultiPageEditorContributor
{
	/**
	 * Null entries add a separator in updateActionItems() and are skipped by
	 * removeToolBarActions().
	 */
	private static final String[] navigationActionIds =
		{
			null,
			Navigate.getActionID(Navigate.NAVIGATE_CURRENT),
			Navigate.getActionID(Navigate.NAVIGATE_PARENT),
			Navigate.getActionID(Navigate.NAVIGATE_SCHEMA),
			Navigate.getActionID(Navigate.NAVIGATE_BACK),
			Navigate.getActionID(Navigate.NAVIGATE_FORWARD),
			SwitchLayout.ID,
			null
		};

	/**
	 * Same null convention as navigationActionIds; the first id also marks that the designer items
	 * are already on the toolbar.
	 */
	private static final String[] modelActionIds =
		{
			null,
		    "Schema.new.child",
		    "Schema.new.sibling",
		    "Schema.new.child.reference",
		    "Schema.new.sibling.reference"
		};

	public static final String DESIGNER_NAVIGATION_GROUP_ID = "xsd.designer.navigation.id";
	public static final String DESIGNER_MODEL_GROUP_ID      = "xsd.designer.model.id";

	public static final String GEF_ZOOM_ACTION   = "org.eclipse.gef.zoom_widget";

	/**
	 * Separator instances added by updateActionItems, kept because separators carry no id to
	 * remove them by.
	 */
	private final List<IContributionItem> addedSeparators = new ArrayList<IContributionItem>();

	/**
	 * Removes each named action and the zoom widget by id, then every recorded separator, leaving
	 * the group markers in place.
	 */
	protected void removeToolBarActions(IToolBarManager manager)
	{
		if(manager == null) return;

		for(int i=0; i<navigationActionIds.length; i++)
		{
			if(navigationActionIds[i] == null) continue;
			manager.remove(navigationActionIds[i]);
		}

		for(int i=0; i<modelActionIds.length; i++)
		{
			if(modelActionIds[i] == null) continue;
			manager.remove(modelActionIds[i]);
		}

		manager.remove(GEF_ZOOM_ACTION);

		for(int i=0; i<addedSeparators.size(); i++)
		{
			manager.remove(addedSeparators.get(i));
		}
		addedSeparators.clear();
	}

	/**
	 * Empty: toolbar changes are made only in updateActionItems().
	 */
	protected void handleEditorSwitch(IEditorPart oldEditor, IEditorPart newEditor)
	{}

	/**
	 * Empty group markers; their contents arrive in updateActionItems.
	 */
	public void contributeToToolBar(IToolBarManager toolBarManager)
	{
		super.contributeToToolBar(toolBarManager);

		toolBarManager.add( new GroupMarker(DESIGNER_NAVIGATION_GROUP_ID) );
		toolBarManager.add( new GroupMarker(DESIGNER_MODEL_GROUP_ID) );
	}

	protected void updateActionItems(IEditorPart part, IActionBars bars)
	{
		if(part == null || bars == null) return;

		if(!(part instanceof SchemaGraphicalEditor))
		{
			removeToolBarActions(bars.getToolBarManager());
			super.updateActionItems(part,bars);
			return;
		}

		// When the first model action is already present the set is on the toolbar, so nothing is
		// added a second time.
		if(bars.getToolBarManager().find("Schema.new.child") != null) return;
		SchemaGraphicalEditor editor = (SchemaGraphicalEditor)part;
		// Separators are added at the end of the toolbar, while actions are appended into their
		// group through XmlActionsPool.
		for(int i=0; i<navigationActionIds.length; i++)
		{
			if(navigationActionIds[i] == null)
			{
				Separator separator = new Separator();
				addedSeparators.add(separator);
				bars.getToolBarManager().add(separator);
				continue;
			}

			IAction action = editor.getAction(navigationActionIds[i]);
			XmlActionsPool.appendAction(bars.getToolBarManager(),DESIGNER_NAVIGATION_GROUP_ID,action);
		}

		for(int i=0; i<modelActionIds.length; i++)
		{
			if(modelActionIds[i] == null)
			{
				Separator separator = new Separator();
				addedSeparators.add(separator);
				bars.getToolBarManager().add(separator);
				continue;
			}
			IAction action = editor.getAction(modelActionIds[i]);
			XmlActionsPool.appendAction(bars.getToolBarManager(),DESIGNER_MODEL_GROUP_ID,action);
		}

		// Zoom is bound to this diagram and the contributor's page.
		bars.getToolBarManager().appendToGroup(DESIGNER_MODEL_GROUP_ID,new Zoom(editor,getPage()) );

		super.updateActionItems(part,bars);
	}

	protected String getMenuId() { return ".xsdmenu"; } //$NON-NLS-1$

	protected String getMenuLabel()
	{
		return IDEUserResources.getMenuLabel("XSD"); //$NON-NLS-1$
	}
}
