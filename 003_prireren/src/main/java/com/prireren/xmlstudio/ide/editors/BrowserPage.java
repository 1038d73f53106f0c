/*
 * Shows the host editor's DOM model in a browser viewer, transformed by an XSLT stylesheet. The
 * stylesheet can come from the document's own processing instructions, the MIME type registry, a
 * toolbar combo, a dropped file or a load action. DOM change events arrive through
 * DOMViewerDOMEventListener, which either defers them to the UI thread or, while the page is
 * inactive, only sets pendingUpdate; activate then re-runs updateStylesheet. When the edited
 * document is itself an XSLT (MIME type text/xml+xsl), the roles swap: the document becomes the
 * stylesheet and chosen sources become the input. createPartControl builds the toolbar before the
 * viewer, and only then fills the combo and binds the actions to the viewer.
 */
package com.prireren.xmlstudio.ide.editors;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.core.utils.xml.NodeLocationUtils;
import com.prireren.eclipse.models.IModelManagerProvider;
import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xml.dom.events.DOMOperationEvent;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.factories.DOMStylesheetSource;
import com.prireren.xml.factories.ResourceCacheManager;
import com.prireren.xmlstudio.ide.IDERepositoryManager;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.dnd.DNDSupportUtils;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.ComboBoxContributionItem2;
import com.prireren.xmlstudio.swtutils.SWTControlUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.swtutils.StructuredViewerDOMEventListener;
import com.prireren.xmlstudio.swtutils.TextContributionItem;
import com.prireren.xmlstudio.viewers.browser.BrowserDropAdapter;
import com.prireren.xmlstudio.viewers.browser.BrowserViewer;
import com.prireren.xmlstudio.viewers.browser.ExportBrowserContentAction;
import com.prireren.xmlstudio.viewers.browser.GoHomeBrowserAction;
import com.prireren.xmlstudio.viewers.browser.LoadTransformerDataAction;
import com.prireren.xmlstudio.viewers.browser.RefreshBrowserAction;
import com.prireren.xmlstudio.viewers.providers.FileNameLabelProvider;
import com.prireren.xmlstudio.viewers.providers.FileViewerFilter;
import com.prireren.xmlstudio.viewers.providers.ListArrayContentProvider;
import com.prireren.xmlstudio.viewers.providers.URIFolderContentProvider;

import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.xml.sax.InputSource;

public class BrowserPage extends AbstractMultipageEditorPart {
	
	/**
	 * Resolved once at class load and used as the combo's label.
	 */
	private static final String useStylesheetLabel = IDEUserResources.getActionLabel("use_stylesheet_resource"); //$NON-NLS-1$
	/**
	 * Shared by the toolbar and both composites as a file drop target; its substituted action is
	 * set in createToolBar and cleared in dispose.
	 */
	private BrowserDropAdapter dropAdapter = new BrowserDropAdapter();
	private TextContributionItem textItem;
	private ToolBarManager toolBarManager;
	private BrowserViewer browserViewer;
	/**
	 * True only while the last activate call named this page as the active editor; it decides
	 * whether DOM changes are applied now or deferred.
	 */
	private boolean isActive;
	/**
	 * Set whenever the DOM changes and the work is deferred; cleared in the finally block of
	 * updateStylesheet.
	 */
	private boolean pendingUpdate;
	private IActionRegistry actionRegistry;
	private DOMViewerDOMEventListener domListener;
	/**
	 * Null until createToolBar runs, which is why populateStylesheets, showSource and dispose test
	 * it first.
	 */
	private ComboBoxContributionItem2 stylesheetItem;
	//actions
	private RefreshBrowserAction refreshAction = new RefreshBrowserAction();
	private BrowserPage.BrowserPageUpdateDefaultAction updateDefaultAction = new BrowserPageUpdateDefaultAction(this);
	/**
	 * A second, separate instance of this class is made in createToolBar for the drop adapter, so
	 * drops and the toolbar button both end in showSource(source, false).
	 */
	private LoadTransformerDataAction loadTransformerAction = new BrowserPageLoadTransformerData(this);
	private ExportBrowserContentAction exportAction = new ExportBrowserContentAction();

	public BrowserPage(IEditorPart editor) {
		super(editor);
		// Only the viewer object is made here; its control exists after createPartControl, and
		// isInitialized reports that.
		browserViewer = new BrowserViewer();
		domListener = new DOMViewerDOMEventListener(this);
	}

