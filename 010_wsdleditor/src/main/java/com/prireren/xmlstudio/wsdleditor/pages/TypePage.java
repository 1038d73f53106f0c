/*
 * Builds and runs the SWT page that edits the schema types of a WSDL document. The page has an
 * element tree with Add and Delete buttons and a context menu, and an editable source text with
 * Apply and Reset. The constructor creates a TypePageViewer, a TypePageEditor and a WriteDocument,
 * lays out the widgets and then calls viewer.initialize(). Tree selection, button and menu events
 * are passed to the viewer or editor, and each is followed by updateControls so enabled states
 * match the selection and the copy state. Double-clicking a named item opens an inline Text; the
 * typed name is committed through editor.renameItem when the text loses focus or the tree is
 * expanded or collapsed.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.CommonConstants;
import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.ToolTipConstants;
import com.prireren.xmlstudio.wsdleditor.document.WriteDocument;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Node;

/**
 * 
 * Concrete child class of <code>WSDLFormPage</code>.
 *
 */

public class TypePage extends WSDLFormPage {

	/**
	 * Page helper that holds the tree's root and selected item and writes a node's source into
	 * sourceText.
	 */
	private TypePageViewer viewer;
	/**
	 * Page helper that adds, removes, renames, cuts, copies and pastes nodes and applies or
	 * cancels source edits.
	 */
	private TypePageEditor editor;
	/**
	 * Turns DOM nodes into text so selectNodeInSource can find them inside sourceText.
	 */
	private WriteDocument writeDocument;
	
	/**
	 * Content of the scrolled composite; its computed size becomes the scroll minimum.
	 */
	private Composite contentComposite;
	
	private List typeList;
	private Button addButton;
	private Button deleteButton;
	private Button applyButton;	// for editing source text	
	private Button resetButton; // for editing source text	
	
	/**
	 * Editable source of the selected node; Apply and Reset start disabled and are disabled again
	 * whenever the tree gains focus.
	 */
	private StyledText sourceText;
	
	//for elements tree
	private Tree tree; 
	/**
	 * Wraps the existing tree only to attach a sorter.
	 */
	private TreeViewer treeViewer;
	
	//for pop-up menu of elements tree
	private Menu contextMenu; 
	/**
	 * Menu items whose enabled states updateControls keeps in step with the selection and the
	 * clipboard.
	 */
	private MenuItem newItem;
	private MenuItem editMenuItem;
	private MenuItem removeItem;
	private MenuItem cutItem;
	private MenuItem copyItem;
	private MenuItem pasteItem;
	
	//for editing elements tree
	private Point mouseLocation;
	/**
	 * Non-null only while an inline rename is open; stopEditing and the expand/collapse handlers
	 * test this to tell whether one is open.
	 */
	private Text editText;
	/**
	 * Created anew by each startEditing call and disposed by stopEditing.
	 */
	private TreeEditor treeEditor;
	
	//images
	private Image boxImage;

	/**
	 * The viewer and editor must exist before createContents, because createContextMenu calls
	 * editor.hasCopiedNode(); viewer.initialize() runs only after every widget exists.
	 */
	public TypePage(ScrolledComposite scrolledComposite, WsdlEditor wsdlEditor) {
		super(scrolledComposite, wsdlEditor);
		
		// Makes the scrolled content stretch to fill both directions.
		scrolledComposite.setLayout(new GridLayout());
		scrolledComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		contentComposite = new Composite(scrolledComposite, SWT.NULL);
		scrolledComposite.setContent(contentComposite);
		
		viewer = new TypePageViewer(this);
		editor = new TypePageEditor(this);
		writeDocument = new WriteDocument(wsdlEditor);

		// Builds the widgets, wires the listeners and creates the context menu, all against fields
		// set above.
		createContents(scrolledComposite, contentComposite);

		viewer.initialize();	
	}

