/*
 * Manages the action bars for a multi-page XML editor, moving global action handlers, key
 * bindings, status-line fields and a selection listener from the old page to the new one whenever
 * the page changes. setActiveEditor records the multi-page editor and loads that editor's
 * registered actions into the actions pool. setActivePage then rebinds each id in actionIds,
 * refreshes the pool's items, reinstalls the selection listener, re-points the status fields and
 * finally carries the selection across. The listener and syncSelection share the dirty flag of the
 * editor's EditorSelectionModel through syncDirtyState: the listener sets it, syncSelection reads
 * it and resets it.
 */
package com.prireren.eclipse.xmleditor.multipage;

import com.prireren.eclipse.xmleditor.editor.XmlActionsPool;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.editors.EditorSelectionModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.ide.IDEActionFactory;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.IStatusField;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorExtension;
import org.eclipse.ui.texteditor.StatusLineContributionItem;
import org.w3c.dom.Document;

public class XmlMultiPageEditorContributor extends MultiPageEditorActionBarContributor
{
  private IEditorPart activePage;
  private IEditorPart activeEditor;
  private RetargetAction contentAssistAction;
  /**
   * Keys of the three status items; the same array fills statusFields and drives each
   * setStatusField call, so its order is the order the items are added to the status line.
   */
  private static final String[] statusFieldIds = {"ElementState", "InputMode", "InputPosition"};

  /**
   * Maps each id in statusFieldIds to one StatusLineContributionItem, created once here and shared
   * by every page; only which page feeds them changes.
   */
  private Map statusFields;

  private XmlActionsPool actionsPool;
  /**
   * install detaches this listener from its previous provider before attaching, so it is
   * registered on at most one provider at a time.
   */
  private MultiPageEditorChangedListener selectionListener = new MultiPageEditorChangedListener();

  /**
   * Global action ids rebound on each page switch: the old page's action for an id is unregistered
   * and the new page's action, if any, becomes the handler.
   */
  protected static final String[] actionIds = {IDEActionFactory.BOOKMARK.getId(),
                                               ActionFactory.DELETE.getId(),
                                               ActionFactory.PRINT.getId(),
                                               ActionFactory.UNDO.getId(),
                                               ActionFactory.REDO.getId(),
                                               ActionFactory.CUT.getId(),
                                               ActionFactory.COPY.getId(),
                                               ActionFactory.PASTE.getId(),
                                               ActionFactory.SELECT_ALL.getId(),
                                               ActionFactory.FIND.getId(),
                                               "find.ext",
                                               "DeleteLine",
                                               "GotoLine",
                                               "DeleteLineToBeginning",
                                               "DeleteLineToEnd",
                                               "ShiftLeft",
                                               "ShiftRight"};

  public XmlMultiPageEditorContributor()
  {
    // Built through createActionsPool, which a subclass may override to supply its own pool.
    this.actionsPool = createActionsPool();
    this.contentAssistAction = new RetargetAction("XmlContentAssist", "content-assist-action");
    this.statusFields = new HashMap(statusFieldIds.length);
    for (int i = 0; i < statusFieldIds.length; i++)
      this.statusFields.put(statusFieldIds[i], new StatusLineContributionItem(statusFieldIds[i]));
  }

  protected XmlActionsPool createActionsPool()
  {
    return(new XmlActionsPool());
  }

  public void setActivePage(IEditorPart newPage)
  {
    IEditorPart oldPage = getActivePage();
    // A previous page whose editor site is already gone counts as absent, so nothing below
    // unregisters from it or reads its selection.
    if (oldPage != null && oldPage.getEditorSite() == null)
      oldPage = null;

    this.activePage = newPage;

    // A null page only clears the field; bindings made for the previous page are left in place.
    if (this.activePage == null)
      return;

    final IActionBars actionBars = getActionBars();
    if (actionBars != null)
    {
      for (int i = 0; i < actionIds.length; i++)
        updateGlobalAction(actionIds[i], oldPage, newPage, actionBars);
    }

    // getActivePage() already returns the new page here, since activePage was assigned above.
    updateActionItems(getActivePage(), actionBars);
    // Re-installing also pushes the new page's current selection into the actions pool.
    this.selectionListener.install(newPage);
    updateStatusFields(oldPage, this.activePage);

    actionBars.getToolBarManager().update(true);
    actionBars.updateActionBars();
    // Runs last, after handlers, the selection listener and the status fields already point at the
    // new page.
    syncSelection(oldPage, this.activePage);
  }

  /**
   * Returns the dirty flag of the active editor's EditorSelectionModel as it was before any
   * change, and true when the editor has no model. With update false it only reads. With update
   * true it marks the model dirty or resets it, depending on markDirty.
   */
  protected boolean syncDirtyState(boolean update, boolean markDirty)
  {
    final EditorSelectionModel model = (EditorSelectionModel) EditorModelProvider.getDefault().getEditorModel(this.activeEditor, EditorSelectionModel.class);
    if (model == null)
      return true;

    final boolean canModify = model.isDirty();
    if (!update)
      return canModify;

    if (markDirty)
      model.markDirty();
    else
      model.reset();

    return canModify;
  }

