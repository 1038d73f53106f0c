package com.prireren.eclipse.xmleditor.treeeditor;

import com.prireren.eclipse.dom.pview.DOMModelElementPropertiesProvider;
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
import com.prireren.xmlstudio.ide.actions.viewer.CollapseAllAction;
import com.prireren.xmlstudio.ide.actions.viewer.ExpandAllAction;
import com.prireren.xmlstudio.ide.editors.DOMViewerContext;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.SimpleActionRegistry;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.swtutils.Splitter;
import com.prireren.xmlstudio.viewers.propertypage.DOMPropertySheetPage;
import com.prireren.xmlstudio.viewers.providers.DOMElementFilter;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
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

class DOMTreeEditorPage extends AbstractCompositeEditorPage implements IAdaptable {

	/**
	 * Each mode becomes one LoadNodeCommand in the create-node action.
	 */
	private static final int[] loadableModes = new int[]{AbstractDataLoadCommand.MODE_XML_NODE, AbstractDataLoadCommand.MODE_XML_DOCUMENT};
	
	/**
	 * Each node type becomes one CreateContentNodeCommand in the create-node action.
	 */
	private final int[] nodeTypes = new int[]{Node.TEXT_NODE, Node.COMMENT_NODE, Node.CDATA_SECTION_NODE};
	/**
	 * treeContext is bound to the host editor, and getDOMModel reads the model through it.
	 * secondaryContext, which backs the outline, gets no editor.
	 */
	private DOMViewerContext treeContext;
	private DOMViewerContext secondaryContext;
	
	private DOMContentViewer contentViewer;
	private DOMPropertySheetPage propertySheetPage;
	/**
	 * One listener instance is shared by all four viewers, so dispose must unregister this same
	 * object from each of them.
	 */
	private ViewerSelectionListener selectionListener;
	
	private CreateContentNodeSelectorAction createNodeAction;
	

	/**
	 * Constructor for DOMTreeEditorPage.
	 * @param multiPageEditor
	 */
	public DOMTreeEditorPage(IEditorPart multiPageEditor) {
		super(multiPageEditor);
		createNodeAction = new CreateContentNodeSelectorAction();
		treeContext = new DOMViewerContext(multiPageEditor);
		secondaryContext = new DOMViewerContext(null);
		selectionListener = new ViewerSelectionListener();
		// Registers seven global action ids, so that fillActionBars in updateActionBars can later
		// bind handlers for them.
		if(getActionRegistry() != null) {
			((SimpleActionRegistry)getActionRegistry()).registerGlobalRetargetAction(ActionFactory.CUT.getId());
			((SimpleActionRegistry)getActionRegistry()).registerGlobalRetargetAction(ActionFactory.COPY.getId());
			((SimpleActionRegistry)getActionRegistry()).registerGlobalRetargetAction(ActionFactory.PASTE.getId());
			((SimpleActionRegistry)getActionRegistry()).registerGlobalRetargetAction(ActionFactory.SELECT_ALL.getId());
			((SimpleActionRegistry)getActionRegistry()).registerGlobalRetargetAction(ActionFactory.DELETE.getId());
			((SimpleActionRegistry)getActionRegistry()).registerGlobalRetargetAction(ActionFactory.UNDO.getId());
			((SimpleActionRegistry)getActionRegistry()).registerGlobalRetargetAction(ActionFactory.REDO.getId());
		}
	}
	public void init(IEditorSite site, IEditorInput input)
		throws PartInitException {
		setSite(site);
		// The create-node action uses the text-node image as its tool bar icon.
		this.createNodeAction.setImageDescriptor(DOMModelImages.getDefault().getImageDescriptor(Node.TEXT_NODE));

	}
	
