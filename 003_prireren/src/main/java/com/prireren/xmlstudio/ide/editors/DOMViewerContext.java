/*
 * Ties a JFace viewer to an editor part and a DOM model. setViewerInput feeds the viewer and
 * points an inner listener at the new DOM node. When a DOM rebuild ends, that listener schedules
 * updateTreeViewerSync on the display thread, which either swaps the input or refreshes and
 * expands the tree. Drag, drop, copy/cut/paste and context-menu support are optional, are created
 * only on request, and are released in dispose. Call initCCPGroup before setViewer so the action
 * group receives the viewer and clipboard, and call setViewer before addDragSupport,
 * addDropSupport or getContextMenuManager.
 */
package com.prireren.xmlstudio.ide.editors;

import com.prireren.core.utils.log.Debug;
import com.prireren.xml.dom.events.DOMOperationEvent;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.actions.CCPActionGroup;
import com.prireren.xmlstudio.ide.actions.ComponentMenuProvider;
import com.prireren.xmlstudio.ide.dnd.DOMTreeDropAdapter;
import com.prireren.xmlstudio.ide.dnd.DOMTreeViewerDragAdapter;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.swtutils.StructuredViewerDOMEventListener;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DOMViewerContext implements IEditorContext
{
  /**
   * Depth passed to expandToLevel in updateTreeViewerSync, so the root and its children are shown
   * expanded after each refresh.
   */
  public static final int EXPAND_TO_LEVEL = 2;
	/**
	 * Model type that this editor deals with.
	 */
	public static final Class DOM_EDITOR_MODEL = org.w3c.dom.Document.class;
	private Viewer viewer;
	private IEditorPart editorPart;
	private MenuManager menuManager;
	/**
	 * Created on the first setViewerInput and then reused; it is released before each new input is
	 * applied.
	 */
	private DOMViewerDOMEventListener domEventListener;
  /**
   * Tree drag logic
   */
  private DOMTreeViewerDragAdapter dragAdapter = null;
  private DOMTreeDropAdapter dropAdapter = null;
	/**
	 * Makes dispose run once; it is set in a finally block, so a failing release still marks the
	 * context as disposed.
	 */
	private boolean disposed;
	  /**
   * Copy paste cut actions
   */
  private CCPActionGroup ccpActionGroup;

	public DOMViewerContext(IEditorPart editorPart)
	{
		setEditor(editorPart);
	}

	public DOMViewerContext()
	{
	}

	/**
	 * Creates the copy, cut and paste action group.
	 */
	public void initCCPGroup(boolean undoSupport)
	{
		// The viewer and clipboard are handed to this group only inside setViewer, so a group
		// created after setViewer has neither until setViewer is called again.
		ccpActionGroup = new CCPActionGroup();
 		ccpActionGroup.makeActions();
 		ccpActionGroup.setUndoRedoSupport(undoSupport);
	}
 	
 	public CCPActionGroup getCCPActionGroup()
 	{
 		return ccpActionGroup;
 	}
	
	public void setEditor(IEditorPart editorPart)
	{
		this.editorPart = editorPart;
	}
	
	public void setViewer(Viewer viewer)
	{
		this.viewer = viewer;
		if(ccpActionGroup != null)
		{
			ccpActionGroup.setViewer(viewer);
			ccpActionGroup.setClipboard(XmlIDEUtils.getClipboard());
		}
			
	}
  /**
   * Init structured viewer with drag support
   */
  public void addDragSupport()
  {
    if(viewer == null)
      return;
    // The adapter is created for any viewer but registered only with a TreeViewer; for other
    // viewers it stays unused until dispose releases it.
    dragAdapter = new DOMTreeViewerDragAdapter(viewer);
    if(viewer instanceof TreeViewer)
    {
      ((TreeViewer)viewer).addDragSupport(
          dragAdapter.getSupportedOperations(),dragAdapter.getTransfers(),this.dragAdapter);
    }
  }
  /**
   *  Add a drop support to viewer 
   */
  public void addDropSupport()
  {
    if(viewer == null)
      return;
    
    if(viewer instanceof TreeViewer)
    {
      // Only tree viewers get drop support, so dropAdapter stays null for tables and other
      // viewers.
      this.dropAdapter = new DOMTreeDropAdapter((StructuredViewer)viewer);
      ((TreeViewer)viewer).addDropSupport(this.dropAdapter.getSupportedOperations(),
          this.dropAdapter.getSupportedTransfer(),this.dropAdapter);
    }
  }
  
	public Viewer getViewer()
	{
		return viewer;
	}
	
	public void setViewerInput(Object value)
	{

		if(viewer != null)
		{
			viewer.setInput(value);
		}
		// The previous listener is detached before a new node is attached; if the value is not a
		// Node, including null, the listener is left released and watches nothing.
		if(domEventListener != null)
		{
			domEventListener.release();
		}
		else
		{
			domEventListener = new DOMViewerDOMEventListener(this);
		}

		if(value instanceof Node)
		{
			domEventListener.init(viewer,(Node)value);
		}
	}
	
	/**
	 * Return a text document.
	 * @return
	 */
	public IDocument getDocument()
	{
		if(editorPart == null)
			return null;
		// Null when the editor does not adapt to ITextEditor or has no document provider.
		return EditorContextUtils.getDocument(editorPart);
	}
	/**
	 * Return the editor part 
	 * @return
	 */
	public IEditorPart getEditorPart()
	{
		return editorPart;
	}
	
	/*
	 * Try to resolve DOM .
	 */
	public Object getModel()
	{
		// The viewer input is the model; it is null when no viewer is set.
		return (getViewer() == null)? null: viewer.getInput();
	}
	
	public Object getModelElement() 
	{
		return null;	
	}
	
	public ISelection getSelection()
	{
		if(getViewer() == null)
			return StructuredSelection.EMPTY;
		return viewer.getSelection();
	}
	
	public void dispose()
	{
		if(disposed)
			return;
		try
		{
			if(menuManager != null)
			{
				menuManager.dispose();
				menuManager = null;
			}
			// References are cleared before the listeners are disposed, so an asynchronous update
			// that runs later finds a null viewer and returns.
			editorPart = null;
			viewer = null;
			if(domEventListener != null)
				domEventListener.dispose();
			domEventListener = null;
      if(this.dropAdapter != null)
      {
        this.dropAdapter.dispose();
        this.dropAdapter = null;
      }
      if(this.dragAdapter != null)
      {
        this.dragAdapter.dispose();
        this.dragAdapter = null;
      }
      this.dragAdapter = null;
      if(ccpActionGroup != null)
    	  ccpActionGroup.dispose();
      ccpActionGroup = null;
		}
		finally
		{
			disposed = true;
		}
	}
	
   /*
     * Set text document  selection

     */
	  public  void setTextSelection(ISelection sel)
	  {
        // The editor is looked up from the selection rather than from this context's editorPart,
        // so this can target another editor.
        IEditorPart editorPart = EditorModelProvider.getDefault().getEditorPart(sel);
    	if(editorPart == null)
    	  return	;
        ITextSelection textSelection = EditorModelProvider.getDefault().getTextSelection(sel);	  
        // An empty selection, or one with offset -1 (no source position), leaves the editor
        // selection unchanged.
        if(textSelection == null || textSelection.isEmpty() || textSelection.getOffset() == -1)
        {
      		return ;
        }
        IWorkbenchPartSite partSite = editorPart.getEditorSite();
        ISelectionProvider provider = partSite.getSelectionProvider();
        provider.setSelection(textSelection);
	  }
	  

	  /*
	   * Set viewer selection
	   */
	  public  void setEditorSelection(ISelection sel)
	  {

		  //tell the modified selection.
		  if(getCCPActionGroup() != null)
      	{
      		// The copy/cut/paste actions are updated first, even when the method returns early
      		// below.
      		IStructuredSelection strSelection = SelectionUtils.toStructuredSelection(sel);
      		ccpActionGroup.selectionChanged(strSelection);
      	}
    	IEditorPart editorPart = EditorModelProvider.getDefault().getEditorPart(sel);
    	IWorkbenchPartSite partSite = EditorModelProvider.getDefault().getPartSite(editorPart);
    	if(partSite == null)
    		return	;
    	ISelectionProvider provider = partSite.getSelectionProvider();
    	// Text-based providers receive the converted ITextSelection through setTextSelection; any
    	// other provider gets the original selection, and failures are only logged.
    	if(EditorModelProvider.getDefault().isTextSelectionProvider(provider))
    	{
    		setTextSelection(sel);
    		return;
    	}
    	try
    	{
    		editorPart.getSite().getSelectionProvider().setSelection(sel);
    	}
    	catch(Exception ex)
    	{
    		Debug.printLog(ex);
    	}
   }
	
   /**
    * Return the menu manager
    */
   public IMenuManager getContextMenuManager()
   {
	   // Fails when no viewer is set. The menu is built once and cached until dispose; if no
	   // provider matches the current model, null is returned, and a later call may create the
	   // menu.
	   Assert.isNotNull(this.getViewer());
		if(menuManager == null && getContextMenuProvider() != null)
		{
			menuManager = getContextMenuProvider().createViewerContextMenu(getViewer());
		}
		return menuManager;
	}
	
   public ComponentMenuProvider getContextMenuProvider()
   {
	   return ComponentMenuProvider.getMenuProvider(getModel());
   }

	   /**
	    * Init manager.
	    *
	    */
   public void initContextMenuManager()
   {
	   IMenuManager menuManager = getContextMenuManager();
	   if(menuManager == null)
		   return	;
	   // Adds the standard groups for the current selection first, then the viewer-specific
	   // contributions.
	   getContextMenuProvider().contributeStandardGroups(menuManager, getSelection());
	   getContextMenuProvider().contributeToStructuredViewerGroup(menuManager,this);
   }
   
   /**
    * Update structured viewer model synchronized . 
    * If the model differs from the viewer input, the input is replaced; otherwise the viewer is
    * refreshed and, without a selection, the root items are selected.
    */
   public void updateTreeViewerSync(Object model)
   {
     if(viewer == null || viewer.getControl() == null || viewer.getControl().isDisposed())
       return;
     // Uses an identity check: a different Document instance goes through setViewerInput, which
     // also moves the DOM listener to it.
     if(model != viewer.getInput())
     {
       setViewerInput(model);
       return;
     }
     // The selection is read before the refresh, to decide afterwards whether the roots need
     // selecting.
     ISelection old = viewer.getSelection();
     this.viewer.refresh();
     if(viewer instanceof TreeViewer)
     {
      //expand 2 level of tree
      ((TreeViewer)viewer).expandToLevel(EXPAND_TO_LEVEL);
      if(old.isEmpty())
      {
        //no selection set on root node
        Tree tree = ((TreeViewer)viewer).getTree();
        if(tree.getItemCount() >0)
        {
          // With no prior selection, every top-level item is selected and the first is greyed; for
          // example, a tree with one document root selects and greys that root.
          TreeItem root[] = tree.getItems();
          if(root[0] != null)
          {
            tree.setSelection(root);
            root[0].setGrayed(true);
          }
          
        }
      }
     }
    
   }
   public void refreshViewer()
   {
    if(SWTViewerUtils.isViewerValid(viewer))
    {
      this.getViewer().refresh();
    }
   }
   
    /**
     * Synchronizes the viewer with the document after a DOM model rebuild.
     */
   //---------------------------------------------------------------------------------
      class DOMViewerDOMEventListener extends StructuredViewerDOMEventListener
    {
      /**
       * The outer context is passed in explicitly; it is the target of the deferred update.
       */
      final DOMViewerContext context;
      DOMViewerDOMEventListener(DOMViewerContext context)
      {
        this.context = context;
      }
      
      protected void onRebuildEnd(final DOMOperationEvent ev)
      {
        // Checks the outer viewer before scheduling; updateTreeViewerSync checks it again, because
        // the context may be disposed before the runnable runs.
        if(!SWTViewerUtils.isViewerValid(
            viewer))
          return;
        // The model is taken from the event's new node, so updateTreeViewerSync replaces the input
        // when the rebuild produced a new Document.
        final Document model = DOMOperations.getDocument(ev.getNewAffectedNode());
        // asyncExec defers the update to the UI thread, because rebuild events may arrive on
        // another thread and widgets must be touched only on the display thread.
        viewer.getControl().getDisplay().asyncExec(
            new Runnable()
            {
            public void run()
              {
                Debug.traceModel("DOMViewerContext","notifyModelEndRebuild");
                context.updateTreeViewerSync(model);
              }
            }
        );
      }
    }
}
