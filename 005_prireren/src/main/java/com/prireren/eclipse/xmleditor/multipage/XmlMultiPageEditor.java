/*
 * A multi-page Eclipse editor for XML whose first page is an XmlDocumentEditor over the input;
 * other pages can be added through MultiPagePartFactory. init accepts only URI, location-provider
 * or workspace file inputs, and createPages builds the source page, calls the configure hook,
 * registers the document actions and hooks an activation listener into the workbench window.
 * activePageIndex holds the index returned when the source page was added, and save, save-as,
 * goto-marker and document lookups all go through it. When the part or its shell is activated, the
 * listener re-checks the source editor's state. dispose sets that index to -1 so currentEditor
 * returns null, then releases listeners, registries, managers and the title image.
 */
package com.prireren.eclipse.xmleditor.multipage;

import com.prireren.eclipse.models.IModelManagerProvider;
import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.actions.CheckDocumentAction;
import com.prireren.eclipse.xmleditor.actions.ClearAllProblemAction;
import com.prireren.eclipse.xmleditor.actions.ClearProblemAction;
import com.prireren.eclipse.xmleditor.actions.EditorPluginActionProxy;
import com.prireren.eclipse.xmleditor.actions.TransformDocumentAction;
import com.prireren.eclipse.xmleditor.actions.ValidateDocumentAction;
import com.prireren.eclipse.xmleditor.actions.XPathQueryAction;
import com.prireren.eclipse.xmleditor.editor.XmlDocumentEditor;
import com.prireren.eclipse.xmleditor.editor.XmlEditor;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.DOMModelImages;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.XmlStudioActionImages;
import com.prireren.xmlstudio.ide.actions.ModelActionUpdateManager;
import com.prireren.xmlstudio.ide.editors.DOMStubDocument;
import com.prireren.xmlstudio.ide.editors.IActionRegistry;
import com.prireren.xmlstudio.ide.editors.IMultipageEditorForm;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.editors.URIEditorInput;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;
import com.prireren.xmlstudio.ide.utils.SimpleActionRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.ILocationProvider;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.w3c.dom.Document;

public class XmlMultiPageEditor extends MultiPageEditorPart implements IGotoMarker {
	
    /**
     * Created with the editor and registered in createPages; dispose unhooks it and nulls the
     * field, so a second dispose skips it.
     */
    private ActivationListener activationListener = new ActivationListener(this);

    //Action proxy definitions
    public static final String ATT_DEFINITION_ID = "definitionId";
    /**
     * Name of the extension element that createEditorAction looks for among editorActions
     * contributions.
     */
    private static final String EDITOR_CONTRIBUTION = "editorContribution";
    /**
     * Set to the index that addPage returned for the source page and not changed by page switches,
     * so it means "source page" rather than the page on screen. It starts at 0 and is set to -1 on
     * dispose.
     */
    protected int activePageIndex = 0;
    protected SimpleActionRegistry actionRegistry = new SimpleActionRegistry();
    
    private InternalModelManagerProvider modelManagerProvider;
    private ModelActionUpdateManager modelActionUpdateManager;
    /**
     * Overlay image built in init for external inputs; this editor owns it and disposes it after
     * super.dispose.
     */
    private Image externalTitleImage;
    