	/**
	 * When the host supplies no DOM model, the DOM listener is never attached and the page gets no
	 * change notifications.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		installDocumentListener();	
		DOMSource source = getDocumentSource();
		if (source == null || source.getNode() == null) {
			return;
		}
		domListener.init(getBrowserViewer(), source.getNode());
	}

	/**
	 * Returns null when there is no host editor, no IModelManagerProvider adapter, or no Document
	 * model. Every call builds a fresh DOMSource.
	 */
	protected DOMSource getDocumentSource() {
		if (getHostEditor() != null) {
			IModelManagerProvider provider = null;
			if ((provider = (IModelManagerProvider) getHostEditor().getAdapter(IModelManagerProvider.class)) != null) {
				Document document = (Document) provider.getModel(Document.class);
				if (document == null) {
					return null;
				}
				DOMSource source = new DOMSource(document);
				// The system ID comes from the editor input, so relative references in the
				// document resolve against its location.
				source.setSystemId(InputSourceUtils.toXMLSystemID(getEditorInput()));
				return source;
			}
		}
		return null;
	}

	public void createPartControl(Composite parent) {
		Composite local = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		local.setLayout(layout);
		createToolBar(local);
		getBrowserViewer().createPartControl(local);
		// If the viewer's control could not be created, the partly built controls are disposed and
		// the stylesheet and action setup is skipped.
		if (!isInitialized()) {
			SWTControlUtils.disposeControl(getBrowserViewer().getControl());
			SWTControlUtils.disposeControl(local);
			return;
		}
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		getBrowserViewer().getControl().setLayoutData(data);
		// Both calls need the viewer control, so they must follow its creation above.
		updateStylesheet();
		populateStylesheets("text/xml"); //$NON-NLS-1$
		local.layout(true);
		// The toolbar already registers the inner composite; this registration covers the outer
		// parent.
		DNDSupportUtils.addFileDropControlTarget(parent, dropAdapter);
		//configure actions
		refreshAction.setViewer(getBrowserViewer());
		exportAction.setViewer(getBrowserViewer());
		loadTransformerAction.setViewer(getBrowserViewer());
		// Actions are bound only after the viewer control exists; dispose unbinds them.
		loadTransformerAction.setIntercativeMode(true);
	}

	protected void createToolBar(Composite parent) {
		toolBarManager = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		toolBarManager.createControl(parent);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.END;
		toolBarManager.getControl().setLayoutData(data);
		// The combo is added first, so it sits leftmost among the right-aligned items.
		toolBarManager.add(stylesheetItem = new ComboBoxContributionItem2("xslt.template", useStylesheetLabel));
		toolBarManager.add(refreshAction);
		toolBarManager.add(updateDefaultAction);
		toolBarManager.add(loadTransformerAction);
		toolBarManager.add(exportAction);
		dropAdapter.setSubstitutedAction(new BrowserPageLoadTransformerData(this));
		DNDSupportUtils.addFileDropControlTarget(toolBarManager.getControl(), dropAdapter);
		DNDSupportUtils.addFileDropControlTarget(parent, dropAdapter);
		toolBarManager.update(true);
	}

	protected void updateToolBar() {
		// This is a no-op until createToolBar has run; otherwise every toolbar item is refreshed.
		if (toolBarManager == null) {
			return;
		}
		String contentType = InputSourceUtils.getEditorContentType(getEditorInput());
		String systemID, stylesheetSystemID;
		stylesheetSystemID = getBrowserViewer().getStylesheet() == null ? "" : getBrowserViewer().getStylesheet().getSystemId(); //$NON-NLS-1$
		systemID = getBrowserViewer().getInput() instanceof Source && ((Source) getBrowserViewer().getInput()).getSystemId() != null ? ((Source) getBrowserViewer().getInput()).getSystemId() : ""; //$NON-NLS-1$
		if ("xml/xsl".equals(contentType)) { //$NON-NLS-1$
			toolBarManager.update(true);
			return;
		}
		toolBarManager.update(true);
	}

