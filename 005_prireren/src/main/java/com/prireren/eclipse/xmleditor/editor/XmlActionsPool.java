/*
 * Keeps one RetargetActionExt per XML editor command id, each taking its label, images and
 * enablement from a template action at construction. When the active editor changes, updateItems
 * binds each retarget action to the editor's own action with the same id, found through
 * getActionFromID. It also installs the check, validate and format actions as global handlers in
 * the action bars. Ids set through setEditorGlobalAction are pinned: their handler survives
 * updates until it is replaced or cleared explicitly. Menu and toolbar contributions look up the
 * same pooled actions by id, and dispose resets pinned handlers before emptying the pool.
 */
package com.prireren.eclipse.xmleditor.editor;

import com.prireren.core.utils.log.Assert;
import com.prireren.eclipse.xmleditor.actions.CheckDocumentAction;
import com.prireren.eclipse.xmleditor.actions.ClearAllProblemAction;
import com.prireren.eclipse.xmleditor.actions.ClearProblemAction;
import com.prireren.eclipse.xmleditor.actions.EncodingDocumentAction;
import com.prireren.eclipse.xmleditor.actions.FormatXmlFragmentAction;
import com.prireren.eclipse.xmleditor.actions.GenericEditorAction;
import com.prireren.eclipse.xmleditor.actions.TransformDocumentAction;
import com.prireren.eclipse.xmleditor.actions.ValidateDocumentAction;
import com.prireren.eclipse.xmleditor.actions.XPathQueryAction;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;
import com.prireren.xmlstudio.ide.actions.RetargetActionExt;
import com.prireren.xmlstudio.ide.editors.IActionRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * XMLActionsPool class. Centralizes all the actions for the XML editors.
 */
public class XmlActionsPool
{

	/** Action pool containing all the registered actions, by id */
	private Map actionsById;

	/**
	 * Ids whose retarget handler was set explicitly; updateAction leaves their handler in place
	 * instead of taking the editor's action.
	 */
	private Set editorGlobalActionIds;

	public XmlActionsPool()
	{
		actionsById = new HashMap();
		editorGlobalActionIds = new HashSet();

		registerActions();
	}

	public void clearAllEditorGlobalAction()
	{
		// Each pinned id gets a null handler before the set is emptied, so those retarget actions
		// stop forwarding to the pinned actions.
		Object[] ids = editorGlobalActionIds.toArray();
		for (int i = 0; i < ids.length; i++)
		{
			setActionHandler(ids[i], null);
		}

		editorGlobalActionIds.clear();
	}

	public void setEditorGlobalAction(IAction action)
	{
		// Actions without an id are ignored because both the handler lookup and the pinned set are
		// keyed by id.
		if (action == null || action.getId() == null)
		{
			return;
		}

		setActionHandler(action.getId(), action);
		editorGlobalActionIds.add(action.getId());
	}

	protected void setActionHandler(Object actionID, IAction action)
	{
		// Does nothing for non-String ids and for ids with no pooled retarget action, such as an
		// id that was never registered.
		if (!(actionID instanceof String))
		{
			return;
		}

		IAction theAction = findAction((String) actionID);
		if (!(theAction instanceof RetargetActionExt))
		{
			return;
		}
		((RetargetActionExt) theAction).setActionHandler(action);
	}

	protected void addRetargetAction(String id, String label)
	{
		// Registers a bare retarget action; a later call with the same id replaces it in the pool.
		RetargetActionExt action = new RetargetActionExt(id, label);
		actionsById.put(id, action);
	}

	public void registerRetargetAction(String id, IAction action)
	{
		// Copies only presentation and enablement from the template; the template itself is not
		// stored. The editor's real action is attached later by updateAction.
		RetargetActionExt retargetAction = new RetargetActionExt(id, action.getText());

		retargetAction.setDisabledImageDescriptor(action.getDisabledImageDescriptor());
		retargetAction.setImageDescriptor(action.getImageDescriptor());
		retargetAction.setDescription(action.getDescription());
		retargetAction.setHoverImageDescriptor(action.getHoverImageDescriptor());
		retargetAction.setToolTipText(action.getToolTipText());
		retargetAction.setEnabled(action.isEnabled());
		actionsById.put(id, retargetAction);
	}

