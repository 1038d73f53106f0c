/*
 * Builds the outline tree for the WSDL definition that the editor holds, and ties selection in
 * that tree to three things: the jump menu, a back/forward history and the implication view. Every
 * selection change except the first after an input reset runs refreshSelection. That call updates
 * the jump menu, records the item in two parallel vectors (the selected TreeItems and the viewer's
 * expanded elements at that moment), and passes the item to the implication view. forward and back
 * move historyIndex through those vectors and restore both selection and expansion, while
 * setActionActivation keeps the toolbar buttons in step with the index. jumpToPage reads the
 * selected item's data and opens the matching editor form, naming the entry to show.
 */
package com.prireren.xmlstudio.wsdleditor.outline;

import com.prireren.xmlstudio.wsdleditor.actions.ViewerAction;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.model.BindingOperations;
import com.prireren.xmlstudio.wsdleditor.model.Namespace;
import com.prireren.xmlstudio.wsdleditor.model.PartMap;
import com.prireren.xmlstudio.wsdleditor.model.PortMap;
import com.prireren.xmlstudio.wsdleditor.model.PortTypeOperations;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingInput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingOperation;
import com.prireren.xmlstudio.wsdleditor.model.WsdlBindingOutput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlInput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOperation;
import com.prireren.xmlstudio.wsdleditor.model.WsdlOutput;
import com.prireren.xmlstudio.wsdleditor.model.WsdlPart;
import com.prireren.xmlstudio.wsdleditor.model.WsdlPort;
import com.prireren.xmlstudio.wsdleditor.viewers.WsdlImplicationViewer;

