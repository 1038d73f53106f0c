/*
 * Shows the text content of a selected DOM node in an editable source viewer with a toolbar above
 * it, and writes edited text back to that node. setXMLInput fills the document from a selection,
 * sets editability, the node-type combo, the value list and the validator state, while
 * clearContent resets all of them when the selection has no usable content. Edits set a dirty flag
 * through handleVisibleDocumentChanged. commitChanges asks the user, then replaces the node's
 * content through DOMNodeUpdateProvider. The toolbar, combos and import action made in
 * createToolbar are used by nearly every later update.
 */
package com.prireren.xmlstudio.viewers.content;

import com.prireren.core.utils.StringUtils;
import com.prireren.eclipse.models.commands.AbstractDataLoadCommand;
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
import org.eclipse.jface.text.DefaultTextDoubleClickStrategy;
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
 * Base class for node content viewing and editing
 */
public abstract class AbstractContentNodeViewer extends StyledSourceViewerExt {

    /**
     * Node class control ID
     */
    protected static final String NODE_CLASS_ID = "control.id.node.class";
    /**
     * Control IDs passed to isControlEnabled; in this code only NODE_CLASS_ID is ever queried.
     */
    protected static final String NODE_DATATYPE_ID = "control.id.node.datatype";
    protected static final String NODE_VALUE_ID = "control.id.node.value";


    /**
     * Toolbar titles are looked up once, when the class loads, from the dialog resources.
     */
    protected static final String VALUE_LIST_TITLE = IDEUserResources.getDialogComponentTitle("content_viewer", "node_vallist");
    protected static final String NODE_TYPE_TITLE = IDEUserResources.getDialogComponentTitle("content_viewer", "node_type");

    private OpenExternalDocumentSelectorAction importAction;
    private ComboBoxContributionItem typeCombo;
    private ComboBoxContributionItem valueListCombo;
    private ToolBarManager toolBar;
    /**
     * True after any change to the visible document; cleared when content is loaded, cleared,
     * committed or disposed. setXMLInput and commitChanges test it.
     */
    private boolean dirty;
    /**
     * Node whose content is in the document: commitChanges writes to it, and setXMLInput compares
     * it with a new selection to keep unsaved edits.
     */
    private Node currentNode;
    private ContentValidatorStateAction validatorAction;
    private SourceViewerDropAdapter dropAdapter;
    private IDocumentListener documentListener;


    /**
     * No rulers are used, and the annotation overview is switched on.
     */
    public AbstractContentNodeViewer(Composite parent, int styles) {
        super(parent, null, null, true, styles);
    }

    public AbstractContentNodeViewer(Composite parent, IVerticalRuler ruler, IOverviewRuler ovRuler, boolean showAnnotationsOverview, int styles) {
        super(parent, ruler, ovRuler, showAnnotationsOverview, styles);
    }


    /**
     * Adds or removes the lazily created validation listener on the current document, and does
     * nothing when there is no document yet.
     */
    protected void attachValidationListener(boolean attach) {
        IDocument d = getDocument();
        if (d != null && getDocumentListener() != null) {
            if (attach) {
                d.addDocumentListener(getDocumentListener());
            } else {
                d.removeDocumentListener(getDocumentListener());
            }
        }
    }


    /**
     * Wraps the toolbar and the text control in one zero-margin grid composite. validatorAction
     * must exist first because createToolbar adds it to the toolbar, and the closing
     * updateToolbar(null) leaves the import action disabled.
     */
    protected void createControl(Composite parent, int styles) {
        validatorAction = new ContentValidatorStateAction();
        Composite area = new Composite(parent, SWT.NONE);

        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        area.setLayout(layout);
        createToolbar(area);

        // Created after the toolbar, so the toolbar is the first grid row and the text fills the
        // space below it.
        super.createControl(area, styles);
        getControl().setLayoutData(gd);
        // The drop target starts writable. clearContent makes it read-only and setXMLInput makes
        // it writable again.
        dropAdapter = DNDSupportUtils.initTextDragAndDrop(this);
        dropAdapter.setReadOnly(false);
        updateToolbar((IDocument) null);
    }

