/*
 * Shows an XML Schema as diagrams in one or two GEF viewers held by a splitter, as a page of a
 * multi-page editor whose other page edits the XSD text. The text document is parsed by Loader
 * into an XSSchema, and each viewer gets its own Schema model around it. Document edits and input
 * moves set recalculate; the reparse runs at once only while the page is active, otherwise
 * setActive(true) does it later. replaceText writes diagram edits back into the text with
 * updatingText set, so documentChanged ignores them. A schema handed to setDocument(XSSchema) is
 * shown without parsing, and the last load error is kept in modelException.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xsd.designer.actions.a1.Splitting;
import com.prireren.eclipse.xsd.designer.editors.e1.dnd.DragListener;
import com.prireren.eclipse.xsd.designer.editors.e1.dnd.DropListener;
import com.prireren.eclipse.xsd.designer.editors.e1.propview.SchemaSheetEntry;
import com.prireren.eclipse.xsd.designer.editors.e1.propview.SchemaSheetPage;
import com.prireren.eclipse.xsd.designer.model.m1.Schema;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPartFactory;
import com.prireren.eclipse.xsd.designer.preferences.DesignerPreferencePage;
import com.prireren.eclipse.xsd.designer.view.SchemaComponent;
import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;
import com.prireren.schema.exception.ModelException;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.reader.Loader;
import com.prireren.xmlstudio.ide.utils.EDocumentReader;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IElementStateListener;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.xml.sax.InputSource;

/**
 * Visual editor for Schema
 */
public class SchemaGraphicalEditor extends XSDEditorAbstract implements IDocumentListener, DesignerPreferencePage.IPreferencesChangeListener, IElementStateListener {

    // Is editor active?
    protected boolean active = false;

    // Does we need to recaclulate schema
    protected boolean recalculate = true;

    // Document containig XSD source text
    private IDocument document = null;

    // Document provider for document
    private IDocumentProvider documentProvider = null;

    // Selection provider associated with document
    private ISelectionProvider selectionProvider = null;

    // Handler of popup menu
    private MenuHandler menuHandler = null;

    // symbol of schema creating from non-textual edit
    private boolean fromSchema = false;

    // property sheet page in editor
    protected SchemaSheetPage propertySheetPage = null;

    // Selection synchronizer
    private EditorSelectionSynchronizer synchronizer = null;

    // Array of zoom factors
    protected static final double ZOOM_LEVELS[] = new double[] {0.1d, 0.25d, 0.5d, 1.00d, 1.50d, 2.00d, 3.00d, 4.00d, 5.00d};
    // Last ModelException exception (while schema loading)
    private ModelException modelException = null;

    /**
	 * Set activity for diagrams in all viewers
	 */
    protected void setDiagramsActive(boolean active) {
        // Entries may be null and are skipped.
        Schema[] diagrams = getDiagrams();
        for(int i = 0; i < diagrams.length; i++) {
            if (diagrams[i] != null) {
                diagrams[i].setActive(active);
            }
        }
    }

    /**
     * Set by setReadOnlyMode and returned by isReadOnly; nothing else in this class reads it.
     */
    private boolean readOnly;

    /**
	 * Symbol means that updating text has started.
	 * Flag is to prevent document modification due to event handlers calls.
	 */
    protected boolean updatingText = false;

    /**
	 * Constructor for plug-in purpose
	 * @param multiPageEditor owner multi-page editor 
	 */
    public SchemaGraphicalEditor(XSDMultiPageEditor multiPageEditor) {
        super(multiPageEditor);
    }

    /**
	 * Retrieves base multi-page editor
	 */
    public XSDMultiPageEditor getBaseEditor() {
        return this.multiPageEditor;
    }

    /**
	 * Retrievs document of current xsd
	 */
    public IDocument getDocument() {
        return this.document;
    }

    /**
	 * Returns SystemId of XSD document
	 */
    public String getDocumentSystemID() {
        // Derived from the editor input; the same ID labels the InputSource built from the
        // document and is passed to modifier.init.
        return InputSourceUtils.toXMLSystemID(this.getEditorInput());
    }