	public XmlMultiPageEditor() {
		super();
		System.gc();	
	}
	/**
	 * Creates the manager on the first call and returns that same one afterwards, so the result is
	 * never null.
	 */
	protected ModelActionUpdateManager getModelActionUpdateManager() {
		if (modelActionUpdateManager == null) {
			modelActionUpdateManager = new ModelActionUpdateManager();
		}
		return modelActionUpdateManager;
	}
	/**
	 * Adds each of the actions to the editors desktop. You may override this
	 * to add menu items, and other actions to the editor.
	 */
	protected void registerActions() {
		// The four document actions get this editor at construction, while the two clear actions
		// get no editor.
		actionRegistry.registerAction(new XPathQueryAction(this), IDEConstants.XML_DOCUMENT_XPATHQUERY_ACTION_ID);
		actionRegistry.registerAction(new TransformDocumentAction(this), IDEConstants.XML_DOCUMENT_TRANSFORM_ACTION_ID);
		actionRegistry.registerAction(new CheckDocumentAction(this), IDEConstants.XML_DOCUMENT_CHECK_ACTION_ID);
		actionRegistry.registerAction(new ValidateDocumentAction(this), IDEConstants.XML_DOCUMENT_VALIDATE_ACTION_ID);
		actionRegistry.registerAction(new ClearProblemAction(),IDEConstants.XML_DOCUMENT_CLEAR_ACTION_ID);
		actionRegistry.registerAction(new ClearAllProblemAction(),IDEConstants.XML_DOCUMENT_CLEARALL_ACTION_ID);
		
		// Holds whenever getActionRegistry returns the field. Both clear actions are placed under
		// one group name in the registry.
		if (this.getActionRegistry() instanceof SimpleActionRegistry) {
			((SimpleActionRegistry)this.getActionRegistry()).registerWithGroup("RESOURCE_ANNOTATION_GRP_REG", 
					IDEConstants.XML_DOCUMENT_CLEAR_ACTION_ID);
			((SimpleActionRegistry)this.getActionRegistry()).registerWithGroup("RESOURCE_ANNOTATION_GRP_REG", 
					IDEConstants.XML_DOCUMENT_CLEARALL_ACTION_ID);
		}
	}
	/**
	 * Recreates the registry if the field was nulled, so callers never get null.
	 */
	public IActionRegistry getActionRegistry() {
		if (actionRegistry == null) {
			actionRegistry = new SimpleActionRegistry();
		}
		return actionRegistry;
	}
	/**
	 * Built lazily around this editor and disposed in dispose only if it was ever created.
	 */
	protected IModelManagerProvider getModelManagerProvider() {
		if (modelManagerProvider == null) {
			modelManagerProvider =new InternalModelManagerProvider(this);
		}
		return modelManagerProvider;
	}
	/**
	 * Creates a proxy for the highest ranked editor action contributed for this
	 * editor under the given action id, or returns <code>null</code>.
	 */
	protected IAction createEditorAction(String actionId) {
		// Reads every contribution to the workbench editorActions extension point; if the point is
		// missing, the method returns null.
		IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("org.eclipse.ui", "editorActions");
		if (extensionPoint != null) {
			IConfigurationElement[] configs = extensionPoint.getConfigurationElements();
			List iconfigs = new ArrayList();
			for (int j = 0; j < configs.length; j++) {
				IConfigurationElement config = configs[j];
				String elementName = config.getName();
				// Only editorContribution elements aimed at the fixed target id are searched, and
				// within them only action children whose actionID equals actionId.
				if (EDITOR_CONTRIBUTION.equals(elementName)) {
					String targetID = config.getAttribute("targetID");
					if ("com.prireren.eclipse.xmleditor.multipage.xmleditor2".equals(targetID)) {
						IConfigurationElement[] children = config.getChildren("action");
						for (int i = 0; i < children.length; i++) {
							IConfigurationElement act = children[i];
							if (actionId.equals(act.getAttribute("actionID"))) {
								iconfigs.add(act);
							}
						}
					}
				}
			}
			// After sorting, only the element at index 0 is used. If two plugins both contribute a
			// RulerClick action for this editor, the comparator alone decides which one is
			// proxied.
			Collections.sort(iconfigs, new ConfigurationElementComparator());
			if (iconfigs.size() != 0) {
				IConfigurationElement config = (IConfigurationElement) iconfigs.get(0);
				String definitionId = config.getAttribute(ATT_DEFINITION_ID);
				// definitionId is null when the contribution has no definitionId attribute; the
				// proxy is built from the element's "class" attribute.
				IAction action = new EditorPluginActionProxy(config, "class",
						this, definitionId, 0);
				return action;
			}
		}
		return null;
	}
	//Adds the source page to the editor and hooks the model action update manager to its document.
	protected void createSourcePage() {
		try {
			XmlDocumentEditor docEditor = new XmlDocumentEditor();
			docEditor.setEditorNature(getContentType());
			// This index is stored and later used as the source page index by save, goto-marker
			// and the document provider lookup.
			int index  = this.addPage(docEditor, getEditorInput());
			this.activePageIndex = index;
			this.setPageLabel(index, "page.source.editor");
			docEditor.setBasicEditor(this);
			
			// The ruler-click action is installed on the source editor only when some plugin
			// contributes one under that id.
			IAction action = this.createEditorAction("RulerClick");
			if (action != null) {
				docEditor.setAction("RulerClick", action );
			}
			// The getter never returns null, so this block always runs. The DOM model comes from
			// the source page's document provider, and the manager is bound to this editor before
			// notifiers go on the DOM and on the resource.
			if (this.getModelActionUpdateManager() != null) {
				Document doc = XmlEditorUtils.getDOMModel(this, docEditor.getDocumentProvider());
				this.getModelActionUpdateManager().setEditor(this);
				this.getModelActionUpdateManager().installNotifier(doc);
				// The result is not kept; the provider is only asked for the input's annotation
				// model before the resource notifier is installed.
				docEditor.getDocumentProvider().getAnnotationModel(this.getEditorInput());
				this.getModelActionUpdateManager().installResourceNotifier();
			}
		} catch (PartInitException e) {
			ErrorDialog.openError(getSite().getShell(),
					XmlUIMessages.getString("plugin.error.editor.create"), null,
					e.getStatus());
		}
	}
	
