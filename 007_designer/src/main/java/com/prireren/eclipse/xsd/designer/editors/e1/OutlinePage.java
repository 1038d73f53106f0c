/*
 * Shows the schema graphical editor's model in an outline page, either as a GEF tree or as a
 * scrollable thumbnail of the editor's active graphical viewer, with the two controls held in one
 * PageBook. createControl builds both controls and registers the page with a static synchronizer
 * that all instances share. It then adds the two toolbar actions, joins the tree to the editor's
 * selection synchronizer and fills the tree from the editor's root model. The view mode is static,
 * so a toolbar click in any outline sets the mode for every outline, and the synchronizer then
 * calls updatePage on each registered page. The thumbnail is built lazily on the first switch to
 * overview mode and is dropped by refresh.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xsd.designer.Images;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentTreeEditPart;
import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.draw2d.parts.Thumbnail;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.PageBook;

class OutlinePage extends ContentOutlinePage
        implements IAdaptable, TreeListener
{
    protected static final int TREE_MODE = 0;
    protected static final int OVERVIEW_MODE = 1;
    /**
     * Shared by all outline pages; updatePage acts only on TREE_MODE or OVERVIEW_MODE.
     */
    protected static int viewMode = TREE_MODE;
    /**
     * One instance for all pages: a page is added in createControl and removed in dispose.
     */
    protected static OutlinePageSynchronizer synchronizer = new OutlinePageSynchronizer();
    /**
     * Copied from ViewParametersResolver each time updateContents fills the tree.
     */
    protected boolean showStandardType = false;

    protected SchemaGraphicalEditor editor = null;
    protected LightweightSystem lightweightSystem = null;
    protected PageBook pageBook = null;
    protected Control viewerControl = null;
    protected Canvas overviewCanvas = null;
    protected IAction treeAction = null;
    protected IAction overviewAction = null;
    /**
     * Null until overview mode is first shown, and set back to null by refresh.
     */
    protected Thumbnail thumbnail = null;

    public OutlinePage(SchemaGraphicalEditor editor)
    {
        super(new TreeViewer());
        this.editor = editor;
    }

    /**
	 * @see org.eclipse.ui.part.IPage#init(org.eclipse.ui.part.IPageSite)
	 */
    public void init(IPageSite pageSite)
    {
        super.init(pageSite);
        pageSite.getActionBars().updateActionBars();
    }

    protected void initActions()
    {
        // The domain and factory must be set before updateContents calls setContents, which
        // creates the tree parts through this factory; createControl calls initActions first for
        // that reason.
        getViewer().setEditDomain(new EditDomain());
        getViewer().setEditPartFactory(new TreePartFactory(editor));

        IToolBarManager tbm = getSite().getActionBars().getToolBarManager();
        treeAction = new Action() {
            public void run()
            {
                // Sets the static mode, then has the synchronizer update every open outline, not
                // only this one.
                viewMode = TREE_MODE;
                synchronizer.showPages();
            }
        };

        treeAction.setImageDescriptor(Images.getImageDescriptor("out_tree.gif"));
        treeAction.setText(Messages.getString("action.outline.show.tree.label"));
        treeAction.setToolTipText(Messages.getString("action.outline.show.tree.tooltip"));
        tbm.add(treeAction);
        overviewAction = new Action() {
            public void run()
            {
                viewMode = OVERVIEW_MODE;
                synchronizer.showPages();
            }
        };
        overviewAction.setImageDescriptor(Images.getImageDescriptor("out_over.gif"));
        overviewAction.setText(Messages.getString("action.outline.show.overview.label"));
        overviewAction.setToolTipText(Messages.getString("action.outline.show.overview.tooltip"));
        tbm.add(overviewAction);
        // Applies the current static mode, so a new page opens in whatever mode the other outlines
        // use; it runs last because it calls setChecked on both actions.
        updatePage();
    }

    /**
	 * @see org.eclipse.ui.part.IPage#createControl(Composite)
	 */
    public void createControl(Composite parent)
    {
        pageBook = new PageBook(parent, SWT.NONE);
        viewerControl = getViewer().createControl(pageBook);
        overviewCanvas = new Canvas(pageBook, SWT.NONE);
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(viewerControl, "com.prireren.axep.help.designer_outline_view_context");
        PlatformUI.getWorkbench().getHelpSystem().setHelp(overviewCanvas,
                "com.prireren.axep.help.designer_outline_view_context");
        synchronizer.registerOutline(this);
        // The tree is shown first; the updatePage call in initActions switches to the canvas if
        // the shared mode is overview.
        pageBook.showPage(viewerControl);
        initActions();
        registerViewer();
        // Returns early while the editor has no root edit part, which leaves the tree empty until
        // reset is called.
        updateContents();
    }

    /**
	 * @see org.eclipse.ui.part.IPage#dispose()
	 */
    public void dispose()
    {
        // Unregistering first means showPages no longer calls updatePage on a page that is being
        // torn down.
        synchronizer.unregisterOutline(this);
        unregisterViewer();
        if (thumbnail != null)
            thumbnail.deactivate();
        super.dispose();
    }

    public Object getAdapter(Class type)
    {

        return null;
    }

    /**
	 * @see Page#getControl()
	 */
    public Control getControl()
    {
        // Returns the PageBook rather than the tree, so the host site gets the container for both
        // views; the synchronizer checks this control for disposal.
        return pageBook;
    }

    protected void registerViewer()
    {
        // Links tree selection with the editor's viewers in both directions.
        editor.getSelectionSynchronizer().addViewer(getViewer());
        Tree tree = (Tree) ((TreeViewer)super.getViewer()).getControl();
        // The tree listener lets treeExpanded reset the dummy child of each item when it is
        // expanded.
        if (tree != null)
            tree.addTreeListener(this);
    }

    protected void unregisterViewer()
    {
        editor.getSelectionSynchronizer().removeViewer(getViewer());
        Tree tree = (Tree) ((TreeViewer)super.getViewer()).getControl();
        if (tree != null)
            tree.removeTreeListener(this);
    }

    protected void updateContents()
    {
        if (editor.getRootEditPart() == null)
            return;
        getViewer().setContents(editor.getRootEditPart().getModel());
        // Re-fires the editor's selection so the selection synchronizer, which now includes this
        // tree, selects the matching items.
        editor.getActiveViewer().fireSelectionChanged();
        showStandardType = ViewParametersResolver.getShowStandartType();
    }

    protected GraphicalViewer getEditorViewer()
    {
        return editor.getActiveViewer();
    }

    protected void createThumbnail()
    {
        // Created once per canvas and reused each time the thumbnail is rebuilt.
        if (lightweightSystem == null)
            lightweightSystem = new LightweightSystem(overviewCanvas);
        RootEditPart rep = getEditorViewer().getRootEditPart();
        // For any other root edit part no thumbnail is built.
        if (rep instanceof ScalableFreeformRootEditPart)
        {
            ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart) rep;
            thumbnail = new ScrollableThumbnail((Viewport) root.getFigure());
            thumbnail.setBorder(new MarginBorder(3));
            // The thumbnail mirrors only the printable layers, so handles and feedback are not
            // drawn in it.
            thumbnail.setSource(root.getLayer("Printable Layers"));
            lightweightSystem.setContents(thumbnail);
        }
    }

    public void updatePage()
    {
        if (viewMode == TREE_MODE)
        {
            // The two actions are checked as a pair so that they behave like radio buttons; the
            // other control is hidden before showPage.
            treeAction.setChecked(true);
            overviewAction.setChecked(false);
            if (!overviewCanvas.isDisposed())
                overviewCanvas.setVisible(false);
            pageBook.showPage(viewerControl);
            if (thumbnail != null)
                thumbnail.setVisible(false);
        }
        else if (viewMode == OVERVIEW_MODE)
        {
            // Built on first entry to overview mode, and again after refresh has dropped it.
            if (thumbnail == null)
                createThumbnail();
            treeAction.setChecked(false);
            overviewAction.setChecked(true);
            if (!viewerControl.isDisposed())
                viewerControl.setVisible(false);
            pageBook.showPage(overviewCanvas);
            thumbnail.setVisible(true);
        }
    }

    /**
     * The standard-type setting the tree was last filled with.
     */
    public boolean getShowStandardType()
    {
        return showStandardType;
    }

    /**
     * Fills the tree again from the editor's current model, e.g. after a reload or a new active
     * viewer. Does nothing before the page's control exists.
     */
    public void reset()
    {
        // pageBook is null until createControl has run.
        if (pageBook == null || pageBook.isDisposed())
            return;
        updateContents();
    }

    /**
     * Drops the overview thumbnail so it is rebuilt on the editor's active viewer; in overview
     * mode it is rebuilt at once.
     */
    public void refresh()
    {
        if (thumbnail != null)
        {
            thumbnail.deactivate();
            thumbnail = null;
        }
        // In tree mode the thumbnail stays null until updatePage next enters overview mode.
        if (viewMode == OVERVIEW_MODE && overviewCanvas != null && !overviewCanvas.isDisposed())
            createThumbnail();
    }

    public void treeCollapsed(TreeEvent e)
    {
    }

    /**
	 * Resets the dummy child of the expanded item's edit part.
	 * @param e SWT-Event
	 */
    public void treeExpanded(TreeEvent e)
    {
		// The data on each tree item is its edit part, and every one of them comes from
		// TreePartFactory, which is why the cast holds.
		ComponentTreeEditPart item = (ComponentTreeEditPart)e.item.getData(); 
		if (item != null)
			item.resetDummy();
    }

    /**
     * Makes the inherited viewer accessor public; it returns the TreeViewer that was passed to the
     * constructor.
     */
    public EditPartViewer getViewer()
    {
        return super.getViewer();
    }
    /**
     * Builds a ComponentTreeEditPart for every model object, so each model object in the tree must
     * be a ModelComponent and each context must be a ComponentTreeEditPart.
     */
    protected class TreePartFactory
            implements EditPartFactory
    {

        protected SchemaGraphicalEditor editor;

        public TreePartFactory(SchemaGraphicalEditor editor)
        {
            this.editor = editor;
        }

        public EditPart createEditPart(EditPart context, Object model)
        {
            ComponentTreeEditPart part = new ComponentTreeEditPart(
                    (ComponentTreeEditPart) context, (ModelComponent) model);
            // Each part gets the editor, the same one the outline page was created for.
            part.setEditor(editor);
            return part;
        }

    }

}
