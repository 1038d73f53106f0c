package com.prireren.eclipse.uml4xsd;

import com.prireren.eclipse.uml4xsd.actions.DiagramPrintAction;
import com.prireren.eclipse.uml4xsd.actions.DiagramSaveAsAction;
import com.prireren.eclipse.uml4xsd.actions.LayoutDiagramAction;
import com.prireren.eclipse.uml4xsd.actions.OpenPropertiesAction;
import com.prireren.eclipse.uml4xsd.actions.RebuildModelAction;
import com.prireren.eclipse.uml4xsd.dnd.LogicTemplateTransferDropTargetListener;
import com.prireren.eclipse.uml4xsd.dnd.TextTransferDropTargetListener;
import com.prireren.eclipse.uml4xsd.dnd.UMLDragListener;
import com.prireren.eclipse.uml4xsd.eviewer.GraphicalPartFactory;
import com.prireren.eclipse.uml4xsd.eviewer.TreePartFactory;
import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.reader.Loader;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.editors.IActionRegistry;
import com.prireren.xmlstudio.ide.editors.IMultipageEditorForm;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;

import java.util.EventObject;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.draw2d.parts.Thumbnail;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.CopyTemplateAction;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.gef.ui.stackview.CommandStackInspectorPage;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.texteditor.InfoForm;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.xml.sax.InputSource;

/**
 * Graphical UML viewer of an XML schema.
 */
