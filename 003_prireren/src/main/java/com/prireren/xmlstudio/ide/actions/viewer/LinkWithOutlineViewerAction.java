/*
 * Selects a stored DOM node in an editor's content outline. Callers supply the node with setNode
 * and the editor with setEditorPart. The page comes from adapting the editor and is cached while
 * its control lives, and the action is enabled only when both a node and a page are available.
 */
package com.prireren.xmlstudio.ide.actions.viewer;

import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.XmlStudioActionImages;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.w3c.dom.Node;


public class LinkWithOutlineViewerAction
    extends AbstractStructuredViewerAction {

  private Node node;

  private IEditorPart editorPart;

  private IContentOutlinePage outlinePage = null;

  public LinkWithOutlineViewerAction() {
    super();
    setText(IDEUserResources.getActionLabel("outline_link"));
    setToolTipText(IDEUserResources.getActionTooltip("outline_link"));
    setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_LINK_ELEMENT);
  }

  protected void execute() {
    IContentOutlinePage outlinePage = getOutlinePage();
    if (outlinePage == null ||
        outlinePage.getControl() == null ||
        outlinePage.getControl().isDisposed())
      return;
    if (node == null)
      return;
    // Non-element nodes are replaced by their parent
    if (node.getNodeType() != Node.ELEMENT_NODE) {
      node = node.getParentNode();
    }
    if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    outlinePage.setSelection(new StructuredSelection(node));
  }

  public void setNode(Node node) {
    this.node = node;
    // isEnabled is overridden to return canRun, so this recomputes the enabled state from the new
    // node.
    setEnabled(isEnabled());
  }

  public void setEditorPart(IEditorPart editorPart) {
    this.editorPart = editorPart;
  }

  protected boolean canRun() {
    return (node != null && getOutlinePage() != null);
  }

  public boolean isEnabled() {
    return canRun();
  }

  /**
   * Reuses the cached page only while its control exists and is undisposed. Otherwise it adapts
   * the editor again and caches the result, even null.
   */
  protected IContentOutlinePage getOutlinePage() {
    if (outlinePage != null && outlinePage.getControl() != null && !outlinePage.getControl().isDisposed())
      return outlinePage;
    if (editorPart instanceof IAdaptable) {
      outlinePage = ( (IAdaptable) editorPart).
          getAdapter(IContentOutlinePage.class);
      return outlinePage;
    }
    else
      return null;
  }

}
