package com.prireren.xmlstudio.viewers.content;

import com.prireren.core.utils.StringUtils;
import com.prireren.eclipse.models.commands.LoadNodeContentCommand;
import com.prireren.eclipse.models.dom.DOMFilterFactory;
import com.prireren.eclipse.models.dom.DOMModelTypesProvider;
import com.prireren.eclipse.models.dom.DOMNodeUpdateProvider;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.dom.ext.XmlModelException;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.actions.OpenExternalDocumentSelectorAction;
import com.prireren.xmlstudio.ide.dnd.DNDSupportUtils;
import com.prireren.xmlstudio.ide.dnd.SourceViewerDropAdapter;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.ComboBoxContributionItem;
import com.prireren.xmlstudio.swtutils.StyledSourceViewerExt;
import com.prireren.xmlstudio.swtutils.ToolbarDropdownContributionItem;
import com.prireren.xmlstudio.xml.schema.PSVISimpleTypeNodeValueListProvider;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * General purpose node value viewer and editor.<br/>
 * The supported node types are predefined by {@linkplain DOMModelTypesProvider#DOM_NODES_LIST}.
 * <p>Also, enables drag and drop (using {@linkplain SourceViewerDropAdapter}), external content
 * importing (using {@linkplain OpenExternalDocumentSelectorAction}) and provides the ability of
 * overwriting the non-resource node values.</p>
 * If any of the default settings needs to be changed, subclass and override the desired methods.
 * 
 *
 */
public abstract class AbstractContentNodeViewer extends StyledSourceViewerExt {
	/**
	 * Control IDs passed to isControlEnabled; the base class only queries NODE_CLASS_CONTROL_ID.
	 */
	protected final static String NODE_CLASS_CONTROL_ID = "control.id.node.class";
	protected final static String NODE_DATATYPE_CONTROL_ID = "control.id.node.datatype";
	protected final static String NODE_VALUE_CONTROL_ID = "control.id.node.value";
	
	protected final static String VALLIST_TITLE = 
		IDEUserResources.getDialogComponentTitle("content_viewer", "node_vallist");
	
	protected final static String NODE_TYPE_TITLE = 
		IDEUserResources.getDialogComponentTitle("content_viewer", "node_type");

	// loadable modes passed to the import commands
	private final static int[] LOADABLE_MODES = new int[] { 5, 2, 1 };
	
	/**
	 * The fields below are created in createControl and createToolbar; dispose sets most of them
	 * to null, so later calls must tolerate that.
	 */
	private OpenExternalDocumentSelectorAction importAction;
	private ComboBoxContributionItem nodeTypeCombo;
	private ComboBoxContributionItem valueListCombo;
	private ToolBarManager toolBarManager;
	/**
	 * Set by every visible document change, including the viewer's own calls to set; cleared only
	 * after a load, a reset or a successful commit.
	 */
	private boolean dirty;
	private Node contentNode;
	private ContentValidatorStateAction validatorStateAction;
	private SourceViewerDropAdapter dropAdapter;
	private IDocumentListener documentListener;
	

	public AbstractContentNodeViewer(Composite parent, int styles) {
		super(parent, null, null, true, styles);
	}

	/**
	 * @see StyledSourceViewerExt#StyledSourceViewerExt(Composite, IVerticalRuler, IOverviewRuler, boolean, int)
	 */
	public AbstractContentNodeViewer(
			Composite parent, 
			IVerticalRuler verticalRuler, 
			IOverviewRuler overviewRuler, 
			boolean showsAnnotationOverview, 
			int styles) {
				
		super(parent, verticalRuler, overviewRuler, showsAnnotationOverview, styles);
	}

	
	/**
	 * Adds or removes the document listener to/from the current document.
	 * @param attach
	 */
	protected void attachDocumentListener(boolean attach) {
		IDocument doc = getDocument();
		// No-op until a document is installed, so subclasses must call this after setDocument.
		if (doc == null || getDocumentListener() == null) return;
		if (attach) doc.addDocumentListener(getDocumentListener());
		else doc.removeDocumentListener(getDocumentListener());
	}

	
	/**
	 * Default implementation calls {@linkplain #createToolbar(Composite)}, installs the drop adapter and refreshes
	 * the tool bar controls. If necessary extend or override.
	 */
	protected void createControl(Composite parent, int styles) {
		// Must exist before createToolbar, which adds it to the tool bar.
		validatorStateAction = new ContentValidatorStateAction();
		
		Composite rootPanel = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		GridLayout ml = new GridLayout();
		ml.marginHeight = 0;
		ml.marginWidth = 0;
		rootPanel.setLayout(ml);
		
		// Built before the text control so the tool bar panel sits above the editor in the
		// single-column grid.
		createToolbar(rootPanel);
		//set source viewer
		super.createControl(rootPanel, styles);
		getControl().setLayoutData(gd);
		
		dropAdapter = DNDSupportUtils.initTextDragAndDrop(this);
		dropAdapter.setReadOnly(false);
		// Starts with no document, so the import action is disabled until content is loaded.
		refreshToolbar((IDocument)null);
	}
	
	
	/**
	 * Clears the document content and disables all editing controls. 
	 */
	protected void reset() {
		try {
			contentNode = null;
			setEditable(false);
			// Setting the text marks the viewer dirty; the finally block clears that again.
			if (getDocument() != null) getDocument().set("");
			if (getTextWidget() != null) {
				//disable all
				getTextWidget().setEnabled(false);
				nodeTypeCombo.setSelection(StructuredSelection.EMPTY);
				nodeTypeCombo.setEnabled(false);
				setValueListNode(null);
				refreshToolbar((IDocument)null);
			}
		} finally {
			dirty = false;
			toolBarManager.update(true);
			if (dropAdapter != null) dropAdapter.setReadOnly(true);
			if_();
		}
	}
	
	/**
	 * Completely refresh the tool bar state. If the given document is <code>null</code>
	 * disables the correspondingly enabled actions.
	 * @param doc
	 */
	protected void refreshToolbar(IDocument doc) {
		// Returns early before the tool bar exists and after dispose.
		if (toolBarManager == null) return;
		
		importAction.setDocument(doc);
		importAction.setEnabled(doc != null && isEditable());
		IContributionItem[] items = toolBarManager.getItems();
		// Item updates may re-enable the combo, so its enablement is applied afterwards.
		for (int i=0;i<items.length;i++) items[i].update();
		
		//disable combos according to client demands -this overrides previous enablement
		nodeTypeCombo.setEnabled(isControlEnabled(NODE_CLASS_CONTROL_ID));
		
		toolBarManager.update(true);
	}
	
	
	/**
	 * Default implementation return <code>false</code>.
	 * @param controlID
	 * @return <code>true</code> if the corresponding contribution item should be enabled.
	 */
	protected boolean isControlEnabled(String controlID) {
		return false;
	}
	
	
	/**
	 * Does nothing.
	 */
	public void saveTextContent(boolean overWrite) {
	}

	/**
	 * Updates the viewer's content and control's states based on the given selection.<br/>
	 * Default implementation accepts only a single node selection that passes the
	 * element content filter.
	 */
	public void setXMLInput(ISelection selection) {
		Node selectedNode = EditorModelProvider.getDefault().getSingeltonNodeSelection(selection);
		// Keeps unsaved edits when the same node is selected again; any other selection replaces
		// them without asking.
		if (isDirtyContent() && selectedNode == contentNode) return;//on save no new content will be serialized
		
		if (!DOMFilterFactory.DEFAULT_ELEMENT_CONTENT_FILTER.filter(selectedNode)) { 
			//new content could be serialized from any of its child nodes
			this.reset(); 
			return;
		}
		// Child texts are joined with a comment separator, e.g. texts "a" and "b" become "a\n<!--
		// -->\nb". A child whose text is empty adds no separator before the next one.
		StringBuffer input = new StringBuffer(2000);
		//iterate over child nodes
		if (selectedNode.getNodeType() == Node.ELEMENT_NODE) { 
			NodeList childNodes = selectedNode.getChildNodes();
			for (int i=0;i<childNodes.getLength();i++) {
				Node child = childNodes.item(i);
				if (isSourceNode(child) || (child.getNodeType() == Node.TEXT_NODE)) { 
					String nodeText = getNodeText(child);
					if (input.length() != 0) input.append("\n<!-- -->\n");
					input.append(nodeText);
				}
			}	
			
		} else if (isSourceNode(selectedNode)) { //add the current node
			input.append(getNodeText(selectedNode));
		} else { //clear
			this.reset(); return;
		}
		
		//update viewer's state
		if (getDocument() != null) {
			// Nothing is loaded when no document is installed, and contentNode keeps its previous
			// value.
			contentNode = selectedNode;
			setValueListNode(selectedNode);
			getDocument().set(input.toString());
			// Loading the text fires a change event that sets dirty, so it is cleared here.
			dirty = false;
			
			if (getTextWidget() != null) {
				getTextWidget().setEnabled(true);
				// Editability is decided per node, separately from whether the node is shown.
				setEditable(this.isEditableNode(selectedNode));
				if (dropAdapter != null) dropAdapter.setReadOnly(false);
				
				//update type combos
				StructuredSelection ss= new StructuredSelection(new Integer(selectedNode.getNodeType()));
				nodeTypeCombo.setSelection(ss);
				nodeTypeCombo.setEnabled(isControlEnabled(NODE_CLASS_CONTROL_ID));
				
				//update value list
				valueListCombo.setSelection(SelectionUtils.createSelection(input.toString(), true));
				
				// Runs after setEditable so the import action picks up the new editable state.
				refreshToolbar(getDocument());
				toolBarManager.markDirty();
				toolBarManager.update(true);
			}
		}
		
		if_();
	}
	
	
	/**
	 * Default implementation allows show only the editable node text.<br/>
	 * Overwrite if you want to show some other nodes.
	 * @param node
	 * @return <code>true</code> if the given node can be displayed.
	 */
	protected boolean isSourceNode(Node node) {
		return DOMFilterFactory.DEFAULT_SOURCE_NODE_FILTER.filter(node);
	}

	/**
	 * Default implementation applies the default source node filter.
	 * Overwrite to deny editing for certain nodes.
	 * @param node
	 * @return
	 */
	protected boolean isEditableNode(Node node) {
		return DOMFilterFactory.DEFAULT_SOURCE_NODE_FILTER.filter(node);
	}


	/**
	 * Gets the text content of the given node. 
	 * It would be called for any visible node.<br/>
	 * Default implementation simply gets the node text value.
	 * @param node
	 * @return
	 */
	protected String getNodeText(Node node) {
		String nodeText = StringUtils.toSafeString(node.getNodeValue());
		return nodeText;
	}
	
	
	/**
	 * {@inheritDoc }
	 */
	protected void handleVisibleDocumentChanged(DocumentEvent event) {
		// Set before delegating, so listeners reached through super already see the viewer as
		// dirty.
		dirty = true;
		super.handleVisibleDocumentChanged(event);
	}
	

	protected void createToolbar(Composite parent) {
		importAction = new OpenExternalDocumentSelectorAction();
		importAction.setText(IDEUserResources.getActionLabel("import_node_content"));
		importAction.setToolTipText(IDEUserResources.getActionTooltip("import_node_content"));
		// One load command per mode, added in array order.
		for (int i=0;i<LOADABLE_MODES.length;i++) {
			LoadNodeContentCommand importCommand = new LoadNodeContentCommand();
			importCommand.setLoadableMode(LOADABLE_MODES[i]);
			importAction.addCommnad(importCommand);
		}
		
		nodeTypeCombo = new ComboBoxContributionItem("node_type", NODE_TYPE_TITLE);
		nodeTypeCombo.setInput(getTypeListInput());
		nodeTypeCombo.setLabelProvider(getLabelProvider());
		nodeTypeCombo.setContentProvider(getValueListContentProvider());
		
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout ml = new GridLayout();
		ml.marginHeight = 0;
		ml.marginWidth = 0;
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		panel.setLayoutData(gd);
		panel.setLayout(ml);
		// Item order here is the order shown: node type, validator state, value list, import
		// drop-down.
		toolBarManager = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		toolBarManager.createControl(panel);
		
		toolBarManager.add(nodeTypeCombo);
		toolBarManager.add(validatorStateAction);
		valueListCombo = new ComboBoxContributionItem("vallist", VALLIST_TITLE);
		toolBarManager.add(valueListCombo);
		ToolbarDropdownContributionItem importItem = new ToolbarDropdownContributionItem(importAction);
		importItem.setParent(toolBarManager);
		toolBarManager.add(importItem);
		
		
		toolBarManager.update(true);
	}
	

	/**
	 * Default implementation set the text of the last selected node to the text content
	 * of this viewer.
	 */
	public boolean commitChanges(boolean releaseEditor) {
		//update dirty selection
		if (!this.isDirtyContent()) return true;
		
		// A one-element array lets the anonymous Runnable pass back the answer; syncExec runs the
		// question on the UI thread and waits for it.
		final boolean[] success = new boolean[] {false};
		this.getControl().getShell().getDisplay().syncExec(new Runnable() {
			public void run() {
				success[0]= MessageDialog.openQuestion(getControl().getShell(), MessageManager.PRODUCT_TITLE, MessageManager.QMESSAGE_OVERWRITE_CONTENT);
			}
		});
		if (!success[0]) return true;
		
		try {
			DOMNodeUpdateProvider.getDefault().setNodeContent(contentNode, getDocument().get(), true, false);
			// Listeners are notified about the parent, because the content of contentNode itself
			// was replaced.
			DOMNodeUpdateProvider.getDefault().notifyNodeChanges(contentNode.getParentNode());
			dirty = false;
			return true;
		} catch (XmlModelException e) {
			// Both failure paths report the same error and keep dirty set, so the edit is not
			// lost.
			MessageManager.getDefault().showErrorMessage(75, e);
		} catch (Exception e) {
			MessageManager.getDefault().showErrorMessage(75, e);
		}
		return false;
	}



	/**
	 * Returns whether the viewer's content has uncommitted changes.
	 */
	public boolean isDirtyContent() {
		return dirty;
	}



	/**
	 * Disposes the resources created during the initialization.
	 */
	public void dispose() {
		// The listener is detached before super.dispose, while the document is still available.
		validatorStateAction.setContentNode(null);
		attachDocumentListener(false);
		importAction.dispose();
		importAction = null;
		dirty = false;
		contentNode = null;
		nodeTypeCombo = null;
		valueListCombo = null;
		toolBarManager = null;
		super.dispose();
	}
	
	
	/**
	 * Resolves the selected node type in the node class combo. 
	 * @return one of the <code>Node</code> node type constants.
	 */
	public int getNodeClassType() {
		// Returns -1 after dispose or before the tool bar is created.
		return nodeTypeCombo == null ? -1 : DOMModelTypesProvider.toNodeTypeID(SelectionUtils.toSingletonSelection(nodeTypeCombo.getSelection()));
	}

	
	/**
	 * Default implementation returns the type list content provider of {@linkplain DOMModelTypesProvider}.<br/>
	 * Another/additional content provider should be passed in combination with {@linkplain #getTypeListInput()}. 
	 * By default the input would be {@linkplain DOMModelTypesProvider#DOM_NODES_LIST}.
	 * @return
	 */
	protected IStructuredContentProvider getValueListContentProvider() {
		return DOMModelTypesProvider.getTypeListContentProvider();
	}
	
	/**
	 * Default implementation returns the default DOM types label provider.
	 * @return
	 */
	protected ILabelProvider getLabelProvider() {
		return DOMModelTypesProvider.getDefaultDOMTypesLabelProvider();
	}

	
	/**
	 * Default implementation returns {@linkplain DOMModelTypesProvider#DOM_NODES_LIST}.
	 * @return
	 */
	protected Object getTypeListInput() {
		return DOMModelTypesProvider.DOM_NODES_LIST;
	}
	
	
	/**
	 * Not called by this class; subclass constructors call it once the control exists.
	 */
	protected abstract void initViewer();
	
	
	protected IDocumentListener getDocumentListener() {
		if (documentListener == null) documentListener = new DocumentValidatorListener();
		return documentListener;
	}
	

	class DocumentValidatorListener implements IDocumentListener {

		public void documentAboutToBeChanged(DocumentEvent event) {
		}


		public void documentChanged(DocumentEvent event) {
			validateDocumentContent();
		}
	}
	
	
	protected void validateDocumentContent() {
		// Validation is skipped while no document is installed.
		if (getDocument() == null) return;
		validatorStateAction.validateContent(getDocument().get());
	}
	
	
	protected void setValueListNode(Node selectedNode) {
		// A null node disables the value list and clears the validation node.
		if (selectedNode == null) {
			valueListCombo.setInput(null);
			valueListCombo.setContentProvider(null);
			valueListCombo.setLabelProvider(null);
			valueListCombo.setEnabled(false);
			if (validatorStateAction != null) validatorStateAction.setValidationNode(null);
		} else {
			Node typedNode = DOMOperations.toTypedNode(selectedNode);//if possible - cast to a typed-node instance
			PSVISimpleTypeNodeValueListProvider vlp = new PSVISimpleTypeNodeValueListProvider(typedNode);
			// Providers are set before the input, so the combo reads the new node through the
			// matching provider.
			valueListCombo.setContentProvider(vlp);
			valueListCombo.setLabelProvider(vlp);
			valueListCombo.setInput(typedNode);
			// Enabled only when the schema type yields at least one value.
			valueListCombo.setEnabled(!valueListCombo.isEmpty());
			if (validatorStateAction != null) validatorStateAction.setValidationNode(selectedNode);
		}
	}
}