	/**
	 * Builds a white single-column content area holding the header and a two-column grid; that
	 * grid holds the elements panel and then the source panel.
	 */
	private void createContents(final ScrolledComposite scrolledComposite, final Composite contentComposite) {
		boxImage = getToolkit().getImage("page/box.gif");

		GridLayout layout;
		GridData data;

		// content composite
		layout = new GridLayout();
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns=1;
		contentComposite.setLayout(layout);
		contentComposite.setLayoutData(data);
		contentComposite.setBackground(getToolkit().getWhite());
		
		createHeader(contentComposite, PageConstants.TYPE_TITLE, ToolTipConstants.TYPE_TIP_1);

		// type page content
		final Composite content = new Composite(contentComposite, SWT.NULL);
		layout = new GridLayout();
		data = new GridData(GridData.FILL_BOTH);
		layout.marginHeight = 6;
		layout.marginWidth = 12;
		layout.numColumns = 2;
		layout.verticalSpacing = 6;
		layout.horizontalSpacing = 0;
		content.setLayout(layout);
		content.setLayoutData(data);
		content.setBackground(getToolkit().getWhite()); 
 
		// GridLayout places children in creation order, so this order gives: banner, tree beside
		// stacked Add/Delete, banner, source beside stacked Apply/Reset.
		createElementsPanel(content);
		createSourcePanel(content);

        // Listeners and the menu come after the panels because they reference the tree and the
        // buttons.
        addListeners();
        
        createContextMenu();
        
        //Scrolled Composite set minimum size
        scrolledComposite.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
        //Set Page Level Help
        PlatformUI.getWorkbench().getHelpSystem().setHelp(contentComposite, "com.prireren.xstudio.help.pdf.types_page");
	}

	private void createElementsPanel(Composite parent) {
		CLabel label;
		GridData data;

		// Spans both columns, so it takes a whole row above the tree.
		label = getToolkit().createBannerCLabel(parent, SWT.NULL, null, PageConstants.ELEMENTS);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		label.setImage(boxImage);

		tree = new Tree(parent, SWT.BORDER);
		data = new GridData(GridData.FILL_BOTH);
		// Spanning two rows lets Add sit in the second column of the first row and Delete below
		// it.
		data.verticalSpan = 2;
		tree.setLayoutData(data);
		tree.setFont(getToolkit().getCFont());
		tree.setToolTipText(ToolTipConstants.TYPE_TREE_TIP);

		addButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.ADD_BUTTON);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		data.horizontalIndent = 5;
		data.widthHint = 47;
		addButton.setLayoutData(data);
		// Disabled until a selection exists; updateControls enables it.
		addButton.setEnabled(false);
		addButton.setToolTipText(ToolTipConstants.TYPE_ADD_TIP);

		deleteButton = getToolkit().createButton(parent, SWT.PUSH,CommonConstants.DELETE_BUTTON);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		data.horizontalIndent = 5;
		data.widthHint = 47;
		deleteButton.setLayoutData(data);
		deleteButton.setEnabled(false);
		deleteButton.setToolTipText(ToolTipConstants.TYPE_DEL_TIP);
 		
