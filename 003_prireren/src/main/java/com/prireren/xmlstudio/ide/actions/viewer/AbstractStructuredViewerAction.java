/*
 * Base for actions that work on an attached JFace viewer: setViewer stores it and enables the
 * action, while a null viewer, passed directly or via reset, disables it. Subclasses read the
 * viewer's current selection through getSelection or getSelectedElement.
 */
package com.prireren.xmlstudio.ide.actions.viewer;

import com.prireren.xmlstudio.ide.actions.AbstractXmlStudioAction;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;


public abstract class AbstractStructuredViewerAction extends AbstractXmlStudioAction {

  private Viewer viewer;

  /**
   * With no viewer attached this returns the empty selection instead of null, so callers can test
   * isEmpty without a null check.
   */
  protected ISelection getSelection() {
    return viewer == null ? StructuredSelection.EMPTY : viewer
      .getSelection();
  }

  public AbstractStructuredViewerAction() {
  }

  public AbstractStructuredViewerAction(String text) {
    super(text);
  }

  public AbstractStructuredViewerAction(String text, int style) {
    super(text, style);
  }

  public AbstractStructuredViewerAction(String text,
                                        ImageDescriptor image) {
    super(text, image);
  }

  public void setViewer(Viewer viewer) {
    this.viewer = viewer;
    if (viewer == null) {
      setEnabled(false);
    }
    else {
      setEnabled(true);
    }
  }

  public Viewer getViewer() {
    return viewer;
  }

  protected void reset() {
    this.setViewer(null);
  }

  protected void initAction() {
  }

  protected boolean canRun() {
    if (viewer == null)
      return false;
    return true;
  }

  /**
   * Gives an element only for a StructuredSelection holding exactly one item. An empty selection,
   * another selection class, or a multi-selection such as two nodes all give null.
   */
  protected Object getSelectedElement() {
    ISelection selection = getSelection();
    if (selection.isEmpty())
      return null;
    if (!(selection instanceof StructuredSelection))
      return null;
    StructuredSelection ss = (StructuredSelection) selection;
    if (ss.size() != 1)
      return null;
    return ss.getFirstElement();
  }
}
