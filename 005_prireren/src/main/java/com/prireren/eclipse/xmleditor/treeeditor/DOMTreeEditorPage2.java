/*
 * Builds an editor page split vertically into a top pane, holding a toolbar and a multi-select DOM
 * tree viewer, and a bottom pane holding a content viewer for the selected node. Both viewers
 * report selection changes to one shared ViewerSelectionListener, which drops reentrant events and
 * forwards the rest to handleSelectionChanged. A tree selection refreshes the global action
 * handlers, the target node of the create-content action, the toolbar and the content viewer
 * input; a content-viewer selection only clears the handlers. Pending content-viewer edits are
 * committed before each node change and whenever another part is activated. init must run before
 * createPartControl, because createTreeViewer installs the tree as the site's selection provider.
 */
package com.prireren.eclipse.xmleditor.treeeditor;

import com.prireren.eclipse.models.commands.AbstractDataLoadCommand;
import com.prireren.eclipse.models.commands.CreateContentNodeCommand;
import com.prireren.eclipse.models.commands.LoadNodeCommand;
import com.prireren.eclipse.models.dom.DOMFilterFactory;
import com.prireren.eclipse.models.dom.DOMModelContentProvider;
import com.prireren.eclipse.models.dom.DOMModelLabelProvider;
import com.prireren.eclipse.models.dom.DOMNodeChildrenProvier;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.outline.DOMTreeViewer;
import com.prireren.xmlstudio.ide.DOMModelImages;
import com.prireren.xmlstudio.ide.actions.CreateContentNodeSelectorAction;
import com.prireren.xmlstudio.ide.actions.viewer.UpdateDOMViewerFilterAction;
import com.prireren.xmlstudio.ide.actions.viewer.UpdateDOMViewerLabelAction;
import com.prireren.xmlstudio.ide.editors.DOMViewerContext;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.utils.SimpleActionRegistry;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.swtutils.Splitter;
import com.prireren.xmlstudio.viewers.providers.FlexibleViewerFilter;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.w3c.dom.Node;

/**
 * Editor page showing the DOM tree together with a content viewer
 * for the selected node.
 */
public class DOMTreeEditorPage2 extends AbstractCompositeEditorPage implements IAdaptable {
	/**
	 * Owns the tree viewer, its context menu, the CCP action group and drag and drop; dispose sets
	 * it to null, and getDOMModel reads its editor part.
	 */
	private DOMViewerContext viewerContext;
	/**
	 * Stays null until createContentViewer runs and again after dispose; handleSelectionChanged
	 * and activate check for that before using it.
	 */
	private DOMContentViewer contentViewer;
	/**
	 * One instance serves both viewers, so its reentrancy flag also covers an event from one
	 * viewer raised while an event from the other is being handled.
	 */
	private ViewerSelectionListener selectionListener;

	// loadable modes offered by the load node commands
	private static final int[] loadableModes = new int[] {
		AbstractDataLoadCommand.MODE_XML_NODE
		, AbstractDataLoadCommand.MODE_XML_DOCUMENT
		};

	/**
	 * contributeToolBar turns each of these types, in this order, into a CreateContentNodeCommand:
	 * text, comment, then CDATA.
	 */
	private final int[] contentNodeTypes = new int[] {
		 Node.TEXT_NODE
		,Node.COMMENT_NODE
		,Node.CDATA_SECTION_NODE
		};

	/**
	 * Holds both the create and the load commands; its target node follows the single-node tree
	 * selection through updateNodeSelection and is cleared in dispose.
	 */
	private CreateContentNodeSelectorAction createContentNodeAction = new CreateContentNodeSelectorAction();
	private UpdateDOMViewerFilterAction updateFilterAction = new UpdateDOMViewerFilterAction();
	private UpdateDOMViewerLabelAction updateLabelAction = new UpdateDOMViewerLabelAction();