 		treeViewer = new TreeViewer(tree);
 		// An empty ViewerSorter subclass keeps the default ordering, which compares item labels.
 		treeViewer.setSorter(new ViewerSorter() {});
	}

	private void createSourcePanel(Composite parent) {
		CLabel label;
		GridData data;

		label = getToolkit().createBannerCLabel(parent, SWT.NULL, null, PageConstants.TYPE_SOURCE);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		label.setImage(boxImage);

		// Scrolls both ways, so long source lines and long documents stay readable.
		sourceText = new StyledText(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		data = new GridData(GridData.FILL_BOTH);
		data.verticalSpan = 2;
		sourceText.setLayoutData(data);
		sourceText.setEditable(true);
		sourceText.setFont(getToolkit().getCFont());
		sourceText.setToolTipText(ToolTipConstants.TYPE_SOURCE_TIP);

		applyButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.APPLY_BUTTON);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		data.horizontalIndent = 5;
		data.widthHint = 47;
		applyButton.setLayoutData(data);
		// Disabled at creation; the tree focus handler also turns it off.
		applyButton.setEnabled(false);
		applyButton.setToolTipText(ToolTipConstants.TYPE_EDIT_TIP);

		resetButton = getToolkit().createButton(parent, SWT.PUSH, CommonConstants.RESET_BUTTON);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING);
		data.horizontalIndent = 5;
		data.widthHint = 47;
		resetButton.setLayoutData(data);
		resetButton.setEnabled(false);
		resetButton.setToolTipText(ToolTipConstants.RESET_TIP);
	}

	/**
	 * Derives enabled states in three passes: selection count, then the editor's clipboard for
	 * paste, then a root override. Example: with the root selected, Add and New stay enabled,
	 * while Delete, Remove, Cut and Copy are turned off.
	 */
	protected void updateControls(){		
		if (tree.getSelectionCount() <= 0) { 
			deleteButton.setEnabled(false);
			addButton.setEnabled(false);
			newItem.setEnabled(false);
			removeItem.setEnabled(false);
			cutItem.setEnabled(false);
			copyItem.setEnabled(false);
		}
		else {
			addButton.setEnabled(true);
			deleteButton.setEnabled(true);
			newItem.setEnabled(true);
			removeItem.setEnabled(true);
			cutItem.setEnabled(true);
			copyItem.setEnabled(true);
		}
		
		if (editor.hasCopiedNode()) pasteItem.setEnabled(true);
		else pasteItem.setEnabled(false);
		
		// The root may be created or removed after the tree was built, so the viewer's root is
		// checked before it is compared.
		if (viewer.getSelectedItem() != null) {
			TreeItem selectedItem = viewer.getSelectedItem();
			
			if (viewer.getRootItem() != null) { // has/had root item
				if (selectedItem.equals(viewer.getRootItem())) {
					deleteButton.setEnabled(false);
					removeItem.setEnabled(false);
					cutItem.setEnabled(false);
					copyItem.setEnabled(false);
				}
			}
		}
	}
	
	private void addListeners() { 
        // Keeps the double-click point, because isEditable and startEditing look up the item by
        // location, not by selection.
        tree.addMouseListener(new MouseListener(){
			public void mouseDoubleClick(MouseEvent e) {
				mouseLocation = new Point(e.x, e.y);
				
				if (isEditable()) startEditing();
			}
			public void mouseDown(MouseEvent e) {}
			public void mouseUp(MouseEvent e) {}
		});
        
        // Shows the source first and then refreshes controls for the new selection.
        tree.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				viewer.showSelectedSource();
				updateControls(); 
			}
		});
        
        // Moving focus to the tree turns off the source-editing buttons.
        tree.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				applyButton.setEnabled(false);
				resetButton.setEnabled(false);
			}

			public void focusLost(FocusEvent e) {
			}
		});
        
        tree.addTreeListener(new TreeListener() {
			public void treeCollapsed(TreeEvent e) {
				// Expanding or collapsing while a rename is open commits any pending name to the
				// edited item, then always closes the inline editor.
				if (editText != null && isDirty()) {
					TreeItem treeItem = treeEditor.getItem();
					
					if (treeItem != null) {
						editor.renameItem(treeItem);
						setDirty(false);
					}
				}
				stopEditing();
			}

			// Does the same as treeCollapsed, so either direction ends an open rename.
			public void treeExpanded(TreeEvent e) {
				if (editText != null && isDirty()) {
					TreeItem treeItem = treeEditor.getItem();
					
					if (treeItem != null) {
						editor.renameItem(treeItem);
						setDirty(false);
					}
				}
				stopEditing();
			}
		});
        
        // Clearing the selection after adding makes updateControls disable the controls that need
        // a selection.
        addButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				editor.addNewElement();
				tree.deselectAll();
				updateControls();
			}
		});
        
        // Controls are updated before removal; checkDeletable() supplies the flag passed to
        // removeSelectedNode.
        deleteButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				updateControls();
				editor.removeSelectedNode(checkDeletable());
			}
		});
        
        applyButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				editor.applySourceText(); 
			}
		});
        
        resetButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				editor.cancelEdit();
			}
		});
	}

	/**
	 * Returns true only when an item lies under mouseLocation, is not the root, carries a DOM Node
	 * as data, and the viewer finds a name attribute for it. A double-click on empty space or on
	 * the root returns false.
	 */
	private boolean isEditable() {
		TreeItem treeItem = tree.getItem(mouseLocation);
		
		if (treeItem == null) { // no item at mouse location
			return false;
		}
		
		if (treeItem.equals(viewer.getRootItem())) { // root item
			return false;
		}
		
		Node node = (Node)treeItem.getData();
		if (node == null) return false;
		
		if (viewer.getNameAttribute(node) == null) { // no name
			return false;  
		}
		
		return true;
		
	}

	/**
	 * Closes any earlier inline editor first, so only one rename Text exists at a time.
	 */
	private void startEditing() { 
		stopEditing();
		
		if (tree.getItem(mouseLocation) == null) return;
		
		treeEditor = new TreeEditor(tree);
		final TreeItem item = tree.getItem(mouseLocation);
		final String name = item.getText();
	
		treeEditor.horizontalAlignment = SWT.LEFT;
		treeEditor.grabHorizontal = true;
		// The Text fills the row, and grows to at least 50 pixels when the row is narrow.
		treeEditor.minimumWidth = 50;
		
		editText = new Text(tree, SWT.NONE);
		editText.setText(item.getText());
		
		// Each keystroke copies the text into the tree item and marks the page dirty, so the label
		// shows the new name before renameItem commits it.
		editText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				// Set the text of the editor's control back into the item.
				Text text = (Text) treeEditor.getEditor();
				treeEditor.getItem().setText(text.getText());
				setDirty(true);
			}
		});
		
		editText.addFocusListener(new FocusListener() { 
			public void focusGained(FocusEvent e) { }
			// Leaving the field commits only when something was typed, then always closes the
			// editor.
			public void focusLost(FocusEvent e) {
				if (isDirty()) {
					editor.renameItem(item);
					setDirty(false);
				}
				
				stopEditing();
			}
		});
		
		// Selecting everything lets the first keystroke replace the old name.
		editText.selectAll();
		editText.setFocus();
		treeEditor.setEditor(editText, item);
	}

	/**
	 * Returns true for an item with no children or one that is expanded, and false for a collapsed
	 * parent.
	 */
	private boolean isLeafOrExpanded(TreeItem item){
		if (item.getItems().length == 0) { // leaf
			return true;
		} 

		if (item.getExpanded()) return true;
		else return false;
	}
	
	/**
	 * Guarded by editText, so a second call does nothing; the editor is detached before both
	 * controls are disposed.
	 */
	private void stopEditing() { 
		if (editText != null) {	
			editText.dispose();
			editText = null;
			treeEditor.setEditor(null, null);
			treeEditor.dispose();
		}
	}
	
	/**
	 * Items are inserted at fixed indexes 0 to 5, with the separator at 2. Before the first
	 * updateControls call, only New can be enabled with no selection.
	 */
	private void createContextMenu() {
		contextMenu = new Menu(tree);
	
		newItem = new MenuItem(contextMenu, SWT.PUSH, 0);
		newItem.setText(PageConstants.TYPE_NEW);
		newItem.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				editor.addNewElement();
				tree.deselectAll();
				updateControls();
			}
		});
		Image newImage = getToolkit().getImage("edit/add.gif");
		newItem.setImage(newImage);
		
		removeItem = new MenuItem(contextMenu, SWT.PUSH, 1);
		removeItem.setText(PageConstants.TYPE_REMOVE);
		// Unlike the Delete button, this removes first and updates the controls afterwards.
		removeItem.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				editor.removeSelectedNode(checkDeletable());
				updateControls();
			}
		});
		Image removeImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE);
		removeItem.setImage(removeImage);
		
		// Divider at index 2, separating New/Remove from the clipboard items.
		new MenuItem(contextMenu, SWT.SEPARATOR | SWT.H_SCROLL, 2);

		cutItem = new MenuItem(contextMenu, SWT.PUSH, 3);
		cutItem.setText(CommonConstants.CUT);
		cutItem.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				editor.cutSelectedNode();
				updateControls();
			}
		});
		Image cutImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_CUT);
		cutItem.setImage(cutImage);
		
		copyItem = new MenuItem(contextMenu, SWT.PUSH, 4);
		copyItem.setText(CommonConstants.COPY);
		copyItem.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				editor.copySelectedNode();
				updateControls();
			}
		});	
		Image copyImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_COPY);
		copyItem.setImage(copyImage);
		
		pasteItem = new MenuItem(contextMenu, SWT.PUSH, 5);
		pasteItem.setText(CommonConstants.PASTE);
		pasteItem.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				// updateControls afterwards recomputes every item, including paste, from the
				// editor's state.
				editor.pasteCopiedNode();
				updateControls();
			}
		});	
		Image pasteImage = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_PASTE);
		pasteItem.setImage(pasteImage);

		//default
		if (tree.getSelectionCount() <= 0) {
			removeItem.setEnabled(false);
			cutItem.setEnabled(false);
			copyItem.setEnabled(false);
		}
		// Paste depends only on the editor's copied node, not on the selection.
		if (editor.hasCopiedNode()) pasteItem.setEnabled(true);
		else pasteItem.setEnabled(false);
		
		tree.setMenu(contextMenu);
	}
	
	/**************************************************************************
	 * methods that are called externally
	 **************************************************************************/
	public void setPageData() {
		// Reloads the viewer and editor, refreshes controls and expands the root. The clipboard is
		// cleared after updateControls, so the paste item's state is recomputed on the next
		// updateControls call.
		viewer.initialize();
		editor.initFromPage();
		
		updateControls();
		
		viewer.expandRoot();
		editor.clearCopied();
	}
	
	/**************************************************************************
	 * accessors for use in Viewer/Editor classes
	 **************************************************************************/
	public TypePageViewer getTypePageViewer() {
		// Exposed so the viewer and editor can reach each other through the page.
		return viewer;
	}
	
	protected TypePageEditor getTypePageEditor() {
		return editor;
	}
	
	protected WriteDocument getWriteDocument() {
		return writeDocument;
	}
	
	protected StyledText getSourceText(){
		return sourceText;
	}
	
	protected Button getAddButton(){
		return addButton;
	}
	
	protected Button getDeleteButton(){
		return deleteButton;
	}
	
	protected Button getApplyButton(){
		return applyButton;
	}
	
	protected Button getResetButton(){
		return resetButton;
	}
	
	protected Tree getTree(){
		return tree;
	}
	
	protected TreeViewer getTreeViewer(){
		return treeViewer;
	}
	
	/**
	 * Each call asks the toolkit for the image again.
	 */
	protected Image getTypeNodeImage(){
		return getToolkit().getImage("node/type_node.gif");
	}
	
	protected Image getElementImage(){
		return getToolkit().getImage("node/elem.gif");
	}
	
	protected Image getNodeImage(){
		return getToolkit().getImage("node/node.gif");
	}

	/**
	 * Unlike the Delete button and menu, this always passes true instead of checkDeletable().
	 */
	public void remove() {
		editor.removeSelectedNode(true);
	}

	/**
	 * Expands each ancestor, walking up one level per call until getParentItem returns null at a
	 * top-level item.
	 */
	private void expandParents(TreeItem item) {
		TreeItem parentItem = item.getParentItem();
		
		if (parentItem != null) {
			parentItem.setExpanded(true);
			expandParents(parentItem); // recursive
		}
	}
	
	/**
	 * Writes the node with writeDocument and selects the first match of that text in sourceText.
	 * Example: text found at offset 120 with length 40 selects 120 to 160; if no match is found
	 * (index -1), nothing changes.
	 */
	private void selectNodeInSource(Object node) {
		String nodeToString = writeDocument.write((Node)node, null);

        int index = sourceText.getText().indexOf(nodeToString);
        if (index >= 0) { 
            sourceText.setSelection(index, index + nodeToString.length());
            sourceText.setTopIndex(index);
        }
	}
}