    /**
     * Empties the viewer and makes it non-editable. The finally block still clears the dirty flag,
     * locks the drop target and resets undo if an earlier widget call throws.
     */
    protected void clearContent() {
        try {
            currentNode = null;
            setEditable(false);
            if (getDocument() != null) {
                getDocument().set("");
            }
            // Widget-level state is touched only once the text widget exists.
            if (getTextWidget() != null) {
                getTextWidget().setEnabled(false);
                typeCombo.setSelection(StructuredSelection.EMPTY);
                typeCombo.setEnabled(false);
                updateValueList(null);
                updateToolbar((IDocument) null);
            }
        } finally {
            dirty = false;
            toolBar.update(true);
            if (dropAdapter != null) {
                dropAdapter.setReadOnly(true);
            }
            resetUndoHistory();
        }
    }

    /**
     * Points the import action at the given document and refreshes every toolbar item. It returns
     * at once if the toolbar has not been built yet.
     */
    protected void updateToolbar(IDocument document) {
        if (toolBar == null) return;
        importAction.setDocument(document);
        // The import action needs a document and follows isEditable, so call this after setEditable.
        importAction.setEnabled(document != null && isEditable());

        IContributionItem[] items = toolBar.getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].update();
        }

        // The type combo follows isControlEnabled, which is false in this class and true for
        // NODE_CLASS_ID in SimpleDOMContentViewer.
        typeCombo.setEnabled(isControlEnabled(NODE_CLASS_ID));

        toolBar.update(true);
    }

    /**
     * Hook for enabling toolbar controls by ID. It returns false for every ID here, so subclasses
     * must override it to turn a control on.
     */
    protected boolean isControlEnabled(String controlId) {
        return false;
    }

    public void saveTextContent(boolean silent) {
        // Nothing to do
    }

    /**
     * For an element, its text children and any children accepted by isContentNode are joined with
     * an empty XML comment between them. Text children "a" and "b" become "a\n<!-- -->\nb". Any
     * other node must pass isContentNode itself.
     */
    public void setXMLInput(ISelection selection) {
        Node currentSelectedNode = EditorModelProvider.getDefault().getSingeltonNodeSelection(selection);
        // Selecting the node being edited again while it is dirty keeps the edits. Selecting a
        // different node replaces them without asking.
        if (isDirtyContent() && currentSelectedNode == currentNode) {
            // Protecting any changes
            return;
        }
        // A selection rejected by the element content filter clears the viewer instead of loading
        // it.
        if (!DOMFilterFactory.DEFAULT_ELEMENT_CONTENT_FILTER.filter(currentSelectedNode)) {
            clearContent();
            return;
        }

        StringBuffer buffer = new StringBuffer(2000);
        if (currentSelectedNode.getNodeType() == Node.ELEMENT_NODE) {
            NodeList children = currentSelectedNode.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node item = children.item(i);
                // Text nodes are always taken. The separator goes only between pieces, never
                // before the first one.
                if (isContentNode(item) || item.getNodeType() == Node.TEXT_NODE) {
                    String s = nodeText(item);
                    if (buffer.length() != 0) {
                        buffer.append("\n<!-- -->\n");
                    }
                    buffer.append(s);
                }
            }
        } else {
            if (!isContentNode(currentSelectedNode)) {
                clearContent();
                return;
            }
            buffer.append(nodeText(currentSelectedNode));
        }
        // Without a document nothing is loaded and currentNode stays as it was, but the undo
        // history is still reset below.
        if (getDocument() != null) {
            currentNode = currentSelectedNode;
            updateValueList(currentSelectedNode);
            // Setting the text counts as an edit through handleVisibleDocumentChanged, so the
            // dirty flag is cleared right after it.
            getDocument().set(buffer.toString());
            dirty = false;
            if (getTextWidget() != null) {
                getTextWidget().setEnabled(true);
                setEditable(isEditableNode(currentSelectedNode));
                if (dropAdapter != null) {
                    dropAdapter.setReadOnly(false);
                }
                // Selects the node's DOM type code, boxed as an Integer, in the type combo.
                ISelection sel = new StructuredSelection(new Integer(currentSelectedNode.getNodeType()));
                typeCombo.setSelection(sel);
                typeCombo.setEnabled(isControlEnabled(NODE_CLASS_ID));


                // Selects the entry built from the loaded text in the value list.
                valueListCombo.setSelection(SelectionUtils.createSelection(buffer.toString(),true));

                updateToolbar(getDocument());
                toolBar.markDirty();
                toolBar.update(true);
            }
        }
        // Stops undo from stepping back into the previous node's text.
        resetUndoHistory();
    }

    /**
     * By default content and editable nodes use the same source-node filter; subclasses can
     * override either one.
     */
    protected boolean isContentNode(Node node) {
        return DOMFilterFactory.DEFAULT_SOURCE_NODE_FILTER.filter(node);
    }

    protected boolean isEditableNode(Node node) {
        return DOMFilterFactory.DEFAULT_SOURCE_NODE_FILTER.filter(node);
    }


    /**
     * Uses the node's DOM value passed through StringUtils.toSafeString. Under DOM, elements and
     * documents have a null value.
     */
    protected String nodeText(Node node) {
        String nodeValue = node.getNodeValue();
        return StringUtils.toSafeString(nodeValue);
    }

    /**
     * Any change marks the content dirty, including text set by code; the loading code clears the
     * flag afterwards.
     */
    protected void handleVisibleDocumentChanged(DocumentEvent event) {
        dirty = true;
        super.handleVisibleDocumentChanged(event);
    }


    /**
     * The import action gets one LoadNodeContentCommand for each LOAD_MODES entry. The
     * right-aligned toolbar then holds the type combo, the validator indicator, the value list and
     * the import dropdown, in that order.
     */
    protected void createToolbar(Composite parent) {
        importAction = new OpenExternalDocumentSelectorAction();
        importAction.setText(IDEUserResources.getActionLabel("import_node_content"));
        importAction.setToolTipText(IDEUserResources.getActionTooltip("import_node_content"));
        for (int i = 0; i < AbstractContentNodeViewer.LOAD_MODES.length; i++) {
            LoadNodeContentCommand cmd = new LoadNodeContentCommand();
            cmd.setLoadableMode(AbstractContentNodeViewer.LOAD_MODES[i]);
            importAction.addCommnad(cmd);
        }
        typeCombo = new ComboBoxContributionItem("node_type", NODE_TYPE_TITLE);
        typeCombo.setInput(getNodeTypesInput());
        typeCombo.setLabelProvider(createLabelProvider());
        typeCombo.setContentProvider(createContentProvider());
        Composite barArea = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        barArea.setLayoutData(gd);
        barArea.setLayout(layout);
        toolBar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
        toolBar.createControl(barArea);
        toolBar.add(typeCombo);
        toolBar.add(validatorAction);

        valueListCombo = new ComboBoxContributionItem("vallist", VALUE_LIST_TITLE);
        toolBar.add(valueListCombo);
        ToolbarDropdownContributionItem dropdown = new ToolbarDropdownContributionItem(importAction);
        dropdown.setParent(toolBar);
        toolBar.add(dropdown);
        toolBar.update(true);
    }

    /**
     * Returns true without asking when nothing is dirty. If the user declines, it returns true and
     * leaves the content dirty. A failed write shows an error, keeps the content dirty and returns
     * false.
     */
    public boolean commitChanges(boolean silent) {
        if (!isDirtyContent()) {
            return true;
        }
        // One-element array so the anonymous Runnable can pass the answer back.
        final boolean [] confirmed = {false};
        // The question is asked through syncExec on the display thread, which lets callers on
        // other threads use this method.
        getControl().getShell().getDisplay().syncExec(new Runnable() {
            public void run() {
                confirmed[0] = MessageDialog.openQuestion(getControl().getShell(), MessageManager.PRODUCT_TITLE, MessageManager.QMESSAGE_OVERWRITE_CONTENT);

            }
        });

        if (!confirmed[0]) {
            return true;
        }
        try {

            // Replaces the node's content with the whole document text, then reports the change on
            // its parent node.
            DOMNodeUpdateProvider.getDefault().setNodeContent(currentNode, getDocument().get(), true, false);
            DOMNodeUpdateProvider.getDefault().notifyNodeChanges(currentNode.getParentNode());
            dirty = false;
            return true;
        } catch (XmlModelException e) {
            MessageManager.getDefault().showErrorMessage(75, e);
        } catch (Exception e) {
            MessageManager.getDefault().showErrorMessage(75, e);
        }
        return false;
    }

    public boolean isDirtyContent() {
        return dirty;
    }

    /**
     * With handling on, a double click in the text selects the word under the pointer; off, it
     * does nothing special.
     */
    public void setHandleDoubleClick(boolean handle) {
        setTextDoubleClickStrategy(handle ? new DefaultTextDoubleClickStrategy() : null, IDocument.DEFAULT_CONTENT_TYPE);
    }

    /**
     * Detaches the validation listener while the document is still reachable, then drops the
     * toolbar references. After this, updateToolbar returns early.
     */
    public void dispose() {
        validatorAction.setContentNode(null);
        attachValidationListener(false);
        importAction.dispose();
        importAction = null;
        dirty = false;
        currentNode = null;
        typeCombo = null;
        valueListCombo = null;
        toolBar = null;
        super.dispose();
    }


    /**
     * Returns XML-DOM node type ID. Value based on
     * {@link com.prireren.eclipse.models.dom.DOMModelTypesProvider} constants
     *
     * @return -1 if the node type combo is not available, otherwise the DOM node type ID
     */
    public int getNodeClassType() {
        // Maps the single selected combo entry to a DOMModelTypesProvider type ID.
        return typeCombo == null ? -1 : DOMModelTypesProvider.toNodeTypeID(SelectionUtils.toSingletonSelection(typeCombo.getSelection()));
    }

    /**
     * Hooks that supply the type combo's providers and input; SimpleDOMContentViewer narrows the
     * input.
     */
    protected IStructuredContentProvider createContentProvider() {
        return DOMModelTypesProvider.getTypeListContentProvider();
    }

    protected ILabelProvider createLabelProvider() {
        return DOMModelTypesProvider.getDefaultDOMTypesLabelProvider();
    }

    /**
     * Subclass setup. SimpleDOMContentViewer calls it from its constructors to install a document
     * and the validation listener.
     */
    protected abstract void initViewer();

    protected Object getNodeTypesInput() {
        return DOMModelTypesProvider.DOM_NODES_LIST;
    }


    /**
     * Created once, so attaching and detaching use the same listener instance.
     */
    protected IDocumentListener getDocumentListener() {
        if (documentListener == null) {
            documentListener = new DocumentValidatorListener();
        }
        return documentListener;
    }

    /**
     * Checks the whole document text against the current validator on each change.
     */
    protected void validateContent() {
        if (getDocument() == null) return;
        validatorAction.validateContent(getDocument().get());
    }


    /**
     * Inner class, so each document change reaches the enclosing viewer's validateContent.
     */
    class DocumentValidatorListener implements IDocumentListener {


        public void documentAboutToBeChanged(DocumentEvent event) {
            // Not handled
        }

        public void documentChanged(DocumentEvent event) {
            validateContent();
        }
    }


    /**
     * A null node empties and disables the value list and clears the validator. Otherwise the list
     * is built from the typed node given by DOMOperations.toTypedNode, with one provider serving
     * as both content and label provider. The list is enabled only when it has entries, and the
     * validator gets the original node.
     */
    protected void updateValueList(Node currentNode) {
        if (currentNode == null) {
            valueListCombo.setInput(null);
            valueListCombo.setContentProvider(null);
            valueListCombo.setLabelProvider(null);
            valueListCombo.setEnabled(false);
            if (validatorAction != null) {
                validatorAction.setValidationNode(null);
            }
            return;
        }
        Node psviNode = DOMOperations.toTypedNode(currentNode);
        PSVISimpleTypeNodeValueListProvider simpleListProvider = new PSVISimpleTypeNodeValueListProvider(psviNode);
        valueListCombo.setContentProvider(simpleListProvider);
        valueListCombo.setLabelProvider(simpleListProvider);
        valueListCombo.setInput(psviNode);
        valueListCombo.setEnabled(!valueListCombo.isEmpty());
        if (validatorAction != null) {
            validatorAction.setValidationNode(currentNode);
        }
    }

    /**
     * Order of the load commands added to the import dropdown.
     */
    private static final int[] LOAD_MODES = new int[]{AbstractDataLoadCommand.MODE_TEXT, AbstractDataLoadCommand.MODE_HEXBIN, AbstractDataLoadCommand.MODE_MIME64};


}