	public DOMTreeEditorPage2(IEditorPart editorPart) {
		super(editorPart);
		// The context is tied to the editor part, and getDOMModel resolves the DOM model through
		// that part.
		this.viewerContext = new DOMViewerContext(editorPart);
		this.selectionListener = new ViewerSelectionListener();
		// The retarget actions are registered only when getActionRegistry() returns non-null at construction
		// time.
		if(getActionRegistry() != null) {
			((SimpleActionRegistry) getActionRegistry()).registerGlobalRetargetAction(ActionFactory.CUT.getId());
			((SimpleActionRegistry) getActionRegistry()).registerGlobalRetargetAction(ActionFactory.COPY.getId());
			((SimpleActionRegistry) getActionRegistry()).registerGlobalRetargetAction(ActionFactory.PASTE.getId());
			((SimpleActionRegistry) getActionRegistry()).registerGlobalRetargetAction(ActionFactory.SELECT_ALL.getId());
			((SimpleActionRegistry) getActionRegistry()).registerGlobalRetargetAction(ActionFactory.DELETE.getId());
			((SimpleActionRegistry) getActionRegistry()).registerGlobalRetargetAction(ActionFactory.UNDO.getId());
			((SimpleActionRegistry) getActionRegistry()).registerGlobalRetargetAction(ActionFactory.REDO.getId());
		}
	} // end DOMTreeEditorPage2()

