/*
 * Builds the top-level XML menu with fixed separator groups and one submenu per entry of groupIds.
 * Each time action items are updated, it empties each submenu and refills it with the actions the
 * active editor registered under numbered IDs. groupIds, menuLabels and actionGroups are read
 * together by the same index. updateActionItems finds the main menu by the ".xmlmenu" ID that
 * createXmlMenuManager gives it.
 */
package com.prireren.eclipse.xmleditor.multipage;

import com.prireren.eclipse.xmleditor.editor.XmlActionsPool;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.IDEUserResources;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;

public class BasicXMLMultiPageEditorContributor extends XmlMultiPageEditorContributor
{

    /**
     * Submenu IDs; each also serves as the prefix fillMenu uses to look up actions.
     */
    private static final String groupIds[] = new String[]{
        IDEConstants.XML_DOCUMENT_GROUP_ACTION_SCHEMA,
    };

    /**
     * Read in parallel with groupIds: menuLabels[i] labels submenu groupIds[i].
     */
    private static final String[] menuLabels = new String[]{
        IDEUserResources.getMenuLabel("schema"),
        };

    /**
     * actionGroups[i] names the separator that submenu i is appended under, so it must match a
     * separator added in createXmlMenuManager.
     */
    private static final String[] actionGroups = new String[]{
        "model.action",
        "model.action"
    };

    private static final String xmlMenuLabel = IDEUserResources.getMenuLabel("XML");

    protected IMenuManager createXmlMenuManager() {

        // updateActionItems looks for this ".xmlmenu" ID.
        IMenuManager mainMenu = new MenuManager(xmlMenuLabel, ".xmlmenu");
        mainMenu.add(new Separator("model.action"));
        mainMenu.add(new Separator("validators"));
        mainMenu.add(new Separator("settings"));
        mainMenu.add(new Separator("converter"));
        mainMenu.add(new Separator("additions"));

        // The loop is bounded by groupIds, so menuLabels and actionGroups need at least as many
        // entries.
        for (int i = 0; i < groupIds.length; ++i)
        {
            MenuManager menu = new MenuManager(menuLabels[i], groupIds[i]);
            mainMenu.appendToGroup(actionGroups[i], menu);
        }

        return mainMenu;
    }

    protected void fillMenu(IEditorPart activeEditor, IMenuManager subMenu) {

        if (subMenu == null) return;

        // Clearing comes before the editor null check, so the submenu is left empty when no editor
        // is active.
        subMenu.removeAll();
        if (activeEditor == null)    return;

        int idx = 1;

        // actions are registered as "<menu id>/<n>", numbered from 1 without gaps
        IAction action;
        // Example: for submenu ID G, the loop tries G/1, G/2, G/3 and so on; if G/1 and G/2 exist
        // but G/3 does not, it adds two actions and stops.
        while ((action = XmlActionsPool.getActionFromID(activeEditor, subMenu.getId() + '/' + idx)) != null) {
            subMenu.add(action);
            ++idx;
        }

        subMenu.setVisible(true);
    }

    protected void updateActionItems(IEditorPart part, IActionBars actionBars) {
        super.updateActionItems(part, actionBars);

        // The finally block runs even on the early returns, so the menu and action bars refresh
        // whenever actionBars is non-null.
        try
        {
            if (part == null || actionBars == null) return;

            IMenuManager menuManager = actionBars.getMenuManager();
            IMenuManager mainMenu = menuManager.findMenuUsingPath(".xmlmenu");

            if (mainMenu == null) return;

            for (int i = 0; i < groupIds.length; i++)
            {
                IContributionItem item = mainMenu.find(groupIds[i]);
                if (item instanceof IMenuManager)
                {
                    // Fills from the page's active editor, not from the part argument.
                    fillMenu(getPage().getActiveEditor(), (IMenuManager) item);
                    item.update();
                }
            }
            mainMenu.update(true);
        }
        finally
        {
            if (actionBars != null)
            {
                actionBars.getMenuManager().update(true);
                actionBars.updateActionBars();
            }
        }
    }

}
