/*
 * Copies the active editor selection into an outline page. setEditorPart and setContentOutlinePage
 * each recompute the enabled state, so the action is enabled only once both are set. On execute,
 * the editor's active selection provider is read. A text selection is converted for the outline by
 * the editor model provider, using the editor's document and its DOM Document model, while any
 * other selection passes through unchanged.
 */
package com.prireren.xmlstudio.ide.actions.viewer;

import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.XmlStudioActionImages;
import com.prireren.xmlstudio.ide.editors.EditorContextUtils;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.w3c.dom.Document;


public class OutlineSyncViewerAction
    extends AbstractStructuredViewerAction {

  private IEditorPart editorPart;

  private IContentOutlinePage outlinePage = null;

  public OutlineSyncViewerAction() {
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
    if (editorPart == null || editorPart.getSite() == null)
      return;
    outlinePage.setSelection(selectionFor(EditorModelProvider.getDefault().
                                          getEditorActiveSelectionProvider(editorPart)));
  }

  protected ISelection selectionFor(ISelectionProvider provider) {
    // A missing provider yields the empty selection rather than null, so setSelection always gets
    // a value.
    if (provider == null)
      return StructuredSelection.EMPTY;
    ISelection selection = provider.getSelection();
    if (selection instanceof ITextSelection) {
      IDocument doc = EditorContextUtils.getDocument(editorPart);
      Document model = (Document)EditorModelProvider.
          getDefault().
          getEditorModel(editorPart, Document.class);
      return EditorModelProvider.getDefault().convertSelection(doc, model,
        selection, provider, getOutlinePage());
    }
    return selection;
  }

  public void setEditorPart(IEditorPart part) {
    this.editorPart = part;
    setEnabled(canRun());
  }

  protected boolean canRun() {
    return (editorPart != null && getOutlinePage() != null);
  }

  public boolean isEnabled() {
    return canRun();
  }

  /**
   * The page is never looked up from the editor; it is only what setContentOutlinePage stored,
   * possibly null.
   */
  protected IContentOutlinePage getOutlinePage() {
    return outlinePage;
  }

  public void setContentOutlinePage(IContentOutlinePage outlinePage) {
    this.outlinePage = outlinePage;
    setEnabled(canRun());
  }
}
