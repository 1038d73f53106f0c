/*
 * Hosts a schema diagram page next to the source pages from XmlMultiPageEditor, and can add
 * further diagram pages for other schemas, keeping those editors in a map keyed by schema. Page
 * switches go through setActivePage into pageChange. pageChange deactivates the diagram on the
 * page being left and activates the new one behind a registration check and a workbench run. On
 * failure it returns to the previous page and turns the error into a designer problem marker.
 * previousPage is shared by pageChange, openPage and closePage. checkDoesNotChange records file
 * timestamps of the schemas reached through imports, includes and redefines, and offers a model
 * reload when one differs.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xmleditor.editor.XmlActionsPool;
import com.prireren.eclipse.xmleditor.multipage.XmlMultiPageEditor;
import com.prireren.eclipse.xsd.designer.DesignerPlugin;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.schema.exception.ModelException;
import com.prireren.schema.exception.XMLException;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSSchema;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.XmlStudioMarkerUtils;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;
import com.prireren.xmlstudio.swtutils.TraceablePartListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.SubActionBars;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.part.IContributedContentsView;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.xml.sax.InputSource;

/**
 * Multi-page XSD editor with a schema diagram page.
 * Diagrams for other schemas can be opened as extra pages.
 */
public class XSDMultiPageEditor extends XmlMultiPageEditor implements IContributedContentsView
{
	/**
	 * Diagram for the editor's own document, created in createDiagramPage and never put into
	 * editorsBySchema; pageChange, openPage and checkDoesNotChange dereference it, so they rely on
	 * createPages having run.
	 */
	protected SchemaGraphicalEditor diagramEditor = null;

	/**
	 * Index of the page last accepted by pageChange, -1 before the first switch; closePage shifts
	 * it so it keeps naming the same page after a removal.
	 */
	private int previousPage = -1;

	/*
	 * Opened editors for imported and included XSD files.
	 * Diagram editor for the main file is stored separately.
	 */
	private HashMap editorsBySchema = new HashMap();

	/**
	 * Built once around the main diagram and handed to every extra diagram created by openPage.
	 */
	private Modifier  modifier = null;

	/**
	 * Static, so one value is shared by all instances of the editor.
	 */
	protected static ModelException lastError = null;

	private PartListener partListener = new PartListener(this);

	private IPartService partService = null;

	/**
	 * checkedSchema is the schema whose dependencies were last recorded, and documentUrl is the
	 * main file's URL, which collectDependencies leaves out of the list.
	 */
	protected XSSchema checkedSchema = null;
	protected URL documentUrl   = null;
	/**
	 * Parallel lists: the timestamp at index i belongs to the URL at index i, so both are always
	 * cleared and filled together.
	 */
	protected Vector dependencyUrls = new Vector();
	protected Vector dependencyTimestamps = new Vector();

	/**
	 * Null for inputs that are not workspace file inputs, and the marker calls then receive that
	 * null.
	 */
	protected IResource getEditorResource()
	{
		IEditorInput input = getEditorInput();
		if(input instanceof IFileEditorInput) return ((IFileEditorInput)input).getFile();
		return null;
	}

	/**
	 * True only for diagrams opened through openPage; the main diagram is not in the map, so its
	 * schema gives false.
	 */
	public boolean getOpened(XSSchema aDoc)
	{
		return (SchemaGraphicalEditor)editorsBySchema.get(aDoc)!=null;
	}

	/**
	 * Takes the first remaining key each round; closePage removes the key before anything that can
	 * return early, so the loop always ends.
	 */
	public void closePages()
	{
		while(!editorsBySchema.isEmpty()) closePage((XSSchema)editorsBySchema.keySet().iterator().next());
	}

	public void closePage(XSSchema aDoc)
	{
		SchemaGraphicalEditor editor = (SchemaGraphicalEditor)editorsBySchema.get(aDoc);
		if(editor==null) return;

		editorsBySchema.remove(aDoc);
		int page = -1;
		// The last matching index wins; -1 when no page holds the editor, in which case only the
		// map entry is dropped.
		for(int i=0; i<getPageCount(); i++) if(getEditor(i)==editor) page = i;
		if(page<0) return;

		// When the page to close is the one to return to, fall back to the page before it, clamped
		// at 0, so the page is not active when it is removed.
		if(previousPage==page) previousPage--;
		if(previousPage<0) previousPage = 0;
		setActivePage(previousPage);
		removePage(page);
		// Example: pages 0..3, closing 2 with previousPage 3: page 3 is activated, page 2 removed,
		// and previousPage becomes 2, which is the same editor at its new index.
		if(previousPage>page) previousPage--;
	}

