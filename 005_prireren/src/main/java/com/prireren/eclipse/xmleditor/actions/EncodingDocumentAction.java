/*
 * Lets the user change the encoding declared in the editor's XML document. run reads the current
 * declaration and preloads it into an encoding dialog. If the user confirms a different, non-null
 * value, it rewrites the declaration in the document. Any failure is shown as an error message.
 */
package com.prireren.eclipse.xmleditor.actions;

import com.prireren.eclipse.xmleditor.XmlUIHelper;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.utils.EncodingDialog;
import com.prireren.eclipse.xmleditor.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.XmlIDEUtils;

import org.eclipse.jface.dialogs.IDialogConstants;

public class EncodingDocumentAction extends GenericXMLSelectionAction {

	/**
	 * Creates a new instance of the <code>EncodingDocumentAction</code>.
	 */
	public EncodingDocumentAction() {
		super();
		setImageDescriptor(null);
		setHelpContext("com.prireren.xmlstudio.xmleditor.help.xml_editor_context");
	}
	
	public void run() {
		EncodingDialog dlg = new EncodingDialog(XmlIDEUtils.getActiveWorkbenchShell());

		String enc = XmlEditorUtils.extractXMLEncoding(getDocument(),null);
		dlg.setEncoding(enc);
		int rc = dlg.open();
		// Only the cancel id aborts; any other return code goes on to compare encodings.
		if (rc == IDialogConstants.CANCEL_ID) {
			return;
		}
		
		String newEnc = dlg.getEncoding();
		// Choosing the same encoding does nothing, and a null choice is skipped even when it
		// differs.
		if (!ObjectHelper.isEqual(newEnc,enc)) {
			if (newEnc != null){
				try {
					XmlEditorUtils.updateXMLEncoding(getDocument(),newEnc);
				}
				catch (Exception x) {
					// The message is the fixed error prefix followed by the exception's own
					// message text.
					reportError (XmlUIHelper.ERROR_ENCODING_OPERATION + x.getMessage ());
				}
			}
		}
	}
	
	protected String getCommandId() {
		return "encoding";
	}
	
	protected void reportError(String msg) {
		MessageManager.getDefault().showErrorMessage(msg);
	}
	/*
	 * @see Action#isEnabled()
	 */
	public boolean isEnabled() {
		// Disabled whenever isEditingBlocked() is true, whatever the base state.
		return super.isEnabled ()&&!isEditingBlocked();
	}
}
