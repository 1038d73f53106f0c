package com.prireren.xmlstudio.ide.utils;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.log.Debug;
import com.prireren.xmlstudio.ide.actions.RetargetActionExt;
import com.prireren.xmlstudio.ide.editors.IActionRegistry;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IServiceLocator;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * This class keeps tracks of the current workbench actions.
 */

public class SimpleActionRegistry implements IActionRegistry, IActionBars
{

  // Groups of actions
  /** action representing these are to be refreshed if model change */
  public static final String GROUP_REGISTRY_MODEL = "MODEL_GRP_REG";

  /** action representing these are to be refreshed if selection change */
  public static final String GROUP_REGISTRY_SELECTION = "SELECTION_GRP_REG";

  /** action representing these are to be refreshed if resource annotation change */
  public static final String GROUP_RESOURCE_ANNOTATION = "RESOURCE_ANNOTATION_GRP_REG";

  /** key: Group Name / value: list of action ids */
  private Map actionIdsByGroup = new HashMap();

  /** Cache information about actions which goes to global action handler */
  private Set globalActionIds = new HashSet();

  /** Cache for action */
  private Map actionsById = new HashMap();

  /**
   * Register an action with a specific group
   * 
   * @param groupName
   * @param action
   */
  public void registerWithGroup(String groupName, IAction action)
  {
    List actionList;

    // Groups hold action ids rather than actions, so an id may be grouped before or after its
    // action is registered.
    if (groupName == null || action == null || action.getId() == null)
    {
      return;
    }

    actionList = (List) actionIdsByGroup.get(groupName);
    if (actionList == null)
    {
      actionList = new ArrayList();
      actionIdsByGroup.put(groupName, actionList);
    }

    // Each id is kept once per group, in first-registration order.
    if (actionList.contains(action.getId()))
    {
      return;
    }

    actionList.add(action.getId());
  }

  /**
   * Register an action id with a specific group
   * 
   * @param groupName
   * @param actionId
   */
  public void registerWithGroup(String groupName, String actionId)
  {
    List actionList;

    if (groupName == null || actionId == null)
    {
      return;
    }

    actionList = (List) actionIdsByGroup.get(groupName);
    if (actionList == null)
    {
      actionList = new ArrayList();
      actionIdsByGroup.put(groupName, actionList);
    }

    if (actionList.contains(actionId))
    {
      return;
    }

    actionList.add(actionId);
  }

  /**
   * Get all action id from a group
   * 
   * @param groupName
   * @return String[]
   */
  public String[] getActionsFromGroup(String groupName)
  {
    if (groupName == null)
    {
      return StringUtils.EMPTY_ARRAY;
    }

    List actionList = (List) actionIdsByGroup.get(groupName);
    if (actionList == null || actionList.isEmpty())
    {
      return StringUtils.EMPTY_ARRAY;
    }

    return StringUtils.toStringArray(actionList);
  }