	public void createPartControl(Composite parent) {
		GridLayout layout = new GridLayout();
		

		Splitter hSplitter = new Splitter(parent, SWT.NONE);
		hSplitter.setOrientation(SWT.HORIZONTAL);
		hSplitter.setLayout(layout);

		// The main tree must be built before the outline area, because the outline's content
		// provider is given treeContext.getViewer() when it is constructed.
		createTreeViewer(hSplitter);

		Composite container = new Composite(hSplitter, SWT.NONE);
		
		GridLayout contlayout = new GridLayout();
		contlayout.marginHeight = 0;
		contlayout.marginWidth = 0;
		container.setLayout(contlayout);
		
		// The tool bar area is added to the container before the vertical splitter, so its
		// contributeToolBar items appear above the outline and the content viewer.
		createToolBarArea(container);
		GridData contData = new GridData(GridData.FILL_BOTH);
		contData.grabExcessHorizontalSpace = true;
		contData.grabExcessVerticalSpace = true;
		layout = new GridLayout();


		Splitter vSplitter = new Splitter(container, SWT.NONE);
		vSplitter.setLayoutData(contData);
		vSplitter.setOrientation(SWT.VERTICAL);
		vSplitter.setLayout(layout);

		createOutlineArea(vSplitter);
		
		createContentViewer(vSplitter);
		hSplitter.setWeights(new int[] {35, 65});
		// The horizontal split gives 35 to the tree and 65 to the right side. The vertical split
		// gives 60 to the outline area and 40 to the content viewer. Afterwards the global
		// handlers are cleared, so none is bound until a selection reaches updateActionBars.
		vSplitter.setWeights(new int[] {60, 40});
		((SimpleActionRegistry)getActionRegistry()).clearGlobalActionHandlers();

	}
	
