/*
 * Runs a multi-page Eclipse editor for WSDL files: one text source page followed by form pages
 * (overview, definition, import, types, message, port type, binding, service), each hosted in its
 * own ScrolledComposite and kept in editorForms by page id. The source page's text is the shared
 * model. init reads the file through initDocument, refreshDocument reparses the source text
 * through ValidationAction into definition and document, and the setNewDocument and
 * setNewSourceString methods write a changed model back into the source with a declaration built
 * from the version and encoding state. Each tab switch reparses the source and then reloads the
 * form pages that the shown page draws on. Error, warning and WSDL-error vectors collect
 * validation output for ShowErrorAction, and a workspace listener follows moves and deletions of
 * the edited file.
 */
package com.prireren.xmlstudio.wsdleditor.editor;

import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.multipage.XmlMultiPageEditor;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.wsdleditor.DialogConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.actions.ShowErrorAction;
import com.prireren.xmlstudio.wsdleditor.actions.ValidationAction;
import com.prireren.xmlstudio.wsdleditor.actions.WSDLDocumentValidateAction;
import com.prireren.xmlstudio.wsdleditor.dialogs.NoticeDialog;
import com.prireren.xmlstudio.wsdleditor.document.WriteDocument;
import com.prireren.xmlstudio.wsdleditor.document.WsdlDocument;
import com.prireren.xmlstudio.wsdleditor.document.XMLReader;
import com.prireren.xmlstudio.wsdleditor.outline.WsdlOutlinePage;
import com.prireren.xmlstudio.wsdleditor.pages.BindingPage;
import com.prireren.xmlstudio.wsdleditor.pages.DefinitionPage;
import com.prireren.xmlstudio.wsdleditor.pages.ImportPage;
import com.prireren.xmlstudio.wsdleditor.pages.MessagePage;
import com.prireren.xmlstudio.wsdleditor.pages.OverviewPage;
import com.prireren.xmlstudio.wsdleditor.pages.PortTypePage;
import com.prireren.xmlstudio.wsdleditor.pages.ServicePage;
import com.prireren.xmlstudio.wsdleditor.pages.TypePage;
import com.prireren.xmlstudio.wsdleditor.pages.TypePageViewer;
import com.prireren.xmlstudio.wsdleditor.pages.WSDLFormPage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WsdlEditor extends XmlMultiPageEditor
{
	/**
	 * Adds the WSDL validate action under the shared XML validate action id, after the superclass
	 * has registered its own actions.
	 */
	protected void registerActions() 
	{
		super.registerActions();

		actionRegistry.registerAction(new WSDLDocumentValidateAction(this), IDEConstants.XML_DOCUMENT_VALIDATE_ACTION_ID);
	}

    /**
     * Created in createSourcePage; the text of its IDocument is what refreshDocument reparses and
     * what the setNew methods overwrite.
     */
    private SourcePage sourcePage;
    /**
     * Serializes DOM elements and builds XML declarations; created in init before the first parse.
     */
    private WriteDocument writer;
	/**
	 * Replaced on every initDocument; it supplies the detected encoding, the default encoding and
	 * the header, so setEncoding(null) only works after a first initDocument.
	 */
	private XMLReader reader;

    /**
     * The last parsed WSDL model and its DOM, replaced together by initDocument and
     * refreshDocument.
     */
    private Definition definition;
    private Document   document;
    /**
     * Kept so dispose can unregister the same listener instance.
     */
    private IResourceChangeListener resourceListener;

    /**
     * Current declaration values; the two flags below decide whether writer.createDeclaration
     * writes them out.
     */
    private String version  = "";
    private String encoding = "";

    private boolean versionDeclared  = false;
    private boolean encodingDeclared = false;

    /**
     * Passed to every ValidationAction; setRetrieve changes it and reparses at once.
     */
    private boolean retrieve = false;
    private boolean deletable = false;
    /**
     * Set to true each time this class resets the outline's input; it is cleared only through
     * setOutlineRefreshed.
     */
    private boolean outlineRefreshed = false;

    /**
     * Holds pairs: an error message followed by its result code as text (see appendError).
     */
    private Vector<String> errorVector     = new Vector<String>();
    /**
     * Holds pairs: a warning message followed by its node string (see appendWarning).
     */
    private Vector<String> warningVector   = new Vector<String>();
    /**
     * Holds single WSDL error messages, filled by appendWsdlError and by a WSDLException in
     * setNewDocument.
     */
    private Vector<String> wsdlErrorVector = new Vector<String>();
    private Vector<String> bufferVector;

    private WsdlOutlinePage outlinePage;
    private ShowErrorAction showErrorAction;
    /**
     * Filled by createFormPages; it stays empty when isRegistered2 is false, so every page getter
     * below then returns null.
     */
    private Map<String, WSDLFormPage> editorForms = new HashMap<String, WSDLFormPage>();

    /**
     * Plain map lookup; returns null for an unknown id or when the form pages were never created.
     */
    public WSDLFormPage getEditorForm(String pageId) 
    {
        if ( pageId == null ) return null;

				return editorForms.get(pageId);
    }

    /**
     * Finds the tab that shows a form page by comparing each tab's control with the page's
     * ScrolledComposite by identity, since that composite is what createFormPages handed to
     * addPage. Returns -1 for a null id, an unknown page, or an editor with no tabs.
     */
    public int getEditorFormIndex(String pageId) 
    {
        if ( pageId == null ) 
            return -1;

        WSDLFormPage contract = editorForms.get(pageId);
        if ( contract == null || getPageCount() <= 0 ) return -1;

        for ( int i = 0; i < getPageCount(); i++ ) 
        {
            if ( getControl(i) == contract.getScrolledComposite() ) 
                return i;
        }

        return -1;
    }

    protected WSDLFormPage createPage(String pageId) 
    {
        if ( pageId == null ) return null;

        // Each form page builds its widgets inside its own scrolled composite with both scroll
        // bars; the composite, not the page, becomes the tab control.
        ScrolledComposite composite = new ScrolledComposite(getContainer(), SWT.H_SCROLL | SWT.V_SCROLL);

				ScrollBar verticalBar = composite.getVerticalBar();
				// One click on a vertical scroll arrow moves 10 pixels.
				verticalBar.setIncrement(10);

				// The ids below are tested in turn; an id that matches none of them gets null, and
				// createFormPages then skips it.
				if ( "wsdl.page.overview".equals(pageId) )
        {
						OverviewPage overviewPage = new OverviewPage(composite, this);

            overviewPage.setPageID(pageId);
            overviewPage.setPageLabel(PageConstants.PAGE_OVERVIEW);

            // Only the overview tab gets a help context id.
            PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.prireren.xstudio.help.pdf.wsdl_overview");
            return overviewPage;
        }

				if ( "wsdl.page.definition".equals(pageId) )
        {
						DefinitionPage definitionPage = new DefinitionPage(composite, this);

						definitionPage.setPageID(pageId);
						definitionPage.setPageLabel(PageConstants.PAGE_DEFINITION);

            return definitionPage;
        }

				if ( "wsdl.page.import".equals(pageId) )
        {
						ImportPage importPage = new ImportPage(composite, this);

						importPage.setPageID(pageId);
						importPage.setPageLabel(PageConstants.PAGE_IMPORT);

            return importPage;
        }

				if ( "wsdl.page.types".equals(pageId) )
        {
						TypePage typePage = new TypePage(composite, this);

						typePage.setPageID(pageId);
						typePage.setPageLabel(PageConstants.PAGE_TYPE);

            return typePage;
        }

				if ( "wsdl.page.message".equals(pageId) )
        {
						MessagePage messagePage = new MessagePage(composite, this);

						messagePage.setPageID(pageId);
						messagePage.setPageLabel(PageConstants.PAGE_MESSAGE);

            return messagePage;
        }

				if ( "wsdl.page.porttype".equals(pageId) )
        {
						PortTypePage portTypePage = new PortTypePage(composite, this);

						portTypePage.setPageID(pageId);
						portTypePage.setPageLabel(PageConstants.PAGE_PORTTYPE);

            return portTypePage;
        }

				if ( "wsdl.page.binding".equals(pageId) )
        {
						BindingPage bindingPage = new BindingPage(composite, this);

						bindingPage.setPageID(pageId);
						bindingPage.setPageLabel(PageConstants.PAGE_BINDING);

            return bindingPage;
        }

				if ( "wsdl.page.service".equals(pageId) )
        {
						ServicePage servicePage = new ServicePage(composite, this);

						servicePage.setPageID(pageId);
						servicePage.setPageLabel(PageConstants.PAGE_SERVICE);

            return servicePage;
        }

        return null;
    }

    /**
     * The source page is added before any form page, with the editor input itself, so it is the
     * first tab; its index goes into activePageIndex.
     */
    protected void createSourcePage() 
    {
        try 
        {
						sourcePage = new SourcePage();

						activePageIndex = addPage(sourcePage, getEditorInput());
            
						setPageText(activePageIndex, MultiPagePartFactory.getDefault().getLabelProvider().getText("page.source.editor")); 

						sourcePage.setBasicEditor(this);
            // encoding is already set here because init ran initDocument before the pages were
            // created.
            sourcePage.setEncoding(encoding);

						IAction action = createEditorAction("RulerClick");
						// The ruler click action is attached only when createEditorAction returns
						// one.
						if ( action != null ) sourcePage.setAction("RulerClick", action);
        }
        catch ( PartInitException e ) 
				{
						// If the part cannot be created, an error dialog shows the part's status
						// and no source tab is added.
						ErrorDialog.openError(getSite().getShell(), XmlUIMessages.getString("plugin.error.editor.create"), null, e.getStatus());
        }
    }

    /**
     * Save As is always offered.
     */
    public boolean isSaveAsAllowed()
    {
        return true;
    }

    // Called by createPages right after createSourcePage: the form pages follow the source page.
    protected void configure()
    {
        createFormPages();
    }

    /**
     * Array order is tab order after the source tab. createPage returns a page for each of these
     * eight ids, so when the user is registered the map ends up with all eight entries.
     */
    protected void createFormPages() 
    {
        if ( !isRegistered2() )return;

        String[] pageArray = { 
															"wsdl.page.overview",
															"wsdl.page.definition",	
			                         "wsdl.page.import",
			                         "wsdl.page.types",
															"wsdl.page.message",
															"wsdl.page.porttype",
															"wsdl.page.binding",
															"wsdl.page.service"
        };

				for ( int index = 0; index < pageArray.length; index++ ) 
        {
          
					WSDLFormPage currentPage = createPage(pageArray[index]);
					if ( currentPage == null ) continue;

					editorForms.put(pageArray[index], currentPage);

					// The tab index that addPage returns is used at once to set the tab label.
					int pageIndex = addPage(currentPage.getScrolledComposite());
					setPageText(pageIndex, currentPage.getPageLabel());
        }
    }

    // The form pages are only available to registered users
    protected final boolean isRegistered2() 
    {
        if ( !XmlStudioUserManager.getDefault().isRegistered(this, 4) ) 
            return false;
        else 
            return true;

    }

    /**
     * The input's name is what getOpenedEditor compares against editor references.
     */
    public String getFileName()
    {
        IEditorInput input = getEditorInput();
        return input.getName();
    }

    /**
     * Unknown ids do nothing. pageChange is called explicitly after setActivePage so the form data
     * is reloaded the same way as on a tab click.
     */
    public void openEditorForm(String pageId) 
    {
        if ( pageId == null ) return;

        int pageIndex = getEditorFormIndex(pageId);

        if ( pageIndex < 0 ) return;

        setActivePage(pageIndex);
        pageChange(pageIndex);
    }

    /**
     * The encoding is pushed to the source page before the switch. Then the source text is
     * reparsed with validation, and the form page whose composite is the new tab reloads its data.
     * When the new tab is the source page, no form page matches and only the reparse happens.
     * Exceptions are printed and not rethrown, so a failed refresh does not stop the tab switch.
     */
    public void pageChange(int newPageIndex)
    {
        try 
        {
            sourcePage.setEncoding(encoding);

            super.pageChange(newPageIndex);

            refreshEditor(true);

            for ( WSDLFormPage page : editorForms.values() ) 
            {
                if ( page.getScrolledComposite() != getControl(newPageIndex) ) continue;

                refreshPages(page.getPageID());
            }
        }
        catch ( Exception e ) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears all three message vectors before reparsing, so they hold only what this parse
     * reports.
     */
    public void refreshEditor(boolean validate)
    {
        errorVector.clear();
        warningVector.clear();
        wsdlErrorVector.clear();

        refreshDocument(validate);
    }

    /**
     * First clears the used vectors of the definition, message, port type and binding pages. Then
     * it reloads the requested page together with the pages it depends on; for example,
     * "wsdl.page.types" reloads only the definition and type pages. A null or unknown id, as
     * checkValidation passes, reloads all eight pages.
     */
    public void refreshPages(String pageId)
    {
        if ( !isRegistered2() ) return;

				DefinitionPage definitionPage = getDefinitionPage();

        definitionPage.clearUsedVector();
        getMessagePage().clearUsedVector();
        getPortTypePage().clearUsedVector();
        getBindingPage().clearUsedVector();

        sourcePage.setEncoding(encoding);

        if ( "wsdl.page.overview".equals(pageId) )
        {
            getOverviewPage().setPageData();
        }
        else if ( "wsdl.page.definition".equals(pageId) )
        {
						definitionPage.setPageData();
        }
        else if ( "wsdl.page.import".equals(pageId) )
        {
						definitionPage.setPageData();
						getImportPage().setPageData();
            getMessagePage().setPageData();
            getBindingPage().setPageData();
            getServicePage().setPageData();
        }
        else if ( "wsdl.page.types".equals(pageId) )
        {
						definitionPage.setPageData();
						getTypePage().setPageData();
        }
        else if ( "wsdl.page.message".equals(pageId) )
        {
            definitionPage.setPageData();
						getTypePage().setPageData();
            getMessagePage().setPageData();
            getPortTypePage().setPageData();
        }
        else if ( "wsdl.page.porttype".equals(pageId) )
        {
            definitionPage.setPageData();
						getImportPage().setPageData();
						getTypePage().setPageData();
            getMessagePage().setPageData();
            getPortTypePage().setPageData();
            getBindingPage().setPageData();
        }
        else if ( "wsdl.page.binding".equals(pageId) )
        {
            definitionPage.setPageData();
			getImportPage().setPageData();
            getPortTypePage().setPageData();
            getBindingPage().setPageData();
            getServicePage().setPageData();
        }
        else if ( "wsdl.page.service".equals(pageId) )
        {
            definitionPage.setPageData();
			getImportPage().setPageData();
            getBindingPage().setPageData();
            getServicePage().setPageData();
        }
        else
        {
            getOverviewPage().setPageData();
            definitionPage.setPageData();
			getImportPage().setPageData();
            getTypePage().setPageData();
            getMessagePage().setPageData();
            getPortTypePage().setPageData();
            getBindingPage().setPageData();
            getServicePage().setPageData();
        }
    }

    /**
     * Only file inputs are accepted, because initDocument and the resource listener both need the
     * IFile behind the input.
     */
    public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException
    {
        if ( !(editorInput instanceof IFileEditorInput) ) 
            throw new PartInitException("Invalid input");

        super.init(site, editorInput);

        // Sets a JVM-wide system property, so it affects every reader of that key in the process
        // and not only this editor.
        System.setProperty("com.prireren.xml.DefaultEncoding" , "UTF-8");

        writer = new WriteDocument(this);
        // Parses the file with validation before any page exists, so definition and document are
        // ready when the pages are built.
        initDocument(true);

        bufferVector = new Vector<String>();

        registerResourceListener();

        // The action is created after the first parse and is used later to show the collected
        // messages.
        showErrorAction = new ShowErrorAction(this);
				showErrorAction.init();
    }

    /**
     * When the reader found an XML header, the writer keeps it as is. Otherwise an encoding
     * different from the reader's default is declared together with version 1.0. With no encoding,
     * or with the default one, both settings are cleared, so nothing is declared and the defaults
     * apply.
     */
    private void applyDeclaration()
    {
        String header = reader.getXMLHeader();

        if ( header != null ) 
            writer.setDeclaration(header);
        else 
        {
            String encoding = reader.getEncoding();
            if ( encoding != null && !encoding.equals(reader.getDefaultEncoding())) 
            {
                setVersion("1.0");
                setEncoding(encoding);
            }
            else
            {
                setVersion(null);
                setEncoding(null);
            }
        }
    }

    /**
     * Null means the declaration leaves out the version, while the stored value still falls back
     * to "1.0".
     */
    public void setVersion(String version)
    {
        if (version == null)
        {
            this.versionDeclared = false;
            this.version = "1.0";
        }
        else
        {
            this.versionDeclared = true;
            this.version = version;
        }
    }

    /**
     * Null means the declaration leaves out the encoding, while the stored value falls back to the
     * reader's default, so reader must already exist.
     */
    public void setEncoding(String encoding)
    {
        if ( encoding == null )
        {
            this.encodingDeclared = false;
            this.encoding = reader.getDefaultEncoding();
        }
        else
        {
            this.encodingDeclared = true;
            this.encoding = encoding;
        }
    }

    /**
     * Converts the model to a DOM with the WSDL4J writer, serializes the root element, puts the
     * current declaration in front and replaces the source text. definition is assigned before the
     * conversion, so after a failure it holds the new model while document still holds the old
     * DOM.
     */
    public void setNewDocument(Definition definition)
    {
        this.definition = definition;

        String msg = "";
        try 
        {
            WSDLWriter wsdlWriter = WSDLFactory.newInstance().newWSDLWriter();
            this.document = wsdlWriter.getDocument(this.definition);
            Element docElement = this.document.getDocumentElement();

            // The declaration is built from the current state before detectDeclaration looks at
            // the newly written text.
            String declare = writer.createDeclaration(versionDeclared, encodingDeclared, version, encoding);
            String xmlString = writer.write(docElement, null);

            writer.detectDeclaration(xmlString);

            sourcePage.getDocument().set(declare + xmlString);
            sourcePage.setEncoding(encoding);

            // The outline is reset only if it was already created through getAdapter.
            if ( this.outlinePage != null ) 
            {
                this.outlineRefreshed = true;
                this.outlinePage.setInput();
            }
        }
        catch (WSDLException e) 
        {
            msg = e.getLocalizedMessage();
            new NoticeDialog(this, getSite().getShell(), msg, DialogConstants.CLOSE);
            wsdlErrorVector.add(e.getMessage());
            // A WSDLException also goes into the WSDL error list and is shown at once; any other
            // failure only opens the notice dialog.
            showErrorAction.run(true);
        }
        catch (Exception e) 
        {
            msg = e.getLocalizedMessage();
            new NoticeDialog(this, getSite().getShell(), msg, DialogConstants.CLOSE);
        }
    }

    /**
     * document is assigned only after the source text has been replaced, so a failure keeps the
     * previous DOM. definition is not rebuilt here; it changes only on the next reparse.
     */
    public void setNewDocument(Document newDocument)
    {
        String msg = "";
        try 
        {
            Element docElement = newDocument.getDocumentElement();

            String declaration = writer.createDeclaration(versionDeclared, encodingDeclared, version, encoding);
            String xmlString = writer.write(docElement, null);

            writer.detectDeclaration(xmlString);

            sourcePage.getDocument().set(declaration + xmlString);
            sourcePage.setEncoding(encoding);

            this.document = newDocument;

            if ( this.outlinePage != null ) 
            {
                this.outlineRefreshed = true;
                this.outlinePage.setInput();
            }
        }
        catch (Exception e) 
        {
            msg = e.getLocalizedMessage();
            new NoticeDialog(this, getSite().getShell(), msg, DialogConstants.CLOSE);
        }
    }

    /**
     * Reads the saved file contents, not the editor text. The reader determines the encoding and
     * the stream is closed in finally. Then ValidationAction parses the file at its local path.
     * Any failure opens a notice dialog and leaves the previous model in place.
     */
    public void initDocument(boolean validate)
    {
        try
        {
            IFile file = ((IFileEditorInput)getEditorInput()).getFile();

            InputStream stream = file.getContents(false);
            try
            {
                reader = new XMLReader(stream);
                encoding = reader.getEncoding();
            }
            finally
            {
                stream.close();
            }

            if( file == null ) return;

            File wsdl = file.getLocation().toFile();

            ValidationAction verify = new ValidationAction(this, wsdl, validate, retrieve);
            WsdlDocument wsdlDocument = verify.buildWsdlDocument(this, retrieve);

            this.definition = wsdlDocument.getDefinition();
	        this.document = wsdlDocument.getDocument();

            // sourcePage is still null during init, so the encoding is pushed only on later calls
            // such as showSourcePage.
            if ( sourcePage != null ) sourcePage.setEncoding(encoding);
        }
        catch (Exception e) 
        {
            new NoticeDialog(this, getSite().getShell(), e.getLocalizedMessage(), DialogConstants.CLOSE);
        }
    }

    /**
     * Does nothing for unregistered users. The current source text is encoded to bytes in the
     * current encoding and parsed from memory. For example, if the encoding name is unsupported,
     * getBytes throws, the stack trace is printed, and definition and document keep their previous
     * values.
     */
    public void refreshDocument(boolean validate)
    {
        if ( !isRegistered2() ) return;

        try 
        {
            IDocument xmlDocument = sourcePage.getDocument();

            if ( xmlDocument == null ) return;

            String xmlString = xmlDocument.get();
            writer.detectDeclaration(xmlString);

            InputStream stream = new ByteArrayInputStream(xmlString.getBytes(encoding));
            ValidationAction verify = new ValidationAction(this, stream, validate, retrieve);
            WsdlDocument wsdlDocument = verify.buildWsdlDocument(this, retrieve);

            stream.close();

            this.definition = wsdlDocument.getDefinition();
	        this.document = wsdlDocument.getDocument();

            sourcePage.setEncoding(encoding);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the source page or its document does not exist yet.
     */
    public String getSourceString()
    {
        if ( sourcePage == null ) return null;

        if( sourcePage.getDocument() != null )
        {
            return sourcePage.getDocument().get();
        }
        else 
            return null;
    }

    /**
     * The given text is expected without a declaration, because the current declaration is put in
     * front of it. The model is reparsed and the outline reset only when an outline exists;
     * otherwise definition and document wait for the next refresh.
     */
    public void setNewSourceString(String xmlDocumentString)
    {
        IDocument xmlDocument = sourcePage.getDocument();

        String declaration = writer.createDeclaration(versionDeclared, encodingDeclared, version, encoding);
        writer.detectDeclaration(xmlDocumentString);

        xmlDocument.set(declaration + xmlDocumentString);
        sourcePage.setEncoding(encoding);

        if ( this.outlinePage != null ) 
        {
            this.outlineRefreshed = true;
            refreshDocument(false);
            this.outlinePage.setInput();
        }
    }

    /**
     * Changing the flag reparses the source text with validation at once.
     */
    public void setRetrieve(boolean value)
    {
        this.retrieve = value;
        refreshDocument(true);
    }

    public Definition getDefinition()
    {
        return this.definition;
    }

    public Document getDocument()
    {
        return this.document;
    }

    public OverviewPage getOverviewPage()
    {
        return (OverviewPage)editorForms.get("wsdl.page.overview");
    }

    public DefinitionPage getDefinitionPage()
    {
        return (DefinitionPage)editorForms.get("wsdl.page.definition");
    }

    public ImportPage getImportPage()
    {
        return (ImportPage)editorForms.get("wsdl.page.import");
    }

    public TypePage getTypePage()
    {
        return (TypePage)editorForms.get("wsdl.page.types");
    }

    /**
     * Reloads the type page's data before handing out its viewer, so the viewer reflects the
     * current model.
     */
    public TypePageViewer getTypePageViewer()
    {
        getTypePage().setPageData();
        return getTypePage().getTypePageViewer();
    }

    public PortTypePage getPortTypePage()
    {
        return (PortTypePage)editorForms.get("wsdl.page.porttype");
    }

    public MessagePage getMessagePage()
    {
        return (MessagePage)editorForms.get("wsdl.page.message");
    }

    public BindingPage getBindingPage()
    {
        return (BindingPage)editorForms.get("wsdl.page.binding");
    }

    public ServicePage getServicePage()
    {
        return (ServicePage)editorForms.get("wsdl.page.service");
    }

    public SourcePage getSourcePage()
    {
        return this.sourcePage;
    }

    /**
     * Returns the live vector with its message and code pairs, not a copy.
     */
    public Vector getErrorVector()
    {
        return this.errorVector;
    }

    public Vector getWarningVector()
    {
        return this.warningVector;
    }

    public Vector getWSDLErrorVector()
    {
        return this.wsdlErrorVector;
    }

    public String getEncoding()
    {
        return this.encoding;
    }

    /**
     * Removes every space, tab, CR and LF anywhere in the string, not only at the ends; for
     * example " a b\n" becomes "ab".
     */
    public String stringTrim(String sourceString)
    {
        if ( sourceString == null ) return null;

        int length = sourceString.length();
        StringBuffer buffer = new StringBuffer();

        for ( int i = 0; i < length; i++ )
        {
            char c = sourceString.charAt(i);

            if( c != ' ' && c != '\t' && c != '\n' && c != '\r' )
                buffer.append(c);
        }

        return buffer.toString();
    }

    /**
     * Sorts in place by natural ordering, so all elements must be mutually Comparable or
     * Arrays.sort throws ClassCastException; then refills the same vector in order.
     */
    public void sort(Vector vector)
    {
        if ( vector == null || vector.size() < 1 ) return;

        Object[] array = vector.toArray();
        if ( array == null ) return;

        Arrays.sort(array);
        vector.clear();

        for ( int i = 0; i < array.length; i++ ) 
        {
            vector.add(i, array[i]);
        }
    }

    /**
     * The edited resource is captured once here, so the listener keeps comparing against the path
     * the editor had when it was registered.
     */
    private void registerResourceListener()
    {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();

        if ( workspace == null ) return;

        final IResource res = XmlEditorUtils.getEditorResource(this);

        resourceListener = new IResourceChangeListener()
				{
					public void resourceChanged(final IResourceChangeEvent event)
					{
						final IResourceDelta delta = event.getDelta();
         
						try 
						{
							// The visitor returns true, so the whole delta tree is walked.
							delta.accept(new IResourceDeltaVisitor()
							{
								public boolean visit(IResourceDelta delta) throws CoreException
								{
									int kind = delta.getKind();
									int flags = delta.getFlags();

									if ( kind == IResourceDelta.ADDED ) 
									{
										// An added file that was moved here from this editor's
										// resource is opened in an editor, but only while this
										// editor is still found open.
										if ( (flags & IResourceDelta.MOVED_FROM) != 0
												&& delta.getResource() instanceof IFile
												&& res.getFullPath().equals(delta.getMovedFromPath()) ) 
										{
											if ( getOpenedEditor() != null )
											{
												openFileEditor((IFile)delta.getResource());
											}
										}
									}

									// Any removal delta, seen while the edited file no longer
									// exists, closes this editor without saving.
									if ( kind == IResourceDelta.REMOVED && !res.exists() ) 
									{
										IEditorPart editor = getOpenedEditor();

										if ( editor != null )
										{ 
											closeFileEditor(editor);
										}
									}

									return true;
								}
							});
						}
						catch (CoreException e) 
						{
							e.printStackTrace();
						}
          }
				};
         
        workspace.addResourceChangeListener(resourceListener);
    }

    /**
     * Keeps at most one pair per message: a second call with the same text adds nothing, even if
     * it has another result code.
     */
    public void appendError(String errorString, int result)
    {
        String resultString = String.valueOf(result);

        if ( !errorVector.contains(errorString) )
        {
            errorVector.add(errorString);
            errorVector.add(resultString);
        }
    }

    public void appendWarning(String errMsg, String nodeString)
    {
        if (!warningVector.contains(errMsg))
        {
            warningVector.add(errMsg);
            warningVector.add(nodeString);
        }
    }

    public void appendWsdlError(String errString)
    {
        if (!wsdlErrorVector.contains(errString))
        {
            wsdlErrorVector.add(errString);
        }
    }

    /**
     * Reparses with validation before returning the nested editor, so the model matches the source
     * text.
     */
    public IEditorPart getEditorPart(int index)
    {
        refreshEditor(true);
        return super.getEditor(index);
    }

    /**
     * Reparses, reloads all form pages through the null id, and then shows the collected messages.
     */
    public void checkValidation(boolean validate)
    {
        errorVector.clear();
        warningVector.clear();
        wsdlErrorVector.clear();

        refreshEditor(validate);
        refreshPages(null);
        showErrorAction.run(validate);
    }

    /**
     * Only errors and WSDL errors count; warnings do not.
     */
    public boolean hasError()
    {
        if ( errorVector.isEmpty() && wsdlErrorVector.isEmpty() )
            return false;
        else
            return true;
    }

    /**
     * A dirty editor reparses its unsaved text, while a clean one rereads the file. Warnings are
     * cleared before the messages are shown, so the error display lists only errors.
     */
    public void showSourcePage()
    {
        if ( isDirty() ) 
			refreshDocument(true);
        else 
			initDocument(true);

        warningVector.clear();
        showErrorAction.run(true);
        setActivePage(getSourcePageIndex());
    }

    /**
     * The overview and types ids have no branch and are ignored, as are null ids.
     */
    public void showItem(String formPageId, String itemId, String addId)
    {
        if ( formPageId == null || itemId == null ) return;

        if ( "wsdl.page.definition".equals(formPageId) )
        {
            getDefinitionPage().showItem(itemId);
        }
        else if ( "wsdl.page.import".equals(formPageId) )
        {
            getImportPage().showItem(itemId);
        }
        else if ( "wsdl.page.message".equals(formPageId) )
        {
            getMessagePage().showItem(itemId, addId);
        }
        else if ( "wsdl.page.porttype".equals(formPageId) )
        {
            getPortTypePage().showItem(itemId, addId);
        }
        else if ( "wsdl.page.binding".equals(formPageId) )
        {
            getBindingPage().showItem(itemId, addId);
        }
        else if ( "wsdl.page.service".equals(formPageId) )
        {
            getServicePage().showItem(itemId, addId);
        }
    }

    /**
     * Searches the site's workbench page for the reference that shows this editor's input; any
     * exception is printed and yields null.
     */
    public IEditorPart getOpenedEditor()
    {
        try 
        {
            IEditorSite site = getEditorSite();
            if(site == null) return null;
            
            IWorkbenchPage page = site.getPage();
            if(page == null) return null;

            IEditorPart openedEditor = null;
            IEditorReference[]   editorRefs = page.getEditorReferences(); 

            for ( int i = 0; i < editorRefs.length; i++ ) 
            {
	            IEditorReference editorRef = editorRefs[i];

	            // Editors are matched by input name and then by editor input, so a file with the
	            // same name in a different folder does not match.
	            // getEditor(false) does not restore a lazily loaded editor, so it can return null.
	            if( editorRef.getName().equals(getFileName()) && getEditorInput().equals(editorRef.getEditorInput()) ) 
	            {
		            openedEditor = editorRef.getEditor(false);
		            return openedEditor;
	            }
            }

            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs later on the display thread, because resource change notifications can arrive on other
     * threads; the editor closes without a save prompt.
     */
    private void closeFileEditor(final IEditorPart editor)
    {
        getSite().getShell().getDisplay().asyncExec(new Runnable()
				{
					public void run()
					{
						getSite().getPage().closeEditor(editor, false);
					}
				});
    }

    /**
     * Runs later on the display thread and opens the file in the active window's page with the
     * editor IDE.openEditor picks for it.
     */
    private void openFileEditor(final IFile file)
    {
        getSite().getShell().getDisplay().asyncExec(new Runnable()
				{
					public void run()
					{
						IWorkbenchWindow  window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						IWorkbenchPage    page = window.getActivePage();

						try 
						{
							IDE.openEditor(page, file);
						}
						catch (PartInitException e) 
						{
							e.printStackTrace();
						}
					}
				});
    }

    /**
     * The listener is removed before the superclass disposes the pages.
     */
    public void dispose()
    {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        if ( workspace == null ) return;
        workspace.removeResourceChangeListener(resourceListener);

        super.dispose();
    }

    public void setDeletable(boolean value)
    {
        this.deletable = value;
    }

    public boolean isDeletable()
    {
        return this.deletable;
    }

    /**
     * An outline request is answered by createOutlinePage; all other adapters go to the
     * superclass.
     */
    public Object getAdapter(Class type)
    {
        if ( IContentOutlinePage.class.equals(type) ) return createOutlinePage();

        return super.getAdapter(type);
    }

    protected IContentOutlinePage createOutlinePage()
    {
        // No outline exists until a model has been parsed and the user is registered. After that,
        // one instance is created and reused.
        if ( definition == null || !isRegistered2() ) return null;

        if ( outlinePage == null ) outlinePage = new WsdlOutlinePage(this); 

        return outlinePage;
    }

    /**
     * Public access to the inherited protected getActivePage.
     */
    public int getActivePageIndex()
    {
        return getActivePage();
    }

    public boolean isOutlineRefreshed()
    {
        return this.outlineRefreshed;
    }

    public void setOutlineRefreshed(boolean value)
    {
        this.outlineRefreshed = value;
    }

}