public class UmlEViewer extends GraphicalEditor 
	implements IMultipageEditorForm {
		
	/**
	 * True only while the most recent activate call was given this editor itself; every other call
	 * resets it to false.
	 */
	private boolean active;	
	/**
	 * The outline view page.
	 * 
	 */
	private OutlinePage outlinePage;
	/**
	 * flag thats indicates if the editor is in error state
	 * or not.
	 */
	private boolean inError;
	/**
	 * Last error message
	 */
	private String lastError;
	/**
	 * The key handler for this editor
	 */
	private KeyHandler keyHandler;	
	
	/**
	 * Created on first use by getActionRegistryAdapter and then reused, so every caller shares one
	 * proxy over the same GEF action registry.
	 */
	private InternalActionRegistryProxy actionRegistryProxy;
	
	/**
	 * These ids are lookup keys. doSaveAs finds the Save As action by the id it registers under,
	 * IDEConstants.XML_DOCUMENT_EXPORT_ACTION_ID, and the reload action registers under
	 * OUTLINE_RELOAD_ID, so changing a value breaks those lookups.
	 */
	public static final String REBUILD_ACTION_ID = "com.prireren.eclipse.uml4xsd.actions.rebuild";
	public static final String LAYOUT_ACTION_ID = "com.prireren.eclipse.uml4xsd.actions.layout";
	public static final String DIAGRAM_OPEN_ACTION_ID = "com.prireren.eclipse.uml4xsd.actions.diagram";	
	public static final String DIAGRAM_OPEN_PROPERTIES_ID = "com.prireren.eclipse.uml4xsd.actions.props";	
	public static final String DIAGRAM_SAVEAS_ACTION_ID = "com.prireren.eclipse.uml4xsd.actions.saveas";	
	public static final String DIAGRAM_EXPORT_XMI_ID = "com.prireren.eclipse.uml4xsd.actions.xmi";	
	public static final String OUTLINE_RELOAD_ID = "com.prireren.eclipse.uml4xsd.actions.outline-reload";
	
	/**
	 * Resolved once, when the class loads. If the key is missing, UmlMessages returns it wrapped
	 * in '!' rather than null.
	 */
	public static final String UNDEFINED_ERROR = UmlMessages.getString("editor.doc.err_unknown");
	
	public static final String OUTLINE_BUTTON_TOOLTIP = UmlMessages.getString("outline.btn.tooltip");
	public static final String OVERVIEW_BUTTON_TOOLTIP = UmlMessages.getString("overview.btn.tooltip");

	/**
	 * The diagram to this contents
	 */
	private UmlDiagram diagram = new UmlDiagram(null, null);

	/**
	 * Creates a new instance of UmlEViewer.
	 */
	public UmlEViewer() {
		super();
		// getCommandStack and the outline viewer's edit domain both come from this domain, so it
		// has to exist before the part's controls are created.
		setEditDomain(new DefaultEditDomain(this));
	}
	
	/**
	 * Close this editor without saving.
	 */
	protected void closeEditor(boolean save) {
		// Passing false closes the editor without a save prompt.
		getSite().getPage().closeEditor(this, false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.commands.CommandStackListener#commandStackChanged(java.util.EventObject)
	 */
	public void commandStackChanged(EventObject event) {
		super.commandStackChanged(event);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	public void dispose() {
		CopyTemplateAction copyAction = 
			(CopyTemplateAction)getActionRegistry().getAction(ActionFactory.COPY.getId());
		super.dispose();
	}
	
	/**
	 * Get the action registry adapter, created on first use.
	 */
	protected IActionRegistry getActionRegistryAdapter() {
		if (actionRegistryProxy == null) {
			actionRegistryProxy = 
				new InternalActionRegistryProxy(getActionRegistry());
		}
		return actionRegistryProxy;
	}
		
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class type) {
		// While in error state no adapter is offered, not even the outline page or zoom manager,
		// so views see nothing from this editor.
		if (inError) {
			return null;
		}
				
		// check the action registry
		if (IActionRegistry.class.equals(type)) {			
			return getActionRegistryAdapter();
		}
		
		if (CommandStackInspectorPage.class.equals(type)) {
			// A new inspector page is built on each request; it is not cached like the outline
			// page.
			return new CommandStackInspectorPage(getCommandStack());
		}				
		if (IContentOutlinePage.class == type) {
			return getOutlinePage();
		}		
		if (ZoomManager.class == type) {
			// This cast relies on configureGraphicalViewer having installed a
			// ScalableFreeformRootEditPart.
			return ((ScalableFreeformRootEditPart)getGraphicalViewer().
				getRootEditPart()).getZoomManager();
		}
		return super.getAdapter(type);
	}
	
	protected IContentOutlinePage getOutlinePage() {
		if (outlinePage == null) {
			// Created on first request and then reused. reloadModel and showError refresh it only
			// once it exists.
			outlinePage = new OutlinePage(this, new TreeViewer());
		}
		return outlinePage;
	}
	
	protected KeyHandler getKeyHandler() {
		if (keyHandler == null) {
			keyHandler = new KeyHandler();
		}
		return keyHandler;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.prireren.xmlstudio.ide.editors.IMultipageEditorForm#reload(org.eclipse.ui.IEditorInput)
	 */
	public void reload(IEditorInput input) {
		setInput(input);
		XSSchema schema = null;
		// As in the pages, a schema that cannot be read reaches reloadModel as null.
		try {
			schema = new Loader(new InputSource(InputSourceUtils.toXMLSystemID(input))).load();
		}
		catch (Exception e) {
		}
		reloadModel(schema);
	}
	
	/**
	 * Get the diagram of this Uml Editor
	 * @return
	 */
	protected Object getDiagram() {
		// The diagram is replaced on every reload or error, so callers must read it again rather
		// than keep the old reference.
		return diagram;
	}
	
	protected void initializeGraphicalViewer() {		
		getGraphicalViewer().setEditPartFactory(
			new com.prireren.eclipse.uml4xsd.eviewer.GraphicalPartFactory());
		// GEF calls this after configureGraphicalViewer, and setInput has already run, so the
		// contents here are the empty error diagram until a schema is loaded: by activate in a
		// multi-page editor, by reload from the input when the editor stands alone.
		getGraphicalViewer().setContents(getDiagram());
		if (!(getSite() instanceof MultiPageEditorSite)) {
			reload(getEditorInput());
		}

		/**
		 * at this time the viewer will accept drop events for model
		 * objects
		 */
		getGraphicalViewer().addDropTargetListener(new 
			LogicTemplateTransferDropTargetListener(getGraphicalViewer()));	
			
		/**
		 * at this time the viewer accept drop of text data
		 */
		getGraphicalViewer().addDropTargetListener (
			new TextTransferDropTargetListener (getGraphicalViewer(),
			TextTransfer.getInstance()));
				
		UIUtils.setHELPContext(getGraphicalViewer().getControl(),
			"com.prireren.axep.help.umlviewer_editor_context"); //$NON-NLS-1$
			
		getGraphicalViewer().addDragSourceListener(new UMLDragListener(getGraphicalViewer()));

	}

	protected void createActions() {
		super.createActions();
		ActionRegistry registry = getActionRegistry();
		IAction action = new DiagramPrintAction(this);
		registry.registerAction(action);
		action = new DiagramSaveAsAction(this);
		registry.registerAction(action);
		action = new LayoutDiagramAction();
		registry.registerAction(action);
		action = new OpenPropertiesAction();
		registry.registerAction(action);
		action = new RebuildModelAction();
		registry.registerAction(action);
		action = new OutlineViewerReloadAction(this);
		registry.registerAction(action);
		
		// The visual filter gets its own RebuildModelAction instance, separate from the one in the
		// registry.
		diagram.getVisualFilter().setProxyAction(new RebuildModelAction());
	}

	/*
	 * (non-Javadoc)
	 * @see com.prireren.xmlstudio.ide.editors.IMultipageEditorForm#isDirty()
	 */
	public boolean isDirty() {
		// The diagram never holds unsaved changes, so no save prompt appears and doSave can do
		// nothing.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.prireren.xmlstudio.ide.editors.IMultipageEditorForm#isSaveOnCloseNeeded()
	 */
	public boolean isSaveOnCloseNeeded() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.prireren.xmlstudio.ide.editors.IMultipageEditorForm#gotoMarker(org.eclipse.core.resources.IMarker)
	 */
	public void gotoMarker(IMarker marker) {}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	public void doSaveAs() {		
		IAction action = getActionRegistry().
			getAction(IDEConstants.XML_DOCUMENT_EXPORT_ACTION_ID);
		// Save As does nothing if createActions has not registered the action.
		if (action == null) { return; }
		action.run();
	}

	/**
	 * Starts with an empty diagram in error state; the real model
	 * is loaded on activation or by reload.
	 */
	protected void setInput(IEditorInput input) {
		super.setInput(input);
		XSSchema model = XSProviderFactory.EMPTY_SCHEMA;
		
		// The editor opens on an empty schema that carries a message; the real model arrives
		// through activate or reload.
		lastError = IDEErrorMessages.getErrorMessage(80);
		// The fallback makes sure the diagram always carries a non-null message.
		if (lastError == null) {
			lastError = UNDEFINED_ERROR;
		}
		
		/**
		 * build an empty diagram
		 */
		UmlDiagram diagram = new UmlDiagram(XSProviderFactory.EMPTY_SCHEMA, null);
		diagram.setLastError(lastError);
		
		// This only stores the diagram. The viewer picks it up in initializeGraphicalViewer.
		setSchemaDiagram(diagram);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.prireren.xmlstudio.ide.editors.IMultipageEditorForm#activate(org.eclipse.ui.IEditorPart)
	 */
	public boolean activate(IEditorPart part) {
		active = false;
		if (part == this) {
			active = true;
			// A null model from the provider ends in reloadModel's error branch rather than
			// failing here.
			reloadModel((XSSchema)EditorModelProvider.
				getDefault().getEditorModel(this, XSSchema.class));
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.prireren.xmlstudio.ide.editors.IMultipageEditorForm#commit()
	 */
	public boolean commit() {
		return true;
	}
	
	/**
	 * This call reload the model associated by the editor with the diagram
	 */
	public void reloadModel(XSSchema schema) {
		// The registration check comes first. When it fails, the error diagram is shown even if a
		// valid schema was passed.
		if (XmlStudioUserManager.getDefault().
			isRegistered(this, 3) == false) {
			String error = IDEErrorMessages.getErrorMessage(90);
			showError(error);
			return;
		}		
		if (schema == null) {
			String error = IDEErrorMessages.getErrorMessage(81);
			showError(error);
			return;
		}
		try {
			// Order matters: the outline and the viewer both read getDiagram, so the new diagram
			// must be stored first. inError is cleared only if every step succeeds, and any
			// exception becomes an error diagram.
			setSchemaDiagram(new UmlDiagram(schema, null));
			diagram.getVisualFilter().setProxyAction(new RebuildModelAction());
			if (outlinePage != null) {
				outlinePage.refreshContents();
			}
			getGraphicalViewer().setContents(getDiagram());
			inError = false;
		}
		catch(Exception e) {
			showError(e.getMessage());
		}		
	}
	
	/**
	 * Swaps in an empty-schema diagram that carries the message, pushes it to the outline and the
	 * viewer, and sets inError. inError hides all adapters and blocks setFocus until a reload
	 * succeeds.
	 */
	protected void showError(String info) {
		XSSchema model = XSProviderFactory.EMPTY_SCHEMA;
		
		lastError = info;
		// A null message, such as an exception with no message, falls back to UNDEFINED_ERROR.
		if (lastError == null) {
			lastError = UNDEFINED_ERROR;
		}
		
		/**
		 * build an empty diagram
		 */
		UmlDiagram diagram = new UmlDiagram(XSProviderFactory.EMPTY_SCHEMA, null);
		diagram.setLastError(lastError);
			
		setSchemaDiagram(diagram);
		if (outlinePage != null) {
			outlinePage.refreshContents();
		}
		getGraphicalViewer().setContents(getDiagram());
		inError = true;		
	}
	
	/**
	 * Create the control that displays an error message.
	 */
	protected Control createErrorControl(Composite parent, String message) {
		InfoForm infoForm = new InfoForm(parent);
		infoForm.setHeaderText(UmlMessages.getString("editor.doc.err_headertext"));
		infoForm.setBannerText(UmlMessages.getString("editor.doc.err_bannertext")); //$NON-NLS-1$
		// A null message shows the generic unknown-error text.
		if (message == null) {
			message = UmlMessages.getString("editor.doc.err_unknown"); //$NON-NLS-1$
		}
		infoForm.setInfo(message);
		UIUtils.setHELPContext(infoForm.getControl(),
			"com.prireren.axep.help.umlviewer_editor_error_context"); //$NON-NLS-1$
		// The help context is also set on the form's direct children so help works wherever focus
		// lands. Deeper descendants are not covered.
		if (infoForm.getControl() instanceof Composite) {
			Composite composite = (Composite)infoForm.getControl();
			Control children[] = composite.getChildren();
			for (int i = 0; i < children.length; i++) {
				UIUtils.setHELPContext(children[i],
					"com.prireren.axep.help.umlviewer_editor_error_context"); //$NON-NLS-1$
			}
		}
		return infoForm.getControl();
	}

	/**
	 * Set the diagram for this editor
	 * @param diagram
	 */
	public void setSchemaDiagram(UmlDiagram diagram) {
		// Only the reference is stored. Callers must push it to the viewer and the outline
		// themselves.
		this.diagram = diagram;
	}
		
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#configureGraphicalViewer()
	 */
	protected void configureGraphicalViewer() {
		super.configureGraphicalViewer();
		ScrollingGraphicalViewer viewer = 
			(ScrollingGraphicalViewer)getGraphicalViewer();
		// getAdapter and the outline page both cast the root to ScalableFreeformRootEditPart, so
		// this type must not change.
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		viewer.setEditPartFactory(new GraphicalPartFactory());
		// Keys the viewer does not handle fall through to the editor's key handler, which the
		// outline viewer also shares.
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer).setParent(getKeyHandler()));		
		UmlContextMenuProvider cmProvider =
			new UmlContextMenuProvider(viewer, getActionRegistry());
		viewer.setContextMenu(cmProvider);
		// Registering under this id lets other plugins contribute entries to the menu.
		getSite().registerContextMenu(
			"com.prireren.eclipse.uml4xsd.contextmenu", cmProvider, viewer); //$NON-NLS-1$
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.prireren.xmlstudio.ide.editors.IMultipageEditorForm#getControl()
	 */
	public Control getControl() {
		return getGraphicalViewer().getControl();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#setFocus()
	 */
	public void setFocus() {
		// In error state focus is not passed to the viewer.
		if (inError) {
			return;
		}		
		super.setFocus();
	}

	/**
	 * Outline page with two pages in a PageBook, a tree outline and a thumbnail overview, switched
	 * by two toolbar toggle actions.
	 */
	static class OutlinePage extends ContentOutlinePage 
		implements IAdaptable {
			
		/**
		 * The page book
		 */
		private PageBook pageBook;
		/**
		 * Viewer control
		 */
		private Control viewerControl;
		/**
		 * Overview canvas
		 */
		private Canvas overviewCanvas;	
		/**
		 * Outline action
		 */
		private IAction outlineAction;
		/**
		 * Overview action
		 */
		private IAction overviewAction;
		/**
		 * Values accepted by showPage. Any other value changes only selectedView.
		 */
		static final int OUTLINE_VIEW = 0, OVERVIEW_VIEW = 1;
		/**
		 * Selected view either the Outline or the Overview
		 */
		private int selectedView;
		/**
		 * The overview thumbnail
		 */
		private Thumbnail thumbnail;
		
		
		private final UmlEViewer editor;
		
		/**
		 * Constructor
		 */
		public OutlinePage(final UmlEViewer editor, EditPartViewer viewer) {
			super(viewer);
			this.editor = editor;
			selectedView = OUTLINE_VIEW;
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.ui.part.IPageBookViewPage#init(org.eclipse.ui.part.IPageSite)
		 */
		public void init(IPageSite pageSite) {
			super.init(pageSite);
			ActionRegistry registry = editor.getActionRegistry();
		}
		
		protected void setupOutline() {
			// Sharing the editor's edit domain and key handler sends outline commands to the same
			// command stack as the diagram.
			getViewer().setEditDomain(editor.getEditDomain());
			getViewer().setEditPartFactory(new TreePartFactory());
			getViewer().setKeyHandler(editor.getKeyHandler());
			IToolBarManager tbm = getSite().getActionBars().getToolBarManager();
			outlineAction = new Action() {
				public void run() {
					showPage(OUTLINE_VIEW);
				}
			};
			outlineAction.setImageDescriptor(
			 	UmlPluginImages.getImageDescriptor(UmlPluginImages.KEY_OUTLINE_OUTLINE));
			outlineAction.setToolTipText(OUTLINE_BUTTON_TOOLTIP);
			tbm.add(outlineAction);
			overviewAction = new Action() {
				public void run() {
					showPage(OVERVIEW_VIEW);
				}
			};
			overviewAction.setImageDescriptor(
				UmlPluginImages.getImageDescriptor(UmlPluginImages.KEY_OUTLINE_OVERVIEW));
			overviewAction.setToolTipText(OVERVIEW_BUTTON_TOOLTIP);			
			tbm.add(overviewAction);
			// showPage needs pageBook, viewerControl and both actions, so this must run after they
			// exist.
			showPage(selectedView);
		}		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.gef.ui.parts.ContentOutlinePage#createControl(org.eclipse.swt.widgets.Composite)
		 */
		public void createControl(Composite parent) {
			pageBook = new PageBook(parent, SWT.NONE);
			viewerControl = getViewer().createControl(pageBook);
			UIUtils.setHELPContext(viewerControl,
				"com.prireren.axep.help.umlviewer_editor_outline_context"); //$NON-NLS-1$
			overviewCanvas = new Canvas(pageBook, SWT.NONE);
			pageBook.showPage(viewerControl);
			UIUtils.setHELPContext(overviewCanvas,
				"com.prireren.axep.help.umlviewer_editor_overview_context"); //$NON-NLS-1$
			// This order is required: the controls are built first, the toolbar and the shown page
			// next, then selection sync. Contents are set only after that.
			setupOutline();
			addSynchronizer();
			refreshContents(); //if this editor opened in ERROR state
			createThumbnail();
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.ui.part.IPage#dispose()
		 */
		public void dispose() {
			// The synchronizer is removed before super.dispose disposes the viewer. Deactivating
			// the thumbnail stops it from tracking the editor's figures.
			removeSynchronizer();
			if (thumbnail != null) {
				thumbnail.deactivate();
			}
			super.dispose();
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
		 */
		public Object getAdapter(Class type) {
			if (type == ZoomManager.class) {
				return ((ScalableFreeformRootEditPart)editor.getGraphicalViewer().
					getRootEditPart()).getZoomManager();		
			}
			// Only the zoom manager is offered; every other type gives null.
			return null;
		}
		
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.ui.part.IPage#getControl()
		 */
		public Control getControl() {
			// Returns the page book, not the tree control. The reload action checks this control
			// for disposal.
			return pageBook;
		}
		
		/**
		 * Add synchronizer
		 */
		protected void addSynchronizer() {
			editor.getSelectionSynchronizer().addViewer(getViewer());
		}
		
		/**
		 * Refresh contents of the outline page
		 */
		protected void refreshContents() {
			// refreshContents can be called before createControl, for example from reloadModel, so
			// it returns quietly until the viewer and its control exist.
			if (getViewer() == null) {
				return;
			}			
			if (getViewer().getControl() == null) {
				return;
			}
			// Builds the tree root from the editor's current diagram with a null context, so it
			// follows whatever reload or error last set.
			getViewer().setContents(getViewer().getEditPartFactory().
				createEditPart(null, this.editor.getDiagram()));
		}
		
		protected void createThumbnail() {
			LightweightSystem lws = new LightweightSystem(overviewCanvas);
			RootEditPart rootEditPart = editor.getGraphicalViewer().getRootEditPart();
			if (rootEditPart instanceof ScalableFreeformRootEditPart) {
				ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart)rootEditPart;
				// The thumbnail stays null when the root is not a ScalableFreeformRootEditPart.
				// Its source is the printable layers, so handles and feedback are not drawn.
				thumbnail = new ScrollableThumbnail((Viewport)root.getFigure());
				thumbnail.setBorder(new MarginBorder(3));
				thumbnail.setSource(root.getLayer(LayerConstants.PRINTABLE_LAYERS));
				
				lws.setContents(thumbnail);
			}
		}
		
		/**
		 * Show the selected page
		 * @param value
		 */
		public void showPage(int value) {			
			if (value == OUTLINE_VIEW) {
				outlineAction.setChecked(true);
				overviewAction.setChecked(false);
				pageBook.showPage(viewerControl);
				if (thumbnail != null) {
					thumbnail.setVisible(false);
				}
			}
			else if (value == OVERVIEW_VIEW) {
				if (thumbnail == null) {
					createThumbnail();
				}
				// The tree control is hidden directly, but only while it is not disposed.
				if (viewerControl.isDisposed() == false) {
					viewerControl.setVisible(false);
				}
				outlineAction.setChecked(false);
				overviewAction.setChecked(true);
				pageBook.showPage(overviewCanvas);
				thumbnail.setVisible(true);				
			}
			
			// Recorded even for values other than the two views, and read back by the reload
			// action.
			selectedView = value;
		}		
		
		protected void removeSynchronizer() {
			editor.getSelectionSynchronizer().removeViewer(getViewer());
		}
		
		/**
		 * Get the selected view.
		 * @return
		 */
		public int getSelectedView() {
			return selectedView;
		}
	}
	
	/**
	 * Reload the graphical viewer from "Outline" button
	 * of the OutlineViewer
	 */
	static class OutlineViewerReloadAction 
		extends Action {
			
		/**
		 * The editor
		 */
		private final UmlEViewer editor;
		
		public OutlineViewerReloadAction(UmlEViewer editor) {
			this.editor = editor;
			setId(OUTLINE_RELOAD_ID);
		}
		
		/*
		 *  (non-Javadoc)
		 * @see org.eclipse.jface.action.IAction#run()
		 */
		public void run() {
			/**
			 * checks at first if the outline viewer need a refresh
			 */
			if(editor.outlinePage == null) {
				return;
			}
			
			if (editor.outlinePage.getControl() == null) {
				return;
			}
			
			if (editor.outlinePage.getControl().isDisposed()) {
				return;
			}
			/**
			 * Gets current active page
			 */
			int activePage = editor.outlinePage.getSelectedView();
			try {
				// Redraw is suspended while contents are replaced and the view is shown again, and
				// the finally block always turns it back on.
				editor.outlinePage.getControl().setRedraw(false);
				
				editor.outlinePage.refreshContents();
				// Showing the current view again restores the toggle states and the visible page
				// after the contents are replaced.
				editor.outlinePage.showPage(editor.
					outlinePage.getSelectedView());					
			}
			finally {
				editor.outlinePage.getControl().setRedraw(true);
			}
		}
	}
}
