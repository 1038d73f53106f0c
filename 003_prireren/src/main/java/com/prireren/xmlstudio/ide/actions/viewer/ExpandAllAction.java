/*
 * Expands the attached tree viewer to all levels below the single selected element, registering
 * under the expand-all id when constructed.
 */
package com.prireren.xmlstudio.ide.actions.viewer;

import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.w3c.dom.Node;

public class ExpandAllAction
  extends AbstractStructuredViewerAction {

  public ExpandAllAction() {
    super();
    setId(IDEConstants.XML_VIEWER_EXPAND_ALL_ACTION_ID);
    MultiPagePartFactory.getDefault().initModelAction(this,
      IDEConstants.XML_VIEWER_EXPAND_ALL_ACTION_ID);
  }

  protected void execute() {
    Object elem = getSelectedElement();
    if (elem == null)
      return;
    // A DOM node is first passed to the provider's ensureLoadAllChildren. Other element types go
    // straight to the viewer.
    if (elem instanceof Node) {
      DOMCoreProvider.getDefault().ensureLoadAllChildren( (Node) elem);
    }
    // Only the two tree viewer types can expand. With any other viewer the action does nothing
    // beyond the call above.
    if (getViewer() instanceof TreeViewer) {
      ( (TreeViewer) getViewer()).expandToLevel(elem, TreeViewer.ALL_LEVELS);
    }
    else if (getViewer() instanceof AbstractTreeViewer) {
      ( (AbstractTreeViewer) getViewer()).expandToLevel(elem, TreeViewer.ALL_LEVELS);
    }
  }

}