	/**
	 * Creates the contained form based editor pages.
	 */
	protected void createPages() {
		// The source page must exist first, because configure overrides and the actions registered
		// next work against this editor and its source page.
		this.createSourcePage();
		this.configure();
		this.registerActions();
		// The same listener is registered for part activation and for shell activation of the
		// window.
		if (this.getSite() != null) {
			IWorkbenchWindow window = getSite().getWorkbenchWindow();
			window.getPartService().addPartListener(activationListener);
			window.getShell().addShellListener(activationListener);
		}
		// Links the DOM model to the text document only when that document is a DOMStubDocument
		// and a model exists.
		Document doc = XmlEditorUtils.getDOMModel(this);
		IDocument docu = XmlEditorUtils.getDocument(this);
		if (docu instanceof DOMStubDocument) {
			if (doc != null) {
				((DOMStubDocument)docu).setXMLDocument(doc);
			}
		}

	}
	/**
	 * This may be overriden if part of the editor functionality is configurable.
	 */
	protected void configure() {
		
	}
	/**
	 * Commits all of the forms of the editor.
	 */
	protected void commitForms() {
		// Visits every page, but only pages whose editor implements IMultipageEditorForm are
		// committed.
		for (int i = 0; i < this.getPageCount(); i++) {
			IMultipageEditorForm form = getFormAt(i);
			if (form != null) {
				form.commit();
			}
		}
	}
	/**
	 * This implementation commits the forms, and delegates the behavior to the current editor
	 */
	public void doSave(IProgressMonitor monitor) {
		// Forms are committed even when there is no source editor; in that case nothing is saved
		// afterwards.
		commitForms();
		if (this.currentEditor() == null) return;
		currentEditor().doSave(monitor);
	}
	/**
	 * This implementation commits the forms, and then delegates to the current editor
	 */
	public void doSaveAs() {
		commitForms();
		IEditorPart part = currentEditor();
		if (part == null) return;
		part.doSaveAs();
		// The source editor may hold a new input after save-as, so that input is copied here,
		// which also retitles the part through setInput.
		setInput(part.getEditorInput());
	}
	/**
	 * Forward the request to the source page editor
	 */
	public void gotoMarker(IMarker marker) {
		// Shows the source page first and forwards the marker only if that page's editor
		// implements IGotoMarker.
		if (getSourcePageIndex() != getActivePage()) {
			this.setActivePage(getSourcePageIndex());
		}
		IEditorPart part = this.getEditor(this.getSourcePageIndex());
		if (part instanceof IGotoMarker) {
			((IGotoMarker)part).gotoMarker(marker);
		}
		
	}
	/**
	 * Accepts URI, location and file inputs; external inputs get a marked title image.
	 * @see org.eclipse.ui.part.MultiPageEditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		// URI and location inputs count as external, and their title image gets an external-marker
		// overlay at 8,8. If super.init left no title image, a temporary icon is created, used as
		// the base and disposed once the overlay exists.
		if ((editorInput instanceof URIEditorInput) || (editorInput instanceof ILocationProvider)) {
			super.init(site, editorInput);
			Image image = getTitleImage();
			Image icon = null;
			if (image == null) {
				image = icon = XmlStudioActionImages.getDefault().IDESC_ICON_DESC_EXTERNAL_FILE.createImage();
			}
			externalTitleImage = DOMModelImages.createModifiedImage(image, 8, 8,
					DOMModelImages.getDefault().IMG_MARKER_EXTERNAL);
			if (icon != null) {
				icon.dispose();
			}
			setTitleImage(externalTitleImage);
		} else if (editorInput instanceof IFileEditorInput) {
			super.init(site, editorInput);
		} else {
			throw new PartInitException(XmlUIMessages.getString("plugin.error.editor.input"));
		}
	}
	public boolean isSaveAsAllowed() 
	{
		// The short-circuit keeps currentEditor from being called when the editor has no pages.
		return getPageCount() > 0 && (currentEditor()).isSaveAsAllowed();
	}
	public Object getAdapter(Class adapter){
		
		// IPlugableParserBundle is answered with null here rather than passed to super; the text
		// editor adapter is the source page editor.
		if (IModelManagerProvider.class.equals(adapter)) {
			return getModelManagerProvider();
		}else if (org.eclipse.jface.text.IDocument.class.equals(adapter)) {
			return getDocumentProvider().getDocument(getEditorInput());
		}else if (IPlugableParserBundle.class.equals(adapter)) {
			return null;
		}else if (ITextEditor.class.equals(adapter)) {
			return currentEditor();
		}else if (IActionRegistry.class.equals(adapter)) {
			return getActionRegistry();
		}
		
		return super.getAdapter(adapter);
	}
	/**
	 * Returns the current editor, or <code>null</code> if not available.
	 */
	protected IEditorPart currentEditor() {
		// After dispose the index is -1, so callers get null instead of a page lookup.
		if (getSourcePageIndex() == -1) return null;
		return this.getEditor(getSourcePageIndex());
	}
	protected int getSourcePageIndex() {
		return activePageIndex;
	}
	/**
	 * Answers the document provider of the current text editor, or
	 * <code>null</code> if there is none.
	 */
	public IDocumentProvider getDocumentProvider() {
		// Goes through getAdapter, so subclasses that change the ITextEditor adapter also change
		// which provider is returned.
		ITextEditor editor = (ITextEditor) getAdapter(ITextEditor.class);
		return editor == null ? null : editor.getDocumentProvider();
	}
	protected int getInitialPageIndex() {
		return 0;
	}
	/**
	 * Sets the input on the multi page editor and updates the title.
	 */
	protected void setInput(IEditorInput editorInput) {
		super.setInput(editorInput);
		if (editorInput != null) {
			setTitle(editorInput.getName());
		}
	}
	/**
	 * Sets the editor input.
	 */
	public void setEditorInput(IEditorInput editorInput) {
		setInput(editorInput);
	}
	/**
	 * Insure the state of the current page is consistent with the changes
	 */
	protected void sanityCheckState(IEditorInput input) {
		// Returns quietly when the container or the source page control is gone, for example when
		// an activation arrives after disposal. Only XmlEditor instances get the check.
		if ((getContainer() == null) || (getContainer().isDisposed())) return;
		Control control = this.getControl(getSourcePageIndex());
		if ((control == null) || (control.isDisposed())) return;
		IEditorPart editor = currentEditor();
		if (ObjectHelper.isSafeInstanceOf(editor, XmlEditor.class)) { 
			((XmlEditor)editor).safelySanityCheckState(input);
		}
	}
	public void dispose() {
		// Set first so that currentEditor returns null for the rest of teardown.
		activePageIndex = -1;	
		if (actionRegistry != null) {
			actionRegistry.dispose();
		}
		if (activationListener != null) {
			activationListener.dispose();
			activationListener = null;
		}
		if (modelManagerProvider != null) {
			modelManagerProvider.dispose();
		}
		if (getModelActionUpdateManager() != null) {
			getModelActionUpdateManager().dispose();
		}
		super.dispose();
		// Disposed after super.dispose, once the part no longer uses it as its title image.
		if (externalTitleImage != null) {
			externalTitleImage.dispose();
		}
	}
	/**
	 * Sets the site of the multi page editor.
	 */
	protected void setSite(IWorkbenchPartSite site) {
		super.setSite(site);
		// Gives this editor's key bindings the fixed XmlEditor scope.
		site.getKeyBindingService().setScopes(new String[] { "com.prireren.eclipse.xmleditor.editor.XmlEditor"});
	}
	