    /**
	 * Attaches document to graphical schema (copy)
	 */
    public void setDocument(ISelectionProvider selectionProvider, IDocumentProvider documentProvider, IEditorInput editorInput) {
        this.selectionProvider = selectionProvider;
        // The provider must return a document for this input, because the listener is added to it
        // without a null check.
        IDocument newDocument = documentProvider.getDocument(editorInput);
        // The listeners come off the old provider and document before going onto the new ones, so
        // this editor is never registered twice.
        if (this.documentProvider != null) {
            this.documentProvider.removeElementStateListener(this);
        }
        if (this.document != null) {
            this.document.removeDocumentListener(this);
        }
        this.document = newDocument;
        this.documentProvider = documentProvider;
        this.document.addDocumentListener(this);
        this.documentProvider.addElementStateListener(this);
        // Lets the mapper move the selection between the text and the diagram when the page is
        // switched.
        this.textSelectionMapper.setSelectionProvider(selectionProvider);
        // The diagram now shows an old model, so the next activation or change reparses.
        this.recalculate = true;
    }

    /**
	 * Updates document of graphical view
	 */
    public void updateDocument(IDocumentProvider documentProvider, IEditorInput editorInput) {
        // Same rebinding as setDocument, but it keeps the current selection provider and leaves
        // recalculate unchanged.
        IDocument newDocument = documentProvider.getDocument(editorInput);
        if (this.documentProvider != null) {
            this.documentProvider.removeElementStateListener(this);
        }
        if (this.document != null) {
            this.document.removeDocumentListener(this);
        }
        this.document = newDocument;
        this.documentProvider = documentProvider;
        this.document.addDocumentListener(this);
        this.documentProvider.addElementStateListener(this);
    }

    /**
	 * Set schema to view directly (without text update)
	 */
    public void setDocument(XSSchema schema) {
        // The document listener is removed, but the document provider listener stays attached.
        this.modelException = null;
        this.selectionProvider = null;
        if (this.document != null) {
            this.document.removeDocumentListener(this);
        }
        this.document = null;
        this.textSelectionMapper.setSelectionProvider(null);
        this.schema = schema;
        // With this flag set, refreshModel shows this schema and never parses text.
        this.fromSchema = true;
        this.recalculate = true;
    }

    /**
	 * Attaches schema to all viewers
	 */
    protected void applyContents() {
        // Each viewer gets its own Schema wrapper around the shared XSSchema; a null schema, as
        // after a failed load, empties every viewer.
        for(ScrollingGraphicalViewerEx viewer : (ArrayList<ScrollingGraphicalViewerEx>) this.viewers) {
            if (this.schema != null) {
                viewer.setContents(new Schema(null, schema));
                ((ComponentEditPart) viewer.getContents()).setEditor(this);
            } else {
                viewer.setContents(null);
            }
        }
    }

    /**
	 * Creates inputSource for document
	 */
    protected InputSource createInputSource() {
        InputSource inputSource = null;
        if (this.multiPageEditor != null) {
            // The multi-page editor's input source wins whenever it returns one.
            inputSource = this.multiPageEditor.createXSDInputSource();
            if (inputSource != null) {
                return inputSource;
            }
        }
        // Fallback reads the live document text; the system ID is the SAX base for resolving
        // relative references.
        inputSource = new InputSource(new EDocumentReader(this.document));
        inputSource.setSystemId(this.getDocumentSystemID());
        return inputSource;
    }