	protected void createContentViewer(Composite parent) {
		// initViewer must run before the viewer is used, because it installs the document and the
		// XML configuration.
		contentViewer = new DOMContentViewer(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		contentViewer.initViewer();

		contentViewer.addSelectionChangedListener(selectionListener);
		// The registry is passed in as the action bars, so the viewer's text commands are routed
		// through this page's registry.
		contentViewer.setActionBar((SimpleActionRegistry)getActionRegistry());

	}
	/**
	 * Builds a nested splitter with the outline tree above the attribute property sheet, split
	 * 60/40. The property sheet shows attributes only, under an "Attribute" header in column 0.
	 * Its viewer also gets the shared listener, but onViewerSelectionChanged ignores its events.
	 */
	protected void createOutlineArea(Composite parent) {
		Splitter vSplitter = new Splitter(parent, SWT.BORDER);

	    SubstitutedViewerProvider outlineContentProvider = 
	    	new SubstitutedViewerProvider(DOMNodeChildrenProvier.getDefault(), treeContext.getViewer());

		TreeViewer outlineViewer = new DOMTreeViewer(vSplitter, SWT.BORDER);
		outlineViewer.setContentProvider(outlineContentProvider);
		
		outlineViewer.setLabelProvider(DOMModelLabelProvider.getDefaultFullStyle());
		secondaryContext.initCCPGroup(true);
		secondaryContext.setViewer(outlineViewer);
		secondaryContext.setViewerInput(getDOMModel());

		secondaryContext.addDragSupport();
		secondaryContext.addDropSupport();
		outlineViewer.addSelectionChangedListener(selectionListener);
		addContextMenu(secondaryContext);
		
		propertySheetPage = new DOMPropertySheetPage();
		propertySheetPage.createControl(vSplitter);
		propertySheetPage.setPropertySourceProvider(DOMModelElementPropertiesProvider.getAttributesOnlyDefault());
		propertySheetPage.getViewer().setHeader("Attribute", 0);
		propertySheetPage.getViewer().addSelectionChangedListener(selectionListener);
		vSplitter.setWeights(new int[]{60,40});
	}

	/**
	 * Builds the main tree, which allows multiple selection. It is made the site's selection
	 * provider, so other workbench parts follow its selection. getSite() must already be set by
	 * init.
	 */
	protected void createTreeViewer(Composite parent) {
		
		DOMTreeViewer treeViewer = new DOMTreeViewer(parent, 
					SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		treeContext.initCCPGroup(true);
		treeContext.setViewer(treeViewer);
		treeContext.addDragSupport();
		treeContext.addDropSupport();
		
		treeViewer.addFilter(DOMElementFilter.getDefaultFilter());
		
		treeViewer.setContentProvider(new DOMModelContentProvider());
		Object domModel = getDOMModel();
		treeViewer.setLabelProvider( MultiPagePartFactory.getDefaultDecoratorProvider(domModel));

		treeContext.setViewerInput(domModel);
		addContextMenu(treeContext);

		getSite().setSelectionProvider(treeViewer);

		treeViewer.addSelectionChangedListener(selectionListener);

		
	}

	/**
	 * Does nothing when the context has no menu manager. Otherwise the menu is rebuilt each time
	 * it is about to show, so its entries follow the current selection.
	 */
	protected void addContextMenu(final DOMViewerContext viewerContext) {
		IMenuManager contextMenu = viewerContext.getContextMenuManager();
		if(contextMenu == null) {
			return;
		}
		contextMenu.addMenuListener(new IMenuListener() {
			private DOMViewerContext context = viewerContext;
			public void menuAboutToShow(IMenuManager manager) {
				populateContextMenu(context, manager);
			}
		});
	}
	protected void populateContextMenu(DOMViewerContext context, IMenuManager menu) {
		// The DOM model is synchronized first, so the menu actions work on current content.
		EditorModelProvider.getDefault().ensureSynchronized(getDOMModel());

		context.initContextMenuManager();
		context.getContextMenuProvider().contributeToCCPGroup(menu, context, context.getSelection());
		context.getContextMenuProvider().contributeToExtendedSection(menu, context);

	}
	protected Object getDOMModel() {
		return XmlEditorUtils.getDOMModel(this.treeContext.getEditorPart());

	}
	/**
	 * Each viewer is unhooked from the shared listener before the listener reference is dropped.
	 * The site loses its selection provider because the tree is going away. super.dispose runs
	 * last and also discards the action registry.
	 */
	public void dispose() {
		createNodeAction.setNode(null);
		SWTViewerUtils.disposeDOMViewerContext(secondaryContext, selectionListener);
		secondaryContext = null;
		SWTViewerUtils.disposeDOMViewerContext(treeContext, selectionListener);
		treeContext = null;
		if(propertySheetPage != null) {
			SWTViewerUtils.unregisterViewerSelectionListener(propertySheetPage.getViewer(), selectionListener);
			propertySheetPage.dispose();
			propertySheetPage = null;
		}
		if(contentViewer != null) {
			SWTViewerUtils.unregisterViewerSelectionListener(contentViewer, selectionListener);
			contentViewer.dispose();
			contentViewer = null;
		}
		selectionListener = null;
		getSite().setSelectionProvider(null);
		super.dispose();
	}
	protected void handleSelection(ISelection selection) {
		// Any pending edit in the content viewer is committed first, before the new selection is
		// shown anywhere. This requires createPartControl to have built the viewer.
		contentViewer.commitChanges(false);
		if(propertySheetPage != null) {
			propertySheetPage.selectionChanged(this, selection);
		}
		Node node = EditorModelProvider.getDefault().getSingeltonNodeSelection(selection);
		createNodeAction.setNode(node);
		// Redraws the tool bar so that the create-node action reflects the node just set.
		refreshToolBar();
		
	}
	/**
	 * The selection is shown only when a single node was found and DEFAULT_SOURCE_NODE_FILTER
	 * accepts it. In every other case the viewer is cleared with null, so it never keeps the
	 * previous node's text.
	 */
	protected void updateContentViewer(ISelection selection) {
		Node node = EditorModelProvider.getDefault().getSingeltonNodeSelection(selection);
		if(node != null ){
			if(DOMFilterFactory.DEFAULT_SOURCE_NODE_FILTER.filter(node)) {
				contentViewer.setXMLInput(selection);
				return;
			}
		}
		contentViewer.setXMLInput(null);

	}
	/**
	 * The create-node action ends up with five commands: three create commands from nodeTypes,
	 * then two load commands from loadableModes. A separator and the expand/collapse buttons
	 * follow it.
	 */
	protected void contributeToolBar(ToolBarManager tbManager) {
		for(int i=0; i < this.nodeTypes.length; i++) {
			CreateContentNodeCommand cmd = new CreateContentNodeCommand(nodeTypes[i]);
			createNodeAction.addCommnad(cmd);
		}
		for(int i=0; i < loadableModes.length; i++) {
			LoadNodeCommand cmd = new LoadNodeCommand();
			cmd.setLoadableMode(loadableModes[i]);
			createNodeAction.addCommnad(cmd);
		}
		tbManager.add(createNodeAction);

		tbManager.add(new Separator());
		tbManager.add(new ExpandAllAction());
		tbManager.add(new CollapseAllAction());
	}
	

	/**
	 * Selections in the outline update its action handlers and show the node only if it passes the
	 * filter. Selections in the main tree show the node without filtering and refresh the outline,
	 * whose content provider is tied to the main tree viewer. Any other source, such as the
	 * content viewer, only clears the global handlers.
	 */
	protected void onViewerSelectionChanged(SelectionChangedEvent event) {
		if(event.getSelectionProvider() == secondaryContext.getViewer()) {
			this.updateActionBars(secondaryContext, event.getSelection(), this.getEditorSite());
			handleSelection(event.getSelection());
			updateContentViewer(event.getSelection());
		} else if(event.getSelectionProvider() == treeContext.getViewer()) {
			this.updateActionBars(treeContext, event.getSelection(), this.getEditorSite());
			handleSelection(event.getSelection());
			if(contentViewer != null) {
				contentViewer.setXMLInput(event.getSelection());
			}
			if(secondaryContext != null) {
				secondaryContext.refreshViewer();
			}
		} else if(event.getSelectionProvider() == propertySheetPage.getViewer()) {
			// selections in the property sheet need no handling
		} else {
			updateActionBars(null, event.getSelection(), this.getEditorSite());
		}
	}

	/**
	 * The handlers are always cleared first. A null context, or a context with no CCP group,
	 * therefore leaves no global handlers bound. The bars are refreshed only when the site has
	 * action bars.
	 */
	protected void updateActionBars(DOMViewerContext context, ISelection selection, IEditorSite site) {
		((SimpleActionRegistry)getActionRegistry()).clearGlobalActionHandlers();
		if(context == null || context.getCCPActionGroup() == null) {
			return;
		}
		context.getCCPActionGroup().selectionChanged(selection);
		context.getCCPActionGroup().fillActionBars((SimpleActionRegistry)getActionRegistry());
		if(site != null && site.getActionBars() != null) {
			getEditorSite().getActionBars().updateActionBars();
		}
	}
	
	/**
	 * The handling flag drops events fired synchronously by the page's own updates. The finally
	 * block resets it even when handling throws, so later events are not silenced.
	 */
	class ViewerSelectionListener implements ISelectionChangedListener {
		boolean handling = false;
	
		public void selectionChanged(SelectionChangedEvent event) {
			// ignore selection events fired while one is being handled
			if(handling) {
				return;
			}
			try {
				handling = true;
				onViewerSelectionChanged(event);
			} finally {
				handling = false;
			}
		}
	}
	public boolean activate(IEditorPart lastEditor) {
		boolean activated = super.activate(lastEditor);
		// When the page is switched to from another editor page, pending content viewer edits are
		// committed with true. This happens only while the viewer is still valid.
		if(lastEditor != this) {
			if(SWTViewerUtils.isViewerValid(contentViewer)) {
			    if(lastEditor != this) {
			    	contentViewer.commitChanges(true);
			    }
			}
		}
		return activated;
	}
}