	/**
	 * Reuses the mapped diagram, or the main diagram when it already shows aDoc; otherwise it
	 * builds a diagram that shares the modifier, registers it, adds a page and titles it. In every
	 * case it finally activates whichever page holds the editor.
	 */
	public void openPage(XSSchema aDoc)
	{
		if(aDoc == null) return;

		SchemaGraphicalEditor editor = (SchemaGraphicalEditor)editorsBySchema.get(aDoc);
		if(editor == null && diagramEditor.getSchema() == aDoc) editor = diagramEditor;
		if(editor == null)
		{
			editor = new SchemaGraphicalEditor(this);
			editor.setModifier(modifier);
			editor.setDocument(aDoc);
			editorsBySchema.put(aDoc,editor);
			try
			{
				int page = addPage(editor, getEditorInput());
				String filetitle = "";
				String filepath = aDoc.getSchemaLocation();
				if(filepath!=null)
				{
					// Example: x\y\a.xsd becomes x/y/a.xsd and the title a.xsd; a trailing slash
					// is dropped first, and when no slash lies past index 0 the whole location is
					// the title.
					filepath = filepath.replace('\\','/');
					if(filepath.endsWith("/")) filepath = filepath.substring(0,filepath.length()-1);
					int index = filepath.lastIndexOf('/');
					if(index>0) filetitle = filepath.substring(index+1);
					else		filetitle = filepath;
				}
				// The %name placeholder in the localized label is replaced by the file title.
				setPageText(page,Messages.setInternalVariable(Messages.getString("common.designerfor.label"),"%name",filetitle)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			catch(PartInitException x)
			{
			}
		}

		int page = -1;
		for(int i=0; i<getPageCount(); i++) if(getEditor(i)==editor) page = i;
		if(page<0) return;
		setActivePage(page);
	}

	protected void createDiagramPage()
	{
		diagramEditor = new SchemaGraphicalEditor(this);
		// Read-only when the editor already reports read-only or the plugin's run check fails.
		diagramEditor.setReadOnlyMode(diagramEditor.isReadOnly() || !DesignerPlugin.getDefault().checkRunEnabled());
		modifier = new Modifier(diagramEditor);
		diagramEditor.setModifier(modifier);
		
		// The diagram gets the source text editor's selection provider, or null when no text
		// editor adapter is available.
		ITextEditor texteditor = (ITextEditor)getAdapter(ITextEditor.class);
		ISelectionProvider provider = null;
		if(texteditor != null) provider = texteditor.getSelectionProvider();
		diagramEditor.setDocument(provider,getDocumentProvider(),getEditorInput());
		try
		{
			int page = addPage(diagramEditor,getEditorInput());
			setPageText(page,getPageFactory().getLabelProvider().getText("page.xsddia.editor")); //$NON-NLS-1$
			setPageImage(page,getPageFactory().getLabelProvider().getImage("page.xsddia.editor"));
		}
		catch (PartInitException e)
		{
		}
	}

	protected void createPages()
	{
		// Superclass pages are added first, so the diagram page's index follows them.
		super.createPages();
		createDiagramPage();
		// Registered on the active window's part service; dispose() removes it from that same
		// part service.
		partService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService();
		partService.addPartListener(partListener);
	}

	/**
	 * Besides switching pages, tells the site's SubActionBars about the new nested editor so
	 * contributed actions follow it, then runs pageChange for the new index.
	 */
	protected void setActivePage(int pageIndex)
	{
		super.setActivePage(pageIndex);

		IWorkbenchPartSite site = getSite();
		if(site instanceof PartSite)
		{
			IActionBars bars = ((PartSite)site).getActionBars();
			if(bars instanceof SubActionBars) ((SubActionBars)bars).partChanged(getActiveEditor());
		}

		pageChange(pageIndex);
	}

	/**
	 * Clears only designer-problem markers, and only on the editor's own file.
	 */
	protected void releaseDesignerMarkers()
	{
		XmlStudioMarkerUtils.releaseMarkers(getEditorResource(),XmlStudioMarkerUtils.MARK_TYPE_DESIGNER_PROBLEM);
	}

	/**
	 * The marker goes on the workspace file named by the exception's system ID when that resolves,
	 * otherwise on the editor's file. The error is wrapped with the source document, and older
	 * designer markers on that file are replaced by it. Null errors are ignored.
	 */
	protected void reportError(ModelException error)
	{
		if(error == null) return;

		IResource file = getEditorResource();
		String errorFile = error.getSystemID();
		if(errorFile != null)
		{
			IResource resource = EclipseResourceUtils.getResourceFromURL(file,errorFile);
			if(resource != null) file = resource;
		}
		
		IDocument doc = getDocumentProvider().getDocument(getEditorInput());
		EditorException ee = new EditorException(doc,error);
		XmlStudioMarkerUtils.releaseMarkers(file,XmlStudioMarkerUtils.MARK_TYPE_DESIGNER_PROBLEM);
		
		try
		{
			XmlStudioMarkerUtils.createParserMarker(file,XmlStudioMarkerUtils.MARK_TYPE_DESIGNER_PROBLEM,ee);
		}
		catch(CoreException e)
		{
		}
		
		DesignerPlugin.traceError(error.getMessage());
	}
	
	/**
	 * Hands the part to the Properties view as if it had just been activated, so the sheet follows
	 * it; nothing happens without an active page, an open Properties view, or when the view is not
	 * an IPartListener.
	 */
	public static void updateProperty(IEditorPart part)
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if(page == null) return;

		IViewPart view = page.findView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
		if(view == null) return;

		if(view instanceof IPartListener)
		{
			((IPartListener)view).partActivated(part);
		}
	}

	/**
	 * Runs setActive(true) through the active window with fork and cancelable both false, so it
	 * runs in the calling thread. The result is passed back through lastError because the
	 * anonymous runnable cannot assign a local variable.
	 */
	protected synchronized ModelException activateSchemaEditor(final SchemaGraphicalEditor se)
	{
		try
		{
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().run(false,false, new IRunnableWithProgress()
					{
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
						{
							lastError = se.setActive(true);
						}
					}
					);
		}
		catch (InvocationTargetException e)
		{
		}
		catch (InterruptedException e)
		{
		}
		return lastError;
	}

	/**
	 * Forces the Outline view to pick up the given part by calling its partActivated directly;
	 * when the view is absent or not a PageBookView, the part is activated on the workbench page
	 * instead.
	 */
	protected void updateOutline(IEditorPart activeEditor)
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if(page == null) return;

		Object objView = page.findView("org.eclipse.ui.views.ContentOutline"); //$NON-NLS-1$

		if(objView instanceof PageBookView)
		{
			IWorkbenchPart view = (IWorkbenchPart)objView;
			PageBookView pgbookView = (PageBookView)view;
			pgbookView.partActivated(activeEditor);
		}
		else
		{
			page.activate(activeEditor);
		}
	}