	/**
	 * Only the site is stored; the input is not read here because the tree takes its input from
	 * getDOMModel later.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		// Uses the text-node image, which matches the first entry of contentNodeTypes.
		createContentNodeAction.setImageDescriptor(DOMModelImages.getDefault().getImageDescriptor(Node.TEXT_NODE));
	} // end init()

	public void createPartControl(Composite parent) {
		Splitter splitter = new Splitter(parent, SWT.NONE);
		// Vertical orientation stacks the panes, with the tree container first and the content
		// viewer below it.
		splitter.setOrientation(SWT.VERTICAL);
		splitter.setLayout(new GridLayout());
		
		Composite topContainer = new Composite(splitter, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		topContainer.setLayout(layout);
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		topContainer.setLayoutData(layoutData);

		// The toolbar is created before the tree, so the grid layout places it above the tree.
		createToolBarArea(topContainer);
		createTreeViewer(topContainer);

		createContentViewer(splitter);
		// An 80:19 weighting gives the tree pane about 81% of the height. After the weights are
		// set, the global handlers are cleared so no handler is active until the first selection.
		splitter.setWeights(new int[] {80,19});
		((SimpleActionRegistry) getActionRegistry()).clearGlobalActionHandlers();
		// Lays out the children that were just created inside the top container.
		topContainer.layout(true); 
	} // end createPartControl()


	protected void createContentViewer(Composite parent) {
		contentViewer = new DOMContentViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		contentViewer.initViewer();
		// Shares the tree's listener, so selections in this viewer reach handleSelectionChanged
		// through the same reentrancy guard.
		contentViewer.addSelectionChangedListener(selectionListener);
		contentViewer.setActionBar((SimpleActionRegistry) getActionRegistry());
	} // end createContentViewer()

	protected void createSubstituted(Composite parent) {
		new Splitter(parent, SWT.BORDER);

		ITreeContentProvider baseContentProvider = DOMNodeChildrenProvier.getDefault();
		new SubstitutedViewerProvider(baseContentProvider, viewerContext.getViewer());
	}

	@SuppressWarnings ("unused")
	protected void createTreeViewer(Composite parent) {
		DOMTreeViewer viewer = new DOMTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		viewer.getControl().setLayoutData(layoutData);
		// The CCP group is created before the viewer is attached; updateActionBars refills the
		// cut, copy and paste handlers only when getCCPActionGroup() is non-null.
		viewerContext.initCCPGroup(true);
		viewerContext.setViewer(viewer);
		viewerContext.addDragSupport();
		viewerContext.addDropSupport();
		FlexibleViewerFilter viewerFilter = new FlexibleViewerFilter();
		viewerFilter.setDefaultFilter(null);
		viewer.addFilter(viewerFilter);
		viewer.setContentProvider(new DOMModelContentProvider());
		// The model is read after the content provider is installed, so setViewerInput passes it
		// to DOMModelContentProvider.
		Object inputdocument = getDOMModel();
		viewer.setLabelProvider(DOMModelLabelProvider.getDefaultFullStyle());
		viewerContext.setViewerInput(inputdocument);
		addContextMenuListener(viewerContext);
		// Needs the site stored by init; dispose later sets the site's provider to null.
		getSite().setSelectionProvider(viewer);
		viewer.addSelectionChangedListener(selectionListener);
		updateFilterAction.setViewer(viewer);
		updateLabelAction.setViewer(viewer);
		// The full-style provider installed above is also registered under "label.full", so the
		// action can switch between it and the short style.
		updateLabelAction.addLabelProvider(DOMModelLabelProvider.getDefaultFullStyle(), "label.full");
		updateLabelAction.addLabelProvider(DOMModelLabelProvider.getDefault(), "label.short");
		updateLabelAction.setChecked(true);
	} // end createTreeViewer()


	/**
	 * Registers a listener filling the popup menu related to the context of the {@link DOMTreeViewer}.
	 * @param vcontext the viewer context owning the menu
	 */
	protected void addContextMenuListener(final DOMViewerContext vcontext) {
		// Without a context menu manager, no listener is added and the tree gets no popup
		// contributions.
		IMenuManager manger = vcontext.getContextMenuManager();
		if(manger == null) {
			return;
		}
		manger.addMenuListener(new IMenuListener() {
			// This field hides the page's viewerContext field, so the listener keeps the context
			// it was given even after dispose sets the page field to null.
			private DOMViewerContext viewerContext = vcontext;
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(viewerContext, manager);
			} // end menuAboutToShow()
		}); // end menuListener
	} // end addContextMenuListener()


	/**
	 * Fills the popup menu related to the context of the {@link DOMTreeViewer}.
	 * @param context the viewer context
	 * @param manager the menu to fill
	 */
	protected void fillContextMenu(DOMViewerContext context, IMenuManager manager) {
		// Runs each time the menu opens: ensureSynchronized is called on the current DOM model
		// first, then the CCP group and the extended section are contributed, in that order.
		EditorModelProvider.getDefault().ensureSynchronized(getDOMModel());
		context.initContextMenuManager();
		context.getContextMenuProvider().contributeToCCPGroup(manager, context, context.getSelection());
		context.getContextMenuProvider().contributeToExtendedSection(manager, context);
	} // end fillContextMenu()


	/**
	 * The model is resolved again on each call, so viewerContext must still be set.
	 */
	protected Object getDOMModel() {
		return XmlEditorUtils.getDOMModel(viewerContext.getEditorPart());
	}

	/**
	 * Disposes this <code>DOMTreeEditorPage2</code> instance. Clears references, 
	 * unregisters from the listeners.
	 */
	public void dispose() {
		// Teardown order: the action's node is cleared, the listener is detached from the tree
		// context and then from the content viewer, the site's provider is reset, and
		// super.dispose runs last.
		createContentNodeAction.setNode(null);
		SWTViewerUtils.disposeDOMViewerContext(viewerContext, selectionListener);
		viewerContext = null;
		if(contentViewer != null) {
			SWTViewerUtils.unregisterViewerSelectionListener(contentViewer, selectionListener);
			contentViewer.dispose();
			contentViewer = null;
		}
		selectionListener = null;
		getSite().setSelectionProvider(null);
		super.dispose();
	} // end dispose()


	protected void updateNodeSelection(ISelection selection) {
		// Pending edits are written to the node shown so far before a new node is chosen;
		// handleSelectionChanged calls this before setXMLInput, so contentViewer must already
		// exist.
		contentViewer.commitChanges(false);
		// Yields a node only for a single-node selection; otherwise the null value clears the
		// action's target node.
		Node snodeSelection = EditorModelProvider.getDefault().getSingeltonNodeSelection(selection); 
		// we are dealing with a signle node selection
		createContentNodeAction.setNode(snodeSelection);
		
		refreshToolBar();
	} // end updateNodeSelection()


	/**
	 * The content viewer gets the selection only when it reduces to one node that passes
	 * DEFAULT_SOURCE_NODE_FILTER; otherwise its input is set to null, which empties it.
	 */
	protected void updateXmlInputFromSelection(ISelection selection) {
		Node singeltonSelection = EditorModelProvider.getDefault().getSingeltonNodeSelection(selection);
		if(singeltonSelection != null && DOMFilterFactory.DEFAULT_SOURCE_NODE_FILTER.filter(singeltonSelection)) {
			contentViewer.setXMLInput(selection);
		} else {
			contentViewer.setXMLInput(null);
		}
	} // end updateXmlInputFromSelection()


	/**
	 * Each call adds five commands to the same action: create text, create comment, create CDATA,
	 * then load in MODE_XML_NODE and in MODE_XML_DOCUMENT.
	 */
	protected void contributeToolBar(ToolBarManager mbar) {
		// create content
		for(int type = 0; type < contentNodeTypes.length; type ++) {
			CreateContentNodeCommand cmd = new CreateContentNodeCommand(contentNodeTypes[type]);
			createContentNodeAction.addCommnad(cmd);
		}

		// load nodes
		for(int mode = 0; mode < loadableModes.length; mode ++) {
			LoadNodeCommand cmd = new LoadNodeCommand();
			cmd.setLoadableMode(loadableModes[mode]);
			createContentNodeAction.addCommnad(cmd); 
		}

		mbar.add(createContentNodeAction);
		// The separator sets the create/load action apart from the filter and label toggles.
		mbar.add(new Separator());

		mbar.add(updateFilterAction);
		mbar.add(updateLabelAction);
	}

	/**
	 * Updates the action bars, the node selection and the content viewer
	 */
	protected void handleSelectionChanged(SelectionChangedEvent event) {
		// The source is identified by reference: only events coming from the tree viewer update
		// the node and the content input.
		if(event.getSelectionProvider() == viewerContext.getViewer()) {
			updateActionBars(viewerContext,event.getSelection(), getEditorSite());
			updateNodeSelection(event.getSelection());
			if(contentViewer != null) {
				contentViewer.setXMLInput(event.getSelection());
			}
		} else {
			// A null context makes updateActionBars clear the global handlers and stop there.
			updateActionBars(null, event.getSelection(), getEditorSite());
		}
	} // end handleSelectionChanged()


	/**
	 * Clears the global action handlers and, for a context with a CCP action
	 * group, refills them for the given selection.
	 * @param selection
	 */
	protected void updateActionBars(DOMViewerContext context,ISelection selection, IEditorSite site) {
		((SimpleActionRegistry) getActionRegistry()).clearGlobalActionHandlers();
		// The handlers have already been cleared at this point, so a context without a CCP group
		// leaves no global action handlers active.
		if(context != null && context.getCCPActionGroup() != null) {
			context.getCCPActionGroup().selectionChanged(selection);
			context.getCCPActionGroup().fillActionBars((SimpleActionRegistry) getActionRegistry());
			if(site != null && site.getActionBars() != null) {
				// Refreshes the site's action bars so that the handlers just filled take effect.
				getEditorSite().getActionBars().updateActionBars();
			}
		} else {
			return;
		}
	} // end updateActionBars()


	/**
	 * Activates a part. When another part gets activated, the changes of the
	 * inner content viewer are committed to the selected node.
	 * @param activatePart the part to activate
	 */
	public boolean activate(IEditorPart activatePart) {
		// The superclass result is returned unchanged on every path; the commit below is a side
		// effect only.
		boolean ret = super.activate(activatePart);
		// Nothing is committed when this page itself is activated or when the content viewer is
		// not valid.
		if(activatePart == this || !SWTViewerUtils.isViewerValid(contentViewer)) {
			return ret;
		}
		if(activatePart != this) {
			contentViewer.commitChanges(true);
		}
		return ret;
	} // end activate()


	/**
	 * Captures the selectionChanged events of the viewers and forwards them,
	 * ignoring events raised while one is being handled.
	 */
	class ViewerSelectionListener implements ISelectionChangedListener {
		/**
		 * Set only while handleSelectionChanged runs; any selection event raised synchronously
		 * during that time, by either viewer, is dropped.
		 */
		boolean handling;

		public void selectionChanged(SelectionChangedEvent event) {
			if(handling) {
				return;
			}
			try {
				handling = true;
				handleSelectionChanged(event);
			} finally {
				// Resetting the flag in finally ensures that an exception does not block all later
				// events.
				handling = false;
			}
		}
	} // end class ViewerSelectionListener

}
