/*
 * Lets the user pick a repository collection, filter its resources by grammar type, and load a
 * schema as the basis for a new XML document. The collection combo and the filter combo both lead
 * to handleCollectionChanged. It runs the XPath from getCollectionQuery on the collection's index
 * node and shows the resulting nodes in the tree. A double-click in the tree runs
 * loadDocumentGrammar. That method resolves the node's absolute location, loads the schema
 * grammar, and fills the root combo with root element components, preselecting one. Choosing a
 * root component or toggling the content checkbox calls updateDocument, which rebuilds the
 * document through populateDocument.
 */
package com.prireren.xmlstudio.ide.wizards;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.smartnode.xmldb.IndexedDataCollection;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.xerces.validator.XMLGrammarManager;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDERepositoryManager;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.SWTControlUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.viewers.providers.ListContentProvider;
import com.prireren.xmlstudio.viewers.providers.RepositoryContentProvider;
import com.prireren.xmlstudio.viewers.providers.RepositoryInfoProvider;
import com.prireren.xmlstudio.viewers.providers.RepositoryMenuProvider;
import com.prireren.xmlstudio.viewers.providers.XSComponentViewerSorter;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;
import com.prireren.xmlstudio.xml.schema.SchemaComponentLabelProvider;

import java.util.Collections;
import java.util.List;

import org.apache.xerces.impl.xs.XSGrammarBucket;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmldb.api.base.Collection;

/**
 * Wizard page for choosing a document grammar from the repository.
 */
public class DocumentGrammarPage2 extends AbstractXMLDocumentWizardPage
{
	/**
	 * Key for the title lookups below and for the page's resource strings.
	 */
	public static final String WIZARD_PAGE_ID = "create_xml_repo";
	public static final String TITLE_REPO_CONTENT = IDEUserResources.
		getDialogTitle(WIZARD_PAGE_ID);
	public static final String TITLE_REPO_CONTENT_FILTER = IDEUserResources.
		getDialogComponentTitle(WIZARD_PAGE_ID,"contentFilter");
	public static final String TITLE_REPO_SOURCE = IDEUserResources.
		getDialogComponentTitle(WIZARD_PAGE_ID,"datasrc");
	/**
	 * Labels of the content filter combo. Their positions must match the SCHEMA, DTD and
	 * NAMESPACES index constants that getCollectionQuery switches on.
	 */
	protected static final String[] REPO_DATA_VALUES = new String[] {
		"XML Schema","DTD", "Namespaces" };
	private Button generateContentButton;
	private String lastLocation = null;
	private ComboViewer repositoryViewer;
	private Combo dataTypeCombo;
	private ComboViewer rootComponentViewer;
	private TreeViewer repositoryTreeViewer;
	
	protected static final int SCHEMA_ALL_SELECTION = 0;
	protected static final int DTD_ALL_SELECTION = 1;
	protected static final int NAMESPACES_ALL_SELECTION = 2;
	