  /**
   * Call update() for all actions in this group
   * 
   * @param groupName
   */
  public void updateActionGroup(String groupName)
  {
    String[] actions = getActionsFromGroup(groupName);

    for (int i = 0; i < actions.length; i += 1)
    {
      // Ids are resolved at call time. Ids without a registered action are skipped, and so are
      // actions that do not implement IUpdate.
      IAction action = this.getAction(actions[i]);
      if (action != null && action instanceof IUpdate)
      {
        ((IUpdate) action).update();
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.prireren.xmlstudio.ide.editors.IActionRegistry#getAction(java.lang.Object)
   */
  public IAction getAction(Object id)
  {
    return (IAction) actionsById.get(id);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.prireren.xmlstudio.ide.editors.IActionRegistry#getActions()
   */
  public Iterator getActions()
  {
    return actionsById.values().iterator();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.prireren.xmlstudio.ide.editors.IActionRegistry#registerAction(org.eclipse.jface.action.Action)
   */
  public void registerAction(Action action, String actionId)
  {
    // The id is overwritten before validation, so a null actionId clears the action's id even
    // though the registration is then rejected.
    action.setId(actionId);

    if (!isValidAction(action))
    {
      return;
    }

    registerAction(action);
  }

  /** 
   * @see com.prireren.xmlstudio.ide.editors.IActionRegistry#registerAction(org.eclipse.jface.action.IAction)
   */
  public void registerAction(IAction action)
  {
    if (!isValidAction(action))
    {
      return;
    }

    // A later action with the same id replaces the earlier one. Group membership follows the id.
    actionsById.put(action.getId(), action);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.prireren.xmlstudio.ide.editors.IActionRegistry#removeAction(org.eclipse.jface.action.IAction)
   */
  public void removeAction(IAction action)
  {
    if (!isValidAction(action))
    {
      return;
    }

    // Removes whatever is registered under this id, even if it is a different instance.
    actionsById.remove(action.getId());
  }

  /**
   * not null / action id not null
   */
  protected boolean isValidAction(IAction action)
  {
    if (action == null || action.getId() == null)
    {
      Debug.printError("Bad action " + action);
      return false;
    }

    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.prireren.xmlstudio.ide.editors.IActionRegistry#clearGlobalActionHandlers()
   */
  public void clearGlobalActionHandlers()
  {
    String currentId;

    // setGlobalActionHandler never changes globalActionIds, so iterating while calling it is fine.
    for (Iterator iter = globalActionIds.iterator(); iter.hasNext();)
    {
      currentId = (String) iter.next();
      setGlobalActionHandler(currentId, null);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.prireren.xmlstudio.ide.editors.IActionRegistry#getGlobalActionHandler(java.lang.String)
   */
  public IAction getGlobalActionHandler(String actionId)
  {
    // Returns the registered retarget action itself, not the handler set on it.
    return getAction(actionId);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IActionBars#getMenuManager()
   */
  public IMenuManager getMenuManager()
  {
    // These IActionBars managers are always null here. Callers must handle null.
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IActionBars#getStatusLineManager()
   */
  public IStatusLineManager getStatusLineManager()
  {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IActionBars#getToolBarManager()
   */
  public IToolBarManager getToolBarManager()
  {
    return null;
  }

  /*
   * @see org.eclipse.ui.IActionBars#getServiceLocator()
   */
  public IServiceLocator getServiceLocator()
  {
    return PlatformUI.getWorkbench();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IActionBars#setGlobalActionHandler(java.lang.String,
   *      org.eclipse.jface.action.IAction)
   */
  public void setGlobalActionHandler(String globalActionId, IAction action)
  {
    RetargetActionExt retarget;

    // Ids not registered through registerRetargetAction are ignored.
    if (!globalActionIds.contains(globalActionId))
    {
      return;
    }

    // The cast relies on the id still mapping to a RetargetActionExt. Another action registered
    // later under the same id would cause a ClassCastException.
    retarget = (RetargetActionExt) getAction(globalActionId);

    if (retarget == null)
    {
      return;
    }

    retarget.setActionHandler(action);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IActionBars#updateActionBars()
   */
  public void updateActionBars()
  {
    // deliberately empty
  }

  /**
   * Register a retarget action and remember its id as a global action id.
   * 
   * @param globalActionId
   *          not null
   * @param name
   *          i18n string for the label (name could be null)
   */
  private void registerRetargetAction(String globalActionId, String name)
  {
    IAction action;

    action = new RetargetActionExt(globalActionId, name);

    registerAction(action);

    // The id is recorded even when registerAction rejects a null id, so a later lookup by it finds
    // nothing.
    globalActionIds.add(globalActionId);
  }

  /**
   * Register a retarget action titled by the default MultiPagePartFactory
   * 
   * @param globalActionId
   */
  public void registerGlobalRetargetAction(String globalActionId)
  {
    registerRetargetAction(globalActionId, MultiPagePartFactory.getDefault().getActionTitle(globalActionId));
  }

  /** 
   * @see com.prireren.xmlstudio.ide.editors.IActionRegistry#dispose()
   */
  public void dispose()
  {
    // Only the bookkeeping is cleared. Handlers already set on retarget actions are left as they
    // are.
    actionsById.clear();
    globalActionIds.clear();
    actionIdsByGroup.clear();
  }
}
