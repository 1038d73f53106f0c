/*
 * Shows the attributes of the DOM nodes picked elsewhere in the workbench as a property sheet, and
 * keeps that view current as the document changes. The workbench calls selectionChanged with the
 * current selection. If it holds a node that still belongs to a document, the whole selection
 * becomes the viewer input, and the nested listener is attached to that node's document. The
 * listener reacts to node changes, structural operations and replacements by posting a new input
 * to the UI thread. createControl builds the viewer, actions, context menu and drag source, and
 * dispose releases them and the listener.
 */
package com.prireren.xmlstudio.viewers.propertypage;

import com.prireren.eclipse.models.commands.CreateAttributeCommand;
import com.prireren.eclipse.models.commands.RemoveAllAttributeCommand;
import com.prireren.eclipse.models.commands.SetRequiredAttributeCommand;
import com.prireren.xml.dom.events.DOMOperationEvent;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.actions.AttributeNewAction;
import com.prireren.xmlstudio.ide.actions.AttributeRemoveAction;
import com.prireren.xmlstudio.ide.actions.AttributeRemoveAllAction;
import com.prireren.xmlstudio.ide.actions.AttributeSetRequiredAction;
import com.prireren.xmlstudio.ide.dnd.PropertyViewerDragAdapter;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.swtutils.StructuredViewerDOMEventListener;

import java.util.Arrays;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.CellEditorActionHandler;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.w3c.dom.Node;

public class AbstractDOMPropertySheetPage extends Page implements IPropertySheetPage {
	/**
	 * Refreshes the owner's viewer from DOM events, always by posting a new input rather than
	 * changing the viewer in the calling thread.
	 */
	static class DOMModelRefreshListener extends StructuredViewerDOMEventListener {
		final AbstractDOMPropertySheetPage owner;

		DOMModelRefreshListener(AbstractDOMPropertySheetPage owner) {
			this.owner=owner;
		}

