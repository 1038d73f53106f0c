/*
 * Base class for editor actions that read and rewrite the current text selection of the editor's
 * document. The selection is looked up in a chain: getSelectionProvider, then getSelection, then
 * getTextSelection, then hasSelection or getSelectedText. Each step returns null when its link is
 * missing, so callers check for null instead of catching exceptions. replaceSelection writes
 * through replaceText into getDocument and can select the inserted text afterwards.
 * setTextAndSelectLine replaces the whole document content and places the caret at the start of a
 * given line.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.core.utils.log.Assert;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.xml.sax.InputSource;

public abstract class GenericXMLSelectionAction extends GenericEditorAction {

   /**
    * Returns null both when there is no text selection and when the selection is empty; otherwise
    * returns the selection's text.
    */
   protected String getSelectedText() {
      if (!hasSelection()) {
         return null;
      }
      return getTextSelection().getText();
   }

   /**
    * On success with goInside set, the inserted text becomes the selection. For example, a
    * selection at offset 10 with length 4 replaced by "abcdef" becomes the selection at offset 10
    * with length 6. Returns false when there is no text selection or the replace fails.
    */
   protected boolean replaceSelection(String text, boolean goInside) {
      Assert.assertNotNull(text);
      ITextSelection textSelection = getTextSelection();
      if (textSelection == null) {
         return false;
      }
      int offset = textSelection.getOffset();
      boolean replaced = this.replaceText(offset, textSelection.getLength(), text);
      // An empty replacement leaves nothing to select, so the selection is not changed.
      if (replaced && goInside && text.length() > 0) {
         ISelectionProvider iSeProvider = this.getSelectionProvider();
         if (iSeProvider != null) {
            iSeProvider.setSelection(new TextSelection(offset, text.length()));
         }
      }
      return replaced;
   }

   protected boolean replaceText(int offset, int length, String text) {
      Assert.assertNotNull(text);
      try {
         this.getDocument().replace(offset, length, text);
         return true;
      } catch (BadLocationException ble) {
         return false;
      }
   }

   protected boolean hasSelection() {
      ITextSelection textSelection = this.getTextSelection();
      // A selection that ITextSelection reports as empty counts as no selection.
      return (textSelection != null && !textSelection.isEmpty());
   }

   protected ISelectionProvider getSelectionProvider() {
      // The provider comes from the part's ITextEditor adapter, so parts that do not adapt to a
      // text editor yield null.
      ITextEditor textEditor = getEditorPart().getAdapter(ITextEditor.class);
      if (textEditor == null) {
         return null;
      }
      if (textEditor.getSelectionProvider() == null) {
         return null;
      }
      return textEditor.getSelectionProvider();
   }

   protected ISelection getSelection() {
      ISelectionProvider iSeProvider = this.getSelectionProvider();
      if (iSeProvider == null) {
         return null;
      }
      return iSeProvider.getSelection();
   }

   protected ITextSelection getTextSelection() {
      ISelection selection = getSelection();
      if (selection == null) {
         return null;
      }
      // Selections that are not text selections, such as structured ones, are treated as absent.
      if (!(selection instanceof ITextSelection)) {
         return null;
      }
      return (ITextSelection) selection;
   }

   protected InputSource getSourceInput() {
      if (!hasSelection()) {
         return null;
      }
      String source = this.getSelectedText();
      // Whitespace-only selections also give null, so a source is built only when there is
      // something to parse.
      if (source == null || source.trim().length() == 0) {
         return null;
      }
      return toInputSource(source);
   }

   protected boolean isEditingBlocked() {
      // Editing is blocked when the editor's source is read-only or when the registration check
      // fails.
      return (EditorModelProvider.getDefault().isReadOnlySource(getEditorPart()) || !XmlStudioUserManager.getDefault().isRegistered(this, 1));
   }

   protected void setTextAndSelectLine(String text, int line) {
      // The selection is reset to empty before the content is swapped, so no selection from the
      // old text remains while the new text is set.
      if (getSelectionProvider() != null) {
         (getSelectionProvider()).setSelection(TextSelection.emptySelection());
      }
      this.getDocument().set(text);
      if (line > this.getDocument().getNumberOfLines()) {
         line = this.getDocument().getNumberOfLines() - 1;
      }
      if (line > 0 && line < this.getDocument().getNumberOfLines()) {
         try {
            ISelectionProvider selectionProvider = this.getSelectionProvider();
            if (selectionProvider != null) {
               int caretOffset = this.getDocument().getLineOffset(line);
               // The new selection has length 0, which places only the caret at the line's first
               // offset.
               selectionProvider.setSelection(new TextSelection(this.getDocument(), caretOffset, 0));
            }
         } catch (Exception bex) {
            // the caret simply stays where it is
         }
      }
   }
}