	protected void registerActions()
	{

		// Templates get a null editor where their constructor takes one, since
		// registerRetargetAction reads only their presentation and enablement.
		registerRetargetAction(
			IDEConstants.XML_DOCUMENT_CHECK_ACTION_ID,
			new CheckDocumentAction(null));
		registerRetargetAction(
			IDEConstants.XML_DOCUMENT_VALIDATE_ACTION_ID,
			new ValidateDocumentAction(null));
		registerRetargetAction(
			IDEConstants.XML_DOCUMENT_ENCODING_ACTION_ID,
			new EncodingDocumentAction());
		registerRetargetAction(
			IDEConstants.XML_DOCUMENT_TRANSFORM_ACTION_ID,
			new TransformDocumentAction(null));
		registerRetargetAction(
			IDEConstants.XML_DOCUMENT_FORMAT_ACTION_ID,
			new FormatXmlFragmentAction());
		registerRetargetAction(
			IDEConstants.XML_DOCUMENT_CLEAR_ACTION_ID,
			new ClearProblemAction());
		registerRetargetAction(
			IDEConstants.XML_DOCUMENT_CLEARALL_ACTION_ID,
			new ClearAllProblemAction());
		registerRetargetAction(
			IDEConstants.XML_DOCUMENT_XPATHQUERY_ACTION_ID,
			new XPathQueryAction(null));

		//after parsing notifier
		registerNotifierAction(
			XmlStudioMarkerUtils.getNotifierAction("xml.editor.afterparsing"));
	}

	protected void addToMenu(IMenuManager menu, String actionId)
	{
		// Null arguments and ids missing from the pool add nothing to the menu.
		if (menu == null || actionId == null)
		{
			return;
		}
		// create the menu item
		IAction action = findAction(actionId);
		if (action == null)
			return;
		menu.add(action);
	}

	/**
	 * Accepts a notifier action; the action is not recorded in the pool.
	 *
	 * @param action     The notifier action.
	 */
	protected void registerNotifierAction(IAction action)
	{
		if (action == null)
		{
			return;
		}
	}

	public void updateItems(IEditorPart theEditor, IActionBars bars)
	{

		// Every pooled action is rebound to the editor first, so the bars receive actions that
		// already point at it. With null bars, only this rebinding happens.
		Collection col = actionsById.values();

		IAction action;
		Iterator iterator;
		for (iterator = col.iterator(); iterator.hasNext();)
		{
			action = (IAction) iterator.next();
			updateAction(theEditor, action);
		}

		if (bars == null)
		{
			return;
		}

		bars.setGlobalActionHandler(
			IDEConstants.XML_DOCUMENT_CHECK_ACTION_ID,
			findAction(IDEConstants.XML_DOCUMENT_CHECK_ACTION_ID));

		bars.setGlobalActionHandler(
			IDEConstants.XML_DOCUMENT_VALIDATE_ACTION_ID,
			findAction(IDEConstants.XML_DOCUMENT_VALIDATE_ACTION_ID));

		bars.setGlobalActionHandler(
			IDEConstants.XML_DOCUMENT_FORMAT_ACTION_ID,
			findAction(IDEConstants.XML_DOCUMENT_FORMAT_ACTION_ID));
	}

	protected IAction findAction(String actionId)
	{
		return (IAction) actionsById.get(actionId);
	}

	protected void updateAction(IEditorPart theEditor, IAction anAction)
	{
		if (anAction == null || anAction.getId() == null)
		{
			return;
		}
		if (anAction instanceof RetargetActionExt)
		{
			// Example: after switching to an editor that has no check action, refAction is null,
			// so a non-pinned check action loses its handler and returns here.
			IAction refAction = getActionFromID(theEditor, anAction.getId());

			// when the referenced action is null but anAction is an editor global action, then we should keep its original action.
			if (refAction == null && !isEditorGlobalAction(anAction))
			{
				((RetargetActionExt) anAction).setActionHandler(null);
				return;
			}

			// Pinned actions keep their own handler; otherwise the editor's action becomes the
			// handler. Either way, a GenericEditorAction handler is then pointed at the current
			// editor.
			if (isEditorGlobalAction(anAction))
			{
				refAction = ((RetargetActionExt) anAction).getActionHandler();
			}
			else
			{
				((RetargetActionExt) anAction).setActionHandler(refAction);
			}

			if (refAction instanceof GenericEditorAction)
			{
				((GenericEditorAction) refAction).setEditor(theEditor);
			}
		}
	}

	protected boolean isEditorGlobalAction(IAction anAction)
	{
		return editorGlobalActionIds.contains(anAction.getId());
	}

