/*
 * Ruler action delegate that builds XmlSelectMarkerRulerAction instances using the XML messages
 * bundle and their key prefix. setActiveEditor lets editor parts that are not text editors
 * themselves pass on their ITextEditor adapter.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.eclipse.xmleditor.XmlUIMessages;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Ruler action delegate creating the marker selection action
 */
public class XmlSelectRulerAction extends AbstractRulerActionDelegate {

  protected IAction createAction(ITextEditor editor, IVerticalRulerInfo verticalRulerInfo) {
    // The trailing dot in the prefix joins it to the key suffixes that the superclass reads from
    // the bundle.
    return new XmlSelectMarkerRulerAction(XmlUIMessages.getResourceBundle(), "XmlSelectMarkerRulerAction.", editor, verticalRulerInfo);
  }

  public void setActiveEditor(IAction action, IEditorPart part) {
    // Text editors pass through unchanged. Other adaptable parts are replaced by their ITextEditor
    // adapter, which is null when they provide none.
    if (part instanceof ITextEditor) {
      super.setActiveEditor(action, part);
    } else if (part instanceof IAdaptable) {
      super.setActiveEditor(action, (ITextEditor) part.getAdapter(ITextEditor.class));
    } else {
       super.setActiveEditor(action, part);
    }
  }
}
