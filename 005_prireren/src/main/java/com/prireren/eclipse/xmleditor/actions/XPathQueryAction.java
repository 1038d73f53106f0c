/*
 * Opens an XPath evaluation dialog on the editor's document. The enabled state is set once in the
 * constructor from canRun, which requires a DOM model and a registered user. execute builds an
 * XPathQuery around the editor part and hands it to XPathEvaluateDialog. Any exception becomes a
 * fixed XPath error message.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.xpathbuilder.XPathEvaluateDialog;
import com.prireren.eclipse.xmleditor.xpathbuilder.XPathQuery;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.actions.AbstractXmlStudioAction;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;

/**
 * Action to evaluate XPath queries on the editor's document.
 */
public class XPathQueryAction extends AbstractXmlStudioAction {

   /** Editor part reference */
   private IEditorPart   editorPart;

   /**
    * @param editorPart
    *           editor whose document is queried
    */
   public XPathQueryAction(IEditorPart editorPart) {
      this.editorPart = editorPart;
      setEnabled(canRun());
   }

   protected void execute() {
      try {
         // Only the editor part is supplied; the first and third arguments are passed as null.
         XPathQuery xpathQueryModel = new XPathQuery(null, editorPart, null);
         XPathEvaluateDialog.execute(xpathQueryModel);
      } catch (Exception ex) {
         // The exception text is dropped and a fixed message constant is shown instead.
         MessageManager.getDefault().showErrorMessage(MessageManager.ERROR_MESSAGE_XPATH3);
      }
   }

   protected ISelection getSelection() {
      return StructuredSelection.EMPTY;
   }

   protected void initAction() {
      // Label and image setup is delegated to MultiPagePartFactory under the XPath query action
      // id.
      MultiPagePartFactory.getDefault().initModelAction(this, IDEConstants.XML_DOCUMENT_XPATHQUERY_ACTION_ID);
   }

   /**
    * Requires a DOM model in the editor and a registered user
    */
   protected boolean canRun() {
      // Short-circuit order keeps getDOMModel from being called with a null editor part.
      return editorPart != null && XmlEditorUtils.getDOMModel(editorPart) != null && XmlStudioUserManager.getDefault().isRegistered(this, 1);
   }
}