	/**
	 * getActivePage returns -1 when no page is active, and the range check turns that into null.
	 */
	protected IMultipageEditorForm getFormAt(int index) {
		if ((index < 0) || (index >= this.getPageCount())) {
			return null;
		}
		IEditorPart editor = getEditor(index);
		if (!(editor instanceof IMultipageEditorForm)) return null;
		return (IMultipageEditorForm)editor;
	}
	/**
	 * Notifies every form of the editor that becomes active
	 */
	protected void pageChange(int newPageIndex) {
		IMultipageEditorForm oldForm = getFormAt(getActivePage());
		IMultipageEditorForm newForm = getFormAt(newPageIndex);

		IEditorPart activeEditor = getEditor(newPageIndex);
		// Every form is told which editor is about to be active before super.pageChange switches
		// the page.
		for (int i = 0; i < getPageCount(); i++) {
			IMultipageEditorForm form = getFormAt(i);
			if (form != null) {
				form.activate(activeEditor);
			}
		}
		super.pageChange(newPageIndex);
	
	}
	
	protected void addFactoryPage(MultiPagePartFactory factory, String pageId) throws PartInitException {
		// The factory gets the MIME type of the input's content type; -1 means it added no page,
		// so no label is set.
		int index = factory.createPage(this, pageId, XmlContentTypeRegistry.getDefault().getMimeType(getContentType()));
		if (index == -1) return;
		this.setPageLabel(index, pageId);
	}
	protected MultiPagePartFactory getPageFactory() {
		return MultiPagePartFactory.getDefault();
	}
	/**
	 * Text and image both come from the factory's label provider under the same id; -1 is ignored
	 * so failed page creation needs no check by callers.
	 */
	protected void setPageLabel(int page, String labelId) {
		if (page == -1) return;
		setPageText(page, getPageFactory().getLabelProvider().getText(labelId));
		this.setPageImage(page, getPageFactory().getLabelProvider().getImage(labelId));
	}
	