  /**
   * Converts the previous page's selection into one for the new page's provider, using the
   * previous page's document and DOM model, and applies it.
   */
  protected void syncSelection(IEditorPart lastPage, IEditorPart currentPage)
  {
    // Carry the selection of the previous page over to the new page.
    if (currentPage == null)
      return;
    // Each guard returns when there is nothing to transfer: a missing page or site, both pages
    // sharing a site or a provider, a missing provider, or the identical selection object already
    // on the new page.
    if (lastPage == null)
      return;
    if (currentPage.getEditorSite() == null)
      return;
    if (lastPage.getEditorSite() == null)
      return;
    if (lastPage.getSite() == currentPage.getSite())
      return;
    if (lastPage.getSite().getSelectionProvider() == currentPage.getSite().getSelectionProvider())
      return;
    if (currentPage.getSite().getSelectionProvider() == null)
      return;
    if (lastPage.getSite().getSelectionProvider() == null)
      return;
    final ISelection oldSelection = lastPage.getSite().getSelectionProvider().getSelection();
    if (oldSelection == currentPage.getSite().getSelectionProvider().getSelection())
      return;

    final IDocument document = XmlEditorUtils.getDocument(lastPage);
    final Document domModel = XmlEditorUtils.getDOMModel(lastPage);
    // convertSelection returning the very same object means no conversion applies, so nothing is
    // set.
    final ISelection newSelection = EditorModelProvider.getDefault().convertSelection(document, domModel, oldSelection, lastPage.getSite().getSelectionProvider(), currentPage.getSite().getSelectionProvider());
    if (newSelection == oldSelection)
      return;
    try
    {
      // Non-text selections are always applied; a text selection only when the model reads dirty
      // or the editor has no EditorSelectionModel, since syncDirtyState then returns true. This
      // read leaves the flag unchanged.
      if (!(newSelection instanceof ITextSelection) || syncDirtyState(false, false))
        currentPage.getSite().getSelectionProvider().setSelection(newSelection);
    }
    catch (ClassCastException e)
    {
      // A graphical page (GEF, the UML diagram) takes only its own edit parts, not the DOM nodes
      // the selection was converted to: it keeps its own selection.
    }
    finally
    {
      // The listener installed on the new page marks the model dirty when a selection change
      // reaches it; resetting here, in finally, clears the flag whether setSelection ran, was
      // skipped or threw, once directly and once through runSafe.
      Runnable runnable = new Runnable(){
        public void run()
        {
          syncDirtyState(true, false);
        }
      };

      XmlIDEUtils.runSafe(runnable);
      syncDirtyState(true, false);
    }
  }

  public void contributeToMenu(IMenuManager menu)
  {
    super.contributeToMenu(menu);
    IMenuManager xmlmenu = createXmlMenuManager();
    // The XML menu goes after the parent menu's additions group; contributeXmlMenu fills it only
    // after createXmlMenuManager has added its groups.
    menu.insertAfter("additions", xmlmenu);
    contributeXmlMenu(xmlmenu);
  }

  protected IMenuManager createXmlMenuManager()
  {
    // The validators, settings and additions separators give the pool and later contributions
    // named anchor points inside the XML menu.
    IMenuManager menu = new MenuManager(getMenuLabel(), getMenuId());
    menu.add(new Separator("validators"));
    menu.add(new Separator("settings"));
    menu.add(new Separator("additions"));
    return menu;
  }

  protected void contributeXmlMenu(IMenuManager menu)
  {
    if (menu == null)
      return;
    actionsPool.contributeToXmlMenu(menu);
  }

  protected void updateActionItems(final IEditorPart activePage, IActionBars actionBars)
  {
    this.actionsPool.updateItemsMultiPage(activePage, actionBars);
    if (actionBars != null && actionBars.getToolBarManager() != null)
      actionBars.getToolBarManager().update(true);
  }

  /**
   * Unbinds the old page's action for the id, binds the new page's one, clears the handler and
   * sets it again only when the new page has an action. Example: moving to a page without an UNDO
   * action leaves the UNDO handler null.
   */
  protected void updateGlobalAction(String actionID, IEditorPart oldPage, IEditorPart newPage, IActionBars actionBars)
  {
    final IAction newAction = XmlActionsPool.getActionFromID(newPage, actionID);
    registerEditorAction(oldPage, XmlActionsPool.getActionFromID(oldPage, actionID), false);
    registerEditorAction(newPage, newAction, true);
    if (actionID != null && actionBars != null)
      actionBars.setGlobalActionHandler(actionID, null);
    // getActivePage() is the new page here, since setActivePage assigns it before the rebinding
    // loop.
    if (getActivePage().getEditorSite() != null && newAction != null && actionBars != null)
    {
      actionBars.setGlobalActionHandler(actionID, newAction);
      // For the content-assist id on a text editor page the action is registered with the
      // key-binding service once more.
      if ("XmlContentAssist".equals(actionID))
        if (newPage instanceof ITextEditor)
          registerEditorAction(newPage, newAction, true);
    }
    if (actionID != null && newAction != null && actionBars != null)
      actionBars.setGlobalActionHandler(actionID, newAction);
  }