	/**
	 * the actions that depend on the current workbench Editor part
	 *
	 * @param theEditor     the current editor
	 * @param theBars       the pertinent action bars
	 */
	public void updateItemsMultiPage(IEditorPart theEditor, IActionBars theBars)
	{
		// Multi-page editors use exactly the same binding as single-page editors.
		updateItems(theEditor, theBars);
	}

	public void contributeToXmlMenu(IMenuManager menuXml)
	{
		// Groups items with separators: query; check and validate; problem clearing; then
		// transform, format and encoding. addToMenu skips any id missing from the pool.
		if (menuXml == null)
			return;
		addToMenu(menuXml, IDEConstants.XML_DOCUMENT_XPATHQUERY_ACTION_ID);
		menuXml.add(new Separator());
		addToMenu(menuXml, IDEConstants.XML_DOCUMENT_CHECK_ACTION_ID);
		addToMenu(menuXml, IDEConstants.XML_DOCUMENT_VALIDATE_ACTION_ID);
		menuXml.add(new Separator());
		addToMenu(menuXml, IDEConstants.XML_DOCUMENT_CLEAR_ACTION_ID);
		addToMenu(menuXml, IDEConstants.XML_DOCUMENT_CLEARALL_ACTION_ID);
		menuXml.add(new Separator());
		addToMenu(menuXml, IDEConstants.XML_DOCUMENT_TRANSFORM_ACTION_ID);
		addToMenu(menuXml, IDEConstants.XML_DOCUMENT_FORMAT_ACTION_ID);
		addToMenu(menuXml, IDEConstants.XML_DOCUMENT_ENCODING_ACTION_ID);
	}

	/**
	 * Dispose the actions collection.
	 */
	public void dispose()
	{
		// Handlers must be reset before the map is cleared, since setActionHandler finds each
		// retarget action through actionsById.
		clearAllEditorGlobalAction();

		actionsById.clear();
		editorGlobalActionIds.clear();
	}

	public void contributeToToolBar(IToolBarManager toolbar, String groupName)
	{
		// Appends the same three actions that updateItems installs as global handlers.
		toolbar.appendToGroup(
			groupName,
			findAction(IDEConstants.XML_DOCUMENT_CHECK_ACTION_ID));
		toolbar.appendToGroup(
			groupName,
			findAction(IDEConstants.XML_DOCUMENT_VALIDATE_ACTION_ID));
		toolbar.appendToGroup(
			groupName,
			findAction(IDEConstants.XML_DOCUMENT_FORMAT_ACTION_ID));
	}

	public static IAction getActionFromID(IEditorPart theEditor, String theActionID)
	{
		// Looks in the text editor first, then the action registry, then an adapter. A text
		// editor's answer, even null, is returned without trying the registry, and a null editor
		// yields null.
		if (ObjectHelper.isSafeInstanceOf(
			theEditor,
			ITextEditor.class))
		{
			return ((ITextEditor) theEditor).getAction(theActionID);
		}
		if (ObjectHelper.isSafeInstanceOf(
			theEditor,
			IActionRegistry.class))
		{
			return ((IActionRegistry) theEditor).getAction(theActionID);
		}

		if (theEditor != null)
		{
			IActionRegistry theRegistry =
				(IActionRegistry) theEditor.getAdapter(
					IActionRegistry.class);
			if (theRegistry != null)
				return theRegistry.getAction(theActionID);
		}
		return null;
	}

	/**
	 * Register the action with the editor and mark the corresponding action id as content dependent.
	 * @param editor    The editor to register the action with.
	 * @param actionID     The id of the action.
	 * @param action      The GenericEditorAction instance to register.
	 */
	public static void registerAction(
		AbstractTextEditor editor,
		String actionID,
		GenericEditorAction action)
	{
		// Uses one id as both the command definition id and the action id. Marking it content
		// dependent makes the editor update it when the text changes.
		Assert.assertNotNull(editor);
		action.setEditor(editor);
		action.setActionDefinitionId(actionID);
		action.setId(actionID);
		editor.setAction(actionID, action);
		editor.markAsContentDependentAction(actionID, true);
	}

	public void updateActionSelection(ISelection theSelection)
	{
		Iterator i = actionsById.values().iterator();
		IAction next;
		while (i.hasNext())
		{
			next = (IAction) i.next();
			// only retarget actions are considered; nothing is updated yet
			if (!(next instanceof RetargetActionExt))
			{
				continue;
			}
		}
	}

	public static void appendAction(
		IToolBarManager toolBarManager,
		String groupName,
		IAction action)
	{
		// A null action adds nothing to the toolbar.
		if (action == null)
			return;
		toolBarManager.appendToGroup(groupName, action);
	}
}
