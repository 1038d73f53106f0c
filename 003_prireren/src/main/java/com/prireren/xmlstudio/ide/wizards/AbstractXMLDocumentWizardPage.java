package com.prireren.xmlstudio.ide.wizards;

import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;
import com.prireren.xml.xerces.validator.XMLGrammarManager;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDERepositoryManager;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.xml.schema.DOMNodeGeneratorProvider;

import org.apache.xerces.impl.xs.XSElementDecl;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract Implementation of a wizard page for the creation of XML documents.
 */

public abstract class AbstractXMLDocumentWizardPage extends WizardPage{
	
	/**
	 * Prefix for the resource-string keys of the grammar page components; callers append names
	 * such as "button.load".
	 */
	protected static final String GRAMMAR_COMPONENT_PREFIX = "xmlstudio.ide.user.dlg.create_xml_grammar.comp.";
	
	/**
	 * Message displayed to the user if the grammar loader is not valid.
	 */
	public final static String ERR_MSG_GRAMMAR_LOADER = IDEErrorMessages.getErrorMessage(91);
	
	
	/**
	 * The tooltip string for the grammar selection button.
	 */
	public static final String GRAMMAR_SELECTION_TOOLTIP = IDEUserResources.getActionTooltip("load_grammar");
	
	/**
	 * Error message displayed to the user when no license is available.
	 */
	public static final String ERR_MSG_NO_LICENSE = IDEErrorMessages.getErrorMessage(99);
		
	// XSGrammar
	private XSGrammar grammar;
	
	// SWT constants.
	protected final static int SIZING_TEXT_FIELD_WIDTH = 250;
	
	// SWT events Listeners
	private IDoubleClickListener doubleClickListener;
	private ISelectionChangedListener selectionChangedListener;
	private SelectionListener selectionListener;
	
	// Selection
	protected ISelection selection = StructuredSelection.EMPTY;
	
	/**
	 * Execute the runnable into a busy indication. If the runnable is null
	 * do nothing.
	 * @param runnable
	 */
	protected void runBusy(Runnable runnable){
		if(runnable == null)return;
		// A null display makes BusyIndicator use the current one. The runnable runs synchronously
		// on the calling thread.
		BusyIndicator.showWhile(null, runnable);
	}
	
	/**
	 * Set the currently selected items.
	 * @param selection
	 */
	protected void setSelection(IStructuredSelection selection){
		// Replaces the initial empty selection; a null argument is stored as given.
		this.selection = selection;
	}
	
	/**
	 * Returns the currently selected selection.
	 * @return
	 */
	protected ISelection getSelection(){
		return selection;
	}
	
