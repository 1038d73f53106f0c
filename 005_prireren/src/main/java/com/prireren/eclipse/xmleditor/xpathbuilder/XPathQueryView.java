/*
 * Shows XPath results as a two-column tree (node, value) and offers an execute action that opens
 * the evaluation dialog for the current editor. The view is its own content provider: inputChanged
 * hands new input to an XPathContentProvider, sets it on the viewer and refreshes the content
 * description with the query text. A part listener enables or disables the execute action as
 * editors open and close, and rebinds any open XPathEvaluateDialog to the affected editor.
 * Selections in the result tree are forwarded to a lazily created property sheet page and to the
 * DOM viewer context.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder;

import com.prireren.eclipse.xmleditor.XmlPluginImages;
import com.prireren.eclipse.xmleditor.XmlUIHelper;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.editors.DOMViewerContext;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public class XPathQueryView extends ViewPart
	implements IContentProvider, ISelectionChangedListener {

	private static final boolean FLAG = false;
	private DOMViewerContext viewerContext;
	private XPathContentProvider contentProvider;
	private DOMLabelProvider labelProvider;
	private Action executeAction;
	private PartListener partListener;
	private IPropertySheetPage propertySheetPage;
	private TreeViewer viewer;
	private static final String TITLE = XPathMessages.getString("xpathv.title");
	private String title = TITLE;

	public XPathQueryView() {
		super();
		labelProvider = new DOMLabelProvider();
		viewerContext = new DOMViewerContext();
		contentProvider = new XPathContentProvider();
		// The copy/cut/paste group is created here because init, which runs before
		// createPartControl, fills the view's action bars from it.
		viewerContext.initCCPGroup(true);
	}

	public void createPartControl(Composite parent) {
		Tree table = createTree(parent);
		viewer = new TreeViewer(table);
		viewer.setLabelProvider(labelProvider);
		viewer.setContentProvider(contentProvider);
		viewerContext.setViewer(viewer);
		// Starts with no input, so the tree is empty until inputChanged receives results.
		viewer.setInput(null);
		viewer.addSelectionChangedListener(this);
		createActions();
		addActions();
		partListener = new PartListener();
		// The listener enables and disables executeAction, so createActions has to run before
		// this; dispose removes the listener again.
		XmlUIHelper.installPartListener(this, partListener);
		viewerContext.setViewer(viewer);
		if (viewerContext.getContextMenuManager() == null)
			return;
	}

	protected IEditorPart currentEditorPart() {
		return XmlEditorUtils.getCurrentEditorPart();
	}

	private void addActions() {
		IActionBars bars = getViewSite().getActionBars();
		fillToolBar(bars.getToolBarManager());
		bars.getMenuManager().add(executeAction);
	}

	private void fillToolBar(IToolBarManager manager) {
		manager.add(executeAction);
	}

	private void createActions() {
		executeAction = new ExecuteAction(this);
		// Disabled at creation when no editor is current; the part listener can enable it later.
		if (currentEditorPart() == null) {
			executeAction.setEnabled(false);
		}
	}

	public void setFocus() {

	}

	private final Tree createTree(Composite parent) {
		Tree table =
			new Tree(parent, SWT.MULTI | SWT.HIDE_SELECTION | SWT.BORDER);
		Tree tableControl = table;
		// A span of 4 with horizontal fill and grab makes the tree take the full width of a
		// four-column grid parent.
		GridData gridData = new GridData(SWT.NONE);
		gridData.horizontalSpan = 4;
		TreeColumn column = new TreeColumn(tableControl, SWT.NONE);
		column.setWidth(200);
		column.setText(XPathMessages.getString("xpath.tree.result.node"));
		column = new TreeColumn(tableControl, SWT.NONE);
		column.setWidth(250);
		column.setText(XPathMessages.getString("xpath.tree.result.value"));
		tableControl.setLinesVisible(true);
		tableControl.setHeaderVisible(true);
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		tableControl.setLayoutData(gridData);
		// Weights 30 and 80 ask for a 30:80 split between the node and value columns, on top of
		// the starting widths of 200 and 250 set above.
		ColumnWeightData colLayoutData1 = new ColumnWeightData(30, true);
		ColumnWeightData colLayoutData2 = new ColumnWeightData(80, true);
		TableLayout tableLayout = new TableLayout();
		tableLayout.addColumnData(colLayoutData1);
		tableLayout.addColumnData(colLayoutData2);
		tableControl.setLayout(tableLayout);
		return table;
	}

	/**
	 * The newViewer argument is ignored; the content provider always receives this view's own
	 * viewer and a null old input. A null new input returns at once, so earlier results and the
	 * description stay as they were.
	 */
	public void inputChanged(Viewer newViewer, Object oldInput, Object newInput) {
		if (newInput == null)
			return;
		try {
			contentProvider.inputChanged(viewer, null, newInput);
			viewer.setInput(newInput);
		} catch (Exception exc) {
			viewer.setInput(null);
			MessageManager.getDefault().showErrorMessage(
				MessageManager.ERROR_MESSAGE_XPATH1,
				exc);
		} finally {
			// Runs in finally so the description matches the provider's query string whether
			// loading succeeded or not.
			setContentDescription(buildContentDescription());
		}
	}

	/**
	 * Only the IPropertySheetPage adapter is handled here.
	 */
	public Object getAdapter(Class adapter) {
		if (IPropertySheetPage.class
			.equals(adapter)) {
			return getPropertySheetPage();
		}
		return super.getAdapter(adapter);
	}

	/**
	 * Created on first request and cached; dispose releases it and clears the field.
	 */
	protected IPropertySheetPage getPropertySheetPage() {
		if (propertySheetPage == null)
			propertySheetPage =
				MultiPagePartFactory.getDefault().getDOMPropertySheetPage();
		return propertySheetPage;
	}

	private String buildContentDescription() {
		if (contentProvider == null
			|| contentProvider.getXPathQueryString() == null)
			return TITLE;
		return TITLE + ": " + contentProvider.getXPathQueryString();
	}

	/**
	 * Removes the selection and part listeners and disposes the property sheet page before
	 * disposing the content provider and setting it to null.
	 */
	public void dispose() {
		viewer.removeSelectionChangedListener(this);
		if (propertySheetPage != null)
			propertySheetPage.dispose();
		propertySheetPage = null;
		XmlUIHelper.uninstallPartListener(partListener);
		contentProvider.dispose();
		contentProvider = null;
		super.dispose();
	}

	protected void fillMenu(IMenuManager menuMgr) {

	}

	public void selectionChanged(SelectionChangedEvent event) {
		// Ignores events from other providers so only selections in the result tree reach the
		// property sheet and the editor.
		if (event.getSelectionProvider() != viewer)
			return;
		if (propertySheetPage != null)
			propertySheetPage.selectionChanged(this, event.getSelection());
		viewerContext.setEditorSelection(event.getSelection());
	}

	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		if (viewerContext.getCCPActionGroup() != null && site != null)
			viewerContext.getCCPActionGroup().fillActionBars(
				site.getActionBars());
	}

	/**
	 * Each callback that does anything first checks for an editor part, so other workbench parts
	 * leave the action and dialog unchanged.
	 */
	private class PartListener implements IPartListener {

		private boolean isEditorPart(IWorkbenchPart part) {
			if (!(part instanceof IEditorPart))
				return false;
			return true;
		}

		/**
		 * The action is enabled here only when an evaluation dialog is open with a live shell;
		 * otherwise the method returns first.
		 */
		public void partActivated(IWorkbenchPart part) {
			if (!isEditorPart(part))
				return;
			XPathEvaluateDialog dialog = XPathEvaluateDialog.getActiveDialog();
			if (dialog == null
				|| dialog.getShell() == null
				|| dialog.getShell().isDisposed())
				return;
			dialog.setXPathQuery(
				new XPathQuery(null, (IEditorPart) part, null));
			executeAction.setEnabled(true);
		}

		public void partDeactivated(IWorkbenchPart part) {

		}

		public void partOpened(IWorkbenchPart part) {
			if (!isEditorPart(part))
				return;
			executeAction.setEnabled(true);
		}

		public void partBroughtToTop(IWorkbenchPart part) {

		}

		public void partClosed(IWorkbenchPart part) {
			if (!isEditorPart(part))
				return;
			// Acts only after the last editor closes: the action is disabled and an open dialog
			// gets a query with no editor part.
			if (currentEditorPart() == null) {
				executeAction.setEnabled(false);
				XPathEvaluateDialog dialog =
					XPathEvaluateDialog.getActiveDialog();
				if (dialog == null
					|| dialog.getShell() == null
					|| dialog.getShell().isDisposed())
					return;
				dialog.setXPathQuery(new XPathQuery(null, null, null));
			}
		}

	}

	private static class ExecuteAction extends Action {

		private final static String ID = "xpathv.eval";
		private final String text;
		private final String tooltip;
		private final XPathQueryView queryView;

		public ExecuteAction(XPathQueryView queryView) {
			this.queryView = queryView;
			text = XPathMessages.getString("xpathv.eval.text");//$NON-NLS-1$
			tooltip = XPathMessages.getString("xpathv.eval.tooltip");//$NON-NLS-1$
			setText(text);
			setToolTipText(tooltip);
			setImageDescriptor(
				XmlPluginImages.getImageDescriptor(
					"standard/xpath_evaluate.gif"));
		}

		/**
		 * Uses whichever editor is current when the action runs, not the one current when the
		 * action was created.
		 */
		public void run() {
			IEditorPart part = queryView.currentEditorPart();
			XPathEvaluateDialog.execute(new XPathQuery(null, part, null));
		}

	}

}