    /**
	 * Reload document if necessary
	 * 
	 * @return
	 *  ModelException if incorrect source document. 
	 */
    public ModelException refreshModel() {
        this.modelException = null;
        // A schema set directly is only redisplayed; the modifier and outline page are left as
        // they are.
        if (this.fromSchema) {
            applyContents();
            this.recalculate = false;
            return null;
        }
        // The modifier is freed and the schema cleared before loading, so after a failure schema
        // is null and applyContents empties the viewers.
        this.modifier.free();
        this.schema = null;
        try {
            Loader loader = new Loader(this.createInputSource());
            this.schema = loader.load();
            applyContents();
            this.recalculate = false;
            // The modifier is set up only after a load has succeeded.
            this.modifier.init(this.schema, this.getDocumentSystemID());
            if (this.outlinePage != null) {
                this.outlinePage.reset();
                this.outlinePage.refresh();
            }
        } catch (ModelException modelException) {
            this.modelException = modelException;
            // On failure the viewers are emptied and the exception is returned to the caller.
            applyContents();
        }
        // Reached after a successful or a failed load, but not on the fromSchema path.
        this.multiPageEditor.checkDoesNotChange();
        return this.modelException;
    }

    /**
	 * Retrieves recalculate symbol
	 */
    public boolean getRecalculate() {
        return this.recalculate;
    }

    protected void initializeGraphicalViewer() {
    }