	/**
	 * Creates a page composite.
	 * @param parent
	 * @return
	 */
	protected Composite createPageComposite(Composite parent){
		Composite composite = new Composite(parent,SWT.NULL);
    	composite.setLayout(new GridLayout());
    	composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_FILL));
    	composite.setFont(parent.getFont());
    	return composite;
	}
	
	protected Label createLabel(Composite parent, String title){
		Label label = new Label(parent,SWT.NULL);
		label.setText(title);
		label.setLayoutData(new GridData());
		return label;
	}
	
	/**
	 * Returns a <code>ISelectionChangedListener</code>..
	 * @return
	 */
	protected ISelectionChangedListener getSelectionChangedListener(){
		// Listeners are created lazily and reused, so every registration on a control refers to
		// one instance. After dispose clears the field, a later call builds a new one.
		if(selectionChangedListener != null){
			return selectionChangedListener;
		}
		selectionChangedListener = new ISelectionChangedListener(){
			public void selectionChanged(SelectionChangedEvent event) {
				handleSelectionChanged(event);
			}
		};
		return selectionChangedListener;
	}
	
	/**
	 * Returns a <code>SelectionListener</code>..
	 * @return
	 */
	protected SelectionListener getSelectionListener(){
		if(selectionListener != null){
			return selectionListener;
		}
		selectionListener = new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {}

			public void widgetSelected(SelectionEvent e) {
				handleControlSelection(e);
			}
		};
		return selectionListener;
	}
	
	/**
	 * Returns a <code>IDoubleClickListener</code>.
	 * @return
	 */
	protected IDoubleClickListener getDoubleClickListener(){
		if(doubleClickListener != null){
			return doubleClickListener;
		}
		doubleClickListener = new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event) {
				handleDoubleClickSelection(event);
			}
		};
		return doubleClickListener;
	}
	
	/**
	 * Initializes the dialog units for the page.
	 * @param parent
	 */
	protected void initDialogUnits(Composite parent){
	    initializeDialogUnits(parent);
	}
	
	/**
	 * Set the page contol.
	 * @param parent
	 * @param control
	 */
	protected void setPageControl(Composite parent, Control control){
		// The parent argument is ignored; only the given control becomes the page control.
		setControl(control);
	}
	
	/**
	 * Sets the grammar used. Grammar must have been processed.
	 * @param grammar
	 */
	protected void setGrammar(XSGrammar grammar){
		this.grammar = grammar;
	}
	
	/**
	 * Returns the current grammar loaded.
	 * @return
	 */
	protected XSGrammar getGrammar(){
		return grammar;
	}
	
	/**
	 * Creates a new wizard page.
	 * @param pageName
	 */
	public AbstractXMLDocumentWizardPage(String pageName){
		super(pageName);
		// The user manager is refreshed every time a page is constructed, before isRegistered can
		// be queried.
		XmlStudioUserManager.getDefault().refresh();
	}
	
	/**
	 * Creates a new wizard page.
	 * @param pageName
	 * @param title
	 * @param titleImage
	 */
	public AbstractXMLDocumentWizardPage(String pageName,String title, ImageDescriptor titleImage){
		super(pageName,title, titleImage);
		XmlStudioUserManager.getDefault().refresh();
	}

	/**
	 * update the document.
	 */
	protected abstract void updateDocument();
	
	/**
	 * Returns the document that is being modified by this page.
	 * @return
	 */
	protected Document getDocument(){
		// Null whenever the page belongs to a wizard other than XmlDocumentWizard, including
		// before it is added to any wizard.
		if (!(getWizard() instanceof XmlDocumentWizard)){
	        return null;
	    }
	    return ((XmlDocumentWizard) getWizard()).getDocument();
	}
	
	/**
	 * Routines called to process the <code>SelectionChangedEvent</code>.
	 * @param event
	 */
	protected void handleSelectionChanged(SelectionChangedEvent event){}
	
	/**
	 * Routines called to process the <code>DoubleClickEvent</code>..
	 * @param event
	 */
	protected void handleDoubleClickSelection(DoubleClickEvent event){}
	
	protected final boolean isRegistered(Object o, int severity){
		return XmlStudioUserManager.getDefault().isRegistered(o, severity);
	}
	
	/**
	 * Routines called to process the <code>SelectionEvent</code>..
	 * @param e
	 */
	protected void handleControlSelection(SelectionEvent e){}
	
	/**
	 * Function that creates the page's and return the composite's body 
	 * to the caller.
	 * @param parent
	 * @return
	 */
	protected abstract Control createControlInternal(Composite parent);
	
	public final void createControl(Composite parent) {
		// Dialog units are initialised first so that createControlInternal can convert dialog
		// units to pixels.
		initDialogUnits(parent);
    	Control control = createControlInternal(parent);
	    setPageControl(parent, control);
	}
	
	public void dispose(){
		 // Drops the references to the listeners and the grammar before the superclass releases
		 // the page.
		 doubleClickListener = null;
		 selectionChangedListener  = null;
		 selectionListener = null;
		 grammar = null;
		 super.dispose();
	}
	
	/**
	 * Populates the current wizard's document with the specified component.
	 * If the last flag is set to <code>true</code> then attributes values are set to the document's 
	 * node.
	 * @param viewedObject
	 * @param setAttributeValues
	 */
	protected void populateDocument(Object viewedObject, boolean setAttributeValues) {
	    Document document = getDocument();
	    if (document == null) {
	        return;
	    }
	    // Existing content is removed before the type check. A selection that is not an element
	    // declaration, including null, therefore leaves the document without a root element.
	    DOMOperations.removeElementContent(document);
	    if (!(viewedObject instanceof XSElementDecl)){
	    	return;
	    }
	    XSElementDecl rootDeclaration = (XSElementDecl)viewedObject;
	    Element rootElement = null;
	    // A non-null result marks a DTD-based grammar, and the same element is later written as
	    // the DTD location. The grammar may still be null when none has been loaded.
	    Element dtdText = XMLGrammarManager.getDefault().getDTDBasedSchemaGrammar(getGrammar());
	    boolean is_dtd_based_schema_grammar = dtdText != null;
	    
	    // Both branches create the root and declare its namespace for DTD-based grammars.
	    // Attributes and content are generated only when attribute values are requested.
	    if (!setAttributeValues){
	    	rootElement = DOMNodeGeneratorProvider.getDefault().createElement(rootDeclaration, document);
	        if (is_dtd_based_schema_grammar){
	        	if (rootDeclaration.getNamespace() != null){
	        		DOMOperations.declareNamespaceAttribute(rootElement, rootDeclaration.getNamespace(), null);
	        	}
	        }
	    }else{
	        rootElement = DOMNodeGeneratorProvider.getDefault().createElement(rootDeclaration, document);
	        if (is_dtd_based_schema_grammar){
	        	if (rootDeclaration.getNamespace() != null){
	        		DOMOperations.declareNamespaceAttribute(rootElement, rootDeclaration.getNamespace(), null);
	        	}
	        }
	        DOMNodeGeneratorProvider.getDefault().updateElementWithAttributes(rootDeclaration, document, rootElement);
	        DOMNodeGeneratorProvider.getDefault().setNodeContent(rootDeclaration, document, rootElement);
	    }    
	    if (dtdText != null){
	    	// The DTD location is set for the root declaration's name.
	    	XMLGrammarManager.getDefault().setDTDLocation(rootDeclaration.getName(), document, dtdText);
	    	// For DTD-based grammars the root is appended before prefixes are updated. For schemas
	    	// the schema location and prefixes are set before it is appended.
	    	document.appendChild(rootElement);
			DOMNodeNamespaceResolverProvider.getDefault().updateDocumentNodePrefix(rootElement, document);
	    }else{
	        XMLGrammarManager.getDefault().setSchemaLocation(rootElement, getGrammar());
	        DOMNodeNamespaceResolverProvider.getDefault().updateDocumentNodePrefix(rootElement, document);
	        document.appendChild(rootElement);
	    }
	}
	
	/**
	 * Returns a repository manager for the specified project.
	 * @param projectName
	 * @return
	 */
	protected IDERepositoryManager getRepositoryManager(String projectName){
		return IDERepositoryManager.getDefault(projectName);
	}
}