import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Message;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.xml.namespace.QName;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class WsdlOutlinePage extends ContentOutlinePage {
    private WsdlEditor editor;
    private Definition definition;
    private WsdlImplicationViewer implicationViewer;
    private WsdlContentProvider contentProvider;
    /**
     * Supplies the jump menu and the back/forward actions; it is created in createControl with
     * this page and its Tree.
     */
    private ViewerAction viewerAction;
    /**
     * Enabled or disabled on each recorded selection by setActivation.
     */
    private MenuItem jumpMenu;
    private Action forwardAction, backwardAction;

    /**
     * Selected TreeItems in visit order, kept index-aligned with expandedHistory; prepareHistory
     * and setActionActivation give up when the two sizes differ.
     */
    private Vector history = new Vector();
    /**
     * For each history entry, the Object[] the viewer reported as expanded when that entry was
     * recorded; showHistoryEntry casts it back to Object[].
     */
    private Vector expandedHistory = new Vector();
    /**
     * Position of the current entry in both vectors; -1 right after setInput, so the next
     * selection event only moves it to 0 and is not recorded.
     */
    private int historyIndex = -1;

    private TreeViewer treeViewer;
    private Tree tree;

    public WsdlOutlinePage(WsdlEditor editor) {
        super();
        this.editor = editor;
    }

    /**
     * The viewer, providers and jump menu are set up before setInput, because setInput feeds the
     * definition to this viewer and reads its expanded state.
     */
    public void createControl(Composite parent) {
        super.createControl(parent);
        treeViewer = getTreeViewer();
        tree = treeViewer.getTree();
        viewerAction = new ViewerAction(this, tree);

        contentProvider = new WsdlContentProvider();
        treeViewer.setUseHashlookup(true);
        treeViewer.setLabelProvider(new WsdlLabelProvider());
        treeViewer.setContentProvider(contentProvider);
        jumpMenu = viewerAction.getJumpMenu();
        // On this first call the viewer has no input yet, so no expanded elements are saved and
        // nothing is re-expanded.
        setInput();
        setFocus();

        setListener();

        // Toggles the top-level item whose label is the definition constant; in the freshly built
        // tree it starts collapsed, so this opens it for first display.
        TreeItem[] items = tree.getItems();
        for (int i = 0; i < items.length; i++) {
            TreeItem item = items[i];
            if (item.getText().equals(OutlineConstants.ID_DEFINITION)) {
                Object data = item.getData();
                boolean expand = !item.getExpanded();
                treeViewer.setExpandedState(data, expand);
            }
        }
    }

    /**
     * Double clicks toggle expansion of the selected item; the selection listener swallows the
     * first event after a reset (historyIndex -1 becomes 0) and runs refreshSelection for every
     * later one.
     */
    public void setListener() {
        tree.addMouseListener(new DoubleClickListener());
        addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                if (historyIndex < 0) {
                    historyIndex = 0;
                    return;
                }
                refreshSelection();
            }
        });
    }

    /**
     * Replaces whatever the toolbar held with the back and forward buttons, both disabled until
     * the history has two entries. setActionActivation calls both actions directly, so it relies
     * on this method having created them.
     */
    public void setActionBars(IActionBars bars) {
        if (bars == null)
            return;
        IToolBarManager manager = bars.getToolBarManager();
        manager.removeAll();

        forwardAction = viewerAction.createForwardAction();
        backwardAction = viewerAction.createBackwardAction();

        manager.add(backwardAction);
        manager.add(forwardAction);

        forwardAction.setEnabled(false);
        backwardAction.setEnabled(false);
    }

    /**
     * Only the double click is handled; down and up events are ignored.
     */
    class DoubleClickListener implements MouseListener {
        public void mouseDoubleClick(MouseEvent e) {
            toggleSelectedExpansion();
        }

        public void mouseDown(MouseEvent e) {
        }

        public void mouseUp(MouseEvent e) {
        }
    }

    /**
     * Expansion is flipped through the viewer using the item's data element rather than on the
     * TreeItem; with nothing selected the call does nothing.
     */
    private void toggleSelectedExpansion() {
        TreeItem selected = getSelectedItem();
        if (selected == null)
            return;
        Object data = selected.getData();
        boolean expand = !selected.getExpanded();
        treeViewer.setExpandedState(data, expand);
    }

    /**
     * Order matters: setActivation stores the show-implication mark on the item before
     * showImplication hands it over, and recordHistory runs in between so the history and its
     * buttons already reflect the new selection.
     */
    private void refreshSelection() {
        setActivation();
        recordHistory();
        showImplication(getSelectedItem());
    }

    /**
     * Hands the item to the implication view when that view is open; it shows only items that
     * setActivation marked.
     */
    private void showImplication(TreeItem item) {
        WsdlImplicationViewer viewer = getImplicationViewer();
        if (viewer != null)
            viewer.setInput(editor, definition, item);
    }

    /**
     * Returns true only when a new selection may be appended: both vectors exist and are
     * non-empty, historyIndex lies inside them, and their sizes match. An empty history is seeded
     * with the current selection and expansion, and false is returned so that selection is not
     * added twice. Example: after setInput, the first event sets historyIndex to 0, the second
     * seeds entry 0, and from the third on entries are appended.
     */
    private boolean prepareHistory() {
        if (history == null || expandedHistory == null) {
            setActionActivation();
            return false;
        }
        if (history.isEmpty()) {
            history.add(getSelectedItem());
            expandedHistory.add(treeViewer.getExpandedElements());
            historyIndex = history.size() - 1;
            setActionActivation();
            return false;
        }
        int size = history.size();
        int expandedSize = expandedHistory.size();
        if (historyIndex < 0 || historyIndex > size - 1) {
            setActionActivation();
            return false;
        }
        if (size != expandedSize)
            return false;
        return true;
    }

    private void recordHistory() {
        if (!prepareHistory())
            return;
        TreeItem item = getSelectedItem();
        if (item == null)
            return;
        // Example: with five entries and historyIndex 2, entries 3 and 4 are removed from both
        // vectors before the new one is added.
        if (historyIndex < history.size() - 1) {
            // drop every entry after the current position
            for (int i = historyIndex + 1; i < history.size(); ) {
                // i is not incremented: each removal shifts the next entry down to i, and the loop
                // ends when the size reaches historyIndex + 1.
                history.remove(i);
                expandedHistory.remove(i);
            }
        }
        // Read after truncation, so this is the entry at historyIndex.
        Object last = history.lastElement();
        // The cap is checked before the add, so the vectors settle at 16 entries: at 16 the oldest
        // is dropped to 15 and the new entry brings it back to 16. historyIndex is only reassigned
        // after the add.
        if (history.size() > 15) {
            history.remove(0);
            expandedHistory.remove(0);
        }
        // Reselecting the entry that is already current adds nothing, so repeated clicks on one
        // node do not fill the history.
        if (item.equals(last)) {
            setActionActivation();
            return;
        }
        history.add(item);
        // The expansion snapshot is stored with the item, so going back restores the tree shape
        // seen at that moment.
        expandedHistory.add(treeViewer.getExpandedElements());
        historyIndex = history.size() - 1;
        setActionActivation();
    }

    /**
     * Enables or disables the jump menu according to the current selection, and marks an item
     * that isMenuNeeded accepts for the implication view.
     */
    public void setActivation() {
        TreeItem item = getSelectedItem();
        if (item == null) {
            jumpMenu.setEnabled(false);
            return;
        }
        String inputString = item.getText();
        // The definition and types nodes are matched by label before their data is looked at, and
        // both enable the menu.
        if (inputString.equals(OutlineConstants.ID_DEFINITION) || inputString.equals(OutlineConstants.ID_TYPES)) {
            jumpMenu.setEnabled(true);
            return;
        }
        Object data = item.getData();
        // Every item with data enables the menu; isMenuNeeded decides only whether the item is
        // also marked for the implication view. Items without data and an empty selection disable
        // it.
        if (data == null) {
            jumpMenu.setEnabled(false);
        } else if (!isMenuNeeded(data))
            jumpMenu.setEnabled(true);
        else {
            jumpMenu.setEnabled(true);
            item.setData(OutlineConstants.KEY_SHOW_IMPLICATION, OutlineConstants.SHOW);
        }
    }

    /**
     * Maps historyIndex onto the two buttons. Fewer than two entries or mismatched vectors disable
     * both, the last entry allows only back, the first allows only forward, and anything in
     * between allows both. Example: with three entries, index 2 enables back, index 0 enables
     * forward, and index 1 enables both.
     */
    public void setActionActivation() {
        if (history == null || expandedHistory == null) {
            forwardAction.setEnabled(false);
            backwardAction.setEnabled(false);
            return;
        }
        int size = history.size();
        int expandedSize = expandedHistory.size();
        if (size != expandedSize) {
            forwardAction.setEnabled(false);
            backwardAction.setEnabled(false);
            return;
        }
        if (size < 2) {
            forwardAction.setEnabled(false);
            backwardAction.setEnabled(false);
            return;
        }
        if (historyIndex == size - 1) {
            forwardAction.setEnabled(false);
            backwardAction.setEnabled(true);
            return;
        }
        if (historyIndex <= 0) {
            forwardAction.setEnabled(true);
            backwardAction.setEnabled(false);
            return;
        }
        if (historyIndex < 0) {
            historyIndex = 0;
            setActionActivation();
            return;
        }

        // Reached when recordHistory drops the oldest entry and then returns on a repeated item.
        // Example: size falls from 16 to 15 while the index stays 15, one past the end. The index
        // is pulled back to 14 and the recursive call then enables only back.
        if (historyIndex >= size) {
            historyIndex = size - 1;
            setActionActivation();
            return;
        }

        forwardAction.setEnabled(true);
        backwardAction.setEnabled(true);
    }

    /**
     * This method set the tree's input with the definition's object tree, and then set
     * the expand status from the former.
     */
    public void setInput() {
        // save expanded elements before refresh the tree
        Object[] elements = treeViewer.getExpandedElements();
        // get the definition
        definition = editor.getDefinition();

        // clear history information
        history.clear();
        expandedHistory.clear();
        historyIndex = -1;

        // The viewer rebuilds its items from the new definition, so TreeItems kept from before
        // would no longer be in the tree; the history is emptied above so no entry refers to them.
        treeViewer.setInput(definition);

        // restore the expanded status of saved expanded elements
        restoreExpanded(tree.getItems(), elements);

        // Both actions are null until setActionBars has run, so they are disabled only when
        // present; the history is empty at this point either way.
        if (forwardAction == null || backwardAction == null)
            return;
        forwardAction.setEnabled(false);
        backwardAction.setEnabled(false);
    }

    /**
     * This method intend to restore the expand status after refreshing the tree elements.
     *
     * @param items    tree items, walked recursively
     * @param elements saved elements which mean they are expanded previously
     */
    private void restoreExpanded(TreeItem[] items, Object[] elements) {
        if (items == null)
            return;
        for (int i = 0; i < items.length; i++) {
            TreeItem item = items[i];
            Object data = item.getData();
            // Matching uses equals on the data, so a node reopens only if the new input yields
            // objects equal to those expanded before the reload; items with null data are skipped
            // but still walked.
            if (data != null && containsElement(data, elements)) {
                treeViewer.setExpandedState(data, true);
                item.setExpanded(true);
            }
            // Children are visited for every item, including ones just expanded, so expanded nodes
            // nested under a restored parent are reached too.
            restoreExpanded(item.getItems(), elements);
        }
    }


    /**
     * Linear scan calling equals on each saved element; an empty array returns false.
     */
    private boolean containsElement(Object data, Object[] elements) {
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].equals(data))
                return true;
        }
        return false;
    }

    /**
     * Returns the first selected item, or null when nothing is selected; any further selected
     * items are ignored.
     */
    public TreeItem getSelectedItem() {
        TreeItem[] selected = tree.getSelection();
        if (selected == null)
            return null;
        if (selected.length <= 0)
            return null;
        TreeItem item = selected[0];
        if (item == null)
            return null;
        return item;
    }

    public WsdlEditor getEditor() {
        return editor;
    }

    /**
     * Maps a category constant to the id of its editor form. Any other text gives null, which
     * jumpToPage passes on to openEditorForm unchanged.
     */
    public String getFormID(String data) {
        if (data.equals(OutlineConstants.ID_DEFINITION)) {
            return "wsdl.page.definition";
        }
        if (data.equals(OutlineConstants.ID_IMPORT)) {
            return "wsdl.page.import";
        }
        if (data.equals(OutlineConstants.ID_TYPES)) {
            return "wsdl.page.types";
        }
        if (data.equals(OutlineConstants.ID_MESSAGE)) {
            return "wsdl.page.message";
        }
        if (data.equals(OutlineConstants.ID_PORTTYPE)) {
            return "wsdl.page.porttype";
        }
        if (data.equals(OutlineConstants.ID_BINDING)) {
            return "wsdl.page.binding";
        }
        if (data.equals(OutlineConstants.ID_SERVICE)) {
            return "wsdl.page.service";
        }
        return null;
    }

    /**
     * Falls back to an empty string when the QName or its local part is null, so showItem always
     * receives a non-null name.
     */
    private String localName(QName qName) {
        if (qName == null)
            return "";
        String result = qName.getLocalPart();
        if (result != null)
            return result;

        return "";
    }

    /**
     * The implication view is looked up by id on each call. The result is null when there is no
     * active page or that view is not open, and showImplication then does nothing.
     */
    public WsdlImplicationViewer getImplicationViewer() {
        IWorkbenchPage activePage = getActivePage();
        if (activePage == null)
            return null;
        IViewPart viewPart = activePage.findView("com.prireren.wsdl.editor.viewer.implicationviewer");
        if (viewPart instanceof WsdlImplicationViewer)
            return (WsdlImplicationViewer) viewPart;
        return null;
    }

    /**
     * Looks up the standard outline view in the active page; null when no workbench window is
     * active.
     */
    public IViewPart getViewPart() {
        IWorkbenchPage activePage = getActivePage();
        if (activePage == null)
            return null;
        IViewPart viewPart = activePage.findView("org.eclipse.ui.views.ContentOutline");
        return viewPart;
    }

    /**
     * getActiveWorkbenchWindow can return null, which callers treat as "no view found".
     */
    private IWorkbenchPage getActivePage() {
        IWorkbench workbench = PlatformUI
                .getWorkbench();
        IWorkbenchWindow activeWorkbenchWindow = workbench.getActiveWorkbenchWindow();
        if (activeWorkbenchWindow == null)
            return null;
        IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();
        return activePage;
    }

    public Definition getDefinition() {
        return definition;
    }

    /**
     * An import is located on its form by namespace URI alone, with no child entry to select.
     */
    private void openImportPage(Object data) {
        if (data instanceof Import) {
            Import import1 = (Import) data;
            String namespace = import1.getNamespaceURI();
            editor.openEditorForm("wsdl.page.import");
            editor.showItem("wsdl.page.import", namespace, null);
        }
    }

    /**
     * A message, a part group and a part all open the message form. A part also passes its own
     * name so the form can select that part, while the other two pass null.
     */
    private void openMessagePage(Object data) {
        if (data instanceof Message) {
            openMessage((Message) data, null);
        }

        if (data instanceof PartMap) {
            PartMap partMap = (PartMap) data;
            if (partMap == null)
                return;
            Message message = partMap.getOwner();
            openMessage(message, null);
        }

        if (data instanceof WsdlPart) {
            WsdlPart part = (WsdlPart) data;
            String name = part.getName();
            Message message = part.getMessage();
            openMessage(message, name);
        }
    }

    /**
     * Opens the form before asking it to show the entry; a null message opens nothing.
     */
    private void openMessage(Message message, String partName) {
        if (message == null)
            return;
        QName qn = message.getQName();
        String messageName = localName(qn);
        editor.openEditorForm("wsdl.page.message");
        editor.showItem("wsdl.page.message", messageName, partName);
    }

    /**
     * A port type, operation group, operation, input and output all open the port type form.
     * Operations and their inputs and outputs pass the operation name, and an input or output with
     * no operation falls back to the port type alone.
     */
    private void openPortTypePage(Object data) {
        if (data instanceof PortType) {
            openPortType((PortType) data, null);
        }

        if (data instanceof PortTypeOperations) {
            PortTypeOperations portTypeOperations = (PortTypeOperations) data;
            if (portTypeOperations == null)
                return;
            PortType portType = portTypeOperations.getOwner();
            openPortType(portType, null);
        }

        if (data instanceof WsdlOperation) {
            WsdlOperation operation = (WsdlOperation) data;
            if (operation == null)
                return;
            PortType portType = operation.getPortType();
            String operatonName = operation.getName();
            openPortType(portType, operatonName);
        }

        if (data instanceof WsdlInput) {
            WsdlInput input = (WsdlInput) data;
            if (input == null)
                return;
            PortType portType = input.getPortType();
            WsdlOperation operation = input.getOperation();
            if (operation == null) {
                openPortType(portType, null);
                return;
            }
            openPortType(portType, operation.getName());
        }

        if (data instanceof WsdlOutput) {
            WsdlOutput output = (WsdlOutput) data;
            if (output == null)
                return;
            PortType portType = output.getPortType();
            WsdlOperation operation = output.getOperation();
            if (operation == null) {
                openPortType(portType, null);
                return;
            }
            openPortType(portType, operation.getName());
        }
    }

    private void openPortType(PortType portType, String operationName) {
        if (portType == null)
            return;
        QName qn = portType.getQName();
        String portTypeName = localName(qn);
        editor.openEditorForm("wsdl.page.porttype");
        editor.showItem("wsdl.page.porttype", portTypeName, operationName);
    }

    /**
     * Mirrors openPortTypePage for bindings: operations, binding inputs and binding outputs pass
     * the binding operation's name, while the binding and its operation group pass null.
     */
    private void openBindingPage(Object data) {
        if (data instanceof Binding) {
            openBinding((Binding) data, null);
        }

        if (data instanceof BindingOperations) {
            BindingOperations bindingOperations = (BindingOperations) data;
            if (bindingOperations == null)
                return;
            Binding binding = bindingOperations.getOwner();
            openBinding(binding, null);
        }

        if (data instanceof WsdlBindingOperation) {
            WsdlBindingOperation operation = (WsdlBindingOperation) data;
            if (operation == null)
                return;
            Binding binding = operation.getBinding();
            openBinding(binding, operation.getName());
        }

        if (data instanceof WsdlBindingInput) {
            WsdlBindingInput input = (WsdlBindingInput) data;
            if (input == null)
                return;
            Binding binding = input.getBinding();
            WsdlBindingOperation operation = input.getBindingOperation();
            if (operation == null) {
                openBinding(binding, null);
                return;
            }
            openBinding(binding, operation.getName());
        }

        if (data instanceof WsdlBindingOutput) {
            WsdlBindingOutput output = (WsdlBindingOutput) data;
            if (output == null)
                return;
            Binding binding = output.getBinding();
            WsdlBindingOperation operation = output.getBindingOperation();
            if (operation == null) {
                openBinding(binding, null);
                return;
            }
            openBinding(binding, operation.getName());
        }
    }

    private void openBinding(Binding binding, String operationName) {
        if (binding == null)
            return;
        QName qn = binding.getQName();
        String bindingName = localName(qn);
        editor.openEditorForm("wsdl.page.binding");
        editor.showItem("wsdl.page.binding", bindingName, operationName);
    }

    /**
     * A port passes its own name so the service form can select it; the service and its port group
     * pass null.
     */
    private void openServicePage(Object data) {
        if (data instanceof Service) {
            openService((Service) data, null);
        }

        if (data instanceof PortMap) {
            PortMap portMap = (PortMap) data;
            if (portMap == null)
                return;
            Service service = portMap.getOwner();
            openService(service, null);
        }

        if (data instanceof WsdlPort) {
            WsdlPort port = (WsdlPort) data;
            if (port == null)
                return;
            Service service = port.getService();
            openService(service, port.getName());
        }
    }

    private void openService(Service service, String portName) {
        if (service == null)
            return;
        QName qn = service.getQName();
        String serviceName = localName(qn);
        editor.openEditorForm("wsdl.page.service");
        editor.showItem("wsdl.page.service", serviceName, portName);
    }

    /**
     * Dispatches on the type of the selected node's data. Each type test is a separate if rather
     * than an else-if, so every matching branch runs. A missing editor, an empty selection or null
     * data returns without opening anything.
     */
    public void jumpToPage() {
        if (editor == null)
            return;
        TreeItem selected = getSelectedItem();
        if (selected == null)
            return;
        Object data = selected.getData();
        if (data == null)
            return;

        // Map, Namespace and Definition data all open the definition form; only a Namespace also
        // selects an entry, by its prefix.
        if (data instanceof Map) {
            editor.openEditorForm("wsdl.page.definition");
        }

        if (data instanceof Namespace) {
            Namespace ns = (Namespace) data;
            editor.openEditorForm("wsdl.page.definition");
            editor.showItem("wsdl.page.definition", ns.getPrefix(), null);
        }

        if (data instanceof Definition) {
            editor.openEditorForm("wsdl.page.definition");
        }

        // String data is matched against the category constants by getFormID.
        if (data instanceof String) {
            editor.openEditorForm(getFormID(data.toString()));
        }

        if (data instanceof Import) {
            openImportPage(data);
        }

        if (data instanceof Message || data instanceof PartMap || data instanceof WsdlPart) {
            openMessagePage(data);
        }

        if (data instanceof PortType || data instanceof PortTypeOperations || data instanceof WsdlOperation
                || data instanceof WsdlInput || data instanceof WsdlOutput) {
            openPortTypePage(data);
        }

        if (data instanceof Binding || data instanceof BindingOperations || data instanceof WsdlBindingOperation
                || data instanceof WsdlBindingInput || data instanceof WsdlBindingOutput) {
            openBindingPage(data);
        }

        if (data instanceof Service || data instanceof PortMap || data instanceof WsdlPort) {
            openServicePage(data);
        }
    }

    /**
     * Steps one entry forward and shows it; historyIndex advances only after showHistoryEntry
     * returns, and at the last entry the call only refreshes the buttons.
     */
    public void forward() {
        if (history == null) {
            return;
        }
        int size = history.size();
        if (historyIndex >= size - 1) {
            setActionActivation();
            return;
        }
        int tempIndex = historyIndex + 1;
        Object temp = history.get(tempIndex);
        showHistoryEntry(temp, tempIndex);
        historyIndex = historyIndex + 1;
        setActionActivation();
    }

    /**
     * Steps one entry back. An index of 0, -1 or past the end leaves the position unchanged and
     * only refreshes the buttons.
     */
    public void back() {
        if (history == null)
            return;
        int size = history.size();
        if (historyIndex < 1 || historyIndex > size - 1) {
            setActionActivation();
            return;
        }
        int tempIndex = historyIndex - 1;
        Object temp = history.get(tempIndex);
        showHistoryEntry(temp, tempIndex);
        historyIndex--;
        setActionActivation();
    }

    /**
     * Selects the stored TreeItem directly on the Tree, scrolls it to the top and restores the
     * expansion snapshot at showIndex, which must be the index the entry came from.
     */
    private void showHistoryEntry(Object entry, int showIndex) {
        if (entry == null || tree == null || expandedHistory == null)
            return;
        // Entries are only added to history by recordHistory and prepareHistory, both from
        // getSelectedItem, so the cast holds.
        TreeItem selectedItem = (TreeItem) entry;
        TreeItem[] selection = new TreeItem[1];
        selection[0] = selectedItem;
        tree.deselectAll();
        tree.setSelection(selection);
        tree.setTopItem(selectedItem);
        Object expandedElements = expandedHistory.get(showIndex);
        treeViewer.setExpandedElements((Object[]) expandedElements);
        // The implication view is refreshed only for items with null data or items carrying that
        // data key; other items return here after their selection and expansion are restored.
        if (selectedItem.getData() != null && selectedItem.getData("is implecation showed") == null)
            return;
        showImplication(selectedItem);
    }

    /**
     * Returns false for the listed container and top-level types and true for everything else, for
     * example WsdlPart, WsdlOperation, WsdlInput, WsdlOutput, WsdlBindingOperation, WsdlPort,
     * PortType and Binding; setActivation marks only items for which this returns true.
     */
    public boolean isMenuNeeded(Object data) {
        if (data instanceof Map || data instanceof Namespace
                || data instanceof Definition || data instanceof String
                || data instanceof PartMap || data instanceof PortMap
                || data instanceof PortTypeOperations
                || data instanceof BindingOperations || data instanceof Import || data instanceof Types || data instanceof Service
                || data instanceof WsdlBindingInput
                || data instanceof WsdlBindingOutput
                || data instanceof Message) {
            return false;
        }
        return true;
    }
}
