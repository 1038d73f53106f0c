/*
 * Backs a property sheet page that shows the selected DOM node or nodes through a
 * DOMPropertySheetViewer. Its context menu offers copy, new attribute, set-required, remove and
 * remove-all actions. Workbench selection arrives in selectionChanged, which sets the viewer input
 * to the selected elements and binds DOMModelRefreshListener to the nodes' document; that listener
 * then re-sets or clears the input on the UI thread as DOM events come in. createControl must run
 * before makeContributions and handleEntrySelection, because both use the viewer and actions it
 * creates. setActionBars replaces the cell editor action handler that the activation listener
 * feeds, and dispose releases the listener, the root entry and that handler.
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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.CellEditorActionHandler;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.osgi.framework.Bundle;
import org.w3c.dom.Node;

/**
 * An abstract implementation of property pages as a page in a property sheet.
 */
public class AbstractDOMPropertySheetPage extends Page implements
		IPropertySheetPage {
	/**
	 * This input shows an empty sheet when the selection holds no DOM node attached to a document.
	 */
	public final static Object[] EMPTY_ARRAY = new Object[] {};
	public static final String HELP_CONTEXT_PROPERTY_SHEET_PAGE = "org.eclipse.ui.property_sheet_page_help_context";
	private DOMPropertySheetViewer propertySheetViewer;
	private IPropertySheetEntry rootEntry;
	private IPropertySourceProvider propertySourceProvider;
	private FilterAction filterAction;
	private CategoriesAction categoriesAction;
	private CopyPropertyAction copyPropertyAction;
	private AttributeRemoveAction attributeRemoveAction;
	private AttributeRemoveAllAction attributeRemoveAllAction;
	private AttributeSetRequiredAction attributeSetRequiredAction;

	private ICellEditorActivationListener cellEditorListener;

	private CellEditorActionHandler cellEditorActionHandler;

	/**
	 * Created together with the page and shared between selectionChanged, which binds it to a
	 * document, and dispose, which releases it and sets it to null. After dispose,
	 * selectionChanged only clears the viewer.
	 */
	private DOMModelRefreshListener modelRefreshListener = new DOMModelRefreshListener(this);

	private PropertyViewerDragAdapter viewerDragAdapter;
	private AttributeNewAction attributeNewAction;

	/**
	 * Creates a property sheet page with no entry rootEntry.
	 * <code>setRootEntry</code> should be called before the page's control is
	 * created.
	 * 
	 * @see #setRootEntry
	 * @see #createControl
	 */
	public AbstractDOMPropertySheetPage() {

	}

	public void createControl(Composite parent) {
		propertySheetViewer = new DOMPropertySheetViewer(parent);

		// A root entry given through setRootEntry before this call is kept. Otherwise a default
		// PropertySheetEntry is made, and it picks up any property source provider already stored.
		if (rootEntry == null) {
			PropertySheetEntry entry = new PropertySheetEntry();
			if (propertySourceProvider != null) {
				entry.setPropertySourceProvider(propertySourceProvider);
			}
			rootEntry = entry;
		}
		propertySheetViewer.setRootEntry(rootEntry);
		// Cell editors that become active are forwarded to the cell editor action handler, so the
		// copy action follows the editor's focus.
		propertySheetViewer.addActivationListener(getCellEditorListener());
		propertySheetViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						AbstractDOMPropertySheetPage.this
								.handleEntrySelection(event.getSelection());
					}
				});

		// The actions are built here because the context menu below adds them and
		// makeContributions uses them later.
		initActions();

		MenuManager rightClickContextMenuManager = new MenuManager(
				"#PopupMenu");
		rightClickContextMenuManager.add(copyPropertyAction);

		rightClickContextMenuManager.add(new Separator());

		rightClickContextMenuManager.add(attributeNewAction);
		rightClickContextMenuManager.add(attributeSetRequiredAction);

		rightClickContextMenuManager.add(new Separator());
		rightClickContextMenuManager.add(attributeRemoveAction);

		rightClickContextMenuManager.add(attributeRemoveAllAction);

		// The menu is bound to the viewer's own control, so it opens on right-click inside the
		// sheet.
		Menu menu = rightClickContextMenuManager
				.createContextMenu(propertySheetViewer.getControl());
		propertySheetViewer.getControl().setMenu(menu);

		initViewerDrag(propertySheetViewer);

		propertySheetViewer.getControl().addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent e) {
				// help requests are looked at but not dispatched
				IStructuredSelection selection = (IStructuredSelection) propertySheetViewer.getSelection();
				if (!selection.isEmpty()) {
					Object helpContext = ((IPropertySheetEntry) selection.getFirstElement()).getHelpContextIds();
					if (helpContext != null) {
						if (helpContext instanceof String) {
							return;
						}
						return;
					}
				}
			}
		});

	}

	public void dispose() {
		super.dispose();
		if (rootEntry != null) {
			rootEntry.dispose();
			rootEntry = null;
		}
		// The field is set to null after release, so later selectionChanged calls return early
		// instead of binding it again.
		if (modelRefreshListener != null) {
			modelRefreshListener.release();
			modelRefreshListener = null;
		}
		if (viewerDragAdapter != null) {
			viewerDragAdapter.dispose();
		}
		if (cellEditorActionHandler != null) {
			cellEditorActionHandler.dispose();
			cellEditorActionHandler = null;
		}
		propertySheetViewer = null;
		rootEntry = null;
		propertySourceProvider = null;

	}

	private ICellEditorActivationListener getCellEditorListener() {
		// Built once, on first use, and then reused. It reads cellEditorActionHandler only when an
		// event arrives, so an editor that becomes active while no handler exists is not
		// registered.
		if (cellEditorListener == null) {
			cellEditorListener = new ICellEditorActivationListener() {
				public void cellEditorActivated(CellEditor editor) {
					if (cellEditorActionHandler != null)
						cellEditorActionHandler.addCellEditor(editor);
				}

				public void cellEditorDeactivated(CellEditor editor) {
					if (cellEditorActionHandler != null)
						cellEditorActionHandler.removeCellEditor(editor);
				}
			};
		}

		return cellEditorListener;
	}

	/**
	 * The implementation of this <code>IPage</code> method returns the control
	 * for this page.
	 * 
	 * @return the control
	 */
	public Control getControl() {

		// Null before createControl and after dispose, because dispose sets the viewer to null.
		if (propertySheetViewer == null)
			return null;
		else
			return propertySheetViewer.getControl();
	}

	private ImageDescriptor createImageDescriptor(String relativePath) {
        // Icons are read from the workbench UI bundle under icons/full/; for example,
        // "elcl16/filter_ps.gif" resolves to icons/full/elcl16/filter_ps.gif in that bundle.
        Bundle bundle = Platform.getBundle(PlatformUI.PLUGIN_ID);
        return ImageDescriptor
                .createFromURL(bundle.getEntry("icons/full/" + relativePath)); //$NON-NLS-1$
    }
	
	public void handleEntrySelection(ISelection selection) {
		boolean hasActiveCellEditor = propertySheetViewer
				.getActiveCellEditor() != null;
		if (attributeRemoveAction != null)
			attributeRemoveAction.selectionChanged(selection);
		
		// The new and remove-all actions act on the viewer's input, that is the shown DOM node or
		// nodes turned into a selection, and not on the selected property row. The remove action
		// gets the row selection, and the set-required action always gets an empty selection.
		ISelection converted = SelectionUtils.createSelection(SelectionUtils.toSingletonSelection(propertySheetViewer.getInput()));
		if (attributeNewAction != null)
			attributeNewAction.setSelection(converted);
		
		attributeSetRequiredAction.setSelection(StructuredSelection.EMPTY);
		if (attributeRemoveAllAction != null) {
			attributeRemoveAllAction.setSelection(converted);
		}
	}

	private void initActions() {
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		// initialize the filter action
		filterAction = new FilterAction(propertySheetViewer, "filter"); //$NON-NLS-1$
		filterAction
				.setText(IDEUserResources
						.getPropertyPageResourceString("filter.text"));//$NON-NLS-1$
		filterAction
				.setToolTipText(IDEUserResources
						.getPropertyPageResourceString("filter.tooltip"));//$NON-NLS-1$
		filterAction.setImageDescriptor(createImageDescriptor("elcl16/filter_ps.gif")); //$NON-NLS-1$
		// The filter action starts unchecked and the categories action starts checked, and each
		// action's checked state decides which mode its run applies.
		filterAction.setChecked(false);

		// initialize the categories action
		categoriesAction = new CategoriesAction(propertySheetViewer,
				"categories"); //$NON-NLS-1$
		categoriesAction.setText(IDEUserResources
				.getPropertyPageResourceString("categories.text")); //$NON-NLS-1$
		categoriesAction
				.setToolTipText(IDEUserResources
						.getPropertyPageResourceString("categories.tooltip"));//$NON-NLS-1$
		categoriesAction
				.setImageDescriptor(createImageDescriptor("elcl16/tree_mode.gif")); //$NON-NLS-1$
		categoriesAction.setChecked(true);

		// initialize the copy action
		copyPropertyAction = new CopyPropertyAction(propertySheetViewer,
				"copy", XmlIDEUtils.getClipboard());//$NON-NLS-1$
		copyPropertyAction.setText(IDEUserResources
				.getPropertyPageResourceString("copyProperty.text"));//$NON-NLS-1$
		copyPropertyAction.setImageDescriptor(images
				.getImageDescriptor(ISharedImages.IMG_TOOL_COPY));


		attributeRemoveAction = new AttributeRemoveAction();
		attributeRemoveAction.setClipboard(XmlIDEUtils.getClipboard());
		
		// Each model action gets its own command and an id from IDEConstants; the id is then
		// passed with the action to MultiPagePartFactory.initModelAction.
		CreateAttributeCommand cmd = new CreateAttributeCommand();
		attributeNewAction = new AttributeNewAction();
		attributeNewAction.setCommand(cmd);
		attributeNewAction.setId(IDEConstants.XML_MODEL_SET_ATTR_ACTION_ID);

		RemoveAllAttributeCommand applyAttrTemplateCommand = new RemoveAllAttributeCommand();
		attributeRemoveAllAction = new AttributeRemoveAllAction();
		attributeRemoveAllAction.setId(IDEConstants.XML_MODEL_REMOVE_ALL_ACTION_ID);
		attributeRemoveAllAction
				.setCommand(applyAttrTemplateCommand);
		
		SetRequiredAttributeCommand setRequiredCommand = new SetRequiredAttributeCommand();
		attributeSetRequiredAction = new AttributeSetRequiredAction();
		attributeSetRequiredAction.setId(IDEConstants.XML_MODEL_SET_REQATTR_ACTION_ID);
		attributeSetRequiredAction.setCommand(setRequiredCommand);
		
		MultiPagePartFactory.getDefault().initModelAction(attributeRemoveAllAction, attributeRemoveAllAction.getId());
		MultiPagePartFactory.getDefault().initModelAction(attributeNewAction, attributeNewAction.getId());
		MultiPagePartFactory.getDefault().initModelAction(attributeSetRequiredAction, attributeSetRequiredAction.getId());
	}

	/**
	 * Implements IPage.makeContributions.
	 * <p>
	 * Adds the categories and filter actions to the tool bar and the local
	 * menu, and passes the status line to the viewer.
	 * </p>
	 */
	public void makeContributions(IMenuManager menuManager,
			IToolBarManager toolBarManager,
			IStatusLineManager statusLineManager) {

		// Uses the actions created in createControl, so this call has to come after it.
		toolBarManager.add(categoriesAction);
		toolBarManager.add(filterAction);

		// our local menu...
		menuManager.add(categoriesAction);
		menuManager.add(filterAction);

		// pass the set statusLine to the properties page
		propertySheetViewer.setStatusLineManager(statusLineManager);

	}

	/**
	 * Refreshes the viewer by setting its current input again.
	 */
	public void refresh() {
		if (propertySheetViewer == null) {
			return;
		}
		
		// Setting the same input again makes the viewer rebuild its entries from the current state
		// of the DOM.
		propertySheetViewer.setInput(propertySheetViewer.getInput());
		
	}

	/**
	 * Implementation of ISelectionListener.selectionChanged
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Takes a single Node from the selection. A null result, a missing viewer or a node
		// without an owner document each empty the sheet and release the refresh listener.
		Node newMod = (Node) SelectionUtils.toSingletonSelection(selection, Node.class);
		if (propertySheetViewer == null || newMod == null || newMod.getOwnerDocument() == null) {
			if (SWTViewerUtils.isViewerValid(propertySheetViewer)) propertySheetViewer.setInput(EMPTY_ARRAY);
			if (modelRefreshListener == null) return;
			modelRefreshListener.release();
			return;
		}

		
		
		//register refresh listener
		modelRefreshListener.init(propertySheetViewer,newMod.getOwnerDocument());
		// The input is the whole structured selection as an array, so several selected elements
		// can be shown, while the listener is bound only to the document of the one node taken
		// above.
		if (selection instanceof IStructuredSelection) {

			propertySheetViewer
					.setInput(((IStructuredSelection) selection).toArray());
		}
	}

	/**
	 * Set the action bars for the page.
	 * 
	 * @param actionBars
	 */
	public void setActionBars(IActionBars actionBars) {
		super.setActionBars(actionBars);

		// Any earlier handler is disposed before a new one is made for the new action bars, so
		// only one handler is live at a time.
		if (cellEditorActionHandler != null)
			cellEditorActionHandler.dispose();
		cellEditorActionHandler = new CellEditorActionHandler(actionBars);
		// Add actions which their behavior depend on the focus here.
		cellEditorActionHandler.setCopyAction(copyPropertyAction);

	}

	/**
	 * Passes focus on to the properties view.
	 */
	public void setFocus() {
		if (!SWTViewerUtils.isViewerValid(propertySheetViewer)) {
			return;
		}
		
		propertySheetViewer.getControl().setFocus();

	}

	/**
	 * Set the current property source provider.
	 */
	public void setPropertySourceProvider(
			IPropertySourceProvider newPropertySourceProvider) {
		propertySourceProvider = newPropertySourceProvider;

		// Only a PropertySheetEntry root can take the provider. A provider set before
		// createControl is only stored here and is applied when createControl builds the default
		// entry.
		if (rootEntry instanceof PropertySheetEntry) {
			((PropertySheetEntry) rootEntry)
					.setPropertySourceProvider(propertySourceProvider);
			propertySheetViewer.setRootEntry(rootEntry);
		}
	}

	/**
	 * Set the current root entry.
	 */
	public void setRootEntry(IPropertySheetEntry newRootEntry) {

		rootEntry = newRootEntry;
		// Before createControl the entry is only stored, and createControl then uses it instead of
		// making a default one.
		if (propertySheetViewer != null) {
			propertySheetViewer.setRootEntry(rootEntry);
		}
	}

	public DOMPropertySheetViewer getViewer() {
		return propertySheetViewer;
	}
	
	public void initViewerDrag(Viewer viewer) {

        // The drag source is read-only and is built on the viewer's tree, using the adapter's
        // supported operations and transfers.
        viewerDragAdapter = new PropertyViewerDragAdapter(getViewer());
        viewerDragAdapter.setReadOnly(true);
        
        Tree control = getViewer().getTree();
        DragSource dragSource = new DragSource(control, viewerDragAdapter.getSupportedOperations());
        dragSource.setTransfer(viewerDragAdapter.getTransfers());
        dragSource.addDragListener(viewerDragAdapter);
    }

	/**
	 * DOM event listener tied to one page. Each handler returns early when the page's viewer is
	 * not valid, and every input change goes through updateInput.
	 */
	static class DOMModelRefreshListener extends StructuredViewerDOMEventListener {

		final AbstractDOMPropertySheetPage page;

		DOMModelRefreshListener(AbstractDOMPropertySheetPage page) {
			this.page = page;
		}
		
		protected void updateInput(final Object o) {
			if(!SWTViewerUtils.isViewerValid(page.getViewer())){
				return;
			}
			
			//asynch refresh the viewer
			page.getViewer().getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					if(!SWTViewerUtils.isViewerValid(page.getViewer())){
						return;
					}
					
					page.getViewer().setInput(o);
				}});
		}
		protected void nodeChanged(final  Node node) {
			
			if(!SWTViewerUtils.isViewerValid(page.getViewer())){
				return;
			}
			
			
			page.getViewer().getInput();
			
			Object[] array = toArray(page.getViewer().getInput());
			// Refreshes only when the changed node is one of the shown inputs; for example, with
			// input {a, b}, a change to c does nothing.
			if (!Arrays.asList(array).contains(node)) return;
			//so refresh
			updateInput(array);
		}
		
		protected Object[] toArray(Object o) {
			// Wraps a single input in a one-element array and returns an Object[] input as it is.
			// So {a, b} stays {a, b}, and a lone node a becomes {a}.
			Object[] array = new Object[] { o };
			if (o instanceof Object[]) array = (Object[])o;
			return array;
		}
		
		protected void afterHandling(DOMOperationEvent e) {
			
			if(!SWTViewerUtils.isViewerValid(page.getViewer())){
				return;
			}
			
			//clear the input as soon as any entry is not a node attached to a document
			Object[] array = toArray(page.getViewer().getInput());
			// A single entry that is not a Node, has no owner document or has no parent clears the
			// whole sheet. Otherwise the same array is set again, which refreshes the sheet.
			for (int i = 0; i < array.length; i++) {
				if (!(array[i] instanceof Node)
						|| ((Node)array[i]).getOwnerDocument() == null 
						|| ((Node)array[i]).getParentNode() == null) {
					updateInput(EMPTY_ARRAY);
					return;
				}
			}
			
			updateInput(array);
		}
		protected void onRewrite(DOMOperationEvent e) {
			if(!SWTViewerUtils.isViewerValid(page.getViewer())){
				return;
			}
			
			Node  oldNode = e.getOldNode();
			Node  node = e.getNewAffectedNode();
			// When a shown node is replaced, the input becomes only the replacement node; for
			// example, input {a, b} with a rewritten to a2 becomes {a2}, and b is dropped.
			if (oldNode != null && node != null) {
				if (!SelectionUtils.contains(page.getViewer().getInput(), oldNode)) return;
				updateInput(toArray(node));
			}
		}
	}
}