    /**
	 * Configures new viewer
	 */
    protected void configureViewer(final ScrollingGraphicalViewerEx viewer) {
        PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), "com.prireren.axep.help.designer_page_context");
        viewer.getControl().addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent event) {
                // Skipped while the model is out of date, because the next activation reparses
                // anyway.
                if (!SchemaGraphicalEditor.this.recalculate) {
                    SchemaGraphicalEditor.this.multiPageEditor.checkDoesNotChange();
                }
            }

            public void focusLost(FocusEvent event) {
            }
        });
    }

    public void doSave(IProgressMonitor monitor) {
    }

    public void doSaveAs() {
    }

    public void gotoMarker(IMarker marker) {
    }

    /**
     * isDirty and isSaveAsAllowed always return false here, and doSave and doSaveAs do nothing.
     */
    public boolean isDirty() {
        return false;
    }

    public boolean isSaveAsAllowed() {
        return false;
    }

    public void setSite(IWorkbenchPartSite site) {
        super.setSite(site);
    }

    /**
	 * Initializes viewer
	 */
    protected void initViewer(ScrollingGraphicalViewerEx viewer) {
        // Zoom steps run from 0.1 to 5.0, with 1.0 as the fourth of nine levels.
        viewer.getControl().setBackground(ColorConstants.listBackground);
        ScalableFreeformRootEditPart rootEditPart = new ScalableFreeformRootEditPart();
        viewer.setRootEditPart(rootEditPart);
        // The factory has to be set before setContents, because it builds the edit parts from the
        // Schema model.
        viewer.setEditPartFactory(new ComponentEditPartFactory());
        ZoomManager zoomManager = rootEditPart.getZoomManager();
        zoomManager.setZoomLevels(SchemaGraphicalEditor.ZOOM_LEVELS);
        viewer.addDragSourceListener(new DragListener(viewer));
        viewer.addDropTargetListener(new DropListener(this, viewer));
    }

    /**
	 * Returns control of splitter 
	 */
    public Control getControl() {
        // The splitter holds every viewer, so it is the control of the whole page.
        return this.splitter;
    }

    public SelectionSynchronizer getSelectionSynchronizer() {
        // One synchronizer is created lazily and shared, so a selection in one split viewer is
        // mirrored in the other.
        if (this.synchronizer == null) {
            this.synchronizer = new EditorSelectionSynchronizer();
        }
        return this.synchronizer;
    }

    /**
	 * Adds viewer to selection synchronizer
	 * Attaches menu handler
	 */
    protected void setupViewer(ScrollingGraphicalViewerEx viewer) {
        getSelectionSynchronizer().addViewer(viewer);
        // The string is discarded; the call only makes ViewParametersResolver.getDefault() run.
        ViewParametersResolver.getDefault().toString();
        // Runs for each viewer that is set up, not once per editor.
        DesignerPreferencePage.addPreferencesChangeListener(this);
        // The field keeps only the handler of the most recently set-up viewer.
        this.menuHandler = new MenuHandler(this, viewer);
        viewer.setContextMenu(menuHandler);
    }

    /**
	 * IAdaptable implementation
	 */
    public Object getAdapter(Class type) {
        // Every request for the property sheet creates a new page and replaces the field.
        if (IPropertySheetPage.class.equals(type)) {
            this.propertySheetPage = new SchemaSheetPage();
            this.propertySheetPage.setRootEntry(new SchemaSheetEntry());
            return this.propertySheetPage;
        } else if (type == IContentOutlinePage.class) {
            // A new outline page replaces the field on each request; refreshModel and
            // onPreferencesChange use that latest page.
            this.outlinePage = new OutlinePage(this);
            return this.outlinePage;
        } else if (type == ZoomManager.class) {
            // setGraphicalViewer is called for each new viewer, so the zoom manager belongs to the
            // most recently created one.
            if (this.getGraphicalViewer() == null) {
                return null;
            }
            return ((ScalableFreeformRootEditPart) this.getGraphicalViewer().getRootEditPart()).getZoomManager();
        } else if (type == GraphicalViewer.class) {
            return this.getActiveViewer();
        }
        return super.getAdapter(type);
    }

    public void documentAboutToBeChanged(DocumentEvent event) {
    }

    /**
	 * Processes text document updates
	 */
    public void documentChanged(DocumentEvent e) {
        // Edits this editor makes through replaceText are not reparsed.
        if (this.updatingText) {
            return;
        }
        this.multiPageEditor.closePages();
        // Mark the model old; when inactive, setActive reparses later.
        this.recalculate = true;
        if (this.active) {
            this.refreshModel();
            if (this.modelException != null) {
                // If the new text does not parse, page 0 is shown and the error is reported.
                this.multiPageEditor.setActivePage(0);
                this.multiPageEditor.reportError(this.modelException);
            }
        }
    }

    /**
	 * Replace text in the document to text.
	 * Returns the replaced text.
	 */
    public String replaceText(int offset, int length, String text) {
        String newText = null;
        // While this flag is true, documentChanged returns early, so the diagram is not rebuilt
        // from its own edit.
        this.updatingText = true;
        try {
            // The old text is read first; an invalid range throws here and null is returned with
            // the document unchanged. Example: on "abcdef", replaceText(1, 2, "X") returns "bc"
            // and leaves "aXdef".
            newText = this.document.get(offset, length);
            document.replace(offset, length, text);
        } catch (BadLocationException exception) {
        }
        this.updatingText = false;
        return newText;
    }

    /**
	 * Brings the property sheet view to top and updates it
	 */
    protected void updatePropertySheet() {
        // Nothing happens when the window has no active page.
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        if (page == null) {
            return;
        }
        // An open property view is brought to the front; otherwise it is opened, and a failure to
        // open it is ignored.
        IViewPart propView = page.findView("org.eclipse.ui.views.PropertySheet");
        if (propView != null) {
            page.bringToTop(propView);
        } else {
            try {
                page.showView("org.eclipse.ui.views.PropertySheet");
            } catch (PartInitException e) {
            }
        }
        // Called even when the view could not be opened.
        XSDMultiPageEditor.updateProperty(this);
    }

    /**
	 * Sets active mode
	 * 
	 * @return
	 *  ModelException or null.
	 */
    public ModelException setActive(boolean value) {
        // The page's selection provider is set on every call, for activation and deactivation
        // alike.
        this.getSite().setSelectionProvider(this.getMultiSelectionProvider());
        this.active = value;
        this.modifier.setActiveEditor(this, value);
        if (this.active) {
            // A failed last load is retried as well, so fixed text is picked up on return to this
            // page.
            if (this.recalculate || this.modelException != null) {
                this.refreshModel();
            }
            // Diagrams are activated and the selection taken from the text only when the model
            // loaded.
            if (this.modelException == null) {
                this.setDiagramsActive(true);
                this.textSelectionMapper.setSelectionFromText();
                this.updatePropertySheet();
            }
            // Fired even after a load error, so listeners see the viewer's current selection.
            this.getActiveViewer().fireSelectionChanged();
        } else {
            this.setDiagramsActive(false);
            if (this.modelException == null) {
                // The selection goes back to the text only when the diagram reflects a valid
                // model.
                this.textSelectionMapper.setSelectionToText();
            }
            // Clearing and firing tells listeners that the diagram no longer holds a selection.
            this.getActiveViewer().deselectAll();
            this.getActiveViewer().fireSelectionChanged();
        }
        return this.modelException;
    }

    /**
	 * Processes changes of preferences of plugin.
	 * Invoked by plugin.
	 */
    public void onPreferencesChange() {
        try {
            // run(false, false, ...) runs the update in the UI thread and cannot be cancelled.
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().run(false, false, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor) {
                    ScrollingGraphicalViewerEx[] viewers = SchemaGraphicalEditor.this.getViewers();
                    for(int i = 0; i < viewers.length; i++) {
                        ComponentEditPart contentsEditPart = SchemaGraphicalEditor.this.getRootEditPart(viewers[i]);
                        if (contentsEditPart == null) {
                            continue;
                        }
                        // The root edit part's figure is a SchemaComponent; update redraws it with
                        // the new preferences.
                        SchemaComponent component = (SchemaComponent) contentsEditPart.getFigure();
                        component.update();
                        ComponentEditPart selection = SchemaGraphicalEditor.this.getCurrentSelection(viewers[i]);
                        if (selection != null) {
                            viewers[i].reveal(selection);
                        }
                    }
                    if (SchemaGraphicalEditor.this.outlinePage != null) {
                        // The selection is saved before the outline update and set again
                        // afterwards.
                        ISelection selection = SchemaGraphicalEditor.this.getActiveViewer().getSelection();
                        // The outline is rebuilt only when the standard-type display preference
                        // differs from what the page currently shows.
                        if (SchemaGraphicalEditor.this.outlinePage.getShowStandardType() != ViewParametersResolver.getShowStandartType()) {
                            SchemaGraphicalEditor.this.outlinePage.reset();
                        }
                        SchemaGraphicalEditor.this.outlinePage.updatePage();
                        SchemaGraphicalEditor.this.getActiveViewer().setSelection(selection);
                    }
                }
            });
        } catch (InvocationTargetException ex) {
        } catch (InterruptedException ex) {
        }
    }

    public void dispose() {
        // Listeners registered in setupViewer and setDocument are removed before the base class
        // disposes the viewers.
        DesignerPreferencePage.removePreferencesChangeListener(this);
        if (this.document != null) {
            this.document.removeDocumentListener(this);
        }
        if (this.documentProvider != null) {
            this.documentProvider.removeElementStateListener(this);
        }
        // The root entry is discarded only while the property page control still exists.
        if ((this.propertySheetPage != null) && !this.propertySheetPage.getControl().isDisposed()) {
            this.propertySheetPage.getRootEntry().discard();
            this.propertySheetPage.refresh();
        }
        super.dispose();
    }

    /**
	 * Creates and configures canvas
	 */
    protected void createGraphicalViewer(Composite parent) {
        //Creating splitter
        this.splitter = new Splitter(this, parent, SWT.VERTICAL);
        //Creating new viewer
        ScrollingGraphicalViewerEx viewer = new ScrollingGraphicalViewerEx();
        // The order matters: the viewer becomes the graphical viewer, receives its root part and
        // factory, is hooked into selection, menu and preferences, gets its focus listener and is
        // then added to the viewer list.
        viewer.createControl(this.splitter);
        setGraphicalViewer(viewer);
        initViewer(viewer);
        setupViewer(viewer);
        configureViewer(viewer);
        addViewer(viewer);
    }

    public int getSplitMode() {
        // Returns 0 when there is one viewer or when one viewer fills the splitter; otherwise the
        // split orientation. Example: two viewers with no active control and a VERTICAL
        // orientation return SWT.VERTICAL.
        if (this.getViewers().length < 2) {
            return 0;
        }
        if (this.splitter.getActiveControl() != null) {
            return 0;
        }
        return this.splitter.getOrientation();
    }

    /**
	 * Scrolls the viewport to show the selected element
	 */
    protected void revealCurrentSelection() {
        ComponentEditPart currentSelection = this.getCurrentSelection();
        if (currentSelection == null) {
            return;
        }
        this.getActiveViewer().reveal(currentSelection);
    }

    /**
	 * Changes splitting of viewers
	 */
    public void splitViewers(int orientation) {
        // Only the two split orientations create viewers, and only until there are two, so
        // splitting again reuses the existing pair.
        switch(orientation) {
            case SWT.VERTICAL:
            case SWT.HORIZONTAL:
                while(this.getViewers().length < 2) {
                    ScrollingGraphicalViewerEx viewer = new ScrollingGraphicalViewerEx();
                    viewer.createControl(this.splitter);
                    // The new viewer becomes the graphical viewer that getAdapter uses to find the
                    // zoom manager.
                    setGraphicalViewer(viewer);
                    initViewer(viewer);
                    setupViewer(viewer);
                    configureViewer(viewer);
                    addViewer(viewer);
                    if (this.schema != null) {
                        viewer.setContents(new Schema(null, schema));
                        ((ComponentEditPart) viewer.getContents()).setEditor(this);
                        // This activates the diagrams in every viewer, the old one included.
                        this.setDiagramsActive(true);
                    } else {
                        viewer.setContents(null);
                    }
                }
        }
        switch(orientation) {
            case SWT.VERTICAL:
            case SWT.HORIZONTAL:
                // Clearing the active control lets both viewers show; any other value leaves it
                // unchanged here.
                this.splitter.setActiveControl(null);
            default:
        }
        switch(orientation) {
            case SWT.VERTICAL:
                this.splitter.setOrientation(SWT.VERTICAL);
                break;
            case SWT.HORIZONTAL:
                this.splitter.setOrientation(SWT.HORIZONTAL);
                break;
            default:
                // Any other value, such as SWT.NONE, unsplits by letting the active viewer fill
                // the splitter; the second viewer is kept for a later split.
                this.splitter.setActiveControl(this.getActiveViewer().getControl());
                break;
        }
        this.splitter.layout(true);
        // Reveal selection
        this.revealCurrentSelection();
    }

    /**
	 * Changes document provider if necessary
	 */
    protected void updateDocumentIfChanged(IDocumentProvider documentProvider, IEditorInput editorInput) {
        // Documents are compared by identity; the current selection provider is reused when
        // rebinding.
        if (documentProvider.getDocument(editorInput) != this.document) {
            this.setDocument(this.selectionProvider, documentProvider, editorInput);
            this.recalculate = true;
        }
    }

    protected void createActions() {
        super.createActions();
        this.registerAction(new Splitting(this, SWT.HORIZONTAL));
        this.registerAction(new Splitting(this, SWT.VERTICAL));
        // SWT.NONE gives the action that unsplits the viewers.
        this.registerAction(new Splitting(this, SWT.NONE));
    }

    public void setEditorInput(IEditorInput input) {
        this.setInput(input);
    }

    public void elementContentAboutToBeReplaced(Object element) {
    }

    public void elementContentReplaced(Object element) {
    }

    public void elementDeleted(Object element) {
    }

    public void elementDirtyStateChanged(Object element, boolean isDirty) {
    }

    /**
	 * Called when Input of EditorpartMoved
	 */
    public void elementMoved(Object originalElement, Object movedElement) {
        // Reacts like documentChanged, without the updatingText check.
        this.multiPageEditor.closePages();
        this.recalculate = true;
        if (this.active) {
            this.refreshModel();
            if (this.modelException != null) {
                this.multiPageEditor.setActivePage(0);
                this.multiPageEditor.reportError(this.modelException);
            }
        }
    }

    /**
	 * Sets read-only mode
	 */
    public void setReadOnlyMode(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
	 * Returns symbol of read-only mode 
	 */
    public boolean isReadOnly() {
        return this.readOnly;
    }
}
