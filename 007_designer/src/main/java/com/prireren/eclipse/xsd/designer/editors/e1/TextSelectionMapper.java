package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.infoset.Location;

import java.util.List;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;

// ----------------------------------------------------------------------------
public class TextSelectionMapper {

  protected XSDEditorAbstract editor = null;
  protected ISelectionProvider selectionProvider = null;
  protected ISelection currentSelection = null;

  // --------------------------------------------------------------------------
  public TextSelectionMapper(XSDEditorAbstract editor) {
    this.editor = editor;
  }
  // --------------------------------------------------------------------------
  public void setSelectionProvider(ISelectionProvider selectionProvider) {
    // May stay null; text-to-diagram then falls back to the schema, and diagram-to-text does
    // nothing.
    this.selectionProvider = selectionProvider;
  }
  // --------------------------------------------------------------------------
  /**
   * Set navigator selection to the schema, in case nothing is selected yet.
   */
  public void setDefaultSelection() {
    
    // If the current selection already exist, leave it as is.
    if (editor.getCurrentSelection() != null)
      return;

    editor.getNavigator().selectComponent(editor.getSchema());
  }
  // --------------------------------------------------------------------------
  /**
   * Sets current selection in Navigator view, where the current selection is
   * defined by the offset in the text selection in XML text editor. The XML
   * text editor is defined as a text-selection provider for this class.
   */
  public void setSelectionFromText() {
    if (this.selectionProvider == null) {
      setDefaultSelection();
      return;
    }
    this.currentSelection = this.selectionProvider.getSelection();
    if (this.currentSelection == null || this.currentSelection.isEmpty()) {
      setDefaultSelection();
      return;
    }
    if (!(this.currentSelection instanceof ITextSelection)) {
      setDefaultSelection();
      return;
    }
    ITextSelection textSelection = (ITextSelection)this.currentSelection;
    // Only the caret offset is used; the selection length is ignored.
    int position = textSelection.getOffset();
    XSObject object = editor.getSchema().seekObject(
        editor.getDocumentSystemID(), position);
    // When seekObject finds nothing, the schema itself is selected.
    if (object == null) {
      object = editor.getSchema();
    }
    // set selection in Navigator
    editor.getNavigator().selectComponent(object);
  }
  // --------------------------------------------------------------------------
  public void setSelectionToText() {
    ScrollingGraphicalViewerEx viewer = this.editor.getActiveViewer();
    if (viewer == null)
      return;
    List selection = viewer.getSelectedEditParts();
    int count = selection.size();
    // Zero or several selected edit parts clear the text selection.
    if (count != 1) {
      selectInText(null);
      return;
    }
    Object activePart = selection.get(0);
    if (!(activePart instanceof ComponentEditPart)) {
      selectInText(null);
      return;
    }
    selectInText(((ComponentEditPart)activePart).getComponent());
  }
  // --------------------------------------------------------------------------
  /**
   * Sets selection range in XML text editor. If specified component is null,
   * empty selection is set.
   */
  protected void selectInText(ModelComponent component) {
    if (this.selectionProvider == null)
      return;
    // Offset -1 with length 0 serves as the empty selection.
    ITextSelection result = new TextSelection(-1, 0);
    // Selecting the schema root also clears the text selection.
    if (component == null ||
        (component.getObject() instanceof XSSchema)) {
      this.selectionProvider.setSelection(result); // set empty selection
      return;
    }
    // Without a schema, the text selection is left unchanged rather than cleared.
    if (this.editor.getSchema() == null)
      return;
    Location location = this.editor.getSchema().getLocation(
        component.getObject());
    if (location == null) {
      this.selectionProvider.setSelection(result); // set empty selection
      return;
    }
    // A component located in another source than this editor's document clears the selection.
    if (!location.getSource().equals(this.editor.getDocumentSystemID())) {
      this.selectionProvider.setSelection(result); // set empty selection
      return;
    }
    // select element range
    result = new TextSelection(
        location.getStartTagOffset(), location.getLength());
    this.selectionProvider.setSelection(result);
  }
  // --------------------------------------------------------------------------
}
// ----------------------------------------------------------------------------