		/**
		 * The viewer is checked again inside the runnable because it may be disposed between
		 * posting the task and the display running it.
		 */
		protected void setInputAsync(final Object selection) {
			if (!SWTViewerUtils.isViewerValid(owner.getViewer()))
				return;			
			//use control instead of viewer.
			owner.getViewer().getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (!SWTViewerUtils.isViewerValid(owner.getViewer()))
						return;
					owner.getViewer().setInput(selection);
				}
			});
		}

		/**
		 * Re-sets the current input only when the changed node is one of the displayed nodes. For
		 * example, if the input is {a, b} and b changes, the input {a, b} is set again so its rows
		 * are rebuilt. A change to any other node is ignored.
		 */
		protected void handleNodeChanged(Node node) {
			if (!SWTViewerUtils.isViewerValid(owner.getViewer()))
				return;		
			Object oldinput = owner.getViewer().getInput();
			Object[] selection = toArray(owner.getViewer().getInput());
			if (!Arrays.asList(selection).contains(node))
				return;

			setInputAsync(selection);
		}

		/**
		 * Normalises the viewer input to an array: an array is returned as is, and anything else,
		 * null included, is wrapped. For example, a single Node n gives {n}, and null gives
		 * {null}.
		 */
		protected Object[] toArray(Object object) {
			Object[] objects = new Object[] { object };
			if (object instanceof Object[])
				objects = (Object[]) object;
			
			return objects;
		}

		/**
		 * After a structural operation, the whole input is cleared if any element is not a Node,
		 * has no owner document (as with a Document node itself), or has no parent. Otherwise the
		 * same elements are set again. An empty input skips the loop and is simply set again.
		 */
		protected void handleDOMOperation(DOMOperationEvent event) {
			if (!SWTViewerUtils.isViewerValid(owner.getViewer()))
				return;
			
			Object selection = toArray(owner.getViewer().getInput());
			
			for (int i=0; i < ((Object[]) selection).length; i++) {
				boolean isNoSelection = true;
				isNoSelection = !(((Object[]) selection)[i] instanceof Node) || (((Node) ((Object[]) selection)[i]).getOwnerDocument() == null)
					|| (((Node) ((Object[]) selection)[i]).getParentNode() == null);
				
				//if any selected object is no longer attached, refresh with an empty selection
				if (isNoSelection){
					setInputAsync(EMPTY_ARRAY);
					return;
				}
			}
			setInputAsync(selection);
		}
		
		/**
		 * When a displayed node is replaced, the input becomes only the new node. Other nodes that
		 * were also selected are dropped from the input.
		 */
		protected void handleNodeReplaced(DOMOperationEvent event) {
			if (!SWTViewerUtils.isViewerValid(owner.getViewer()))
				return;			
			Node treatedNode = null;
			Node targetNode = null;
			targetNode = event.getOldNode();
			treatedNode = event.getNewAffectedNode();
							
			if (targetNode == null || treatedNode == null)
				return;
			
			//compare the operation target node is in my selections, if not leave;
			if (!SelectionUtils.contains(owner.getViewer().getInput(), targetNode))	
				return;
			
			setInputAsync(toArray(treatedNode));
		}
	}
	
	private DOMPropertySheetViewer viewer;
	private IPropertySheetEntry rootEntry;
	private IPropertySourceProvider propertySourceProvider;
	private FilterAction filterAction;
	private CategoriesAction categoriesAction;
	private CopyPropertyAction copyAction;
	private AttributeRemoveAction removeAction;
	private AttributeRemoveAllAction removeAllAction;
	private AttributeSetRequiredAction setRequiredAction;
	private ICellEditorActivationListener cellEditorActivationListener;
	private CellEditorActionHandler cellEditorActionHandler;	
	/**
	 * Created with the page, released in dispose, and set to null there. selectionChanged treats
	 * null as meaning the page is already disposed.
	 */
	private DOMModelRefreshListener domModelRefreshListener = new DOMModelRefreshListener(this);
	private PropertyViewerDragAdapter dragAdapter;
	private AttributeNewAction newAction;

	/**
	 * Shared empty input, used to blank the viewer when there is no usable node.
	 */
	public static final Object[] EMPTY_ARRAY={};
	
	//The help context identifier for a property sheet page of general controls.
	public static final String HELP_CONTEXT_PROPERTY_SHEET_PAGE = "org.eclipse.ui.property_sheet_page_help_context";

	/**
	 * A root entry given earlier through setRootEntry is kept. Otherwise a new PropertySheetEntry
	 * is made, with the property source provider if one was set. initActions must run before the
	 * menu is filled, because the menu adds the action fields it creates.
	 */
	public void createControl(Composite $parent) {
		viewer = new DOMPropertySheetViewer($parent);

		if (rootEntry == null) {
			PropertySheetEntry newRootEntry = new PropertySheetEntry();

			if (propertySourceProvider != null)
				newRootEntry.setPropertySourceProvider(propertySourceProvider);

			rootEntry = newRootEntry;
		}
		
		viewer.setRootEntry(rootEntry);
		viewer.if_(getCellEditorActivationListener());
		
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				handleEntrySelection(event.getSelection());
			}});
		
		// The popup menu groups copy, then new and set-required, then the two remove actions,
		// split by separators.
		initActions();		
		MenuManager manager = new MenuManager("#PopupMenu");//$NON-NLS-1$
		manager.add(copyAction);
		manager.add(new Separator());
		manager.add(newAction);
		manager.add(setRequiredAction);
		manager.add(new Separator());
		manager.add(removeAction);
		manager.add(removeAllAction);

		Menu menu = manager.createContextMenu(getViewer().getControl());
		getViewer().getControl().setMenu(menu);
		initViewerDrag(viewer);
		
		// Register help listener.
		viewer.getControl().addHelpListener(new HelpListener() {

			/**
			 * Looks up the help context of the currently selected row;
			 * no help is displayed.
			 */
			public void helpRequested(HelpEvent e) {
				IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
				if (selection.isEmpty())
					return;
			
				IPropertySheetEntry entry = (IPropertySheetEntry) selection.getFirstElement();
				Object ids = entry.getHelpContextIds();
				if (ids == null) {
					// no help for this item
				} else if (ids instanceof String) {
					// platform help id, not displayed
				} else {
					// no help for this item
				}
			}
		});
	}
	
	/**
	 * super.dispose runs first, then the page's own resources are freed. Nulling the viewer makes
	 * getControl and refresh return early afterwards.
	 */
	public void dispose() {
		super.dispose();

		if (rootEntry != null) {
			rootEntry.dispose();
			rootEntry = null;
		}

		if (domModelRefreshListener != null) {
			domModelRefreshListener.release();
			domModelRefreshListener = null;
		}
		
		if (dragAdapter != null)
			dragAdapter.dispose();			
		
		if (cellEditorActionHandler != null) {
			cellEditorActionHandler.dispose();
			cellEditorActionHandler = null;
		}
		
		viewer = null;
		rootEntry = null;
		propertySourceProvider = null;
	}

	/**
	 * Created once and reused. It only forwards cell editors to cellEditorActionHandler, which
	 * exists only after setActionBars. Editors activated before that are not registered.
	 */
	private ICellEditorActivationListener getCellEditorActivationListener() {
		if (cellEditorActivationListener == null) {
			cellEditorActivationListener = new ICellEditorActivationListener() {

				public void cellEditorActivated(CellEditor editor) {
					if (cellEditorActionHandler != null)
						cellEditorActionHandler.addCellEditor(editor);
				}

				public void cellEditorDeactivated(CellEditor editor) {
					if (cellEditorActionHandler != null)
						cellEditorActionHandler.removeCellEditor(editor);
				}};
		}
		
		return cellEditorActivationListener;
	}

	/**
	 * Returns null before createControl and after dispose.
	 */
	public Control getControl() {
		if (viewer == null)
			return null;
		
		return viewer.getControl();
	}

	/**
	 * Resolves an icon path inside the org.eclipse.ui bundle under icons/full/. For example,
	 * "elcl16/filter_ps.gif" becomes "icons/full/elcl16/filter_ps.gif".
	 */
	private ImageDescriptor createImageDescriptor(String relativePath) {
		return ImageDescriptor.createFromURL(Platform.getBundle("org.eclipse.ui").getEntry("icons/full/" + relativePath));//$NON-NLS-1$//$NON-NLS-2$	
	}
	
	/**
	 * The remove action gets the selected property rows. The new and remove-all actions instead
	 * get a selection built from the viewer input, so they act on the displayed node rather than
	 * on a row. The set-required action always gets an empty selection. Because it is not
	 * null-checked, this method assumes initActions has already run.
	 */
	public void handleEntrySelection(ISelection selection) {
		boolean isEntryValueEditing = getViewer().getActiveCellEditor() != null;
		if (removeAction != null) 
			removeAction.selectionChanged(selection);	
		
		ISelection domSelection = SelectionUtils.createSelection(SelectionUtils.toSingletonSelection(getViewer().getInput()));
		if (newAction != null) 
			newAction.setSelection(domSelection);
		
		setRequiredAction.setSelection(StructuredSelection.EMPTY);
		if (removeAllAction != null) 
			removeAllAction.setSelection(domSelection);
	}
	
	/**
	 * Filter starts unchecked and categories starts checked. The new, remove-all and set-required
	 * actions each get a command and an id, and that id is then used to register the action with
	 * MultiPagePartFactory. The ids must therefore be set before the three initModelAction calls
	 * at the end.
	 */
	private void initActions() {
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();

		filterAction = new FilterAction(viewer, "filter");
		filterAction.setText(IDEUserResources.getPropertyPageResourceString("filter.text"));//$NON-NLS-1$
		filterAction.setToolTipText(IDEUserResources.getPropertyPageResourceString("filter.tooltip"));//$NON-NLS-1$
		filterAction.setImageDescriptor(createImageDescriptor("elcl16/filter_ps.gif"));//$NON-NLS-1$
		filterAction.setChecked(false);

		categoriesAction = new CategoriesAction(viewer, "categories");
		categoriesAction.setText(IDEUserResources.getPropertyPageResourceString("categories.text"));//$NON-NLS-1$
		categoriesAction.setToolTipText(IDEUserResources.getPropertyPageResourceString("categories.tooltip"));//$NON-NLS-1$
		categoriesAction.setImageDescriptor(createImageDescriptor("elcl16/tree_mode.gif"));//$NON-NLS-1$
		categoriesAction.setChecked(true);

		copyAction = new CopyPropertyAction(viewer, "copy", XmlIDEUtils.getClipboard());
		copyAction.setText(IDEUserResources.getPropertyPageResourceString("copyProperty.text"));//$NON-NLS-1$
		copyAction.setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
		
		removeAction = new AttributeRemoveAction();
		removeAction.setClipboard(XmlIDEUtils.getClipboard());
		
		RemoveAllAttributeCommand removeAllCommand;
		//register command
		CreateAttributeCommand newCommand = new CreateAttributeCommand();
		newAction = new AttributeNewAction();
		newAction.setCommand(newCommand);
		newAction.setId(IDEConstants.XML_MODEL_SET_ATTR_ACTION_ID);
		
		//register command
		removeAllCommand = new RemoveAllAttributeCommand();			
		removeAllAction = new AttributeRemoveAllAction();
		removeAllAction.setId(IDEConstants.XML_MODEL_REMOVE_ALL_ACTION_ID);
		removeAllAction.setCommand(removeAllCommand);
		//register command
		SetRequiredAttributeCommand setRequiredCommand = new SetRequiredAttributeCommand();			
		setRequiredAction = new AttributeSetRequiredAction();
		setRequiredAction.setId(IDEConstants.XML_MODEL_SET_REQATTR_ACTION_ID);
		setRequiredAction.setCommand(setRequiredCommand);
		MultiPagePartFactory.getDefault().initModelAction(removeAllAction, removeAllAction.getId());
		MultiPagePartFactory.getDefault().initModelAction(newAction, newAction.getId());
		MultiPagePartFactory.getDefault().initModelAction(setRequiredAction, setRequiredAction.getId());
	}
	
	/**
	 * Uses viewer and the actions made by createControl, so it must be called after that method.
	 */
	public void makeContributions(IMenuManager theMenuManager, IToolBarManager theToolBarManager, IStatusLineManager theStatusLineManager) {
		theToolBarManager.add(categoriesAction);
		theToolBarManager.add(filterAction);

		theMenuManager.add(categoriesAction);
		theMenuManager.add(filterAction);

		viewer.setStatusLineManager(theStatusLineManager);
	}

	/**
	 * Setting the same input again makes the viewer rebuild its entries from the current attribute
	 * values.
	 */
	public void refresh() {
		if (viewer == null)
			return;
		
		viewer.setInput(viewer.getInput());
	}

	/**
	 * Lazily loaded Class object for org.w3c.dom.Node, cached after the first selectionChanged
	 * call.
	 */
	static Class nodeClass;
	/**
	 * With no viewer, no single Node, or a node without an owner document, the viewer is blanked
	 * and the listener is detached. Otherwise the listener is attached to the node's document. The
	 * input is then set to every element of the selection, not just the node found. A selection
	 * that is not structured leaves the input unchanged.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		Node node = (Node)SelectionUtils.toSingletonSelection(selection,  nodeClass == null ? nodeClass=loadClass("org.w3c.dom.Node") : nodeClass);
		
		if (viewer == null || node == null || node.getOwnerDocument() == null) {	
			if (SWTViewerUtils.isViewerValid(viewer))
				viewer.setInput(EMPTY_ARRAY);
			
			if (domModelRefreshListener == null)
				return;

			domModelRefreshListener.release();
		} else {
			domModelRefreshListener.init(viewer, node.getOwnerDocument());
			if (selection instanceof IStructuredSelection)
				viewer.setInput(((IStructuredSelection) selection).toArray());
		}
	}
	
	/**
	 * Each call discards the previous handler and builds a new one for the given action bars, with
	 * copyAction as its copy handler.
	 */
	public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);
		if (cellEditorActionHandler != null)
			cellEditorActionHandler.dispose();
		cellEditorActionHandler = new CellEditorActionHandler(actionBars);
		cellEditorActionHandler.setCopyAction(copyAction);
	}

	public void setFocus() {
		if (!SWTViewerUtils.isViewerValid(viewer))
			return;
		
		viewer.getControl().setFocus();
	}

	/**
	 * The provider is stored for createControl to use. If the root is already a
	 * PropertySheetEntry, it also gets the provider, and the viewer is given the root again so it
	 * reloads.
	 */
	public void setPropertySourceProvider(IPropertySourceProvider propertySourceProvider) {
		this.propertySourceProvider = propertySourceProvider;

		if (rootEntry instanceof PropertySheetEntry) {
			((PropertySheetEntry) rootEntry).setPropertySourceProvider(this.propertySourceProvider);
			viewer.setRootEntry(rootEntry);
		}
	}

	/**
	 * Stored for createControl. It is also applied right away when a viewer already exists.
	 */
	public void setRootEntry(IPropertySheetEntry entry) {
		this.rootEntry = entry;

		if (viewer != null)
			viewer.setRootEntry(this.rootEntry);
	}

	public DOMPropertySheetViewer getViewer() {
		return viewer;
	}
	
	/**
	 * Makes the table inside the viewer's table tree a drag source. The read-only adapter supplies
	 * the allowed operations and transfer types, and it also listens for the drag events.
	 */
	public void initViewerDrag(Viewer viewer) {
		dragAdapter=new PropertyViewerDragAdapter(getViewer());
		dragAdapter.setReadOnly(true);
		Table clientTable=getViewer().getTableTree().getTable();
		DragSource dragSource=new DragSource(clientTable, dragAdapter.getSupportedOperations());
		dragSource.setTransfer(dragAdapter.getTransfers());
		dragSource.addDragListener(dragAdapter);
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, which is unchecked, so
	 * callers need no throws clause.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