	protected void pageChange(int newPageIndex)
	{
		// Read before the switch; when set, the extra schema pages are closed after the superclass
		// has handled the change.
		boolean recalculate = diagramEditor.getRecalculate();

		// Deactivate the diagram on the page being left; other page kinds need nothing.
		if(previousPage >= 0)
		{
			IEditorPart editor = getEditor(previousPage);
			if(editor == null || !(editor instanceof SchemaGraphicalEditor))
			{
			}
			else ((SchemaGraphicalEditor)editor).setActive(false);
		}

		IEditorPart activeEditor = getEditor(newPageIndex);
		if(activeEditor instanceof SchemaGraphicalEditor)
		{
			SchemaGraphicalEditor se = (SchemaGraphicalEditor)activeEditor;
			ModelException error = null;
			// The Designer is unavailable unless the user is registered for it.
			if(!XmlStudioUserManager.getDefault().isRegistered(this,3))
			{
				String msg = IDEErrorMessages.getErrorMessage(98);
				error = new XMLException(msg);
			}
			
			// Activation is attempted only when the registration check passed.
			if(error == null) error = activateSchemaEditor(se);
			if(error != null)
			{
				// Going back re-enters pageChange through setActivePage, with previousPage
				// unchanged because this path returns before it is updated; the diagram is then
				// deactivated and the error becomes a marker.
				int page = previousPage;
				if(page < 0) page = 0;
				setActivePage(page);
				se.setActive(false);
				reportError(error);

				// Points the action bar contributor back at this multi-page editor so the toolbar
				// matches the restored page.
				if(getEditorSite() != null && getEditorSite().getActionBarContributor() != null)
				{
					getEditorSite().getActionBarContributor().setActiveEditor(this);
				}

				return;
			}

			// A successful activation clears earlier designer markers.
			releaseDesignerMarkers();
		}
		previousPage = newPageIndex;
		super.pageChange(newPageIndex);

		if(recalculate) closePages();

		// Diagram pages are skipped; any other page is pushed to the Properties view.
		if(!(activeEditor instanceof SchemaGraphicalEditor))
			updateProperty(activeEditor);

		updateOutline(activeEditor);
	}