  protected IEditorPart getActivePage()
  {
    return this.activePage;
  }

  public void contributeToStatusLine(IStatusLineManager status)
  {
    // The cast holds because every map value is a StatusLineContributionItem made in the
    // constructor.
    for (int i = 0; i < statusFieldIds.length; i++)
      status.add((IContributionItem) this.statusFields.get(statusFieldIds[i]));
  }

  /**
   * Unhooks the shared fields from the old page and blanks their text so nothing shown for it
   * lingers, then hooks the same fields into the new page. A page that is not an
   * ITextEditorExtension is skipped on either side.
   */
  protected void updateStatusFields(IEditorPart oldPage, IEditorPart newPage)
  {
    if (ObjectHelper.isSafeInstanceOf(oldPage, ITextEditorExtension.class))
    {
      final ITextEditorExtension extension = (ITextEditorExtension) oldPage;
      for (int i = 0; i < statusFieldIds.length; i++)
      {
        extension.setStatusField(null, statusFieldIds[i]);
        final IStatusField statusField = (IStatusField) this.statusFields.get(statusFieldIds[i]);
        if (statusField != null)
          statusField.setText("");
      }
    }
    if (ObjectHelper.isSafeInstanceOf(newPage, ITextEditorExtension.class))
    {
      final ITextEditorExtension extension = (ITextEditorExtension) newPage;
      for (int i = 0; i < statusFieldIds.length; i++)
        extension.setStatusField((IStatusField) this.statusFields.get(statusFieldIds[i]), statusFieldIds[i]);
    }
  }

  public void contributeToToolBar(IToolBarManager toolBarManager)
  {
    super.contributeToToolBar(toolBarManager);
    // The group marker id is the anchor the pool inserts its toolbar items at.
    toolBarManager.add(new GroupMarker("#xmlgroup"));
    actionsPool.contributeToToolBar(toolBarManager, "#xmlgroup");
  }

  public void dispose()
  {
    // Detaches the listener from the last provider it was installed on before the pool is disposed
    // and the references are dropped.
    this.selectionListener.uninstall();
    this.selectionListener = null;

    this.actionsPool.dispose();
    this.actionsPool = null;
    this.activeEditor = null;
    this.activePage = null;
    this.statusFields.clear();
    super.dispose();
  }

  public void setActiveEditor(IEditorPart targetEditor)
  {
    // Only a MultiPageEditorPart becomes activeEditor; switching to a different one clears
    // activePage, so the next setActivePage treats the old page as absent. Other parts leave both
    // fields as they were.
    if (targetEditor != null && targetEditor instanceof MultiPageEditorPart)
    {
      if (this.activeEditor != targetEditor)
        this.activePage = null;
      this.activeEditor = targetEditor;
    }

    if (this.actionsPool != null)
    {
      // The pool's editor-level global actions are cleared on every call, then refilled from the
      // editor's action registry when it is an XmlMultiPageEditor.
      this.actionsPool.clearAllEditorGlobalAction();
      if (targetEditor instanceof XmlMultiPageEditor)
      {
        for (final Iterator iter = ((XmlMultiPageEditor) targetEditor).getActionRegistry().getActions(); iter.hasNext();)
          this.actionsPool.setEditorGlobalAction((IAction) iter.next());
      }
    }
    super.setActiveEditor(targetEditor);
  }

  protected String getMenuId()
  {
    return ".xmlmenu";
  }

  protected String getMenuLabel()
  {
    return IDEUserResources.getMenuLabel("XML");
  }

  protected void registerEditorAction(IEditorPart editor, IAction action, boolean bind)
  {
    // Does nothing without an editor, an action, an editor site or a key-binding service; bind
    // true registers the action, false unregisters it.
    if (editor == null || action == null)
      return;
    if (editor.getEditorSite() == null)
      return;
    final IKeyBindingService service = editor.getEditorSite().getKeyBindingService();
    if (service == null)
      return;
    if (bind)
      service.registerAction(action);
    else
      service.unregisterAction(action);
  }

  /**
   * Inner class, so it reaches the contributor's actionsPool and syncDirtyState; uninstall is
   * install(null), which only detaches.
   */
  class MultiPageEditorChangedListener implements ISelectionChangedListener
  {
    private ISelectionProvider provider;

    public void install(IEditorPart page)
    {
      if (this.provider != null)
        this.provider.removeSelectionChangedListener(this);
      if (page == null || page.getEditorSite() == null || page.getEditorSite().getSelectionProvider() == null)
        this.provider = null;
      else
      {
        this.provider = page.getEditorSite().getSelectionProvider();
        this.provider.addSelectionChangedListener(this);
        // Seeds the pool with the selection already present when the listener is attached.
        actionsPool.updateActionSelection(this.provider.getSelection());
      }
    }

    public void uninstall()
    {
      install(null);
    }

    public void selectionChanged(SelectionChangedEvent event)
    {
      // Any selection change on the active page marks the model dirty; syncSelection reads the
      // flag and resets it.
      syncDirtyState(true, true);
    }
  }

}