	protected void onDocumentChanged(DocumentEvent event) {
	}

	
	/**
	 * For an XSLT document, the document stays the stylesheet and the given source becomes the
	 * viewer input after it is handed to the resource cache. Otherwise the source becomes the
	 * stylesheet over the current input, and the viewer is refreshed and focused. Callers from
	 * actions pass doSafeUpdate false, which clears the combo selection so the combo no longer
	 * names a stylesheet that was replaced. The combo's own listener passes true, keeping the
	 * user's pick visible.
	 */
	protected void showSource(Source source, boolean doSafeUpdate) {
		if ("text/xml+xsl".equals(NodeLocationUtils.getDocumentMimeType(getDocumentSource()))) {
			getBrowserViewer().setXMLStylesheet(getDocumentSource());
			ResourceCacheManager.getDefault().updateDOMSource(source, -1L);
			getBrowserViewer().setInput(source);
			return;
		}else {
			getBrowserViewer().setXMLStylesheet(source);
			getBrowserViewer().refresh();
			getBrowserViewer().getControl().setFocus();
			if (!doSafeUpdate) {
				if (stylesheetItem == null) {
					return;
				}
				StructuredViewer viewer = stylesheetItem.getViewer();
				if (!SWTViewerUtils.isViewerValid(viewer)) {
					return;
				}
				// Clearing only a non-empty selection avoids firing an extra selection change.
				if (!viewer.getSelection().isEmpty()) {
					viewer.setSelection(StructuredSelection.EMPTY);
				}
			}
		}
	}

	/**
	 * Releases the DOM listener and detaches the actions and drop adapter from the viewer before
	 * the superclass disposes the page.
	 */
	public void dispose() {
		if (stylesheetItem != null) {
			stylesheetItem.dispose();
		}
		if (domListener != null) {
			domListener.release();
			domListener = null;
		}
		exportAction.setViewer(null);
		refreshAction.setViewer(null);		
		dropAdapter.setSubstitutedAction(null);
		loadTransformerAction.setSystemID(null);
		super.dispose();
	}

	protected void onDomChanged() {
		// Marked first, so an inactive page picks the change up when activate is next called.
		pendingUpdate = true;
		if (!isActive) {
			return;
		}
		updateStylesheet();
	}

	/**
	 * For ordinary documents, the presentation stylesheet is looked up only when the viewer has
	 * none, so a stylesheet the user picked survives DOM edits. The document is then reset as
	 * input. The early return on an uninitialized viewer sits outside the try, so pendingUpdate
	 * stays set in that case.
	 */
	protected void updateStylesheet() {
		if (!isInitialized()) {
			return;
		}
		try {
			DOMSource sheet = getDocumentSource();
			if (sheet == null) {
				return;
			}
			if ("text/xml+xsl".equals(NodeLocationUtils.getDocumentMimeType(sheet))) {
				getBrowserViewer().setXMLStylesheet(sheet);
				getBrowserViewer().refresh();
				return;
			}
			Source source = null;
			if (getBrowserViewer().getStylesheet() == null) {
				source = getDocumentPresentationStylesheet(sheet.getNode());
				getBrowserViewer().setXMLStylesheet(source);
			}
			getBrowserViewer().setInput(sheet);
		} finally {
			// Runs even on the early returns and on exceptions, so the toolbar is refreshed and
			// the pending flag cleared in every path past the initialization check.
			updateToolBar();
			pendingUpdate = false;
		}
	}

	public boolean activate(IEditorPart activeEditor) {
		// Before the viewer control exists this returns false without reaching the superclass.
		if (!getBrowserViewer().isCreated()) {
			return false;
		}
		isActive = activeEditor == this;
		if (isActive && pendingUpdate) {
			updateStylesheet();
		}
		return super.activate(activeEditor);
	}