	public Object getAdapter(Class aType)
	{
		if(IContentOutlinePage.class.equals(aType))
		{
			// No outline page is supplied; the outline is refreshed later instead.
			Display.getCurrent().asyncExec(new Runnable()
					{
						public void run()
						{
							updateOutline(getActiveEditor());
						}
					});
			return null;
		}
		Object result = super.getAdapter(aType);
		if(result != null) return result;
		// Answered only when the superclass returns nothing for this type.
		if(IContributedContentsView.class.equals(aType)) return this;
		// After dispose there is no active page (the workbench still asks while closing).
		IEditorPart editor = getActivePage() < 0 ? null : getEditor(getActivePage());
		if(editor instanceof SchemaGraphicalEditor)
		{
			result = ((SchemaGraphicalEditor)editor).getAdapter(aType);
			if(result != null) return result;
		}
		return null;
	}

	public void dispose()
	{
		// Points the Outline at this editor before disposal, then removes the listener added in
		// createPages.
		updateOutline(this);
		if(partService != null) partService.removePartListener(partListener);
		super.dispose();
	}

	/**
	 * Walks imports, includes and redefines depth-first; aChecked holds schemas already visited,
	 * so cycles and shared schemas are handled once. Only file: locations are recorded, each URL
	 * once and never documentUrl, and only when lastModified is positive, which leaves out missing
	 * files.
	 */
	protected void collectDependencies(XSSchema aDoc, HashMap aChecked)
	{
		if(aDoc == null) return;
		if(aChecked.get(aDoc) != null) return;
		aChecked.put(aDoc,aDoc);

		String systemID = aDoc.getSchemaLocation();
		if(systemID != null)
		{
			try
			{
				URL url = new URL(systemID);
				if(url.getProtocol().equals("file")) //$NON-NLS-1$
				{
					// Check for duplication.
					boolean duplicated = url.equals(documentUrl);
					for(int i=0; !duplicated && i<dependencyUrls.size(); i++)
					{
						duplicated = url.equals((URL)dependencyUrls.elementAt(i));
					}
					if(!duplicated)
					{
						File file = new File(url.getFile());
						long timestamp = file.lastModified();
						if(timestamp > 0)
						{
							dependencyUrls.addElement(url);
							dependencyTimestamps.addElement(new Long(timestamp));
						}
					}
				}
			}
			catch(Throwable x)
			{
			}
		}

		int i;
		XSLink[] links = aDoc.getImport();
		for(i=0; i<links.length; i++)
		{
			collectDependencies(links[i].getSchema(),aChecked);
		}

		links = aDoc.getInclude();
		for(i=0; i<links.length; i++)
		{
			collectDependencies(links[i].getSchema(),aChecked);
		}

		links = aDoc.getRedefine();
		for(i=0; i<links.length; i++)
		{
			collectDependencies(links[i].getSchema(),aChecked);
		}
	}

	/**
	 * Returns the IWorkbenchPart that this part considers to be its
	 * 'active part'. For example, this may delegate to an active nested
	 * editor in the case of a multi-page formatting part.
	 *
	 * @return the active IWorkbenchPart for this part
	 */
	public IWorkbenchPart getContributingPart()
	{
		return getActiveEditor();
	}

