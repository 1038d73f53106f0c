/*
 * An Eclipse view that shows, as a tree, the WSDL items related to an item selected in the editor,
 * in one of three modes set by toolbar toggle actions. setInput records the editor, Definition and
 * selected tree item and passes the mode flags to the content provider. refreshInput then primes
 * the provider's ancestor stack, sets the tree input, expands every node and selects the node
 * holding the selected item. The content provider reads the Definition, editor and selection back
 * through this view's getters.
 */
package com.prireren.xmlstudio.wsdleditor.viewers;

import com.prireren.xmlstudio.wsdleditor.actions.ViewerAction;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.model.ViewerInput;
import com.prireren.xmlstudio.wsdleditor.outline.WsdlLabelProvider;

import javax.wsdl.Definition;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.PlatformUI;

public class WsdlImplicationViewer extends ViewPart {

  private Definition definition;
  private Object selectedItem;
  private TreeViewer treeViewer;
  private Tree tree;
  private ViewerAction viewerAction;
  private Action wholeHierarchyAction;
  private Action subHierarchyAction;
  private Action superHierarchyAction;
  /**
   * Created in createPartControl and used by refreshInput, which resets its vectors before each
   * new input.
   */
  private WsdlImplicationContentProvider contentProvider;
  private WsdlEditor editor;
  
  public WsdlImplicationViewer() {
    
  }

  public void createPartControl(Composite parent) {
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    GridData gridData = new GridData(GridData.FILL_BOTH);
    parent.setLayout(gridLayout);
    parent.setLayoutData(gridData);

    treeViewer = new TreeViewer(parent);
    tree = treeViewer.getTree();

    GridData treeData = new GridData(GridData.FILL_BOTH);
    treeData.grabExcessHorizontalSpace = true;
    treeData.grabExcessVerticalSpace = true;

    treeViewer.getControl().setLayoutData(treeData);
    // The provider reads this view's tree in its constructor, so the tree viewer must exist before
    // this line.
    contentProvider = new WsdlImplicationContentProvider(this);
    treeViewer.setContentProvider(contentProvider);
    treeViewer.setLabelProvider(new WsdlLabelProvider());
    
    // The hierarchy actions must exist before setInput runs, since setInput reads their checked
    // state.
    viewerAction = new ViewerAction(this);
    addHierarchyActions();
  }

  /**
   * Toolbar actions are added through this view's own site, so they exist even when no workbench
   * window or page is active.
   */
  private void addHierarchyActions() {

    IViewSite viewSite = getViewSite();
    if (viewSite == null)
      return;
    IActionBars aBars = viewSite.getActionBars();
    if (aBars == null)
      return;
    IToolBarManager tbManager = aBars.getToolBarManager();
    // Clearing the toolbar first keeps repeated calls from adding the three actions twice.
    tbManager.removeAll();
    
    wholeHierarchyAction = viewerAction.createWholeHierarchyAction();
    subHierarchyAction = viewerAction.createSubHierarchyAction();
    superHierarchyAction = viewerAction.createSuperHierarchyAction();
    
    tbManager.add(wholeHierarchyAction);
    tbManager.add(superHierarchyAction);
    tbManager.add(subHierarchyAction);
  }
  public void setInput(WsdlEditor wsdlEditor, Definition definition, Object object) {

    // Whole hierarchy maps to last-first ancestor order, super hierarchy to first-first order, and
    // sub hierarchy to the show-all flag.
    contentProvider.setUseLast(wholeHierarchyAction.isChecked());
    contentProvider.setShowAll(subHierarchyAction.isChecked());
    contentProvider.setUseFirst(superHierarchyAction.isChecked());
    if (wsdlEditor != null)
      this.editor = wsdlEditor;

    if (definition != null)
      this.definition = definition;

    // A null object shows the previously selected item again with the updated flags, for example
    // after a mode toggle.
    if (object == null) {
      refreshInput();
      return;
    }
    TreeItem treeItem = (TreeItem) object;
    if (treeItem == null)
      return;
    // Only tree items whose value under this key is "show" become the new selection; any other
    // item leaves the view unchanged.
    Object isShow = treeItem.getData("is implecation showed");
    if (isShow == null)
      return;
    if (!isShow.equals("show"))
      return;

    selectedItem = treeItem.getData();
    refreshInput();
  }
  private void refreshInput() {

    if (selectedItem == null)
      return;

    contentProvider.initVector();
    // Each checked mode replaces the tree input, so when several are checked the last of them in
    // this order supplies the input.
    if (superHierarchyAction.isChecked()) {
      contentProvider.setParentVector();
      treeViewer.setInput(selectedItem);
    }
    if (subHierarchyAction.isChecked()) {
      ViewerInput viewerInput = new ViewerInput(selectedItem);
      treeViewer.setInput(viewerInput);
    }
    if (wholeHierarchyAction.isChecked()) {
      contentProvider.setParentVector();
      treeViewer.setInput(selectedItem);
    }
    // Expanding everything makes the provider hand out its ancestor stack now, while its vectors
    // still match this input.
    treeViewer.expandAll();
    selectMatchingItem(tree.getItems());
  }
  /**
   * Depth-first search that selects the first item, in tree order, whose data equals the selected
   * item and then stops; if none matches, the selection is left unchanged.
   */
  private void selectMatchingItem(TreeItem[] treeItems) {
    if (treeItems == null)
      return;

    for (int i = 0; i < treeItems.length; i++) {
      TreeItem treeItem = treeItems[i];
      Object data = treeItem.getData();
      if (data != null) {
        if (selectedItem.equals(data)) {
          TreeItem[] selection = { treeItem };
          tree.setSelection(selection);
          return;
        }
      }
      selectMatchingItem(treeItem.getItems());
    }
  }
  public void setFocus() {
    tree.setFocus();

  }

  /**
   * Returns null when there is no active workbench window or page, or when the page holds no view
   * with this id.
   */
  public IViewPart getViewPart() {
    IWorkbenchPage page = getActiveWorkbenchPage();
    if (page == null)
      return null;
    return page.findView("com.prireren.wsdl.editor.viewer.implicationviewer");
  }
  private IWorkbenchPage getActiveWorkbenchPage() {
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    if (window == null)
      return null;
    IWorkbenchPage activePage = window.getActivePage();
    return activePage;
  }

  public Tree getTree() {
    return tree;
  }
  public Object getInput() {
    return selectedItem;
  }

  public Definition getDefinition() {
    return definition;
  }
  public WsdlEditor getEditor() {
    return editor;
  }
}
