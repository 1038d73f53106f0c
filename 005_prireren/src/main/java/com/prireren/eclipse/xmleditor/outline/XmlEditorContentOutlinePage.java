/*
 * Outline page that shows the editor's DOM model in a DOMTreeViewer and republishes the viewer's
 * selections. A DOMViewerContext built from the editor part owns the viewer, drag and drop, the
 * cut/copy/paste group and the context menu. createControl wires the viewer's filter, providers
 * and input and makes the page the viewer's selection listener. Each selection goes first to the
 * editor through the context, then to the page's own listeners; init makes the page its site's
 * selection provider. dispose nulls the context, which isDisposed and getViewer treat as the
 * disposed state.
 */
package com.prireren.eclipse.xmleditor.outline;

import com.prireren.eclipse.models.dom.DOMModelContentProvider;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.xmlstudio.ide.actions.viewer.OutlineSyncViewerAction;
import com.prireren.xmlstudio.ide.editors.DOMViewerContext;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.editors.ResourceModelsManager;
import com.prireren.xmlstudio.viewers.providers.DOMElementFilter;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.IShowInSource;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.ShowInContext;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class XmlEditorContentOutlinePage extends Page
  implements IContentOutlinePage, ISelectionChangedListener, IShowInSource, IAdaptable
{
  /**
   * Linked to both the editor part and this page; dispose unlinks both.
   */
  private OutlineSyncViewerAction syncAction = new OutlineSyncViewerAction();
  private DOMViewerContext viewerContext;
  /**
   * Listeners of this page as a selection provider, kept apart from the viewer's own listeners.
   */
  private ListenerList selectionListeners = new ListenerList();

  /**
   * Constructor for XmlEditorContentOutlinePage.
   */
  public XmlEditorContentOutlinePage(IEditorPart editorpart)
  {
    super();
    this.viewerContext = new DOMViewerContext(editorpart);
    this.viewerContext.initCCPGroup(true);
    this.syncAction.setEditorPart(editorpart);
    this.syncAction.setContentOutlinePage(this);
  }

  public boolean isDisposed()
  {
    return this.viewerContext == null;
  }

  public void dispose()
  {
    super.dispose();
    // super.dispose runs first; a second call finds viewerContext null and returns, so the cleanup
    // below runs once.
    if (this.viewerContext == null)
      return;
    this.selectionListeners.clear();
    this.syncAction.setContentOutlinePage(null);
    this.syncAction.setEditorPart(null);

    this.viewerContext.dispose();
    this.viewerContext = null;
  }

  /**
   * @see org.eclipse.ui.part.IPage#createControl(Composite)
   */
  public void createControl(Composite parent)
  {
    final Object editorModel = getModel();
    final DOMTreeViewer viewer = new DOMTreeViewer(parent, (SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL));
    viewer.setAutoExpandLevel(2);
    // The viewer must be on the context before drag and drop support is added and before
    // getViewer, which reads it back from the context.
    this.viewerContext.setViewer(viewer);
    this.viewerContext.addDragSupport();
    this.viewerContext.addDropSupport();
    final TreeViewer tree = getViewer();
    // Filter and providers are set before setViewerInput, so the first fill of the tree already
    // uses them.
    tree.addFilter(DOMElementFilter.getDefaultFilter());
    tree.setContentProvider(new DOMModelContentProvider());
    tree.setLabelProvider(createLabelProvider());
    this.viewerContext.setViewerInput(editorModel);
    tree.addSelectionChangedListener(this);

    final IMenuManager menuManager = this.viewerContext.getContextMenuManager();
    if (menuManager == null)
      return;
    menuManager.addMenuListener(new IMenuListener()
    {
      /**
       * @param manager
       * @see IMenuListener#menuAboutToShow(org.eclipse.jface.action.IMenuManager)
       */
      public void menuAboutToShow(IMenuManager manager)
      {
        // The menu is refilled each time it is about to show, so its entries follow the current
        // selection.
        contributeContextMenu(manager);
      }
    });
  }

  protected ILabelProvider createLabelProvider()
  {
    return MultiPagePartFactory.getDefaultDecoratorProvider(getModel());
  }

  public Object getAdapter(Class adapter)
  {
    // Only IShowInSource is answered; every other adapter type gives null.
    return adapter == IShowInSource.class ? this:null;
  }

  public ShowInContext getShowInContext()
  {
    return null;
  }

  protected Object getModel()
  {
    // The DOM model is looked up under DOM_EDITOR_MODEL in the editor's models manager; null when
    // the editor has no manager.
    final ResourceModelsManager manager = XmlEditorUtils.getModelsManager(this.viewerContext.getEditorPart());
    if (manager == null)
      return null;
    return manager.getModel(DOMViewerContext.DOM_EDITOR_MODEL);
  }

  public void addSelectionChangedListener(ISelectionChangedListener listener)
  {
    this.selectionListeners.add(listener);
  }

  protected void fireSelectionChanged(final ISelection selection)
  {
    // The editor gets the selection before any listener; each listener runs in a SafeRunnable, so
    // one that throws does not stop the rest.
    this.viewerContext.setEditorSelection(selection);
    final SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
    // getListeners returns an array copy, so a listener may add or remove listeners during
    // notification.
    for (Object registered : this.selectionListeners.getListeners())
    {
      final ISelectionChangedListener listener = (ISelectionChangedListener)registered;
      Platform.run(new SafeRunnable()
      {
        public void run()
        {
          listener.selectionChanged(event);
        }
      });
    }
  }

  /**
   * @see org.eclipse.ui.part.IPage#getControl()
   */
  public Control getControl()
  {
    if (getViewer() == null)
      return null;
    return getViewer().getControl();
  }

  /**
   * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
   */
  public ISelection getSelection()
  {
    // Before createControl or after dispose there is no viewer, so an empty selection is returned.
    if (getViewer() == null)
      return StructuredSelection.EMPTY;
    return getViewer().getSelection();
  }

  protected TreeViewer getViewer()
  {
    return this.viewerContext == null ? null : (TreeViewer)this.viewerContext.getViewer();
  }

  /**
   * @see org.eclipse.ui.part.IPage#init(IPageSite)
   */
  public void init(IPageSite pageSite)
  {
    super.init(pageSite);
    // Makes the page its site's selection provider, so outline selections reach the workbench
    // through fireSelectionChanged.
    pageSite.setSelectionProvider(this);
    // Adds the cut/copy/paste group's actions to the page's action bars when the context has such
    // a group.
    if (this.viewerContext.getCCPActionGroup() != null && pageSite != null)
      this.viewerContext.getCCPActionGroup().fillActionBars(pageSite.getActionBars());
  }

  public void removeSelectionChangedListener(ISelectionChangedListener listener)
  {
    this.selectionListeners.remove(listener);
  }

  public void selectionChanged(SelectionChangedEvent event)
  {
    // Forwards viewer selections; fireSelectionChanged builds a new event with this page as the
    // source.
    fireSelectionChanged(event.getSelection());
  }

  /**
   * @see org.eclipse.ui.part.IPage#setFocus()
   */
  public void setFocus()
  {
    this.viewerContext.getViewer().getControl().setFocus();
  }

  public void makeContributions(IMenuManager menuManager, IToolBarManager toolBarManager, IStatusLineManager statusLineManager)
  {
    super.makeContributions(menuManager, toolBarManager, statusLineManager);
    // The sync action is appended after the superclass contributions.
    toolBarManager.add(this.syncAction);
  }

  public void setSelection(ISelection selection)
  {
    if (this.viewerContext.getViewer() != null)
      this.viewerContext.getViewer().setSelection(selection);
  }

  protected void contributeContextMenu(IMenuManager manager)
  {
    // Brings the model in sync before filling the menu, then adds the cut/copy/paste entries for
    // the current selection and after them the extended section.
    EditorModelProvider.getDefault().ensureSynchronized(getModel());
    this.viewerContext.initContextMenuManager();
    this.viewerContext.getContextMenuProvider().contributeToCCPGroup(manager, this.viewerContext, getSelection());
    this.viewerContext.getContextMenuProvider().contributeToExtendedSection(manager, this.viewerContext);
  }

}