	// Check if the corresponding XSD file does not changed since designer was newly opened.
	public void checkDoesNotChange()
	{
		// The first call for a schema records timestamps and returns; later calls compare them. On
		// a mismatch the user is asked to reload, and yes closes extra pages and rebuilds the
		// model, falling back to the source page with a marker when no schema results.
		XSSchema schema = diagramEditor.getSchema();
		if(schema == null) return;

		// A different schema object invalidates the records, so this call re-records instead of
		// comparing.
		if(checkedSchema != schema) checkedSchema = null;
		if(checkedSchema != null)
		{
			boolean allequal = true;
			String  changedFile = null;
			for(int i=0,n=dependencyUrls.size(); i<n; i++)
			{
				URL url = (URL)dependencyUrls.elementAt(i);
				Long timestamp = (Long)dependencyTimestamps.elementAt(i);
				File file = new File(url.getFile());
				// Example: recorded 1000, file now reports 2000, so the check fails and the loop
				// stops at that file; a deleted file reports 0 and fails too.
				allequal = timestamp.longValue() == file.lastModified();
				if(!allequal)
				{
					changedFile = url.getFile();
					break;
				}
			}
			if(allequal) return;

			checkedSchema = schema;
			dependencyUrls.clear();
			dependencyTimestamps.clear();
			boolean refresh = MessageDialog.openQuestion(
									 null,Messages.getString("common.warning"),	//$NON-NLS-1$
									 Messages.setInternalVariable(Messages.getString("model.changed"),"%name",changedFile)); //$NON-NLS-1$ //$NON-NLS-2$
			// Answering no falls through to re-record the current timestamps, so the same change
			// is not asked about again.
			if(refresh)
			{
				closePages();
				ModelException error = diagramEditor.refreshModel();
				if(diagramEditor.getSchema() == null)
				{
					setActivePage(getSourcePageIndex());
					reportError(error);
				}
				return;
			}
		}

		checkedSchema = schema;
		dependencyUrls.clear();
		dependencyTimestamps.clear();
		try
		{
			// An unparsable system ID leaves both lists empty, so later calls compare nothing and
			// return.
			documentUrl = new URL(diagramEditor.getDocumentSystemID());
		}
		catch(MalformedURLException x)
		{
			return;
		}
		collectDependencies(schema,new HashMap());
	}

	public boolean isSaveAsAllowed()
	{
		// Diagram pages always allow Save As; doSaveAs then runs the active editor's export action
		// when it is available and enabled.
		if(getActiveEditor() instanceof SchemaGraphicalEditor) return true;
		return super.isSaveAsAllowed();
	}

	public void doSaveAs()
	{
		IAction action = XmlActionsPool.getActionFromID(getActiveEditor(),IDEConstants.XML_DOCUMENT_EXPORT_ACTION_ID);
		if(action != null && action.isEnabled())
		{
			action.run();
		}
		else super.doSaveAs();
	}

	protected void setInput(IEditorInput input)
	{
		super.setInput(input);
		// diagramEditor is still null when input is set before createPages; afterwards a different
		// input closes the extra pages and reloads the main diagram.
		if(diagramEditor!=null && diagramEditor.getEditorInput()!=input)
		{
			closePages();
			diagramEditor.updateDocument(getDocumentProvider(),input);
		}

		for(int i=0,n=getPageCount(); i<n; i++)
		{
			IEditorPart editor = getEditor(i);
			if(editor instanceof SchemaGraphicalEditor) ((SchemaGraphicalEditor)editor).setEditorInput(input);
		}
	}

	public InputSource createXSDInputSource()
	{
		return InputSourceUtils.createInputSource(this,getDocumentProvider(),true);
	}

	/**
	 * Refreshes the Outline for the active nested editor whenever the workbench activates this
	 * multi-page editor; activations of other parts are ignored.
	 */
	static class PartListener extends TraceablePartListener
	{
		private final XSDMultiPageEditor editor;

		PartListener(XSDMultiPageEditor aEditor)
		{
			editor = aEditor;
		}

		public void partActivated(IWorkbenchPart part)
		{
			if(part == editor) editor.updateOutline(editor.getActiveEditor());
		}
	}
}