	/**
	 * {@inheritDoc}
	 */
	public DocumentGrammarPage2(String pageId)
	{
		super(pageId);
	}	
	/**
	 * {@inheritDoc}
	 */
	protected Control createControlInternal(Composite parent)
	{
		// Order matters: loadDocumentGrammar, reached from the final handleCollectionChanged call,
		// writes to rootComponentViewer and generateContentButton. So every widget must exist
		// before that call.
		Composite ret = createPageComposite(parent);
		createRepositoryCombo(ret);
		createContentFilterSection(ret);	
		Group treeGroup = new Group(ret,SWT.NONE);
		treeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		treeGroup.setLayout(new GridLayout(1,false));
		treeGroup.setText(TITLE_REPO_CONTENT);
		treeGroup.setFont(parent.getFont());
		createRepositoryTree(treeGroup);
		createRootComponentSection(treeGroup);
		// Fills the tree for whatever collection the combo preselected, so the page opens with
		// content.
		handleCollectionChanged(repositoryViewer.getSelection());
		return ret;
	}
	/**
	 * Create collection choice component viewer.
	 */
	private void createRepositoryCombo(Composite parent)
	{
		Composite comboComposite = 
			SWTControlUtils.createTwoColumnComposite(parent);
		repositoryViewer = SWTViewerUtils.createComboViewer(comboComposite,
			TITLE_REPO_SOURCE);
		repositoryViewer.setContentProvider(
			RepositoryInfoProvider.getDefault());
		repositoryViewer.setLabelProvider(
			RepositoryInfoProvider.getDefault());
		repositoryViewer.setInput(Collections.EMPTY_LIST);
		repositoryViewer.addSelectionChangedListener(
			getSelectionChangedListener());
		SWTViewerUtils.setDefaultViewerSelection(repositoryViewer);
	}
	/**
	 * Create repository content filter options.
	 */
	private void createContentFilterSection(Composite mainParent)
	{
		Composite parent = 
			SWTControlUtils.createTwoColumnComposite(mainParent);
		createLabel(parent,TITLE_REPO_CONTENT_FILTER);
		dataTypeCombo = new Combo(parent,SWT.BORDER | SWT.READ_ONLY);
		SWTViewerUtils.updateComboValues(REPO_DATA_VALUES,dataTypeCombo,true);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		dataTypeCombo.setLayoutData(gridData);
		dataTypeCombo.addSelectionListener(getSelectionListener());
	}
	/**
	 * Create viewer for collection content.
	 * 
	 * @param parent
	 */
	private void createRepositoryTree(Composite parent)
	{
		Composite viewerComposite = new Composite(parent,SWT.NONE);
		GridLayout viewerLayout = new GridLayout(1,false);
		viewerLayout.marginWidth = 0;
		viewerComposite.setLayout(viewerLayout);	
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		viewerComposite.setLayoutData(new GridData(
			GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		viewerComposite.setLayoutData(gridData);	
		GridData treeGD = new GridData(GridData.FILL_BOTH);
		treeGD.heightHint = convertHeightInCharsToPixels(14);
		treeGD.widthHint = 250;	
		repositoryTreeViewer = new TreeViewer(viewerComposite);
		repositoryTreeViewer.getTree().setLayoutData(treeGD);
		// Without registration, the tree gets no providers and the page shows the licence error.
		// handleCollectionChanged later sees the null content provider and leaves the tree empty.
		if (!isRegistered(DocumentGrammarPage2.this,2))
		{
			setErrorMessage(ERR_MSG_NO_LICENSE);
			return;
		}
		initRepositoryViewer(repositoryTreeViewer);
	}
	/**
	 * Create root component viewer.
	 */
	private void createRootComponentSection(Composite parent)
	{
		Group group = new Group(parent,SWT.NONE);
		GridLayout gridLayout = new GridLayout(2,false);
		group.setLayout(gridLayout);
		group.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));	
		gridLayout.marginWidth = 0;
		// Filled by loadDocumentGrammar with the root element components of the loaded grammar,
		// and ordered for display by the sorter.
		rootComponentViewer = SWTViewerUtils.createComboViewer(group,
			IDEUserResources.getString(
				"xmlstudio.ide.user.dlg.create_xml_grammar.comp.label.root"));
		rootComponentViewer.setLabelProvider(
			SchemaComponentLabelProvider.getDefault());
		rootComponentViewer.setContentProvider(
			ListContentProvider.getDefault());
		rootComponentViewer.setSorter(new XSComponentViewerSorter());
		rootComponentViewer.addSelectionChangedListener(
			getSelectionChangedListener());	
		rootComponentViewer.getControl().setLayoutData(
			new GridData(GridData.FILL_HORIZONTAL));	
		generateContentButton = new Button(group,SWT.CHECK);
		generateContentButton.setText(IDEUserResources.getString(
			"xmlstudio.ide.user.dlg.create_xml_grammar.comp.button.content"));
		// Content generation is on by default; needGenerateContent reads this state.
		generateContentButton.setSelection(true);
		generateContentButton.addSelectionListener(getSelectionListener());
	}
	/**
	 * Initialize repository viewer.
	 */
	protected void initRepositoryViewer(TreeViewer repositoryTreeViewerP)
	{
		// Each failed check returns before any provider is set. The tree then stays inert, and
		// handleCollectionChanged skips it.
		if (!SWTViewerUtils.isViewerValid(repositoryTreeViewerP))
			return;
		if (!XmlStudioUserManager.getDefault().isRegistered(this,2))
		{
			setErrorMessage(ERR_MSG_NO_LICENSE);
			return;
		}
		// The repository manager is looked up by this page's MIME type ("text/xml").
		if (!getRepositoryManager(getMimeType()).isReady())
			return;
		repositoryTreeViewerP.setContentProvider(
			RepositoryContentProvider.getDefault());
		repositoryTreeViewerP.setLabelProvider(
			RepositoryContentProvider.getDefault());
		repositoryTreeViewerP.addSelectionChangedListener(
			getSelectionChangedListener());
		repositoryTreeViewerP.addDoubleClickListener(
			getDoubleClickListener());	
		// Opens the first three tree levels when input arrives, so resources show without manual
		// expanding.
		repositoryTreeViewerP.setAutoExpandLevel(3);
		RepositoryMenuProvider.getDefault().
			createRepositoryViewerMenu(repositoryTreeViewerP);	
		repositoryTreeViewerP.getControl().setToolTipText(
			GRAMMAR_SELECTION_TOOLTIP);
	}
	/**
	 * Loads grammar and initialize document components.
	 * 
	 * @param selection
	 */
	protected void loadDocumentGrammar(final ISelection selection)
	{
		Element documentElement = null;
		// Takes the single selected DOM node; the empty selection passed by
		// handleCollectionChanged is how the grammar and root list get reset.
		Node node = (Node)SelectionUtils.toSingletonSelection(selection,
			Node.class);
		documentElement = DOMOperations.toElement(node);
		List componentList = Collections.EMPTY_LIST;
		XSGrammarBucket bucket = null;
		XSGrammar grammar = null;
		try
		{
			String absoluteRLocation = 
				IDERepositoryManager.getDefaultGlobal().
					getResourceAccessService().
						getResourceAbsoluteLocation(documentElement);
			// With no resolvable location, grammar stays null and componentList empty, so the page
			// clears its grammar and root choices.
			if (absoluteRLocation != null)
			{
				grammar = 
					XMLGrammarManager.getDefault().loadDocumentSchemaGrammar(
						absoluteRLocation);
				/*
				 * Create grammar bucket for the loaded grammar
				 */
				bucket = new XSGrammarBucket();
				XMLGrammarManager.getDefault().putGrammar(bucket,grammar,false);
				componentList = PSVIInformationProvider.getDefault().
					getRootElementComponents(bucket,null,true);
			}
			// On success, any earlier error is cleared and the resolved location becomes the page
			// message.
			setErrorMessage(null);
			setMessage(absoluteRLocation);
			setGrammar(grammar);
		}
		catch (Exception ex)
		{
			// Drops any previously loaded grammar so the page does not keep a stale one after a
			// failed load.
			setGrammar((XSGrammar)null);
			MessageManager.getDefault().showErrorMessage(
				IDEErrorMessages.getErrorMessage(91)+
					ex.getMessage());
			setErrorMessage(ERR_MSG_GRAMMAR_LOADER);
			return;
		}	
		finally 
		{
			// Runs even after the catch returns. componentList still holds what it had when the
			// exception hit, usually the empty list, so the root combo is refilled either way.
			rootComponentViewer.setInput(componentList);
			if (!componentList.isEmpty())
			{
				// Preselects the first element of the returned list, which the sorter may not
				// display first.
				Object selectedObject = componentList.get(0);
				rootComponentViewer.setSelection(
					SelectionUtils.createSelection(selectedObject));	
			}
			updateDocument();
			// The content checkbox only matters when a root component is selected, so it is
			// disabled otherwise.
			generateContentButton.setEnabled(
				SelectionUtils.toSingletonSelection(rootComponentViewer.getSelection()) != null);
			// The page counts as complete even with no grammar; getNextPage decides where the
			// wizard goes.
			setPageComplete(true);
		}
	}
	/**
	 * Tells wether content must be generated or not.
	 * 
	 * @return <code>true</code> if content must be generated, 
	 * otherwise <code>false</code>.
	 */
	protected boolean needGenerateContent()
	{
		// Guards against a null button, since dispose clears this field.
		return generateContentButton != null && 
			generateContentButton.getSelection();
	}
	/**
	 * {@inheritDoc}
	 */
	protected void updateDocument()
	{
		// Passes the selected root component, or null when none is selected, together with the
		// checkbox state.
		populateDocument(SelectionUtils.toSingletonSelection(
			rootComponentViewer.getSelection()),
			needGenerateContent());
	}
	/**
	 * Handle a resource double click event.
	 * 
	 * @param event
	 */
	protected void handleDoubleClickSelection(DoubleClickEvent event)
	{
		// Grammar loading can be slow, so it runs through runBusy. A plain tree selection only
		// shows the location in handleSelectionChanged.
		runBusy(new Runnable()
		{
			public void run()
			{
				loadDocumentGrammar(event.getSelection());
			}
		});
	}	
	/**
	 * {@inheritDoc}
	 */
	protected void handleCollectionChanged(ISelection selection)
	{
		// Unlicensed (or with no ready repository) the tree has no providers and no input: the page
		// keeps its message.
		if (repositoryTreeViewer.getContentProvider() == null)
			return;
		// A null selection is normalised so the empty branch below handles it.
		if (selection == null)
			selection = StructuredSelection.EMPTY;
		String collectionError = null;
		if (selection.isEmpty())
		{
			repositoryTreeViewer.setInput(null);
		}
		else
		{
			NodeList resourceList;
			// The selected combo entry's text serves as the collection URI.
			String collectionURI = 
				SelectionUtils.getTextSelectionContent(selection);
			try
			{
				Collection collection = IDERepositoryManager.getDefaultGlobal().
					getSmartNodeDatabase().
						getCollection(collectionURI,null,null);
				// Only indexed collections have an index node to query; any other collection
				// leaves the tree empty.
				if (!(collection instanceof IndexedDataCollection))
					repositoryTreeViewer.setInput(null);
				else
				{
					IndexedDataCollection smartCollection =
						(IndexedDataCollection)collection;
					Node schemaNode = smartCollection.getIndexNode();
					IDERepositoryManager.getDefaultGlobal().
						getSmartNodeDatabase().
							getDatabaseNamespaceResolver();			
					resourceList = 
						IDERepositoryManager.getDefaultGlobal().
							getSmartNodeDatabase().
								executeXPath(schemaNode,
									getCollectionQuery());
					// The query result, a node list of attributes chosen by the filter, becomes
					// the tree input.
					repositoryTreeViewer.setInput(resourceList);
				}
			}
			catch (Exception ex)
			{	
				repositoryTreeViewer.setInput(null);
				collectionError = ex.toString();
			}
		}
		// Any collection or filter change drops the loaded grammar and root components. This must
		// come before setErrorMessage, because loadDocumentGrammar clears the error message on its
		// normal path and would erase collectionError.
		loadDocumentGrammar(StructuredSelection.EMPTY);
		setErrorMessage(collectionError);
		setMessage(null);
		setPageComplete(true);
	}
	/**
	 * Get XPath query for current collection.
	 * 
	 * @return the XPath query selecting the resources of the chosen type.
	 */
	protected String getCollectionQuery()
	{
		// The index follows REPO_DATA_VALUES. For example, choosing "DTD" gives index 1, which
		// selects the loc attribute of every resource whose mimeType is text/dtd. "Namespaces"
		// selects tns attributes of both kinds instead of locations.
		switch (dataTypeCombo.getSelectionIndex())
		{
			case SCHEMA_ALL_SELECTION :
				return "repo:resources/repo:resource"+
					"[@mimeType='text/xml+xsd']"+
					"/@loc";
			case DTD_ALL_SELECTION :
				return "repo:resources/repo:resource"+
					"[@mimeType='text/dtd']"+
					"/@loc";
			case NAMESPACES_ALL_SELECTION :
				return "repo:resources/repo:resource"+
					"[@mimeType='text/xml+xsd'"+
					" or "+
					"@mimeType='text/dtd']"+
					"/@tns";
		}
		// Reached for any index outside 0 to 2, such as -1 when the combo has no selection.
		return "repo:[0][@o]";
	}
	/**
	 * {@inheritDoc}
	 */
	protected void handleSelectionChanged(SelectionChangedEvent event)
	{
		// Three viewers share this listener: the collection combo, the root combo and, once
		// initialised, the repository tree.
		if (event.getSelectionProvider()==repositoryViewer)
		{
			handleCollectionChanged(event.getSelection());
		}
		else if (event.getSelectionProvider()==rootComponentViewer)
		{
			updateDocument();
		}
		else
		{
			// Tree selection only shows the decoded resource location; loading waits for a
			// double-click.
			setErrorMessage(null);
			Node node = 
				(Node)SelectionUtils.toSingletonSelection(event.
				getSelection(),Node.class);
			setMessage(LocationManager.decodeURI(
				IDERepositoryManager.getDefaultGlobal().
					getResourceAccessService().
						getResourceAbsoluteLocation(node)));
		}
	}	
	/**
	 * {@inheritDoc}
	 */
	protected void handleControlSelection(SelectionEvent event)
	{
		// The checkbox only changes how the document is filled. A filter change needs a new query
		// on the current collection.
		if (event.getSource()==generateContentButton)
		{
			updateDocument();
		}
		else if (event.getSource()==dataTypeCombo)
		{
			handleCollectionChanged(repositoryViewer.getSelection());
		}		
	}
	/**
	 * {@inheritDoc}
	 */
	public void dispose()
	{
		// Clears references after disposal; needGenerateContent checks for the null button.
		generateContentButton = null;
		dataTypeCombo = null;
		repositoryTreeViewer = null;
		super.dispose();
	}
	/**
	 * {@inheritDoc}
	 */
	public IWizardPage getNextPage()
	{
		// A document with a root element goes to the normal next page. Otherwise the wizard skips
		// to its last page, since there is nothing to preview.
		if (getDocument() != null &&
			getDocument().getDocumentElement() != null)
			return super.getNextPage();
		else
		{
			/*
			 * Without a generated document, go straight to the last page.
			 */
			IWizardPage[] pages = getWizard().getPages();
			return pages[pages.length-1];
		}
	}
	/**
	 * {@inheritDoc}
	 */
	public boolean canFlipToNextPage()
	{
		// Always true, because getNextPage chooses a valid target whether or not a document
		// exists.
		return true;
	}
	/**
	 * {@inheritDoc}
	 */
	protected String getMimeType()
	{
		// Selects the repository manager that initRepositoryViewer checks for readiness.
		return "text/xml";
	}
}