	protected String getContentType() {
		// The content type is derived from the XML system id of the current input.
		String systemID = InputSourceUtils.toXMLSystemID(getEditorInput());
		return XmlContentTypeRegistry.getDefault().findContentType(systemID);
	}
	/**
	 * Listens to the editor's workbench window for part and shell activation, and re-checks the
	 * editor's state on either event.
	 */
	static class ActivationListener extends ShellAdapter implements IPartListener {
		private IWorkbenchPart activePart;
		private final XmlMultiPageEditor editor;
		private boolean updating;
		ActivationListener(XmlMultiPageEditor editor) {
			this.editor = editor;
			updating = false;
		}
		/**
		 * Every activated part is remembered, and it only has to be non-null for a check to run.
		 */
		public void partActivated(IWorkbenchPart part) {
			activePart = part;
			checkEditorState();
		}
		public void partBroughtToTop(IWorkbenchPart part) {
		}
		public void partClosed(IWorkbenchPart part) {
		}
		public void partDeactivated(IWorkbenchPart part) {
		}

		public void partOpened(IWorkbenchPart part) {
		}
		/**
		 * Posts a state check to the swt display thread
		 */
		public void shellActivated(ShellEvent e) {
			// Deferred with asyncExec to the display thread. If no part has been activated yet,
			// the queued check does nothing.
			e.widget.getDisplay().asyncExec(new Runnable() {
				public void run() {
					checkEditorState();
				}
			});
		}
		final void checkEditorState() {
			// The flag stops a nested call if the sanity check itself causes another activation,
			// and the finally block resets it even when the check throws.
			if (updating) return;
			if (activePart == null) return;
			updating = true;
			try {
				this.editor.sanityCheckState(editor.getEditorInput());
			} finally {
				updating = false;
			}
		}
		/**
		 * Failures while unhooking are logged, not thrown. activePart is cleared either way, so a
		 * check still queued by shellActivated returns early after disposal.
		 */
		public void dispose() {
			try {
				IWorkbenchWindow window = this.editor.getSite().getWorkbenchWindow();
				if ((window != null) && (window.getPartService() != null)) {
					window.getPartService().removePartListener(this);
				}
				if ((window != null) && (window.getShell() != null) && (!window.getShell().isDisposed())) {
					window.getShell().removeShellListener(this);
				}
			} catch (Exception ex) {
				EclipseResourceUtils.log(XmlPlugin.getDefault(), ex);
			} finally {
				activePart = null;
			}
		}
	}
}