	/**
	 * The combo is filled at most once: a non-null viewer input means it was already populated. It
	 * is skipped for XSLT documents. Candidates come from the repository when it is ready;
	 * otherwise they come from the templates folder registered for text/xml+xsl.
	 */
	protected void populateStylesheets(String mime) {
		if (stylesheetItem == null) {
			return;
		}
		StructuredViewer v = stylesheetItem.getViewer();
		if (!SWTViewerUtils.isViewerValid(v)) {
			return;
		}
		if (v.getInput() != null || !isInitialized()) {
			return;
		}
		if ("text/xml+xsl".equals(NodeLocationUtils.getDocumentMimeType(getDocumentSource()))) {
			return;
		}
		v.setLabelProvider(FileNameLabelProvider.getDefault());
		v.addFilter(FileViewerFilter.getXMLResourceFilter());
		String[] results = null;
		if (IDERepositoryManager.getDefaultGlobal().isReady()) {
			results = IDERepositoryManager.getDefaultGlobal().getResourceAccessService()
					.getSmartNodeDatabaseResources(null, "text/xml+xsl"); //$NON-NLS-1$
			v.setContentProvider(ListArrayContentProvider.getDefault());
			v.setInput(results);
		}else {
			String[] start = new String[] { (String) MimeTypeRegistry.getDefault().getSemanticRegistry().getValue("xmlstudio:doc:templates", "text/xml+xsl") };  //$NON-NLS-1$ //$NON-NLS-2$
			v.setContentProvider(URIFolderContentProvider.getDefault());
			v.setInput(start[0]);
		}
		// Picking an entry resolves its location and loads it as a SAXSource stylesheet under a
		// busy cursor.
		v.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object selected = SelectionUtils.toSingletonSelection(event.getSelection());
				final String uri = LocationManager.getDefault().getLocation(selected);
				if (selected == null) {
					return;
				}
				BusyIndicator.showWhile(getBrowserViewer().getControl().getDisplay(), new Runnable() {
					public void run() {
						showSource(new SAXSource(new InputSource(uri)), true);
					}
				});
			}
		});
	}

	public BrowserViewer getBrowserViewer() {
		return browserViewer;
	}

	public boolean isInitialized() {
		return getBrowserViewer() != null && getBrowserViewer().isCreated();
	}
	
	/**
	 * Accepts only document nodes. It scans the top-level children in order, skipping each
	 * non-instruction. The first processing instruction for which getStylesheetLocation returns a
	 * location, resolved against the document URL, wins. For example, with children [comment,
	 * instruction, root element], index 0 is skipped and the loop returns at index 1. With no
	 * match, the registry's stylesheet for the document MIME type is used, or null.
	 */
	public static Source getDocumentPresentationStylesheet(Node node) {
		if (node == null || node.getNodeType() != Node.DOCUMENT_NODE) {
			return null;
		}
		String cdata = null;
		NodeList nodes = node.getChildNodes();
		URL nodeURL = DOMCoreProvider.getDefault().getDocumentLocation(node);
		String stylesheetLocation = nodeURL == null	? null : nodeURL.toString();
		int index = 0;
		Node temp = null;
		Source source = null;
		while (index < nodes.getLength()) {
			temp = nodes.item(index);
			if (temp.getNodeType() != Node.PROCESSING_INSTRUCTION_NODE) {
				index++;
				continue;
			}
			if (temp.getNodeType() == Node.ELEMENT_NODE) {
				break;
			}
			cdata = DOMOperations.getStylesheetLocation(stylesheetLocation,	temp);
			if (cdata != null) {
				source = new DOMStylesheetSource(new InputSource(cdata));
				return source;
			}
			index++;
		}
		//get mime type, and then used mime type registry to discover the
		//stylesheet
		String mime = NodeLocationUtils.getDocumentMimeType(node);
		String stylesheet = (String) MimeTypeRegistry.getDefault()
				.getSemanticRegistry().getValue("xmlstudio:doc:stylesheet", mime);
		return stylesheet == null ? null : new DOMStylesheetSource(new InputSource(stylesheet));
	}

	/**
	 * Handles DOM events only while the page is active; otherwise it just marks the page as
	 * pending.
	 */
	static class DOMViewerDOMEventListener extends StructuredViewerDOMEventListener {
		final BrowserPage page;
		DOMViewerDOMEventListener(BrowserPage page) {
			this.page = page;
		}
		public void handleEvent(Event event) {
			if (!page.isActive) {
				page.pendingUpdate = true;
				return;
			}
			super.handleEvent(event);
		}

		protected void afterHandling(DOMOperationEvent event) {
			if (!SWTViewerUtils.isViewerValid(page.getBrowserViewer())) {
				return;
			}
			// onDomChanged runs later on the display's UI thread, where the viewer may be touched.
			page.getBrowserViewer().getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					page.onDomChanged();
				}
			});
		}
	}

	/**
	 * Restores the document's presentation stylesheet, which may be null, and clears the combo
	 * choice through doSafeUpdate false.
	 */
	static class BrowserPageUpdateDefaultAction extends GoHomeBrowserAction {
		private final BrowserPage browserPage;
		BrowserPageUpdateDefaultAction(BrowserPage page) {
			this.browserPage = page;
		}
		public void run() {
			DOMSource source = browserPage.getDocumentSource();
			if (source == null) {
				return;
			}
			Source sourcer = getDocumentPresentationStylesheet(source.getNode());
			browserPage.showSource(sourcer, false);
		}
	}

	static class BrowserPageLoadTransformerData extends LoadTransformerDataAction {
		private final BrowserPage browserPage;
		BrowserPageLoadTransformerData(BrowserPage page) {
			this.browserPage = page;
		}

		/**
		 * Every transformer this action loads is routed into the page as a stylesheet or input by
		 * showSource.
		 */
		protected void load(Source source) {
			browserPage.showSource(source, false);
		}
	}

}
