/*
 * Collapses the attached tree viewer to all levels below the single selected element, registering
 * itself under the collapse-all id with the multi-page part factory when constructed.
 */
package com.prireren.xmlstudio.ide.actions.viewer;

import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.TreeViewer;


public class CollapseAllAction
  extends AbstractStructuredViewerAction {

  public CollapseAllAction() {
    super();
    setId(IDEConstants.XML_VIEWER_COLLAPSE_ALL_ACTION_ID);
    MultiPagePartFactory.getDefault().initModelAction(this,
      IDEConstants.XML_VIEWER_COLLAPSE_ALL_ACTION_ID);
  }

  protected void execute() {
    // An empty, multiple or non-structured selection gives null here, so the action ends without
    // touching the viewer.
    Object elem = getSelectedElement();
    if (elem == null)
      return;
    // Each tree viewer type gets its own cast. Any other viewer
    // type makes this a no-op.
    if (getViewer() instanceof TreeViewer) {
      ( (TreeViewer) getViewer()).collapseToLevel(elem, TreeViewer.ALL_LEVELS);
    }
    else if (getViewer() instanceof AbstractTreeViewer) {
      ( (AbstractTreeViewer) getViewer()).collapseToLevel(elem, TreeViewer.ALL_LEVELS);
    }
  }

}
